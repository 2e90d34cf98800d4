/*
 * Builds the three-column start sidebar of task-pane groups for batches, tasks, containers,
 * inventory and vineyards, each filled with navigation actions. Four groups add entries read from
 * the database: one map entry per room and per vineyard, a due-task warning, and a nested list of
 * active tasks. Each top-level group's expanded state is stored in user preferences through one
 * shared mouse listener and read back when the group is built. The task queries are limited to the
 * current user's name only when the login option is "true" and an application name other than
 * "amphora" is set.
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
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

class SidebarPanel extends JPanel
{
    /**
     * Top-level groups; the shared listener tells them apart by reference, so each must be the
     * same instance that was given the listener.
     */
    private JTaskPaneGroup batchesGroup,
                                     viewsGroup,
                                     containersGroup,
                                     vineyardsGroup,
                                     inventoryGroup,
                                     tasksGroup;
    
    /**
     * Preferences node for this class's package, holding one "start...Expand" boolean per
     * top-level group.
     */
    private Preferences preferences = Preferences.userNodeForPackage(this.getClass());
    
    public SidebarPanel(final Amphora amphora)
    {
        Color background            = new Color(240, 240, 240);
        setLayout(new GridLayout(1, 3, 10, 10));
        
        // On mouse release, writes the source group's current expanded state under its key; the
        // keys must match the ones read with getBoolean below, or that group keeps starting at its
        // default.
        final MouseAdapter expandListener = new MouseAdapter()
        {
            public final void mouseReleased(MouseEvent event)
            {
                Object source = event.getSource();
                
                // The nested Recent Batches and Active Tasks groups have no listener, so their
                // state is not stored; they are built collapsed every time.
                if(source == batchesGroup)
                    preferences.putBoolean("startBatchesExpand", 
                            batchesGroup.isExpanded());
                else if(source == viewsGroup)
                    preferences.putBoolean("startViewsExpand", 
                            viewsGroup.isExpanded());
                else if(source == containersGroup)
                    preferences.putBoolean("startContainersExpand", 
                            containersGroup.isExpanded());
                else if(source == vineyardsGroup)
                    preferences.putBoolean("startVineyardsExpand", 
                            vineyardsGroup.isExpanded());
                else if(source == inventoryGroup)
                    preferences.putBoolean("startInventoryExpand", 
                            inventoryGroup.isExpanded());
                else if(source == tasksGroup)
                    preferences.putBoolean("startTasksExpand", 
                            tasksGroup.isExpanded());
            }
        };         
        
        //
        //Make the Batches Group
        //
        batchesGroup = new JTaskPaneGroup();
        batchesGroup.setTitle("Batch Management");
        batchesGroup.setIcon(Icons.getInstance().getBatch());
        batchesGroup.setAnimated(false);
        // Defaults to true, so on first run, with no stored preference, each group opens expanded.
        batchesGroup.setExpanded(preferences.getBoolean("startBatchesExpand", true));
        batchesGroup.addMouseListener(expandListener);
        
        batchesGroup.add(new ViewBatchAction(amphora.getChooserPane(), true));
        // Labels holding only a blank icon serve as vertical spacers between sections, here and in
        // every group below.
        JLabel spacer4 = new JLabel();
        spacer4.setIcon(Icons.getInstance().getBlank());
        batchesGroup.add(spacer4);
        batchesGroup.add(new ToolbarAction2(amphora));
        batchesGroup.add(new SaveAction(amphora));
        batchesGroup.add(new ToolbarAction(amphora));
        batchesGroup.add(new ActiveBatchesAction(amphora));
        JLabel spacer5 = new JLabel();
        spacer5.setIcon(Icons.getInstance().getBlank());
        batchesGroup.add(spacer5);
        JLabel label1 = new JLabel("Current Batch", JLabel.CENTER);
        batchesGroup.add(label1);
        batchesGroup.add(new JSeparator());
        batchesGroup.add(new ShowBatchViewerAction(amphora));
        batchesGroup.add(new BatchTaskCalendarAction(true, amphora));
        JLabel spacer6 = new JLabel();
        spacer6.setIcon(Icons.getInstance().getBlank());
        batchesGroup.add(spacer6);
                
        // One navigation entry per recent batch name from the options, in list order; an empty
        // list still adds the collapsed subgroup with no entries.
        JTaskPaneGroup recentBatchesGroup = new JTaskPaneGroup();
        recentBatchesGroup.setTitle("Recent Batches");
        recentBatchesGroup.setAnimated(false);
        recentBatchesGroup.setExpanded(false);
        ArrayList list = amphora.getOptions().getRecentBatchNames();
        for(int index = 0; index < list.size(); index++)
            recentBatchesGroup.add(new NamedNavigationAction(amphora, list.get(index).toString()));
        
        batchesGroup.add(recentBatchesGroup);
        
     
        //
        //Make the Container Group
        //
        containersGroup = new JTaskPaneGroup();
        containersGroup.setTitle("Container Management");
        containersGroup.setAnimated(false);
        containersGroup.setIcon(Icons.getInstance().getContainers());
        containersGroup.setExpanded(preferences.getBoolean("startContainersExpand", true));
        containersGroup.addMouseListener(expandListener);
        
        containersGroup.add(new ContainerViewAction(amphora.getChooserPane(), true));
        JLabel spacer8 = new JLabel();
        spacer8.setIcon(Icons.getInstance().getBlank());
        containersGroup.add(spacer8);
        containersGroup.add(new SwitchViewAction(amphora, "Container Inventory"));
        containersGroup.add(new ViewSwitchAction(amphora, "Container Maintenance"));
        containersGroup.add(new ShowTableAction(amphora, "Container Tasks - Active"));
        containersGroup.add(new ContainerTaskCalendarAction(true, amphora));
        containersGroup.add(new ActiveBatchItem(amphora)); 
            
        // The duplicate-containers entry, framed by separators, appears only when the container
        // status reports a conflict.
        if(amphora.getContainerStatus().isConflicted()) {
            JLabel spacer9 = new JLabel();
            spacer9.setIcon(Icons.getInstance().getBlank());
            containersGroup.add(spacer9);
            containersGroup.add(new JSeparator());
            containersGroup.add(new DuplicateContainersAction(amphora));
            containersGroup.add(new JSeparator());
        }
        
        // maps counts rooms; the "Container Maps" header is added only before the first room, so
        // with no rooms there is no header.
        int maps = 0;
        ResultSet rs = Database.getInstance().executeQuery("SELECT DISTINCT ROOM FROM TANKS");
        try 
        {
            String roomName;
            while(rs.next()) 
            {
                if(maps == 0) {
                    JLabel spacer10 = new JLabel();
                    spacer10.setIcon(Icons.getInstance().getBlank());
                    containersGroup.add(spacer10);
                    JLabel label3 = new JLabel("Container Maps", JLabel.CENTER);
                    containersGroup.add(label3);
                    containersGroup.add(new JSeparator());
                }//if
                // Stored names have their single quotes doubled; this turns "''" back into "'",
                // e.g. "Barrel''s Room" becomes "Barrel's Room".
                roomName = rs.getString(1).replaceAll("''", "'");
                containersGroup.add(new ContainerMapAction(amphora, roomName));
                maps++;
            }//while
        }//try
        catch(SQLException e) {
            // On a SQL error a dialog is shown and the group keeps any rooms added before the
            // failure; the finally block closes the result set in both cases.
            Messages.showError(amphora, e.getMessage());
        }
        finally {
            try { rs.close(); } catch (SQLException e) {
                e.printStackTrace();
            }
        }        
        
        //
        //Make the Vineyard Group
        //
        vineyardsGroup = new JTaskPaneGroup();
        vineyardsGroup.setTitle("Vineyard Management");
        vineyardsGroup.setAnimated(false);
        vineyardsGroup.setIcon(Icons.getInstance().getVineyard());
        vineyardsGroup.setExpanded(preferences.getBoolean("startVineyardsExpand", true));
        vineyardsGroup.addMouseListener(expandListener);
        
        vineyardsGroup.add(new VineyardAction(amphora.getChooserPane(), true)); 
        JLabel spacer20 = new JLabel();
        spacer20.setIcon(Icons.getInstance().getBlank());
        vineyardsGroup.add(spacer20);
        vineyardsGroup.add(new FinishEditAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new ChooserAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new JSeparator());
        vineyardsGroup.add(new VineyardEventsAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new RecordAction(amphora, "Vineyard Tasks - Active"));
        vineyardsGroup.add(new VineyardSamplesAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new VineyardStagesAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new VineyardWeatherAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new SprayDiaryAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new FruitReceivedAction(amphora.getChooserPane(), amphora));
        vineyardsGroup.add(new FruitSalesAction(amphora.getChooserPane(), amphora));
        
        // Same pattern as the container maps: one entry per distinct vineyard in BLOCKS, with the
        // "Vineyard Maps" header only before the first.
        int maps2 = 0;
        ResultSet rs2 = Database.getInstance().executeQuery("SELECT DISTINCT VINEYARD FROM BLOCKS");
        try {
            String vineyardName;
            while(rs2.next()) 
            {
                if(maps2 == 0) {
                    JLabel spacer13 = new JLabel();
                    spacer13.setIcon(Icons.getInstance().getBlank());
                    vineyardsGroup.add(spacer13);
                    JLabel label5 = new JLabel("Vineyard Maps", JLabel.CENTER);
                    vineyardsGroup.add(label5);
                    vineyardsGroup.add(new JSeparator());
                }//if
                vineyardName = rs2.getString(1).replaceAll("''", "'");
                // This two-argument VineyardAction takes a vineyard name for an entry under the
                // maps header, unlike the group header action built from the chooser pane above.
                vineyardsGroup.add(new VineyardAction(amphora, vineyardName));
                maps2++;
            }//while
        }//try
        catch(SQLException e) {
            Messages.showError(amphora, e.getMessage());
        }
        finally {
            try { rs2.close(); } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        //
        //Make the Inventory Group
        //
        inventoryGroup = new JTaskPaneGroup();
        inventoryGroup.setTitle("Inventory Management");
        inventoryGroup.setAnimated(false);
        inventoryGroup.setIcon(Icons.getInstance().getInventory());
        inventoryGroup.setExpanded(preferences.getBoolean("startInventoryExpand", true));
        inventoryGroup.addMouseListener(expandListener);
        
        inventoryGroup.add(new InventoryAction(amphora.getChooserPane(), true));
        JLabel spacer17 = new JLabel();
        spacer17.setIcon(Icons.getInstance().getBlank());
        inventoryGroup.add(spacer17);
        JLabel label4 = new JLabel("General Inventory", JLabel.CENTER);
        inventoryGroup.add(label4);
        inventoryGroup.add(new JSeparator());
        inventoryGroup.add(new ViewInventoryAction(amphora.getChooserPane(), amphora));
        inventoryGroup.add(new ChooserPaneAction(amphora.getChooserPane(), amphora));
        JLabel spacer18 = new JLabel();
        spacer18.setIcon(Icons.getInstance().getBlank());
        inventoryGroup.add(spacer18);
        JLabel label6 = new JLabel("Bottle Inventory", JLabel.CENTER);
        inventoryGroup.add(label6);
        inventoryGroup.add(new JSeparator());
        inventoryGroup.add(new BottleInventoryPanel2(amphora.getChooserPane(), amphora));
        inventoryGroup.add(new ChooserAction3(amphora.getChooserPane(), amphora));
        inventoryGroup.add(new OpenChooserAction(amphora.getChooserPane(), amphora));
        
        // login is the userLogin option, lowercased, so the per-user filter is turned on by "true"
        // in any letter case and by no other value.
        String appName, login = OptionsCache.getOptions().get("userLogin").toString().toLowerCase();  
        appName = amphora.getAppName();

            
        //
        //Make the Task Group
        //
        tasksGroup = new JTaskPaneGroup();
        tasksGroup.setTitle("Task Management");
        tasksGroup.setAnimated(false);
        tasksGroup.setIcon(Icons.getInstance().getTask());
        tasksGroup.setExpanded(preferences.getBoolean("startTasksExpand", true));
        tasksGroup.addMouseListener(expandListener);

        tasksGroup.add(new ViewTaskAction(amphora.getChooserPane(), true)); 
        JLabel spacer14 = new JLabel();
        spacer14.setIcon(Icons.getInstance().getBlank());
        tasksGroup.add(spacer14);
        tasksGroup.add(new TodayTasksAction(amphora.getChooserPane(), true, amphora));
        tasksGroup.add(new TaskCalendarAction(true, amphora));
      
        // appNameAlt capitalizes the first letter, so tasks assigned as either "cellar" or
        // "Cellar" match; an empty appName leaves it empty and skips substring.
        String appNameAlt = "";
        if(appName.length() > 0)
            appNameAlt = appName.substring(0,1).toUpperCase() + appName.substring(1, appName.length());
        // Both names pass through quoteLiteral so any apostrophe in them is doubled before they
        // are joined into the SQL text.
        String assignName = quoteLiteral(appName);
        String assignNameAlt = quoteLiteral(appNameAlt);
        String query = "";
        int count = 0;
        
        // Filter test: login flag true and application name neither "amphora" nor empty. The same
        // test recurs at the label, title and active-task query below and must stay in step so all
        // three describe the same set of tasks.
        if(login.equals("true") && ((!amphora.getAppName().equals("amphora")) && (!amphora.getAppName().equals("")))) {
            // Due means a completion date on or before today with STATUS 0; only rows are counted,
            // so ORDER BY does not change the result.
            query = "SELECT TASK_ID FROM TASKS WHERE COMPLETE_DATE<=CURRENT_DATE AND STATUS=0 " +
                    "AND (ASSIGN=" + assignName + " OR ASSIGN=" + assignNameAlt + ") ORDER BY COMPLETE_DATE";
        }
        else
            query = "SELECT TASK_ID FROM TASKS WHERE COMPLETE_DATE<=CURRENT_DATE AND STATUS=0";
        
        ResultSet rs3 = Database.getInstance().executeQuery(query);
        try {
            // count is the number of returned rows; if the query fails it stays at 0 (or at the
            // rows read so far), and with 0 no warning appears.
            while(rs3.next()) {
                count++;
            }//while
        }//try
        catch(SQLException e) {
            Messages.showError(amphora, e.getMessage());
        }
        finally {
            try { rs3.close(); } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The warning names the user when the filter is on, e.g. 3 due tasks for "cellar" gives
        // "Due Tasks: 3  (cellar)"; otherwise it reads "(Overdue or due today.)".
        if(count != 0) {
            JLabel label7 = new JLabel();
            label7.setIcon(Icons.getInstance().getBlank());
            tasksGroup.add(label7);
            JLabel label8;
            if(login.equals("true") && ((!appName.equals("amphora")) && (!amphora.getAppName().equals("")))) {
                label8 = new JLabel("Due Tasks: " + count + "  " + "(" + appName + ")");
            }
            else {
                label8 = new JLabel("Due Tasks: " + count + "  " + "(Overdue or due today.)");
            }
            label8.setIcon(Icons.getInstance().getWarning());
            tasksGroup.add(label8);
        }
        
        JLabel label7 = new JLabel();
        label7.setIcon(Icons.getInstance().getBlank());
        tasksGroup.add(label7);
        
        // Nested group that lists the active tasks; it starts collapsed and scrolls when expanded.
        JTaskPaneGroup taskGroup = new JTaskPaneGroup();
        taskGroup.setAnimated(false);
        taskGroup.setExpanded(false);
        if(login.equals("true") && ((!appName.equals("amphora")) && (!amphora.getAppName().equals("")))) {
            taskGroup.setTitle("Active Tasks" + "  " + "(" + amphora.getAppName() + ")"); 
        }
        else {
            taskGroup.setTitle("Active Tasks");  
        }
        taskGroup.setScrollOnExpand(true);
        
        int active = 0;
        if(login.equals("true") && ((!amphora.getAppName().equals("amphora")) && (!amphora.getAppName().equals("")))) {
            // Active means STATUS 0 whatever the date, ordered by completion date so the earliest
            // come first.
            query = "SELECT TASK_ID,PRIORITY,DESCRIPTION FROM TASKS WHERE STATUS=0 " +
                    "AND (ASSIGN=" + assignName + " OR ASSIGN=" + assignNameAlt + ") ORDER BY COMPLETE_DATE";
        }
        else
            query = "SELECT TASK_ID,PRIORITY,DESCRIPTION FROM TASKS WHERE STATUS=0 ORDER BY COMPLETE_DATE";
        
        rs3 = Database.getInstance().executeQuery(query);
        try 
        {
            while(rs3.next()) {
                // Each row becomes one entry: the task id as text, a label made of the id in the
                // shared id format, a colon, two spaces and the description, and the priority
                // column as the last argument.
                taskGroup.add(new RecordSelectAction(amphora.getChooserPane(), 
                                                                      amphora, 
                                                                      rs3.getString(1), 
                                                                      Formatters.getInstance().getIdFormat().format(rs3.getInt(1)) + ":  " + rs3.getString(3), 
                                                                      rs3.getString(2)));
                active++;
            }//while
        }//try
        catch(SQLException e) 
        {
            Messages.showError(amphora, e.getMessage());
        }
        finally {
            try { rs3.close(); } catch (SQLException e) {
                e.printStackTrace();
            }
        }        
        // The count is prefixed only when tasks exist, e.g. 5 filtered tasks give "5 Active Tasks
        // (cellar)"; with none the title stays unchanged.
        if(active > 0)
            taskGroup.setTitle(active + " " + taskGroup.getTitle());
        
        tasksGroup.add(taskGroup);
        //
        //Draw the Panes
        //
        JTaskPane leftPane = new JTaskPane();
        JTaskPane middlePane = new JTaskPane();
        JTaskPane rightPane = new JTaskPane();
        leftPane.setBackground(background);
        middlePane.setBackground(background);
        rightPane.setBackground(background);
        
        leftPane.add(batchesGroup);
        leftPane.add(tasksGroup);
        
        middlePane.add(containersGroup);
        middlePane.add(inventoryGroup);
        
        rightPane.add(vineyardsGroup);
      
        add(leftPane);
        add(middlePane);
        add(rightPane);
        
        // The panel takes the panes' light grey so the 10-pixel gaps between columns match them.
        setBackground(leftPane.getBackground());
    }
    
    /**
     * Wraps a value in single quotes and doubles any quote inside it for use in SQL text, e.g.
     * it's becomes 'it''s'.
     */
    private static String quoteLiteral(String value)
    {
        return "'" + value.replace("'", "''") + "'";
    }
}
