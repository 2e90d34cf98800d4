/*
 * Builds a two-tab Swing form for entering and editing one batch record: a General tab with a left
 * and a right column of fields, and a Note tab holding a wrapping text area. The constructor fills
 * each editable auto-complete combo from option methods, most of which merge built-in choices with
 * distinct values already stored in the BATCH table; recipes come from the RECIPE table.
 * Completion is switched off when the application reports edit mode. Getters read each field's
 * visible text, trim most of it and double single quotes, while setters push stored values back
 * in. The cost and contact buttons share one listener, which calls back into the application.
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
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

class BatchPanel
  extends FormPanel
{
  /**
   * Application object the panel calls back into for the current mode, cost saving, current batch
   * info and the contact lookup dialog.
   */
  private Amphora amphora;
  private JAutoComboBox typeCombo;
  private JAutoComboBox recipeCombo;
  private JAutoComboBox colourCombo;
  private JAutoComboBox sweetnessCombo;
  private JAutoComboBox carbonationCombo;
  private JAutoComboBox sourceCombo;
  private JAutoComboBox brandCombo;
  private JAutoComboBox beverageTypeCombo;
  private JAutoComboBox classificationCombo;
  private DatePicker2 startDateChooser;
  /**
   * Text of the most recent SQL query; shared by the cost handler and the recipe, classification
   * and source option methods, each of which overwrites it.
   */
  private String query;
  /**
   * Backs the volume spinner with Double values from 0 upward without limit, in steps of 1.
   */
  private SpinnerNumberModel quantityModel;
    private JideTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JPanel notePanel;
    private JTextField batchNameField;
    private JTextField referenceField;
    private JTextArea notesArea;
    private JSpinner volumeSpinner;
    private JSpinner vintageSpinner;
    private JButton costButton;
    private JButton contactButton;
    private JLabel currencyLabel;
    private JCheckBox activeCheckBox;
  
  public BatchPanel(Amphora amphora)
  {
    this.amphora = amphora;
    startDateChooser = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
    // One listener serves both buttons and tells them apart by event source, so each button must
    // be registered with this same instance.
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (event.getSource() == costButton)
        {
          // Puts the application into "new" mode before saving, then passes the localized label, a
          // zero amount and the quote-escaped batch name to saveCost.
          BatchPanel.this.amphora.setEditMode("new");
          BatchPanel.this.amphora.saveCost(Messages.getString("BatchPanel.78"), 0, getBatchName());
          // Reads back the stored COST for the application's current batch id, so the button shows
          // whatever saveCost left in the database rather than a locally computed value.
          query = ("SELECT COST FROM BATCH WHERE BATCH_ID='" + BatchPanel.this.amphora.getBatchInfo().getBatchId() + "'");
          ResultSet rs = Database.getInstance().executeQuery(query);
          try
          {
            try
            {
              if (rs.next()) {
                BatchPanel.this.setCost(rs.getString(1));
              }
            }
            catch (SQLException sqle)
            {
              sqle.printStackTrace();
            }
            // Returning here, after the finally block closes the result set, keeps a cost click
            // from also reaching the contact branch below.
            return;
          }
          finally
          {
            try
            {
              rs.close();
            }
            catch (SQLException e)
            {
              e.printStackTrace();
            }
          }
        }
        if (event.getSource() == contactButton)
        {
          String oldSourcestr = BatchPanel.this.getSource();
          // getSource hands over text with doubled quotes, so the lookup receives the escaped
          // form.
          String newSourceStr = BatchPanel.this.amphora.lookupSourceValue(oldSourcestr, BatchPanel.this);
          // Undoes the quote doubling before the text goes back into the combo; without this, the
          // next getSource call would double the quotes again, turning one quote into four.
          newSourceStr = newSourceStr.replaceAll("''", "'");
          
          BatchPanel.this.setSource(newSourceStr);
        }
      }
    };
    // Default batch volume comes from the stored options as text and is parsed later by setVolume,
    // which throws NumberFormatException if the option is not numeric.
    String batchSize = OptionsCache.getOptions().get("batchSize").toString();
    


    // Starts at the date chosen by getVintageStart, with no lower or upper bound; only the year is
    // shown, through the year-format pattern.
    vintageSpinner = new JSpinner(new SpinnerDateModel(getVintageStart(), 
      null, 
      null, 
      1));
    vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
    ((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    

    tabbedPane = new JideTabbedPane();
    tabbedPane.setTabShape(3);
    


    notePanel = new JPanel(new BorderLayout());
    notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    


    batchNameField = new JTextField();
    // Light yellow background marks the batch name field apart from the other inputs.
    batchNameField.setBackground(new Color(255, 255, 204));
    batchNameField.addMouseListener(mouseHandler);
    
    referenceField = new JTextField();
    referenceField.addMouseListener(mouseHandler);
    
    brandCombo = new VarietyComboBox();
    colourCombo = new JAutoComboBox(getColourOptions());
    colourCombo.setEditable(true);
    colourCombo.setMaximumRowCount(5);
    // Every combo starts with no selected item, so its getter returns an empty string until a
    // value is set or typed.
    colourCombo.setSelectedItem(null);
    colourCombo.setStrict(false);

    // In edit mode, completion is off so loaded values are not rewritten by auto-complete; in any
    // other mode, completion helps new entries. Every combo below repeats this same rule.
    if (this.amphora.getMode().equals("edit")) {
        colourCombo.setCompletion(false);
      }
    else {
        colourCombo.setCompletion(true);
      }
    

    beverageTypeCombo = new JAutoComboBox(getBeverageTypeOptions());
    beverageTypeCombo.setEditable(true);
    beverageTypeCombo.setMaximumRowCount(5);
    beverageTypeCombo.setSelectedItem(null);
    beverageTypeCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        beverageTypeCombo.setCompletion(false);
      }
    else {
        beverageTypeCombo.setCompletion(true);
      }
    

    classificationCombo = new JAutoComboBox(getClassificationOptions());
    classificationCombo.setEditable(true);
    classificationCombo.setMaximumRowCount(10);
    classificationCombo.setSelectedItem(null);
    classificationCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        classificationCombo.setCompletion(false);
      }
    else {
        classificationCombo.setCompletion(true);
      }
    

    sourceCombo = new JAutoComboBox(getSourceOptions());
    sourceCombo.setEditable(true);
    sourceCombo.setRenderer(new ContactCellRenderer());
    sourceCombo.setMaximumRowCount(10);
    sourceCombo.setSelectedItem(null);
    sourceCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        sourceCombo.setCompletion(false);
      }
    else {
        sourceCombo.setCompletion(true);
      }
    

    // Matching the date picker's preferred size to the source combo keeps the left column's fields
    // the same height.
    startDateChooser.setPreferredSize(sourceCombo.getPreferredSize());
    
    typeCombo = new JAutoComboBox(getTypeOptions());
    typeCombo.setEditable(true);
    typeCombo.setMaximumRowCount(10);
    typeCombo.setSelectedItem(null);
    typeCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        typeCombo.setCompletion(false);
      }
    else {
        typeCombo.setCompletion(true);
      }
    

    recipeCombo = new JAutoComboBox(getRecipeOptions());
    recipeCombo.setEditable(true);
    recipeCombo.setMaximumRowCount(10);
    recipeCombo.setSelectedItem(null);
    recipeCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        recipeCombo.setCompletion(false);
      }
    else {
        recipeCombo.setCompletion(true);
      }
    

    currencyLabel = new JLabel(Messages.getString("BatchPanel.32") + " (" + Formatters.getInstance().getCurrencySymbol2() + ")");
    
    costButton = new JButton();
    // An alignment of 4 is SwingConstants.RIGHT, so the cost figure lines up at the right like a
    // number.
    costButton.setHorizontalAlignment(4);
    costButton.addActionListener(al);
    // setCost needs the cost button created above, and it shows a formatted zero until a real cost
    // is loaded.
    setCost("0");
    
    sweetnessCombo = new JAutoComboBox(getSweetnessOptions());
    sweetnessCombo.setEditable(true);
    sweetnessCombo.setMaximumRowCount(10);
    sweetnessCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
    sweetnessCombo.setSelectedItem(null);
    sweetnessCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        sweetnessCombo.setCompletion(false);
      }
    else {
        sweetnessCombo.setCompletion(true);
      }
    



    

    carbonationCombo = new JAutoComboBox(getCarbonationOptions());
    carbonationCombo.setEditable(true);
    carbonationCombo.setMaximumRowCount(5);
    carbonationCombo.setSelectedItem(null);
    carbonationCombo.setStrict(false);

    if (this.amphora.getMode().equals("edit")) {
        carbonationCombo.setCompletion(false);
      }
    else {
        carbonationCombo.setCompletion(true);
      }


    activeCheckBox = new JCheckBox();
    activeCheckBox.setToolTipText("Set Batch as Active/Inactive");
    
    quantityModel = new SpinnerNumberModel(Double.valueOf(0.0D), Double.valueOf(0.0D), Double.valueOf(Double.POSITIVE_INFINITY), Double.valueOf(1.0D));
    
    volumeSpinner = new JSpinner(quantityModel);
    // Must run after volumeSpinner exists, because setVolume writes straight into it.
    setVolume(batchSize);
    ((JSpinner.DefaultEditor)volumeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
    

    contactButton = new JButton("", Icons.getInstance().getContact());
    contactButton.addActionListener(al);
    contactButton.setToolTipText(Messages.getString("Dialog.Contact"));
    


    notesArea = new JTextArea(10, 25);
    notesArea.setLineWrap(true);
    notesArea.setWrapStyleWord(true);
    // Policies 22 and 30 are ScrollPaneConstants for an always-visible vertical bar and a
    // horizontal bar only as needed; with line wrap on, the horizontal bar rarely appears.
    JScrollPane noteScroller = new JScrollPane(notesArea, 22, 30);
    notesArea.addMouseListener(mouseHandler);

      //Left JPanel
    FormLayout leftLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
    // Columns are label, gap, field, gap and a narrow fifth column used only by the contact
    // button. Content sits on odd rows, with 3dlu spacer rows between them.
    PanelBuilder leftBuilder = new PanelBuilder(leftLayout);
    leftBuilder.border(Borders.TABBED_DIALOG);
    CellConstraints cc = new CellConstraints();
    
    // The section separator spans columns 1 to 3, the label and field columns plus the gap between
    // them.
    leftBuilder.addSeparator(Messages.getString("BatchPanel.21"), cc.xyw(1, 1, 3));
    leftBuilder.addLabel(Messages.getString("BatchPanel.22"), cc.xy(1, 3));
    leftBuilder.add(batchNameField, cc.xyw(3, 3, 1));
    
    leftBuilder.addLabel(Messages.getString("BatchPanel.23"), cc.xy(1, 5));
    leftBuilder.add(referenceField, cc.xyw(3, 5, 1));
    
    leftBuilder.addLabel(Messages.getString("Dialog.Start"), cc.xy(1, 7));
    leftBuilder.add(startDateChooser, cc.xyw(3, 7, 1));
    
    leftBuilder.addLabel(Messages.getString("BatchPanel.25"), cc.xy(1, 9));
    leftBuilder.add(vintageSpinner, cc.xyw(3, 9, 1));
    
    // The volume label appends the abbreviated unit taken from the batchSizeUnits option, so the
    // displayed unit follows the stored setting.
    leftBuilder.addLabel(Messages.getString("BatchPanel.26") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", cc.xy(1, 11));
    
    leftBuilder.add(volumeSpinner, cc.xyw(3, 11, 1));
    
    leftBuilder.addLabel(Messages.getString("BatchPanel.30"), cc.xy(1, 13));
    leftBuilder.add(sourceCombo, cc.xyw(3, 13, 1));
    leftBuilder.add(contactButton, cc.xyw(5, 13, 1));
    
    leftBuilder.addLabel("Recipe Name", cc.xy(1, 15));
    leftBuilder.add(recipeCombo, cc.xyw(3, 15, 1));
    
    leftBuilder.add(currencyLabel, cc.xy(1, 17));
    leftBuilder.add(costButton, cc.xyw(3, 17, 1));
    
    leftBuilder.addLabel("Active", cc.xy(1, 19));
    leftBuilder.add(activeCheckBox, cc.xyw(3, 19, 1));

        //Right Panel
    FormLayout rightLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,10dlu", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
    // Same label, gap and field pattern as the left form, with a 10dlu fourth column acting as a
    // right margin instead of a button column.
    PanelBuilder rightBuilder = new PanelBuilder(rightLayout);
    rightBuilder.border(Borders.TABBED_DIALOG);
    CellConstraints rightConstraints = new CellConstraints();
    
    rightBuilder.addSeparator(Messages.getString("BatchPanel.37"), rightConstraints.xyw(1, 1, 3));
    
    rightBuilder.addLabel("Beverage Type", rightConstraints.xy(1, 3));
    rightBuilder.add(beverageTypeCombo, rightConstraints.xyw(3, 3, 1));
    
    rightBuilder.addLabel(Messages.getString("BatchPanel.38"), rightConstraints.xy(1, 5));
    rightBuilder.add(brandCombo, rightConstraints.xyw(3, 5, 1));
    
    rightBuilder.addLabel(Messages.getString("BatchPanel.39"), rightConstraints.xy(1, 7));
    rightBuilder.add(colourCombo, rightConstraints.xyw(3, 7, 1));
    
    rightBuilder.addLabel(Messages.getString("BatchPanel.40"), rightConstraints.xy(1, 9));
    rightBuilder.add(sweetnessCombo, rightConstraints.xyw(3, 9, 1));
    
    rightBuilder.addLabel(Messages.getString("BatchPanel.41"), rightConstraints.xy(1, 11));
    rightBuilder.add(carbonationCombo, rightConstraints.xyw(3, 11, 1));
    
    rightBuilder.addLabel(Messages.getString("BatchPanel.42"), rightConstraints.xy(1, 13));
    rightBuilder.add(typeCombo, rightConstraints.xyw(3, 13, 1));
    
    rightBuilder.addLabel("Classification", rightConstraints.xy(1, 15));
    rightBuilder.add(classificationCombo, rightConstraints.xyw(3, 15, 1));

	  //Combine the Left and Right JPanels
    generalPanel = new JPanel(new BorderLayout());
    // The left and right forms keep their preferred widths at the West and East edges of the
    // General tab.
    generalPanel.add(leftBuilder.getPanel(), "West");
    generalPanel.add(rightBuilder.getPanel(), "East");
    notePanel.add(noteScroller, "Center");

        //Add to the Tabbed Pane
    tabbedPane.addTab(Messages.getString("Dialog.General"), generalPanel);
    // Tab order fixes the indexes: 0 is General and 1 is Note. The mnemonics below and setTab both
    // rely on these indexes.
    tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);

        //Set Tab Mnemonics
    tabbedPane.setMnemonicAt(0, 71);
    // Key codes 71 and 78 are KeyEvent.VK_G and KeyEvent.VK_N.
    tabbedPane.setMnemonicAt(1, 78);
    
    add(tabbedPane);
  }
  


  /**
   * Returns the current moment, or the same moment one year later once the current month has
   * reached the configured vintage start month.
   */
  public final Date getVintageStart()
  {
    Date d = null;
    String vintageStart = OptionsCache.getOptions().get("vintageStart").toString();
    Calendar c = Calendar.getInstance();
    // Once the configured vintage start month is reached, default to next year's vintage
    if ((!vintageStart.equals("Not Specified")) && (!vintageStart.equals("")) && (vintageStart != null) && (c.get(2) >= Integer.parseInt(vintageStart)))
    {
      // Calendar field 1 is YEAR; roll adds one to the year without touching month, day or time.
      c.roll(1, 1);
      d = c.getTime();
    }
    else
    {
      d = c.getTime();
    }
    return d;
  }
  



  /**
   * Every option method below follows the same pattern: start with built-in choices, then append
   * each distinct non-null, non-empty database value not already in the list. Built-ins therefore
   * come first, and database values follow in result order.
   */
  public final Object[] getTypeOptions()
  {
    String[] dbmust_types = { "Bulk Wine", Messages.getString("BatchPanel.5"), Messages.getString("BatchPanel.6"), Messages.getString("BatchPanel.7"), Messages.getString("BatchPanel.8"), Messages.getString("BatchPanel.9"), Messages.getString("BatchPanel.11"), Messages.getString("BatchPanel.10"), "Honey" };
    




    ArrayList typesAL = new ArrayList();
    for (int x = 0; x < dbmust_types.length; x++) {
      typesAL.add(dbmust_types[x]);
    }
    // If the query or iteration fails, the exception is printed and the list built so far is
    // returned, so the combo still gets at least the built-in choices.
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT MUST_TYPE FROM BATCH");
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((!typesAL.contains(tempStr)) && (tempStr != null) && (!tempStr.equals(""))) {
            typesAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      // The result set is closed whether iteration finished or failed; a failure while closing is
      // only printed.
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return typesAL.toArray();
  }
  


  public final Object[] getCarbonationOptions()
  {
    // Two localized labels plus two fixed sparkling variants; stored values outside these are
    // appended by the loop below.
    String[] dbcarbonationTypes = { Messages.getString("BatchPanel.17"), Messages.getString("BatchPanel.18"), "Sparkling - Artificial", "Sparkling - Natural" };
    




    ArrayList carbonationsAL = new ArrayList();
    for (int x = 0; x < dbcarbonationTypes.length; x++) {
      carbonationsAL.add(dbcarbonationTypes[x]);
    }
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT CARBONATION FROM BATCH");
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((!carbonationsAL.contains(tempStr)) && (tempStr != null) && (!tempStr.equals(""))) {
            carbonationsAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return carbonationsAL.toArray();
  }
  


  public final Object[] getSweetnessOptions()
  {
    String[] dbsweeptypes = { Messages.getString("BatchPanel.13"), Messages.getString("BatchPanel.14"), Messages.getString("BatchPanel.15"), Messages.getString("BatchPanel.16") };
    


    ArrayList sweepAL = new ArrayList();
    for (int x = 0; x < dbsweeptypes.length; x++) {
      sweepAL.add(dbsweeptypes[x]);
    }
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT SWEETNESS FROM BATCH");
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((!sweepAL.contains(tempStr)) && (tempStr != null) && (!tempStr.equals(""))) {
            sweepAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return sweepAL.toArray();
  }
  


  public final Object[] getColourOptions()
  {
    String[] dbcolours = { Messages.getString("BatchPanel.2"), Messages.getString("BatchPanel.3"), Messages.getString("BatchPanel.4") };
    




    ArrayList coloursAL = new ArrayList();
    for (int x = 0; x < dbcolours.length; x++) {
      coloursAL.add(dbcolours[x]);
    }
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT COLOUR FROM BATCH");
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((!coloursAL.contains(tempStr)) && (tempStr != null) && (!tempStr.equals(""))) {
            coloursAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return coloursAL.toArray();
  }
  


  public final Object[] getBeverageTypeOptions()
  {
    // These four beverage names are fixed English text, not looked up through Messages.
    String[] dbtypes = { "Wine", "Beer", "Mead", "Cider" };
    





    ArrayList typesAL = new ArrayList();
    for (int x = 0; x < dbtypes.length; x++) {
      typesAL.add(dbtypes[x]);
    }
    ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT BEVERAGE_TYPE FROM BATCH");
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((!typesAL.contains(tempStr)) && (tempStr != null) && (!tempStr.equals(""))) {
            typesAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return typesAL.toArray();
  }
  


  /**
   * Hides or shows the cost button together with its currency label, so the label never stands
   * alone.
   */
  public final void setCostVisible(boolean status)
  {
    costButton.setVisible(status);
    currencyLabel.setVisible(status);
  }
  
  public final String getBatchName()
  {
    // Trims the text and doubles each single quote, the escaping used for SQL string literals;
    // most getters below do the same.
    return batchNameField.getText().trim().replaceAll("'", "''");
  }
  
  public final double getVolume()
  {
    // Goes through the spinner value's string form; the model holds Doubles, so this yields the
    // spinner's current number.
    return Double.parseDouble(volumeSpinner.getValue().toString());
  }
  
  /**
   * Returns an empty string when nothing is selected; otherwise it reads the editor's text, which
   * may be typed text that is not in the list. The editor must be a JAutoTextField, or the cast
   * fails.
   */
  public final String getCarbonation()
  {
    JAutoTextField tf;
    if (carbonationCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)carbonationCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    // Unlike most getters, the carbonation text is not trimmed before escaping.
    return tf.getText().replaceAll("'", "''");
  }
  
  public final String getColour()
  {
    JAutoTextField tf;
    if (colourCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)colourCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getBeverageType()
  {
    JAutoTextField tf;
    if (beverageTypeCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)beverageTypeCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getClassification()
  {
    JAutoTextField tf;
    if (classificationCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)classificationCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final double getCost()
  {
    double d = 0.0D;
    try
    {
      // Parses the button text with the default locale's number format; if parsing fails, the
      // error is printed and 0 is returned.
      d = NumberFormat.getNumberInstance(Locale.getDefault()).parse(costButton.getText()).doubleValue();
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    return d;
  }
  
  /**
   * Exposes the field itself so callers can act on the component directly, for example to focus it
   * or add listeners.
   */
  public final JTextField getBatchNameField()
  {
    return batchNameField;
  }
  
  public final String getMustType()
  {
    JAutoTextField tf;
    if (typeCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)typeCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getNotes()
  {
    // Notes keep their leading and trailing whitespace; only quotes are doubled.
    return notesArea.getText().replaceAll("'", "''"); }
  
  public final String getReference() {
    return referenceField.getText().trim().replaceAll("'", "''");
  }
  
  public final String getRecipe()
  {
    JAutoTextField tf;
    if (recipeCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)recipeCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getSource()
  {
    JAutoTextField tf;
    if (sourceCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)sourceCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getStartDate()
  {
    Date start = startDateChooser.getDate();
    // Stored dates use getDateFormat, which can differ from the custom format the date picker
    // displays.
    return Formatters.getInstance().getDateFormat().format(start);
  }
  


  public final String getSweetness()
  {
    JAutoTextField tf;
    

    if (sweetnessCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)sweetnessCombo.getEditor().getEditorComponent();
    } else
      return "";
    // Like carbonation, sweetness text is escaped but not trimmed.
    return tf.getText().replaceAll("'", "''");
  }
  


  public final String getBrand()
  {
    JAutoTextField tf;
    if (brandCombo.getSelectedItem() != null) {
      tf = (JAutoTextField)brandCombo.getEditor().getEditorComponent();
    } else {
      return ""; }
    return tf.getText().trim().replaceAll("'", "''");
  }
  
  public final String getVintage()
  {
    Date vintage = (Date)vintageSpinner.getValue();
    // Only the year of the spinner's date is returned, formatted with the same year pattern the
    // spinner displays.
    return Formatters.getInstance().getYearFormat().format(vintage);
  }
  
  /**
   * Recipe names come only from the RECIPE table, sorted by the query; there are no built-in
   * entries, and empty names are skipped.
   */
  public final Object[] getRecipeOptions()
  {
    query = "SELECT NAME FROM RECIPE ORDER BY NAME;";
    ResultSet rs = Database.getInstance().executeQuery(query);
    ArrayList recipesAL = new ArrayList();
    try
    {
      try
      {
        while (rs.next())
        {
          if (!rs.getString(1).equals("")) {
            recipesAL.add(rs.getString(1));
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return recipesAL.toArray();
  }
  
  public final Object[] getClassificationOptions()
  {
    // Classification and source lists have no built-in defaults; they hold only distinct non-empty
    // stored values, in the database's sort order.
    query = "SELECT DISTINCT BEVERAGE_CLASS FROM BATCH ORDER BY BEVERAGE_CLASS;";
    ResultSet rs = Database.getInstance().executeQuery(query);
    ArrayList classesAL = new ArrayList();
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((tempStr != null) && (!tempStr.equals(""))) {
            classesAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return classesAL.toArray();
  }
  
  public final Object[] getSourceOptions()
  {
    query = "SELECT DISTINCT SOURCE FROM BATCH ORDER BY SOURCE;";
    ResultSet rs = Database.getInstance().executeQuery(query);
    ArrayList sourcesAL = new ArrayList();
    try
    {
      try
      {
        while (rs.next())
        {
          String tempStr = rs.getString(1);
          if ((tempStr != null) && (!tempStr.equals(""))) {
            sourcesAL.add(tempStr);
          }
        }
      }
      catch (SQLException sqle)
      {
        sqle.printStackTrace();
      }
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
    }
    return sourcesAL.toArray();
  }
  
  public final void setBatchName(String n) {
    batchNameField.setText(n);
  }
  
  public final void setVolume(String vol) {
    // Expects a plain numeric string; Double.valueOf throws NumberFormatException on anything
    // else, and the constructor relies on this to load the batchSize option.
    volumeSpinner.setValue(Double.valueOf(vol));
  }
  
  public final void setCarbonation(String c) {
    carbonationCombo.setSelectedItem(c);
  }
  
  public final void setColour(String c) {
    colourCombo.setSelectedItem(c);
  }
  
  public final void setActive(boolean active)
  {
    activeCheckBox.setSelected(active);
  }
  
  public final boolean isActive() {
    return activeCheckBox.isSelected();
  }
  
  public final void setBeverageType(String t) {
    beverageTypeCombo.setSelectedItem(t);
  }
  
  public final void setClassification(String c) {
    classificationCombo.setSelectedItem(c);
  }
  
  /**
   * Takes a plain decimal string, parses it and shows it in the quantity format; for example
   * "12.5" is displayed according to that format's decimal settings. getCost later parses this
   * display text back.
   */
  public final void setCost(String c) {
    DecimalFormat mmDf = Formatters.getInstance().getQuantityFormat();
    double doubleCost = Double.parseDouble(c);
    c = mmDf.format(doubleCost);
    costButton.setText(c);
  }
  
  public final void setMustType(String m) {
    typeCombo.setSelectedItem(m);
  }
  
  public final void setNotes(String n) {
    notesArea.setText(n);
  }
  
  public final void setReference(String r) {
    referenceField.setText(r);
  }
  
  public final void setRecipe(String r) {
    recipeCombo.setSelectedItem(r);
  }
  
  /**
   * Sets the raw text, so quotes should already be unescaped, as the contact handler does before
   * calling this.
   */
  public final void setSource(String src) {
    sourceCombo.setSelectedItem(src);
  }
  
  public final void setStartDate(Date d) {
    try {
      // Any exception from the date picker is printed and swallowed, leaving the previous date in
      // place.
      startDateChooser.setDate(d);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public final void setSweetness(String sw) {
    sweetnessCombo.setSelectedItem(sw);
  }
  
  /**
   * Index 0 selects the General tab and 1 the Note tab, following the addTab order in the
   * constructor.
   */
  public final void setTab(int tabIndex) {
    tabbedPane.setSelectedIndex(tabIndex);
  }
  
  public final void setBrand(String n)
  {
    brandCombo.setSelectedItem(n);
  }
  
  /**
   * An empty string leaves the spinner unchanged. A numeric year replaces only the YEAR field of
   * today's date, keeping the current month, day and time, and non-numeric text throws
   * NumberFormatException.
   */
  public final void setVintage(String vintage) {
    if (!vintage.equals(""))
    {
      int yr = Integer.parseInt(vintage);
      Calendar c = Calendar.getInstance();
      c.set(1, yr);
      Date d = c.getTime();
      vintageSpinner.setValue(d);
    }
  }
}
