package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Tabbed About view with general info, system properties, licence text and third-party libraries.
 * Everything is built once in the constructor, so the memory figures and properties are a snapshot
 * from when the panel was created.
 */
class AboutPanel extends JPanel
{
	/**
	 * Preferences node for this class's package. Only the "register" key is read, and it shows as
	 * blank when absent.
	 */
	private Preferences preferences = Preferences.userNodeForPackage(this.getClass());

	public AboutPanel(Amphora app)
	{
		setLayout(new BorderLayout(5, 5));
		JPanel centerPanel;
		JPanel subPanel;
		JPanel propertiesPanel;
		JPanel licencePanel;
		JPanel librariesPanel;
		JScrollPane propertyScroll;
		JLabel webLabel;
		JLabel currentVersionValue;
		JLabel ram;
		JLabel copyright;
		JTextPane licenceText;
		JScrollPane licensePane;
		/*****************************************************************************/
		// Create a label linking to the web site
		webLabel = new JLabel("www.winery-app.example");
		webLabel.setForeground(Color.BLUE);
		// setCursor here is the enclosing panel's method, so the cursor changes over the whole
		// panel, not just the label.
		webLabel.addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent e)
			{
				setCursor(new Cursor(Cursor.HAND_CURSOR));
				try
				{
					// The URL is a fixed literal. If it failed to parse, the trace is printed and
					// the click does nothing.
					DesktopLauncher.getInstance().openUrlInBrowser(new URL("http://www.winery-app.example"));
				}
				catch(MalformedURLException url)
				{
					url.printStackTrace();
				}
			}

			public final void mouseEntered(MouseEvent e)
			{
				setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public final void mouseExited(MouseEvent e)
			{
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		/*****************************************************************************/
		// Information Panel
		subPanel = new JPanel(new GridLayout(3, 1));
		// Get the stored version option
		String dbVersion = OptionsCache.getOptions().get("versionApp").toString();
		// Create a label to display the application name, version and registration
		currentVersionValue = new JLabel(
				app.getApplicationTitle().substring(app.getApplicationTitle().indexOf("Amphora")) + " " + app.getApplicationVersion() + " - " + Messages.getString("About.7") + " " + dbVersion + "        " + Messages.getString("About.6") + ":  " + preferences.get("register", ""));
		// Create a label to display the copyright notice.
		copyright = new JLabel("Copyright \u00a9 2004-2012 Jane Doe,  examplesoft");
		// Populate information panel
		subPanel.add(currentVersionValue);
		subPanel.add(copyright);
		subPanel.add(webLabel);
		// Create a panel to hold the about information
		centerPanel = new JPanel(new BorderLayout(5, 5));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Add the logo and info panel to the about panel
		centerPanel.add(new JPanel()
		{
			// Resolved relative to this class's package on the classpath, so the image must ship
			// beside these classes.
			private ImageIcon icon = new ImageIcon(this.getClass().getResource("images/amphora_splash.png"));

			{
				// Preferred size equals the image size so the NORTH region shows the whole splash
				// unscaled, e.g. a 400x200 image gives a 400x200 cell.
				int h = icon.getIconHeight();
				int w = icon.getIconWidth();
				setPreferredSize(new Dimension(w, h));
			}

			// The super call clears the background first. The image is then drawn at the origin at
			// its natural size.
			public final void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// Draw the splash image
				g.drawImage(icon.getImage(), 0, 0, this);
			}
		}, BorderLayout.NORTH);

		centerPanel.add(subPanel, BorderLayout.CENTER);
		/*****************************************************************************/
		// Properties panel is a JTable populated by iterating over System Properties.
		// Create a Vector of column headings
		Vector headers = new Vector();
		// Add the Property Name header
		headers.addElement(Messages.getString("About.9"));
		// Add the Property Value header
		headers.addElement(Messages.getString("About.10"));
		// System Property holding data
		String property = null;
		// Create a vector of vectors
		Vector data = new Vector();
		// Get all the system properties
		Enumeration e = System.getProperties().propertyNames();
		// Each row is [name, value]. The rows follow the enumeration's order, which is not sorted.
		while(e.hasMoreElements())
		{
			// Create a vector for each element
			Vector row = new Vector();
			// Get each property and add to the row
			property = (String)e.nextElement();
			row.add(property);
			// Add the property value
			row.add(System.getProperty(property));
			// Add the vector to the holding vector
			data.add(row);
		}
		// Create the table
		JTable properties = new JTable(data, headers);
		// Add it all to a JScrollPane
		int width = properties.getPreferredSize().width;
		// width is the table's preferred width before any column is widened, and each column gets
		// twice that. For example, 150 gives two 300-wide columns. With auto-resize off, the
		// scroll pane scrolls sideways instead of squeezing the columns.
		properties.getColumnModel().getColumn(0).setPreferredWidth(width * 2);
		properties.getColumnModel().getColumn(1).setPreferredWidth(width * 2);
		properties.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		propertyScroll = new JScrollPane(properties);
		// Takes centerPanel's preferred size, so centerPanel must be fully populated before this
		// line. That keeps every tab the same size.
		propertyScroll.setPreferredSize(centerPanel.getPreferredSize());

		// Create a memory display panel
		ram = new JLabel(Messages.getString("About.5") + ":  " + (Runtime.getRuntime().totalMemory() / 1048576L) + " " + "MB" + "     " + Messages.getString("About.0") + ": "
				+ (Runtime.getRuntime().freeMemory() / 1048576L) + " " + "MB" + "     " + Messages.getString("About.24") + ": " + (Runtime.getRuntime().maxMemory() / 1048576L)
				+ " MB", SwingConstants.RIGHT);
		// Add the properties and memory to a panel
		propertiesPanel = new JPanel(new BorderLayout());
		propertiesPanel.add(propertyScroll, BorderLayout.NORTH);
		// Memory is shown in whole megabytes. bytes / 1048576 truncates, so 268435456 bytes shows
		// as 256 and anything under 1 MB shows as 0.
		propertiesPanel.add(ram, BorderLayout.SOUTH);
		/*****************************************************************************/
		// Create a panel to contain the license text
		licencePanel = new JPanel();
		// Create a styled editor
		StyledEditorKit kit = new StyledEditorKit();
		// Create a text pane to display the licence text
		licenceText = new JTextPane();
		licenceText.setEditorKit(kit);
		// Plain text, so the licence file is shown verbatim with no markup applied.
		licenceText.setContentType("text/plain");
		licenceText.setMargin(new Insets(5, 5, 5, 5));
		// Add the text to the JScrollPane
		licenceText.setEditable(false);
		licensePane = new JScrollPane(licenceText);
		licensePane.setPreferredSize(centerPanel.getPreferredSize());
		// Relative to the process working directory, not the classpath or install folder.
		File licenceFile = new File("licence.txt");
		URL licenseLocation = null;
		try
		{
			licenseLocation = licenceFile.toURI().toURL();
		}
		catch(MalformedURLException m)
		{
			m.printStackTrace();
		}
		// Load the page
		try
		{
			// If the file cannot be read, the trace is printed and the pane stays empty.
			licenceText.setPage(licenseLocation);
		}
		catch(IOException io)
		{
			io.printStackTrace();
		}
		// Add the JScrollPane to the licence panel
		licencePanel.add(licensePane);

		/**
		 * Libraries used in Amphora
		 */
		librariesPanel = new JPanel(new BorderLayout());
		// Each row is name, licence, web, in the same order as columnNames.
		String[][] libraryList = {
				{
				   "Browserlauncher2", "GNU Lesser General Public License", "http://browserlaunch2.sourceforge.net/"
				}, //Browserlauncher
				{
				   "HSQLDB", "HSQLDB License", "http://hsqldb.org/"
				}, //HSQLDB
				{
				   "iText", "Mozilla Public License", "http://www.lowagie.com/iText/"
				}, //iText
				{
				   "JavaHelp", "Sun License", "http://java.sun.com/products/javahelp/"
				}, //JavaHelp
				{
				   "JDIC", "GNU Lesser General Public License", "https://jdic.dev.java.net/"
				}, //JDIC
				{
				   "Java Excel API", "GNU Lesser General Public License", "http://jexcelapi.sourceforge.net/"
				}, //JExcel
				{
				   "JFreeChart", "GNU Lesser General Public License", "http://www.jfree.org/jfreechart/"
				}, //JFreeChart
				{
				   "JGoodies Forms", "BSD License", "http://www.jgoodies.com/"
				}, //JGoodies Forms
				{
				   "JGoodies Looks", "BSD License", "http://www.jgoodies.com/"
				}, //JGoodies Looks
				{
				   "JGraph", "GNU Lesser General Public License", "http://www.jgraph.com/"
				}, //JGraph
				{
				   "Jide Common Layer", "Free Commercial Licence", "http://www.jidesoft.com/products/oss.htm"
				}, //JideSoft
				{
				   "L2FProd Common Components", "Apache License", "http://common.l2fprod.com/"
				}, //L2FProd Common Components
				{
				   "Microba Controls", "Microba License", "http://microba.sourceforge.net/"
				}, //Microba Controls
				{
				   "Pentaho Reporting", "GNU Lesser General Public License", "http://reporting.pentaho.org/"
				}, //Pentaho Reporting
				{
				   "Silk Icons", "Creative Commons Attribution", "http://www.famfamfam.com/lab/icons/silk/"
				}, //Silk Icons
				{
				   "XHTML Renderer", "GNU Lesser General Public License", "https://xhtmlrenderer.dev.java.net/"
				} //XHTML Renderer
		};
		// Column names
		String columnNames[] = {
				"Name", "License", "Web"
		};

		// Create the table
		JTable libraries = new JTable(libraryList, columnNames);
		// Add it all to a JScrollPane
		libraries.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// This is the table's width before widening. Each of the three columns receives the full
		// amount, roughly tripling the table width, which the scroll pane absorbs.
		int widthOfColumns = libraries.getPreferredSize().width;
		libraries.getColumnModel().getColumn(0).setPreferredWidth(widthOfColumns);
		libraries.getColumnModel().getColumn(1).setPreferredWidth(widthOfColumns);
		libraries.getColumnModel().getColumn(2).setPreferredWidth(widthOfColumns);

		JScrollPane librariesPane = new JScrollPane(libraries);
		// Same size as the general tab, so switching tabs does not resize the dialog.
		librariesPane.setPreferredSize(centerPanel.getPreferredSize());
		librariesPanel.add(librariesPane, BorderLayout.CENTER);

		/*****************************************************************************/
		// Create a Jide tabbed component
		JideTabbedPane aboutTabs = new JideTabbedPane();
		// Set the tab shape
		aboutTabs.setTabShape(3);
		// Add the information, properties, licence and library panels as tabs
		aboutTabs.addTab(Messages.getString("Dialog.General"), centerPanel);
		aboutTabs.addTab(Messages.getString("About.18"), propertiesPanel);
		aboutTabs.addTab(Messages.getString("About.19"), licencePanel);
		aboutTabs.addTab("Third Party", librariesPanel);
		// Add key accelerators to the tab labels
		aboutTabs.setMnemonicAt(0, KeyEvent.VK_G);
		// Mnemonic indexes follow the addTab order above: 0 general, 1 properties, 2 licence, 3
		// third party. Reordering the tabs requires updating these.
		aboutTabs.setMnemonicAt(1, KeyEvent.VK_S);
		aboutTabs.setMnemonicAt(2, KeyEvent.VK_L);
		aboutTabs.setMnemonicAt(3, KeyEvent.VK_T);

		// Add the tabbed panel to the about dialog
		add(aboutTabs, BorderLayout.CENTER);
	}
}
