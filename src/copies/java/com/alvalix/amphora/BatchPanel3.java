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

/**
 * The GUI for managing batch records.
 */
class BatchPanel3 extends FormPanel {
   private DatePicker2 startPicker;
   private DatePicker2 endPicker;
   private Date endDateCache;
   private JSpinner quantitySpinner;
   private SpinnerNumberModel quantityModel;
   private JSpinner tempSpinner;
   private SpinnerNumberModel tempModel;
   private JAutoComboBox containerCombo;
   private JButton selectButton;
   private ContainerListPanel batchForm;
   private JTextArea noteArea;
   private String note;
   
   /**
    * Creates a BatchPanel3 instance.
    * @param amphora1 The controlling <code>Amphora</code> instance
    */
   public BatchPanel3(Amphora amphora1) {
      batchForm = new ContainerListPanel(amphora1);
      batchForm.showEmpty();
      startPicker = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
      endPicker = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
      
      ActionListener l = new ActionListener() {

         // Handles both the container select button and changes to the start date.
         public final void actionPerformed(ActionEvent e) {
            if (e.getSource() == selectButton) {
               // Shows the batch form in a modal OK/Cancel dialog; the code continues only after
               // it closes.
               JOptionPane pane2 = new JOptionPane(batchForm,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
               JDialog dialog2 = pane2.createDialog(BatchPanel3.this,Messages.getString("Dialog.Select")); //$NON-NLS-1$
               dialog2.setVisible(true);
               Integer answer2 = (Integer)pane2.getValue();
               // A null value means the dialog was closed without a button; it clears the
               // selection the same way as Cancel.
               if (answer2 != null) {
                  // 0 is the OK option. With more than one container chosen, the combo shows a
                  // "multiple" label instead of a single name.
                  if (answer2.intValue() == 0) {
                     if (batchForm.getSelectedValues().length>1) {
                        containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple")); //$NON-NLS-1$
                     } else {
                        containerCombo.setSelectedItem(batchForm.getSelectedValue());
                     }
                  } else {batchForm.clearSelection2();}
               } else {
                  batchForm.clearSelection2();
               }
               dialog2.dispose();
            } else if (e.getSource() == startPicker && !endPicker.isEnabled()) {
               setEndDate(startPicker.getDate());
            }
         }
      };
      startPicker.addActionListener(l);
      // Temperature has no bounds; quantity has a floor of 0.0. Both step by 1.0.
      tempModel = new SpinnerNumberModel(0.0,Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY,1.0);
      tempSpinner = new JSpinner(tempModel);
      ((JSpinner.DefaultEditor)tempSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
      quantityModel = new SpinnerNumberModel(0.0,0.0,Double.POSITIVE_INFINITY,1.0);
      quantitySpinner = new JSpinner(quantityModel);
      ((JSpinner.DefaultEditor)quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
      containerCombo = new JAutoComboBox(amphora1.getContainerNames());
      containerCombo.setEditable(true);
      containerCombo.setMaximumRowCount(10);
      containerCombo.setSelectedItem(null);
      containerCombo.setStrict(false);
      containerCombo.setRenderer(new ContainerCellRenderer());
      // Autocompletion is off in edit status, so an existing container name is not altered while
      // typing.
      if (amphora1.getMode().equals("edit")) {containerCombo.setCompletion(false);} //$NON-NLS-1$
      else {containerCombo.setCompletion(true);}
      selectButton = new JButton("",Icons.getInstance().getTableSelect()); //$NON-NLS-1$
      selectButton.addActionListener(l);
      selectButton.setToolTipText(Messages.getString("Dialog.Select")); //$NON-NLS-1$
      JPanel notePanel = new JPanel(new BorderLayout());
      notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      noteArea = new JTextArea(10,25);
      noteArea.setLineWrap(true);
      noteArea.setWrapStyleWord(true);
      JScrollPane scrollPane2 = new JScrollPane(noteArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      noteArea.addMouseListener(mouseHandler);
      notePanel.add(scrollPane2,BorderLayout.CENTER);
      // Columns are label, field and the select button. Content sits on odd rows 3 to 13, with
      // 3dlu gaps between them; row 1 stays empty.
      FormLayout experimentLayout = new FormLayout("fill:pref:grow, 5dlu," //$NON-NLS-1$
                                                   +"fill:pref:grow,3dlu,fill:pref","p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu"); //$NON-NLS-1$ //$NON-NLS-2$
      PanelBuilder builder = new PanelBuilder(experimentLayout);
      builder.border(Borders.TABBED_DIALOG);
      CellConstraints cc = new CellConstraints();
      builder.addLabel(Messages.getString("Dialog.Start"),cc.xy(1,3)); //$NON-NLS-1$
      builder.add(startPicker,cc.xyw(3,3,1));
      builder.addLabel(Messages.getString("Dialog.End"),cc.xy(1,5)); //$NON-NLS-1$
      builder.add(endPicker,cc.xyw(3,5,1));
      builder.addLabel(Messages.getString("Dialog.Container"),cc.xy(1,7)); //$NON-NLS-1$
      builder.add(containerCombo,cc.xyw(3,7,1));
      builder.add(selectButton,cc.xyw(5,7,1));
      builder.addSeparator("",cc.xyw(1,9,3)); //$NON-NLS-1$
      builder.addLabel(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")",cc.xy(1,11));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      builder.add(quantitySpinner,cc.xyw(3,11,1));
      builder.addLabel(Messages.getString("Dialog.Temp") + " (" + OptionsCache.getOptions().get("tempUnits") + ")",cc.xy(1,13)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      builder.add(tempSpinner,cc.xyw(3,13,1));
      JideTabbedPane tabbedPane = new JideTabbedPane();
      tabbedPane.setTabShape(3);
      tabbedPane.addTab(Messages.getString("Dialog.General"),builder.getPanel()); //$NON-NLS-1$
      tabbedPane.addTab(Messages.getString("Dialog.Note"),notePanel); //$NON-NLS-1$
      tabbedPane.setMnemonicAt(0,KeyEvent.VK_G);
      tabbedPane.setMnemonicAt(1,KeyEvent.VK_N);
      add(tabbedPane);
   }
   
   /**
    * Checks to see if dates are in correct order.
    * @return <code>true</code> if the date range is valid
    */
   public final boolean isDateRangeValid() {
      Date d1 = startPicker.getDate();
      Date d2 = endPicker.getDate();
      if (d2.before(d1)) {return false;}
      return true;
   }
   
   /**
    * Returns the container combo box's text.
    * @return The container combo box's text
    */
   public final String getContainerText() {
      // Reads the editor's text rather than the selected item, so typed names count. Single quotes
      // are doubled for use inside an SQL string literal, e.g. O'Neil becomes O''Neil. Nothing
      // selected gives an empty string.
      if (containerCombo.getSelectedItem() != null) {
         return ((JAutoTextField)containerCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'","''"); //$NON-NLS-1$ //$NON-NLS-2$
      } else {return "";} //$NON-NLS-1$
   }
   
   /**
    * Returns the containers selected in the batch form.
    * @return The containers selected in the batch form
    */
   public final Object[] getBatchValues() {
      return batchForm.getSelectedValues();
   }
   
   /**
    * Returns the batch start date in ISO string format.
    * @return The start date in ISO string format
    */
   public final String getStartDateText() {
      Date d = startPicker.getDate();
      return Formatters.getInstance().getDateFormat().format(d);
   }
   
   /**
    * Returns the batch end date in ISO string format.
    * @return The end date in ISO string format
    */
   public final String getEndDateText() {
      // If the picker has no date, the last non-null end date read here is used instead.
      Date d = endPicker.getDate();
      if (d != null) {endDateCache = d;}
      return Formatters.getInstance().getDateFormat().format(endDateCache);
   }
   
   /**
    * Returns the batch note.
    * @return The batch note.
    */
   public final String getNote() {
      return note;
   }
   
   /**
    * Returns the batch note in a form suitable for database entry.
    * @return The batch note.
    */
   public final String getNoteText() {
      // Single quotes are doubled for use inside an SQL string literal.
      return noteArea.getText().replaceAll("'","''"); //$NON-NLS-1$ //$NON-NLS-2$
   }
   
   /**
    * Returns the temperature value of this batch.
    * @return The temperature value of this batch.
    */
   public final double getTemperature() {
      return Double.parseDouble(tempSpinner.getValue().toString());
   }

   /**
    * Returns the quantity value of this batch.
    * @return The quantity value of this batch.
    */
   public final double getQuantity() {
      return Double.parseDouble(quantitySpinner.getValue().toString());
   }
   
   /**
    * Sets whether the end date selection is enabled.
    * @param b Whether the end date selection is enabled
    */
   public final void setEndDateEnabled(boolean b) {
      endPicker.setEnabled(b);
   }
   
   /**
    * Sets the container combo value.
    * @param s The new container combo value
    */
   public final void setContainer(String s) {
      containerCombo.setSelectedItem(s);
   }

   /**
    * Sets the start date.
    * @param d The new start date
    */
   public final void setStartDate(Date d) {
      // Errors from the picker are printed and swallowed, and the previous date stays.
      try {
         startPicker.setDate(d);
      } catch (Exception e) {e.printStackTrace();}
   }
  
   /**
    * Sets the end date.
    * @param d The new end date
    */
   public final void setEndDate(Date d) {
      try {
         endPicker.setDate(d);
      } catch (Exception e) {e.printStackTrace();}
   }
  
   /**
    * Sets the note.
    * @param s The new note
    */
   public final void setNote(String s) {
      note = s;
   }
  
   /**
    * Sets the note text.
    * @param s The new note text
    */
   public final void setNoteText(String s) {
      noteArea.setText(s);
   }
   
   /**
    * Sets the temperature.
    * @param s The new temperature
    */
   public final void setTemperature(String s) {
      tempSpinner.setValue(Double.valueOf(s));
   }
   
   /**
    * Sets whether the container select button is visible.
    * @param b Whether the container select button is visible
    */
   public final void setSelectButtonVisible(boolean b) {
      selectButton.setVisible(b);
   }
   
   /**
    * Sets the quantity value.
    * @param s The new quantity value.
    */
   public final void setQuantity(String s) {
      quantitySpinner.setValue(Double.valueOf(s));
   }
}
