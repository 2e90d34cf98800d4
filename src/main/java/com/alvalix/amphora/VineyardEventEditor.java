/*
 * Builds the editor panel for one vineyard event record, covering date, time, vintage, vineyard,
 * block, event type, event, a linked task id and free-text notes, on a General tab and a Note tab.
 * The constructor fills the combo boxes from queries on VINEYARD_BLOCKS, VINEYARDS and
 * VINEYARD_EVENTS, and one shared listener handles the block button, the vineyard box and the task
 * button. Choosing a vineyard reloads the block box and the block chooser for that vineyard, so
 * when loading a record the vineyard must be set before the block. The text getters trim their
 * value, double single quotes so it fits in an SQL string literal, and return an empty string
 * where nothing is selected.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SpinnerDateModel;

/**
 * The mouseHandler and queryColumn used throughout are inherited from FormPanel.
 */
class VineyardEventEditor extends FormPanel {
	
	private AutoCompletionComboBox vineyardBox;
	private AutoCompletionComboBox blockBox;
	private AutoCompletionComboBox eventBox;
	private AutoCompletionComboBox eventTypeBox;
	private DatePicker2 dateField;
	private String recordId;
	private JTextArea notesArea;
	private SpinnerDateModel timeModel;
	private JSpinner timeSpinner;
	/**
	 * Holds the last value read from the time spinner; getFormattedTime refreshes it on every
	 * call.
	 */
	private Date timeValue;
	private JButton blockButton;
	private JButton taskButton;
	private JPanel listPanel;
	/**
	 * Holds the most recent per-vineyard block query built by the vineyard listener.
	 */
	private String lastQuery;
	private JSpinner vintageSpinner;
	private Amphora amphora;
	/**
	 * This one chooser instance is shown each time the block dialog opens, so its selection
	 * carries over between openings.
	 */
	private BlockChooserPanel blockList;
	private JTextField taskIdField;
	
	// Default Constructor
	public VineyardEventEditor(Amphora ref) {
		amphora = ref;
		blockList = new BlockChooserPanel();
		
		// The date starts at the current date and is displayed with the custom date format.
		dateField = new DatePicker2(new Date(), Formatters.getInstance().getCustomDateFormat());
				
		ActionListener actions = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if(e.getSource() == blockButton) {
					// When more than one block is chosen and OK is pressed, the box shows the
					// Vineyard.Multiple text and getBlockList returns every chosen block; with one
					// block, that block's name is shown.
					JOptionPane pane = new JOptionPane(blockList, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(VineyardEventEditor.this, MessageBundle.lookup("Vineyard.Select"));
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					// Closing the dialog window leaves the value null, and the null check treats
					// that the same as Cancel.
					Integer value = (Integer)pane.getValue();
					
					if((value != null) && (value.intValue() == JOptionPane.OK_OPTION)) {
						if(blockList.getSelectedBlocks().length > 1)
							blockBox.setSelectedItem(MessageBundle.lookup("Vineyard.Multiple"));
						else
							blockBox.setSelectedItem(blockList.getSelectedBlock());
						}
					else {
						// Clearing on cancel keeps an abandoned selection from being returned
						// later by getBlockList.
						blockList.clearSelection();
						}
					
					dialog.dispose();
					} // end button press
				else if(e.getSource() == vineyardBox) {					
					ArrayList vyards = new ArrayList();
					
					// An empty vineyard leaves the block box as it is.
					if(getVineyard().equals(""))
						return;
					else {
						// Blocks from the previously chosen vineyard are removed before this
						// vineyard's blocks are added.
						blockBox.removeAllItems();
						lastQuery = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyard() + "' ORDER BY NAME;";
						Object blockData[] = queryColumn(lastQuery);
							
						for(int i = 0; i < blockData.length; ++i)
							{
							blockBox.addItem(blockData[i]);
							vyards.add(blockData[i]);
							} // end for i
							
						blockList.loadBlocks(getVineyard());
							
						// A vineyard with exactly one block selects it, but only while
						// amphora.isBusy() is false; otherwise the selection is cleared so a block
						// from another vineyard is not kept.
						if((blockBox.getItemCount() == 1) && (!amphora.isBusy()))
							blockBox.setSelectedIndex(0);
						else
							blockBox.setSelectedItem(null);
							
						} // end if vineyard is not empty
					} // end vineyard box
				else if(e.getSource() == taskButton) {	
					TaskListPanel taskChooser = new TaskListPanel(amphora, "vineActive");
					
					JOptionPane pane = new JOptionPane(taskChooser, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = pane.createDialog(VineyardEventEditor.this, "Task Management");
					dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dialog.setVisible(true);

					Integer value = (Integer)pane.getValue();
					
					if((value != null) && (value.intValue() == JOptionPane.OK_OPTION)) {
						String taskId = taskChooser.getSelectedTaskId();
						// Nothing changes unless OK was pressed; setTaskId then parses the id as
						// an integer.
						setTaskId(taskId);
						} // end if ok button
					
					dialog.dispose();
					} // end task button
				}
			};
		
		// The field cannot be edited and shows "000000" until a task is chosen; getTaskId returns
		// this text as it stands.
		taskIdField = new JTextField("000000");
		taskIdField.addMouseListener(mouseHandler);
		taskIdField.setEditable(false);
		
		taskButton = new JButton("", Icons.getInstance().getTask());
		taskButton.addActionListener(actions);
		taskButton.setToolTipText("Select a task to link with this record.");
		
		// Set up the time field
		Calendar cal = Calendar.getInstance();
		// Only the minutes are zeroed, so at 14:37 the spinner starts at 14:00.
		cal.set(Calendar.MINUTE, 0);
		Date timeDate = cal.getTime();
		
		// No minimum or maximum is set, and the spinner steps by the hour field.
		timeModel = new SpinnerDateModel(timeDate, null, null, Calendar.HOUR);
		timeSpinner = new JSpinner(timeModel);
		timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, Formatters.getInstance().getCustomTimeFormat().toPattern()));
		((JSpinner.DefaultEditor)timeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		timeValue = (Date)timeSpinner.getValue();
		
		// Vineyard Block Box
		blockBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
		blockBox.setEditable(true);
		blockBox.setMaximumRowCount(10);
		blockBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		blockBox.setRenderer(new VineyardBlockRenderer());
		blockBox.setSelectedItem(null);
		// Non-strict completion lets the user type a name that is not in the list, so new values
		// can be entered.
		blockBox.setStrict(false);
		blockBox.setStrictCompletion(false);
		
		vineyardBox = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardBox.setEditable(true);
		vineyardBox.setMaximumRowCount(10);
		// Only the vineyard box gets the listener. The setSelectedItem(null) below fires it too,
		// but getVineyard() is then empty, so it returns early.
		vineyardBox.addActionListener(actions);
		vineyardBox.setRenderer(new VineyardListRenderer());
		vineyardBox.setSelectedItem(null);
		vineyardBox.setStrict(false);
		vineyardBox.setStrictCompletion(false);
		vineyardBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		
		// A single vineyard is preselected only for new records; in "edit" and "newCopy" modes the
		// value is left for the loaded record to set.
		if((vineyardBox.getItemCount() == 1) && (!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
			vineyardBox.setSelectedIndex(0);
		
		eventTypeBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT EVENT_TYPE FROM VINEYARD_EVENTS ORDER BY EVENT_TYPE;"));
		eventTypeBox.setEditable(true);
		eventTypeBox.setMaximumRowCount(10);
		eventTypeBox.setSelectedItem(null);
		eventTypeBox.setStrict(false);
		eventTypeBox.setStrictCompletion(false);
		eventTypeBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		
		if((eventTypeBox.getItemCount() == 1) && (!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
			eventTypeBox.setSelectedIndex(0);
		
		eventBox = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT EVENT FROM VINEYARD_EVENTS ORDER BY EVENT;"));
		eventBox.setEditable(true);
		eventBox.setMaximumRowCount(10);
		eventBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		eventBox.setSelectedItem(null);
		eventBox.setStrict(false);
		eventBox.setStrictCompletion(false);
		
		if((eventBox.getItemCount() == 1) && (!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
			eventBox.setSelectedIndex(0);
		
		// The vintage starts at getDefaultVintage() and steps one year at a time.
		vintageSpinner = new JSpinner(new SpinnerDateModel(getDefaultVintage(), null, null, Calendar.YEAR));
		vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner, Formatters.getInstance().getYearFormat().toPattern()));
		vintageSpinner.addMouseListener(mouseHandler);
		((JSpinner.DefaultEditor)vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		// Create and bind the button to the action.
		blockButton = new JButton("", Icons.getInstance().getVineyardAlt());
		blockButton.addActionListener(actions);
		blockButton.setToolTipText(MessageBundle.lookup("Vineyard.Select"));
		
		JScrollPane listPane = new JScrollPane(blockList);
		listPanel = new JPanel(new BorderLayout());
		listPanel.add(listPane, BorderLayout.CENTER);
		
		JPanel notesPanel = new JPanel(new BorderLayout());
		notesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		// Notes field
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		
		// Install Search Tools
		SearchableUtils.installSearchable(notesArea);
		
		// The vertical scrollbar always shows; the horizontal one appears only when needed.
		JScrollPane butDesPane = new JScrollPane(notesArea,
				   					 JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
									 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
								 
		notesArea.addMouseListener(mouseHandler);
								 
		notesPanel.add(butDesPane, BorderLayout.CENTER);
						 		
		// Columns are label, gap, field, gap and button. Rows alternate a content row with a 3dlu
		// gap, so every component sits on an odd row.
		FormLayout layout = new FormLayout(
				"fill:pref:grow, 5dlu," //1 and 2
				+"fill:pref:grow,3dlu," // 3 and 4
				+"fill:pref", // 5
				
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu"
				); 
		
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
					
		builder.addLabel(MessageBundle.lookup("Dialog.Date"), cc.xy(1, 3));
		builder.add(dateField, cc.xyw(3, 3, 1));
		builder.addLabel(MessageBundle.lookup("Dialog.Time"), cc.xy(1, 5));
		builder.add(timeSpinner, cc.xyw(3, 5, 1));
		builder.addLabel(MessageBundle.lookup("Vineyard.Vintage"), cc.xy(1, 7));
		builder.add(vintageSpinner, cc.xyw(3, 7, 1));
		// The separator spans the label and field columns but not the button column.
		builder.addSeparator("",cc.xyw(1, 9, 3));
		builder.addLabel(MessageBundle.lookup("Vineyard.Vineyard"), cc.xy(1, 11));
		builder.add(vineyardBox, cc.xyw(3, 11, 1));
		builder.addLabel(MessageBundle.lookup("Vineyard.Block"), cc.xy(1, 13));
		builder.add(blockBox, cc.xyw(3, 13, 1));
		builder.add(blockButton, cc.xyw(5, 13, 1));
		builder.addSeparator("",cc.xyw(1, 15, 3));
		builder.addLabel(MessageBundle.lookup("VineyardEventPanel.16"), cc.xy(1, 17));
		builder.add(eventTypeBox, cc.xyw(3, 17, 1));
		builder.addLabel(MessageBundle.lookup("VineyardEventPanel.17"), cc.xy(1, 19));
		builder.add(eventBox, cc.xyw(3, 19, 1));
		builder.addSeparator(MessageBundle.lookup("View.Task"), cc.xyw(1, 23, 3));
		builder.addLabel("Task ID", cc.xy(1, 25));
		builder.add(taskIdField, cc.xyw(3, 25, 1));
		builder.add(taskButton, cc.xyw(5, 25, 1));
		
		JideTabbedPane extraTabs = new JideTabbedPane();
		extraTabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		extraTabs.addTab(MessageBundle.lookup("Dialog.General"), builder.getPanel());
		extraTabs.addTab(MessageBundle.lookup("Dialog.Note"), notesPanel);
		
		this.add(extraTabs);
		
		} // end constructor
	
	/**
	 * The vintageStart option holds a month number and is compared with Calendar.MONTH, which
	 * counts January as 0. With a stored 8, from September onward year N becomes N+1. "Not
	 * Specified" or an empty value keeps the current year, and text that is not a number makes
	 * parseInt throw.
	 */
	public final Date getDefaultVintage() {
		String vintageStart = OptionsCache.getOptions().get("vintageStart").toString();
		
		Calendar cal = Calendar.getInstance();
		
		if(!vintageStart.equals("Not Specified") && !vintageStart.equals("") && vintageStart != null) {
			if(cal.get(Calendar.MONTH) >= Integer.parseInt(vintageStart))
				cal.roll(Calendar.YEAR, 1);
			} // end if there is a vintage date selected.
		
		// The current month, day and time are kept; only the year matters once the year format is
		// applied.
		return cal.getTime();
		} // end the method
		
	public final DatePicker2 getDateField() {
		return dateField;
		}
		
	/**
	 * For example, a selected " O'Neil " becomes "O''Neil".
	 */
	public final String getBlock() {
		if(blockBox.getSelectedItem() != null)
			return blockBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
		}
	
	public final Object[] getBlockList() {
		return blockList.getSelectedBlocks();
		}
	
	public final String getEvent() {
		if(eventBox.getSelectedItem() != null)
			return eventBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
		}
	
	public final String getEventType() {
		if(eventTypeBox.getSelectedItem() != null)
			return eventTypeBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
		}
		
	/**
	 * The value is formatted with getDateFormat, while the picker displays with
	 * getCustomDateFormat, so the two texts can differ.
	 */
	public final String getFormattedDate() {
		Date date = dateField.getDate();
		return Formatters.getInstance().getDateFormat().format(date);
		}
		
	public final String getRecordId() {
		return recordId;
		}
	
	public final String getNotes() {
		return notesArea.getText().replaceAll("'", "''");
		}	
	
	public final String getFormattedTime() {
		// The cached timeValue is updated here before formatting.
		timeValue = (Date)timeSpinner.getValue();
		return Formatters.getInstance().getTimeFormat().format(timeValue);
		}
		
	public final String getVineyard() {
		if(vineyardBox.getSelectedItem() != null)
			return vineyardBox.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
		}
	
	public final String getVintage() {
		Date vintage = (Date)vintageSpinner.getValue();
		return Formatters.getInstance().getYearFormat().format(vintage);
		}
		
	public final void setBlock(String blockName) {
		blockBox.setSelectedItem(blockName);
		}
		
	public final void setEvent(String eventName) {
		eventBox.setSelectedItem(eventName);
		}
	
	public final void setEventType(String eventTypeName) {
		eventTypeBox.setSelectedItem(eventTypeName);
		}
		
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric input, leaving the
	 * field unchanged. Otherwise the number is rewritten through the id format.
	 */
	public final void setTaskId(String taskValue) {
		taskIdField.setText(Formatters.getInstance().getIdFormat().format(Integer.parseInt(taskValue)));
		}
		
	public final String getTaskId() {
		return taskIdField.getText().trim().replaceAll("'","''");
		}
	
	public final void setTime(Date time) {
		timeSpinner.setValue(time);
		}
	
	/**
	 * An empty string keeps the current vintage. Otherwise only the year is replaced on today's
	 * date, and a non-numeric string makes parseInt throw.
	 */
	public final void setVintage(String vin) {
		if(!vin.equals("")) {
			int year = Integer.parseInt(vin);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			Date vintage = calendar.getTime();
			vintageSpinner.setValue(vintage);
			} // end if vin not empty
		} // end the method
		
	public final void setBlockButtonVisible(boolean action) {
		blockButton.setVisible(action);
		}
		
	public final void setDate(Date date) {
		// Any exception from the picker is printed and swallowed, leaving the previous date in
		// place.
		try {
			dateField.setDate(date);
			}
		catch(Exception e) {
			e.printStackTrace();
			}
		}
		
	public final void setRecordId(String recNumb) {
		recordId = recNumb;
		}
		
	public final void setNotes(String pinqe) {
		notesArea.setText(pinqe);
		}
	
	/**
	 * Setting the vineyard fires the listener, which reloads the blocks and clears or auto-selects
	 * the block, so call this before setBlock.
	 */
	public final void setVineyard(String vyard) {
		vineyardBox.setSelectedItem(vyard);
		}
	
	} // end VineyardEventEditor class
