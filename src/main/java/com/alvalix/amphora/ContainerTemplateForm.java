/*
 * Builds the Swing form for one container template and the list of containers linked to it, laid
 * out in three tabs. One shared ActionListener tells its sources apart: the template button reads
 * the numbering saved in CONTAINER_TEMPLATES, asks the user for a root name, start number, digit
 * count and quantity, inserts numbered rows into CONTAINERS, stores the numbering back and reloads
 * the list. The type box turns the wood fields on or off, and the add button links existing
 * containers to the template. Pressing Delete in the list unlinks the selected containers. Most
 * text getters trim values and double single quotes, because this form's queries paste them
 * between quotes in SQL strings.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Rows are read and written directly as SQL text through Database, so any widget value that
 * reaches a query must pass through one of the quote-doubling getters below.
 */
class ContainerTemplateForm extends FormPanel 
{
	/**
	 * Creates the listeners first and the widgets after them. This works because the listener
	 * bodies read the fields only when an event fires, and by then the constructor has finished.
	 */
	public ContainerTemplateForm(Amphora amphora)
	{
		this.amphora=amphora;
		// Both pickers start at the current date and show it in the custom display format.
		// getInstallDate and getManufactureDate format the chosen date with a different formatter.
		installDatePicker=new DatePicker2(new java.util.Date(),Formatters.getInstance().getCustomDateFormat());
		manufactureDatePicker = new DatePicker2(new java.util.Date(),Formatters.getInstance().getCustomDateFormat());

		
		// Shared by templateButton, typeBox and addButton. Each branch compares e.getSource() with
		// one of these fields, so a new source needs both its own branch and an addActionListener
		// call.
		ActionListener actionListener = new ActionListener() 
									  	{		  
										 public final void actionPerformed(ActionEvent e) {
											 String query;
											 
											if(e.getSource()==templateButton){
											 InsertItemPanel itemPanel=new InsertItemPanel();
											 // getTemplateName already doubles quotes. START_VALUE
											 // holds the last number used, so the prompt offers
											 // the next one: a stored 12 is shown as 13. ROOT and
											 // DIGITS go into the panel's name and percent fields.
											 query="SELECT ROOT,START_VALUE,DIGITS FROM CONTAINER_TEMPLATES WHERE NAME='"+getTemplateName()+"'";
											 ResultSet result=Database.getInstance().executeQuery(query);
											 try{
												 // If no template row matches the name, the panel
												 // keeps its own defaults.
												 if (result.next()) {            
													itemPanel.setItemName(result.getString(1));
													itemPanel.setCount(Integer.toString(result.getInt(2)+1));
													itemPanel.setPercent(Integer.toString(result.getInt(3)));     
												 }
											 }catch(SQLException ex){
												 Messages.showError(ContainerTemplateForm.this, ex.getMessage());
											 }finally{
												 try{
													 result.close();
												 }catch(SQLException ex){
													 ex.printStackTrace();
												 }
											 }
											
												
											 // In "newCopy" mode the values just read are
											 // replaced, so the prompt starts with an empty root,
											 // start number 1 and no digits.
											 if(amphora.getMode().equals("newCopy")){
												itemPanel.setItemName("");      
												itemPanel.setCount("1");         
												itemPanel.setPercent("0");         												
											 }
											
											 JOptionPane optionPane = new JOptionPane(itemPanel,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
											 JDialog dialog=optionPane.createDialog(ContainerTemplateForm.this,Messages.lookup("ContainerTemplatePanel.19"));
											 dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
											 dialog.setVisible(true);
											 // The value is null when the dialog is closed without
											 // pressing a button, so the null check must come
											 // before intValue.
											 Integer value = (Integer)optionPane.getValue();
											
											 if(value!=null && value.intValue() == JOptionPane.OK_OPTION){
												// An empty root would produce nameless containers,
												// so it shows a message, closes the dialog and
												// returns without refreshing the main results.
												if(!itemPanel.getItemName().equals("")){
													// Every existing container name is loaded once, so
													// that each generated name can be checked for a
													// collision before inserting.
													ArrayList containerNames=new ArrayList();
													query="SELECT NAME FROM CONTAINERS";
													result=Database.getInstance().executeQuery(query);
													 try{
														 while(result.next()){
															containerNames.add(result.getString(1));
														 }												  
													 }catch(SQLException ex){
														 Messages.showError(ContainerTemplateForm.this, ex.getMessage());
													 }finally{
														 try{
															 result.close();
														 }catch(SQLException ex){
															 ex.printStackTrace();
														 }
													 }
														
													// The form values are read once, before the loop, so
													// every container created in this batch gets the
													// same attributes. These getters have already
													// doubled their quotes.
													String installDate=getInstallDate();
													String manufactureDate = getManufactureDate();
													String type=getType();
													String forest=getForest();
													String cooper=getCooper();
													String toast=getToast();
													String origin=getDefaultOrigin();
													String groups=getGroups();

													String location=getStorageLocation();
													double cost=getCost();
													double size=getBatchSize();
													String notes=getNotes();
													String number="", suffix="";
													String root=itemPanel.getItemName();
													int start=itemPanel.getCount();
													int digits=itemPanel.getPercent();
													int number_of=itemPanel.getQuantity();
													if(number_of>1&&digits==0){digits=1;}//ensures number is appended when making copies 
													 
													// Builds a DecimalFormat pattern with one '0' per
													// digit, which pads with leading zeros. With root
													// "Barrel", start 7, digits 3 and quantity 2, the
													// names are Barrel007 and Barrel008.
													for(int i=0;i<digits;i++){number+="0";}
													java.text.DecimalFormat mydigits=new java.text.DecimalFormat(number);
													int created=0;
													for(int i=0;i<number_of;i++){

														 
														// digits stays 0 only when the quantity is at most
														// 1, so the suffix is empty and the name is just the
														// root.
														if(digits!=0){suffix=mydigits.format(start+i);}
														String name=root+suffix;

														 
														// A name that already exists is overwritten only if
														// the user answers Yes. On No the name is skipped
														// and not counted, but the numbering still moves
														// past it.
														if(containerNames.contains(name)){
															if(JOptionPane.showConfirmDialog(null,Messages.lookup("ContainerTemplatePanel.75")+"  "+name+System.getProperty("line.separator")+Messages.lookup("ContainerTemplatePanel.78"),Messages.lookup("ContainerTemplatePanel.75"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION){
																created++;
															 //Deletes the old record so the new one can be inserted
																query="DELETE FROM CONTAINERS WHERE NAME='"+name.replaceAll("'","''")+"'";
																Database.getInstance().executeUpdateWithId(query);
																// The root comes straight from the item panel, so
																// its quotes are doubled here. Capacity and cost are
																// numbers and go in unquoted. TEMPLATE stores this
																// template's name, which is what the list query
																// further down selects on.
																query = "INSERT INTO CONTAINERS (ID,NAME,TEMPLATE,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) VALUES (null,'"+name.replaceAll("'","''")+"','"+getTemplateName()+"','"+installDate+"','"+manufactureDate+"','"+type+"','"+origin+"','"+forest+"','"+cooper+"','"+toast+"',"+size+",'"+location+"','"+groups+"',"+cost+",'"+notes+"','"+amphora.getAppName()+"',current_timestamp"+");";
																Database.getInstance().executeUpdateWithId(query);
															}//end ask to overwrite													 
														}else{
															created++;
															query = "INSERT INTO CONTAINERS (ID,NAME,TEMPLATE,DATE,MANUFACTURE_DATE,TYPE,ORIGIN,FOREST,COOPER,TOAST,CAPACITY,LOCATION,GROUPS,COST,NOTES,MAKER,TIMESTAMP) VALUES (null,'"+name.replaceAll("'","''")+"','"+getTemplateName()+"','"+installDate+"','"+manufactureDate+"','"+type+"','"+origin+"','"+forest+"','"+cooper+"','"+toast+"',"+size+",'"+location+"','"+groups+"',"+cost+",'"+notes+"','"+amphora.getAppName()+"',current_timestamp"+");";
															Database.getInstance().executeUpdateWithId(query);
														}
														
													}//end for number_of containers
													 // Saves the root, the digit count (which may have
													 // been raised to 1) and the last number used,
													 // start+number_of-1. For start 7 and quantity 2 it
													 // stores 8, so the next prompt offers 9.
													 query="UPDATE CONTAINER_TEMPLATES SET ROOT='"+root.replaceAll("'","''")+"',DIGITS='"+digits+"', START_VALUE='"+(start+number_of-1)+"' WHERE NAME='"+getTemplateName()+"'";
													 Database.getInstance().executeUpdateWithId(query);
													 // The count covers both new inserts and confirmed
													 // overwrites.
													 Messages.showInfo(ContainerTemplateForm.this, "Containers created: "+created);
													 amphora.getContainerStatus().refresh();
													
														//repopulate list of containers assigned to this template
														ArrayList<String> list=new ArrayList<String>();
														// Reloads the names now linked to this template,
														// sorted by name, so the Containers tab shows the
														// new rows.
														query="SELECT NAME FROM CONTAINERS WHERE TEMPLATE='"+getTemplateName()+"' ORDER BY NAME";
														result=Database.getInstance().executeQuery(query);
														try{
															while(result.next()){
																list.add(result.getString(1)); 
															 }
															containerList.setCellRenderer(new ContainerCellRenderer());
															setListItems(list.toArray());															 
														}catch(SQLException ex){
															Messages.showError(ContainerTemplateForm.this, ex.getMessage());
														}finally{
															try{
																result.close();
															}catch(SQLException ex){
																ex.printStackTrace();
															}
														}	
													 
												}else{
													JOptionPane.showMessageDialog(itemPanel,"Enter a container root name.","Missing Required Field",JOptionPane.INFORMATION_MESSAGE);
													dialog.dispose();
													return;
												}//end check for field data												
											 }//end check for ok response to template dialog	
											 // Reached after OK with a root name or after Cancel.
											 // Both paths close the dialog and refresh the main
											 // results view.
											 dialog.dispose();
											 amphora.displayResults(amphora.getStatus());
										}
										else if(e.getSource()==typeBox){
											String type=getType();
											
											 // Only these five exact strings count as non-wood
											 // types. Any other text, including a localized
											 // option, leaves the wood fields enabled.
											 if(type.equals("Glass")||type.equals("Stainless Steel")||type.equals("Plastic") || type.equals("Concrete") || type.equals("Fiberglass")){
												 forestBox.setEnabled(false);
												 cooperBox.setEnabled(false);
												 toastBox.setEnabled(false);
												 // Clearing the selections makes getForest, getCooper
												 // and getToast return "", so a disabled field cannot
												 // save a stale value.
												 forestBox.setSelectedItem(null);
												 cooperBox.setSelectedItem(null);
												 toastBox.setSelectedItem(null);
												 
											 }else{
												 forestBox.setEnabled(true);
												 cooperBox.setEnabled(true);
												 toastBox.setEnabled(true);	 
											 }
										}
										else if(e.getSource()==addButton){
											// The chooser receives the current template name. The
											// selected containers are linked only if the user
											// presses OK.
											TemplateContainerPanel choose=new TemplateContainerPanel(getTemplateName());
											JOptionPane optionPane = new JOptionPane(choose,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
											JDialog dialog=optionPane.createDialog(ContainerTemplateForm.this,Messages.lookup("Dialog.Select"));
											dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
											dialog.setVisible(true);
											Integer value = (Integer)optionPane.getValue();
											 
											if(value!=null && value.intValue() == JOptionPane.OK_OPTION){										
												Object co[]=choose.getSelectedContainers();
												for(int i=0;i<co.length;i++){
													// Each selected value becomes a name through
													// toString, with quotes doubled before it goes into
													// the UPDATE.
													String cName=co[i].toString().replaceAll("'","''");
													query="UPDATE CONTAINERS SET TEMPLATE='"+getTemplateName()+"' WHERE NAME='"+cName+"'";
													Database.getInstance().executeUpdateWithId(query);
												}
												
												// Reloads the list from the database instead of
												// adding the picks to it, so the list shows exactly
												// the rows whose TEMPLATE now matches.
												ArrayList<String> al=new ArrayList<String>();
												String tName=getTemplateName();
												query="SELECT NAME FROM CONTAINERS WHERE TEMPLATE='"+tName+"' ORDER BY NAME";
												ResultSet result=Database.getInstance().executeQuery(query);
												try{
													while(result.next()){
														al.add(result.getString(1));
													}												
													setListItems(al.toArray());
												}catch(SQLException sqle){
													Messages.showError(ContainerTemplateForm.this, sqle.getMessage());
												}finally{
													try{
														result.close();
													}catch(SQLException sqle){
														sqle.printStackTrace();
													}
												}
											}//end check if user pressed ok
											dialog.dispose();
										}//end check for add containers button				
									}	
							 	};
	
		nameField=new JTextField();
		nameField.setBackground(new java.awt.Color(255,255,204));
		nameField.addMouseListener(mouseHandler);
		
		// Cost is at least 0, has no upper limit and steps by 1.
		costModel=new SpinnerNumberModel(0.00,0.00,Double.POSITIVE_INFINITY,1.00);
		costSpinner=new JSpinner(costModel);
		((JSpinner.DefaultEditor) costSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		// The options combine the built-in types with types already stored. This is the only combo
		// box with the action listener, so only a type change toggles the wood fields.
		typeBox=new AutoCompletionComboBox(getTypeOptions());
		typeBox.setEditable(true);
		typeBox.setSelectedItem(null);
		// Non-strict mode lets the user type values that are not in the list. Starting with a null
		// selection makes the getter return "".
		typeBox.setStrict(false);
		typeBox.setStrictCompletion(false);
		typeBox.addActionListener(actionListener);
		typeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
		
		toastBox=new AutoCompletionComboBox(getToastOptions());
		toastBox.setEditable(true);
		toastBox.setSelectedItem(null);
		toastBox.setStrict(false);
		toastBox.setStrictCompletion(false);
		toastBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
		
		// Location, groups, forest and cooper offer the distinct values already saved in
		// CONTAINERS.
		locationBox=new AutoCompletionComboBox(queryColumn("SELECT DISTINCT LOCATION FROM CONTAINERS ORDER BY LOCATION"));
		locationBox.setEditable(true);
		locationBox.setMaximumRowCount(10);
		locationBox.setSelectedItem(null);
		locationBox.setStrict(false);
		locationBox.setStrictCompletion(false);
		locationBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
		
		groupsBox=new AutoCompletionComboBox(queryColumn("SELECT DISTINCT GROUPS FROM CONTAINERS ORDER BY GROUPS"));
		groupsBox.setEditable(true);
		groupsBox.setMaximumRowCount(10);
		groupsBox.setSelectedItem(null);
		groupsBox.setStrict(false);
		groupsBox.setStrictCompletion(false);
		groupsBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
		
		forestBox=new AutoCompletionComboBox(queryColumn("SELECT DISTINCT FOREST FROM CONTAINERS ORDER BY FOREST"));
	    forestBox.setEditable(true);
	    forestBox.setMaximumRowCount(10);
	    forestBox.setSelectedItem(null);
	    forestBox.setStrict(false);
	    forestBox.setStrictCompletion(false);
	    forestBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
	    
		cooperBox=new AutoCompletionComboBox(queryColumn("SELECT DISTINCT COOPER FROM CONTAINERS ORDER BY COOPER"));
	    cooperBox.setEditable(true);
	    cooperBox.setMaximumRowCount(10);
	    cooperBox.setSelectedItem(null);
	    cooperBox.setStrict(false);
	    cooperBox.setStrictCompletion(false);
	    cooperBox.getEditor().getEditorComponent().addMouseListener(mouseHandler); 
	    
		addButton=new JButton("Add Containers to this Template",Icons.getInstance().getContainers());
		addButton.addActionListener(actionListener);	
		addButton.setToolTipText("Add containers to this template.");
		
		containerList=new JList();
		containerList.setVisibleRowCount(10);
		containerList.setCellRenderer(new ContainerCellRenderer());
		// Delete only unlinks the selected containers by setting their TEMPLATE to an empty
		// string. The container rows stay in the table.
		containerList.addKeyListener(new KeyAdapter(){
									public final void keyPressed(KeyEvent e){
										 String query;
										
										if(e.getKeyCode()==KeyEvent.VK_DELETE){
											if(e.getSource()==containerList){
											Object co[]=containerList.getSelectedValues();
											for(int i=0;i<co.length;i++){
												String cName=co[i].toString().replaceAll("'","''");
												query="UPDATE CONTAINERS SET TEMPLATE='' WHERE NAME='"+cName+"'";
												Database.getInstance().executeUpdateWithId(query);
											}									
											
											ArrayList<String> al=new ArrayList<String>();
											query="SELECT NAME FROM CONTAINERS WHERE TEMPLATE='"+getTemplateName()+"' ORDER BY NAME";
											ResultSet result=Database.getInstance().executeQuery(query);
											try{
												while(result.next()){
													al.add(result.getString(1));
												 }
												 containerList.setCellRenderer(new ContainerCellRenderer());
												 setListItems(al.toArray());   
												 
											}catch(SQLException ex){
												 Messages.showError(ContainerTemplateForm.this, ex.getMessage());
											}finally{
												 try{
													 result.close();
												 }catch(SQLException ex){
													 ex.printStackTrace();
												 }
											 }	
										 }//end check if source is container list
										}//end check if is delete key
									}
							});
		
		// Adds type-to-search to the list. The notes area gets the same further down.
		SearchableUtils.installSearchable(containerList);
		JScrollPane listScrollPane=new JScrollPane(containerList);
		listPanel=new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		listPanel.add(listScrollPane,BorderLayout.CENTER);
		
		JLabel label=new JLabel("Containers in above list were created using this template.");
		// A two-row grid puts the explanation label above the add button, under the list.
		JPanel add=new JPanel(new GridLayout(2,0));
		add.add(label);
		add.add(addButton);
		listPanel.add(add,BorderLayout.SOUTH);
		
		JPanel notesPanel=new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		notesArea=new JTextArea(10,25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);
		JScrollPane scroller=new JScrollPane(notesArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);	
		notesArea.addMouseListener(mouseHandler);
		notesPanel.add(scroller,BorderLayout.CENTER);
		
		templateButton=new JButton(Messages.lookup("ContainerTemplatePanel.19")+"...");
		templateButton.addActionListener(actionListener);
		
		// Capacity is held as a double, from 0 up to Integer.MAX_VALUE, in steps of 1.
		SpinnerNumberModel capacityModel = new SpinnerNumberModel(0.0, 0.0, (double) Integer.MAX_VALUE, 1.0);
		capacitySpinner = new JSpinner(capacityModel);
		((JSpinner.DefaultEditor) capacitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		// Three columns: label, gap, field. The rows alternate between a content row (p) and a
		// 3dlu gap, 36 rows in all, so content sits on odd rows. The last one used is 35, so
		// adding a field means adding another "p, 3dlu" pair.
		FormLayout layout=new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,"+
													"p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder=new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc=new CellConstraints();
		
		// Starts at 3, leaving row 1 empty. Each +2 skips the gap row to the next content row:
		// name 3, install date 5, manufacture date 7, separator 9, and so on down to the template
		// button on 35.
		int row=3;
		builder.addLabel(Messages.lookup("ContainerTemplatePanel.22"),cc.xy(1,row));
		builder.add(nameField,cc.xyw(3,row,1));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.22"),cc.xy(1,row));
		builder.add(installDatePicker,cc.xyw(3,row,1));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.23"),cc.xy(1,row));
		builder.add(manufactureDatePicker,cc.xyw(3,row,1));
		
	
		
		row=row+2;
		builder.addSeparator("",cc.xyw(1,row,3));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.26"),cc.xy(1,row));
		builder.add(typeBox,cc.xyw(3,row,1));
		row=row+2;
		// The capacity label shows the abbreviated unit taken from the batchSizeUnits option.
		builder.addLabel(Messages.lookup("ContainerPanel.27")+" ("+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")",
				cc.xy(1,row));
		builder.add(capacitySpinner,cc.xyw(3,row,1));
		
		
		row=row+2;
		builder.addSeparator("",cc.xyw(1,row,3));
		
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.32"),cc.xy(1,row));
		builder.add(forestBox,cc.xyw(3,row,1));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.33"),cc.xy(1,row));
		builder.add(cooperBox,cc.xyw(3,row,1));


		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.34"),cc.xy(1,row));
		builder.add(toastBox,cc.xyw(3,row,1));
		
		
		row=row+2;
		builder.addSeparator("",cc.xyw(1,row,3));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.36"),cc.xy(1,row));
		builder.add(locationBox,cc.xyw(3,row,1));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.37"),cc.xy(1,row));
		builder.add(groupsBox,cc.xyw(3,row,1));
		
		
		row=row+2;
		builder.addSeparator("",cc.xyw(1,row,3));
		row=row+2;
		builder.addLabel(Messages.lookup("ContainerPanel.39")+" ("+Formatters.getInstance().getCurrencySymbol2()+")",cc.xy(1,row));
		builder.add(costSpinner,cc.xyw(3,row,1));
		
		
		row=row+2;
		builder.addSeparator("",cc.xyw(1,row,3));
		row=row+2;
		builder.add(templateButton,cc.xyw(1,row,3));
		
		
		// Tabs in order: the general form, the notes, and the list of linked containers.
		JideTabbedPane tabs=new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(Messages.lookup("Dialog.General"),builder.getPanel());
		tabs.addTab(Messages.lookup("Dialog.Note"),notesPanel);
		tabs.addTab("Containers",listPanel);
	
		add(tabs);

		}
	
	
	public final void setAddButtonEnabled(boolean b){
		addButton.setEnabled(b);
	}
	
	public final void setListEnabled(boolean b){
		containerList.setEnabled(b);
	}
	
	
	/**
	 * Combines the fixed type names with every distinct non-null, non-empty TYPE already stored,
	 * skipping values that are already present, then sorts the whole list alphabetically.
	 */
	public final Object[] getTypeOptions(){
		String []s={"Concrete","Fiberglass",Messages.lookup("ContainerPanel.0"),Messages.lookup("ContainerPanel.1"),Messages.lookup("ContainerPanel.2"),Messages.lookup("ContainerPanel.15"),Messages.lookup("ContainerPanel.3"),Messages.lookup("ContainerPanel.4"),Messages.lookup("ContainerPanel.5"),Messages.lookup("ContainerPanel.6"),Messages.lookup("ContainerPanel.7"),Messages.lookup("ContainerPanel.8"),Messages.lookup("ContainerPanel.9"),Messages.lookup("ContainerPanel.10")};
		ArrayList<String> options=new ArrayList<String>();
		for(int i=0;i<s.length;i++){options.add(s[i]);}
		ResultSet result=Database.getInstance().executeQuery("SELECT DISTINCT TYPE FROM CONTAINERS");
		String query="";
		try{
			while(result.next()){
				query=result.getString(1);
				if(!options.contains(query)){
					if(query!=null&&!query.equals("")){options.add(query);}
				}  
			 }//end while there are results 
		}catch( SQLException ex ){
			ex.printStackTrace();
		}finally{
		 try{
			 result.close();
		 }catch(SQLException ex){
			 ex.printStackTrace();
		 }
		 }	
		 Collections.sort(options);
		 return options.toArray(); 
	}
	
	/**
	 * Works like getTypeOptions but does not sort: the fixed toast levels keep their order and
	 * stored values are added after them in the order the query returns them.
	 */
	public final Object[] getToastOptions(){
		String []s={Messages.lookup("ContainerPanel.11"),Messages.lookup("ContainerPanel.12"),"Medium Light","Medium Minus",Messages.lookup("ContainerPanel.13"),"Medium Heavy",Messages.lookup("ContainerPanel.14")};
		ArrayList<String> options=new ArrayList<String>();
		for(int i=0;i<s.length;i++){options.add(s[i]);}
		ResultSet result=Database.getInstance().executeQuery("SELECT DISTINCT TOAST FROM CONTAINERS");
		String query="";
		try{
			while(result.next()){
				query=result.getString(1);
				if(!options.contains(query)){
					if(query!=null&&!query.equals("")){options.add(query);}
				}  
			 }//end while there are results 
		}catch( SQLException ex ){
			ex.printStackTrace();
		}finally{
		 try{
			 result.close();
		 }catch(SQLException ex){
			 ex.printStackTrace();
		 }
		 }	
		 return options.toArray(); 
	}
	
	/**
	 * Converts the spinner's value to a double by parsing its string form.
	 */
	public final double getBatchSize(){
		return Double.parseDouble(capacitySpinner.getValue().toString());
	}
	
	/**
	 * Trims the name and doubles its quotes, so "O'Neil " becomes "O''Neil". Every query in this
	 * form that matches on the template name uses this value.
	 */
	public final String getTemplateName(){
		return nameField.getText().trim().replaceAll("'","''");
	}
	
	
	public final double getCost(){
		return Double.parseDouble(costSpinner.getValue().toString());
	}
	
	/**
	 * If the picker is cleared, it falls back to the last non-null date, which starts as the time
	 * the form was built, so it never returns an empty date.
	 */
	public final String getManufactureDate(){
		java.util.Date date = manufactureDatePicker.getDate();
		if(date!=null){lastManufactureDate=date;}
		return Formatters.getInstance().getDateFormat().format(lastManufactureDate);
	}
	
	public final JTextField getNameField(){
		return nameField;
	}
	
	
	
	
	/**
	 * Same fallback as getManufactureDate, using the install picker and lastInstallDate.
	 */
	public final String getInstallDate(){
		java.util.Date date=installDatePicker.getDate();
		if(date!=null){lastInstallDate=date;}				
		return Formatters.getInstance().getDateFormat().format(lastInstallDate);
	}
	
	/**
	 * Returns the value passed to setOrigin. The inserts use getDefaultOrigin instead.
	 */
	public final String getOrigin(){return origin;}

	/**
	 * A null selection gives "". Otherwise the text is trimmed and its quotes are doubled. The
	 * forest, cooper, toast, type and groups getters follow the same rule.
	 */
	public final String getStorageLocation(){
		if(locationBox.getSelectedItem()!=null){return locationBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}
	
	public final String getGroups(){
		if(groupsBox.getSelectedItem()!=null){return groupsBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}
	
	/**
	 * Unlike the other getters, notes are not trimmed; only their quotes are doubled.
	 */
	public final String getNotes(){return notesArea.getText().replaceAll("'","''");}
	
	/**
	 * Always returns "", so every inserted container gets an empty ORIGIN.
	 */
	public final String getDefaultOrigin(){return "";}
	
	public final String getForest(){
		if(forestBox.getSelectedItem()!=null){return forestBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}
	
	public final String getCooper(){
		if(cooperBox.getSelectedItem()!=null){return cooperBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}
	
	public final String getToast(){
		if(toastBox.getSelectedItem()!=null){return toastBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}

	
	public final String getType(){
		if(typeBox.getSelectedItem()!=null){return typeBox.getSelectedItem().toString().trim().replaceAll("'","''");}else{return "";}
	}
	

	
	/**
	 * Double.valueOf throws NumberFormatException for text that is not a number. setCost behaves
	 * the same way.
	 */
	public final void setBatchSize(String s){capacitySpinner.setValue(Double.valueOf(s));}
	
	public final void setTemplateName(String s){nameField.setText(s);}
	
		
	public final void setCost(String d){costSpinner.setValue(Double.valueOf(d));}
		
	/**
	 * Replaces the list's whole contents with the given array.
	 */
	public final void setListItems(Object[] o){containerList.setListData(o);}		
	
	/**
	 * Any exception from the picker is printed and ignored, so the picker keeps its earlier date.
	 */
	public final void setInstallDate(java.util.Date d){try{installDatePicker.setDate(d);}catch(Exception e){e.printStackTrace();}}	
	
	public final void setManufactureDate(java.util.Date d){try{manufactureDatePicker.setDate(d);}catch(Exception e){e.printStackTrace();}}
	
	public final void setOrigin(String s){origin=s;}
	
	/**
	 * Overloads Component.setLocation with a String argument. It selects a storage location and
	 * does not move the panel.
	 */
	public final void setLocation(String s){locationBox.setSelectedItem(s);}
	
	public final void setGroups(String s){groupsBox.setSelectedItem(s);}
	
	public final void setNotes(String s){notesArea.setText(s);}
	
	public final void setForest(String s){forestBox.setSelectedItem(s);}
	
	public final void setCooper(String s){cooperBox.setSelectedItem(s);}
	
	public final void setToast(String s){toastBox.setSelectedItem(s);}
	
	public final void setType(String s){typeBox.setSelectedItem(s);}
	
	//instance fields
	private Amphora amphora;	
	
	/**
	 * Editable, non-strict combo boxes. Their getters return "" when nothing is selected.
	 */
	private AutoCompletionComboBox typeBox, toastBox, locationBox, groupsBox, forestBox, cooperBox;
	
	private SpinnerNumberModel costModel;
	
	private java.util.Date lastInstallDate=new java.util.Date();//last non-null install date picked
	
	private java.util.Date lastManufactureDate=new java.util.Date();//last non-null manufacture date picked
	
	private DatePicker2 installDatePicker, manufactureDatePicker;
	
	/**
	 * Set and read only through setOrigin and getOrigin. The inserts in this form do not read it.
	 */
	private String origin;
	
	private JSpinner capacitySpinner, costSpinner;
												 
	private JTextField nameField;
	
	private JTextArea notesArea;
	
	private JButton templateButton, addButton;		
	
	/**
	 * Holds the names of the containers whose TEMPLATE matches this template, reloaded after each
	 * add, create or unlink.
	 */
	private JList containerList;
	
	private JPanel listPanel;
	
}
