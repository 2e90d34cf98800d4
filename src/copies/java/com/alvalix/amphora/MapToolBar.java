/*
 * Builds a fixed toolbar of map commands whose buttons share one action listener, which picks a
 * branch by comparing the event source to the button fields and then calls into the shared Amphora
 * object. The report type, "container" or "vineyard", chooses the data each branch touches:
 * container maps use the TANKS table, the measurement process name and the container menu, and
 * vineyard maps use the BLOCKS table, the measurement container name and the vineyard menu.
 * Renaming checks for a taken name with a SELECT, runs an UPDATE, then renames the matching menu
 * action, its menu item and the tree node. Zoom state is held in zoomLevel, and the toggle state
 * is held in the toggle button's tooltip text.
 */
package com.alvalix.amphora;

import javax.help.HelpBroker;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;

@SuppressWarnings("serial")
class MapToolBar extends JToolBar {

    private JButton duplicateButton;
    private JButton newMapButton;
    private JButton addItemsButton;
    private JButton deleteButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JButton openButton;
    private JButton mapInfoButton;
    private JButton renameButton;
    private JButton helpButton;
    private JButton toggleButton;

    private Amphora amphora;

    /**
     * Scale shared by both report types and never reset here; each zoom click adds or subtracts
     * 0.25, so from 1.0 two zoom-ins give 1.5 and a following zoom-out gives 1.25.
     */
    private double zoomLevel = 1.0;

    public MapToolBar(final Amphora amphora) {
	this.amphora = amphora;
	// Every button except help is wired to this one listener, so a new button needs both a field
	// and a matching source comparison below.
	ActionListener actionListener = new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == newMapButton) {
		    // A report type other than these two values makes the click do nothing.
		    if (MapToolBar.this.amphora.getReportType().equals("container")) {
			MapToolBar.this.amphora.addContainerMap();
		    } else if (MapToolBar.this.amphora.getReportType().equals("vineyard")) {
			MapToolBar.this.amphora.addVineyardMap();
		    }
		}
		// Delete this map
		else if (evt.getSource() == deleteButton) {
		    MapToolBar.this.amphora.deleteMap();
		} else if (evt.getSource() == mapInfoButton) {
		    MapToolBar.this.amphora.saveMap();
		}

		// Add selected containers or blocks to this map
		else if (evt.getSource() == addItemsButton) {
		    JOptionPane optionPane = null;
		    JDialog dialog = null;
		    BlockPicker blockPanel = null;
		    ContainerListPanel panel = null;
		    // These three conditions choose which picker is shown, and the same conditions are
		    // checked again after the dialog closes to decide which panel to read, so both checks
		    // must stay identical or the wrong panel variable, still null, would be used.
		    if (MapToolBar.this.amphora.isWideLayout()
			    && MapToolBar.this.amphora.getReportType().equals("container")
			    && (MapToolBar.this.amphora.getMeasurementProcess() != null)) {
			panel = new ContainerListPanel();
			optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
			dialog = optionPane.createDialog(MapToolBar.this, "Add Containers to Map");
		    } else if (MapToolBar.this.amphora.isBusy()
			    && MapToolBar.this.amphora.getReportType().equals("vineyard")
			    && (MapToolBar.this.amphora.getMeasurementContainer() != null)) {
			blockPanel = new BlockPicker();
			optionPane = new JOptionPane(blockPanel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
			dialog = optionPane.createDialog(MapToolBar.this, "Add Blocks to Map");
		    }
		    // Nothing to pick from
		    if (dialog == null) {
			// When neither condition holds no dialog is built, and the click is ignored.
			return;
		    }
		    dialog.setVisible(true);
		    // The pane's value is the index of the pressed option, 0 for OK in OK_CANCEL_OPTION,
		    // or null when the window is closed without a button.
		    Integer selection = (Integer) optionPane.getValue();
		    if (selection != null && selection == 0) {
			if (MapToolBar.this.amphora.isWideLayout()
				&& MapToolBar.this.amphora.getReportType().equals("container")
				&& (MapToolBar.this.amphora.getMeasurementProcess() != null)) {
			    // Each selected container is added to the selection model by its toString name; an
			    // empty selection adds nothing.
			    if (panel.getSelectedContainers().length >= 1) {
				Object[] containers = panel.getSelectedContainers();
				for (int i = 0; i < containers.length; i++) {
				    // Add each selected container
				    MapToolBar.this.amphora.getSelectionModel().addContainer(containers[i].toString());

				}
			    }
			} else if (MapToolBar.this.amphora.isBusy()
				&& MapToolBar.this.amphora.getReportType().equals("vineyard")
				&& (MapToolBar.this.amphora.getMeasurementContainer() != null)) {
			    // Selected blocks go to the data cache by their toString names instead of to the
			    // selection model.
			    if (blockPanel.getSelectedBlocks().length >= 1) {
				Object[] blocks = blockPanel.getSelectedBlocks();
				for (int i = 0; i < blocks.length; i++) {
				    // Add each selected block
				    MapToolBar.this.amphora.getDataCache().addBlock(blocks[i].toString());
				}
			    }
			}
		    }
		    // The dialog is disposed on OK, Cancel and close alike.
		    dialog.dispose();
		}

		// Change the name of this map
		else if (evt.getSource() == renameButton) {
		    if (MapToolBar.this.amphora.getReportType().equals("container")) {
			// The panel is final so the window listener below can reach it and put focus on the
			// name field when the dialog opens.
			final MapNamePanel namePanel = new MapNamePanel();
			String newName = "";
			// Create the dialog window
			JOptionPane optionPane = new JOptionPane(namePanel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(MapToolBar.this.amphora,
				Messages.getString("MapBar.3"));
			dialog.addWindowListener(new WindowAdapter() {
			    @Override
			    public void windowOpened(WindowEvent windowEvent) {
				namePanel.getNameField().requestFocus();
			    }
			});
			dialog.setVisible(true);
			Integer selection = (Integer) optionPane.getValue();
			// Cancel, a closed window, or a null or empty trimmed name skips the whole rename and
			// only disposes the dialog.
			newName = namePanel.getTrimmedName();
			if (selection != null && newName != null && !newName.equals("") && selection == 0) {
			    // See if this name is taken
			    String query = "SELECT ROOM FROM TANKS WHERE ROOM='"
				    + newName.replaceAll("'", "''")
				    + "'";
			    // Any row already holding the new ROOM value means the name is taken, so the user
			    // is told and the rename stops; single quotes are doubled to keep them inside the
			    // SQL literal, so O'Brien is sent as O''Brien.
			    ResultSet results = Database.getInstance().executeQuery(query);
			    try {
				if (results.next()) {
				    MessageDialogs.showInformation(MapToolBar.this.amphora,
					    Messages.getString("MapBar.34")
					    + System.getProperty("line.separator")
					    + Messages.getString("MapBar.36"));
				    dialog.dispose();
				    return;
				}
			    } catch (SQLException e) {
				MessageDialogs.showError(MapToolBar.this.amphora, e.getMessage());
				dialog.dispose();
				return;
			    } finally {
				// The finally block closes the result set on every path, including both early
				// returns above.
				try {
				    results.close();
				} catch (SQLException e) {
				    e.printStackTrace();
				}
			    }

			    // Update database record
			    query = "UPDATE TANKS SET ROOM='"
				    + newName.replaceAll("'", "''")
				    + "' WHERE ROOM='"
				    + MapToolBar.this.amphora.getMeasurementProcess().replaceAll("'", "''")
				    + "'";
			    // Every TANKS row whose ROOM equals the current measurement process is renamed;
			    // the menu loop below still compares actions against getMeasurementProcess().
			    Database.getInstance().executeUpdate(query);

			    // Update Report Menu
			    ArrayList<Action> actions = (ArrayList<Action>) MapToolBar.this.amphora.getTreeModel()
				    .getContainerActions();
			    // Null actions are skipped, and the loop does not stop at the first match, so each
			    // action named like the current process is renamed and its menu item replaced.
			    for (int i = 0; i < actions.size(); i++) {

				if (actions.get(i) != null) {
				    if (actions.get(i).getValue(Action.NAME).toString().equals(
					    MapToolBar.this.amphora.getMeasurementProcess())) {
					// Set the new name as the selected
					// container name
					MapToolBar.this.amphora.setSearchName(newName);
					// Change the name, remove the
					// menu item, and add the action back
					actions.get(i).putValue(Action.NAME, newName);
					// Menu item i + 1 is taken to belong to action i, which means one entry sits
					// before the action items. The replacement is inserted at the same index, so the
					// renamed map keeps its place in the menu.
					MapToolBar.this.amphora.getTreeModel().getContainerMenu().remove(i + 1);
					// The menu gets a new ContainerMapAction built for the new name rather than
					// the renamed action object.
					MapToolBar.this.amphora.getTreeModel().getContainerMenu()
						.insert(new ContainerMapAction(MapToolBar.this.amphora, newName), i + 1);
					// Rename the tree node
					MapToolBar.this.amphora.getReportTree().renameNode(newName);
				    }
				}
			    }

			    // The menu is revalidated and repainted so the removed and inserted items show at
			    // once.
			    MapToolBar.this.amphora.getTreeModel().getContainerMenu().revalidate();
			    MapToolBar.this.amphora.getTreeModel().getContainerMenu().repaint();
			}
			// Reached after a finished rename or after a skipped one; the early returns dispose
			// the dialog themselves.
			dialog.dispose();
		    } else if (MapToolBar.this.amphora.getReportType().equals("vineyard")) {
			// Vineyard renaming follows the same steps as the container branch, with
			// BLOCKS.VINEYARD, getMeasurementContainer(), the vineyard actions and menu, and
			// setStatus receiving the new name.
			final MapNamePanel namePanel = new MapNamePanel();
			String newName = "";
			// Create the dialog window
			JOptionPane optionPane = new JOptionPane(namePanel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
			JDialog dialog = optionPane.createDialog(MapToolBar.this.amphora,
				Messages.getString("MapBar.3"));
			dialog.addWindowListener(new WindowAdapter() {
			    @Override
			    public void windowOpened(WindowEvent windowEvent) {
				namePanel.getNameField().requestFocus();
			    }
			});
			dialog.setVisible(true);
			Integer selection = (Integer) optionPane.getValue();
			newName = namePanel.getTrimmedName();
			if (selection != null && newName != null && !newName.equals("") && selection == 0) {
			    // See if this name is taken
			    String query = "SELECT VINEYARD FROM BLOCKS WHERE VINEYARD='"
				    + newName.replaceAll("'", "''")
				    + "'";
			    // A matching VINEYARD row means the name is already used, and the rename stops
			    // after the message.
			    ResultSet results = Database.getInstance().executeQuery(query);
			    try {
				if (results.next()) {
				    MessageDialogs.showInformation(MapToolBar.this.amphora,
					    Messages.getString("MapBar.34")
					    + System.getProperty("line.separator")
					    + Messages.getString("MapBar.36"));
				    dialog.dispose();
				    return;
				}
			    } catch (SQLException e) {
				MessageDialogs.showError(MapToolBar.this.amphora, e.getMessage());
				dialog.dispose();
				return;
			    } finally {
				try {
				    results.close();
				} catch (SQLException e) {
				    e.printStackTrace();
				}
			    }

			    // Update database record
			    query = "UPDATE BLOCKS SET VINEYARD='"
				    + newName.replaceAll("'", "''")
				    + "' WHERE VINEYARD='"
				    + MapToolBar.this.amphora.getMeasurementContainer().replaceAll("'", "''")
				    + "'";
			    // Every BLOCKS row whose VINEYARD equals the current measurement container takes
			    // the new name.
			    Database.getInstance().executeUpdate(query);

			    // Update Report Menu
			    ArrayList<Action> actions = (ArrayList<Action>) MapToolBar.this.amphora.getTreeModel()
				    .getVineyardActions();
			    for (int i = 0; i < actions.size(); i++) {

				if (actions.get(i) != null) {
				    if (actions.get(i).getValue(Action.NAME).toString().equals(
					    MapToolBar.this.amphora.getMeasurementContainer())) {
					// Store the new name
					MapToolBar.this.amphora.setStatus(newName);
					// Change the name, remove the
					// menu item, and add the action back
					actions.get(i).putValue(Action.NAME, newName);
					// The same index rule applies: item i + 1 belongs to action i, and the
					// replacement is inserted at the same index.
					MapToolBar.this.amphora.getTreeModel().getVineyardMenu().remove(i + 1);
					// The replacement item is a new MeasureAction for the new name, inserted where
					// the old item was.
					MapToolBar.this.amphora.getTreeModel().getVineyardMenu()
						.insert(new MeasureAction(MapToolBar.this.amphora, newName), i + 1);
					// Rename the tree node
					MapToolBar.this.amphora.getReportTree().renameNode(newName);
				    }
				}
			    }

			    // Revalidating and repainting makes the swapped vineyard menu items show at once.
			    MapToolBar.this.amphora.getTreeModel().getVineyardMenu().revalidate();
			    MapToolBar.this.amphora.getTreeModel().getVineyardMenu().repaint();
			}
			dialog.dispose();
		    }
		}

		else if (evt.getSource() == duplicateButton) {
		    // The branch for this button calls printMap on the shared object.
		    MapToolBar.this.amphora.printMap();
		}

		// Open the preferences for the map
		else if (evt.getSource() == openButton) {
		    // Preferences open for "map" with a null chart panel; the cast picks the overload that
		    // takes a ChartPanel.
		    MapToolBar.this.amphora.showPreferences("map", (ChartPanel) null);
		}

		// Zoom in the current map
		else if (evt.getSource() == zoomInButton) {
		    if (MapToolBar.this.amphora.getReportType().equals("container")) {
			// Container maps apply the scale through the chart filter.
			zoomLevel = zoomLevel + .25;
			MapToolBar.this.amphora.getChartFilter().setScale(zoomLevel);
		    } else if (MapToolBar.this.amphora.getReportType().equals("vineyard")) {
			zoomLevel = zoomLevel + .25;
			// Vineyard maps apply the same scale through the chart dialog state.
			MapToolBar.this.amphora.getChartDialogState().setScale(zoomLevel);
		    }

		}

		// Zoom out the current map
		else if (evt.getSource() == zoomOutButton) {
		    if (MapToolBar.this.amphora.getReportType().equals("container")) {
			// No lower bound is kept: four zoom-outs from 1.0 reach 0.0 and a fifth gives -0.25.
			zoomLevel = zoomLevel - .25;
			MapToolBar.this.amphora.getChartFilter().setScale(zoomLevel);
		    } else if (MapToolBar.this.amphora.getReportType().equals("vineyard")) {
			zoomLevel = zoomLevel - .25;
			MapToolBar.this.amphora.getChartDialogState().setScale(zoomLevel);
		    }

		}

		// Toggle between the normal and expanded layout
		else if (evt.getSource() == toggleButton) {
		    // The tooltip acts as the toggle state; a tooltip matching neither message leaves the
		    // layout unchanged.
		    if (toggleButton.getToolTipText().equals(Messages.getString("MapBar.23"))) {
			activateDetailView();
		    } else if (toggleButton.getToolTipText().equals(Messages.getString("MapBar.68"))) {
			restoreDefaultView();
		    }
		}
	    }
	};

	// Button borders are drawn on every look and feel except the Mac one.
	boolean drawButtonBorders = !this.amphora.isMacLookAndFeel();

	this.newMapButton = new javax.swing.JButton("", Icons.getInstance().getMapAdd());
	this.newMapButton.setToolTipText("Create New Map");
	this.newMapButton.addActionListener(actionListener);
	this.newMapButton.setFocusable(false);
	this.newMapButton.setBorderPainted(drawButtonBorders);

	this.renameButton = new javax.swing.JButton("", Icons.getInstance().getWrite());
	this.renameButton.setToolTipText("Rename Current Map");
	this.renameButton.addActionListener(actionListener);
	this.renameButton.setFocusable(false);
	this.renameButton.setBorderPainted(drawButtonBorders);

	this.addItemsButton = new javax.swing.JButton("", Icons.getInstance().getPlus());
	this.addItemsButton.setToolTipText("Add Graphic to Map");
	// The generic tooltip is replaced when the batch name starts with "Container" or equals
	// "Vineyard Blocks"; other names keep it.
	if (this.amphora.getBatchName().startsWith("Container")) {
	    this.addItemsButton.setToolTipText("Add Containers to Map");
	} else if (this.amphora.getBatchName().equals("Vineyard Blocks")) {
	    this.addItemsButton.setToolTipText("Add Blocks to Map");
	}
	this.addItemsButton.addActionListener(actionListener);
	this.addItemsButton.setFocusable(false);
	this.addItemsButton.setBorderPainted(drawButtonBorders);

	this.duplicateButton = new javax.swing.JButton("", Icons.getInstance().getTableCopy());
	this.duplicateButton.setToolTipText(Messages.getString("MapBar.5"));
	this.duplicateButton.addActionListener(actionListener);
	this.duplicateButton.setFocusable(false);
	this.duplicateButton.setBorderPainted(drawButtonBorders);

	this.deleteButton = new javax.swing.JButton("", Icons.getInstance().getDeleteRed());
	this.deleteButton.setToolTipText("Delete Map");
	this.deleteButton.addActionListener(actionListener);
	this.deleteButton.setFocusable(false);
	this.deleteButton.setBorderPainted(drawButtonBorders);

	this.mapInfoButton = new javax.swing.JButton("", Icons.getInstance().getMapCursor());
	this.mapInfoButton.setToolTipText(Messages.getString("MapBar.9"));
	this.mapInfoButton.addActionListener(actionListener);
	this.mapInfoButton.setFocusable(false);
	this.mapInfoButton.setBorderPainted(drawButtonBorders);

	this.openButton = new javax.swing.JButton("", Icons.getInstance().getOpen());
	this.openButton.setToolTipText(Messages.getString("MapBar.11"));
	this.openButton.addActionListener(actionListener);
	this.openButton.setFocusable(false);
	this.openButton.setBorderPainted(drawButtonBorders);

	this.zoomInButton = new javax.swing.JButton("", Icons.getInstance().getZoomIn());
	this.zoomInButton.setToolTipText(Messages.getString("MapBar.13"));
	this.zoomInButton.addActionListener(actionListener);
	this.zoomInButton.setFocusable(false);
	this.zoomInButton.setBorderPainted(drawButtonBorders);

	this.zoomOutButton = new javax.swing.JButton("", Icons.getInstance().getZoomOut());
	this.zoomOutButton.setToolTipText(Messages.getString("MapBar.15"));
	this.zoomOutButton.addActionListener(actionListener);
	this.zoomOutButton.setFocusable(false);
	this.zoomOutButton.setBorderPainted(drawButtonBorders);

	// The help button has no action listener; clicks are handled by the help broker only when the
	// report type is container or vineyard, and otherwise do nothing.
	this.helpButton = new javax.swing.JButton("", Icons.getInstance().getHelp());
	this.helpButton.setToolTipText("Get Help with Maps");
	this.helpButton.setFocusable(false);
	this.helpButton.setBorderPainted(drawButtonBorders);
	// Construct the context sensitive help button
	HelpBroker broker = this.amphora.getTableHelper().getHelpBroker();
	if (this.amphora.getReportType().equals("container")) {
	    broker.enableHelpOnButton(this.helpButton, "cont_map", broker.getHelpSet());
	} else if (this.amphora.getReportType().equals("vineyard")) {
	    broker.enableHelpOnButton(this.helpButton, "vineyard_maps", broker.getHelpSet());
	}

	this.toggleButton = new javax.swing.JButton("", Icons.getInstance().getViews());
	this.toggleButton.setToolTipText(Messages.getString("MapBar.23"));
	this.toggleButton.addActionListener(actionListener);
	this.toggleButton.setFocusable(false);
	this.toggleButton.setBorderPainted(drawButtonBorders);

	// Buttons appear in the order they are added, after a text label, with separators between the
	// edit, info, zoom, preferences and view groups.
	this.setRollover(true);
	this.setFloatable(false);
	this.add(new JLabel("Actions:  "));
	this.add(newMapButton);
	this.add(renameButton);
	this.add(addItemsButton);
	this.add(deleteButton);
	this.addSeparator();
	this.add(mapInfoButton);
	this.add(duplicateButton);
	this.addSeparator();
	this.add(zoomInButton);
	this.add(zoomOutButton);
	this.addSeparator();
	this.add(openButton);
	this.add(helpButton);
	this.addSeparator();
	this.add(toggleButton);
    }

    /**
     * Expand the top pane and switch the toggle button to restore
     */
    public final void activateDetailView() {
	// After expanding, the tooltip is switched to the MapBar.68 text so that the next toggle click
	// runs restoreDefaultView.
	amphora.expandTopPane();
	toggleButton.setToolTipText(Messages.getString("MapBar.68"));
	toggleButton.setIcon(Icons.getInstance().getDataRestore());

    }

    /**
     * Restore the layout to its default size
     */
    public final void restoreDefaultView() {
	// Setting the tooltip back to the MapBar.23 text makes the next toggle click call
	// activateDetailView again.
	amphora.splitQuarterPane();
	toggleButton.setToolTipText(Messages.getString("MapBar.23"));
	toggleButton.setIcon(Icons.getInstance().getViews());
    }

}
