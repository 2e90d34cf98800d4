/*
 * Builds the application's side panel: six CardLayout cards, each a scroll pane over a JTaskPane
 * of collapsible JTaskPaneGroups filled with action objects bound to the shared Amphora instance.
 * A single mouse listener writes each group's expanded state to per-user Preferences, and the
 * constructor reads the same keys back as each group's starting state. At construction the ROOM
 * and VINEYARD tables are queried to add one map action per room and per vineyard, and the task
 * card gets a mode combo, batch and container combos filled from TASKS, and a calendar. The
 * show*Card methods switch the visible card, reconfigure the main window through Amphora and end
 * by committing database changes; the populate methods refill the task combos and can be called
 * again at any time after construction.
 */
package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;
import com.michaelbaranov.microba.calendar.CalendarPane;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * Represents a task chooser pane used in the user 
 * interface containing links to most tasks in the 
 * application.
 */
class ChooserPane extends JPanel {
  
    /**
     * Main window this pane drives; every action, card switch and combo handler reaches the rest
     * of the application through it.
     */
    private Amphora amphora;
    /**
     * Layout holding the six cards named "a" to "f"; kept as a field so the show*Card methods can
     * flip between them.
     */
    private CardLayout cardLayout;
    
    /**
     * Collapsible groups shown on the cards; each has its own Preferences key for its expanded
     * state, written by the constructor's mouse listener.
     */
    private JTaskPaneGroup generalGroup, processGroup, eventsGroup, measureGroup,
      reportBulkGroup, reportBottleGroup, reportCostsGroup, compGroup, containersGroup,
      containerReportsGroup, bottleGroup, inventoryGroup, reportBottleProdGroup,
      vineyardGroup, vineyardEventGroup, vineyardWeatherGroup, vineyardSprayGroup,
      taskManagerGroup, vineyardMapGroup, containerMapGroup, vineyardReportGroup;
    
    /**
     * One scroll pane per card, each wrapping a JTaskPane, so long groups can scroll within the
     * side panel.
     */
    private JScrollPane generalScroll, containerScroll, reportScroll, taskScroll, 
      vineyardScroll, inventoryScroll;
    
    /**
     * Task-card combos listing batch ids and containers from the TASKS table; both are refilled by
     * the populate methods and start with nothing selected.
     */
    private JAutoComboBox batchCombo, containerCombo;
    
    /**
     * Chooses between the two task list modes; its selected text is also passed to
     * Amphora.loadView by showTaskCard.
     */
    private JComboBox modeCombo;
    
    /**
     * Date picker on the task card; getDateText and getAltDateText format its current date.
     */
    private CalendarPane calendar;
    
    /**
     * Actions created from the database at construction, kept in the same order as they were
     * appended to containerMapGroup and vineyardMapGroup.
     */
    private ArrayList rooms, vineyards;
    
    private JTaskPane taskPane;
    
    /**
     * Shared scratch field for SQL text; the constructor and every populate method overwrite it
     * before running their query.
     */
    private String query;
    
    /**
     * Group of process views on the report card; its expanded state is stored under the key
     * "groupBatchWineryExpand".
     */
    private JTaskPaneGroup activeProcessGroup;
    
    private JTaskPaneGroup bottleTransferGroup;
    
    /**
     * Current holiday policy on the calendar; refreshHolidays replaces it with a new instance.
     */
    private CalendarHolidayPolicy holidayPolicy;
    
    /**
     * Per-user preferences node chosen by this class's package; holds one boolean per group, and a
     * missing key reads as true so groups start expanded.
     */
    private Preferences prefs = Preferences.userNodeForPackage( getClass() );
    
    /**
     * Creates the chooser pane.
     *
     * @param	amphora	The Amphora main application instance.
     */
    public ChooserPane( Amphora amphora ) {
        // Stored before anything else because the listeners and every action below use this
        // reference.
        this.amphora = amphora;
        
        // mouse listener that stores the expanded state of each group
        MouseAdapter mouseListener = new MouseAdapter() {
            // Runs on each mouse release over a group and saves that group's current isExpanded
            // value under a key unique to the group. The key strings here must match the ones read
            // by setExpanded in the constructor, or a group's saved state would never be restored.
            // Events from other sources fall through every branch and are ignored.
            public final void mouseReleased( MouseEvent e ) {
                // Compared by identity against the group fields, so only the exact instances built
                // in this constructor are recognised.
                Object eventSource = e.getSource();
                
                if ( eventSource == generalGroup ) {
                    prefs.putBoolean( "groupGeneralExpand", generalGroup.isExpanded() );
                }
                else if ( eventSource == processGroup ) {
                    prefs.putBoolean( "groupProcessExpand", processGroup.isExpanded() );
                }
                else if ( eventSource == compGroup ) {
                    prefs.putBoolean( "groupCompExpand", compGroup.isExpanded() );
                }
                else if ( eventSource == eventsGroup ) {
                    prefs.putBoolean( "groupEventsExpand", eventsGroup.isExpanded() );
                }
                else if ( eventSource == measureGroup ) {
                    prefs.putBoolean( "groupMeasureExpand", measureGroup.isExpanded() );
                }
                else if ( eventSource == reportBulkGroup ) {
                    prefs.putBoolean( "groupReportBulkExpand", reportBulkGroup.isExpanded() );
                }
                else if ( eventSource == reportBottleProdGroup ) {
                    prefs.putBoolean( "groupReportBottleProdExpand", reportBottleProdGroup.isExpanded() );
                }
                else if ( eventSource == activeProcessGroup ) {
                    // The key for activeProcessGroup does not follow the group's field name, so
                    // any rename must change this line and the setExpanded call in the constructor
                    // together.
                    prefs.putBoolean( "groupBatchWineryExpand", activeProcessGroup.isExpanded() );
                }
                else if ( eventSource == reportBottleGroup ) {
                    prefs.putBoolean( "groupReportBottleExpand", reportBottleGroup.isExpanded() );
                }
                else if ( eventSource == bottleTransferGroup ) {
                    prefs.putBoolean( "groupBottleTransferExpand", bottleTransferGroup.isExpanded() );
                }
                else if ( eventSource == reportCostsGroup ) {
                    prefs.putBoolean( "groupReportCostsExpand", reportCostsGroup.isExpanded() );
                }
                else if ( eventSource == containerMapGroup ) {
                    prefs.putBoolean( "groupContainerMapExpand", containerMapGroup.isExpanded() );
                }
                else if ( eventSource == containersGroup ) {
                    prefs.putBoolean( "groupContainersExpand", containersGroup.isExpanded() );
                }
                
                else if ( eventSource == containerReportsGroup ) {
                    prefs.putBoolean( "groupContainerReportsExpand", containerReportsGroup.isExpanded() );
                }
                else if ( eventSource == inventoryGroup ) {
                    prefs.putBoolean( "groupInventoryExpand", inventoryGroup.isExpanded() );
                }
                else if ( eventSource == vineyardSprayGroup ) {
                    prefs.putBoolean( "groupVineyardSprayExpand", vineyardSprayGroup.isExpanded() );
                }
                else if ( eventSource == containerReportsGroup ) {
                    prefs.putBoolean( "groupContainerReportsExpand", containerReportsGroup.isExpanded() );
                }
                else if ( eventSource == bottleGroup ) {
                    prefs.putBoolean( "groupBottleExpand", bottleGroup.isExpanded() );
                }
                else if ( eventSource == vineyardMapGroup ) {
                    prefs.putBoolean( "groupVineyardMapExpand", vineyardMapGroup.isExpanded() );
                }
                else if ( eventSource == vineyardGroup ) {
                    prefs.putBoolean( "groupVineyardExpand", vineyardGroup.isExpanded() );
                }
                else if ( eventSource == vineyardEventGroup ) {
                    prefs.putBoolean( "groupVineyardEventExpand", vineyardEventGroup.isExpanded() );
                }
                else if ( eventSource == vineyardWeatherGroup ) {
                    prefs.putBoolean( "groupVineyardWeatherExpand", vineyardWeatherGroup.isExpanded() );
                }
                else if ( eventSource == vineyardReportGroup ) {
                    prefs.putBoolean( "groupVineyardReportExpand", vineyardReportGroup.isExpanded() );
                }
                else if ( eventSource == taskManagerGroup ) {
                    prefs.putBoolean( "groupTaskManagerExpand", taskManagerGroup.isExpanded() );
                }
                
            }
        }; // end mouseListener

        // listener for comboboxes
        ActionListener comboListener = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Mode switch: the first option loads only tasks whose STATUS is 'false' into both
                // combos, the second loads every batch and container from TASKS; each then shows
                // the matching view in the main table with an editable header hidden from editing.
                if (e.getSource() == modeCombo) {
					String selection = modeCombo.getSelectedItem()
							.toString();
					// The texts compared here come from the same message keys used to build
					// modeCombo's options, so the two must stay in step.
					if (selection.equals(Messages.getString("ChooserPane.143"))) {
						populateActiveBatches();
						populateActiveContainers();
						amphora.displayResults(Messages.getString("ChooserPane.201"));
						amphora.getMainTable().getTableHeader().setVisible(true);
						amphora.getQueryEditor().setEditable(false);
					} else if (selection.equals(Messages.getString("ChooserPane.144"))) {
						populateBatchIds();
						populateContainerCombo();
						amphora.displayResults(Messages.getString("ChooserPane.202"));
						amphora.getMainTable().getTableHeader().setVisible(true);
						amphora.getQueryEditor().setEditable(false);
					}
					// Leaves both freshly filled combos with no selection; a selection change back
					// into this listener arrives with a null item, which the guards below ignore.
					batchCombo.setSelectedItem(null);
					containerCombo.setSelectedItem(null);
				}
				
                else if ( e.getSource() == batchCombo ) {
                    // Guards against clearing events: setSelectedItem(null) on either combo can
                    // send an action event back here, so a null or empty item must not load a
                    // view.
                    if ( batchCombo.getSelectedItem() == null 
                            || batchCombo.getSelectedItem().equals( "" ) ) {
                        // do nothing
                    }
                    else {
                        // Loads a view named by the message text, a colon and a space, then the
                        // chosen batch id, for example "<label>: B17" when B17 is picked.
                        amphora.loadView( 
                                Messages.getString("ChooserPane.203") 
                                + ": " + batchCombo.getSelectedItem() );
                        amphora.getMainTable().getTableHeader().setVisible(true);
                        amphora.getQueryEditor().setEditable( false );
                        // Clears the other combo so only one filter appears chosen; the event this
                        // sends back carries a null item and stops at that combo's guard, so no
                        // second view is loaded.
                        containerCombo.setSelectedItem( null );
                    }
                }
                else if ( e.getSource() == containerCombo ) {
                    
                    // Same guard as the batch branch: clearing this combo from the batch branch
                    // must not trigger a container view.
                    if ( containerCombo.getSelectedItem() == null 
                            || containerCombo.getSelectedItem().equals( "" ) ) {
                        // do nothing
                    }
                    else {
                        amphora.loadView( 
                                Messages.getString("ChooserPane.204") 
                                + ": " + containerCombo.getSelectedItem() );
                        amphora.getMainTable().getTableHeader().setVisible(true);
                        amphora.getQueryEditor().setEditable( false );
                        // Mirror of the batch branch; clearing batchCombo keeps exactly one of the
                        // two combos selected after a pick.
                        batchCombo.setSelectedItem( null );
                    }
                }
                
            } // end actionPerformed

        }; // end comboListener
        
        // Light grey background applied to all six task panes built at the end of the constructor.
        final Color FILL_COLOR = new Color( 249, 249, 249);
        
        // Every group below follows the same pattern: title, scroll on expand, starting state read
        // from Preferences with a default of true, its actions, and the shared mouse listener.
        generalGroup = new JTaskPaneGroup();
        generalGroup.setTitle( Messages.getString("ChooserPane.0") );
        generalGroup.setScrollOnExpand( true );
        generalGroup.setExpanded( prefs.getBoolean( "groupGeneralExpand", true ) );
        generalGroup.add( new ChooserAction2( amphora ) );
        // Literal labels like these are passed as is rather than looked up through Messages, so
        // they do not change with the message bundle.
        generalGroup.add( new LabelledTaskAction( amphora, "Batch Tasks - Active" ) );
        generalGroup.add( new LabelledTaskAction( amphora,  "Batch Tasks - All" ) );
        generalGroup.add( new LabelledTaskAction( amphora,  Messages.getString("ChooserPane.2") ) );
        generalGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.3") ) );
        generalGroup.add( new ReloadAction( amphora ) );
        generalGroup.add( new BatchStatusAction( amphora ) );
        generalGroup.add( new RecipeAction( amphora ) );
        
        // Added last, so it appears at the bottom of the general group.
        generalGroup.add( new FinishEditAction2(amphora) );
        
        generalGroup.addMouseListener( mouseListener );
        
        compGroup = new JTaskPaneGroup();
        compGroup.setTitle( Messages.getString("ChooserPane.4") );
        compGroup.setScrollOnExpand( true );
        compGroup.setExpanded( prefs.getBoolean( "groupCompExpand", true ) );
        compGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Crush") ) );
        compGroup.add( new LabelledTaskAction( amphora,  Messages.getString("ChooserPane.8" )) );
        // Separators split a group into sub-sections; they are plain components and take no
        // action.
        compGroup.add( new JSeparator() );
        compGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.7") ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.214") ) );
        compGroup.add( new VineyardAction2( amphora, "Fruit Composition by Block" ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.215") ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.213") ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.217") ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.216") ) );
        compGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.218") ) );
         compGroup.add( new JSeparator() );
         // Entries after this separator open fruit source history and composition views, each
         // built from a label.
         compGroup.add( new ViewOpenAction( amphora, "Fruit Source Event History" ) );
         compGroup.add( new SourceHistoryAction( amphora, Messages.getString("ChooserPane.207") ) );
         compGroup.add( new ApplyAction( amphora, Messages.getString("ChooserPane.219") ) );
         compGroup.add( new SelectBatchAction( amphora, "Fruit Source Stage History" ) );
         compGroup.add( new CompositionAction( amphora, Messages.getString("ChooserPane.220") ) );
        compGroup.addMouseListener( mouseListener );

        
        processGroup = new JTaskPaneGroup();
        processGroup.setTitle( Messages.getString("Dialog.Process") );
        processGroup.setScrollOnExpand( true );
        processGroup.setExpanded( prefs.getBoolean( "groupProcessExpand", true ) );
        processGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Settle") ) );
        processGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Soak") ) );
        processGroup.add( new LabelledTaskAction( amphora,  Messages.getString("Process.Alc") ) );
        processGroup.add( new LabelledTaskAction( amphora ,  Messages.getString("Process.Mal")) );
        processGroup.add( new LabelledTaskAction( amphora ,  Messages.getString("Process.Stable")) );
        processGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Bulk")) );
        processGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Sur")) );
        processGroup.add( new JSeparator() );
        // Summary entry sits below the separator, after the individual process entries.
        processGroup.add( new ProcessSummaryAction( amphora ) );
        processGroup.addMouseListener( mouseListener );
        
        eventsGroup = new JTaskPaneGroup();
        eventsGroup.setTitle( Messages.getString("ChooserPane.16") );
        eventsGroup.setScrollOnExpand( true );
        eventsGroup.setExpanded( prefs.getBoolean( "groupEventsExpand", true ) );
        eventsGroup.add( new LabelledTaskAction( amphora,  Messages.getString("ChooserPane.18") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("Process.Bottle") ) );
        eventsGroup.add( new LabelledTaskAction( amphora,  Messages.getString("ChooserPane.20") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.21") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.22") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.23") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.24") ) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.25") ) );
        eventsGroup.add( new LabelledTaskAction( amphora,Messages.getString("ChooserPane.26")) );
        eventsGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.27") ) );
        eventsGroup.add( new JSeparator() );
        // Summary entry for the events above it, placed after a separator as in the process group.
        eventsGroup.add( new EventSummaryAction2( amphora ) );
        eventsGroup.addMouseListener( mouseListener );
        
        measureGroup = new JTaskPaneGroup();
        measureGroup.setTitle( Messages.getString("ChooserPane.28") );
        measureGroup.setScrollOnExpand( true );
        measureGroup.setExpanded( prefs.getBoolean( "groupMeasureExpand", true ) );
        // Each measurement entry is its own action class taking only the Amphora instance, unlike
        // the label-driven entries in other groups.
        measureGroup.add( new FermDetailAction( amphora ) );
        measureGroup.add( new SugarAction( amphora ) );
        measureGroup.add( new AcidAction( amphora ) );
        measureGroup.add( new TemperatureAction( amphora ) );
        measureGroup.add( new SulphAction( amphora ) );
        measureGroup.add( new AlcoholAction( amphora ) );
        measureGroup.add( new TempAction( amphora ) );
        measureGroup.addMouseListener( mouseListener );
        
        reportBulkGroup = new JTaskPaneGroup();
        reportBulkGroup.setTitle( Messages.getString("ChooserPane.30") );
        reportBulkGroup.setScrollOnExpand( true );
        reportBulkGroup.setExpanded( prefs.getBoolean( "groupReportBulkExpand", true ) );

        // Report groups are filled with VineyardAction2 entries that differ only by their label,
        // which the action receives as its second argument.
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.32") ));
        reportBulkGroup.add( new VineyardAction2( amphora, "Bulk Inventory by Beverage Type") );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.33")) );
        reportBulkGroup.add( new VineyardAction2( amphora, "Bulk Inventory by Classification") );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.34")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.35")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.36")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.37")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.38")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.39")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.40")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.41")) );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.42"))  );
        reportBulkGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.43")) );
        reportBulkGroup.addMouseListener( mouseListener );
        
        // Bottle inventory reports; several of these labels also appear in bottleGroup, so the
        // same reports are reachable from two cards.
        reportBottleGroup = new JTaskPaneGroup();
        reportBottleGroup.setTitle( Messages.getString("ChooserPane.44") );
        reportBottleGroup.setScrollOnExpand( true );
        reportBottleGroup.setExpanded( prefs.getBoolean( "groupReportBottleExpand", true ) );
         
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.46")) );
        reportBottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Beverage Type") );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.47")) );
        reportBottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Classification") );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.48")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.49")) );
        reportBottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Must Type") );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.50")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.51")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.52")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.53")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.54")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.55")) );
        reportBottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.56")) );
        reportBottleGroup.addMouseListener( mouseListener );
        
        reportBottleProdGroup = new JTaskPaneGroup();
        reportBottleProdGroup.setTitle( Messages.getString("ChooserPane.57") );
        reportBottleProdGroup.setScrollOnExpand( true );
        reportBottleProdGroup.setExpanded( prefs.getBoolean( "groupReportBottleProdExpand", true ) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.221")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.208")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, "Bottle Production by Beverage Type") );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.209")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.59")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, "Bottle Production by Classification") );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.60")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.61")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.62")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.63")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.64")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.65")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.66")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.67")) );
        reportBottleProdGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.210")) );
        reportBottleProdGroup.addMouseListener( mouseListener );
        
        // Cost reports, shown on the report card after the bulk and bottle groups.
        reportCostsGroup = new JTaskPaneGroup();
        reportCostsGroup.setTitle( Messages.getString("ChooserPane.68") );
        reportCostsGroup.setScrollOnExpand( true );
        reportCostsGroup.setExpanded( prefs.getBoolean( "groupReportCostsExpand", true ) );
        
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.70") ));
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.71")) );
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.72")) ) ; 
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.73")) );
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.74")) );
        reportCostsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.211")) );
        reportCostsGroup.addMouseListener( mouseListener );
        
        // The room map actions are appended to this group later, after the ROOM query, so
        // NewContainerAction stays first in the list.
        containerMapGroup = new JTaskPaneGroup();
        containerMapGroup.setScrollOnExpand( true );
        containerMapGroup.setTitle( Messages.getString("ChooserPane.75") );
        containerMapGroup.setExpanded( prefs.getBoolean( "groupContainerMapExpand", true ) );
        
        containerMapGroup.add( new NewContainerAction( amphora ) );
        containerMapGroup.addMouseListener( mouseListener );
        
        containersGroup = new JTaskPaneGroup();
        containersGroup.setTitle( Messages.getString("ChooserPane.77") );
        containersGroup.setScrollOnExpand( true );
        
        
        // The listener only reacts to later mouse releases, so adding it before setExpanded
        // changes nothing here.
        containersGroup.addMouseListener( mouseListener );
        containersGroup.setExpanded( prefs.getBoolean( "groupContainersExpand", true ) );
        
        // The same message key serves as the group title, this entry's label and the view shown by
        // showContainerCard.
        containersGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.77") ) );
        containersGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.80") ) );
        containersGroup.add( new OpenItemAction( amphora, Messages.getString("ChooserPane.81") ) );
        containersGroup.add( new LabelledTaskAction( amphora, "Container Tasks" ) );
        containersGroup.add( new JSeparator() );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.82") ) );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.83") ) );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.84") ) );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.85") ) );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.87") ) );
        containersGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.86") ) );
        
        // Container reports group: one label-driven report and a status action.
        containerReportsGroup = new JTaskPaneGroup();
        containerReportsGroup.setTitle( Messages.getString("ChooserPane.88") );
        containerReportsGroup.setScrollOnExpand( true );			
        containerReportsGroup.addMouseListener( mouseListener );
        containerReportsGroup.setExpanded( prefs.getBoolean( "groupContainerReportsExpand", true ) );
        containerReportsGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.90") ) );
        containerReportsGroup.add( new ContainerStatusAction( amphora ) );
        
        inventoryGroup = new JTaskPaneGroup();
        inventoryGroup.setTitle( Messages.getString("ChooserPane.91") );
        
        inventoryGroup.setScrollOnExpand( true );			
        inventoryGroup.addMouseListener( mouseListener );
        inventoryGroup.setExpanded( prefs.getBoolean( "groupInventoryExpand", true ) );
        
        inventoryGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.91") ) );
        inventoryGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.94") ) );
        
        // Bottle inventory group on the inventory card; starts with its own action, then a
        // separator before the report entries.
        bottleGroup = new JTaskPaneGroup();
        bottleGroup.setTitle( Messages.getString("ChooserPane.95") );
        bottleGroup.setScrollOnExpand( true );			
        bottleGroup.addMouseListener( mouseListener );
        bottleGroup.setExpanded( prefs.getBoolean( "groupBottleExpand", true ) );
        
        bottleGroup.add( new ChooserPaneAction( amphora ) );
        bottleGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.97") ) );
        
        bottleGroup.add( new JSeparator() );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.98")) );
        bottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Beverage Type") );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.99")) );
        bottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Classification") );
        // Uses message key ChooserPane.48, the same one used for an entry in reportBottleGroup.
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.48")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.101")) );
        bottleGroup.add( new VineyardAction2( amphora, "Bottle Inventory by Must Type") );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.102")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.103")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.104")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.105")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.106")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.107")) );
        bottleGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.108")) );
        
        // Transfer entries shown below the bottle group on the inventory card, with the same
        // persisted-expansion pattern.
        bottleTransferGroup = new JTaskPaneGroup();
        bottleTransferGroup.setTitle( Messages.getString("ChooserPane.222") );
        bottleTransferGroup.setScrollOnExpand( true );
        bottleTransferGroup.addMouseListener(mouseListener);
        bottleTransferGroup.setExpanded(prefs.getBoolean(
				"groupBottleTransferExpand", true));
        bottleTransferGroup.add(new LabelledTaskAction(amphora,
				Messages.getString("ChooserPane.223")));
        bottleTransferGroup.add(new JSeparator());
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.224")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.225")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.226")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.227")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.228")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.229")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.230")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.231")));
        bottleTransferGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.232")));
	
        // Report-card group with a literal title; its expanded state uses the key
        // "groupBatchWineryExpand" in both places it is read and written.
        activeProcessGroup = new JTaskPaneGroup();
        activeProcessGroup.setTitle("Active Processes");
        activeProcessGroup.setScrollOnExpand( true );
        activeProcessGroup.addMouseListener(mouseListener);
        activeProcessGroup.setExpanded(prefs.getBoolean(
				"groupBatchWineryExpand", true));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.233")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.234")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.235")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.236")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.237")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.238")));
        activeProcessGroup.add(new VineyardAction2(amphora,
				Messages.getString("ChooserPane.239")));
        
        // Receives VineyardNewAction first; one MeasureAction per vineyard is appended after the
        // VINEYARD query further down.
        vineyardMapGroup = new JTaskPaneGroup();
        vineyardMapGroup.setTitle( Messages.getString("ChooserPane.109") );
        vineyardMapGroup.add( new VineyardNewAction( amphora ) );
        
        vineyardMapGroup.setScrollOnExpand( true );
        vineyardMapGroup.addMouseListener( mouseListener );
        vineyardMapGroup.setExpanded( prefs.getBoolean( "groupVineyardMapExpand", true ) );
        
        // Vineyard groups follow here; all six are placed on card "e".
        vineyardGroup = new JTaskPaneGroup();
        vineyardGroup.setTitle( Messages.getString("ChooserPane.111") );
        vineyardGroup.setScrollOnExpand( true );
        vineyardGroup.addMouseListener( mouseListener );
        vineyardGroup.setExpanded( prefs.getBoolean( "groupVineyardExpand", true ) );
        vineyardGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.113") ) );
        vineyardGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.114") ) );
        
        vineyardEventGroup = new JTaskPaneGroup();
        vineyardEventGroup.setTitle( Messages.getString("ChooserPane.115") );
        vineyardEventGroup.setScrollOnExpand( true );
        
        vineyardEventGroup.addMouseListener( mouseListener );
        vineyardEventGroup.setExpanded( prefs.getBoolean( "groupVineyardEventExpand", true ) );
        
        // The first entry reuses the group title's message key as its label.
        vineyardEventGroup.add( new OpenItemAction( amphora, Messages.getString("ChooserPane.115") ) );
        vineyardEventGroup.add( new OpenItemAction( amphora, Messages.getString("ChooserPane.118") ) );
        vineyardEventGroup.add( new OpenItemAction( amphora, "Vineyard Stages" ) );
        
        vineyardSprayGroup = new JTaskPaneGroup();
        vineyardSprayGroup.setTitle( Messages.getString("ChooserPane.119" ));
        vineyardSprayGroup.setScrollOnExpand( true );
        vineyardSprayGroup.addMouseListener( mouseListener );
        vineyardSprayGroup.setExpanded( prefs.getBoolean( "groupVineyardSprayExpand", true ) );
        vineyardSprayGroup.add( new OpenItemAction( amphora, Messages.getString("ChooserPane.119") ) );
        vineyardSprayGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.122") ) );
        
        vineyardWeatherGroup = new JTaskPaneGroup();
        vineyardWeatherGroup.setTitle( Messages.getString("ChooserPane.123") );
        vineyardWeatherGroup.setScrollOnExpand( true );
        vineyardWeatherGroup.addMouseListener( mouseListener );
        vineyardWeatherGroup.setExpanded( prefs.getBoolean( "groupVineyardWeatherExpand", true ) );
        vineyardWeatherGroup.add( new LabelledTaskAction( amphora, Messages.getString("ChooserPane.123") ) );
        vineyardWeatherGroup.add( new JSeparator() );
        vineyardWeatherGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.126")) );
        vineyardWeatherGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.127")) );
        vineyardWeatherGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.128")) );
        vineyardWeatherGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.129")) );
        
        // Unlike most groups, its listener is attached only after all entries are added, which
        // makes no difference to the saved state.
        vineyardReportGroup = new JTaskPaneGroup();
        vineyardReportGroup.setTitle( Messages.getString("ChooserPane.130") );
        vineyardReportGroup.setScrollOnExpand( true );
        vineyardReportGroup.setExpanded( prefs.getBoolean( "groupVineyardReportExpand", true ) );
        vineyardReportGroup.add(  new OpenItemAction( amphora, Messages.getString("ChooserPane.130")));

        vineyardReportGroup.add( new JSeparator() );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.133")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.134")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.240")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.135" ) ) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.136")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.137")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.138")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.139")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.140")) );
        vineyardReportGroup.add( new VineyardAction2( amphora, Messages.getString("ChooserPane.241")) );
        vineyardReportGroup.addMouseListener( mouseListener );
        
        // group for task management
        taskManagerGroup = new JTaskPaneGroup();
        // Its controls are added further down, once modeCombo, both combos and the calendar exist.
        taskManagerGroup.setTitle( Messages.getString("ChooserPane.141") );
        taskManagerGroup.setScrollOnExpand( true );
        taskManagerGroup.addMouseListener( mouseListener );
        taskManagerGroup.setExpanded( prefs.getBoolean( "groupTaskManagerExpand", true ) );
        
        // Calendar for the task card, configured below before it is added to taskManagerGroup.
        calendar = new CalendarPane();

        // white calendar header on macOS with the system look and feel
        String os = System.getProperty( "os.name" ).toLowerCase();
        // Only macOS running the "system" look and feel gets the white header override; every
        // other combination keeps the calendar's default colours.
        boolean isMac = os.startsWith( "mac" );

        if ( isMac ) {
            // Reads the cached "laf" option; the header colour is changed only when it equals
            // "system".
            if ( OptionsCache.getOptions().get( "laf" ).equals( "system" ) ) {
                HashMap colorMap = new HashMap();
                colorMap.put("calendar.header.background.enabled", Color.WHITE );
                calendar.setColorOverrideMap( colorMap );
            }           
        }


        // No None button is offered, and the calendar can take keyboard focus.
        calendar.setShowNoneButton( false );
        calendar.setFocusable( true );
        calendar.setStyle( 32 );
        calendar.setBorder( BorderFactory.createEtchedBorder() );
        
        // Kept in a field so refreshHolidays can swap it for a new instance later.
        holidayPolicy = new CalendarHolidayPolicy();
        calendar.setHolidayPolicy(holidayPolicy);
        
        // show week number in calendar
        if ( OptionsCache.getOptions().get( "showWeek" ).toString().equals( "true" ) ) {
            calendar.setShowNumberOfWeek(true);
        }
        else {
            calendar.setShowNumberOfWeek(false);
        }
        calendar.addActionListener(new ActionListener(){
            public final void actionPerformed(ActionEvent e) {
                // A date pick refreshes the date view through displayResults only outside advanced
                // mode; in advanced mode the pick just changes the date.
                if (!amphora.isShowAdvanced()) {
                    amphora.displayResults(Messages.getString("ChooserPane.149"));
                }
            }
        });
        
        try	{
            // Starts on today's date; any exception is printed and construction carries on.
            calendar.setDate(new Date());
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        // Index 0 is the active-tasks mode and index 1 the all-tasks mode; comboListener tests the
        // selection against these same two message keys.
        String[] options = { Messages.getString("ChooserPane.143" ), 
                             Messages.getString("ChooserPane.144") };
        // The listener is attached only after the options are set, so building the combo runs no
        // handler.
        modeCombo = new JComboBox( options );
        modeCombo.setMaximumRowCount( 10 );
        
        modeCombo.setEditable( false );
        modeCombo.addActionListener( comboListener );
        
        // Filled before its listener is attached at 632, so the first load cannot trigger a view.
        batchCombo = new JAutoComboBox( new DefaultComboBoxModel() );
        populateActiveBatches();
        batchCombo.setRenderer( new BatchListRenderer() );
        batchCombo.setMaximumRowCount( 10 );
        batchCombo.addActionListener( comboListener );
        // Starts with no batch chosen; any event this sends stops at the null guard in
        // comboListener.
        batchCombo.setSelectedItem( null );
        
        // Auto-completion is turned off when the main window's status text is "edit", and on
        // otherwise; the same rule is applied to containerCombo below.
        if ( amphora.getStatusText().equals( "edit" ) ) {
            batchCombo.setCompletion( false );
        }
        else {
            batchCombo.setCompletion(true);
        }
        
        // Built like batchCombo: filled with active containers before its listener is attached,
        // then left with no selection.
        containerCombo = new JAutoComboBox( new DefaultComboBoxModel() );
        populateActiveContainers();
        containerCombo.setRenderer( new ContainerRenderer2() );
        containerCombo.setMaximumRowCount( 10 );
        containerCombo.addActionListener( comboListener );
        containerCombo.setSelectedItem( null );
        
        if ( amphora.getStatusText().equals( "edit" ) ) {
            containerCombo.setCompletion( false );
        }
        else {
            containerCombo.setCompletion( true );
        }
        
        // Runs after both combos exist because, when it changes the selection, the resulting
        // action event reaches comboListener, which refills and clears batchCombo and
        // containerCombo.
        modeCombo.setSelectedItem( Messages.getString("ChooserPane.145" ) );
        
        // add task manager controls
        
        taskManagerGroup.add( new JLabel( Messages.getString("ChooserPane.146" ) ));
        taskManagerGroup.add( modeCombo );
        // Empty labels with 5-pixel empty borders act as spacers between the task card's controls.
        JLabel label1 = new JLabel();
        label1.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        taskManagerGroup.add( label1 );
        taskManagerGroup.add( new JSeparator() );
        JLabel label2 = new JLabel();
        label2.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        taskManagerGroup.add( label2 );
        taskManagerGroup.add( new JLabel( Messages.getString("ChooserPane.147" ) ) );
        taskManagerGroup.add( batchCombo );
        JLabel label3 = new JLabel();
        label3.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        taskManagerGroup.add( label3 );
        taskManagerGroup.add( new JLabel( Messages.getString("ChooserPane.148" ) ) );
        taskManagerGroup.add( containerCombo );
        JLabel label4 = new JLabel();
        label4.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        taskManagerGroup.add( label4 );
        // The message key used for this caption is the same one the calendar listener passes to
        // displayResults.
        taskManagerGroup.add( new JLabel( Messages.getString("ChooserPane.149" ) ) );
        taskManagerGroup.add( calendar );	
        
        // build array of rooms
        rooms = new ArrayList();
        // Tracks the index of the action just added, so rooms.get(counter) is always the element
        // added on the same loop pass.
        int counter = 0;
        
        // Each distinct room in TANKS becomes one ContainerMapAction.
        query = "SELECT DISTINCT ROOM FROM TANKS";
        ResultSet results = Database.getInstance().executeQuery( query );
        
        try {
            while ( results.next() ) {	
                // Room names come back with single quotes doubled, for example "O''Neil Cellar",
                // and are turned back into "O'Neil Cellar" before being used as labels.
                rooms.add( new ContainerMapAction( amphora, results.getString( 1 ).replaceAll( "''", "'" ) ) );
                containerMapGroup.add( (Action)rooms.get( counter ) );
                counter++;
            }
        }
        catch ( SQLException err ) {
            // On a database error the message is shown in a dialog, and the rooms read before the
            // error stay in the list and the group.
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            // Closed in finally so the result set is released after both a full read and an error;
            // a failure to close is only printed.
            try { results.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
        
        // build array of vineyards
        vineyards = new ArrayList();
        counter = 0;
        
        query = "SELECT DISTINCT VINEYARD FROM BLOCKS";
        ResultSet results2 = Database.getInstance().executeQuery( query );
        
        try {
            while ( results2.next() ) {	
                // Doubled single quotes in vineyard names are collapsed as for rooms.
                vineyards.add( new MeasureAction( amphora, results2.getString( 1 ).replaceAll( "''", "'" ) ) );
                vineyardMapGroup.add( (Action)vineyards.get( counter ));
                counter++;
            }
        }
        catch ( SQLException err ) {
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            try { results2.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
        
        
        // setup taskpane
        taskPane = new JTaskPane();
        taskPane.add( generalGroup );
        taskPane.add( compGroup );
        taskPane.add( processGroup );
        taskPane.add( eventsGroup );
        taskPane.add( measureGroup );
        taskPane.setBackground( FILL_COLOR );
        
        generalScroll = new JScrollPane( taskPane );
        
        // Card "b": containers, container reports and the room map.
        JTaskPane taskPane2 = new JTaskPane();
        taskPane2.add( containersGroup );
        taskPane2.add( containerReportsGroup );
        taskPane2.add( containerMapGroup );
        taskPane2.setBackground( FILL_COLOR );
        
        containerScroll = new JScrollPane( taskPane2 );
        // Card "c": active processes and the four report groups.
        JTaskPane taskPane3 = new JTaskPane();

        taskPane3.add( activeProcessGroup );
        taskPane3.add( reportBulkGroup );
        taskPane3.add( reportBottleGroup );
        taskPane3.add( reportBottleProdGroup );
        taskPane3.add( reportCostsGroup );
        taskPane3.setBackground( FILL_COLOR );
        reportScroll = new JScrollPane( taskPane3 );

        // Card "e": vineyard data, events, sprays, weather, reports and the vineyard map.
        JTaskPane taskPane4 = new JTaskPane();
        taskPane4.add( vineyardGroup );
        taskPane4.add( vineyardEventGroup );
        taskPane4.add( vineyardSprayGroup );
        taskPane4.add( vineyardWeatherGroup );
        taskPane4.add( vineyardReportGroup );
        taskPane4.add( vineyardMapGroup );
        taskPane4.setBackground( FILL_COLOR );
        vineyardScroll = new JScrollPane( taskPane4 );

        // Card "f": inventory, bottles and bottle transfers.
        JTaskPane taskPane5 = new JTaskPane();
        taskPane5.add( inventoryGroup );
        taskPane5.add( bottleGroup );
        taskPane5.add( bottleTransferGroup );
        taskPane5.setBackground( FILL_COLOR );
        inventoryScroll = new JScrollPane( taskPane5 );

        // Card "d" holds only the task manager group with its combos and calendar.
        JTaskPane taskPane6 = new JTaskPane();
        taskPane6.add( taskManagerGroup );
        taskPane6.setBackground( FILL_COLOR );
        taskScroll = new JScrollPane( taskPane6 );
        
        // Card names "a" to "f" are the strings the show*Card methods pass to cardLayout.show;
        // CardLayout starts on the first card added, "a".
        cardLayout = new CardLayout();
        setLayout( cardLayout );
        add( generalScroll, "a" );
        add( containerScroll, "b" );
        add( reportScroll, "c" );
        add( taskScroll, "d" );
        add( vineyardScroll, "e" );	
        add( inventoryScroll, "f" );
    }
    
    /**
     * Formats the calendar's selected date with the ISO format from Formatters. getAltDateText
     * formats the same date with the display format.
     */
    public final String getDateText() {
        return Formatters.getInstance().getDateFormat().format(
				calendar.getDate());
    }
    
    public final String getAltDateText() {
        return Formatters.getInstance().getCustomDateFormat().format(
				calendar.getDate());
    }
    
    /**
     * Returns the field itself, not a copy, so callers see and can change the same list; its
     * entries are the MeasureActions appended to vineyardMapGroup.
     */
    public final ArrayList getVineyards() {
        return this.vineyards;
    }

    /**
     * A new policy instance replaces the old one, then revalidate and repaint make the calendar
     * lay out and redraw its days with it.
     */
    public final void refreshHolidays() {
        holidayPolicy = new CalendarHolidayPolicy();
        calendar.setHolidayPolicy( holidayPolicy );
        calendar.revalidate();
        calendar.repaint();
    }
    
    /**
     * Returns the field itself, not a copy; its entries are the ContainerMapActions appended to
     * containerMapGroup, in the same order.
     */
    public final ArrayList getRooms() {
        return this.rooms;
    }
    
    /**
     * Both map groups are exposed as the live instances held by this pane.
     */
    public final JTaskPaneGroup getVineyardMapGroup() {
        return this.vineyardMapGroup;
    }
    public final JTaskPaneGroup getContainerMapGroup() {
        return this.containerMapGroup;
    }

    /**
     * Returns the live combo; the comboListener set up in the constructor stays attached to it.
     */
    public final JAutoComboBox getBatchCombo() {
        return batchCombo;
    }
    
    public final JComboBox getModeCombo() {
        return modeCombo;
    }
    
    public final JAutoComboBox getContainerCombo(){
        return containerCombo;
    }
    
    /**
     * Switches to card "a" and sets up the main window for batch data: the table header is hidden
     * and the toolbar actions disabled. If a batch id is set, the heading names it with doubled
     * single quotes collapsed and that batch is shown; otherwise the start page is shown. Changes
     * are committed last.
     */
    public final void showBatchCard() {
        amphora.getTableScrollPane().setVisible(true);
        amphora.getDetailTable().setVisible(true);
        amphora.getMainTable().getTableHeader().setVisible(false);
        amphora.getOptions().getBatchButton().setSelected( true );
        amphora.getDataSource().getBatchToggle().setSelected( true );
        cardLayout.show( this, "a" );
        amphora.setHeading( "" );
        amphora.getToolbar().setActionsEnabled(false);
        amphora.getFilterPanel().getBatchTab().setSelected(true);
        // The heading text is chosen here, then the next setText call after this branch passes the
        // batch icon.
        if (amphora.getBatchInfo().getBatchId() != null) {
            amphora.getHeadingPanel().setText( 
                "Batch Data:  " + amphora.getBatchInfo().getBatchId().replaceAll( "''", "'" ) );
            amphora.showBatch(amphora.getBatchInfo().getBatchId());
        }
        else {
            amphora.getHeadingPanel().setText( Messages.getString("ChooserPane.166" ) );
        }
        amphora.getHeadingPanel().setText( Icons.getInstance().getBatch() );
        // Checked again after the heading is set, so with no batch the start page follows the
        // heading and icon updates.
        if ( amphora.getBatchInfo().getBatchId() == null ) {
            amphora.showStartPage();
        }
        amphora.setHeaderIcon( Icons.getInstance().getBlank() );
        // Every card switch ends by committing pending database changes.
        Database.getInstance().commitChanges();
    }
    
    /**
     * Shows or hides the general, process, composition, events and
     * measurement groups.
     *
     * @param	visible	true to show the groups.
     */
    public final void setBatchGroupsVisible( boolean visible ) {
        generalGroup.setVisible( visible );
        processGroup.setVisible( visible );
        compGroup.setVisible( visible );
        eventsGroup.setVisible( visible );
        measureGroup.setVisible( visible );
    }
    
    /**
     * Switches to card "b" and shows the container list in the main table with a visible header
     * and a read-only query editor; the heading gets the container text and icon.
     */
    public final void showContainerCard() {
        amphora.getTableScrollPane().setVisible(true);
        amphora.getDetailTable().setVisible(true);
        amphora.getOptions().getContainerButton().setSelected( true );
        amphora.getDataSource().getContainerToggle().setSelected( true );
        cardLayout.show( this, "b" ); 
        amphora.displayResults( Messages.getString("ChooserPane.77") );
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.getQueryEditor().setEditable( false );
        amphora.getFilterPanel().getContainerTab().setSelected(true);
        amphora.getHeadingPanel().setText( Messages.getString("View.Container") );
        amphora.getHeadingPanel().setText( Icons.getInstance().getContainer() );
        amphora.setHeaderIcon( Icons.getInstance().getBlank());
        Database.getInstance().commitChanges();
    }
    
    /**
     * Same steps as showContainerCard for card "e", using the ChooserPane.113 view and the
     * vineyard heading, icon and filter tab.
     */
    public final void showVineyardCard() {
        
        amphora.getTableScrollPane().setVisible(true);
        amphora.getDetailTable().setVisible(true);
        amphora.getOptions().getVineyardButton().setSelected( true );
        amphora.getDataSource().getVineyardToggle().setSelected( true );
        cardLayout.show( this, "e" );
        amphora.displayResults( Messages.getString("ChooserPane.113") );
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.getQueryEditor().setEditable( false );
        amphora.getFilterPanel().getVineyardTab().setSelected(true);
        amphora.getHeadingPanel().setText( Messages.getString("View.Vineyard") );
        amphora.getHeadingPanel().setText( Icons.getInstance().getVineyard() );
        amphora.setHeaderIcon( Icons.getInstance().getBlank());
        Database.getInstance().commitChanges();
    }

    /**
     * Same steps for card "f"; the view name "General Inventory" is a literal rather than a
     * message key.
     */
    public final void showInventoryCard() {
        amphora.getTableScrollPane().setVisible(true);
        amphora.getDetailTable().setVisible(true);
        amphora.getOptions().getInventoryButton().setSelected( true );
        amphora.getDataSource().getInventoryToggle().setSelected( true );
        cardLayout.show( this, "f" );
        amphora.displayResults( "General Inventory" );
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.getQueryEditor().setEditable( false );
        amphora.getFilterPanel().getInventoryTab().setSelected(true);
        amphora.getHeadingPanel().setText( Messages.getString("View.Inventory") );
        amphora.getHeadingPanel().setText( Icons.getInstance().getInventory() );
        amphora.setHeaderIcon( Icons.getInstance().getBlank());
        Database.getInstance().commitChanges();
    }
    
    /**
     * Same steps for card "d"; the view loaded is named by modeCombo's selected text, so the task
     * list shown follows the current mode.
     */
    public final void showTaskCard() {
        amphora.getTableScrollPane().setVisible(true);
        amphora.getDetailTable().setVisible(true);
        amphora.getOptions().getTaskButton().setSelected( true );
        amphora.getDataSource().getTaskToggle().setSelected( true );
        cardLayout.show( this, "d" );
        amphora.loadView( modeCombo.getSelectedItem().toString() );
        amphora.getMainTable().getTableHeader().setVisible(true);
        amphora.getQueryEditor().setEditable( false );
        amphora.getFilterPanel().getTaskTab().setSelected(true);
        amphora.getHeadingPanel().setText( Messages.getString("View.Task") );
        amphora.getHeadingPanel().setText( Icons.getInstance().getTask() );
        amphora.setHeaderIcon( Icons.getInstance().getBlank());
        Database.getInstance().commitChanges();
    }
    
    
    
    /**
     * Switches to card "c" and hides the main and detail tables, since reports are shown in
     * another panel chosen by showPanel(1). It clears the report tree filter, the query editor
     * text and the header icon, commits changes, then removes the extra tab.
     */
    public final void showReportCard() {
        amphora.getTableScrollPane().setVisible(false);
        amphora.getDetailTable().setVisible(false);
        amphora.getOptions().getReportButton().setSelected( true );
        amphora.getDataSource().getReportToggle().setSelected( true );
        amphora.getMainTable().getTableHeader().setVisible(false);
        amphora.getQueryEditor().setEditable( false );
        cardLayout.show( this, "c" );
        amphora.setHeading( "" );
        amphora.getToolbar().setActionsEnabled(false);
        amphora.getFilterPanel().getReportTab().setSelected(true);
        amphora.getHeadingPanel().setText( Messages.getString("View.Report") );
        amphora.getHeadingPanel().setText( Icons.getInstance().getReport() );
        amphora.showPanel(1);
        amphora.getReportTree().setFilter( "" );
        amphora.getQueryEditor().setText( "" );
        // The cast gives the null argument the ImageIcon type when calling setHeaderIcon.
        amphora.setHeaderIcon((  ImageIcon ) null );
        Database.getInstance().commitChanges();
        amphora.removeExtraTab();
    }
    
    /**
     * Refills containerCombo with every distinct container in TASKS, sorted; empty names are
     * skipped. removeAllItems first means repeated calls never duplicate entries.
     */
    public final void populateContainerCombo() {
        containerCombo.removeAllItems();
        query = "SELECT DISTINCT CONTAINER FROM TASKS ORDER BY CONTAINER";
        ResultSet results = Database.getInstance().executeQuery( query );
        try {
            while ( results.next() ) {
                // Skips empty container names so the combo holds no blank entry.
                if ( !results.getString( 1 ).equals( "" )) {
                    containerCombo.addItem( results.getString( 1 ) );
                }
            }
        }
        catch (SQLException err ) {
            // On a database error the combo keeps whatever rows were added before the failure.
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            try { results.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
    }
    
    /**
     * Same as populateContainerCombo but limited to tasks whose STATUS is 'false', the set the
     * active mode of modeCombo shows.
     */
    public final void populateActiveContainers() {
        containerCombo.removeAllItems();
        query = "SELECT DISTINCT CONTAINER FROM TASKS WHERE STATUS='false' ORDER BY CONTAINER";
        ResultSet results = Database.getInstance().executeQuery( query );
        try {
            while ( results.next() ) {
                if ( !results.getString( 1 ).equals( "" )) {
                    containerCombo.addItem( results.getString( 1 ) );
                }
            }
        }
        catch (SQLException err ) {
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            try { results.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
    }
    
    /**
     * Refills batchCombo with every distinct BATCH_ID in TASKS, sorted and without empty ids; it
     * backs the all-tasks mode.
     */
    public final void populateBatchIds() {
        batchCombo.removeAllItems();
        query = "SELECT DISTINCT BATCH_ID FROM TASKS ORDER BY BATCH_ID";
        
        ResultSet results = Database.getInstance().executeQuery( query );
        try {
            while ( results.next() ) {
                if ( !results.getString( 1 ).equals( "" )) {
                    batchCombo.addItem( results.getString( 1 ) );
                }
            }
        }
        catch (SQLException err ) {
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            try { results.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
    }
    
    /**
     * Active-mode version of populateBatchIds, keeping only BATCH_IDs from rows whose STATUS is
     * 'false'; the constructor calls it before batchCombo's listener is attached.
     */
    public final void populateActiveBatches() {
        batchCombo.removeAllItems();
        query = "SELECT DISTINCT BATCH_ID FROM TASKS WHERE STATUS='false' ORDER BY BATCH_ID";
        ResultSet results = Database.getInstance().executeQuery( query );
        try {
            while ( results.next() ) {
                if ( !results.getString( 1 ).equals( "" )) {
                    batchCombo.addItem( results.getString( 1 ) );
                }
            }
            
        }
        catch (SQLException err ) {
            MessageDialogs.showError( amphora, err.getMessage() );
        }
        finally {
            try { results.close(); }
            catch ( SQLException err ) { err.printStackTrace(); }
        }
    }
}
