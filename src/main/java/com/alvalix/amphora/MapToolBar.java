/*
 * Builds the action bar for the map view and routes every button click through one shared
 * listener, which picks a branch by event source. Most branches then check the main window's
 * search text, "container" or "vineyard", and act on the matching map, its database table (TANKS
 * or BLOCKS) and the chooser pane. Zooming keeps one scale value for both map kinds. The full-view
 * toggle keeps its on/off state in the button's tooltip, which activateToggle and deactivateToggle
 * swap.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;

class MapToolBar extends JToolBar {

	/**
	 * Main window whose search text, selected names and maps drive every action; set once by the
	 * constructor.
	 */
	Amphora amphora;

	/**
	 * Created in the constructor; the shared listener tells them apart by reference through
	 * e.getSource().
	 */
	JideButton createMapButton, renameMapButton, reportButton, chartButton, zoomInButton, zoomOutButton, exportButton,
			deleteMapButton, addGraphicButton, toggleButton, setBackgroundButton;

	public MapToolBar(Amphora amphora) {
		this.amphora = amphora;

		// Right-aligned flow with 5 px horizontal and 2 px vertical gaps, so the buttons sit at
		// the right edge of the bar.
		setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

		// One listener serves all eleven buttons; each click runs at most one branch, and a source
		// that matches no branch does nothing.
		ActionListener mapButtonListener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (e.getSource() == createMapButton) {
					// Search text other than "container" or "vineyard" leaves this click with no
					// effect.
					if (amphora.getSearchText().equals("container"))
						amphora.newContainerMap();
					else if (amphora.getSearchText().equals("vineyard"))
						amphora.newVineyardMap();
				} else if (e.getSource() == deleteMapButton) {
					amphora.deleteMap();
				} else if (e.getSource() == reportButton) {
					amphora.saveMapAsImage();
				} else if (e.getSource() == setBackgroundButton) {
					// Both branches open the same image chooser and differ only in the table, key
					// column and map they update.
					if (amphora.getSearchText().equals("vineyard")) {
						JFileChooser fc = new JFileChooser();
						// Directories can be chosen as well as files, so the stored path may name
						// a folder.
						fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
						fc.setDialogTitle("Set Map Background Image");
						fc.setFileFilter(new ImageFileFilter());
						fc.setAccessory(new ImagePreview(fc));
						if (fc.showDialog(amphora, "Open") == JFileChooser.APPROVE_OPTION) {
							File f = fc.getSelectedFile();
							// Single quotes in the path and key are doubled so each stays inside
							// its SQL string literal, e.g. a folder named old's becomes old''s.
							String query = "UPDATE BLOCKS SET BACKGROUND='" + String.valueOf(f).replaceAll("'", "''")
									+ "' WHERE VINEYARD='"
									+ String.valueOf(amphora.getContainerName()).replaceAll("'", "''") + "'";
							// Every BLOCKS row of the current vineyard gets the new path; the map
							// is then refreshed and revalidated so it redraws with the new
							// background.
							Database.getInstance().executeUpdateWithId(query);
							amphora.getVineyardMap().refresh();
							amphora.getVineyardMap().revalidate();
						}
					} else if (amphora.getSearchText().equals("container")) {
						JFileChooser fc = new JFileChooser();
						fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
						fc.setDialogTitle("Set Map Background Image");
						fc.setFileFilter(new ImageFileFilter());
						fc.setAccessory(new ImagePreview(fc));
						if (fc.showDialog(amphora, "Open") == JFileChooser.APPROVE_OPTION) {
							File f = fc.getSelectedFile();
							// Container maps are keyed by ROOM, which is matched against the batch
							// number. The container map is refreshed to draw the new background.
							String query = "UPDATE TANKS SET BACKGROUND='" + String.valueOf(f).replaceAll("'", "''")
									+ "' WHERE ROOM='"
									+ String.valueOf(amphora.getBatchNumber()).replaceAll("'", "''") + "'";
							Database.getInstance().executeUpdateWithId(query);
							amphora.getContainerMap().refresh();
							amphora.getContainerMap().revalidate();
						}
					}
				} else if (e.getSource() == addGraphicButton) {
					// Only one of csp or bsp is built, matching the map that is shown; the other
					// stays null.
					BlockSelectionPanel bsp = null;
					ContainerPicker csp = null;
					JOptionPane optionPane = null;
					JDialog dlg = null;
					// Needs the container map on screen, container search text and a selected
					// batch; otherwise the vineyard test below makes the same three kinds of
					// check.
					if (amphora.isContainerMapShown() && (amphora.getSearchText().equals("container"))
							&& (amphora.getBatchNumber() != null)) {

						csp = new ContainerPicker(amphora.getBatchNumber());
						optionPane = new JOptionPane(csp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
						dlg = optionPane.createDialog(MapToolBar.this, "Add Containers to Map");
					} else if (amphora.isVineyardMapShown() && (amphora.getSearchText().equals("vineyard"))
							&& (amphora.getContainerName() != null)) {

						bsp = new BlockSelectionPanel(amphora.getContainerName());
						optionPane = new JOptionPane(bsp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
						dlg = optionPane.createDialog(MapToolBar.this, "Add Blocks to Map");
					}

					// Nothing to pick from
					if (dlg == null) {
						return;
					}
					dlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
					// A dialog from JOptionPane.createDialog is modal, so this call returns only
					// after OK, Cancel or closing the window.
					dlg.setVisible(true);
					// The pressed option comes back as an Integer.
					Integer result = (Integer) optionPane.getValue();

					// A null value means the window was closed without
					// pressing a button.
					if (result != null && result == JOptionPane.OK_OPTION) {
						// The same tests as before the dialog decide which picker's selection to
						// read, so the picker used here is the one that was built.
						if (amphora.isContainerMapShown() && (amphora.getSearchText().equals("container"))
								&& (amphora.getBatchNumber() != null)) {
							// Each selected container is added to the chart canvas by its toString
							// name; an empty selection adds nothing.
							if (csp.getSelectedContainers().length >= 1) {
								Object selectedItems[] = csp.getSelectedContainers();
								for (int i = 0; i < selectedItems.length; i++) {
									amphora.getChartCanvas().addTank(selectedItems[i].toString());
								}
							}
						} else if (amphora.isVineyardMapShown() && (amphora.getSearchText().equals("vineyard"))
								&& (amphora.getContainerName() != null)) {
							// Selected blocks are added to the legend by name, one call per block.
							if (bsp.getSelectedBlocks().length >= 1) {
								Object selectedItems[] = bsp.getSelectedBlocks();
								for (int i = 0; i < selectedItems.length; i++) {
									amphora.getLegend().addBlock(selectedItems[i].toString());
								}
							}

						}

					}
					// Runs after OK and after cancel, freeing the dialog's window.
					dlg.dispose();
				} else if (e.getSource() == renameMapButton) {
					// Container and vineyard renames follow the same steps: ask for a name, refuse
					// one already in use, update the table, then rename the matching chooser
					// action.
					if (amphora.getSearchText().equals("container")) {

						MapNamePanel mnp = new MapNamePanel();
						String mapName = "";
						JOptionPane optionPane = new JOptionPane(mnp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
						JDialog dlg = optionPane.createDialog(amphora, MessageBundle.lookup("MapBar.3"));
						dlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
						// Registered before setVisible so it sees the window open.
						dlg.addWindowListener(new FocusOnOpenListener(this, mnp));
						dlg.setVisible(true);
						Integer result = (Integer) optionPane.getValue();
						mapName = mnp.getValue();
						// Goes on only on OK with a non-empty name; Cancel, a closed window or OK
						// with an empty field goes straight to dispose.
						if (result != null && mapName != null && !mapName.equals("") && result == JOptionPane.OK_OPTION) {
							String select = "SELECT ROOM FROM TANKS WHERE ROOM='"
									+ mapName.replaceAll("'", "''") + "'";
							ResultSet rs = null;
							// Any returned row means the name is already a room, so the user is
							// told and nothing is renamed.
							rs = Database.getInstance().executeQuery(select);
							try {
								if (rs.next()) {
									Messages.showInfo(
											amphora, MessageBundle.lookup("MapBar.34") + System.getProperty("line.separator") + MessageBundle.lookup("MapBar.36"));
									dlg.dispose();
									return;
								}
							} catch (SQLException ex) {
								Messages.showError(amphora, ex.getMessage());
								dlg.dispose();
								return;
							}
							finally {
								try {
									rs.close();
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							}

							// Renames every TANKS row in the current room in one statement.
							String query = "UPDATE TANKS SET ROOM='" + mapName.replaceAll("'", "''")
									+ "' WHERE ROOM='" + amphora.getBatchNumber().replaceAll("'", "''") + "'";
							Database.getInstance().executeUpdateWithId(query);

							// find the tank action that represents the tank you're renaming:
							ArrayList alist = amphora.getChooserPane().getRoomActions();
							// Null entries are skipped; the action whose NAME equals the old batch
							// number takes the new name, as do the selected batch and the primary
							// view.
							for (int i = 0; i < alist.size(); i++) {
								if (alist.get(i) != null
										&& (((Action) alist.get(i)).getValue(Action.NAME).toString()
												.equals(amphora.getBatchNumber()))) {

									amphora.setSelectedBatchName(mapName);

									((Action) alist.get(i)).putValue(Action.NAME, mapName);

									amphora.getPrimaryView().setName(mapName);
								}
							}
							// Revalidate and repaint so the chooser group shows the renamed
							// action.
							amphora.getChooserPane().getContainerMapGroup().revalidate();
							amphora.getChooserPane().getContainerMapGroup().repaint();
						}
						dlg.dispose();
					} else if (amphora.getSearchText().equals("vineyard")) {

						MapNamePanel mnp = new MapNamePanel();
						String mapName = "";
						JOptionPane optionPane = new JOptionPane(mnp, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
						JDialog dlg = optionPane.createDialog(amphora, MessageBundle.lookup("MapBar.3"));
						dlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
						dlg.addWindowListener(new FocusOnOpenListener(this, mnp));
						dlg.setVisible(true);
						Integer result = (Integer) optionPane.getValue();
						mapName = mnp.getValue();
						// Same checks as the container rename, run against BLOCKS.VINEYARD instead
						// of TANKS.ROOM.
						if (result != null && mapName != null && !mapName.equals("") && result == JOptionPane.OK_OPTION) {
							String select = "SELECT VINEYARD FROM BLOCKS WHERE VINEYARD='"
									+ mapName.replaceAll("'", "''") + "'";
							ResultSet rs = null;
							rs = Database.getInstance().executeQuery(select);
							try {
								if (rs.next()) {
									Messages.showInfo(
											amphora, MessageBundle.lookup("MapBar.34") + System.getProperty("line.separator") + MessageBundle.lookup("MapBar.36"));
									dlg.dispose();
									return;
								}
							} catch (SQLException ex) {
								Messages.showError(amphora, ex.getMessage());
								dlg.dispose();
								return;
							}
							finally {
								try {
									rs.close();
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							}

							// Rows whose VINEYARD equals the current container name take the new
							// name.
							String query = "UPDATE BLOCKS SET VINEYARD='" + mapName.replaceAll("'", "''")
									+ "' WHERE VINEYARD='" + amphora.getContainerName().replaceAll("'", "''") + "'";
							Database.getInstance().executeUpdateWithId(query);

							// find the block action that represents the map you're renaming:
							ArrayList alist = amphora.getChooserPane().getVineyardActions();
							for (int i = 0; i < alist.size(); i++) {
								if (alist.get(i) != null
										&& (((Action) alist.get(i)).getValue(Action.NAME).toString()
												.equals(amphora.getContainerName()))) {

									// Unlike the container branch, this one updates the selection
									// through setSelectedItem.
									amphora.setSelectedItem(mapName);

									((Action) alist.get(i)).putValue(Action.NAME, mapName);

									amphora.getPrimaryView().setName(mapName);
								}
							}
							amphora.getChooserPane().getVineyardMapGroup().revalidate();
							amphora.getChooserPane().getVineyardMapGroup().repaint();
						}
						dlg.dispose();

					}
				} else if (e.getSource() == exportButton) {
					amphora.printMap();
				} else if (e.getSource() == chartButton) {
					// Opens preferences in map mode; the null is cast so the call resolves to the
					// overload that takes a ChartPanel.
					amphora.showPreferences("map", (ChartPanel) null);
				} else if (e.getSource() == zoomInButton) {
					if (amphora.getSearchText().equals("container")) {
						// Each click adds 0.25 to the shared scale, e.g. 1 becomes 1.25, and
						// passes it to the map for the current search text.
						scale = scale + .25;
						amphora.getContainerMap().setScale(scale);
					} else if (amphora.getSearchText().equals("vineyard")) {
						scale = scale + .25;
						amphora.getVineyardMap().setScale(scale);
					}
				} else if (e.getSource() == zoomOutButton) {
					if (amphora.getSearchText().equals("container")) {
						// Zoom out subtracts 0.25 from the same field; both map kinds use it, so
						// the zoom count carries over when the search text switches.
						scale = scale - .25;
						amphora.getContainerMap().setScale(scale);
					} else if (amphora.getSearchText().equals("vineyard")) {
						scale = scale - .25;
						amphora.getVineyardMap().setScale(scale);
					}
				} else if (e.getSource() == toggleButton) {
					// The tooltip key records the state: MapBar.23 leads to activateToggle, which
					// sets MapBar.68, and that key leads back to deactivateToggle.
					if (toggleButton.getToolTipText().equals(MessageBundle.lookup("MapBar.23"))) {
						activateToggle();
					} else if (toggleButton.getToolTipText().equals(MessageBundle.lookup("MapBar.68"))) {
						deactivateToggle();
					}
				}
			}
		};

		createMapButton = new JideButton("", Icons.getInstance().getMapAdd());
		createMapButton.setToolTipText("Create New Map");
		createMapButton.addActionListener(mapButtonListener);
		createMapButton.setFocusable(false);

		renameMapButton = new JideButton("", Icons.getInstance().getMapEdit());
		renameMapButton.setToolTipText("Rename Current Map");
		renameMapButton.addActionListener(mapButtonListener);
		renameMapButton.setFocusable(false);

		addGraphicButton = new JideButton("", Icons.getInstance().getMapCursor());
		addGraphicButton.setToolTipText("Add Graphic to Map");
		// The tooltip is picked once from the window status when the bar is built; nothing in this
		// class updates it later.
		if (amphora.getStatus().startsWith("Container"))
			addGraphicButton.setToolTipText("Add Containers to Map");
		else if (amphora.getStatus().equals("Vineyard Blocks"))
			addGraphicButton.setToolTipText("Add Blocks to Map");
		addGraphicButton.addActionListener(mapButtonListener);
		addGraphicButton.setFocusable(false);

		exportButton = new JideButton("", Icons.getInstance().getPrinter());
		exportButton.setToolTipText(MessageBundle.lookup("MapBar.5"));
		exportButton.addActionListener(mapButtonListener);
		exportButton.setFocusable(false);

		deleteMapButton = new JideButton("", Icons.getInstance().getMapDelete());
		deleteMapButton.setToolTipText("Delete Current Map");
		deleteMapButton.addActionListener(mapButtonListener);
		deleteMapButton.setFocusable(false);

		reportButton = new JideButton("", Icons.getInstance().getImage());
		reportButton.setToolTipText(MessageBundle.lookup("MapBar.9"));
		reportButton.addActionListener(mapButtonListener);
		reportButton.setFocusable(false);

		chartButton = new JideButton("", Icons.getInstance().getPrefs());
		chartButton.setToolTipText(MessageBundle.lookup("MapBar.11"));
		chartButton.addActionListener(mapButtonListener);
		chartButton.setFocusable(false);

		zoomInButton = new JideButton("", Icons.getInstance().getZoomIn());
		zoomInButton.setToolTipText(MessageBundle.lookup("MapBar.13"));
		zoomInButton.addActionListener(mapButtonListener);
		zoomInButton.setFocusable(false);

		zoomOutButton = new JideButton("", Icons.getInstance().getZoomOut());
		zoomOutButton.setToolTipText(MessageBundle.lookup("MapBar.15"));
		zoomOutButton.addActionListener(mapButtonListener);
		zoomOutButton.setFocusable(false);

		setBackgroundButton = new JideButton("", Icons.getInstance().getImageAdd());
		setBackgroundButton.setToolTipText("Set Map Background Image");
		setBackgroundButton.addActionListener(mapButtonListener);
		setBackgroundButton.setFocusable(false);

		toggleButton = new JideButton("", Icons.getInstance().getMaxView());
		toggleButton.setToolTipText(MessageBundle.lookup("MapBar.23"));
		toggleButton.addActionListener(mapButtonListener);
		toggleButton.setFocusable(false);

		// Button borders show only on hover, and the bar cannot be dragged loose.
		setRollover(true);
		setFloatable(false);

		// Separators group the buttons: map editing, output, zoom, preferences, then the toggle at
		// the end.
		add(new JLabel("Actions:  "));
		this.add(createMapButton);
		this.add(renameMapButton);
		this.add(deleteMapButton);
		this.add(addGraphicButton);
		this.add(setBackgroundButton);
		this.addSeparator();

		this.add(reportButton);
		this.add(exportButton);
		this.addSeparator();
		this.add(zoomInButton);
		this.add(zoomOutButton);
		this.addSeparator();
		this.add(chartButton);
		
		this.addSeparator();
		this.add(toggleButton);
	}

	/**
	 * Zoom factor shared by both map kinds; starts at 1 and moves in steps of 0.25 through the
	 * zoom buttons.
	 */
	double scale = 1;

	/**
	 * Changes only the icon and tooltip and leaves the split pane alone; the next click then runs
	 * deactivateToggle.
	 */
	public final void setToggleAlternateIcon() {
		toggleButton.setIcon(Icons.getInstance().getMinView());
		toggleButton.setToolTipText(MessageBundle.lookup("MapBar.68"));
	}

	/**
	 * Restores the default look without expanding the pane; the next click then runs
	 * activateToggle.
	 */
	public final void setToggleDefaultIcon() {
		toggleButton.setIcon(Icons.getInstance().getMaxView());
		toggleButton.setToolTipText(MessageBundle.lookup("MapBar.23"));
	}

	/**
	 * Collapses the split pane, then sets tooltip MapBar.68 so the listener sends the next click
	 * to deactivateToggle.
	 */
	public final void activateToggle() {
		amphora.collapseSplitPane();
		toggleButton.setToolTipText(MessageBundle.lookup("MapBar.68"));
		toggleButton.setIcon(Icons.getInstance().getMinView());
	}

	/**
	 * Expands the pane and restores MapBar.23, the tooltip that sends the next click to
	 * activateToggle.
	 */
	public final void deactivateToggle() {
		amphora.expandSplitPane();
		toggleButton.setToolTipText(MessageBundle.lookup("MapBar.23"));
		toggleButton.setIcon(Icons.getInstance().getMaxView());
	}
}
