/*
 * A form panel for entering one batch: start and end dates, a container, a quantity, a temperature
 * and a free-text note, laid out on a General tab and a Note tab. The constructor builds the
 * widgets and wires one listener to both the select button and the start picker. The getters read
 * widget state back, doubling single quotes in the container and notes text. The setters push
 * stored values in. The batch number is held only in a field and has no widget. While the end
 * picker is disabled, it follows the start picker.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

class BatchTable extends FormPanel {
    private JAutoComboBox containerCombo;
    /**
     * Keeps the last non-null end date, so getEndDateString can still format a date when the
     * picker returns null; it stays null until the first non-null read.
     */
    private Date cachedEndDate;
    private CustomDatePicker startPicker;
    private CustomDatePicker endPicker;
    private SpinnerNumberModel quantityModel;
    private SpinnerNumberModel tempModel;
    private String batchNumber;
    private JTextArea notesArea;
    private JSpinner quantitySpinner;
    private JSpinner tempSpinner;
    private JButton selectButton;
    private ContainerListPanel containerList;

    public BatchTable(Amphora parentReference) {
        super();

        containerList = new ContainerListPanel(parentReference);
        containerList.showEmpty();
        startPicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        endPicker = new CustomDatePicker(new Date(), Formatters.getInstance().getCustomDateFormat());
        
        // One listener serves two sources and branches on which component fired the event.
        ActionListener dl = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == getSelectButton()) {
                    // The container list is shown inside an OK/Cancel option pane; the dialog from
                    // createDialog is modal, so the code below runs only after it closes.
                    JOptionPane optionPane = new JOptionPane(getContainerModel(), JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);
                    JDialog navDialog = optionPane.createDialog(BatchTable.this, Messages.
                            getString("Dialog.Select"));
                    navDialog.setVisible(true);
                    // The value is null if the dialog was closed without pressing a button. 0 is
                    // OK_OPTION, so Cancel and closing both fall into the else branch and clear
                    // the list selection.
                    Integer nav = (Integer) optionPane.getValue();

                    if ((null != nav) && (0 == nav.intValue())) {
                        // true if multiple containers selected
                        if (1 < getContainerModel().getSelectedValues().length) {
                            // With two or more containers picked, the combo shows the localized
                            // "multiple" text instead of a name; getContainers still returns every
                            // picked value.
                            getContainerCombo().setSelectedItem(Messages.getString("Dialog.Multiple"));                            
                        } else {
                            getContainerCombo().setSelectedItem(getContainerModel().getSelectedValue());
                        }
                    } else {
                        getContainerModel().clearSelection2();
                    }

                    // A new dialog is built on each click, so each one is disposed once it has
                    // been read.
                    navDialog.dispose();
                } else if (e.getSource() == getStartPicker()) {
                    // keep the end date in step with the start date while it can't be edited
                    if (getEndPicker().isEnabled() == false) {
                        setEndDate(getStartPicker().getDate());
                    }
                }
            }
        };
        
        startPicker.addActionListener(dl);
        
        // Temperature starts at 0.0, has no bounds either way and steps by 1.0.
        tempModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);       
        tempSpinner = new JSpinner(tempModel);
        ((JSpinner.DefaultEditor) tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        // Quantity has a floor of 0.0 and no upper bound.
        quantityModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.00);
        quantitySpinner = new JSpinner(quantityModel);
        ((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        containerCombo = new JAutoComboBox(parentReference.getContainerNames());
        containerCombo.setMaximumRowCount(10);
        containerCombo.setEditable(true);
        // No item starts selected, so getContainer returns "" until the user chooses or types
        // something.
        containerCombo.setSelectedItem(null);
        containerCombo.setStrict(false);
        containerCombo.setRenderer(new ContainerCellRenderer());
        
        // Auto-completion is turned off only when the parent reports "edit" mode.
        if (parentReference.getMode().equals("edit")) {
            containerCombo.setCompletion(false);
        } else {
            containerCombo.setCompletion(true);
        }     

        selectButton = new JButton("", Icons.getInstance().getBlank());
        selectButton.addActionListener(dl);
        selectButton.setToolTipText(Messages.getString("Dialog.Select"));
        
        JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(notesArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        notesArea.addMouseListener(mouseHandler);
        notePanel.add(scrollPane, BorderLayout.CENTER);

        // The columns are label, gap, field, gap and button. The rows alternate between content
        // and 3dlu gaps; row 1 stays empty because the first field sits on row 3.
        FormLayout layout = new FormLayout(
                "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.border(Borders.TABBED_DIALOG);
        CellConstraints cc = new CellConstraints();
        builder.addLabel(Messages.getString("Dialog.Start"), cc.xy(1, 3));
        builder.add(startPicker, cc.xyw(3, 3, 1));
        builder.addLabel(Messages.getString("Dialog.End"), cc.xy(1, 5));
        builder.add(endPicker, cc.xyw(3, 5, 1));
        builder.addLabel(Messages.getString("Dialog.Container"), cc.xy(1, 7));
        builder.add(containerCombo, cc.xyw(3, 7, 1));
        builder.add(selectButton, cc.xyw(5, 7, 1));
        // The separator spans the label and field columns (1 to 3) but not the button column.
        builder.addSeparator("", cc.xyw(1, 9, 3));
        // The label gets the abbreviated form of the batch size unit stored in the options.
        builder.addLabel(Messages.getString("Dialog.Quantity") + " (" + 
                OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + 
                ")", cc.xy(1, 11));
        builder.add(quantitySpinner, cc.xyw(3, 11, 1));
        builder.addLabel(Messages.getString("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")", cc.xy(1, 13));
        builder.add(tempSpinner, cc.xyw(3, 13, 1));

        // create the tabpane
        JideTabbedPane tabPane = new JideTabbedPane();
        tabPane.setTabShape(3);
        tabPane.addTab(Messages.getString("Dialog.General"), builder.getPanel());
        tabPane.addTab(Messages.getString("Dialog.Note"), notePanel);
        tabPane.setMnemonicAt(0, KeyEvent.VK_G);
        tabPane.setMnemonicAt(1, KeyEvent.VK_N);
        this.add(tabPane);
    }

    /**
     * Reads the editor's text rather than the selected item, so a typed name counts. The text is
     * trimmed and each ' is doubled: " rack's bin " becomes "rack''s bin".
     */
    public final String getContainer() {
        if (containerCombo.getSelectedItem() != null) {
            return ((JAutoTextField) containerCombo.getEditor().getEditorComponent()).getText().
                    trim().replaceAll("'", "''");
        } else {
            return "";
        }
    }
    
    /**
     * Comes from the list dialog and can hold several values; it does not depend on the combo's
     * text.
     */
    public final Object[] getContainers() {
        return containerList.getSelectedValues();
    }

    /**
     * Equal dates count as valid; only an end date strictly before the start date fails.
     */
    public final boolean isDateRangeValid() {
    	Date startDate = startPicker.getDate();
    	Date endDate = endPicker.getDate();
    	
    	if (endDate.before(startDate)) {
    		return false;
    	} else {
    		return true;
    	}
    }

    public final String getStartDateString() {
        Date sDate = startPicker.getDate();
        return Formatters.getInstance().getDateFormat().format(sDate);
    }

    public final String getEndDateString() {
        Date endDate = endPicker.getDate();
        
        if (endDate != null) {
        	cachedEndDate = endDate;
        }
        
        return Formatters.getInstance().getDateFormat().format(cachedEndDate);
    }

    public final String getBatchNumber() {
        return batchNumber;
    }

    public final String getNotes() {
        return notesArea.getText().replaceAll("'", "''");
    }

    /**
     * The spinner value is a Double, so parsing its toString gives back the same number.
     */
    public final double getQuantity() {
        return Double.parseDouble(quantitySpinner.getValue().toString());
    }

    public final double getTemperature() {
        return Double.parseDouble(tempSpinner.getValue().toString());
    }

    /**
     * While the picker is disabled, the shared listener copies the start date into it on every
     * start picker action.
     */
    public final void setEndEnabled(boolean enabled) {
        endPicker.setEnabled(enabled);
    }

    public final void setContainer(String container) {
        containerCombo.setSelectedItem(container);
    }

    /**
     * Any exception from the picker is printed and swallowed, so the picker keeps its previous
     * date.
     */
    public final void setStartDate(Date sd) {
        try {
            startPicker.setDate(sd);
        } catch (Exception e) {
            e.printStackTrace();
        }    	
    }

    public final void setEndDate(Date ed) {
        try {
            endPicker.setDate(ed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setBatchNumber(String num) {
        batchNumber = num;
    }

    public final void setNotes(String notes) {
        notesArea.setText(notes);
    }

    /**
     * The string must parse as a double; for text such as "abc", Double.valueOf throws
     * NumberFormatException to the caller.
     */
    public final void setQuantity(String q) {
        quantitySpinner.setValue(Double.valueOf(q));
    }

    public final void setTemperature(String t) {
        tempSpinner.setValue(Double.valueOf(t));
    }

    
    /**
     * Hiding the button removes the only way to open the container list dialog.
     */
    public final void setSelectButtonVisible(boolean visible) {
			selectButton.setVisible(visible);
    }
    
    private JButton getSelectButton() {
        return selectButton;
    }

    private ContainerListPanel getContainerModel() {
        return containerList;
    }

    private JAutoComboBox getContainerCombo() {
        return containerCombo;
    }

    private CustomDatePicker getStartPicker() {
        return startPicker;
    }
    
    private CustomDatePicker getEndPicker() {
        return endPicker;
    }
}
