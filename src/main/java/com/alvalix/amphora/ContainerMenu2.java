/*
 * Toolbar button whose popup lists the containers holding measurements for the open batch; picking
 * one rebuilds the central chart for that container. The constructor adds the button to the
 * toolbar and calls loadContainers, which queries distinct container names and creates one menu
 * item per name plus an "All Containers" entry, all sharing itemListener. On selection,
 * itemListener reads the app's current status text to pick which ChartBuilder method to run. It
 * puts the resulting chart, or a tabbed set of charts for Acid, into the emptied center panel,
 * then hands the builder's current chart panel to the primary view's toolbar.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JidePopupMenu;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;

/**
 * Toolbar popup for choosing the container whose chart is displayed.
 */


public class ContainerMenu2 extends PopupMenuButton
{
    /**
     * Created in the constructor before loadContainers fills it; createPopupMenu returns this same
     * instance every time.
     */
    private JidePopupMenu popupMenu;
    /**
     * Slot 1 holds "All Containers" and slots 2 onward hold containers in query order; slot 0 is
     * left null.
     */
    private JMenuItem[] menuItems;
    private ImageIcon containerIcon = Icons.getInstance().getContainers();
    private Amphora app;
    /**
     * Incremented once per container row read in loadContainers; the "All Containers" entry is not
     * counted.
     */
    private int containerCount = 0;

	private ActionListener itemListener = new ActionListener()
    {
	    public final void actionPerformed(ActionEvent ae)
    	{
		    // No action command is set on the items, so Swing uses the item text: choice is a
		    // container name or "All Containers", passed unchanged to every chart loader.
		    String choice = ae.getActionCommand();
			JPanel centerPanel = app.getCenterPanel();
    		ChartBuilder mb = app.getChartBuilder();
        	CollapsiblePanel primaryView = app.getPrimaryView();
	        // Cleared first so the new chart replaces what was shown rather than joining it; if no
	        // branch below adds anything, such as an unmatched custom status, the panel stays
	        // empty.
	        centerPanel.removeAll();

        	// Dispatch is by exact match on the app's status text; any status not listed here
        	// falls through to the custom-measurement lookup at the end.
        	if (app.getStatus().equals("Fermentation Detail"))
        	{
            	app.getChartBuilder().loadSugarTemperature(choice, null);
            	ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        // The chart is 25 px smaller than the panel in each direction, e.g. an 800x600
    	        // panel gives a 775x575 chart.
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("Sugar"))
        	{
            	app.getChartBuilder().loadSugarChart(choice, "", "", null);
            	ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("Alcohol"))
        	{
            	app.getChartBuilder().loadAlcoholChart(choice, "", "", null);
            	ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("pH"))
        	{
	           	app.getChartBuilder().showPhChart(choice, "", "", null);
	            ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("Acid"))
            {
    			// building multiple trace tabbed panel
    			ChartTabbedPane tabbedPane = new ChartTabbedPane();
            	// Each builder call replaces the builder's current chart panel, so getChartPanel
            	// must be read right after its own load call and before the next one.
            	mb.showAllMeasurements(choice, "", "", null);
       			tabbedPane.addAcidsPanel(mb.getChartPanel());
	           	mb.loadTaPhTimeChart(choice, "", "", null);
                tabbedPane.addTaPanel(mb.getChartPanel());
                mb.showTartaricChart(choice, "", "", null);
                tabbedPane.addTartaricPanel(mb.getChartPanel());
                mb.showMalicChart(choice, "", "", null);
                tabbedPane.addMalicPanel(mb.getChartPanel());
                mb.showCitricChart(choice, "", "", null);
                tabbedPane.addCitricPanel(mb.getChartPanel());
                mb.showLacticChart(choice, "", "", null);
                tabbedPane.addLacticPanel(mb.getChartPanel());
           		mb.loadVaPhTimeChart(choice, "", "", null);
                tabbedPane.addVaPanel(mb.getChartPanel());
	        	mb.showPhChart(choice, "", "", null);
                tabbedPane.addPhPanel(mb.getChartPanel());
	        	mb.loadTaPhScatterChart(choice, "", "", null);
                tabbedPane.addTaVsPhPanel(mb.getChartPanel());
                // make sure tab icons are correct
                tabbedPane.resetTabIcons();
        	    centerPanel.add(tabbedPane);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        // Height shrinks by 45 rather than 25, e.g. an 800x600 panel gives a 775x555
    	        // tabbed pane.
    	        tabbedPane.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 45));
        	} else if (app.getStatus().equals("SO2"))
        	{
            	app.getChartBuilder().loadSo2Chart(choice, "", "", null);
            	ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("TA vs pH"))
        	{
	           	app.getChartBuilder().loadTaPhScatterChart(choice, "", "", null);
	            ChartPanel cp = mb.getChartPanel();
        	    centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	        cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else if (app.getStatus().equals("Temperature"))
        	{
    	    	app.getChartBuilder().showTemperatureChart(choice, "", "", null);
    	       	ChartPanel cp = mb.getChartPanel();
                centerPanel.add(cp);
	            Dimension pcSize = centerPanel.getPreferredSize();
    	    	cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
        	} else	// custom measurement
        	{
    	    	// All custom labels are read and compared here; the first label equal to the
    	    	// status loads its chart, and the scan then stops.
    	    	ResultSet rs1 = Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS");
        	    try
            	{
                	while (rs1.next())
	                {
    	                if (rs1.getString(1).equals(app.getStatus()))
        	            {
            	        	app.getChartBuilder().loadCustomMeasurement(choice, "", "", null,
                	    									app.getStatus());
	                    	ChartPanel cp = mb.getChartPanel();
    	                	centerPanel.add(cp);
        	            	Dimension pcSize = centerPanel.getPreferredSize();
            	        	cp.setPreferredSize(new Dimension(pcSize.width - 25, pcSize.height - 25));
                    		break;
                		}
            		}
        		} catch(SQLException sqle)
    	  		{
      		        Messages.showError(app, sqle.getMessage());
    	  		} finally
    	  		{
        	  		try
        	  		{
            	  		// Closed in finally so the result set is released whether the scan
            	  		// matched, ran out or failed.
            	  		rs1.close();
            		} catch(SQLException sqle)
            		{
            			sqle.printStackTrace();
            		}
        		}
            }
            // update display
            primaryView.setContent(new ChartToolBar(mb.getChartPanel(), app, true, false));
            // Revalidate after setContent so the new toolbar and chart are laid out; that toolbar
            // wraps whichever panel the builder built last, which for Acid is the TA-vs-pH
            // scatter.
            primaryView.revalidate();
    	}
	};

	
  /**
   * The menu is loaded during construction, so app must already supply a batch opener with the
   * current batch id; a choice starting with "Fermentation" selects the fermentation-only query.
   */
  public ContainerMenu2(JToolBar tb, Amphora app, String choice)
  {
  	super();
  	this.app = app;

	setToolTipText("Select Container");
	getButton().setIcon(Icons.getInstance().getContainers());
	addToToolBar(tb);
    setFocusable(false);

	popupMenu = new JidePopupMenu();
	loadContainers(choice);
  }


  public JPopupMenu createPopupMenu()
  {
    return popupMenu;
  }


  /**
   * Appends items to popupMenu rather than replacing them, so each call adds another set of
   * entries. Both queries skip empty container names and sort by name; the fermentation variant
   * also keeps only Alcoholic Fermentation rows.
   */
  public final void loadContainers(String process)
  {
  	//get the batch ID
  	String batchId = app.getBatchOpener().getBatchId();
  	// escape quotes so the id cannot break out of the SQL literal
  	String safeBatchId = String.valueOf(batchId).replace("'", "''");

	//query all labs or just batch labs
    String query = "";

	// get only containers that held some of the selected fermentations
    if (process.startsWith("Fermentation"))
    {
  		query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS " +
	  	        "WHERE PROCESS='Alcoholic Fermentation' AND " +
	  	        "CONTAINER!='' AND " +
	  	        "BATCH_ID='" + safeBatchId + "' " +
	    	    "ORDER BY CONTAINER;";
	} else
	{
   		query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS " +
  	            "WHERE CONTAINER!='' AND " +
  	            "BATCH_ID='" + safeBatchId + "' " +
    		    "ORDER BY CONTAINER;";
	}

    ResultSet rst = Database.getInstance().executeQuery(query);
    ArrayList list = new ArrayList();
    try
    {
    	while(rst.next())
    	{
    		containerCount++;
    		list.add(rst.getString(1));
    	}
    } catch(SQLException sqle)
    {
    	Messages.showError(app, sqle.getMessage());
    } finally
    {
        try
        {
	    	rst.close();
        } catch(SQLException sqle)
        {
        	sqle.printStackTrace();
        }
	}

	// index 0 stays unused; containers start at index 2
	menuItems = new JMenuItem[list.size() + 2];
 	// entry for all containers
	menuItems[1] = new JMenuItem("All Containers", containerIcon);
    menuItems[1].addActionListener(itemListener);
    popupMenu.add(menuItems[1]);

	// The offset of 2 maps list entries onto slots 2 to n+1, e.g. three containers give an array
	// of length 5, with list entry 0 in slot 2.
	for(int i = 2; i < menuItems.length; i++)
	{
		menuItems[i] = new JMenuItem(list.get(i-2).toString(), Icons.getInstance().getContainer());
		menuItems[i].addActionListener(itemListener);
		popupMenu.add(menuItems[i]);
	}
  }

  public int getContainerCount()
  {
  	return containerCount;
  }

  /**
   * Returns slot 2, the first container in name order; it needs getContainerCount() to be at least
   * one, since with no containers the array has length 2.
   */
  public String getFirstContainerName()
  {
  	return menuItems[2].getText();
  }


}
