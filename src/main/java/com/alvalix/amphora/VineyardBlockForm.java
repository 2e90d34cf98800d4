/*
 * Builds an editing form for one vineyard block and moves its values between Swing widgets and
 * strings or numbers. The constructor fills each combo box from distinct values stored in the
 * VINEYARD_BLOCKS or VINEYARDS tables, lays the widgets out on two side-by-side grids under a
 * General tab, and puts a free-text note area on a second tab. Two listeners connect the widgets:
 * picking a vineyard reloads the block-name list for that vineyard, and changing the vine count or
 * area recomputes the density spinner. Getters trim text and double each apostrophe before
 * returning it, while setters take plain strings and push them into the widgets.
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
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Combo lists come from the database when the form is built, so values added later appear only in
 * a form built after them.
 */
class VineyardBlockForm extends FormPanel {

	/**
	 * The area model holds Double values and the vine-count and density models hold Integer
	 * values, which the numeric getters below depend on when they parse getValue().toString().
	 */
	private SpinnerNumberModel areaModel, vineCountModel, densityModel;
	private AutoCompletionComboBox cloneCombo, rootstockCombo, spacingCombo, soilCombo, blockNameCombo, vineyardCombo,
			varietyCombo, trainingCombo;
	/**
	 * originalId is only stored and returned here; lastQuery keeps the most recent block-name
	 * query built by the vineyard listener.
	 */
	private String originalId, lastQuery;
	private JSpinner areaSpinner, yearSpinner, vineCountSpinner, densitySpinner;
	private JTextField nameField;
	private JTextArea notesArea;
	private JCheckBox checkBox;

	public VineyardBlockForm(Amphora amphora) {
		// Refills the block-name combo whenever the vineyard combo fires an action, including
		// selections made from code.
		ActionListener vineyardListener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				if (e.getSource() == vineyardCombo) {
					// A cleared vineyard selection leaves the current block-name list as it is and
					// runs no query.
					if (vineyardCombo.getSelectedItem() != null) {
						blockNameCombo.removeAllItems();
						// getVineyardName returns the trimmed name with each apostrophe doubled,
						// and that text is placed inside the quoted literal of the query.
						lastQuery = "SELECT NAME FROM VINEYARD_BLOCKS WHERE VINEYARD='" + getVineyardName()
								+ "' ORDER BY NAME;";
						Object[] blockNameArray = queryColumn(lastQuery);
						for (int j = 0; j < blockNameArray.length; j++) {
							blockNameCombo.addItem(blockNameArray[j]);
						}
						// Clears the selection so that no block name from the new list is chosen
						// until the user picks one.
						blockNameCombo.setSelectedItem(null);
					}
				}
			}
		};
		ChangeListener spinnerListener = new ChangeListener() {
			// vines per area unit
			public final void updateDensity() {
				int vineCount = getVineCount();
				double area = getAreaValue();
				// When the area is zero the density is left unchanged instead of dividing by zero.
				if (area != 0) {
					setDensityValue(Integer.toString((int) (vineCount / area)));
				}
			}

			@Override
			public final void stateChanged(ChangeEvent e) {
				// Both watched spinners lead to the same recomputation; events from any other
				// source are ignored.
				if (e.getSource() == vineCountSpinner) {
					updateDensity();
				}
				else if (e.getSource() == areaSpinner) {
					updateDensity();
				}
			}
		};
		nameField = new JTextField();
		// The light yellow background sets this field apart from the others in the form.
		nameField.setBackground(new Color(255, 255, 204));
		nameField.addMouseListener(mouseHandler);
		// Each attribute combo is editable and not strict, so the user can type a value that is
		// absent from the list loaded from the table.
		cloneCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT CLONE FROM VINEYARD_BLOCKS ORDER BY CLONE;"));
		cloneCombo.setEditable(true);
		cloneCombo.setMaximumRowCount(10);
		cloneCombo.setSelectedItem(null);
		cloneCombo.setStrict(false);
		cloneCombo.setStrictCompletion(false);
		cloneCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// When the table holds exactly one value it is preselected, except in the "edit" and
		// "newCopy" modes, where the values of the record being loaded are filled in instead.
		if (cloneCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				cloneCombo.setSelectedIndex(0);
		}
		trainingCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT TRAINING FROM VINEYARD_BLOCKS " + "ORDER BY TRAINING;"));
		trainingCombo.setEditable(true);
		trainingCombo.setMaximumRowCount(10);
		trainingCombo.setSelectedItem(null);
		trainingCombo.setStrict(false);
		trainingCombo.setStrictCompletion(false);
		trainingCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (trainingCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				trainingCombo.setSelectedIndex(0);
		}
		rootstockCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT ROOTSTOCK FROM VINEYARD_BLOCKS" + " ORDER BY ROOTSTOCK;"));
		rootstockCombo.setEditable(true);
		rootstockCombo.setMaximumRowCount(10);
		rootstockCombo.setSelectedItem(null);
		rootstockCombo.setStrict(false);
		rootstockCombo.setStrictCompletion(false);
		rootstockCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (rootstockCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				rootstockCombo.setSelectedIndex(0);
		}
		// Starts with every block name across all vineyards; the vineyard listener later narrows
		// it to one vineyard.
		blockNameCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT NAME FROM VINEYARD_BLOCKS ORDER BY NAME;"));
		blockNameCombo.setEditable(true);
		blockNameCombo.setMaximumRowCount(10);
		blockNameCombo.setRenderer(new VineyardBlockRenderer());
		blockNameCombo.setSelectedItem(null);
		blockNameCombo.setStrict(false);
		blockNameCombo.setStrictCompletion(false);
		blockNameCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// The block-name combo must exist before this combo gets its listener, because selecting
		// the single vineyard below fires that listener.
		vineyardCombo = new AutoCompletionComboBox(queryColumn("SELECT NAME FROM VINEYARDS ORDER BY NAME;"));
		vineyardCombo.setEditable(true);
		vineyardCombo.setMaximumRowCount(10);
		vineyardCombo.setRenderer(new VineyardListRenderer());
		// The listener is added before the selection is cleared and before any preselection, so a
		// preselected vineyard immediately loads its block names.
		vineyardCombo.addActionListener(vineyardListener);
		vineyardCombo.setSelectedItem(null);
		vineyardCombo.setStrict(false);
		vineyardCombo.setStrictCompletion(false);
		vineyardCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		// Unlike the block-name combo, a lone vineyard is preselected outside the "edit" and
		// "newCopy" modes, which also triggers the block-name reload.
		if (vineyardCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				vineyardCombo.setSelectedIndex(0);
		}
		varietyCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT VARIETY FROM VINEYARD_BLOCKS"
				+ " ORDER BY VARIETY;"));
		varietyCombo.setEditable(true);
		varietyCombo.setMaximumRowCount(10);
		varietyCombo.setSelectedItem(null);
		varietyCombo.setStrict(false);
		varietyCombo.setStrictCompletion(false);
		varietyCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (varietyCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				varietyCombo.setSelectedIndex(0);
		}
		spacingCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT SPACING FROM VINEYARD_BLOCKS"
				+ " ORDER BY SPACING;"));
		spacingCombo.setEditable(true);
		spacingCombo.setMaximumRowCount(10);
		spacingCombo.setSelectedItem(null);
		spacingCombo.setStrict(false);
		spacingCombo.setStrictCompletion(false);
		spacingCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (spacingCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				spacingCombo.setSelectedIndex(0);
		}
		soilCombo = new AutoCompletionComboBox(queryColumn("SELECT DISTINCT SOIL FROM VINEYARD_BLOCKS ORDER BY SOIL;"));
		soilCombo.setEditable(true);
		soilCombo.setMaximumRowCount(10);
		soilCombo.setSelectedItem(null);
		soilCombo.setStrict(false);
		soilCombo.setStrictCompletion(false);
		soilCombo.getEditor().getEditorComponent().addMouseListener(mouseHandler);
		if (soilCombo.getItemCount() == 1) {
			if ((!amphora.getMode().equals("edit")) && (!amphora.getMode().equals("newCopy")))
				soilCombo.setSelectedIndex(0);
		}
		// Area starts at 0.0, cannot go negative and has no upper bound; the arrows step by 1
		// while the editor shows up to four decimal places.
		areaModel = new SpinnerNumberModel(0.0, 0.0, Double.POSITIVE_INFINITY, 1);
		areaSpinner = new JSpinner(areaModel);
		((JSpinner.NumberEditor) areaSpinner.getEditor()).getFormat().setMaximumFractionDigits(4);
		((JSpinner.DefaultEditor) areaSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		areaSpinner.addChangeListener(spinnerListener);
		// Density is written by the spinner listener but can also be typed directly.
		densityModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		densitySpinner = new JSpinner(densityModel);
		((JSpinner.DefaultEditor) densitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		vineCountModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
		vineCountSpinner = new JSpinner(vineCountModel);
		((JSpinner.DefaultEditor) vineCountSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		vineCountSpinner.addChangeListener(spinnerListener);
		// A default SpinnerDateModel starts at the current date, so a new record shows the current
		// year until setPlantingYear changes it.
		yearSpinner = new JSpinner(new SpinnerDateModel());
		// The editor reuses the shared year format pattern, so the spinner displays and edits only
		// the year part of its date.
		yearSpinner.setEditor(new JSpinner.DateEditor(yearSpinner, Formatters.getInstance().getYearFormat().toPattern()));
		yearSpinner.addMouseListener(mouseHandler);
		((JSpinner.DefaultEditor) yearSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		checkBox = new JCheckBox();
		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The note area wraps long lines at word boundaries, which keeps the horizontal scroll bar
		// from appearing in normal use.
		notesArea = new JTextArea(10, 25);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		SearchableUtils.installSearchable(notesArea);
		JScrollPane noteScrollPane = new JScrollPane(notesArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		notesArea.addMouseListener(mouseHandler);
		notePanel.add(noteScrollPane, BorderLayout.CENTER);
		// Three columns hold a label, a 5dlu gap and a field; rows alternate between
		// preferred-height content rows and 3dlu gaps, so widgets go only on odd row numbers.
		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		builder.border(Borders.TABBED_DIALOG);
		CellConstraints cc = new CellConstraints();
		// Rows 3 and 11 of this grid stay empty and act as extra spacing around the sections.
		builder.addSeparator(Messages.lookup("Dialog.General"), cc.xyw(1, 1, 3));
		builder.addLabel(Messages.lookup("Vineyard.Block"), cc.xy(1, 5));
		builder.add(nameField, cc.xyw(3, 5, 1));
		builder.addLabel(Messages.lookup("Vineyard.Vineyard"), cc.xy(1, 7));
		builder.add(vineyardCombo, cc.xyw(3, 7, 1));
		builder.addLabel(Messages.lookup("VineyardBlockPanel.12"), cc.xy(1, 9));
		builder.add(blockNameCombo, cc.xyw(3, 9, 1));
		builder.addSeparator(Messages.lookup("Vineyard.Variety"), cc.xyw(1, 13, 3));
		builder.addLabel(Messages.lookup("Vineyard.Variety"), cc.xy(1, 15));
		builder.add(varietyCombo, cc.xyw(3, 15, 1));
		builder.addLabel(Messages.lookup("VineyardBlockPanel.15"), cc.xy(1, 17));
		builder.add(cloneCombo, cc.xyw(3, 17, 1));
		builder.addLabel(Messages.lookup("VineyardBlockPanel.16"), cc.xy(1, 19));
		builder.add(rootstockCombo, cc.xyw(3, 19, 1));
		FormLayout layout2 = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow",
				"p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu," + "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu");
		PanelBuilder builder2 = new PanelBuilder(layout2);
		builder2.border(Borders.TABBED_DIALOG);
		CellConstraints cc2 = new CellConstraints();
		// A CellConstraints object keeps no state that affects the position produced by xyw, so
		// using cc here gives the same cell as cc2 would.
		builder2.addSeparator(Messages.lookup("VineyardBlockPanel.19"), cc.xyw(1, 1, 3));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.20"), cc2.xy(1, 5));
		builder2.add(yearSpinner, cc2.xyw(3, 5, 1));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.21") + " ("
				+ OptionsCache.getOptions().get("areaUnits") + ")", cc2.xy(1, 7));
		builder2.add(areaSpinner, cc2.xyw(3, 7, 1));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.25"), cc2.xy(1, 9));
		builder2.add(vineCountSpinner, cc2.xyw(3, 9, 1));
		// The unit is the configured area unit with its last character dropped; for example a unit
		// of "acres" gives a label ending in "/acre)".
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.26") + " ("
				+ Messages.lookup("VineyardBlockPanel.10") + "/"
				+ OptionsCache.getOptions().get("areaUnits").toString().substring(0, OptionsCache.getOptions().get("areaUnits").toString().length() - 1) + ")", cc2.xy(1, 11));
		builder2.add(densitySpinner, cc2.xyw(3, 11, 1));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.27"), cc2.xy(1, 13));
		builder2.add(spacingCombo, cc2.xyw(3, 13, 1));
		builder2.addLabel("Vine Training System", cc2.xy(1, 15));
		builder2.add(trainingCombo, cc2.xyw(3, 15, 1));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.28"), cc2.xy(1, 17));
		builder2.add(soilCombo, cc2.xyw(3, 17, 1));
		builder2.addLabel(Messages.lookup("VineyardBlockPanel.29"), cc2.xy(1, 19));
		builder2.add(checkBox, cc2.xyw(3, 19, 1));
		// The two grids sit side by side on the General tab, with the first on the left and the
		// second on the right.
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.add(builder.getPanel(), BorderLayout.WEST);
		formPanel.add(builder2.getPanel(), BorderLayout.EAST);
		JideTabbedPane tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(JideTabbedPane.SHAPE_BOX);
		tabbedPane.addTab(Messages.lookup("Dialog.General"), formPanel);
		tabbedPane.addTab(Messages.lookup("Dialog.Note"), notePanel);
		add(tabbedPane);
	}

	public final JTextField getNameField() {
		return nameField;
	}

	/**
	 * Leading and trailing spaces are removed and each apostrophe is doubled; for example " O'Neil
	 * " becomes "O''Neil".
	 */
	public final String getNameText() {
		return nameField.getText().trim().replaceAll("'", "''");
	}

	public final String getOriginalId() {
		return originalId;
	}

	/**
	 * Returns the checkbox state as 1 or 0 rather than as a boolean.
	 */
	public final int getCheckedFlag() {
		if (checkBox.isSelected())
			return 1;
		else
			return 0;
	}

	/**
	 * Only the exact string "true" checks the box; any other text, such as "1" or "TRUE", unchecks
	 * it, and a null argument throws NullPointerException.
	 */
	public final void setCheckedFlag(String checkedFlag) {
		if (checkedFlag.equals("true"))
			checkBox.setSelected(true);
		else
			checkBox.setSelected(false);
	}

	public final String getNotes() {
		// Unlike the name getters, the notes are not trimmed; only the apostrophes are doubled.
		return notesArea.getText().replaceAll("'", "''");
	}

	/**
	 * Called by the density listener as well as by outside code; the spinner value is always an
	 * Integer, so the parse succeeds.
	 */
	public final int getVineCount() {
		return Integer.parseInt(vineCountSpinner.getValue().toString());
	}

	/**
	 * An unselected combo gives an empty string rather than null; the other combo getters below
	 * follow the same pattern.
	 */
	public final String getVineyardName() {
		if (vineyardCombo.getSelectedItem() != null)
			return vineyardCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getVarietyName() {
		if (varietyCombo.getSelectedItem() != null)
			return varietyCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getCloneName() {
		if (cloneCombo.getSelectedItem() != null)
			return cloneCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getTrainingSystem() {
		if (trainingCombo.getSelectedItem() != null)
			return trainingCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getSpacing() {
		if (spacingCombo.getSelectedItem() != null)
			return spacingCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getBlockName() {
		if (blockNameCombo.getSelectedItem() != null)
			return blockNameCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getSoilType() {
		if (soilCombo.getSelectedItem() != null)
			return soilCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getRootstock() {
		if (rootstockCombo.getSelectedItem() != null)
			return rootstockCombo.getSelectedItem().toString().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * Formats the whole spinner date with the year format, so the month, day and time stored in
	 * the date do not appear in the result.
	 */
	public final String getPlantingYear() {
		Date year = (Date) (yearSpinner.getValue());
		return Formatters.getInstance().getYearFormat().format(year);
	}

	public final double getAreaValue() {
		// Reads the current Double from the area model.
		return Double.parseDouble(areaSpinner.getValue().toString());
	}

	public final int getDensityValue() {
		return Integer.parseInt(densitySpinner.getValue().toString());
	}

	/**
	 * Text that is not a number throws NumberFormatException, and a negative value is refused by
	 * the model with IllegalArgumentException.
	 */
	public final void setAreaValue(String value) {
		areaSpinner.setValue(Double.valueOf(value));
	}

	/**
	 * The density listener passes a truncated quotient; a value larger than an int can hold is
	 * capped at Integer.MAX_VALUE by the cast before it reaches here.
	 */
	public final void setDensityValue(String value) {
		densitySpinner.setValue(Integer.valueOf(value));
	}

	public final void setNameText(String value) {
		nameField.setText(value);
	}

	public final void setVineCount(String value) {
		vineCountSpinner.setValue(Integer.valueOf(value));
	}

	public final void setOriginalId(String value) {
		originalId = value;
	}

	public final void setNotes(String value) {
		notesArea.setText(value);
	}

	/**
	 * Because the combo is editable, a value that is not in the loaded list is still accepted and
	 * shown as the selection.
	 */
	public final void setVarietyName(String value) {
		varietyCombo.setSelectedItem(value);
	}

	public final void setPlantingYear(String value) {
		// An empty string leaves the spinner unchanged, so it keeps its earlier date, which for a
		// new form is the current one.
		if (!value.equals("")) {
			int year = Integer.parseInt(value);
			// The calendar keeps today's month, day and time and only the year is replaced; for
			// example "1998" gives a date in 1998 that displays as 1998.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			Date d = calendar.getTime();
			yearSpinner.setValue(d);
		}
	}

	public final void setCloneName(String value) {
		cloneCombo.setSelectedItem(value);
	}

	public final void setTrainingSystem(String value) {
		trainingCombo.setSelectedItem(value);
	}

	public final void setSpacing(String value) {
		spacingCombo.setSelectedItem(value);
	}

	public final void setBlockName(String value) {
		// To show a block of a given vineyard, call this after setVineyardName, because choosing
		// the vineyard reloads this list and clears its selection.
		blockNameCombo.setSelectedItem(value);
	}

	public final void setSoilType(String value) {
		soilCombo.setSelectedItem(value);
	}

	public final void setRootstock(String value) {
		rootstockCombo.setSelectedItem(value);
	}

	public final void setVineyardName(String value) {
		// For a non-null value the combo fires its action event, so the vineyard listener reloads
		// the block names and clears the block-name selection.
		vineyardCombo.setSelectedItem(value);
	}
}
