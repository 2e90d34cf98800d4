/*
 * Builds a two-tab Swing form for entering a vineyard spray record and reads and writes its values
 * for the code that owns it. The constructor fills most combo boxes from database queries. One
 * shared ActionListener chains the lookups: choosing a vineyard reloads its blocks, choosing a
 * block looks up its variety and latest growth stage, choosing a chemical fills type, rate, unit,
 * count and restriction, and the select button opens a multi-block chooser. Getters return trimmed
 * editor text with single quotes doubled, and setters push values into the widgets, which can fire
 * the same lookups. Autocompletion is switched off when the owning application's mode is "edit".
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

class ContainerTree extends FormPanel
{
	private JAutoComboBox vineyardBox;
	private JAutoComboBox blockBox;
	private JAutoComboBox varietyBox;
	private JAutoComboBox growthStageBox;
	private JAutoComboBox restrictionGrowthBox;
	private JAutoComboBox targetBox;
	private JAutoComboBox chemicalBox;
	private JAutoComboBox typeBox;
	private JAutoComboBox volumeUnitBox; 
	private JAutoComboBox areaUnitBox;
	private JAutoComboBox lengthUnitBox;
	private CustomDatePicker dateField;
	/**
	 * Set and returned only through setSelectedName and getSelectedName; nothing else in this
	 * class reads it.
	 */
	private String selectedName;
	private SpinnerDateModel startTimeModel;
	private SpinnerDateModel endTimeModel;
	private SpinnerNumberModel volumeModel;
	private SpinnerNumberModel rateModel;
	private SpinnerNumberModel lengthModel;
	private SpinnerNumberModel countModel;
	private SpinnerNumberModel areaModel;
	private JTextField inputField;
	private JTextArea notesArea;
	private JSpinner volumeSpinner;
	private JSpinner rateSpinner;
	private JSpinner lengthSpinner;
	private JSpinner areaSpinner;
	private JSpinner countSpinner;
	private JSpinner vintageSpinner;
	/**
	 * Holds the text of the most recent SQL query built by the search listener, overwritten on
	 * each lookup.
	 */
	private String lastQuery;
	private JSpinner startTimeSpinner;
	private JSpinner endTimeSpinner;
	/**
	 * Cached copies of the time spinner values, set in the constructor and refreshed each time
	 * getStartTime or getEndTime is called.
	 */
	private Date startTime;
	private Date endTime;
	private JButton selectButton;
	/**
	 * The block chooser shown by the select button; the vineyard branch reloads it so it lists the
	 * same blocks as blockBox.
	 */
	private BlockChooserPane matchChooser;
    /**
     * Owning application object, consulted for its mode string and login state when boxes are set
     * up and blocks are auto-selected.
     */
    private Amphora amphora;

	
	public ContainerTree(Amphora f)
	{
        super();
                
        //initialise the private variables first, they are needed below
        amphora=f;
        
        
        // The date picker starts at the current date and displays it in the custom date format.
        dateField = new CustomDatePicker(new Date(),Formatters.getInstance().getCustomDateFormat());
        
        matchChooser=new BlockChooserPane();

        // Only the minutes are zeroed, so both time spinners start on the current hour; seconds
        // and milliseconds stay as they are, e.g. 14:37:12 becomes 14:00:12.
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.MINUTE,0);
        Date date=calendar.getTime();
        
        // The null bounds leave the time unbounded, and Calendar.HOUR is the model's default step
        // for next and previous values.
        startTimeModel=new SpinnerDateModel(date,null,null,Calendar.HOUR);
        startTimeSpinner=new JSpinner(startTimeModel);
        startTimeSpinner.setEditor(new JSpinner.DateEditor(startTimeSpinner,Formatters.getInstance().getCustomTimeFormat().toPattern()));
        // Each spinner's inner text field gets the same mouseHandler that the notes area uses for
        // its popup menu.
        JTextField tf=((JSpinner.DefaultEditor)startTimeSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);
        
        startTime=(Date)startTimeSpinner.getValue();
        
        
        // The end time spinner starts on the same whole hour as the start time.
        endTimeModel=new SpinnerDateModel(date,null,null,Calendar.HOUR);
        endTimeSpinner=new JSpinner(endTimeModel);
        endTimeSpinner.setEditor(new JSpinner.DateEditor(endTimeSpinner,Formatters.getInstance().getCustomTimeFormat().toPattern()));
        tf=((JSpinner.DefaultEditor)endTimeSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);
        
        endTime=(Date)endTimeSpinner.getValue();
        
        //Set up everything
        ActionListener searchListener = new ActionListener() 
		{ 
			// The event source picks the branch. The vineyard, block and chemical branches exclude
			// one another, while the select button check is a separate if.
			public final void actionPerformed(ActionEvent evt) 
			{ 
				ResultSet rs;
				if (evt.getSource() == vineyardBox)
				{
                    ArrayList varieties = new ArrayList();							
                    
                    // An empty vineyard text means nothing is selected, so the blocks, variety and
                    // chooser are left unchanged.
                    if (!getVineyard().equals("")) 
                    {
                        // The variety is cleared and the block list emptied before the new
                        // vineyard's blocks are loaded, so no block from the previous vineyard
                        // stays selectable.
                        varietyBox.setSelectedItem(null);    
                        blockBox.removeAllItems();
                        // getVineyard already returns the name with single quotes doubled, which
                        // keeps it inside the quoted SQL literal.
                        lastQuery="SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='"+getVineyard()+"' ORDER BY NAME;";
                        Object[] a=queryColumn(lastQuery);
                        for (int j=0;j<a.length;j++)
                        {
                            blockBox.addItem(a[j]); 
                            varieties.add(a[j]);
                        }
                        
                        matchChooser.loadBlocks(getVineyard());
                        
                        
                        // A lone block is selected only when the application is not logged in;
                        // otherwise the selection is cleared. Selecting index 0 fires this
                        // listener again through the block branch, which then fills the variety
                        // and growth stage.
                        if (blockBox.getItemCount()==1&&!amphora.isLoggedIn())
                            blockBox.setSelectedIndex(0);                            
                        else
                            blockBox.setSelectedItem(null);   
                    }
				}
                             
                else if ((evt.getSource() == blockBox)&&(vineyardBox != null))
                {
                    // A lookup needs both a vineyard and a block; if either text is empty, no
                    // query runs.
                    if (!getVineyard().equals("")&&!getBlock().equals(""))
                    {
                        //get the variety
                        lastQuery="SELECT VARIETY FROM VINEYARD_BLOCKS WHERE VINEYARD='"+getVineyard()+"' AND NAME='"+getBlock()+"';";
                        // Only the first row is used, an empty variety leaves varietyBox as it
                        // was, and the result set is closed in finally even when reading fails.
                        rs=Database.getInstance().executeQuery(lastQuery);
						try
						{
                            if (rs.next() && !rs.getString(1).equals(""))
                                setVariety(rs.getString(1));
								
                        } catch (SQLException e){MessageDialogs.showError(ContainerTree.this,e.getMessage());}
						finally {try{rs.close();}catch(SQLException ex){ex.printStackTrace();}}

                        //now get the last recorded growth stage
                        lastQuery="SELECT STAGE FROM VINEYARD_STAGES WHERE VINEYARD='"+getVineyard()+"' AND BLOCK='"+getBlock()+"' AND DATE=(SELECT MAX(DATE) FROM VINEYARD_STAGES WHERE VINEYARD='"+getVineyard()+"' AND BLOCK='"+getBlock()+"');";
                        // The subquery finds the latest DATE recorded for this vineyard and block;
                        // if several stages share that date, only the first row returned is
                        // applied.
                        rs=Database.getInstance().executeQuery(lastQuery);
						try
						{
                            if (rs.next() && !rs.getString(1).equals(""))
                                setGrowthStage(rs.getString(1));

                        } catch (SQLException e){MessageDialogs.showError(ContainerTree.this,e.getMessage());}
						finally {try{rs.close();}catch(SQLException ex){ex.printStackTrace();}}
                    }
                    
                    
                }
                
                // do the same for chemicals
                else if (evt.getSource() == chemicalBox)
				{
                    // Fills the chemical's defaults in one step. RATE_UNITS goes to the volume
                    // unit box, and RESTRICTION_DAY goes to the count spinner through setCount, so
                    // that column must hold whole-number text or setCount throws
                    // NumberFormatException, which the SQLException handler does not catch.
                    lastQuery="SELECT TYPE,RATE,RATE_UNITS,RESTRICTION_DAY,RESTRICTION_GROWTH FROM CHEMICALS WHERE NAME='"+getChemical()+"'";
                    rs=Database.getInstance().executeQuery(lastQuery);
					try
					{
                        // When the TYPE column is empty, none of the chemical's defaults are
                        // applied.
                        if (rs.next() && !rs.getString(1).equals(""))
                        {
                            setType(rs.getString(1));
                            setRate(rs.getString(2));
                            setVolumeUnit(rs.getString(3));
                            setCount(rs.getString(4));
                            setRestrictionGrowth(rs.getString(5));
                            // When the chemical's type matches the second entry of typeBox's
                            // options, the volume is set to 1.
                            if (getType().equals(Messages.getString("VineyardSprayPanel.7")))
                                setVolume("1");
                            
                        }
                            
                            
                    } catch (SQLException e){MessageDialogs.showError(ContainerTree.this,e.getMessage());}
					finally {try{rs.close();}catch(SQLException ex){ex.printStackTrace();}}
                }
                
                //the select button shows the block chooser dialog
                if (evt.getSource() == selectButton)
                {
                    // JOptionPane.createDialog returns a modal dialog, so setVisible blocks until
                    // the user closes it and the chosen option can be read right after.
                    JOptionPane chooserPane=new JOptionPane(matchChooser,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                    JDialog dialog=chooserPane.createDialog(ContainerTree.this,Messages.getString("Vineyard.Select"));
                    dialog.setVisible(true);
                    // The value is null when the dialog window is closed without pressing a
                    // button, and that case is handled like Cancel.
                    Integer value=(Integer)chooserPane.getValue();
                    if (value!=null&&value.intValue()==JOptionPane.OK_OPTION)
                    {
                        // When more than one block is chosen, blockBox shows the "multiple"
                        // message text instead of a block name, and the caller must use getMatches
                        // to get the actual list.
                        if (matchChooser.getSelectedBlocks().length>1)
                            blockBox.setSelectedItem(Messages.getString("Vineyard.Multiple"));
                        else
                            blockBox.setSelectedItem(matchChooser.getSelectedBlock());
                    }
                    else
                        matchChooser.clearSelection();
                    dialog.dispose();
                }
			}
		};  
        
        inputField=new JTextField();
		inputField.addMouseListener(mouseHandler);
		//now build the component
		
        //autocompletion boxes
        
        growthStageBox=new JAutoComboBox(queryColumn("SELECT DISTINCT GROWTH_STAGE FROM SPRAY_DIARY ORDER BY GROWTH_STAGE;"));
		growthStageBox.setEditable(true);
		growthStageBox.setMaximumRowCount(10);
		growthStageBox.setStrict(false);
		growthStageBox.setSelectedItem(null);
		// Every editable box in this constructor follows the same rule: completion is off in
		// "edit" mode and on in any other mode.
		if (amphora.getMode().equals("edit"))
            growthStageBox.setCompletion(false);
        else
            growthStageBox.setCompletion(true);
        
        // The box starts with every block name from all vineyards. Once a vineyard is chosen, the
        // vineyard branch replaces this list with that vineyard's blocks.
        blockBox=new JAutoComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
		blockBox.setEditable(true);
		blockBox.setMaximumRowCount(10);
		// blockBox gets the listener before vineyardBox exists, which is why the block branch
		// tests vineyardBox for null before calling getVineyard.
		blockBox.addActionListener(searchListener);   
        blockBox.setRenderer(new BlockRenderer());
		blockBox.setStrict(false);
		blockBox.setSelectedItem(null);
		if (amphora.getMode().equals("edit"))
            blockBox.setCompletion(false);
        else
            blockBox.setCompletion(true);
       
        // getVariety casts this box's editor component to JAutoTextField, so VarietyComboBox must
        // supply that editor type.
        varietyBox=new VarietyComboBox();
      
       
        vineyardBox=new JAutoComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardBox.setEditable(true);
		vineyardBox.setMaximumRowCount(10);
		vineyardBox.addActionListener(searchListener); 
		vineyardBox.setRenderer(new VineyardRenderer());		
        vineyardBox.setSelectedItem(null);
		vineyardBox.setStrict(false);
		if (amphora.getMode().equals("edit"))
            vineyardBox.setCompletion(false);
        else
            vineyardBox.setCompletion(true);
        // A single vineyard is preselected only outside "edit" and "newCopy" modes. The selection
        // fires the vineyard branch, which loads its blocks; this is safe here because blockBox,
        // varietyBox and matchChooser already exist.
        if (vineyardBox.getItemCount()==1&&!amphora.getMode().equals("edit")&&!amphora.getMode().equals("newCopy"))
            vineyardBox.setSelectedIndex(0);
        
        
		  targetBox=new JAutoComboBox(queryColumn("SELECT DISTINCT TARGET FROM SPRAY_DIARY ORDER BY TARGET;"));
		targetBox.setEditable(true);
		targetBox.setMaximumRowCount(10);
		targetBox.setStrict(false);
		targetBox.setSelectedItem(null);
		if (amphora.getMode().equals("edit"))
            targetBox.setCompletion(false);
        else
            targetBox.setCompletion(true);

		
      
        
		// The chemical list comes from the CHEMICALS table, not from past diary entries. Selecting
		// a chemical runs the chemical branch of the listener.
		chemicalBox=new JAutoComboBox(queryColumn("SELECT NAME FROM CHEMICALS ORDER BY NAME;"));
		chemicalBox.setEditable(true);
		chemicalBox.setMaximumRowCount(10);
		chemicalBox.addActionListener(searchListener); 
		chemicalBox.setStrict(false);

        
		chemicalBox.setSelectedItem(null);
        
		if (amphora.getMode().equals("edit"))
            chemicalBox.setCompletion(false);
        else
            chemicalBox.setCompletion(true);
        
		restrictionGrowthBox=new JAutoComboBox(queryColumn("SELECT DISTINCT RESTRICTION_GROWTH FROM CHEMICALS ORDER BY RESTRICTION_GROWTH;"));
		restrictionGrowthBox.setEditable(true);
		restrictionGrowthBox.setMaximumRowCount(10);
		restrictionGrowthBox.setStrict(false);
		restrictionGrowthBox.setSelectedItem(null);
		if (amphora.getMode().equals("edit"))
            restrictionGrowthBox.setCompletion(false);
        else
            restrictionGrowthBox.setCompletion(true);
		
        // The three type labels come from message keys. The chemical branch compares getType
        // against the second one (index 1).
        String[] typeOptions=new String[3];
        typeOptions[0]=Messages.getString("VineyardSprayPanel.6");
        typeOptions[1]=Messages.getString("VineyardSprayPanel.7");
        typeOptions[2]=Messages.getString("VineyardSprayPanel.8");
        typeBox=new JAutoComboBox(typeOptions);
		typeBox.setEditable(true);
		typeBox.setMaximumRowCount(10);
		typeBox.setStrict(false);
		typeBox.setSelectedItem(null);
		if (amphora.getMode().equals("edit"))
            typeBox.setCompletion(false);
        else
            typeBox.setCompletion(true);
       
        
        // The unit lists are fixed, but the boxes are editable, so getVolumeUnit can return text
        // that is not in this list.
        String[] volumeUnits=new String[4];
        volumeUnits[0]="g/100L";
        volumeUnits[1]="kg/100L";
        volumeUnits[2]="ml/100L";
        volumeUnits[3]="L/100L";

		volumeUnitBox=new JAutoComboBox(volumeUnits);
		volumeUnitBox.setEditable(true);
		volumeUnitBox.setSelectedItem(null);
		volumeUnitBox.setStrict(false);
        if (amphora.getMode().equals("edit"))
            volumeUnitBox.setCompletion(false);
        else
            volumeUnitBox.setCompletion(true);
        
        vintageSpinner=new JSpinner(new SpinnerDateModel());
        vintageSpinner.setEditor(new JSpinner.DateEditor  (vintageSpinner,Formatters.getInstance().getYearFormat().toPattern()));
        tf=((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);  
                
        String[] lengthUnits=new String[2];
        lengthUnits[0]="L/ha";
        lengthUnits[1]="L/100m";

		lengthUnitBox=new JAutoComboBox(lengthUnits);
		lengthUnitBox.setEditable(true);
		lengthUnitBox.setSelectedItem(null);
		lengthUnitBox.setStrict(false);
        if (amphora.getMode().equals("edit"))
            lengthUnitBox.setCompletion(false);
        else
            lengthUnitBox.setCompletion(true);
        
        String[] areaUnits=new String[8];
        areaUnits[0]="g/ha";
        areaUnits[1]="kg/ha";
        areaUnits[2]="ml/ha";
        areaUnits[3]="L/ha";
        areaUnits[4]="g/100m";
        areaUnits[5]="kg/100m";
        areaUnits[6]="ml/100m";
        areaUnits[7]="L/100m";

		areaUnitBox=new JAutoComboBox(areaUnits);
		areaUnitBox.setEditable(true);
		areaUnitBox.setSelectedItem(null);
		areaUnitBox.setStrict(false);
        if (amphora.getMode().equals("edit"))
            areaUnitBox.setCompletion(false);
        else
            areaUnitBox.setCompletion(true);

        // The spinner starts at the date from getVintageStart and steps one year at a time,
        // showing only the year.
        SpinnerDateModel model=new SpinnerDateModel(getVintageStart(),null,null,Calendar.YEAR);
        vintageSpinner=new JSpinner(model);
        vintageSpinner.setEditor(new JSpinner.DateEditor  (vintageSpinner,Formatters.getInstance().getYearFormat().toPattern()));
        tf=((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);
        
        // The count allows whole numbers from 0 up to Integer.MAX_VALUE. The rate, volume, length
        // and area spinners hold doubles of at least 0 with no upper limit, and all step by 1.
        countModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);   //default value, lower bound, upper bound, increment by
		rateModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        volumeModel=new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        lengthModel=new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        areaModel=new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1.0);
        countSpinner=new JSpinner(countModel);
        tf=((JSpinner.DefaultEditor)countSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler); 
        rateSpinner=new JSpinner(rateModel);
        tf=((JSpinner.DefaultEditor)rateSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);       
        volumeSpinner=new JSpinner(volumeModel);
        tf=((JSpinner.DefaultEditor)volumeSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);        
        lengthSpinner=new JSpinner(lengthModel);
        tf=((JSpinner.DefaultEditor)lengthSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);         
        areaSpinner=new JSpinner(areaModel);
        tf=((JSpinner.DefaultEditor)areaSpinner.getEditor()).getTextField();
        tf.addMouseListener(mouseHandler);        
        
        // The button shows only an icon and no text, so the tooltip is its only label.
        selectButton = new JButton("",Icons.getInstance().getTableSelect());    //button for triggering the block chooser dialog        
		selectButton.addActionListener(searchListener);
		selectButton.setToolTipText(Messages.getString("Vineyard.Select"));
                
		//the notes panel
		JPanel scrollPanel=new JPanel(new BorderLayout());
		scrollPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		// The notes area is 10 rows by 25 columns and wraps at word boundaries.
		notesArea=new JTextArea(10,25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		// The vertical scrollbar is always shown, and the horizontal one appears only when needed.
		JScrollPane scrollPane=new JScrollPane(notesArea,
		ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler); //for the popup menu
		scrollPanel.add(scrollPane,BorderLayout.CENTER);

		//the forms layout
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
											 "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
											+"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
	
		PanelBuilder generalPanel = new PanelBuilder(layout);
		generalPanel.border(Borders.TABBED_DIALOG);
		
		CellConstraints cc = new CellConstraints();

		//Div eins
		generalPanel.addLabel(Messages.getString("Vineyard.Vintage"),cc.xy(1,3));
		generalPanel.add(vintageSpinner,cc.xyw(3,3,1));
		generalPanel.addLabel(Messages.getString("Dialog.Date"),cc.xy(1,5));
		generalPanel.add(dateField,cc.xyw(3,5,1));
		generalPanel.addLabel(Messages.getString("VineyardSprayPanel.29"), cc.xy(1,7));
        generalPanel.add(startTimeSpinner,cc.xyw(3,7,1));
        generalPanel.addLabel(Messages.getString("VineyardSprayPanel.30"),cc.xy(1,9));
        generalPanel.add(endTimeSpinner,cc.xyw(3,9,1));
        // The separator spans columns 1 to 3, across the label, gap and field columns.
        generalPanel.addSeparator(Messages.getString("VineyardSprayPanel.31"),cc.xyw(1,13,3));
		generalPanel.addLabel(Messages.getString("Vineyard.Vineyard"), cc.xy(1,15));
        generalPanel.add(vineyardBox,cc.xyw(3,15,1));        
        generalPanel.addLabel(Messages.getString("Vineyard.Block"), cc.xy(1,17));
        generalPanel.add(blockBox,cc.xyw(3,17,1));      
        // The select button sits in column 5, on the same row as the block box.
        generalPanel.add(selectButton,cc.xyw(5,17,1));       
        generalPanel.addLabel(Messages.getString("Vineyard.Variety"),cc.xy(1,19));
        generalPanel.add(varietyBox,cc.xyw(3,19,1));
        generalPanel.addLabel(Messages.getString("VineyardSprayPanel.35"),cc.xy(1,21));
        generalPanel.add(growthStageBox,cc.xyw(3,21,1));
        
        // This layout matches the first, without the trailing 10dlu column, and adds two more rows
        // for the length and area fields.
        FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref",
                                             "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"
                                            +"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");

        PanelBuilder generalPanel2 = new PanelBuilder(layout2);
		generalPanel2.border(Borders.TABBED_DIALOG);
        CellConstraints cc2 = new CellConstraints();

        //div zwei
        generalPanel2.addSeparator(Messages.getString("VineyardSprayPanel.38"),cc2.xyw(1,1,3));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.39"),cc2.xy(1,3));
        generalPanel2.add(chemicalBox,cc2.xyw(3,3,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.40"),cc2.xy(1,5));
        generalPanel2.add(typeBox,cc2.xyw(3,5,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.41"),cc2.xy(1,7));
        generalPanel2.add(targetBox,cc2.xyw(3,7,1));        
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.42"),cc2.xy(1,9));
        generalPanel2.add(countSpinner,cc2.xyw(3,9,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.43"),cc2.xy(1,11));
        generalPanel2.add(restrictionGrowthBox,cc2.xyw(3,11,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.44"),cc2.xy(1,13));
        generalPanel2.add(rateSpinner,cc2.xyw(3,13,1));
        // The rate spinner is paired with volumeUnitBox, and the chemical branch fills both from
        // RATE and RATE_UNITS.
        generalPanel2.add(volumeUnitBox,cc2.xyw(5,13,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.45"),cc2.xy(1,15));
        generalPanel2.add(volumeSpinner,cc2.xyw(3,15,1));
        generalPanel2.addSeparator(Messages.getString("VineyardSprayPanel.46"),cc2.xyw(1,19,3));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.47"),cc2.xy(1,21));
	    generalPanel2.add(lengthSpinner,cc2.xyw(3,21,1));
        generalPanel2.add(lengthUnitBox,cc2.xyw(5,21,1));
        generalPanel2.addLabel(Messages.getString("VineyardSprayPanel.48"),cc2.xy(1,23));
        generalPanel2.add(areaSpinner,cc2.xyw(3,23,1));
  	    generalPanel2.add(areaUnitBox,cc2.xyw(5,23,1));
        
        //pack both halves side by side into one panel for the tab
        JPanel doubleGeneralPanel=new JPanel(new BorderLayout());
        // The date and location half sits on the left and the chemical and rate half on the right,
        // together in the first tab.
        doubleGeneralPanel.add(generalPanel.getPanel(),BorderLayout.WEST);
        doubleGeneralPanel.add(generalPanel2.getPanel(),BorderLayout.EAST);
		

		JideTabbedPane tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(3);
		tabbedPane.addTab(Messages.getString("Dialog.General"), doubleGeneralPanel);
		tabbedPane.addTab(Messages.getString("Dialog.Note"), scrollPanel);
		
		// Tab 0 (General) gets the G mnemonic and tab 1 (Note) gets N.
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);		
		
		
        add(tabbedPane);
       
        
	}
    
    /**
     * Reads the "vintageStart" option as a month index and compares it with Calendar.MONTH, which
     * counts from 0. If the current month is at or past that index, the result is one year ahead;
     * otherwise it is now. For example, with option "6" and a current MONTH of 8, the year goes up
     * by one. The option must be present in the map, and any value other than "Not Specified" or
     * empty must parse as an int.
     */
    public final Date getVintageStart()
    {
        String sVintageStart=OptionsCache.getOptions().get("vintageStart").toString();
        Calendar calendar=Calendar.getInstance();
        if (!sVintageStart.equals("Not Specified")&&!sVintageStart.equals("")&&sVintageStart!=null)
        {
            int vintageStart=Integer.parseInt(sVintageStart);
            int month=calendar.get(Calendar.MONTH);
            
            if (month>=vintageStart)
            {
                calendar.roll(Calendar.YEAR,1); 
                return calendar.getTime();
            }
        }     
        return calendar.getTime();
    }
    
    /**
     * Formats the picker's date with the plain date format, which is not the custom format the
     * picker uses for display.
     */
    public final String getDateText()
	{
        Date d=dateField.getDate();
		return Formatters.getInstance().getDateFormat().format(d);
	}
    
    public final String getSelectedName()
    {
        return selectedName;
    }
    
    /**
     * Reads the editor's typed text rather than the selected item, but only while a selection
     * exists; otherwise it returns "". The text is trimmed and each single quote is doubled, e.g.
     * " O'Neil " becomes "O''Neil", which is the form the listener's SQL strings expect.
     */
    public final String getBlock()
    {
        if (blockBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)blockBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    /**
     * Returns the chooser's selected blocks, which are the real selection when blockBox shows the
     * "multiple" text.
     */
    public final Object[] getMatches()
    {
        return matchChooser.getSelectedBlocks();
    }
    
    /**
     * The chemical branch compares this quote-doubled value directly with a message string.
     */
    public final String getType()
    {
        if (typeBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)typeBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    public final String getTarget()
    {
        if (targetBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)targetBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
	
	/**
	 * The vineyard and block branches of the listener build their SQL from this value.
	 */
	public final String getVineyard()
    {
        if (vineyardBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)vineyardBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
	
	/**
	 * Also refreshes the cached startTime field. The text uses the time format, not the custom
	 * pattern shown in the spinner.
	 */
	public final String getStartTime()
	{
		startTime=(Date)startTimeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(startTime);
	}
	public final String getEndTime()
	{
		endTime=(Date)endTimeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(endTime);
	}
	/**
	 * Unlike the combo getters, this returns the notes untrimmed, with single quotes doubled.
	 */
	public final String getNotes()
    {
		return notesArea.getText().replaceAll("'","''");
	}
    
    /**
     * The value is read through toString and parsed back, so any Number held by the model converts
     * to a double.
     */
    public final double getLength()
    {
        return Double.parseDouble(lengthSpinner.getValue().toString());
    }
    
    public final double getArea()
    {
        return Double.parseDouble(areaSpinner.getValue().toString());
    }
    
    /**
     * Returns only the year of the vintage spinner's date, in the year format.
     */
    public final String getVintage()
    {
        Date vintage=(Date)vintageSpinner.getValue();
        return Formatters.getInstance().getYearFormat().format(vintage);
    }
    
    public final double getRate()
    {
        return Double.parseDouble(rateSpinner.getValue().toString());
    }
    
    /**
     * The count model holds an Integer, so its text always parses as a whole number.
     */
    public final int getCount()
    {
        return Integer.parseInt(countSpinner.getValue().toString());
    }
	
    public final double getVolume()
    {
        return Double.parseDouble(volumeSpinner.getValue().toString());
    }
    
    public final String getVariety()
    {
        if (varietyBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)varietyBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getChemical()
    {
        if (chemicalBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)chemicalBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getLengthUnit()
    {
        if (lengthUnitBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)lengthUnitBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getAreaUnit()
    {
        if (areaUnitBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)areaUnitBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getVolumeUnit()
    {
        if (volumeUnitBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)volumeUnitBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getRestrictionGrowth()
    {
        if (restrictionGrowthBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)restrictionGrowthBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }
    
    public final String getGrowthStage()
    {
        if (growthStageBox.getSelectedItem()!=null)
        {
            String text=((JAutoTextField)growthStageBox.getEditor().getEditorComponent()).getText(); 
            text=text.trim(); //take care of stray spaces
            return text.replaceAll("'","''");
        } else return "";
    }

	
  
    /**
     * Any exception from the picker is printed and swallowed, so the previous date stays in place.
     */
    public final void setDate(Date date)
	{
		try
		{
			dateField.setDate(date);
		} catch(Exception e){e.printStackTrace();}
	}
    
	public final void setSelectButtonVisible(boolean visible)
    {
        selectButton.setVisible(visible);
    }
    
    public final void setSelectedName(String name)
    {
        selectedName=name;
    }
    
    
    /**
     * Selecting a block fires the block branch, which overwrites the variety and growth stage from
     * the database when a vineyard is set. Call setVariety and setGrowthStage after setBlock to
     * keep explicit values.
     */
    public final void setBlock(String block)
    {
        blockBox.setSelectedItem(block);
    }
    
    public final void setVolumeUnit(String volumeUnit)
    {
        volumeUnitBox.setSelectedItem(volumeUnit);
    }
    
    /**
     * Fires the vineyard branch, which clears the variety and reloads the blocks. Call this before
     * setBlock and setVariety, or their values are lost.
     */
    public final void setVineyard(String vineyard)
    {
        vineyardBox.setSelectedItem(vineyard);
    }

    public final void setType(String type)
    {
        typeBox.setSelectedItem(type);
    }    
    
	public final void setGrowthStage(String stage)
	{
		growthStageBox.setSelectedItem(stage);
	}    
    public final void setTarget(String t)
	{
		targetBox.setSelectedItem(t);
	}
	public final void setNotes(String notes)
	{
		notesArea.setText(notes);
	}
	/**
	 * SpinnerDateModel rejects a null or non-Date value with IllegalArgumentException.
	 */
	public final void setStartTime(Date d)
	{
		startTimeSpinner.setValue(d);	

	}
	public final void setEndTime(Date d)
	{
		endTimeSpinner.setValue(d);
	}
    
    /**
     * The string must parse as a double, e.g. "2.5", or Double.valueOf throws
     * NumberFormatException.
     */
    public final void setRate(String rate)
    {
        rateSpinner.setValue(Double.valueOf(rate));
       
    }
    
    /**
     * Needs whole-number text, e.g. "14" works but "14.0" throws NumberFormatException.
     */
    public final void setCount(String count)
    {
        countSpinner.setValue(Integer.valueOf(count));

    }
    
    public final void setVolume(String volume)
    {
        volumeSpinner.setValue(Double.valueOf(volume));
    }
    
    public final void setLength(String length)
    {
        lengthSpinner.setValue(Double.valueOf(length));
    }
    
    public final void setArea(String area)
    {
        areaSpinner.setValue(Double.valueOf(area));

    }
    
    public final void setVariety(String variety)
    {
        varietyBox.setSelectedItem(variety);
    }
    
    /**
     * Fires the chemical branch, which overwrites the type, rate, volume unit, count and
     * restriction growth. Set those fields after the chemical to keep explicit values.
     */
    public final void setChemical(String chemical)
    {
        chemicalBox.setSelectedItem(chemical);
    }
    
    public final void setLengthUnit(String lengthUnit)
    {
        lengthUnitBox.setSelectedItem(lengthUnit);
    }
    
    public final void setAreaUnit(String areaUnit)
    {
        areaUnitBox.setSelectedItem(areaUnit);

    }
    
    public final void setRestrictionGrowth(String growth)
    {
        restrictionGrowthBox.setSelectedItem(growth);
    }
    
    /**
     * An empty string leaves the spinner unchanged. Otherwise the text must be a whole number, and
     * only the year is replaced; today's month, day and time are kept.
     */
    public final void setVintage(String vintage)
    {
        if (!vintage.equals(""))
        {
            int vintageInt=Integer.parseInt(vintage);
            Calendar calendar=Calendar.getInstance();
            calendar.set(Calendar.YEAR,vintageInt);
            Date date=calendar.getTime();
            vintageSpinner.setValue(date);        
        }
        
    }
    
}
