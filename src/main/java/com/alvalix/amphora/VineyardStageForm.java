/*
 * Builds a vineyard stage entry form with a general tab (date, vintage year, vineyard, block,
 * stage) and a note tab. Choosing a vineyard fires the shared action handler, which queries that
 * vineyard's blocks into the block combo and the multi-select block chooser; the select button
 * opens that chooser in a dialog and writes the result back into the block combo. Getters trim
 * text and double single quotes for use in SQL strings, and setters let callers fill the form.
 * Stage choices combine five built-in names with any others found in the stages table.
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
import javax.swing.SpinnerDateModel;

// === Define vineyard/date entry form
class VineyardStageForm extends FormPanel {
    // === Instance variables
    private AutoCompletionComboBox vineyardCombo; // Vineyard names combo
    private AutoCompletionComboBox blockCombo; // Vineyard blocks combo
    private AutoCompletionComboBox stageCombo; // Stages combo  
    private DatePicker2 dateChooser; // Date chooser
	private String sourceName; // Source name
	private JTextArea noteArea; // Note
	private JButton selectButton; // Select block button
	private JPanel listPanel; // Panel holding block list
	/**
	 * Holds the most recent block query built by the vineyard branch of the handler.
	 */
	private String lastQuery; // Last block query
	private JSpinner vintageSpinner; // Vintage year spinner
	private Amphora amphora; // Amphora application
	/**
	 * Shared by the handler, the select dialog and getSelectedBlocks; its selection persists after
	 * OK and is cleared on cancel.
	 */
	private BlockChooserPanel blockList; // Block chooser

	// === General constructor
	public VineyardStageForm(Amphora amp) {
		amphora = amp;
		blockList = new BlockChooserPanel();
		dateChooser = new DatePicker2(new java.util.Date(), Formatters.getInstance().getCustomDateFormat()); // Date chooser
				
		//ActionListener
		ActionListener buttonHandler = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// === Allow selecting more than one block
				if (e.getSource() == selectButton) {
					JOptionPane blockPane = new JOptionPane(blockList, JOptionPane.PLAIN_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION);
					JDialog blockOptions = blockPane.createDialog(VineyardStageForm.this,
							Messages.lookup("Vineyard.Select"));
					blockOptions.setVisible(true);
					// The value is null when the dialog is closed without a button, which is
					// handled like cancel.
					Integer selectValue = (Integer) blockPane.getValue();
					
					// === Ok
					if ((selectValue != null) && (selectValue.intValue() == JOptionPane.OK_OPTION)) {
						Object[] selectedBlocks = blockList.getSelectedBlocks();
						// With two or more blocks chosen the combo shows the localized multiple
						// marker instead of a name; with one or none it shows the chooser's single
						// selection.
						if (selectedBlocks.length > 1) {
							blockCombo.setSelectedItem(Messages.lookup("Vineyard.Multiple"));
						} else {
							blockCombo.setSelectedItem(blockList.getSelectedBlock());
						}
					} else {
						
					// === Cancel
						blockList.clearSelection();
					}
					blockOptions.dispose();
				}
				
				// === Load vineyard blocks
				else if (e.getSource() == vineyardCombo) {
					ArrayList vineyardBlocks = new ArrayList();
					// An empty vineyard name, such as after setSelectedItem(null), leaves the
					// block combo untouched.
					if (!getVineyardName().equals("")) {
						blockCombo.removeAllItems();
						// The vineyard name has already had its quotes doubled by getVineyardName
						// before it goes into the query.
						lastQuery = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyardName()
								+ "' ORDER BY NAME;";
						Object[] receivedBlocks = queryColumn(lastQuery);
						for (int i = 0; i < receivedBlocks.length; i++) {
							blockCombo.addItem(receivedBlocks[i]);
							vineyardBlocks.add(receivedBlocks[i]);
						}
						blockList.loadBlocks(getVineyardName());
						// A vineyard with exactly one block gets it selected automatically, except
						// while the application reports being busy; otherwise the block field is
						// cleared.
						if ((blockCombo.getItemCount() == 1) && (!amphora.isBusy())) {
							blockCombo.setSelectedIndex(0);
						} else {
							blockCombo.setSelectedItem(null);
						}
					}
				}
			}
		};

		// === Block names
		blockCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
		blockCombo.setEditable(true);
		blockCombo.setMaximumRowCount(10);
		blockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		blockCombo.setRenderer(new VineyardBlockRenderer());
		blockCombo.setSelectedItem(null);
		// Non-strict combos accept typed text that is not in the list.
		blockCombo.setStrict(false);
		blockCombo.setStrictCompletion(false);
		
		// === Vineyard names
		vineyardCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardCombo.setEditable(true);
		vineyardCombo.setMaximumRowCount(10);
		vineyardCombo.addActionListener(buttonHandler);
		vineyardCombo.setRenderer(new VineyardListRenderer());
		// Clears the first item the model selects by default; the handler then sees an empty name
		// and does nothing.
		vineyardCombo.setSelectedItem(null);
		vineyardCombo.setStrict(false);
		vineyardCombo.setStrictCompletion(false);
		vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (vineyardCombo.getItemCount() == 1) {
			// A sole vineyard is preselected only outside edit and newCopy modes; the selection
			// fires the handler, which loads that vineyard's blocks.
			if (!amphora.getMode().equals("edit") && !amphora.getMode().equals("newCopy")) {
				vineyardCombo.setSelectedIndex(0);
			}
		}
		
		// === Stages
		Object[] stages = getStages();
		stageCombo = new AutoCompletionComboBox(stages);
		stageCombo.setEditable(true);
		stageCombo.setMaximumRowCount(10);
		stageCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		stageCombo.setSelectedItem(null);
		stageCombo.setStrict(false);
		stageCombo.setStrictCompletion(false);
		
		// === Vintage Spinner
		vintageSpinner = new JSpinner(new SpinnerDateModel(getVintageStart(), null, null, Calendar.YEAR));
		vintageSpinner.setEditor(new JSpinner.DateEditor(vintageSpinner,
				Formatters.getInstance().getYearFormat().toPattern()));
		// Context menu
		vintageSpinner.addMouseListener(mouseHandler);
		((JSpinner.DefaultEditor) vintageSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		
		selectButton = new JButton("", Icons.getInstance().getVineyardAlt());
		selectButton.addActionListener(buttonHandler);
		selectButton.setToolTipText(Messages.lookup("Vineyard.Select"));
		
		JScrollPane listScroller = new JScrollPane(blockList);
		listPanel = new JPanel(new BorderLayout());
		listPanel.add(listScroller, BorderLayout.CENTER);

		// === Note
		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noteArea = new JTextArea(10, 25);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(noteArea);
		JScrollPane noteScrollPane = new JScrollPane(noteArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Context menu
		noteArea.addMouseListener(mouseHandler);
		notePanel.add(noteScrollPane, BorderLayout.CENTER);
		
		// === Layout
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu," + "fill:pref:grow,3dlu," + "fill:pref", // columns
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," // rows
						+ "p, 3dlu," + "p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints constraints = new CellConstraints();

		// === Put the content in the container
		builder.addLabel(Messages.lookup("Dialog.Date"), constraints.xy(1, 3));
		builder.add(dateChooser, constraints.xyw(3, 3, 1));
		builder.addLabel(Messages.lookup("Vineyard.Vintage"), constraints.xy(1, 5));
		builder.add(vintageSpinner, constraints.xyw(3, 5, 1));
		builder.addSeparator("", constraints.xyw(1, 7, 3));
		builder.addLabel(Messages.lookup("Vineyard.Vineyard"), constraints.xy(1, 9));
		builder.add(vineyardCombo, constraints.xyw(3, 9, 1));
		builder.addLabel(Messages.lookup("Vineyard.Block"), constraints.xy(1, 11));
		builder.add(blockCombo, constraints.xyw(3, 11, 1));
		builder.add(selectButton, constraints.xyw(5, 11, 1));
		builder.addSeparator("", constraints.xyw(1, 13, 3));
        builder.addLabel("Stage", constraints.xy(1,15));
        builder.add(stageCombo, constraints.xyw(3, 15, 1));
		JideTabbedPane tabs = new JideTabbedPane();
		tabs.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabs.addTab(Messages.lookup("Dialog.General"), builder.getPanel());
		tabs.addTab(Messages.lookup("Dialog.Note"), notePanel);
		add(tabs);
	}
	
	// === Get vintage start month
	public final Date getVintageStart() {
		// Requires a vintageStart entry in the options; its value is compared as a number against
		// the zero-based Calendar month.
		String vintageStartString = OptionsCache.getOptions().get("vintageStart").toString();
		Calendar cal = Calendar.getInstance();
		// === No vintage start month specified
		if (vintageStartString.equals("Not Specified") || vintageStartString.equals("") || vintageStartString == null) {
			return cal.getTime();
		// === Current month has not reached start of vintage yet
		} else if (cal.get(Calendar.MONTH) < Integer.parseInt(vintageStartString)) {
			return cal.getTime();
		} else { 
			// Rolling YEAR adds one year and leaves the month and day as they are.
			cal.roll(Calendar.YEAR, 1);
			return cal.getTime();
		}
	}

	// === Get stage names
	public final Object[] getStages() {
		
		// === Default stages
		String[] defaultStages = { "Budbreak", "Inflorescence", "Fruit Set", "Veraison", "Harvest" };
		// Built-in stages come first in fixed order, followed by other distinct names from the
		// table in the order they are read.
		ArrayList stageList = new ArrayList();
		for (int i = 0; i < defaultStages.length; i++) {
			stageList.add(defaultStages[i]);
		}
		// Get names of additional stages used in table
		ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT STAGE FROM VINEYARD_STAGES");
		try {
			String aStage = "";
			while (rs.next()) {
				aStage = rs.getString(1);
				// Names already present, null or empty are skipped; a read error is printed and
				// the list gathered so far is returned.
				if (!stageList.contains(aStage)) {
						if ((aStage != null) && !aStage.equals("")) {
							stageList.add(aStage);
						}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return stageList.toArray();
	}
		
	// === Get values from form
	public final String getBlockName() {
		String blockText = "";
		if (blockCombo.getSelectedItem() != null) {
			blockText = blockCombo.getSelectedItem().toString().trim();
		}
		// The value is trimmed and its single quotes are doubled, e.g. " Joe's " becomes "Joe''s";
		// the result is empty when nothing is selected.
		return blockText.replaceAll("'", "''");
	}
	
	public final Object[] getSelectedBlocks() {
		return blockList.getSelectedBlocks();
	}
	
	public final String getStageName() {
		String stageText = "";
		if (stageCombo.getSelectedItem() != null) {
			stageText = stageCombo.getSelectedItem().toString().trim();
		}
		return stageText.replaceAll("'", "''");
	}
	
	public final String getDateString() {
		java.util.Date testDate = dateChooser.getDate();
		return Formatters.getInstance().getDateFormat().format(testDate);
	}
	
	public final String getRecordId() {
		// Returns whatever setSourceName stored, or null if it was never called.
		return sourceName;
	}
	
	public final String getNote() {
		// Unlike the combo values, the note is not trimmed; only its single quotes are doubled.
		return noteArea.getText().replaceAll("'", "''");
	}
	
	public final String getVineyardName() {
		String vineyardText = "";
		if (vineyardCombo.getSelectedItem() != null) {
			vineyardText = vineyardCombo.getSelectedItem().toString().trim();
		}
		return vineyardText.replaceAll("'", "''");
	}
	
	public final String getVintageString() {
		java.util.Date testDate2 = (java.util.Date) vintageSpinner.getValue();
		// The spinner value is a Date; only its year, in the shared year format, is returned.
		return Formatters.getInstance().getYearFormat().format(testDate2);
	}
	
	public final void setBlockName(String val) {
		blockCombo.setSelectedItem(val);
	}
	
	public final void setStageName(String val) {
		stageCombo.setSelectedItem(val);
	}
	
	public final DatePicker2 getDateChooser() {
		return dateChooser;
	}
		
	public final void setVintage(String date) {
		if (!date.equals("")) {
			// An empty string leaves the spinner unchanged; otherwise today's date moved to the
			// given year is set, so month and day stay today's, and a non-numeric string throws
			// NumberFormatException.
			int parsedDate = Integer.parseInt(date);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, parsedDate);
			java.util.Date vintageTestDate = cal.getTime();
			vintageSpinner.setValue(vintageTestDate);
		}
	}
	
	public final void setSelectButtonVisible(boolean b) {
		selectButton.setVisible(b);
	}
	
	public final void setDate(Date date) {
		try {
			// Exceptions from the picker are printed rather than passed on.
			dateChooser.setDate(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void setSourceName(String val) {
		sourceName = val;
	}
	
	public final void setNote(String val) {
		noteArea.setText(val);
	}
	
	public final void setVineyardName(String val) {
		// A changed selection fires the handler, so that vineyard's blocks are reloaded as if the
		// user had chosen it.
		vineyardCombo.setSelectedItem(val);
	}
	
}
