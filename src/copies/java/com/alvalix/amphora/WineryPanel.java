/*
 * Edits winery details: a name and address on a "General" tab, and a logo image on a second tab,
 * with checkboxes for showing the address and the logo. loadSettings pushes the text values in
 * from OptionsCache, and the getters read them back with single quotes doubled for SQL literals.
 * The logo is handled apart from loadSettings. The constructor shows the image at the stored
 * logoDir path, and choosing a new file immediately writes its path to the OPTIONS table and
 * redisplays it.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.StyledEditorKit;

class WineryPanel extends FormPanel {
   private JTextField wineryNameField;
   private JTextArea addressArea;
   private JCheckBox reportAddressCheckBox;
   private JCheckBox showLogoCheckBox;
   private JTextPane logoPane;
   private JButton logoButton;
   private String logoPath;
   private Amphora app;

   public WineryPanel(final Amphora app) {
	  this.app = app;
	  ActionListener listener = new ActionListener() {
		 public final void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(logoButton)) {
			   final JFileChooser chooser = new JFileChooser();
			   chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			   chooser.setDialogTitle(Messages.getString("WineryPanel.10"));
			   ImageFileFilter fileFilter = new ImageFileFilter();

			   chooser.setAccessory(new ImagePreview(chooser));
			   chooser.setFileFilter(fileFilter);
			   int selection = chooser.showDialog(app, Messages.getString("WineryPanel.26"));
			   if (selection == JFileChooser.APPROVE_OPTION) {
				  File file = chooser.getSelectedFile();
				  // On an approved choice, the canonical path is preferred for display; if
				  // resolving it throws an IOException, the absolute path is used instead.
				  try {
					 logoPath = file.getCanonicalPath();
				  } catch (IOException ioe) {
					 logoPath = file.getAbsolutePath();
				  }
				  // The stored logoDir value is the file's own path string, not the canonical one,
				  // with single quotes doubled because it is spliced into the UPDATE statement.
				  String p = file.toString().replaceAll("'", "''");
				  String query = "UPDATE OPTIONS SET VALUE='" + p + "' WHERE NAME='logoDir'";
				  Database.getInstance().executeUpdate(query);
				  File logoFile = new File(logoPath);
				  URL logoURL = null;

				  try {
					 logoURL = logoFile.toURI().toURL();
				  } catch (MalformedURLException mue) {
					 MessageDialogs.showError(WineryPanel.this, mue.getMessage());
				  }
				  // The image is shown by loading a small HTML page whose img tag points at the
				  // file URL, which logoPane renders because of its text/html content type.
				  logoPane.setText("<html><body><center><img src=\"" + logoURL + "\"></img></center></body></html>");
			   }
			}
		 }
	  };

	  this.setLayout(new BorderLayout(5, 5));
	  wineryNameField = new JTextField(25);
	  wineryNameField.addMouseListener(mouseHandler);
	  JTextField spacer = new JTextField("inv");

	  spacer.setVisible(false);
	  reportAddressCheckBox = new JCheckBox(Messages.getString("WineryPanel.1"),
			false);
	  showLogoCheckBox = new JCheckBox(Messages.getString("WineryPanel.2"),
			false);
	  addressArea = new JTextArea(10, 25);
	  addressArea.setLineWrap(true);
	  addressArea.setWrapStyleWord(true);

	  JScrollPane addressScrollPane = new JScrollPane(addressArea,
		  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	  addressArea.addMouseListener(mouseHandler);

	  StyledEditorKit editKit = new StyledEditorKit();

	  logoPane = new JTextPane();
	  logoPane.setDragEnabled(true);
	  logoPane.setEditorKit(editKit);
	  logoPane.setContentType("text/html");
	  logoPane.setEditable(false);

	  JScrollPane logoScrollPane = new JScrollPane(logoPane,
		  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

	  // Gives the logo view the address area's preferred size, which comes from its 10 rows by 25
	  // columns, so both tabs ask for similar space.
	  logoScrollPane.setPreferredSize(addressArea.getPreferredSize());
	  // The logo path is read from the cached options only here, so loadSettings does not refresh
	  // it; an empty path leaves the pane blank.
	  String s = OptionsCache.getOptions().get("logoDir").toString();

	  if ((s != null) && !s.equals("")) {
		 File logoFile = new File(s);
		 URL logoURL = null;

		 try {
			logoURL = logoFile.toURI().toURL();
		 } catch (MalformedURLException mue) {
			MessageDialogs.showError(this, mue.getMessage());
		 }
		 logoPane.setText("<html><body><center><img src=\"" + logoURL + "\"></img></center></body></html>");
	  }
	  logoButton = new JButton(Messages.getString("WineryPanel.10") + "...",
									 Icons.getInstance().getOpen());
	  logoButton.addActionListener(listener);

	  JPanel generalPanel = new JPanel(new FlowLayout(
		  FlowLayout.LEFT));
	  JPanel p1 = new JPanel(new BorderLayout());

	  generalPanel.add(new JLabel(Messages.getString("WineryPanel.11"))); //$NON-NLS-1$
	  generalPanel.add(wineryNameField);
	  p1.add(new JLabel(Messages.getString("WineryPanel.12")),
			 BorderLayout.NORTH); //$NON-NLS-1$
	  p1.add(addressScrollPane, BorderLayout.CENTER);
	  p1.add(reportAddressCheckBox, BorderLayout.SOUTH);

	  JPanel p3 = new JPanel(new BorderLayout(5, 5));

	  p3.add(generalPanel, BorderLayout.NORTH);
	  p3.add(p1, BorderLayout.CENTER);

	  JPanel p2 = new JPanel(new BorderLayout(5, 5));
	  JPanel p4 = new JPanel(new GridLayout(1, 2, 3, 3));

	  p2.add(logoScrollPane, BorderLayout.CENTER);
	  p4.add(showLogoCheckBox);
	  p4.add(logoButton);
	  p2.add(p4, BorderLayout.SOUTH);

	   JideTabbedPane tabPane = new JideTabbedPane();

	  tabPane.setTabShape(3);
	  tabPane.addTab(Messages.getString("Dialog.General"), p3);
	  tabPane.addTab(Messages.getString("WineryPanel.14"), p2);
	  // Mnemonic indexes follow the order tabs were added: Alt+G opens the General tab and Alt+L
	  // the logo tab.
	  tabPane.setMnemonicAt(0, KeyEvent.VK_G);
	  tabPane.setMnemonicAt(1, KeyEvent.VK_L);
	  this.add(tabPane, BorderLayout.CENTER);
   }

   /**
    * Returns the address
    *
    * @return the address
    */
   public final String getAddress() {
	  // The address is quote-doubled but not trimmed, so leading and trailing whitespace is kept.
	  return (addressArea.getText().replaceAll("'", "''"));
   }

   /**
    * Returns the name of the winery.
    *
    * @return the name of the winery
    */
   public final String getWineryName() {
	  // The name is trimmed before quotes are doubled, so "  Hill's  " becomes "Hill''s".
	  return (wineryNameField.getText().trim().replaceAll("'", "''"));
   }

   public final JTextField getWineryNameField() {
	  return wineryNameField;
   }

   /**
    * Loads the winery settings from the stored options.
    */
   public final void loadSettings() {
	  // Copies four cached options into the fields; the two flag options are stored as text and
	  // parsed by the setters below.
	  setWineryName(OptionsCache.getOptions().get("wineryName").toString());
	  setAddress(OptionsCache.getOptions().get("wineryAddress").toString());
	  setReportAddress(OptionsCache.getOptions().get("reportAddress").toString());
	  setShowLogo(OptionsCache.getOptions().get("showLogo").toString());
   }

   public final void setAddress(String addressText) {
	  addressArea.setText(addressText);
   }

   public final void setWineryName(String wineryName) {
	  wineryNameField.setText(wineryName);
   }

   /**
    * Only the exact string "true" checks the box; "TRUE", "yes" or any other text clears it.
    */
   public final void setReportAddress(String report) {
	  if (report.equals("true")) {
		 reportAddressCheckBox.setSelected(true);
	  } else {
		 reportAddressCheckBox.setSelected(false);
	  }
   }

   /**
    * Same rule as setReportAddress: only "true" selects the logo checkbox.
    */
   public final void setShowLogo(String show) {
	  if (show.equals("true")) {
		 showLogoCheckBox.setSelected(true);
	  } else {
		 showLogoCheckBox.setSelected(false);
	  }
   }

   /**
    * Reports the checkbox state directly; nothing in this panel writes it back to the options.
    */
   public final boolean isReportAddress() {
	  return reportAddressCheckBox.isSelected();
   }

   public final boolean isShowLogo() {
	  return showLogoCheckBox.isSelected();
   }
}
