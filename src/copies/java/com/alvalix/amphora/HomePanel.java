/*
 * Builds the home screen as three columns of collapsible task groups that hold shortcuts to
 * batches, views, containers, vineyards, inventory and tasks. Each group's expanded state is read
 * from user preferences when the group is built, and a single shared mouse listener writes it back
 * whenever the user releases the mouse on a group. The recent-batch list comes from the program
 * options, while the container-map, vineyard-map and active-task entries come from database
 * queries run once in the constructor. After all six groups are filled, they are placed two per
 * JTaskPane, and the three panes fill the one-row grid from left to right.
 */
package com.alvalix.amphora;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 *
 * HomePanel displays groups of shortcuts to the program's batches, views,
 * containers, vineyards, inventory and tasks.
 *
 */
class HomePanel extends JPanel {
    /**
     * The six group fields are compared by identity in the shared mouse listener, so each must be
     * assigned before its listener can fire.
     */
    private JTaskPaneGroup batchesGroup;
    private JTaskPaneGroup viewsGroup;
    private JTaskPaneGroup containersGroup;
    private JTaskPaneGroup vineyardsGroup;
    private JTaskPaneGroup inventoryGroup;
    private JTaskPaneGroup tasksGroup;
    /**
     * Preference node for this class's package; it holds one boolean per group under the keys
     * "start…Expand".
     */
    private Preferences preferences = Preferences.userNodeForPackage(getClass());

    /**
     * Builds the batch, view, container, vineyard, inventory and task groups
     * and remembers whether each group is expanded.
     */
    public HomePanel(final Amphora amphora) {
        // One light background shared by the three task panes; the panel copies it at the end so
        // the gaps between columns match.
        Color background = new Color(249, 249, 249);
        // One row and three columns with 10-pixel gaps; the three JTaskPanes added at the end fill
        // the columns in order.
        setLayout(new GridLayout(1, 3, 10, 10));

        // One listener serves all six groups; on mouse release it stores the group's current
        // expanded flag under the same key that setExpanded reads below, so the layout the user
        // leaves is restored next time.
        MouseAdapter mouseListener = new MouseAdapter() {
            public final void mouseReleased(MouseEvent event) {
                Object source = event.getSource();

                // Identity checks pick the key; a release on any other component saves nothing.
                if (source == batchesGroup) {
                    preferences.putBoolean("startBatchesExpand", batchesGroup.isExpanded());
                } else if (source == viewsGroup) {
                    preferences.putBoolean("startViewsExpand", viewsGroup.isExpanded());
                } else if (source == containersGroup) {
                    preferences.putBoolean("startContainersExpand", containersGroup.isExpanded());
                } else if (source == vineyardsGroup) {
                    preferences.putBoolean("startVineyardsExpand", vineyardsGroup.isExpanded());
                } else if (source == inventoryGroup) {
                    preferences.putBoolean("startInventoryExpand", inventoryGroup.isExpanded());
                } else if (source == tasksGroup) {
                    preferences.putBoolean("startTasksExpand", tasksGroup.isExpanded());
                }
            }
        };

        //Provide access to batches
        batchesGroup = new JTaskPaneGroup();
        batchesGroup.setTitle("Batch Data");
        batchesGroup.setIcon(Icons.getInstance().getBatches());
        // The default of true means every group starts expanded until the user collapses it once.
        batchesGroup.setExpanded(preferences.getBoolean("startBatchesExpand", true));
        batchesGroup.addMouseListener(mouseListener);

        batchesGroup.add(new BatchViewAction(amphora.getTreeModel(), true));
        // An empty label with a blank icon acts as a spacer row between sections of the group.
        JLabel blank = new JLabel();
        blank.setIcon(Icons.getInstance().getBlank());
        batchesGroup.add(blank);
        batchesGroup.add(new ToolbarCommandAction(amphora));
        batchesGroup.add(new ToolbarAction2(amphora));
        batchesGroup.add(new ToolbarAction(amphora));
        batchesGroup.add(new ActiveBatchesAction(amphora));
        JLabel blank1 = new JLabel();
        blank1.setIcon(Icons.getInstance().getBlank());
        batchesGroup.add(blank1);
        batchesGroup.add(new JLabel("Recent Batches", JLabel.CENTER));
        batchesGroup.add(new JSeparator());

        // Each recent-batch entry becomes an item through toString; an empty list still leaves the
        // "Recent Batches" heading and separator with nothing under them.
        ArrayList batches = amphora.getOptions().getRecentBatches();

        for (int i = 0; i < batches.size(); i++)
            batchesGroup.add(new OpenItemAction2(amphora, batches.get(i).toString()));

        //Provide quick access to views
        viewsGroup = new JTaskPaneGroup();
        viewsGroup.setTitle("Views");
        viewsGroup.setIcon(Icons.getInstance().getViews());
        viewsGroup.setExpanded(preferences.getBoolean("startViewsExpand", true));
        viewsGroup.addMouseListener(mouseListener);

        // The views group gets its own BatchViewAction instance, separate from the one in the
        // batches group, and the other groups likewise repeat their view action.
        viewsGroup.add(new BatchViewAction(amphora.getTreeModel(), true));
        viewsGroup.add(new ViewContainerAction(amphora.getTreeModel(), true));
        viewsGroup.add(new VineyardAction(amphora.getTreeModel(), true));
        viewsGroup.add(new ViewInventoryAction(amphora.getTreeModel(), true));
        viewsGroup.add(new ViewTaskAction(amphora.getTreeModel(), true));
        viewsGroup.add(new ViewReportAction(amphora.getTreeModel(), true));

        //Provide access to container operations and container maps
        containersGroup = new JTaskPaneGroup();
        containersGroup.setTitle("Container Management");
        containersGroup.setIcon(Icons.getInstance().getContainers());
        containersGroup.setExpanded(preferences.getBoolean("startContainersExpand", true));
        containersGroup.addMouseListener(mouseListener);

        containersGroup.add(new ViewContainerAction(amphora.getTreeModel(), true));

        JLabel blank2 = new JLabel();
        blank2.setIcon(Icons.getInstance().getBlank());
        containersGroup.add(blank2);
        containersGroup.add(new TableViewAction(amphora, "Container Inventory"));
        containersGroup.add(new ContainerMaintenanceAction(amphora, "Container Maintenance"));
        containersGroup.add(new ContainerStatusAction(amphora));

        //Display container maps
        ResultSet resultSet;
        // count only decides whether the "Container Maps" heading has been added yet, so the
        // heading goes in once before the first room and is left out when the table has no rooms.
        int count = 0;
        String statement = "SELECT DISTINCT ROOM FROM TANKS";
        resultSet = Database.getInstance().executeQuery(statement);

        try {
            while (resultSet.next()) {
                if (count == 0) {
                    JLabel blank3 = new JLabel();
                    blank3.setIcon(Icons.getInstance().getBlank());
                    containersGroup.add(blank3);
                    containersGroup.add(new JLabel("Container Maps", JLabel.CENTER));
                    containersGroup.add(new JSeparator());
                }

                // Stored names have doubled single quotes, so they are undoubled for display, for
                // example "O''Brien" becomes "O'Brien".
                containersGroup.add(new ContainerMapAction(amphora, resultSet.getString(1).replaceAll("''", "'")));
                count++;
            }
        } catch (SQLException sqle) {
            // On a query error the message is shown, and map entries already added before the
            // failure stay in the group.
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        //Display vineyard information
        vineyardsGroup = new JTaskPaneGroup();
        vineyardsGroup.setTitle("Vineyard Management");
        vineyardsGroup.setIcon(Icons.getInstance().getVineyard());
        vineyardsGroup.setExpanded(preferences.getBoolean("startVineyardsExpand", true));
        vineyardsGroup.addMouseListener(mouseListener);

        vineyardsGroup.add(new VineyardAction(amphora.getTreeModel(), true));

        JLabel blank4 = new JLabel();
        blank4.setIcon(Icons.getInstance().getBlank());
        vineyardsGroup.add(blank4);
        vineyardsGroup.add(new ChooserAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new VineyardEditAction(amphora.getTreeModel(), amphora));

        JLabel blank5 = new JLabel();
        blank5.setIcon(Icons.getInstance().getBlank());
        vineyardsGroup.add(blank5);
        vineyardsGroup.add(new VineyardStagesAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new VineyardRecordAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new VineyardSamplesAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new SoilAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new SprayDiaryAction(amphora.getTreeModel(), amphora));
        vineyardsGroup.add(new HarvestAction(amphora.getTreeModel(), amphora));

        // count is reset so the vineyard query can add its own heading once, following the same
        // rule as the container maps.
        count = 0;
        statement = "SELECT DISTINCT VINEYARD FROM BLOCKS";
        resultSet = Database.getInstance().executeQuery(statement);

        try {
            while (resultSet.next()) {
                if (count == 0) {
                    JLabel blank6 = new JLabel();
                    blank6.setIcon(Icons.getInstance().getBlank());
                    vineyardsGroup.add(blank6);
                    vineyardsGroup.add(new JLabel("Vineyard Maps", JLabel.CENTER));
                    vineyardsGroup.add(new JSeparator());
                }

                // One MeasureAction per distinct vineyard in BLOCKS, with doubled quotes undoubled
                // as for the rooms.
                vineyardsGroup.add(new MeasureAction(amphora, resultSet.getString(1).replaceAll("''", "'")));
                count++;
            }
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        //Provide access to physical inventory
        inventoryGroup = new JTaskPaneGroup();
        inventoryGroup.setTitle("Inventory Management");
        inventoryGroup.setIcon(Icons.getInstance().getInventory());
        inventoryGroup.setExpanded(preferences.getBoolean("startInventoryExpand", true));
        inventoryGroup.addMouseListener(mouseListener);

        inventoryGroup.add(new ViewInventoryAction(amphora.getTreeModel(), true));

        JLabel blank7 = new JLabel();
        blank7.setIcon(Icons.getInstance().getBlank());
        inventoryGroup.add(blank7);
        inventoryGroup.add(new JLabel("General Inventory", JLabel.CENTER));
        inventoryGroup.add(new JSeparator());
        inventoryGroup.add(new FinishEditAction(amphora.getTreeModel(), amphora));
        inventoryGroup.add((new ChooserPaneAction2(amphora.getTreeModel(), amphora)));

        JLabel blank8 = new JLabel();
        blank8.setIcon(Icons.getInstance().getBlank());
        inventoryGroup.add(blank8);
        inventoryGroup.add(new JLabel("Bottle Inventory", JLabel.CENTER));
        inventoryGroup.add(new JSeparator());
        inventoryGroup.add(new ChooserAction4(amphora.getTreeModel(), amphora));
        inventoryGroup.add(new ChooserAction3(amphora.getTreeModel(), amphora));
        inventoryGroup.add(new BottleEditAction(amphora.getTreeModel(), amphora));

        //Provide access to tasks
        String userLogin = OptionsCache.getOptions().get("userLogin").toString().toLowerCase();
        // The main window's title is used as the current user name for the task heading and query.
        String me = amphora.getTitle();

        tasksGroup = new JTaskPaneGroup();
        tasksGroup.setTitle("Task Management");
        tasksGroup.setIcon(Icons.getInstance().getTask());
        tasksGroup.setExpanded(preferences.getBoolean("startTasksExpand", true));
        tasksGroup.addMouseListener(mouseListener);

        tasksGroup.add(new ViewTaskAction(amphora.getTreeModel(), true));

        JLabel blank9 = new JLabel();
        blank9.setIcon(Icons.getInstance().getBlank());
        tasksGroup.add(blank9);

        // The user's name is shown in the heading only when login is on and the title is neither
        // the default "amphora" nor empty.
        if (userLogin.equals("true") && !me.equals("amphora") && !amphora.getTitle().equals("")) {
            tasksGroup.add(new JLabel("Active Tasks" + " " + "(" + amphora.getTitle() + ")",
                    JLabel.CENTER));
        } else {
            tasksGroup.add(new JLabel("Active Tasks", JLabel.CENTER));
        }

        tasksGroup.add(new JSeparator());

        String aqs;
        if (userLogin.equals("true") && !amphora.getTitle().equals("amphora") &&
                !amphora.getTitle().equals("")) {
            // The first letter is capitalized so the query matches either spelling, for example me
            // "smith" gives secondTotal "Smith"; the non-empty title check above keeps
            // substring(0, 1) in range.
            String meProper = me.substring(0, 1).toUpperCase();
            String secondTotal = meProper +
                    me.substring(1, me.length());
            // Both names have single quotes doubled before they go into the SQL literals, and only
            // open tasks (STATUS='false') are listed, ordered by COMPLETE_DATE.
            aqs = "SELECT TASK_ID,PRIORITY," +
                    "DESCRIPTION FROM TASKS WHERE STATUS='false' AND (ASSIGN='" +
                    me.replaceAll("'", "''") +
                    "' OR ASSIGN='" + secondTotal.replaceAll("'", "''") + "') ORDER BY COMPLETE_DATE";
        } else {
            // Without a usable login, every open task is listed regardless of who it is assigned
            // to.
            aqs = "SELECT TASK_ID,PRIORITY," +
                    "DESCRIPTION FROM TASKS WHERE STATUS='false' ORDER BY COMPLETE_DATE";
        }

        resultSet = Database.getInstance().executeQuery(aqs);
        // Task ids are zero-padded to five digits, for example id 42 shows as "00042".
        DecimalFormat formatter = new DecimalFormat("00000");

        try {
            // Each open task becomes one entry given the raw id, the label "00042:  description"
            // and the priority taken from column 2.
            while (resultSet.next())
                tasksGroup.add(new RowSelectAction(amphora.getTreeModel(),
                        amphora,
                        resultSet.getString(1),
                        formatter.format(resultSet.getInt(1)) +
                                ":  " + resultSet.getString(3),
                        resultSet.getString(2)));
        } catch (SQLException sqle) {
            MessageDialogs.showError(amphora, sqle.getMessage());
        } finally {
            try {
                resultSet.close();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }

        // Create the column task panes.
        JTaskPane tasks = new JTaskPane();
        JTaskPane tasks1 = new JTaskPane();
        JTaskPane tasks2 = new JTaskPane();

        tasks.setBackground(background);
        tasks1.setBackground(background);
        tasks2.setBackground(background);

        // Add the batch, container, inventory, vineyard, etc. groups to the
        // task panes.
        tasks.add(batchesGroup);
        tasks.add(containersGroup);

        tasks1.add(inventoryGroup);
        tasks1.add(vineyardsGroup);

        tasks2.add(viewsGroup);
        tasks2.add(tasksGroup);

        // Add the panes to the panel.
        add(tasks);
        add(tasks1);
        add(tasks2);

        // Set this panel's color similar to the task panes.
        setBackground(tasks.getBackground());
    }
}
