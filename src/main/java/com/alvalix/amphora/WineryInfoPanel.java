/*
 * Two-tab form for a winery's contact details, registry number, notes, organic and biodynamic
 * flags, and a logo image. A caller fills it through the setters and reads it back through the
 * getters, which double single quotes so values can go into quoted SQL literals. One listener
 * serves three buttons: email opens the desktop mail client, web opens the browser, and logo lets
 * the user pick an image, writes its path to the logoDir row of OPTIONS and previews it. At
 * construction the preview is seeded from the cached logoDir option.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.StyledEditorKit;

class WineryInfoPanel extends FormPanel {
	  /**
	   * Identifier of the record being edited; it is only held here for callers to set and read,
	   * and no field shows it.
	   */
	  private String contactId;
	  private JTextField contactName;
	  private JTextField phone;
	  private JTextField address;
	  private JTextField cell;
	  private JTextField email;
	  private JTextField fax;
	  private JTextField website;
	  private JTextField registryNumber;
	  private JTextArea notes;
	  // buttons
	  private JButton emailButton;
	  private JButton webButton;
	  private JCheckBox organic;
	  private JCheckBox biodynamic;
	  private JTextPane logoPreview;
	  private JButton logoButton;
	  /**
	   * Canonical path of the last chosen logo, or the absolute path if that fails; used only to
	   * build the preview URL.
	   */
	  private String logoPath;
	  /**
	   * Owning window, used as the parent of the logo file chooser.
	   */
	  private Amphora frame;

	  public final String getNotes() {
	    // Notes and registry number are not trimmed, unlike the single-line contact fields, but
	    // still have quotes doubled.
	    return notes.getText().replaceAll("'", "''");
	  }

	  public final String getContactName() {
	    // Trims, then doubles quotes, so " O'Hara " becomes O''Hara.
	    return contactName.getText().trim().replaceAll("'", "''");
	  }

	  public final boolean isOrganic() {
	    return organic.isSelected();
	  }

	  public final boolean isBiodynamic() {
		  return biodynamic.isSelected();
	  }

	  public final String getRegistryNumber() {
	    return registryNumber.getText().replaceAll("'", "''");
	  }

	  public final String getPhone() {
	    return phone.getText().trim().replaceAll("'", "''");
	  }

	  public final String getEmail() {
	    return email.getText().trim().replaceAll("'", "''");
	  }

	  public final JTextField getContactNameField() {
	    // Returns the component itself, the only field given a highlighted background.
	    return contactName;
	  }

	  public final String getFax() {
	    return fax.getText().trim().replaceAll("'", "''");
	  }

	  public final String getContactId() {
	    return contactId;
	  }

	  public final String getAddress() {
	    return address.getText().trim().replaceAll("'", "''");
	  }

	  public final String getCell() {
	    return cell.getText().trim().replaceAll("'", "''");
	  }

	  public final String getWebsite() {
	    return website.getText().trim().replaceAll("'", "''");
	  }


	  public final void setNotes(String n) {
	    notes.setText(n);
	  }

	  public final void setPhone(String p) {
	    phone.setText(p);
	  }

	  public final void setRegistryNumber(String r) {
	    registryNumber.setText(r);
	  }

	  public final void setEmail(String e) {
	    email.setText(e);
	  }

	  public final void setFax(String f) {
	    fax.setText(f);
	  }

	  public final void setContactId(String i) {
	    contactId = i;
	  }

	  public final void setContactName(String n) {
	    contactName.setText(n);
	  }

	  public final void setAddress(String a) {
	    address.setText(a);
	  }

	  public final void setCell(String c) {
	    cell.setText(c);
	  }

	  public final void setWebsite(String w) {
	    website.setText(w);
	  }

	  public final void setOrganic(String o) {
	    // Only the exact string "true" checks the box; any other text, including "TRUE", clears
	    // it, and a null argument throws because equals is called on it.
	    if (o.equals("true")) {
	      organic.setSelected(true);
	    } else {
	      organic.setSelected(false);
	    }
	  }

	  public final void setBiodynamic(String b) {
		  // Same rule as setOrganic, applied to the biodynamic box.
		  if (b.equals("true")) {
			  biodynamic.setSelected(true);
		  } else {
			  biodynamic.setSelected(false);
		  }
	  }

	  public WineryInfoPanel(Amphora frame) {
		  this.frame = frame;
	    
		  ActionListener listener = new ActionListener() {
				public final void actionPerformed(ActionEvent e) {
					// Buttons are told apart by comparing the event source with the fields, so
					// this works only once the buttons have been assigned.
					if (e.getSource() == emailButton) {
				      // The check is on the raw text, so only a truly empty field is stopped here;
				      // the address is trimmed afterwards.
				      if (email.getText().equals("")) {
				        JOptionPane.showMessageDialog(WineryInfoPanel.this, "Enter an email address.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
				        return;
					  }
					  try {
				        // The three-argument URI constructor builds mailto:address, quoting any
				        // characters that need it, and the desktop opens the default mail client
				        // with it; failures are only printed.
				        Desktop.getDesktop().mail(new URI("mailto", email.getText().trim(), null));
				      } catch (IOException ioe) {
				        ioe.printStackTrace();
				      } catch (URISyntaxException ux) {
				        ux.printStackTrace();
				      }
					} else if (e.getSource() == webButton) {
				      if (website.getText().equals("")) {
				        JOptionPane.showMessageDialog(WineryInfoPanel.this, "Enter a web address.", "Missing Required Field", JOptionPane.INFORMATION_MESSAGE);
				        return;
					  }
					  try {
						  if (!website.getText().trim().startsWith("http")) {
							 website.setText("http://" + website.getText().trim());
						   }
				        // The single-argument URI parses the text as it stands, so spaces or other
				        // illegal characters end in a URISyntaxException that is only printed.
				        Desktop.getDesktop().browse(new URI(website.getText().trim()));
				      } catch (IOException ioe1) {
				        ioe1.printStackTrace();
				      } catch (URISyntaxException ux) {
				        ux.printStackTrace();
				      }
					}
					// Not chained to the branches above, but the event sources differ, so at most
					// one branch runs per event.
					if (e.getSource() == logoButton) {
						JFileChooser chooser = new JFileChooser();
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setDialogTitle(MessageBundle.lookup("WineryPanel.10"));
						ImageFileFilter filter = new ImageFileFilter();
						// The accessory shows a preview of the highlighted image, and the filter
						// limits the list to image files.
						chooser.setAccessory(new ImagePreview(chooser));
						chooser.setFileFilter(filter);
						// The dialog is parented to the main window and its approve button has a
						// localized label; cancelling leaves the stored logo unchanged.
						int returnVal = chooser.showDialog(WineryInfoPanel.this.frame, MessageBundle.lookup("WineryPanel.26"));
						if (returnVal == JFileChooser.APPROVE_OPTION) {
							File selectedFile = chooser.getSelectedFile();
							try {
								// getCanonicalPath can fail with an I/O error, so the absolute
								// path is the fallback.
								logoPath = selectedFile.getCanonicalPath();
							} catch (IOException ex) {
								logoPath = selectedFile.getAbsolutePath();
							}
							// The OPTIONS row gets the file's own path string with quotes doubled,
							// while the preview below uses logoPath; both name the same chosen
							// file.
							String statement = "UPDATE OPTIONS SET VALUE='" + selectedFile.toString().replaceAll("'", "''") + "' WHERE NAME='logoDir'";
							// An UPDATE changes only an existing logoDir row; no row is inserted
							// if it is absent.
							Database.getInstance().executeUpdateWithId(statement);
					        // display the logo
					        File file = new File(logoPath);
					        // If no URL can be formed, an error is shown and url stays null, which
					        // is then written into the markup as the text null.
					        URL url = null;
					        try {
					            url = file.toURI().toURL();
					        } catch (MalformedURLException mu) {
					            Messages.showError(WineryInfoPanel.this, mu.getMessage());
					        }
					      // The image is shown by rendering a small HTML page whose centered img
					      // tag points at the file URL.
					      logoPreview.setText("<html><body><center><img src=\"" + url + "\"></img></center></body></html>");
					    }
					}
				}
			};
	    // Gaps of 5 pixels around the tab pane that becomes this panel's only child.
	    setLayout(new BorderLayout(5, 5));

	    contactName = new JTextField(20);
	    // mouseHandler comes from FormPanel; every text field and the notes area are hooked to it.
	    contactName.addMouseListener(mouseHandler);
	    // A pale yellow background (255, 255, 204) sets the contact name apart from the other
	    // fields.
	    contactName.setBackground(new Color(255, 255, 204));
	    phone = new JTextField(20);
	    phone.addMouseListener(mouseHandler);
	    address = new JTextField(20);
	    address.addMouseListener(mouseHandler);
	    cell = new JTextField(20);
	    cell.addMouseListener(mouseHandler);
	    fax = new JTextField(20);
	    fax.addMouseListener(mouseHandler);
	    email = new JTextField(20);
	    email.addMouseListener(mouseHandler);

	    website = new JTextField(20);
	    website.addMouseListener(mouseHandler);

	    registryNumber = new JTextField(20);
	    registryNumber.addMouseListener(mouseHandler);

	    notes = new JTextArea(10, 25);
	    notes.setLineWrap(true);
	    notes.setWrapStyleWord(true);
	    // Notes wrap at word boundaries, and the vertical scroll bar is always visible.
	    JScrollPane scroller = new JScrollPane(notes, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    notes.addMouseListener(mouseHandler);
	    organic = new JCheckBox(MessageBundle.lookup("WineryPanel.1"), false);
	    biodynamic = new JCheckBox(MessageBundle.lookup("WineryPanel.2"), false);

	    // The preview pane is read-only HTML, with dragging of its content enabled.
	    StyledEditorKit editorKit = new StyledEditorKit();
		logoPreview = new JTextPane();
	    logoPreview.setDragEnabled(true);
	    logoPreview.setEditorKit(editorKit);
	    logoPreview.setContentType("text/html");
	    logoPreview.setEditable(false);
	    JScrollPane scroller1 = new JScrollPane(logoPreview, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    // The preview is sized to the notes area's preferred size.
	    scroller1.setPreferredSize(notes.getPreferredSize());
	    // The cached logoDir option seeds the preview; an empty value leaves it blank.
	    String path = OptionsCache.getOptions().get("logoDir").toString();
	    if (path != null && !path.equals("")) {
            // display the logo
            File file = new File(path);
            URL url = null;
            try {
                url = file.toURI().toURL();
            } catch (MalformedURLException mu) {
                Messages.showError(this, mu.getMessage());
            }
            logoPreview.setText("<html><body><center><img src=\"" + url + "\"></img></center></body></html>");
		} 
	    // One button both opens the chooser and, through its label, names the action.
	    logoButton = new JButton(MessageBundle.lookup("WineryPanel.10") + "...", Icons.getInstance().getImageAlt());

	    logoButton.addActionListener(listener);
	    JPanel own = new JPanel(new BorderLayout());
	    JLabel lab = new JLabel(MessageBundle.lookup("ContactPanel.2"));

	    emailButton = new JButton("", Icons.getInstance().getEmail());
	    emailButton.addActionListener(listener);
		emailButton.setToolTipText("Write an email.");
	    webButton = new JButton("", Icons.getInstance().getWebAlt());
	    webButton.addActionListener(listener);
		webButton.setToolTipText("Go to website.");

	    own.add(lab, BorderLayout.NORTH);
	    own.add(scroller, BorderLayout.CENTER);

	    // Columns are 1 for labels, 3 for fields that grow, and 5 for the email and web buttons,
	    // with gap columns 2 and 4 between them.
	    String columns = "fill:pref:grow, 5dlu," +
	    "fill:pref:grow,3dlu,fill:pref";
	    // Thirteen content rows at odd indices 1 to 25 with 3dlu gaps between them; rows 1 and 19
	    // stay empty as spacing.
	    String rows = "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," +
	    "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";

	    FormLayout layout = new FormLayout(columns, rows);
	    PanelBuilder builder = new PanelBuilder(layout);
	    builder.border(Borders.TABBED_DIALOG);
	    CellConstraints cc = new CellConstraints();
	    
	    // general info
	    builder.addLabel(MessageBundle.lookup("ContactPanel.5"), cc.xy(1, 3));
	    // A width of 1 keeps each field alone in column 3; column 5 is used only by the two
	    // buttons.
	    builder.add(contactName, cc.xyw(3, 3, 1));
	    builder.addLabel(MessageBundle.lookup("ContactPanel.6"), cc.xy(1, 5));
	    builder.add(phone, cc.xyw(3, 5, 1));
	    builder.addLabel(MessageBundle.lookup("ContactPanel.7"), cc.xy(1, 7));
	    builder.add(address, cc.xyw(3, 7, 1));
	    builder.addLabel("Cell", cc.xy(1, 9));
	    builder.add(cell, cc.xyw(3, 9, 1));
	    builder.addLabel(MessageBundle.lookup("ContactPanel.8"), cc.xy(1, 11));
	    builder.add(fax, cc.xyw(3, 11, 1));
	    builder.addLabel(MessageBundle.lookup("ContactPanel.9"), cc.xy(1, 13));
	    builder.add(email, cc.xyw(3, 13, 1));
	    builder.add(emailButton, cc.xyw(5, 13, 1));
	    builder.addLabel(MessageBundle.lookup("ContactPanel.10"), cc.xy(1, 15));
	    builder.add(website, cc.xyw(3, 15, 1));
	    builder.add(webButton, cc.xyw(5, 15, 1));
	    builder.addLabel("Registry #", cc.xy(1, 17));
	    builder.add(registryNumber, cc.xyw(3, 17, 1));

	    // notes
	    builder.addLabel(MessageBundle.lookup("ContactPanel.2"), cc.xy(1, 21));
	    // The notes span columns 1 to 3 in row 23, below their label in row 21.
	    builder.add(scroller, cc.xyw(1, 23, 3));
	    // The organic box sits on the first tab, while the biodynamic box sits on the logo tab
	    // next to the logo button.
	    builder.add(organic, cc.xyw(1, 25, 3));
	    
		// The second tab has the logo preview filling the center, with the biodynamic box and logo
		// button side by side below it.
		JPanel comments = new JPanel(new BorderLayout(5, 5));
		JPanel checks = new JPanel(new GridLayout(1, 2, 3, 3));
	    comments.add(scroller1, BorderLayout.CENTER);
	    checks.add(biodynamic);
	    checks.add(logoButton);
	    comments.add(checks, BorderLayout.SOUTH);

	    // Box-shaped tabs, general details first and logo second; add without a constraint places
	    // the tabs in this BorderLayout's center.
	    JideTabbedPane tabs = new JideTabbedPane();
	    tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
	    tabs.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
	    tabs.addTab(MessageBundle.lookup("WineryPanel.14"), comments);
	    this.add(tabs);

	  }


}
