/*
 * Builds a tabbed form for entering or editing one batch, with a General tab of text fields,
 * spinners and auto-completing combo boxes, a Notes tab and, in edit mode only, a Recipe tab. Each
 * combo box is filled while the panel is built, either from a fixed list followed by distinct
 * values already in BATCH, or from BATCH values alone. Every text getter doubles single quotes so
 * the result can go inside a quoted SQL literal, and the setters fill the controls from stored
 * values. One shared listener opens the contact dialog for the source and customer buttons and
 * loads recipe text when a recipe name is chosen. getBeverageTypes must run before the beverage
 * type box is preselected, because it sets lastBeverageType.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

class BatchPanel extends FormPanel
{
    /**
     * Owner window: it supplies the contact dialog, is the parent for error messages, and decides
     * through getMode() whether the Recipe tab is added.
     */
    private Amphora amphora;

    private AutoCompletionComboBox mustTypeBox;
    private AutoCompletionComboBox colourBox;
    private AutoCompletionComboBox sweetnessBox;
    private AutoCompletionComboBox carbonationBox;
    private AutoCompletionComboBox sourceBox;
    private AutoCompletionComboBox varietyBox;
    private AutoCompletionComboBox beverageTypeBox;
    private AutoCompletionComboBox beverageClassBox;
    private AutoCompletionComboBox customerBox;
    private AutoCompletionComboBox recipeBox;

    private DatePicker2 startDatePicker;

    /**
     * Holds the most recent SQL text; each list-loading method overwrites it before running its
     * query.
     */
    private String query;

    private SpinnerNumberModel batchSizeModel;

    private JideTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JPanel notePanel;
    private JPanel recipePanel;
    private JTextField nameField;
    private JTextField codeField;
    private JTextArea notesArea;
    private JTextArea recipeArea;
    private JSpinner batchSizeSpinner;
    private JSpinner vintageSpinner;
    private JButton sourceButton;
    private JButton customerButton;
    private JCheckBox activeBox;
    /**
     * Set by getBeverageTypes only when BATCH yields exactly one distinct non-null type; the
     * constructor reads it right after that call to choose the initial selection.
     */
    private String lastBeverageType = "";

    public BatchPanel(Amphora amphora)
    {
        this.amphora = amphora;

        startDatePicker = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());

        // One listener serves sourceButton, customerButton and recipeBox and tells them apart by
        // the event source.
        final ActionListener listener = new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if(e.getSource() == sourceButton)
                {
                    final String source = getSource();

                    // getSource already doubled any quotes; any doubled pair in the returned name
                    // is collapsed back, e.g. x''y becomes x'y, so the box shows plain text and
                    // getSource can escape it again later.
                    final String sourceName = amphora.showContactDialog(source, BatchPanel.this).replaceAll("''", "'");

                    setSource(sourceName);
                }
                else if(e.getSource() == customerButton)
                {
                    final String customer = getCustomer();

                    final String customerName = amphora.showContactDialog(customer, BatchPanel.this).replaceAll("''", "'");

                    setCustomer(customerName);
                }
                else if(e.getSource() == recipeBox)
                {
                    // An empty recipe name skips the query and leaves the recipe area as it is.
                    if(!getRecipeName().equals(""))
                    {
                        // getRecipeName doubles quotes, so the name fits inside the quoted
                        // literal. Only the first matching row is used, and no match clears the
                        // recipe area.
                        final ResultSet rsRecipes = Database.getInstance().executeQuery("SELECT RECIPE FROM RECIPE WHERE NAME='" +
                            getRecipeName() + "'");

                        try
                        {
                            if(rsRecipes.next())
                            {
                                setRecipe(rsRecipes.getString(1));
                            }
                            else
                            {
                                setRecipe("");
                            }
                        }
                        catch(SQLException sqle)
                        {
                            Messages.showError(amphora, sqle.getMessage());
                        }
                        finally
                        {
                            try
                            {
                                rsRecipes.close();
                            }
                            catch(SQLException sqle)
                            {
                                sqle.printStackTrace();
                            }
                        }
                    }
                }
            }
        };

        // The default size is read now but applied only after the spinner exists; setBatchSize
        // parses it with Double.valueOf, so the option must be numeric text.
        final String batchSize = OptionsCache.getOptions().get("batchSize").toString();

        // The date model has no bounds and steps by Calendar.YEAR, so the arrows change only the
        // year, and the editor shows just the year pattern.
        vintageSpinner = new JSpinner(new SpinnerDateModel(defaultVintage(), null, null, Calendar.YEAR));
        vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
        ((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);

        notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        recipePanel = new JPanel(new BorderLayout());
        recipePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        nameField = new JTextField(15);
        nameField.setBackground(new Color(0xffffcc));
        nameField.addMouseListener(mouseHandler);

        codeField = new JTextField();
        codeField.addMouseListener(mouseHandler);

        colourBox = new AutoCompletionComboBox(getColours());
        colourBox.setEditable(true);
        colourBox.setMaximumRowCount(5);
        // Clearing the selection makes the box start blank instead of showing its first entry.
        colourBox.setSelectedItem(null);
        // Non-strict mode lets the user type values that are not yet in the list; the same pair of
        // calls is used for every box below.
        colourBox.setStrict(false);
        colourBox.setStrictCompletion(false);
        colourBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // getBeverageTypes sets lastBeverageType as a side effect, so this box must be built
        // before the preselection check below reads that field.
        beverageTypeBox = new AutoCompletionComboBox(getBeverageTypes());
        beverageTypeBox.setEditable(true);
        beverageTypeBox.setMaximumRowCount(5);
        beverageTypeBox.setStrict(false);
        beverageTypeBox.setStrictCompletion(false);
        beverageTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        // Preselect the beverage type when the database holds exactly one
        if(!lastBeverageType.equals(""))
        {
            beverageTypeBox.setSelectedItem(lastBeverageType);
        }
        else
        {
            beverageTypeBox.setSelectedItem(null);
        }

        beverageClassBox = new AutoCompletionComboBox(getBeverageClasses());
        beverageClassBox.setEditable(true);
        beverageClassBox.setMaximumRowCount(10);
        beverageClassBox.setSelectedItem(null);
        beverageClassBox.setStrict(false);
        beverageClassBox.setStrictCompletion(false);
        beverageClassBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        sourceBox = new AutoCompletionComboBox(getSources());
        sourceBox.setEditable(true);
        sourceBox.setRenderer(new GrowerRenderer());
        sourceBox.setMaximumRowCount(10);
        sourceBox.setSelectedItem(null);
        sourceBox.setStrict(false);
        sourceBox.setStrictCompletion(false);
        sourceBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        customerBox = new AutoCompletionComboBox(getCustomers());
        customerBox.setEditable(true);
        customerBox.setRenderer(new GrowerRenderer());
        customerBox.setMaximumRowCount(10);
        customerBox.setSelectedItem(null);
        customerBox.setStrict(false);
        customerBox.setStrictCompletion(false);
        customerBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        varietyBox = new AutoCompletionComboBox(getVarieties());
        varietyBox.setEditable(true);
        varietyBox.setMaximumRowCount(10);
        varietyBox.setSelectedItem(null);
        varietyBox.setStrict(false);
        varietyBox.setStrictCompletion(false);
        varietyBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        mustTypeBox = new AutoCompletionComboBox(getMustTypes());
        mustTypeBox.setEditable(true);
        mustTypeBox.setMaximumRowCount(10);
        mustTypeBox.setSelectedItem(null);
        mustTypeBox.setStrict(false);
        mustTypeBox.setStrictCompletion(false);
        mustTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        recipeBox = new AutoCompletionComboBox(getRecipes());
        recipeBox.setEditable(true);
        recipeBox.setMaximumRowCount(10);
        // The selection is cleared before the listener is attached, so building the panel does not
        // run a recipe query.
        recipeBox.setSelectedItem(null);
        recipeBox.setStrict(false);
        recipeBox.setStrictCompletion(false);
        // On a JComboBox, setSelectedItem fires an action event, so both user choices and
        // setRecipeName calls reach the listener and can replace the recipe text.
        recipeBox.addActionListener(listener);
        recipeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        sweetnessBox = new AutoCompletionComboBox(getSweetnesses());
        sweetnessBox.setEditable(true);
        sweetnessBox.setMaximumRowCount(10);
        sweetnessBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
        sweetnessBox.setSelectedItem(null);
        sweetnessBox.setStrict(false);
        sweetnessBox.setStrictCompletion(false);
        sweetnessBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        carbonationBox = new AutoCompletionComboBox(getCarbonations());
        carbonationBox.setEditable(true);
        carbonationBox.setMaximumRowCount(5);
        carbonationBox.setSelectedItem(null);
        carbonationBox.setStrict(false);
        carbonationBox.setStrictCompletion(false);
        carbonationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);

        activeBox = new JCheckBox();
        activeBox.setToolTipText("Set Batch as Active/Inactive");

        // Starts at 0.0 with minimum 0.0, no upper limit, and a step of 1 for the arrows.
        batchSizeModel = new SpinnerNumberModel(0.0d, 0.0d, Double.POSITIVE_INFINITY, 1);

        batchSizeSpinner = new JSpinner(batchSizeModel);

        setBatchSize(batchSize);

        ((JSpinner.DefaultEditor)batchSizeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

        sourceButton = new JButton("", Icons.getInstance().getContactEdit());
        sourceButton.addActionListener(listener);
        sourceButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

        customerButton = new JButton("", Icons.getInstance().getContactEdit());
        customerButton.addActionListener(listener);
        customerButton.setToolTipText(MessageBundle.lookup("Dialog.Contact"));

        notesArea = new JTextArea(10, 25);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);

        // Adds JIDE type-to-search support to the notes text.
        SearchableUtils.installSearchable(notesArea);

        final JScrollPane scrollPane = new JScrollPane(notesArea, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        notesArea.addMouseListener(mouseHandler);

        recipeArea = new JTextArea(10, 25);
        recipeArea.setLineWrap(true);
        recipeArea.setWrapStyleWord(true);

        SearchableUtils.installSearchable(recipeArea);

        final JScrollPane scrollPane2 = new JScrollPane(recipeArea, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        recipeArea.addMouseListener(mouseHandler);

        // Columns are label, gap, field, gap and a narrow button column; rows alternate a
        // preferred-size row with a 3dlu gap, so components go on odd rows 1 to 19.
        final FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        final PanelBuilder builder = new PanelBuilder(layout);

        builder.border(Borders.TABBED_DIALOG);

        final CellConstraints cc = new CellConstraints();

        builder.addSeparator(MessageBundle.lookup("BatchPanel.21"), cc.xyw(1, 1, 3));
        builder.addLabel(MessageBundle.lookup("BatchPanel.22"), cc.xy(1, 3));
        builder.add(nameField, cc.xyw(3, 3, 1));

        builder.addLabel(MessageBundle.lookup("BatchPanel.23"), cc.xy(1, 5));
        builder.add(codeField, cc.xyw(3, 5, 1));

        builder.addLabel(MessageBundle.lookup("Dialog.Start"), cc.xy(1, 7));
        // The date picker spans the field column and the gap after it, two columns.
        builder.add(startDatePicker, cc.xyw(3, 7, 2));

        builder.addLabel(MessageBundle.lookup("BatchPanel.25"), cc.xy(1, 9));
        builder.add(vintageSpinner, cc.xyw(3, 9, 1));

        // The label ends with the abbreviated unit from the batchSizeUnits option in parentheses.
        builder.addLabel(MessageBundle.lookup("BatchPanel.26") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) +
            ")", cc.xy(1, 11));

        builder.add(batchSizeSpinner, cc.xyw(3, 11, 1));

        builder.addLabel("Recipe Name", cc.xy(1, 13));
        builder.add(recipeBox, cc.xyw(3, 13, 1));

        builder.addLabel(MessageBundle.lookup("BatchPanel.30"), cc.xy(1, 15));
        builder.add(sourceBox, cc.xyw(3, 15, 1));
        builder.add(sourceButton, cc.xyw(5, 15, 1));

        builder.addLabel("Customer", cc.xy(1, 17));
        builder.add(customerBox, cc.xyw(3, 17, 1));
        builder.add(customerButton, cc.xyw(5, 17, 1));

        builder.addLabel("Active", cc.xy(1, 19));
        builder.add(activeBox, cc.xyw(3, 19, 1));

        // The second grid has label, gap, field and a 10dlu right margin, and uses odd rows 1 to
        // 15.
        final FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,10dlu",
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        final PanelBuilder builder2 = new PanelBuilder(layout2);

        builder2.border(Borders.TABBED_DIALOG);

        final CellConstraints cc2 = new CellConstraints();

        builder2.addSeparator(MessageBundle.lookup("BatchPanel.37"), cc2.xyw(1, 1, 3));
        builder2.addLabel("Beverage Type", cc2.xy(1, 3));
        builder2.add(beverageTypeBox, cc2.xyw(3, 3, 1));

        builder2.addLabel(MessageBundle.lookup("BatchPanel.38"), cc2.xy(1, 5));
        builder2.add(varietyBox, cc2.xyw(3, 5, 1));

        builder2.addLabel(MessageBundle.lookup("BatchPanel.39"), cc2.xy(1, 7));
        builder2.add(colourBox, cc2.xyw(3, 7, 1));

        builder2.addLabel(MessageBundle.lookup("BatchPanel.40"), cc2.xy(1, 9));
        builder2.add(sweetnessBox, cc2.xyw(3, 9, 1));

        builder2.addLabel(MessageBundle.lookup("BatchPanel.41"), cc2.xy(1, 11));
        builder2.add(carbonationBox, cc2.xyw(3, 11, 1));

        builder2.addLabel(MessageBundle.lookup("BatchPanel.42"), cc2.xy(1, 13));
        builder2.add(mustTypeBox, cc2.xyw(3, 13, 1));

        builder2.addLabel("Classification", cc2.xy(1, 15));
        builder2.add(beverageClassBox, cc2.xyw(3, 15, 1));

        generalPanel = new JPanel(new BorderLayout());
        // The identity fields sit on the left and the beverage classification fields on the right
        // of the General tab.
        generalPanel.add(builder.getPanel(), BorderLayout.WEST);
        generalPanel.add(builder2.getPanel(), BorderLayout.EAST);

        notePanel.add(scrollPane, BorderLayout.CENTER);
        recipePanel.add(scrollPane2, BorderLayout.CENTER);

        tabbedPane.addTab(MessageBundle.lookup("Dialog.General"), generalPanel);
        tabbedPane.addTab(MessageBundle.lookup("Dialog.Note"), notePanel);

        // The Recipe tab exists only in edit mode, which makes it index 2; setRecipeTabVisible
        // relies on that.
        if(amphora.getMode().equals("edit"))
        tabbedPane.addTab("Recipe", recipePanel);

        add(tabbedPane);
    }

    /**
     * Returns the date the vintage spinner starts on. "Not Specified" or an empty vintageStart
     * option gives today. Otherwise the option is parsed as a month number and compared with
     * Calendar.MONTH, which counts January as 0. For example, with start 8 in month 6 the year
     * stays the same, and in month 8 or later the year is rolled forward by one, leaving the other
     * fields unchanged.
     */
    public final Date defaultVintage()
    {
        final String start = OptionsCache.getOptions().get("vintageStart").toString();

        final Calendar date = Calendar.getInstance();

        if(start.equals("Not Specified") || start.equals("") || start == null)
        {
            return date.getTime();
        }
        else
        {
            final int startMonth = Integer.parseInt(start);

            if(date.get(Calendar.MONTH) < startMonth)
            {
                return date.getTime();
            }
            else
            {
                date.roll(Calendar.YEAR, 1);

                return date.getTime();
            }
        }
    }

    /**
     * Returns the fixed must types first, then each distinct MUST_TYPE from BATCH that is not
     * already listed. Matching uses equals, so values differing only in case become separate
     * entries. Null and empty values are skipped. On an SQL error the trace is printed and the
     * list gathered so far is returned.
     */
    public final Object[] getMustTypes()
    {
        final String[] knownTypes =
        {
            "Bulk Wine", MessageBundle.lookup("BatchPanel.5"),
            MessageBundle.lookup("BatchPanel.6"),
            MessageBundle.lookup("BatchPanel.7"),
            MessageBundle.lookup("BatchPanel.8"),
            MessageBundle.lookup("BatchPanel.9"),
            MessageBundle.lookup("BatchPanel.11"),
            MessageBundle.lookup("BatchPanel.10"),
            "Honey"
        };

        final ArrayList<Object> mustTypes = new ArrayList<Object>();

        for(int i = 0; i < knownTypes.length; i++)
        {
            mustTypes.add(knownTypes[i]);
        }

        query = "SELECT DISTINCT MUST_TYPE FROM BATCH";

        final ResultSet rsMustTypes = Database.getInstance().executeQuery(query);

        String mustType = "";

        try
        {
            while(rsMustTypes.next())
            {
                mustType = rsMustTypes.getString(1);

                if(!mustTypes.contains(mustType) && mustType != null && !mustType.equals(""))
                {
                    mustTypes.add(mustType);
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsMustTypes.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return mustTypes.toArray();
    }

    /**
     * Builds the list the same way as getMustTypes: four fixed carbonation entries, then new
     * non-empty distinct CARBONATION values from BATCH.
     */
    public final Object[] getCarbonations()
    {
        final String[] knownTypes =
        {
            MessageBundle.lookup("BatchPanel.17"),
            MessageBundle.lookup("BatchPanel.18"),
            "Sparkling - Artificial",
            "Sparkling - Natural"
        };

        final ArrayList<Object> carbonations = new ArrayList<Object>();

        for(int i = 0; i < knownTypes.length; i++)
        {
            carbonations.add(knownTypes[i]);
        }

        query = "SELECT DISTINCT CARBONATION FROM BATCH";

        final ResultSet rsCarbonations = Database.getInstance().executeQuery(query);

        String carbonation = "";

        try
        {
            while(rsCarbonations.next())
            {
                carbonation = rsCarbonations.getString(1);

                if(!carbonations.contains(carbonation) && carbonation != null && !carbonation.equals(""))
                {
                    carbonations.add(carbonation);
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsCarbonations.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return carbonations.toArray();
    }

    /**
     * Builds the list the same way as getMustTypes: four fixed sweetness entries, then new
     * non-empty distinct SWEETNESS values from BATCH.
     */
    public final Object[] getSweetnesses()
    {
        final String[] knownTypes =
        {
            MessageBundle.lookup("BatchPanel.13"),
            MessageBundle.lookup("BatchPanel.14"),
            MessageBundle.lookup("BatchPanel.15"),
            MessageBundle.lookup("BatchPanel.16")
        };

        final ArrayList<Object> sweetnesses = new ArrayList<Object>();

        for(int i = 0; i < knownTypes.length; i++)
        {
            sweetnesses.add(knownTypes[i]);
        }

        query = "SELECT DISTINCT SWEETNESS FROM BATCH";

        final ResultSet rsSweetnesses = Database.getInstance().executeQuery(query);

        String sweetness = "";

        try
        {
            while(rsSweetnesses.next())
            {
                sweetness = rsSweetnesses.getString(1);

                if(!sweetnesses.contains(sweetness) && sweetness != null && !sweetness.equals(""))
                {
                    sweetnesses.add(sweetness);
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsSweetnesses.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return sweetnesses.toArray();
    }

    /**
     * Builds the list the same way as getMustTypes: three fixed colours, then new non-empty
     * distinct COLOUR values from BATCH.
     */
    public final Object[] getColours()
    {
        final String[] knownTypes =
        {
            MessageBundle.lookup("BatchPanel.2"),
            MessageBundle.lookup("BatchPanel.3"),
            MessageBundle.lookup("BatchPanel.4")
        };

        final ArrayList<Object> colours = new ArrayList<Object>();

        for(int i = 0; i < knownTypes.length; i++)
        {
            colours.add(knownTypes[i]);
        }

        query = "SELECT DISTINCT COLOUR FROM BATCH";

        final ResultSet rsColours = Database.getInstance().executeQuery(query);

        String colour = "";

        try
        {
            while(rsColours.next())
            {
                colour = rsColours.getString(1);

                if(!colours.contains(colour) && colour != null && !colour.equals(""))
                {
                    colours.add(colour);
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsColours.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return colours.toArray();
    }

    /**
     * Returns the four fixed types followed by new distinct BEVERAGE_TYPE values. recordTotal
     * counts every row, including null or empty ones, and type keeps the last row read. With a
     * single row "Mead", recordTotal is 1 and lastBeverageType becomes "Mead". With rows "Wine"
     * and "Beer" it is left alone, and a single empty row sets it to "", which the constructor
     * treats as no preselection.
     */
    public final Object[] getBeverageTypes()
    {
        final String[] knownTypes =
        {
            "Wine",
            "Beer",
            "Mead",
            "Cider"
        };

        final ArrayList<Object> types = new ArrayList<Object>();

        for(int i = 0; i < knownTypes.length; i++)
        {
            types.add(knownTypes[i]);
        }

        query = "SELECT DISTINCT BEVERAGE_TYPE FROM BATCH";

        final ResultSet rsTypes = Database.getInstance().executeQuery(query);

        String type = "";

        int recordTotal = 0;

        try
        {
            while(rsTypes.next())
            {
                type = rsTypes.getString(1);
                recordTotal++;

                if(!types.contains(type) && type != null && !type.equals(""))
                {
                    types.add(type);
                }
            }

            if(recordTotal == 1 && type != null)
            {
                lastBeverageType = type;
            }
        }
        catch(final SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsTypes.close();
            }
            catch(final SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return types.toArray();
    }

    /**
     * Trims the name and doubles single quotes, e.g. " Old Vine's " becomes "Old Vine''s".
     */
    public final String getBatchName()
    {
        return nameField.getText().trim().replaceAll("'", "''");
    }

    /**
     * Reads the spinner value back through its text form; the value always comes from the
     * Double-based number model.
     */
    public final double getBatchSize()
    {
        return Double.parseDouble(batchSizeSpinner.getValue().toString());
    }

    /**
     * Unlike most getters this one does not trim, so spaces around the selected text are kept;
     * only quotes are doubled, and no selection gives "".
     */
    public final String getCarbonation()
    {
        if(carbonationBox.getSelectedItem() != null)
        {
            return carbonationBox.getSelectedItem().toString().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getColour()
    {
        if(colourBox.getSelectedItem() != null)
        {
            // The selected item is trimmed and its quotes doubled; no selection gives "". The
            // other combo box getters below follow the same pattern.
            return colourBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getBeverageType()
    {
        if(beverageTypeBox.getSelectedItem() != null)
        {
            return beverageTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getBeverageClass()
    {
        if(beverageClassBox.getSelectedItem() != null)
        {
            return beverageClassBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final JTextField getNameField()
    {
        return nameField;
    }

    public final String getMustType()
    {
        if(mustTypeBox.getSelectedItem() != null)
        {
            return mustTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getNotes()
    {
        // Notes keep their surrounding whitespace and line breaks; only single quotes are doubled.
        return notesArea.getText().replaceAll("'", "''");
    }

    public final String getRecipe()
    {
        // Returns the recipe text area, not the recipe name; whitespace is kept and quotes are
        // doubled.
        return recipeArea.getText().replaceAll("'", "''");
    }

    public final String getCode()
    {
        return codeField.getText().trim().replaceAll("'", "''");
    }

    public final String getRecipeName()
    {
        if(recipeBox.getSelectedItem() != null)
        {
            return recipeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getSource()
    {
        if(sourceBox.getSelectedItem() != null)
        {
            return sourceBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getCustomer()
    {
        if(customerBox.getSelectedItem() != null)
        {
            return customerBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getStartDateText()
    {
        final Date newStartDate = startDatePicker.getDate();

        // Uses the plain date format, not the custom format the picker displays.
        return Formatters.getInstance().getDateFormat().format(newStartDate);
    }

    /**
     * Passing true does nothing. Passing false removes index 2, which exists only when the panel
     * was built in edit mode, so this must not be called with false in other modes.
     */
    public final void setRecipeTabVisible(final boolean show)
    {
        if(!show)
        {
            tabbedPane.removeTabAt(2);
        }
    }

    public final String getSweetness()
    {
        if(sweetnessBox.getSelectedItem() != null)
        {
            // Like getCarbonation, the text is not trimmed before quotes are doubled.
            return sweetnessBox.getSelectedItem().toString().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getVariety()
    {
        if(varietyBox.getSelectedItem() != null)
        {
            return varietyBox.getSelectedItem().toString().trim().replaceAll("'", "''");
        }
        else
        {
            return "";
        }
    }

    public final String getVintageText()
    {
        final Date value = (Date)vintageSpinner.getValue();

        // Only the year of the spinner date is formatted, so the month and day carried in the date
        // do not matter.
        return Formatters.getInstance().getYearFormat().format(value);
    }

    /**
     * Has no fixed defaults: only distinct non-empty RECIPE values from BATCH, in the order the
     * database sorts them.
     */
    public final Object[] getRecipes()
    {
        query = "SELECT DISTINCT RECIPE FROM BATCH ORDER BY RECIPE;";

        final ResultSet rsRecipeList = Database.getInstance().executeQuery(query);

        final ArrayList<Object> recipeList = new ArrayList<Object>();

        try
        {
            while(rsRecipeList.next())
            {
                if(rsRecipeList.getString(1) != null && !rsRecipeList.getString(1).equals(""))
                {
                    recipeList.add(rsRecipeList.getString(1));
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsRecipeList.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return recipeList.toArray();
    }

    public final Object[] getBeverageClasses()
    {
        // Has no fixed defaults: only distinct non-empty BEVERAGE_CLASS values from BATCH, sorted
        // by the query.
        query = "SELECT DISTINCT BEVERAGE_CLASS FROM BATCH ORDER BY BEVERAGE_CLASS;";

        final ResultSet rsSourceList = Database.getInstance().executeQuery(query);

        final ArrayList<Object> beverageClassList = new ArrayList<Object>();

        try
        {
            while(rsSourceList.next())
            {
                if(rsSourceList.getString(1) != null && !rsSourceList.getString(1).equals(""))
                {
                    beverageClassList.add(rsSourceList.getString(1));
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsSourceList.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return beverageClassList.toArray();
    }

    public final Object[] getSources()
    {
        // Distinct non-empty SOURCE values from BATCH, sorted by the query; the same loop is used
        // for customers and varieties below.
        query = "SELECT DISTINCT SOURCE FROM BATCH ORDER BY SOURCE;";

        final ResultSet rsSourceList = Database.getInstance().executeQuery(query);

        final ArrayList<Object> sourceList = new ArrayList<Object>();

        try
        {
            while(rsSourceList.next())
            {
                if(rsSourceList.getString(1) != null && !rsSourceList.getString(1).equals(""))
                {
                    sourceList.add(rsSourceList.getString(1));
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsSourceList.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return sourceList.toArray();
    }

    public final Object[] getCustomers()
    {
        query = "SELECT DISTINCT CUSTOMER FROM BATCH ORDER BY CUSTOMER;";

        final ResultSet rsCustomerList = Database.getInstance().executeQuery(query);

        final ArrayList<Object> customerList = new ArrayList<Object>();

        try
        {
            while(rsCustomerList.next())
            {
                if(rsCustomerList.getString(1) != null && !rsCustomerList.getString(1).equals(""))
                {
                    customerList.add(rsCustomerList.getString(1));
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsCustomerList.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return customerList.toArray();
    }

    public final Object[] getVarieties()
    {
        query = "SELECT DISTINCT VARIETY FROM BATCH ORDER BY VARIETY;";

        final ResultSet rsVarietyList = Database.getInstance().executeQuery(query);

        final ArrayList<Object> varietyList = new ArrayList<Object>();

        try
        {
            while(rsVarietyList.next())
            {
                if(rsVarietyList.getString(1) != null && !rsVarietyList.getString(1).equals(""))
                {
                    varietyList.add(rsVarietyList.getString(1));
                }
            }
        }
        catch(SQLException sqle)
        {
            sqle.printStackTrace();
        }
        finally
        {
            try
            {
                rsVarietyList.close();
            }
            catch(SQLException sqle)
            {
                sqle.printStackTrace();
            }
        }

        return varietyList.toArray();
    }

    public final void setBatchName(final String s)
    {
        nameField.setText(s);
    }

    public final void setBatchSize(final String s)
    {
        // The string must parse as a double; otherwise Double.valueOf throws NumberFormatException
        // and the spinner keeps its old value.
        batchSizeSpinner.setValue(Double.valueOf(s));
    }

    public final void setCarbonation(final String s)
    {
        carbonationBox.setSelectedItem(s);
    }

    public final void setColour(final String s)
    {
        colourBox.setSelectedItem(s);
    }

    public final void setBeverageType(final String s)
    {
        beverageTypeBox.setSelectedItem(s);
    }

    public final void setBeverageClass(final String s)
    {
        beverageClassBox.setSelectedItem(s);
    }

    public final void setMustType(final String s)
    {
        mustTypeBox.setSelectedItem(s);
    }

    public final void setNotes(final String s)
    {
        notesArea.setText(s);
    }

    public final void setRecipe(final String s)
    {
        recipeArea.setText(s);
    }

    public final void setCode(final String s)
    {
        codeField.setText(s);
    }

    public final void setRecipeName(final String s)
    {
        // This fires the recipe listener, which may reload the recipe text from the database; to
        // keep a given text, call setRecipe after this.
        recipeBox.setSelectedItem(s);
    }

    public final void setSource(final String s)
    {
        sourceBox.setSelectedItem(s);
    }

    public final void setCustomer(final String s)
    {
        customerBox.setSelectedItem(s);
    }

    public final void setSweetness(final String s)
    {
        sweetnessBox.setSelectedItem(s);
    }

    public final void setVariety(final String s)
    {
        varietyBox.setSelectedItem(s);
    }

    public final void setVintage(final String s)
    {
        // An empty string leaves the spinner at its current vintage. Otherwise the text must be a
        // whole number year, and the other calendar fields come from the current time.
        if(!s.equals(""))
        {
            final int year = Integer.parseInt(s);

            final Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.YEAR, year);

            final Date d = calendar.getTime();

            vintageSpinner.setValue(d);
        }
    }

    public final void setStartDate(final Date d)
    {
        // If the picker rejects the date, the trace is printed and the previous date stays.
        try
        {
            startDatePicker.setDate(d);
        }
        catch(final Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void setSelectedTab(final int index)
    {
        tabbedPane.setSelectedIndex(index);
    }

    public final void setActive(final boolean active)
    {
        activeBox.setSelected(active);
    }

    /**
     * Returns 1 for checked and 0 for unchecked, matching the ACTIVE column that BatchCellRenderer
     * reads as inactive when it is 0.
     */
    public final int getActive()
    {
        if(activeBox.isSelected())
        return 1;
        else
        return 0;
    }
}
