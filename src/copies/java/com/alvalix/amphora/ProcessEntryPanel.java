/*
 * Builds a two-tab form. The first tab holds dates, container and batch size on the left, and
 * process type, source, strain and quantity on the right; the second tab holds a free note.
 * Choosing a process type reloads the source list from the YEAST or CULTURE table, and choosing a
 * source reloads the strain list filtered by that source. One shared item listener drives this
 * cascade. The select button opens a modal chooser over a ContainerListPanel, and its selection
 * fills the container field. The text getters double apostrophes so that callers can embed the
 * result in SQL string literals.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/* Form Order
Start Date
End Date
Container
Quantity
Process
Source
Organism
*/

class ProcessEntryPanel extends FormPanel {
	/**
	 * Supplies the mode string, which turns autocompletion off in "edit" mode, and the container
	 * names.
	 */
	private Amphora app;
	private JAutoComboBox strainCombo, sourceCombo, containerCombo;
	private JComboBox processCombo;
	/**
	 * Hold the last non-null dates read from the pickers. The date text getters fall back on them
	 * when a picker returns null.
	 */
	private Date startDate, endDate;   
	private DatePicker2 startPicker;
	private DatePicker2 endPicker;
	private SpinnerNumberModel  quantityModel, batchSizeModel;
	/**
	 * query is scratch storage that every query method overwrites. note is kept apart from the
	 * note area and moves only through setNote and getNote.
	 */
	private String query, note;
	private JTextArea noteArea;
	private JSpinner quantitySpinner, batchSizeSpinner;
	private JButton selectButton;
	/**
	 * Created once and reused by every chooser dialog, so its selection persists between openings
	 * unless a cancel clears it.
	 */
	private ContainerListPanel dataLoader;   
	private JLabel quantityLabel;


	public ProcessEntryPanel(Amphora application)         
	{
		
		this.app = application;
		this.dataLoader = new ContainerListPanel(app);
		dataLoader.showEmpty();
		this.startPicker  = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
		this.endPicker  = new DatePicker2(new Date(),Formatters.getInstance().getCustomDateFormat());
		this.setLayout(new BorderLayout());  
		// Swing delivers a deselect event and a select event for each change. Both branches read
		// the current selection rather than the event, so both events act on the new state.
		ItemListener itls = new ItemListener() //for item state events on comboboxes inside this panel
		{
			public void itemStateChanged(ItemEvent e) {
				if(e.getSource() == sourceCombo){
					if (sourceCombo.getSelectedItem() != null && !sourceCombo.getSelectedItem().toString().equals(""))
					{
						Object[] q = null;
						// Strains come from YEAST for the first process label and from CULTURE for
						// the second, filtered by the source now selected.
						if (getProcessType().equals(Messages.getString("Process.Alc"))) {
							q = queryYeasts();
						} else if (getProcessType().equals(Messages.getString("Process.Mal"))) {
							q = queryCultures();
						}

						strainCombo.removeAllItems();
						for (int i = 0; i < q.length; i++) {
							strainCombo.addItem(q[i]);
						}
						// Clears the selection so that the user picks a strain from the new list.
						strainCombo.setSelectedItem(null);     
					}
				}
				else if (e.getSource() == processCombo){
				
					// Detaching the listener stops removeAllItems, addItem and the final null
					// selection inside the loaders from firing strain reloads against a half-built
					// source list. The listener is reattached afterwards.
					sourceCombo.removeItemListener(this);
					if(getProcessType().equals(Messages.getString("Process.Alc"))){
						loadYeastSources();		
					}else if(getProcessType().equals(Messages.getString("Process.Mal"))){
						loadCultureSources();			
					}
					sourceCombo.addItemListener(this);
								
				}
			}
		};
	
		ActionListener actls = new ActionListener() //for action events on the select button and the start date picker
		{
			public void actionPerformed(ActionEvent e) {
				if(e.getSource() == selectButton){
					// The dialog made by createDialog is modal, so setVisible blocks until the
					// dialog closes, and getValue then holds the option that was pressed.
					JOptionPane optionPane = new JOptionPane(dataLoader, 
															 JOptionPane.PLAIN_MESSAGE,
															 JOptionPane.OK_CANCEL_OPTION);
				
					JDialog dialog = optionPane.createDialog(ProcessEntryPanel.this,Messages.getString("Dialog.Select"));
					dialog.setVisible(true);
				
					Integer picked = (Integer)optionPane.getValue();
					// Anything other than OK, including closing the window, clears the chooser's
					// selection instead of touching the container field.
					if(picked!=null && picked.intValue() == JOptionPane.OK_OPTION){
						// When more than one container is picked, the field shows the
						// multiple-selection label instead of a name, while getContainerItems
						// still returns them all.
						if(dataLoader.getSelectedValues().length>1)
							containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));

						else
							containerCombo.setSelectedItem(dataLoader.getSelectedValue());  
					}
					else
						dataLoader.clearSelection2();

					// Disposed after each use; the next click builds a new dialog around the same
					// dataLoader.
					dialog.dispose();
				}
				else if(e.getSource()==startPicker){
					// While the end picker is disabled, the end date follows the start date, so
					// the range has zero length.
					if(!endPicker.isEnabled())
						setEndDate(startPicker.getDate());
				}
			}
		};
		startPicker.addActionListener(actls);

		// All arguments are promoted to double, so the model holds Double values starting at 0,
		// stepping by 1, with no upper bound.
		this.quantityModel = new SpinnerNumberModel(0,0,Double.POSITIVE_INFINITY,1);
		this.quantitySpinner = new JSpinner(this.quantityModel);
		((DefaultEditor) this.quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		this.batchSizeModel = new SpinnerNumberModel(0,0,Double.POSITIVE_INFINITY,1);
		this.batchSizeSpinner = new JSpinner(this.batchSizeModel);
		((DefaultEditor) this.batchSizeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		this.selectButton = new JButton("",Icons.getInstance().getDropDown());
		this.selectButton.addActionListener(actls);
		this.selectButton.setToolTipText(Messages.getString("Dialog.Select"));

		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		this.noteArea = new JTextArea(10,25); 
		this.noteArea.setLineWrap(true);
		this.noteArea.setWrapStyleWord(true);
		
		JScrollPane scroll = new JScrollPane(this.noteArea,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,	ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.noteArea.addMouseListener(mouseHandler);
		
		notePanel.add(scroll, BorderLayout.CENTER);

		String[] procChoices = { Messages.getString("Process.Alc"), Messages.getString("Process.Mal") };
		this.processCombo = new JComboBox<String>(procChoices);
		this.processCombo.setEditable(false);
		this.processCombo.addItemListener(itls);
	
		// Filled with yeast sources before any listener is attached, which matches the first
		// process choice, so this load triggers no strain query. sourceCombo must exist before
		// strainCombo is built, because queryYeasts reads its selection.
		this.sourceCombo = new JAutoComboBox(new DefaultComboBoxModel());
		loadYeastSources();
		this.sourceCombo.setRenderer(new GrowerRenderer());
		this.sourceCombo.setMaximumRowCount(10);
		this.sourceCombo.setEditable(true);
		this.sourceCombo.addItemListener(itls);
		this.sourceCombo.setSelectedItem(null);
		this.sourceCombo.setStrict(false);     
		// Completion is off only when the application mode is "edit". The same rule is applied to
		// the strain and container combos.
		if (app.getMode().equals("edit")) this.sourceCombo.setCompletion(false);
			else
				this.sourceCombo.setCompletion(true);

		// With no source selected yet, queryYeasts lists every yeast in the table.
		this.strainCombo  = new JAutoComboBox(queryYeasts());
		this.strainCombo.setMaximumRowCount(10);
		this.strainCombo.setEditable(true);
		this.strainCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		this.strainCombo.setSelectedItem(null);
		this.strainCombo.setStrict(false);
		if (app.getMode().equals("edit")) this.strainCombo.setCompletion(false);
			else
				this.strainCombo.setCompletion(true);

		this.containerCombo = new JAutoComboBox(app.getContainerNames());
		this.containerCombo.setMaximumRowCount(10);
		this.containerCombo.setEditable(true);
		this.containerCombo.setSelectedItem(null);
		this.containerCombo.setStrict(false);
		this.containerCombo.setRenderer(new ContainerCellRenderer());

		if (app.getMode().equals("edit")) this.containerCombo.setCompletion(false);
			else
				this.containerCombo.setCompletion(true);  

		// Starts with the yeast unit to match the default first process choice;
		// updateQuantityLabel changes it later.
		this.quantityLabel = new JLabel(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getOptions().get("yeastUnits") + ")");
	
		// Column 5 holds the select button beside the container combo. Rows alternate between
		// content and 3dlu gaps, so content sits on the odd rows 1 to 9.
		FormLayout datesLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu",
			"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder0 = new PanelBuilder(datesLayout);
		builder0.border(Borders.TABBED_DIALOG);
		CellConstraints cc0 = new CellConstraints();
		builder0.addSeparator(Messages.getString("FermPanel.6"),cc0.xyw(1,1,3));
		builder0.addLabel(Messages.getString("Dialog.Start"), cc0.xy(1,3));
		builder0.add(startPicker, cc0.xyw(3,3,1));
		builder0.addLabel(Messages.getString("Dialog.End"), cc0.xy(1,5));
		builder0.add(endPicker, cc0.xyw(3,5,1));
		builder0.addLabel(Messages.getString("Dialog.Container"), cc0.xy(1,7));
		builder0.add(containerCombo, cc0.xyw(3,7,1));
		builder0.add(selectButton, cc0.xyw(5,7,1));
		builder0.addLabel(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString())+")", cc0.xy(1,9));
		builder0.add(batchSizeSpinner, cc0.xyw(3,9,1));  

		// Uses the same row pattern as the left block, without the button column.
		FormLayout processLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
                "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(processLayout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
		builder.addSeparator(Messages.getString("FermPanel.16"),cc.xyw(1,1,3));
		builder.addLabel(Messages.getString("FermPanel.17") , cc.xy(1,3));
		builder.add(this.processCombo, cc.xyw(3,3,1));
		builder.addLabel(Messages.getString("FermPanel.18"), cc.xy(1,5));
		builder.add(this.sourceCombo , cc.xyw(3,5,1));
		builder.addLabel(Messages.getString("FermPanel.19"), cc.xy(1,7));
		builder.add(this.strainCombo , cc.xyw(3,7,1));
		builder.add(this.quantityLabel , cc.xy(1,9));
		builder.add(this.quantitySpinner , cc.xyw(3,9,1));         
		
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(builder0.getPanel(),BorderLayout.WEST);
		pane.add(builder.getPanel(),BorderLayout.EAST);

		final JideTabbedPane tabs = new JideTabbedPane();
		tabs.setTabShape(3);
		tabs.addTab(Messages.getString("Dialog.General"), pane);
		tabs.addTab(Messages.getString("Dialog.Note"), notePanel);
		// Mnemonics G and N select the first tab and the second tab.
		tabs.setMnemonicAt(0, KeyEvent.VK_G);
		tabs.setMnemonicAt(1, KeyEvent.VK_N);
		this.add(tabs);
	}
	
	/**
	 * Equal dates count as valid. Only an end strictly before the start fails, for example a start
	 * on day 10 and an end on day 9.
	 */
	public final boolean isDateRangeValid()
	{
		Date start = startPicker.getDate();
		Date end = endPicker.getDate();
		if(end.before(start))
			return false;
		else
			return true;
	}

	public final String getContainerText()
	{
		// Reads the editor text rather than the selected item, so typed text that is not in the
		// list is returned. The text is trimmed and each apostrophe is doubled, so cask's becomes
		// cask''s.
		if (this.containerCombo.getSelectedItem() != null) return ((JAutoTextField) this.containerCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}   
	
	/**
	 * Returns every container picked in the chooser, even when the field shows only the
	 * multiple-selection label.
	 */
	public final Object[] getContainerItems()
	{
		return dataLoader.getSelectedValues();
	}
	
	public final String getProcessType()
	{
		// Returns an empty string when nothing is selected, which matches neither process label in
		// the listener.
		if (this.processCombo.getSelectedItem() != null) return this.processCombo.getSelectedItem().toString().replaceAll("'","''");
			else
				return "";
	}
	
	public final String getSourceText()
	{
		if (this.sourceCombo.getSelectedItem() != null) return ((JAutoTextField) this.sourceCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
			else
				return "";
	}
	
	public final String getEndDateText()
	{
		// A null picker date leaves the cached endDate in place, so the text falls back to the
		// previous read.
		Date temp = this.endPicker.getDate();
		if(temp!=null) this.endDate=temp;
		return Formatters.getInstance().getDateFormat().format(this.endDate);
	}
	
    public final String getNote()
    {
    	// Returns the value stored by setNote, regardless of what the note area shows.
    	return this.note;
	}
	
	public final String getNoteText()
	{
		return this.noteArea.getText().replaceAll("'", "''");
	}
	
	public final double getBatchSize()
	{
		// Parsing the string form works for whatever Number the spinner holds.
		return Double.parseDouble(batchSizeSpinner.getValue().toString());
	}
	
	public final double getQuantity()
	{
		return Double.parseDouble(quantitySpinner.getValue().toString());		
	}   
	
	public final String getStartDateText()
	{
		Date temp = this.startPicker.getDate();
		if(temp!=null) this.startDate=temp;
		return Formatters.getInstance().getDateFormat().format(this.startDate);
	}
	
	public final String getStrainText()
	{
		if (this.strainCombo.getSelectedItem() != null) return ((JAutoTextField) this.strainCombo.getEditor().getEditorComponent()).getText().trim().replaceAll("'", "''");
			else
				return "";
	}   
	
	public final Object[] queryCultures() {

		Object[] items;

		// With no source chosen, all cultures are listed. Otherwise the source is quoted with
		// apostrophes doubled, so Lab's gives WHERE SOURCE='Lab''s'.
		if (this.sourceCombo.getSelectedItem() == null) this.query = "SELECT STRAIN,NAME FROM CULTURE ORDER BY STRAIN;";
		else {
			String tempSource = this.sourceCombo.getSelectedItem().toString().replaceAll("'", "''");
			this.query = "SELECT STRAIN,NAME FROM CULTURE WHERE SOURCE='" + tempSource + "' ORDER BY STRAIN;";
		}
		ResultSet rs = Database.getInstance().executeQuery(this.query);

		ArrayList<String> list = new ArrayList<String>();

		try {
			while (rs.next()) {
				// Falls back to the NAME column when STRAIN is empty, so each row adds exactly one
				// entry.
				if (!rs.getString(1).equals("")) list.add(rs.getString(1));
				else
					list.add(rs.getString(2));
				}
		} catch (SQLException e) {
			// A query error is shown in a dialog, and the rows gathered so far are still returned.
			MessageDialogs.showError(this, e.getMessage());
		}

		finally {
			try {
				rs.close();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		items = list.toArray();
		return items;
	}

	/**
	 * Same steps as queryCultures, run against the YEAST table.
	 */
	public final Object[] queryYeasts() {

		Object[] items;

		if (this.sourceCombo.getSelectedItem() == null) this.query = "SELECT STRAIN,NAME FROM YEAST ORDER BY STRAIN;";
		else {
			String tempSource = this.sourceCombo.getSelectedItem().toString().replaceAll("'", "''");
			this.query = "SELECT STRAIN,NAME FROM YEAST WHERE SOURCE='" + tempSource + "' ORDER BY STRAIN;";
		}
		ResultSet rs = Database.getInstance().executeQuery(this.query);

		ArrayList<String> list = new ArrayList<String>();

		try {
			while (rs.next()) {
				if (!rs.getString(1).equals("")) list.add(rs.getString(1));
				else
					list.add(rs.getString(2));
				}
		} catch (SQLException e) {
			MessageDialogs.showError(this, e.getMessage());
		}

		finally {
			try {
				rs.close();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		items = list.toArray();
		return items;
	}
	
	public final void loadYeastSources() {
		this.sourceCombo.removeAllItems();
		this.query = "SELECT DISTINCT SOURCE FROM YEAST ORDER BY SOURCE";
		ResultSet rs;

		rs = Database.getInstance().executeQuery(this.query);
		try {
			while (rs.next()) {
				// Empty sources are skipped. DISTINCT and ORDER BY give each source once, in
				// sorted order.
				if (!rs.getString(1).equals("")) this.sourceCombo.addItem(rs.getString(1));
				}
		} catch (SQLException e) {
			MessageDialogs.showError(this, e.getMessage());
		}

		finally {
			try {
				rs.close();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		// Leaves no source selected, so the strain list is not refiltered until the user picks a
		// source.
		this.sourceCombo.setSelectedItem(null);
	}   
	
	public final void loadCultureSources() {
		this.sourceCombo.removeAllItems();
		this.query = "SELECT DISTINCT SOURCE FROM CULTURE ORDER BY SOURCE";
		ResultSet rs;

		rs = Database.getInstance().executeQuery(this.query);
		try {
			while (rs.next()) {
				// Unlike the yeast loader, this one also skips a null SOURCE.
				if (rs.getString(1) != null && !rs.getString(1).equals("")) this.sourceCombo.addItem(rs.getString(1));
				}
		} catch (SQLException e) {
			MessageDialogs.showError(this, e.getMessage());
		}

		finally {
			try {
				rs.close();
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}
		this.sourceCombo.setSelectedItem(null);
	}  
	
	
    /**
     * Disabling the end picker ties the end date to the start date through the start picker's
     * action listener.
     */
    public final void setEndDateEnabled(boolean b)
    {
		endPicker.setEnabled(b);
	}
	
	public final void setContainer(String container)
	{
		containerCombo.setSelectedItem(container);
	}


	public final void setProcessType(String type)
	{
		// Selecting a different type fires the item listener, which reloads the source list for
		// that type.
		this.processCombo.setSelectedItem(type);
	}
	
	public final void updateQuantityLabel(String proc)
	{
		// Expects the short codes alc and mal, not the localized labels. Any other value leaves
		// the label unchanged.
		if(proc.equals("alc"))
			this.quantityLabel.setText(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getOptions().get("yeastUnits") + ")");
		else if(proc.equals("mal"))
			this.quantityLabel.setText(Messages.getString("Dialog.Quantity") + " (" + OptionsCache.getOptions().get("cultureUnits") + ")");
		
	}
	
	public final void setEndDate(Date date)
    {
    	try
	{
		// Exceptions from the picker are printed and swallowed, so the caller gets no signal.
		endPicker.setDate(date);
	}catch(Exception ex){ex.printStackTrace();}
	}
	
	public final void setNote(String notes)
    {
    	// Only stores the value; the note area is not updated, which is what setNoteText does.
    	this.note=notes;
	}

	public final void setNoteText(String notes)
	{
		this.noteArea.setText(notes);
	}
	
	public final void setBatchSize(String size)
	{
		// The string must parse as a double, such as "25.5". Otherwise Double.valueOf throws
		// NumberFormatException to the caller.
		this.batchSizeSpinner.setValue(Double.valueOf(size));
	}
	
	public final void setQuantity(String size)
	{
		this.quantitySpinner.setValue(Double.valueOf(size));
	}
	
	public final void setStartDate(Date date)
    {
    	try
	{
		startPicker.setDate(date);
	}catch(Exception ex){ex.printStackTrace();}
	}
	
	public final void setStrain(String text)
	{
		this.strainCombo.setSelectedItem(text);
	}
	
	public final void setSource(String text)
	{
		// A non-empty source that differs from the current one fires the listener and reloads the
		// strain list for the current process type.
		this.sourceCombo.setSelectedItem(text);
	}
	
	public final void setSelectButtonVisible(boolean visible)
	{
		this.selectButton.setVisible(visible);
	}
}
