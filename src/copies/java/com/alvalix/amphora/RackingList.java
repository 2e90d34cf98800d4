/*
 * Builds a tabbed Swing form for recording the bottling of a batch. The General tab holds date,
 * container, wine name, batch size, concentration, sugar and storage location, and an inventory
 * column holds bottle, closure, capsule and label items; further tabs hold notes and a label image
 * preview. The constructor fills the editable combos from distinct database values, picks spinner
 * steps from stored options and loads the newest label image recorded for the batch. One shared
 * action listener dispatches on event source to run the label file chooser, the container picker,
 * the container-driven batch size lookup and four inventory pickers that also check stock on hand.
 * Most getters return trimmed text with single quotes doubled so callers can embed it in SQL
 * string literals, and the setters push values back into the widgets.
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
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.StyledEditorKit;

class RackingList extends FormPanel
{

	/**
	 * Host window: it supplies the batch name, selection model, current batch and status text
	 * ("edit", "newCopy") that decide batch ids and combo behaviour.
	 */
	private Amphora amphora;

	private JAutoComboBox closureCombo;
	private JAutoComboBox containerCombo;
	private JAutoComboBox locationCombo;
	private JAutoComboBox wineNameCombo;
	private JAutoComboBox bottleTypeCombo;
	private JAutoComboBox capsuleTypeCombo;
	private JAutoComboBox labelTypeCombo;

	private JCheckBox addBottlesCheck;
	private JCheckBox batchCostCheck;
	private JCheckBox reduceInventoryCheck;

	private JButton labelImageButton;
	private JButton bottleInventoryButton;
	private JButton closureInventoryButton;
	private JButton capsuleInventoryButton;
	private JButton labelInventoryButton;

	private CustomDatePicker datePicker;

	/**
	 * Full path of the label image picked in this form; stays null until a file is chosen or
	 * getImagePath substitutes an empty string.
	 */
	private String imagePath;
	/**
	 * Holder read and written only through getLastValue/setLastValue; this class never uses it
	 * itself.
	 */
	private String lastValue = "";
	/**
	 * Set only through setBatchId and separate from the batch id the lookups derive from the host,
	 * so it is null until a caller sets it.
	 */
	private String batchId;

	private SpinnerNumberModel sugarModel;

	private JTextArea notesArea;

	private JSpinner quantitySpinner;
	private JSpinner batchSizeSpinner;
	private JSpinner concentrationSpinner;
	private JSpinner sugarSpinner;
	private JSpinner bottleSizeSpinner;

	/**
	 * A single container list reused by every opening of the picker dialog, so its selection
	 * persists between openings and getContainers reads whatever was last confirmed.
	 */
	private ContainerListPanel containerModel;

	private JButton containerSelectButton;

	private JTextPane labelPreview;

	/**
	 * Scratch SQL text shared by every lookup in this class; each query overwrites it just before
	 * running, so no value carries over between calls.
	 */
	private String query;

	private JTextField bottleInventoryField;
	private JTextField closureInventoryField;
	private JTextField capsuleInventoryField;
	private JTextField labelInventoryField;

	public RackingList(Amphora amphora)
	{
		this.amphora = amphora;

		// The picker starts on the current date and shows it in the custom date format;
		// getDateText formats it with the plain date format instead.
		datePicker = new CustomDatePicker(new Date(), Formatters.getInstance()
				.getCustomDateFormat());

		containerModel = new ContainerListPanel(this.amphora);

		// One listener serves every button plus the container combo and branches on
		// event.getSource(), so a new control that registers it needs its own branch here or it is
		// ignored.
		ActionListener listener = new ActionListener()
		{
			@Override
			public final void actionPerformed(ActionEvent event)
			{
				if (event.getSource() == labelImageButton)
				{

					// Create a file chooser
					final JFileChooser chooser = new JFileChooser();
					chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					chooser.setDialogTitle(Messages.getString("BottlePanel.85"));
					ImageFileFilter filter = new ImageFileFilter();
					chooser.setAccessory(new ImagePreview(chooser));
					chooser.setFileFilter(filter);

					// The chooser opens in the directory remembered in the imageDir option, which
					// this branch rewrites after each approved choice.
					File dir = new File(OptionsCache.getOptions().get("imageDir").toString());

					if (dir != null && !(dir.equals("")))
						chooser.setCurrentDirectory(dir);

					// show it
					int returnVal = chooser.showDialog(amphora, Messages.getString("BottlePanel.87"));

					// process the results
					if (returnVal == JFileChooser.APPROVE_OPTION)
					{
						File file = chooser.getSelectedFile();

						String path = file.getParent();

						try
						{
							// Prefer the canonical path; if resolving it fails, fall back to the
							// absolute path so a chosen file is never lost.
							imagePath = file.getCanonicalPath();
						}
						catch (IOException ex)
						{
							imagePath = file.getAbsolutePath();
						}

						// Remembers the parent directory of the chosen file for the next chooser;
						// quotes in the path are doubled so they survive inside the SQL literal.
						String query2 = "UPDATE OPTIONS SET VALUE='"
								+ path.replaceAll("'", "''") + "' WHERE NAME='imageDir'";

						Database.getInstance().executeUpdate(query2);

						// Update the label preview

						File image = new File(imagePath);
						URL url = null;

						try
						{
							url = image.toURI().toURL();
						}
						catch (MalformedURLException ex)
						{
							MessageDialogs.showError(RackingList.this, ex.getMessage());
						}

						// The preview renders the image through an HTML img tag pointing at the
						// file URL, which replaces any preview text shown before.
						labelPreview
								.setText("<html><body><center><img src=\""
										+ url
										+ "\"></img></center></body></html>");
					}
				}
				else if (event.getSource() == containerSelectButton)
				{
					// The shared container list is shown inside a plain OK/Cancel option pane, so
					// the dialog's result arrives through optionPane.getValue().
					ContainerListPanel panel = containerModel;

					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(RackingList.this, Messages.getString("Dialog.Select"));

					dialog.setVisible(true);

					// getValue is null when the dialog is closed without a button, which the
					// following check treats as cancel.
					Integer selection = (Integer) optionPane.getValue();

					if (selection != null && selection.intValue() == JOptionPane.OK_OPTION)
					{
						// With two or more containers the combo shows the "Multiple" message text
						// and the batch size is zeroed and locked. Disabling and zeroing come
						// after setSelectedItem because a selection change fires the combo's
						// action event, whose handler re-enables the spinner.
						if (panel.getSelectedValues().length > 1)
						{
							containerCombo.setSelectedItem(Messages.getString("Dialog.Multiple"));
							batchSizeSpinner.setEnabled(false);
							setBatchSize("0");
						}
						else
						{
							containerCombo.setSelectedItem(panel.getSelectedValue());
							batchSizeSpinner.setEnabled(true);
						}
					}
					else
					{
						// On cancel the list selection is cleared so getContainers does not report
						// containers the user backed out of.
						panel.clearSelection2();
					}

					dialog.dispose();
				}
				else if (event.getSource() == containerCombo)
				{
					// The spinner is unlocked on every selection change, undoing the lock a
					// multiple-container pick set earlier.
					if (batchSizeSpinner != null)
						batchSizeSpinner.setEnabled(true);

					if (containerCombo.getSelectedItem() != null)
					{
						String containerId = containerCombo.getSelectedItem()
								.toString().replaceAll("'", "''");

						String batch_id = "";

						// A batch name ending in ')' means the batch id comes
						// from the selection model; otherwise it comes from the
						// current batch.

						if (amphora.getBatchName().endsWith(")"))
							batch_id = amphora.getSelectionModel().getSelectedBatchId();
						else
							batch_id = amphora.getBatch().getBatchId();

						// Looks up the stored quantity for this container name in the same batch;
						// if a row is found it becomes the batch size, otherwise the spinner keeps
						// its current value.
						query = "SELECT QUANTITY FROM CONTAINER_STATUS WHERE NAME='"
								+ containerId
								+ "'" + " AND BATCH_ID='" + batch_id.replaceAll("'", "''")
								+ "'";

						ResultSet rs = Database.getInstance().executeQuery(
								query);

						try
						{
							if (rs.next())
							{
								String quantity = rs.getString(1);
								setBatchSize(quantity);
							}
						}
						catch (SQLException ex)
						{
							MessageDialogs.showError(RackingList.this, ex.getMessage());
						}
						finally
						{
							try
							{
								rs.close();
							}
							catch (SQLException ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}

				else if (event.getSource() == bottleInventoryButton)
				{
					// Each inventory picker opens a fresh list, so no selection carries over
					// between openings.
					InventoryListPanel panel = new InventoryListPanel();

					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(RackingList.this, Messages.getString("CostPanel.48"));

					dialog.setVisible(true);

					Integer selection = (Integer) optionPane.getValue();

					if (selection != null && selection.intValue() == JOptionPane.OK_OPTION)
					{
						if (panel.getSelectedItem() != null)
						{
							// The item text must hold " - " between id and description: the part
							// before it is the id and the part after the three separator
							// characters is the description, e.g. "B12 - Green 750" gives "B12"
							// and "Green 750".
							String selected = panel.getSelectedItem().toString();
							int i = selected.indexOf(" - ");
							String inv_id = selected.substring(0, i);
							String description = selected.substring(i + 3);

							setBottleInventoryId(inv_id);
							// Picking a stock item ticks both the batch-cost and reduce-inventory
							// boxes, which the user can still clear afterwards.
							batchCostCheck.setSelected(true);
							reduceInventoryCheck.setSelected(true);
							setBottleType(description);

							// Check the quantity on hand and give a warning if
							// inadequate quantity.

							if (!inv_id.equals(""))
							{
								// Stock check: on-hand quantity is compared with the quantity
								// spinner, so with 100 on hand and 120 to bottle a warning shows;
								// the choice is kept either way.
								query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"
										+ getBottleInventoryId() + "'";

								ResultSet rs = Database.getInstance()
										.executeQuery(query);

								try
								{
									if (rs.next())
									{
										double quantity = rs.getDouble(1);
										int quantityUsed = getQuantity();

										if (quantity < quantityUsed)
											MessageDialogs.showWarning(RackingList.this, "Inventory on hand is less than quantity.");
									}
								}
								catch (SQLException ex)
								{
									MessageDialogs.showError(RackingList.this, ex.getMessage());
								}
								finally
								{
									try
									{
										rs.close();
									}
									catch (SQLException ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}

					dialog.dispose();
				}

				else if (event.getSource() == closureInventoryButton)
				{
					InventoryListPanel panel = new InventoryListPanel();

					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(RackingList.this, Messages.getString("CostPanel.48"));

					dialog.setVisible(true);

					Integer selection = (Integer) optionPane.getValue();

					if (selection != null && selection.intValue() == JOptionPane.OK_OPTION)
					{
						if (panel.getSelectedItem() != null)
						{
							String selected = panel.getSelectedItem().toString();
							int i = selected.indexOf(" - ");
							String inv_id = selected.substring(0, i);
							String description = selected.substring(i + 3);

							// Same flow as the bottle picker, but the id and description go to the
							// closure field and closure combo.
							setClosureInventoryId(inv_id);
							batchCostCheck.setSelected(true);
							reduceInventoryCheck.setSelected(true);
							setClosure(description);

							// Check the quantity on hand and give a warning if
							// inadequate quantity.

							if (!inv_id.equals(""))
							{
								// Compares on-hand closures with the bottle quantity spinner, the
								// same count used for bottles.
								query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"
										+ getClosureInventoryId() + "'";

								ResultSet rs = Database.getInstance()
										.executeQuery(query);

								try
								{
									if (rs.next())
									{
										double quantity = rs.getDouble(1);
										int quantityUsed = getQuantity();

										if (quantity < quantityUsed)
											MessageDialogs.showWarning(RackingList.this, "Inventory on hand is less than quantity.");
									}
								}
								catch (SQLException ex)
								{
									MessageDialogs.showError(RackingList.this, ex.getMessage());
								}
								finally
								{
									try
									{
										rs.close();
									}
									catch (SQLException ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}

					dialog.dispose();
				}

				else if (event.getSource() == capsuleInventoryButton)
				{
					InventoryListPanel panel = new InventoryListPanel();

					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(RackingList.this, Messages.getString("CostPanel.48"));

					dialog.setVisible(true);

					Integer selection = (Integer) optionPane.getValue();

					if (selection != null && selection.intValue() == JOptionPane.OK_OPTION)
					{
						if (panel.getSelectedItem() != null)
						{
							String selected = panel.getSelectedItem().toString();
							int i = selected.indexOf(" - ");
							String inv_id = selected.substring(0, i);
							String description = selected.substring(i + 3);

							// Same flow as the bottle picker, filling the capsule id field and
							// capsule combo.
							setCapsuleInventoryId(inv_id);
							batchCostCheck.setSelected(true);
							reduceInventoryCheck.setSelected(true);
							setCapsuleType(description);

							// Check the quantity on hand and give a warning if
							// inadequate quantity.

							if (!inv_id.equals(""))
							{
								// Capsules on hand are checked against the bottle quantity spinner
								// as well.
								query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"
										+ getCapsuleInventoryId() + "'";

								ResultSet rs = Database.getInstance()
										.executeQuery(query);

								try
								{
									if (rs.next())
									{
										double quantity = rs.getDouble(1);
										int quantityUsed = getQuantity();

										if (quantity < quantityUsed)
											MessageDialogs.showWarning(RackingList.this, "Inventory on hand is less than quantity.");
									}
								}
								catch (SQLException ex)
								{
									MessageDialogs.showError(RackingList.this, ex.getMessage());
								}
								finally
								{
									try
									{
										rs.close();
									}
									catch (SQLException ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}

					dialog.dispose();
				}

				else if (event.getSource() == labelInventoryButton)
				{
					InventoryListPanel panel = new InventoryListPanel();

					JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
					JDialog dialog = optionPane.createDialog(RackingList.this, Messages.getString("CostPanel.48"));

					dialog.setVisible(true);

					Integer selection = (Integer) optionPane.getValue();

					if (selection != null && selection.intValue() == JOptionPane.OK_OPTION)
					{
						if (panel.getSelectedItem() != null)
						{
							String selected = panel.getSelectedItem().toString();
							int i = selected.indexOf(" - ");
							String inv_id = selected.substring(0, i);
							String description = selected.substring(i + 3);

							// Unlike the other three pickers, the label picker ticks the cost and
							// inventory boxes only when the bottleCost and bottleInventory options
							// hold the text "true".
							setLabelInventoryId(inv_id);
							setLabelType(description);

							if (OptionsCache.getOptions().get("bottleCost").equals("true"))
								batchCostCheck.setSelected(true);

							if (OptionsCache.getOptions().get("bottleInventory").equals("true"))
								reduceInventoryCheck.setSelected(true);

							// Check the quantity on hand and give a warning if
							// inadequate quantity.

							if (!inv_id.equals(""))
							{
								// Labels on hand are checked against the bottle quantity spinner.
								query = "SELECT QUANTITY FROM GENERAL_INVENTORY WHERE INV_ID='"
										+ getLabelInventoryId() + "'";

								ResultSet rs = Database.getInstance()
										.executeQuery(query);

								try
								{
									if (rs.next())
									{
										double quantity = rs.getDouble(1);
										int quantityUsed = getQuantity();

										if (quantity < quantityUsed)
											MessageDialogs.showWarning(RackingList.this, "Inventory on hand is less than quantity.");
									}
								}
								catch (SQLException ex)
								{
									MessageDialogs.showError(RackingList.this, ex.getMessage());
								}
								finally
								{
									try
									{
										rs.close();
									}
									catch (SQLException ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}

					dialog.dispose();
				}
			}
		};

		String bottleSize = OptionsCache.getOptions().get("bottleSize").toString();

		// Each type combo offers the distinct values already recorded in BOTTLE, starts with no
		// selection and accepts free text because strict mode is off.
		closureCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT CLOSURE_TYPE FROM BOTTLE ORDER BY CLOSURE_TYPE"));

		closureCombo.setEditable(true);
		closureCombo.setSelectedItem(null);
		closureCombo.setStrict(false);

		// In "edit" status auto-completion is turned off, so a stored value loaded into the combo
		// is not replaced by a completion match; new entries get completion.
		if (amphora.getStatusText().equals("edit"))
		{
			closureCombo.setCompletion(false);
		}
		else
		{
			closureCombo.setCompletion(true);
		}

		bottleTypeCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT BOTTLE_TYPE FROM BOTTLE ORDER BY BOTTLE_TYPE"));

		bottleTypeCombo.setEditable(true);
		bottleTypeCombo.setSelectedItem(null);
		bottleTypeCombo.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
		{
			bottleTypeCombo.setCompletion(false);
		}
		else
		{
			bottleTypeCombo.setCompletion(true);
		}

		capsuleTypeCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT CAPSULE_TYPE FROM BOTTLE ORDER BY CAPSULE_TYPE"));

		capsuleTypeCombo.setEditable(true);
		capsuleTypeCombo.setSelectedItem(null);
		capsuleTypeCombo.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
		{
			capsuleTypeCombo.setCompletion(false);
		}
		else
		{
			capsuleTypeCombo.setCompletion(true);
		}

		labelTypeCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT LABEL_TYPE FROM BOTTLE ORDER BY LABEL_TYPE"));

		labelTypeCombo.setEditable(true);
		labelTypeCombo.setSelectedItem(null);
		labelTypeCombo.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
		{
			labelTypeCombo.setCompletion(false);
		}
		else
		{
			labelTypeCombo.setCompletion(true);
		}

		locationCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT LOCATION FROM INVENTORY ORDER BY LOCATION"));

		locationCombo.setMaximumRowCount(10);
		locationCombo.setEditable(true);
		locationCombo.setSelectedItem(null);
		locationCombo.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
		{
			locationCombo.setCompletion(false);
		}
		else
		{
			locationCombo.setCompletion(true);
		}

		// When exactly one location exists it is preselected, but not in "edit" or "newCopy"
		// status, where the caller supplies the value.
		if (locationCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit") && !amphora.getStatusText().equals("newCopy"))
			locationCombo.setSelectedIndex(0);

		wineNameCombo = new JAutoComboBox(
				queryColumn("SELECT DISTINCT WINE_NAME FROM BOTTLE ORDER BY WINE_NAME"));

		wineNameCombo.setMaximumRowCount(10);
		wineNameCombo.setEditable(true);
		wineNameCombo.setSelectedItem(null);
		wineNameCombo.setStrict(false);

		if (amphora.getStatusText().equals("edit"))
		{
			wineNameCombo.setCompletion(false);
		}
		else
		{
			wineNameCombo.setCompletion(true);
		}

		// The inventory id fields are read-only; they are filled only by the inventory picker
		// buttons or the id setters.
		bottleInventoryField = new JTextField();
		bottleInventoryField.setEditable(false);
		bottleInventoryField.addMouseListener(mouseHandler);

		capsuleInventoryField = new JTextField();
		capsuleInventoryField.setEditable(false);
		capsuleInventoryField.addMouseListener(mouseHandler);

		closureInventoryField = new JTextField();
		closureInventoryField.setEditable(false);
		closureInventoryField.addMouseListener(mouseHandler);

		labelInventoryField = new JTextField();
		labelInventoryField.setEditable(false);
		labelInventoryField.addMouseListener(mouseHandler);

		labelImageButton = new JButton(Messages.getString("BottlePanel.5")
				+ "...", Icons.getInstance().getOpen());
		labelImageButton
				.setToolTipText("Select the label image from file system.");
		labelImageButton.addActionListener(listener);

		// Batch size allows any non-negative decimal in steps of 1.
		SpinnerNumberModel batchModel = new SpinnerNumberModel(0.0, 0.0,
				Double.POSITIVE_INFINITY, 1.0);

		batchSizeSpinner = new JSpinner(batchModel);
		((JSpinner.DefaultEditor) batchSizeSpinner.getEditor()).getTextField()
				.addMouseListener(mouseHandler);

		// Bottle quantity is a whole, non-negative count; getQuantity parses it as an int.
		SpinnerNumberModel quantityModel = new SpinnerNumberModel(0, 0,
				Integer.MAX_VALUE, 1);

		SpinnerNumberModel bottleModel = null;

		// The step matches the bottleUnits option so one click moves by 750 ml in each unit: 750
		// for ml, 0.75 for l, 75 for cl, and 1 for any other unit.
		if (OptionsCache.getOptions().get("bottleUnits").equals("ml"))
		{
			bottleModel = new SpinnerNumberModel(0.0, 0.0,
					Double.POSITIVE_INFINITY, 750.0);
		}
		else if (OptionsCache.getOptions().get("bottleUnits").equals("l"))
		{
			bottleModel = new SpinnerNumberModel(0.0, 0.0,
					Double.POSITIVE_INFINITY, 0.75);
		}
		else if (OptionsCache.getOptions().get("bottleUnits").equals("cl"))
		{
			bottleModel = new SpinnerNumberModel(0.0, 0.0,
					Double.POSITIVE_INFINITY, 75.0);
		}
		else
		{
			bottleModel = new SpinnerNumberModel(0.0, 0.0,
					Double.POSITIVE_INFINITY, 1.0);
		}

		// Concentration steps by 0.01 and cannot go below zero.
		SpinnerNumberModel concentrationModel = new SpinnerNumberModel(0.0,
				0.0, Double.POSITIVE_INFINITY, 1.0 / 100.0);

		// When the residual sugar unit equals the BottlePanel.7 message the step is 0.001 with a
		// floor of zero; for any other unit the step is 0.1 and negative values are allowed.
		if (OptionsCache.getOptions().get("r_sugarUnits").equals(Messages.getString("BottlePanel.7")))
		{
			sugarModel = new SpinnerNumberModel(0.0, 0.0,
					Double.POSITIVE_INFINITY, 1.0 / 1000.0);
		}
		else
		{
			sugarModel = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY,
					Double.POSITIVE_INFINITY, 1.0 / 10.0);
		}

		quantitySpinner = new JSpinner(quantityModel);
		((JSpinner.DefaultEditor) quantitySpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		bottleSizeSpinner = new JSpinner(bottleModel);
		((JSpinner.DefaultEditor) bottleSizeSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		// The default bottle size from options must parse as a number, since setBottleSize uses
		// Double.valueOf and throws on other text.
		setBottleSize(bottleSize);

		concentrationSpinner = new JSpinner(concentrationModel);
		((JSpinner.DefaultEditor) concentrationSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);
		// Replacing the editor makes the spinner display values with the pattern of the shared
		// amount format.
		concentrationSpinner.setEditor(new JSpinner.NumberEditor(concentrationSpinner, Formatters.getInstance().getAmountFormat()
				.toPattern()));

		sugarSpinner = new JSpinner(sugarModel);
		((JSpinner.DefaultEditor) sugarSpinner.getEditor()).getTextField().addMouseListener(mouseHandler);

		// Offers only containers recorded in CONTAINER_STATUS for the current batch; the listener
		// is attached before the initial selection calls, so they run its combo branch too.
		containerCombo = new JAutoComboBox(getContainerNames());
		containerCombo.setMaximumRowCount(10);
		containerCombo.setEditable(true);
		containerCombo.addActionListener(listener);
		containerCombo.setSelectedItem(null);
		containerCombo.setStrict(false);
		containerCombo.setRenderer(new ContainerCellRenderer());

		if (amphora.getStatusText().equals("edit"))
		{
			containerCombo.setCompletion(false);
		}
		else
		{
			containerCombo.setCompletion(true);
		}

		// A single candidate container is preselected outside "edit" and "newCopy" status, which
		// runs the listener and loads that container's quantity as batch size.
		if (containerCombo.getItemCount() == 1 && !amphora.getStatusText().equals("edit") && !amphora.getStatusText().equals("newCopy"))
			containerCombo.setSelectedIndex(0);

		// Adding bottles to inventory starts ticked; setAddBottles(false) both clears it and locks
		// it.
		addBottlesCheck = new JCheckBox(
				Messages.getString("BottlePanel.8"), true);

		addBottlesCheck
				.setToolTipText("Add bottles to bottle inventory in specified location.");

		batchCostCheck = new JCheckBox("Add Items to Batch Cost");
		batchCostCheck.setToolTipText("Add bottles, closures, capsules, and labels to batch cost.");

		reduceInventoryCheck = new JCheckBox("Reduce General Inventory");
		reduceInventoryCheck.setToolTipText("Reduce inventory for bottles, closures, capsules, and labels.");

		JPanel notePanel = new JPanel(new BorderLayout());
		notePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		containerSelectButton = new JButton("", Icons.getInstance().getTableSelect());
		containerSelectButton.addActionListener(listener);
		containerSelectButton.setToolTipText(Messages.getString("Dialog.Select"));

		bottleInventoryButton = new JButton("", Icons.getInstance().getInventory());
		bottleInventoryButton.addActionListener(listener);
		bottleInventoryButton.setToolTipText(Messages.getString("PurchaseOrderPanel.9"));

		closureInventoryButton = new JButton("", Icons.getInstance().getInventory());
		closureInventoryButton.addActionListener(listener);
		closureInventoryButton.setToolTipText(Messages.getString("PurchaseOrderPanel.9"));

		capsuleInventoryButton = new JButton("", Icons.getInstance().getInventory());
		capsuleInventoryButton.addActionListener(listener);
		capsuleInventoryButton.setToolTipText(Messages.getString("PurchaseOrderPanel.9"));

		labelInventoryButton = new JButton("", Icons.getInstance().getInventory());
		labelInventoryButton.addActionListener(listener);
		labelInventoryButton.setToolTipText(Messages.getString("PurchaseOrderPanel.9"));

		notesArea = new JTextArea(10, 25);

		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);

		JScrollPane scrollPane = new JScrollPane(notesArea,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		notesArea.addMouseListener(mouseHandler);
		notePanel.add(scrollPane, BorderLayout.CENTER);

		StyledEditorKit kit = new StyledEditorKit();
		labelPreview = new JTextPane();
		labelPreview.setDragEnabled(true);
		labelPreview.setEditorKit(kit);
		labelPreview.setContentType("text/html");
		labelPreview.setEditable(false);
		labelPreview.addMouseListener(mouseHandler);

		JScrollPane scrollPane2 = new JScrollPane(labelPreview,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		scrollPane2.setPreferredSize(new Dimension(300, 300));

		// Show the most recent label image stored for this batch.

		String labelImagePath = "";

		String batch_id = "";

		// A batch name ending in ')' means the batch id comes from the
		// selection model; otherwise it comes from the current batch.

		if (amphora.getBatchName().endsWith(")"))
			batch_id = amphora.getSelectionModel().getSelectedBatchId();
		else
			batch_id = amphora.getBatch().getBatchId();

		// Reads every label path stored for the batch in date order; the loop below keeps only the
		// last non-empty one.
		query = "SELECT LABEL FROM BOTTLE WHERE BATCH_ID='" + batch_id.replaceAll("'", "''")
				+ "' ORDER BY DATE;";

		ResultSet rs = null;

		try
		{
			rs = Database.getInstance().executeQuery(query);

			while (rs.next())
			{
				// Rows are ordered by date, so the last non-empty label
				// path wins.

				if (!rs.getString(1).equals(""))
				{
					labelImagePath = rs.getString(1);
				}
			}
		}
		catch (SQLException ex)
		{
			MessageDialogs.showError(this, ex.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}

		// With a stored path the preview shows that image; otherwise it shows instructions
		// pointing to the label image button.
		if (labelImagePath != null && !labelImagePath.equals(""))
		{

			File labelImage = new File(labelImagePath);
			URL url = null;

			try
			{
				url = labelImage.toURI().toURL();
			}
			catch (MalformedURLException ex)
			{
				MessageDialogs.showError(this, ex.getMessage());
			}

			labelPreview
					.setText("<html><body><center><img src=\""
							+ url
							+ "\"></img></center></body></html>");
		}
		else
		{
			labelPreview
					.setText("No label has been specified.<br>Use the <b>Get Label Image</b> button in the bottle dialog to specify a label.");
		}

		// Column 1 holds labels, column 3 fields and column 5 buttons; odd rows hold components
		// and even rows are 3dlu gaps, which is why every constraint uses odd row numbers.
		String columnWidths = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref";
		String rowSpecs = "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu,"
				+ "p, 3dlu, p, 3dlu, p, 3dlu,"
				+ "p, 3dlu, p, 3dlu, p, 3dlu,"
				+ "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu";

		FormLayout formLayout = new FormLayout(columnWidths, rowSpecs);

		PanelBuilder generalBuilder = new PanelBuilder(formLayout);
		generalBuilder.border(Borders.TABBED_DIALOG);
		CellConstraints ccValue = new CellConstraints();

		generalBuilder.addLabel(Messages.getString("Dialog.Date"), ccValue.xy(1, 3));
		generalBuilder.add(datePicker, ccValue.xyw(3, 3, 1));

		generalBuilder.addLabel(Messages.getString("Dialog.Container"), ccValue.xy(1, 5));
		generalBuilder.add(containerCombo, ccValue.xyw(3, 5, 1));
		generalBuilder.add(containerSelectButton, ccValue.xyw(5, 5, 1));

		generalBuilder.addLabel(Messages.getString("BottlePanel.30"), ccValue.xy(1, 7));
		generalBuilder.add(wineNameCombo, ccValue.xyw(3, 7, 1));

		// The batch size label shows the abbreviated batchSizeUnits option, e.g. a suffix in
		// brackets after the label text.
		generalBuilder.addLabel(Messages.getString("BottlePanel.25")
				+ " (" + OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()) + ")", ccValue.xy(1, 9));

		generalBuilder.add(batchSizeSpinner, ccValue.xyw(3, 9, 1));

		generalBuilder.addSeparator(Messages.getString("BottlePanel.41"), ccValue.xyw(1, 13, 3));

		generalBuilder.addLabel(Messages.getString("BottlePanel.42"), ccValue.xy(1, 15));
		generalBuilder.add(concentrationSpinner, ccValue.xyw(3, 15, 1));

		generalBuilder.addLabel(Messages.getString("BottlePanel.43")
				+ " (" + OptionsCache.getOptions().get("r_sugarUnits") + ")", ccValue.xy(1, 17));

		generalBuilder.add(sugarSpinner, ccValue.xyw(3, 17, 1));

		generalBuilder.addSeparator("Bottle Inventory", ccValue.xyw(1, 21, 3));
		generalBuilder.add(addBottlesCheck, ccValue.xyw(3, 23, 1));
		generalBuilder.addLabel(Messages.getString("BottlePanel.48"), ccValue.xy(1, 25));
		generalBuilder.add(locationCombo, ccValue.xyw(3, 25, 1));

		// The inventory grid adds a 10dlu spacer column on the right; rows again alternate
		// component and gap, 44 in total.
		columnWidths = "fill:pref:grow, 5dlu,fill:pref:grow,3dlu,fill:pref,10dlu";
		rowSpecs = "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu, p, 3dlu, p, 3dlu, "
				+ "p, 3dlu";

		formLayout = new FormLayout(columnWidths, rowSpecs);

		PanelBuilder inventoryBuilder = new PanelBuilder(formLayout);
		ccValue = new CellConstraints();

		inventoryBuilder.addSeparator(Messages.getString("BottlePanel.29"), ccValue.xyw(1, 3, 3));
		inventoryBuilder.addLabel("Inventory ID", ccValue.xy(1, 5));
		inventoryBuilder.add(bottleInventoryField, ccValue.xy(3, 5));
		inventoryBuilder.add(bottleInventoryButton, ccValue.xyw(5, 5, 1));

		inventoryBuilder.addLabel("Bottle Type", ccValue.xy(1, 7));
		inventoryBuilder.add(bottleTypeCombo, ccValue.xy(3, 7));

		inventoryBuilder.addLabel(Messages.getString("BottlePanel.35")
				+ " (" + OptionsCache.getOptions().get("bottleUnits") + ")", ccValue.xy(1, 9));

		inventoryBuilder.add(bottleSizeSpinner, ccValue.xyw(3, 9, 1));
		inventoryBuilder.addLabel(Messages.getString("Dialog.Quantity")
				+ " (" + OptionsCache.getOptions().get("invUnits") + ")", ccValue.xy(1, 11));

		inventoryBuilder.add(quantitySpinner, ccValue.xyw(3, 11, 1));

		inventoryBuilder.addSeparator("Closure", ccValue.xyw(1, 15, 3));
		inventoryBuilder.addLabel("Inventory ID", ccValue.xy(1, 17));
		inventoryBuilder.add(closureInventoryField, ccValue.xy(3, 17));
		inventoryBuilder.add(closureInventoryButton, ccValue.xyw(5, 17, 1));

		inventoryBuilder.addLabel(Messages.getString("BottlePanel.39"), ccValue.xy(1, 19));
		inventoryBuilder.add(closureCombo, ccValue.xyw(3, 19, 1));

		inventoryBuilder.addSeparator("Capsule", ccValue.xyw(1, 23, 3));
		inventoryBuilder.addLabel("Inventory ID", ccValue.xy(1, 25));
		inventoryBuilder.add(capsuleInventoryField, ccValue.xy(3, 25));
		inventoryBuilder.add(capsuleInventoryButton, ccValue.xyw(5, 25, 1));

		inventoryBuilder.addLabel("Capsule", ccValue.xy(1, 27));
		inventoryBuilder.add(capsuleTypeCombo, ccValue.xyw(3, 27, 1));

		inventoryBuilder.addSeparator("Label", ccValue.xyw(1, 31, 3));
		inventoryBuilder.addLabel("Inventory ID", ccValue.xy(1, 33));
		inventoryBuilder.add(labelInventoryField, ccValue.xy(3, 33));
		inventoryBuilder.add(labelInventoryButton, ccValue.xyw(5, 33, 1));

		inventoryBuilder.addLabel(Messages.getString("BottlePanel.40"), ccValue.xy(1, 35));
		inventoryBuilder.add(labelTypeCombo, ccValue.xyw(3, 35, 1));
		inventoryBuilder.add(labelImageButton, ccValue.xy(3, 37));

		inventoryBuilder.addSeparator("", ccValue.xyw(1, 39, 3));

		inventoryBuilder.add(reduceInventoryCheck, ccValue.xyw(1, 41, 1));
		inventoryBuilder.add(batchCostCheck, ccValue.xyw(1, 43, 1));

		JideTabbedPane tabbedPane = new JideTabbedPane();
		tabbedPane.setTabShape(3);

		JPanel panel = new JPanel(new BorderLayout());

		// The general form sits on the left and the inventory form on the right of the first tab.
		panel.add(generalBuilder.getPanel(), BorderLayout.WEST);
		panel.add(inventoryBuilder.getPanel(), BorderLayout.EAST);

		tabbedPane.addTab(Messages.getString("Dialog.General"), panel);
		tabbedPane.addTab(Messages.getString("Dialog.Note"), notePanel);
		tabbedPane.addTab(Messages.getString("BottlePanel.51"), scrollPane2);

		// Mnemonics follow tab order: G for General, N for Note, L for the label preview.
		tabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
		tabbedPane.setMnemonicAt(1, KeyEvent.VK_N);
		tabbedPane.setMnemonicAt(2, KeyEvent.VK_L);

		super.add(tabbedPane);
	}

	/**
	 * Returns an alcohol estimate as text, computed from the lowest and highest sugar readings
	 * recorded for the batch, after converting them according to the sugarUnits option. The result
	 * is clamped to 0 when it falls outside 0 to 100.
	 */
	public final String calculateAlcohol()
	{
		double intSugarBeforeFerm = 0.0;
		double intSugarAfterFerm = 0.0;
		double intAlcoholByVol = 0.0;
		double ABV_float;
		String strAlcohol = "";
		String BATCH_ID = "";

		// A batch name ending in ')' means the batch id comes from the
		// selection model; otherwise it comes from the current batch.

		if (amphora.getBatchName().endsWith(")"))
			BATCH_ID = amphora.getSelectionModel().getSelectedBatchId();
		else
			BATCH_ID = amphora.getBatch().getBatchId();

		String sugarUnits = OptionsCache.getOptions().get("sugarUnits").toString();

		// One query yields both extremes; the minimum is used as the pre-fermentation value and
		// the maximum as the post-fermentation value. With no readings both columns are null and
		// getDouble returns 0.
		query = "SELECT MAX(SUGAR) AS \"MAX\",MIN(SUGAR) AS \"MIN\" FROM MEASUREMENTS WHERE BATCH_ID='"
				+ BATCH_ID.replaceAll("'", "''") + "';";

		ResultSet rs = Database.getInstance().executeQuery(query);

		try
		{
			if (rs.next())
			{
				intSugarBeforeFerm = rs.getDouble("MIN");
				intSugarAfterFerm = rs.getDouble("MAX");
			}
		}
		catch (SQLException ex)
		{
			MessageDialogs.showError(this, ex.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}

		// Readings are converted only when the unit is not the BottlePanel.59 message; that unit
		// is used as read.
		if (!sugarUnits.equals(Messages.getString("BottlePanel.59")))
		{
			if (sugarUnits.equals(Messages.getString("BottlePanel.60")))
			{
				// For the BottlePanel.60 unit each reading x becomes 1.00001 + 0.0038661x +
				// 1.34880e-5 x^2 + 4.30740e-8 x^3; a reading of 0 gives 1.00001.
				intSugarBeforeFerm = 1.00001 + 0.0038661
						* intSugarBeforeFerm + 1.34880
						* Math.pow(10.0, -5.0)
						* Math.pow(intSugarBeforeFerm, 2.0) + 4.30740
						* Math.pow(10.0, -8.0)
						* Math.pow(intSugarBeforeFerm, 3.0);

				intSugarAfterFerm = 1.00001 + 0.0038661
						* intSugarAfterFerm + 1.34880 * Math.pow(10.0, -5.0)
						* Math.pow(intSugarAfterFerm, 2.0) + 4.30740
						* Math.pow(10.0, -8.0)
						* Math.pow(intSugarAfterFerm, 3.0);
			}
			else if (sugarUnits.equals(Messages.getString("BottlePanel.61")))
			{
				// For the BottlePanel.61 unit a reading of 90 becomes 90 / 1000 + 1 = 1.090.
				intSugarBeforeFerm = (intSugarBeforeFerm / 1000.0) + 1.0;

				intSugarAfterFerm = (intSugarAfterFerm / 1000.0) + 1.0;
			}

			if (sugarUnits.equals(Messages.getString("BottlePanel.62")))
			{
				// For the BottlePanel.62 unit x becomes 145 / (145 - x); a reading of 0 gives
				// exactly 1.
				intSugarBeforeFerm = 145.0 / (145.0 - intSugarBeforeFerm);

				intSugarAfterFerm = 145.0 / (145.0 - intSugarAfterFerm);
			}
		}

		// Example with no conversion, max 1.090 and min 0.995: (1.090 - 0.995) * 1000 / 7.4 =
		// 12.84.
		ABV_float = (intSugarAfterFerm - intSugarBeforeFerm) * 1000 / 7.4;

		// A negative or over-100 result is reported as 0 rather than passed through.
		if (ABV_float < 0 || ABV_float > 100)
			ABV_float = 0;

		strAlcohol = Double.toString(ABV_float);
		return strAlcohol;
	}

	/**
	 * The id getters trim the field text and double single quotes so the result can sit inside an
	 * SQL literal, as the picker stock checks do.
	 */
	public final String getBottleInventoryId()
	{
		return bottleInventoryField.getText().trim().replaceAll("'", "''");
	}

	public final String getClosureInventoryId()
	{
		return closureInventoryField.getText().trim().replaceAll("'", "''");
	}

	public final String getCapsuleInventoryId()
	{
		return capsuleInventoryField.getText().trim().replaceAll("'", "''");
	}

	public final String getLabelInventoryId()
	{
		return labelInventoryField.getText().trim().replaceAll("'", "''");
	}

	/**
	 * The id setters store the text as given, with no quoting.
	 */
	public final void setBottleInventoryId(String value)
	{
		bottleInventoryField.setText(value);
	}

	public final void setClosureInventoryId(String value)
	{
		closureInventoryField.setText(value);
	}

	public final void setCapsuleInventoryId(String value)
	{
		capsuleInventoryField.setText(value);
	}

	public final void setLabelInventoryId(String value)
	{
		labelInventoryField.setText(value);
	}

	public final boolean isBatchCost()
	{
		return this.batchCostCheck.isSelected();
	}

	public final boolean isReduceInventory()
	{
		return reduceInventoryCheck.isSelected();
	}

	/**
	 * Spinner values are parsed from their string form; the models hold numbers, so the parse
	 * succeeds for values they accept.
	 */
	public final double getConcentration()
	{
		return Double.parseDouble(concentrationSpinner.getValue().toString());
	}

	public final double getBottleSize()
	{
		return Double.parseDouble(bottleSizeSpinner.getValue().toString());
	}

	/**
	 * Returns the typed editor text rather than the selected item, so free text counts, but only
	 * when some item is selected; with no selection it returns an empty string.
	 */
	public final String getClosure()
	{
		if (closureCombo.getSelectedItem() != null)
			return ((JAutoTextField) closureCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getBottleType()
	{
		if (bottleTypeCombo.getSelectedItem() != null)
			return ((JAutoTextField) bottleTypeCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getCapsuleType()
	{
		if (this.capsuleTypeCombo.getSelectedItem() != null)
			return ((JAutoTextField) this.capsuleTypeCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getLabelType()
	{
		if (labelTypeCombo.getSelectedItem() != null)
			return ((JAutoTextField) labelTypeCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * When several containers were picked this returns the "Multiple" message text; getContainers
	 * gives the actual list.
	 */
	public final String getContainer()
	{
		if (containerCombo.getSelectedItem() != null)
			return ((JAutoTextField) containerCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * Returns the selection last confirmed in the container dialog, which is cleared when that
	 * dialog is cancelled.
	 */
	public final Object[] getContainers()
	{
		return containerModel.getSelectedValues();
	}

	public final String getLocation()
	{
		if (locationCombo.getSelectedItem() != null)
			return ((JAutoTextField) locationCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	public final String getWineName()
	{
		if (wineNameCombo.getSelectedItem() != null)
			return ((JAutoTextField) wineNameCombo.getEditor()
					.getEditorComponent()).getText().trim().replaceAll("'", "''");
		else
			return "";
	}

	/**
	 * Formats the picker date with the plain date format, not the custom format the picker
	 * displays.
	 */
	public final String getDateText()
	{
		return Formatters.getInstance().getDateFormat()
				.format(datePicker.getDate());
	}

	public final String getBatchId()
	{
		return batchId;
	}

	public final void setBatchCost(boolean value)
	{
		batchCostCheck.setSelected(value);
	}

	public final void setReduceInventory(boolean value)
	{
		reduceInventoryCheck.setSelected(value);
	}

	public final boolean isAddBottles()
	{
		return addBottlesCheck.isSelected();
	}

	/**
	 * Replaces a null path with an empty string and stores it, so later calls skip the null check.
	 */
	public final String getImagePath()
	{
		if (imagePath == null)
			imagePath = "";
		return imagePath.replaceAll("'", "''");
	}

	/**
	 * Notes are not trimmed, so leading and trailing whitespace is kept; only quotes are doubled.
	 */
	public final String getNotes()
	{
		return notesArea.getText().replaceAll("'", "''");
	}

	public final double getBatchSize()
	{
		return Double.parseDouble(batchSizeSpinner.getValue().toString());
	}

	/**
	 * The text must parse as a double; the container lookup passes the stored quantity and the
	 * multiple-container case passes "0".
	 */
	public final void setBatchSize(String value)
	{
		batchSizeSpinner.setValue(Double.valueOf(value));
	}

	public final int getQuantity()
	{
		return Integer.parseInt(quantitySpinner.getValue().toString());
	}

	public final String getLastValue()
	{
		return lastValue;
	}

	public final double getSugar()
	{
		return Double.parseDouble(sugarSpinner.getValue().toString());
	}

	/**
	 * Lists the distinct container names recorded for the current batch, sorted by name. With an
	 * empty batch id no query runs and the array is empty.
	 */
	public final Object[] getContainerNames()
	{
		String BATCH_ID = "";

		// A batch name ending in ')' means the batch id comes from the
		// selection model; otherwise it comes from the current batch.

		if (amphora.getBatchName().endsWith(")"))
			BATCH_ID = amphora.getSelectionModel().getSelectedBatchId();
		else
			BATCH_ID = amphora.getBatch().getBatchId();

		String where = "";

		ArrayList<String> list = new ArrayList<String>();

		if (!BATCH_ID.equals(""))
		{
			query = "SELECT DISTINCT NAME FROM CONTAINER_STATUS WHERE BATCH_ID='"
					+ BATCH_ID.replaceAll("'", "''") + "' ORDER BY NAME;";

			ResultSet rs = Database.getInstance().executeQuery(query);

			try
			{
				while (rs.next())
				{
					// Names are collected in query order; a query error shows a message and
					// returns whatever was read before it.
					list.add(rs.getString(1));
				}
			}
			catch (SQLException ex)
			{
				MessageDialogs.showError(this, ex.getMessage());
			}
			finally
			{
				try
				{
					rs.close();
				}
				catch (SQLException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		return list.toArray();
	}

	public final void setContainer(String value)
	{
		containerCombo.setSelectedItem(value);
	}

	public final void setWineName(String value)
	{
		wineNameCombo.setSelectedItem(value);
	}

	public final void setBatchId(String value)
	{
		batchId = value;
	}

	public final void setNotes(String value)
	{
		notesArea.setText(value);
	}

	/**
	 * The text must parse as an int because the quantity model is integer based.
	 */
	public final void setQuantity(String value)
	{
		quantitySpinner.setValue(Integer.valueOf(value));
	}

	public final void setSugar(String value)
	{
		sugarSpinner.setValue(Double.valueOf(value));
	}

	public final void setConcentration(String value)
	{
		concentrationSpinner.setValue(Double.valueOf(value));
	}

	public final void setLastValue(String value)
	{
		lastValue = value;
	}

	public final void setBottleSize(String value)
	{
		bottleSizeSpinner.setValue(Double.valueOf(value));
	}

	public final void setClosure(String value)
	{
		closureCombo.setSelectedItem(value);
	}

	public final void setBottleType(String value)
	{
		bottleTypeCombo.setSelectedItem(value);
	}

	public final void setCapsuleType(String value)
	{
		capsuleTypeCombo.setSelectedItem(value);
	}

	public final void setLabelType(String value)
	{
		labelTypeCombo.setSelectedItem(value);
	}

	/**
	 * Any failure while setting the date is printed and ignored, so the picker keeps its previous
	 * date.
	 */
	public final void setDate(Date date)
	{
		try
		{
			datePicker.setDate(date);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The value drives both the tick and the enabled state, so passing false unticks the box and
	 * locks it and the location combo together.
	 */
	public final void setAddBottles(boolean value)
	{
		addBottlesCheck.setSelected(value);
		addBottlesCheck.setEnabled(value);
		locationCombo.setEnabled(value);
	}

	/**
	 * Lets callers hide the container picker button so only the combo can be used.
	 */
	public final void setContainerButtonVisible(boolean arg)
	{
		containerSelectButton.setVisible(arg);
	}

}
