package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * SourceForm
 * ------------
 * User interface for source data.
 */
class SourceForm extends FormPanel {

    // Identifier of the current record.
    private String     recordId;
    private JTextField nameField;
    private JTextField addressField;
    private JTextField phoneField;
    private JTextField cellField;
    private JTextField emailField;
    private JTextField faxField;
    private JTextField websiteField;
    private JTextField registryField;
    private JTextArea  extraArea;
    private JTextArea  notesArea;
    private JButton    emailButton;
    private JButton    webButton;

    public SourceForm() {

        ActionListener listener = new ActionListener() {
            public final void actionPerformed(ActionEvent event) {
                // An empty field does nothing. The address is trimmed before being passed to the
                // mail launcher.
                if (event.getSource() == emailButton && !emailField.getText().equals("")) {
                    DesktopLauncher.getInstance().sendMail(emailField.getText().trim(), "");
                } else if (event.getSource() == webButton && !websiteField.getText().equals("")) {
                    try {
                        if (!websiteField.getText().startsWith("http")) {
                            websiteField.setText("http://" + websiteField.getText());
                        }
                        DesktopLauncher.getInstance().openUrlInBrowser(new URL(websiteField.getText().trim()));
                    } catch (MalformedURLException e) {
                        MessageDialogs.showError(SourceForm.this, e.getMessage());
                    }
                }
            }
        };

        setLayout(new BorderLayout(5, 5));

        nameField = new JTextField(20);
        nameField.addMouseListener(mouseHandler);
        // The pale yellow background sets the name field apart from the others.
        nameField.setBackground(new Color(255,255,204));
        addressField = new JTextField(20);
        addressField.addMouseListener(mouseHandler);
        phoneField = new JTextField(20);
        phoneField.addMouseListener(mouseHandler);
        cellField = new JTextField(20);
        cellField.addMouseListener(mouseHandler);
        faxField = new JTextField(20);
        faxField.addMouseListener(mouseHandler);
        emailField = new JTextField(20);
        emailField.addMouseListener(mouseHandler);
        websiteField = new JTextField(20);
        websiteField.addMouseListener(mouseHandler);
        registryField = new JTextField(20);
        registryField.addMouseListener(mouseHandler);

        extraArea  = new JTextArea(10, 25);
        extraArea.setLineWrap(true);
        extraArea.setWrapStyleWord(true);
        extraArea.addMouseListener(mouseHandler);

        notesArea  = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(notesArea,
                                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);

        // Panel with a label above the notes text area.
        JPanel vendorPanel = new JPanel(new BorderLayout());
        // The email and web buttons go in column 5, beside their own fields.
        emailButton = new JButton("", Icons.getInstance().getEmail());
        emailButton.addActionListener(listener);
        emailButton.setToolTipText("Email");
        webButton = new JButton("", Icons.getInstance().getWeb());
        webButton.addActionListener(listener);
        webButton.setToolTipText("Web");
        vendorPanel.add(new JLabel(Messages.getString("ContactPanel.2")), BorderLayout.NORTH);
        vendorPanel.add(scroll, BorderLayout.CENTER);

        // Create the layout object for the General panel using
        // rows and columns.
        FormLayout layout = new FormLayout(
              "fill:pref:grow, " // 1
            + "5dlu,"            // 2
            + "fill:pref:grow,"  // 3
            + "3dlu,"            // 4
            + "fill:pref",       // 5
            // Row specs
            "p, 3dlu, "         // 1 2
            + "p, 3dlu, "       // 3 4
            + "p, 3dlu, "       // 5 6
            + "p, 3dlu, "       // 7 8
            + "p, 3dlu, "       // 9 10
            + "p, 3dlu,"        // 11 12
            + "p, 3dlu, "       // 13 14
            + "p, 3dlu, "       // 15 16
            + "p, 3dlu, "       // 17 18
            + "p, 3dlu, "       // 19 20
            + "p, 3dlu, "       // 21 22
            + "p, 3dlu, "       // 23 24
            + "p, 3dlu");       // 25 26
        // Fields sit on odd rows 3 to 17. The notes label is on row 21 and the notes area on row
        // 23, spanning columns 1 to 3.
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        builder.addLabel(Messages.getString("ContactPanel.5"), cc.xy(1, 3));
        builder.add(nameField, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("ContactPanel.6"), cc.xy(1, 5));
        builder.add(addressField, cc.xyw(3, 5, 1));
        builder.addLabel(Messages.getString("ContactPanel.7"), cc.xy(1, 7));
        builder.add(phoneField, cc.xyw(3, 7, 1));
        builder.addLabel("Cell", cc.xy(1, 9));
        builder.add(cellField, cc.xyw(3, 9, 1));
        builder.addLabel(Messages.getString("ContactPanel.8"), cc.xy(1, 11));
        builder.add(faxField, cc.xyw(3, 11, 1));
        builder.addLabel(Messages.getString("ContactPanel.9"), cc.xy(1, 13));
        builder.add(emailField, cc.xyw(3, 13, 1));
        builder.add(emailButton, cc.xyw(5, 13, 1));
        builder.addLabel(Messages.getString("ContactPanel.10"), cc.xy(1, 15));
        builder.add(websiteField, cc.xyw(3, 15, 1));
        builder.add(webButton, cc.xyw(5, 15, 1));
        builder.addLabel("Registry #", cc.xy(1, 17));
        builder.add(registryField, cc.xyw(3, 17, 1));
        builder.addLabel(Messages.getString("ContactPanel.2"), cc.xy(1, 21));
        // scroll was also added to vendorPanel. A Swing component keeps only its last parent, so
        // the notes are shown here.
        builder.add(scroll, cc.xyw(1, 23, 3));
        this.add(builder.getPanel());
    }

    /* *********************************************************
     * Get member data.
     ***********************************************************/

    /**
     * Return the currently selected/specified notes (if any).
     * @return Notes (if any) specified by the user.
     */
    public final String getNotes() {
        // Single quotes are doubled and the text is not trimmed. Registry below works the same
        // way, while the other getters also trim.
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * Return the currently specified registry value (if any).
     * @return Registry/code (if any) specified by the user.
     */
    public final String getRegistry() {
        return registryField.getText().replaceAll("'", "''");
    }

    /**
     * Return the currently selected/specified vendor address (if any).
     * @return Address (if any) specified by the user.
     */
    public final String getAddress() {
        // " Vine's Road " is returned as "Vine''s Road".
        return addressField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the currently selected/specified email address (if any).
     * @return Email address (if any) specified by the user.
     */
    public final String getEmail() {
        return emailField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the contact name text field.
     * @return The text field holding the contact name.
     */
    public final JTextField getNameField() {
        // Returns the field itself, not its text, so callers can work on the widget directly.
        return nameField;
    }

    /**
     * Return the currently selected/specified vendor fax phone number (if any).
     * @return Vendor fax (if any) specified by the user.
     */
    public final String getFax() {
        return faxField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the record identifier.
     * @return Record identifier.
     */
    public final String getRecordId() {
        // Null until setRecordId is called.
        return recordId;
    }

    /**
     * Return the currently selected/specified contact name (if any).
     * @return Contact name (if any) specified by the user.
     */
    public final String getContactName() {
        return nameField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the currently selected/specified phone number (if any).
     * @return Vendor phone (if any) specified by the user.
     */
    public final String getPhone() {
        return phoneField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the currently selected/specified cell phone number (if any).
     * @return Vendor cell phone (if any) specified by the user.
     */
    public final String getCell() {
        return cellField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Return the currently selected/specified website url (if any).
     * @return Website URL (if any) specified by the user.
     */
    public final String getWebsite() {
        return websiteField.getText().trim().replaceAll("'", "''");
    }

    /* *********************************************************
     * Set member data.
     ***********************************************************/

    /**
     * Assign the specified notes to the notesArea textarea on the panel.
     * @param notes Notes for the vendor.
     */
    public final void setNotes(String notes) {
        // Setters store text verbatim, without undoing the doubled quotes. Setting "a''b" and
        // reading it back gives "a''''b".
        notesArea.setText(notes);
    }

    /**
     * Assign the specified address to the addressField textfield on the panel.
     * @param address Address for the vendor.
     */
    public final void setAddress(String address) {
        addressField.setText(address);
    }

    /**
     * Assign the specified registry value to the registryField textfield on the panel.
     * @param registry Registry # for the vendor.
     */
    public final void setRegistry(String registry) {
        registryField.setText(registry);
    }

    /**
     * Assign the specified email address to the emailField textfield on the panel.
     * @param email Email address for the vendor.
     */
    public final void setEmail(String email) {
        emailField.setText(email);
    }

    /**
     * Assign the specified fax to the faxField textfield on the panel.
     * @param fax Fax phone number for the vendor.
     */
    public final void setFax(String fax) {
        faxField.setText(fax);
    }

    /**
     * Sets the record ID.
     * @param newRecordId ID of the current record.
     */
    public final void setRecordId(String newRecordId) {
        this.recordId = newRecordId;
    }

    /**
     * Set the name of the currently selected contact.
     * @param name Name of the current vendor.
     */
    public final void setContactName(String name) {
        nameField.setText(name);
    }

    /**
     * Set the extra notes (if any) about the current vendor.
     * @param notes Extra notes about the current vendor.
     */
    public final void setExtraNotes(String notes) {
        // The text goes to extraArea, which getNotes does not read.
        extraArea.setText(notes);
    }

    /**
     * Assign the specified phone number to the phoneField textfield on the panel.
     * @param phone Phone number for the vendor.
     */
    public final void setPhone(String phone) {
        phoneField.setText(phone);
    }

    /**
     * Assign the specified cell phone number to the cellField textfield on the panel.
     * @param cell Cell phone number for the vendor.
     */
    public final void setCell(String cell) {
        cellField.setText(cell);
    }

    /**
     * Set the website URL (if any) for the currently selected vendor.
     * @param website Website URL of the current vendor.
     */
    public final void setWebsite(String website) {
        websiteField.setText(website);
    }

}
