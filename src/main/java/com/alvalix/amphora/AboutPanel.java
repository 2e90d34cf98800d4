/*
 * Builds a four-tab information panel. The general tab shows a splash image, a version and
 * registration line, and a clickable website label. The other tabs hold a table of every JVM
 * system property with a memory summary, a read-only pane loaded from a licence file in the
 * working directory, and a table of third-party components. Everything is built once in the
 * constructor. Labels come from MessageBundle lookups, and the registration text comes from the
 * user preferences node for this package.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TableSearchable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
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

class AboutPanel extends JPanel {
	/**
	 * Preferences node for this class's package, read only for the "register" string shown on the
	 * general tab.
	 */
	private Preferences preferences;
	/**
	 * Tab container assembled at the end of the constructor and handed out by getTabs.
	 */
	private JideTabbedPane tabs;
	
	public AboutPanel()
	{
		// userNodeForPackage keys the node by package, so every class in this package that reads
		// "register" sees the same stored value.
		preferences = Preferences.userNodeForPackage(getClass());
		setLayout(new BorderLayout(5,5));
		
		JLabel websiteLabel = new JLabel("www.vendor-site.example");  //set clickable link to website
		websiteLabel.setForeground(Color.BLUE);
		// Makes the label behave like a link: the hand cursor shows while the pointer is over it,
		// the default cursor returns on exit, and a click opens the site in the desktop's default
		// browser.
		websiteLabel.addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent event) {
				AboutPanel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
				try {
					// IOException and URISyntaxException are only printed, so a failed browse
					// leaves the panel as it was with no message to the user.
					Desktop.getDesktop().browse(new URI("http://www.vendor-site.example"));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			public final void mouseEntered(MouseEvent event) {
				AboutPanel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
			public final void mouseExited(MouseEvent event) {
				AboutPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		JPanel gridPanel = new JPanel(new GridLayout(3,1));
		// The registration preference defaults to an empty string, so an unregistered copy shows
		// the label ending in the colon and spaces.
		gridPanel.add(new JLabel("Amphora Professional - " + MessageBundle.lookup("About.7") + " " + Database.getInstance().getAppVersion() +
				" " + "        " + MessageBundle.lookup("About.6") +
				":  " + preferences.get("register","")));
		gridPanel.add(new JLabel("Copyright \u00A9 2004-2012  Sample Author,  Sample Vendor"));
		gridPanel.add(websiteLabel);
		
		JPanel aboutPanel = new JPanel(new BorderLayout(5,5));
		aboutPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// Anonymous panel that paints the splash image at its top-left corner; its instance
		// initializer sets the preferred size to the image's own size, so the layout reserves
		// exactly that area.
		aboutPanel.add(new JPanel(){
		    // getResource resolves this relative path against the anonymous class's package, so
		    // the image has to sit in an images folder beside this package's classes.
		    private ImageIcon splash = new ImageIcon(this.getClass().getResource("images/amphora_splash.png"));
		    {
		 		int height = splash.getIconHeight();
				int width = splash.getIconWidth();
				setPreferredSize(new Dimension(width,height));
			}
		    public final void paintComponent(Graphics g) {
		    	super.paintComponent(g);
		        g.drawImage(splash.getImage(), 0,0,this);
		     }
		}, BorderLayout.NORTH);
		aboutPanel.add(gridPanel,BorderLayout.CENTER);
		
		// Two column headers for the properties table, one for the property key and one for its
		// value.
		Vector<String> columns = new Vector<String>();
		columns.addElement(MessageBundle.lookup("About.9"));
		columns.addElement(MessageBundle.lookup("About.10"));
		
		Vector<Vector<String>> propertiesVector = new Vector<Vector<String>>();
		
		// Each system property becomes a two-element row of key and value, the Vector-of-Vectors
		// shape that the JTable(Vector, Vector) constructor expects.
		Enumeration<?> e = System.getProperties().propertyNames();
		while(e.hasMoreElements())
		{
			Vector<String> subVector = new Vector<String>();
			String key = (String) e.nextElement();
			subVector.add(key);
			String value = (System.getProperty(key));
			subVector.add(value);
			propertiesVector.add(subVector);
			subVector = null;
		}
		
		JTable propertiesTable = new JTable(propertiesVector,columns);
		// Installs type-to-search on the table; a main index of -1 searches every column, and
		// repeats lets typing the same character again move on to the next match.
		TableSearchable jsearch = SearchableUtils.installSearchable(propertiesTable);
		jsearch.setMainIndex(-1);
		jsearch.setRepeats(true);
		// Each column gets twice the table's starting width with auto-resize off, so the table
		// overflows its viewport and scrolls sideways. With two default 75-pixel columns the start
		// width is 150, so each column becomes 300 px.
		int standardWidth = propertiesTable.getPreferredSize().width;
		propertiesTable.getColumnModel().getColumn(0).setPreferredWidth(standardWidth*2);
		propertiesTable.getColumnModel().getColumn(1).setPreferredWidth(standardWidth*2);
		propertiesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane propertiesPanel = new JScrollPane(propertiesTable);
		// The scroll panes on the other tabs copy the general tab's preferred size, so all tabs
		// open at about the same size; this only works after the splash and grid panels have been
		// added.
		propertiesPanel.setPreferredSize(aboutPanel.getPreferredSize());
		// Byte counts are integer-divided by 1,048,576, so they round down: 268,435,456 bytes
		// reads as 256 MB. Total and free describe the heap as it is now, and max is the most the
		// JVM may grow it to.
		String memoryText = MessageBundle.lookup("About.5") + ":  " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + " " + 
		    "MB" + "     " + MessageBundle.lookup("About.0") + ": " + Runtime.getRuntime().freeMemory() / (1024 * 1024) +
		    " " + "MB" + "     " + MessageBundle.lookup("About.24") + ": " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB";
		JLabel memoryLabel = new JLabel(memoryText,SwingConstants.RIGHT);
		
		JPanel propertiesPane = new JPanel(new BorderLayout());
		propertiesPane.add(propertiesPanel,BorderLayout.NORTH);
		propertiesPane.add(memoryLabel,BorderLayout.SOUTH);

		JPanel licensePane = new JPanel();
		StyledEditorKit editorKit = new StyledEditorKit();
		JTextPane licenseBox = new JTextPane();
		licenseBox.setEditorKit(editorKit);
		licenseBox.setContentType("text/plain");
		licenseBox.setMargin(new Insets(5,5,5,5));
		licenseBox.setEditable(false);	
		JScrollPane scrollPane = new JScrollPane(licenseBox);
		scrollPane.setPreferredSize(aboutPanel.getPreferredSize());
		// The relative name is resolved against the process's working directory, not the
		// classpath.
		File file = new File("licence.txt");
		URL leftURL = null;
		try {
			leftURL = file.toURI().toURL();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		};
		try {
			// A missing or unreadable file raises IOException here, which is printed and leaves
			// the licence pane empty.
			licenseBox.setPage(leftURL);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		licensePane.add(scrollPane);

		JPanel thirdpartyPane = new JPanel(new BorderLayout());
		
		// Each row holds a name, a licence and a web address shown as plain table text.
		Object[][] rowData = {
				{ "HSQLDB", "HSQLDB License", "http://hsqldb.org/" }, 
				{ "iText", "Mozilla Public License", "http://www.lowagie.com/iText/" }, 
				{ "Java Excel API", "GNU Lesser General Public License", "http://jexcelapi.sourceforge.net/" }, 
				{ "jalbedex", "Apache License", "https://jalbedex.dev.java.net/" }, 
				{ "JFreeChart", "GNU Lesser General Public License", "http://www.jfree.org/jfreechart/" }, 
				{ "JGoodies Forms", "BSD License", "http://www.jgoodies.com/" }, 
				{ "JGoodies Looks", "BSD License", "http://www.jgoodies.com/" }, 
				{ "JGraph", "GNU Lesser General Public License", "http://www.jgraph.com/" }, 
				{ "Jide Common Layer", "Free Commercial Licence", "http://www.jidesoft.com/products/oss.htm" }, 
				{ "L2FProd Common Components", "Apache License", "http://common.l2fprod.com/" }, 
				{ "Microba Controls", "Microba License", "http://microba.sourceforge.net/" }, 
				{ "Pentaho Reporting", "GNU Lesser General Public License", "http://reporting.pentaho.org/" }, 
				{ "RSyntaxTextArea", "GNU Lesser General Public License", "http://fifesoft.com/rsyntaxtextarea/" },
				{ "Silk Icons", "Creative Commons Attribution", "http://www.famfamfam.com/lab/icons/silk/" },
				{ "XHTML Renderer", "GNU Lesser General Public License", "https://xhtmlrenderer.dev.java.net/" }
			};
		String[] columnNames = {"Name","License","Web"};
		JTable tempTable = new JTable(rowData, columnNames); 
		TableSearchable tfieldsearch = SearchableUtils.installSearchable(tempTable);
		tfieldsearch.setMainIndex(-1);
		tfieldsearch.setRepeats(true);
		tempTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Each of the three columns is set to the whole table's starting width, so the table ends
		// up about three times as wide: 225 px at the start gives three 225 px columns, 675 px in
		// all.
		int standardWidth6 = tempTable.getPreferredSize().width;
		tempTable.getColumnModel().getColumn(0).setPreferredWidth(standardWidth6);
		tempTable.getColumnModel().getColumn(1).setPreferredWidth(standardWidth6);	
		tempTable.getColumnModel().getColumn(2).setPreferredWidth(standardWidth6);	
		JLabel thirdpartyLabel = new JLabel("Amphora uses the above third party components.");
		JScrollPane thirdpartyScrollPane = new JScrollPane(tempTable);
		thirdpartyScrollPane.setPreferredSize(aboutPanel.getPreferredSize());
		thirdpartyPane.add(thirdpartyScrollPane,BorderLayout.CENTER);
		thirdpartyPane.add(thirdpartyLabel,BorderLayout.SOUTH);	
		
		
		// Tab indexes follow the order of addTab: 0 general, 1 properties, 2 licence, 3 third
		// party.
		tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(MessageBundle.lookup("Dialog.General"),aboutPanel);
		tabs.addTab(MessageBundle.lookup("About.18"),propertiesPane);
		tabs.addTab(MessageBundle.lookup("About.19"),licensePane);
		tabs.addTab("Third Party",thirdpartyPane);
		add(tabs,BorderLayout.CENTER);
	}
	
	/**
	 * Returns the live tabbed pane, so a caller can select or change its tabs directly.
	 */
	public final JideTabbedPane getTabs() {
		return tabs;
	}
}
