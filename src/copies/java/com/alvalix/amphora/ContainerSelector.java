/*
 * Builds a toolbar button whose popup lists each distinct container recorded in MEASUREMENTS for
 * the current batch, plus an "All Containers" entry, and redraws the result panel when one is
 * picked. The constructor fills the popup once through populateContainerMenu, and createPopupMenu
 * hands that same menu to the button. Choosing an item passes its label to the chart cache method
 * that matches amphora's report name. The resulting chart or tabbed pane goes into the result
 * panel, and the report tree's chart toolbar is rebuilt.
 */
package com.alvalix.amphora;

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

public class ContainerSelector extends PopupMenuButton{
	/**
	 * Built once in the constructor and filled by populateContainerMenu; createPopupMenu returns
	 * this same instance rather than a new menu.
	 */
	private JPopupMenu popupMenu;
	private ImageIcon icon = Icons.getInstance().getContainers();
	private Amphora amphora;
	/**
	 * Sized to the container count plus two; slot 1 holds "All Containers" and slots from 2 on
	 * hold the containers in query order, and the listener matches event sources against this
	 * array.
	 */
	private JMenuItem[] menuItems;
	
	public ContainerSelector(JToolBar toolBar, Amphora amphora, String selectedBatch){
		this.amphora = amphora;
		
		setToolTipText("Select Container");
		getButton().setIcon(Icons.getInstance().getContainers());
		addToToolBar(toolBar);
		setFocusable(false);
		
		// define the popupMenu
		popupMenu = new JPopupMenu();		

		// Must run after popupMenu is created, since population adds items straight into it;
		// selectedBatch must be non-null because the method calls startsWith on it.
		populateContainerMenu(selectedBatch);
	}

	public JPopupMenu createPopupMenu(){
		return popupMenu;
	}

	public final void populateContainerMenu(String selectedBatch) {
		ArrayList<String>containers;
		String batchId = amphora.getBatch().getBatchId();
		if(batchId != null)
			batchId = batchId.replace("'", "''");
		String query;
		
		// Report names starting with Fermentation narrow the list to containers that have
		// Alcoholic Fermentation measurements; any other name lists every non-empty container in
		// the batch.
		if(selectedBatch.startsWith("Fermentation")){
			query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE " +
					"PROCESS='Alcoholic Fermentation' AND " +
					"CONTAINER!='' AND " +
					"BATCH_ID='"+batchId+"' ORDER BY CONTAINER;";
		}
		else{
			query = "SELECT DISTINCT CONTAINER FROM MEASUREMENTS WHERE " +
					"CONTAINER!='' AND " +
					"BATCH_ID='"+batchId+"' ORDER BY CONTAINER;";
		}
		
		ResultSet rs = Database.getInstance().executeQuery(query);
		
		containers = new ArrayList<String>();
		
		// On a SQL error the user sees the message, and the menu is still built from whatever rows
		// were read before the failure, possibly none.
		try{
			while(rs.next())
				containers.add(rs.getString(1));
		}
		catch(SQLException sqe){
			MessageDialogs.showError(amphora, sqe.getMessage());
		}
		finally{
			try{rs.close();}catch(SQLException sqe){sqe.printStackTrace();}
		}
		
		menuItems = new JMenuItem[containers.size()+2];
		menuItems[1] = new JMenuItem("All Containers", icon);
		menuItems[1].addActionListener(actionListener);
		popupMenu.add(menuItems[1]);
		
		// With no container rows the loop body never runs and the menu holds only All Containers;
		// three rows give an array of length 5 with items at indices 2 to 4.
		for(int w=2; w<menuItems.length; w++){
			menuItems[w] = new JMenuItem(containers.get(w-2).toString(), Icons.getInstance().getContainer());
			menuItems[w].addActionListener(actionListener);
			popupMenu.add(menuItems[w]);
		}
	}

	private ActionListener actionListener = new ActionListener(){
		public final void actionPerformed(ActionEvent ae){
			for(int y=0; y<menuItems.length; y++){
				if(ae.getSource() == menuItems[y]){
					// No action command is set on these items, so Swing returns the item text;
					// choosing All Containers passes that literal text on as the container name.
					String container = ae.getActionCommand();
					JPanel resultPanel = amphora.getResultPanel();
					ChartBuilder filterCache = amphora.getFilterCache();
					CollapsiblePanel reportTab = amphora.getReportTree();
					
					// The old chart is removed before any branch runs, so a report name that
					// matches no branch leaves the panel empty.
					resultPanel.removeAll();
					
					if(amphora.getBatchName().equals("Fermentation Detail")){
						amphora.getFilterCache().loadContainerCharts(container);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						// The chart is sized 25 pixels smaller than the panel in each direction,
						// e.g. an 800 by 600 panel gives a 775 by 575 chart.
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}
					
					else if(amphora.getBatchName().equals("Sugar")){
						amphora.getFilterCache().loadSugar(container, "", "", null);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}
					
					else if(amphora.getBatchName().equals("Alcohol")){
						amphora.getFilterCache().loadAlcohol(container, "", "", null);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}
					
					else if(amphora.getBatchName().equals("pH")){
						amphora.getFilterCache().loadPh(container, "", "", null);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}
					
					else if(amphora.getBatchName().equals("Acid")){
						ChartTabbedPane tabbedPane = new ChartTabbedPane();
						
						// Each load call is followed by getChartPanel before the next load,
						// pairing each tab with the load just before it; the tab numbers passed
						// are not in call order.
						filterCache.loadAcidChart(container, "", "", null);
						tabbedPane.addChartPanel1(filterCache.getChartPanel());
						
						filterCache.loadTaPhChart(container, "", "", null);
						tabbedPane.addChartPanel2(filterCache.getChartPanel());

						filterCache.loadTartaric(container, "", "", null);
						tabbedPane.addChartPanel6(filterCache.getChartPanel());

						filterCache.loadMalic(container, "", "", null);
						tabbedPane.addChartPanel7(filterCache.getChartPanel());

						filterCache.loadCitric(container, "", "", null);
						tabbedPane.addChartPanel8(filterCache.getChartPanel());

						filterCache.loadLactic(container, "", "", null);
						tabbedPane.addChartPanel9(filterCache.getChartPanel());
						
						filterCache.loadVaPhChart(container, "", "", null);
						tabbedPane.addChartPanel3(filterCache.getChartPanel());
						
						filterCache.loadPh(container, "", "", null);
						tabbedPane.addChartPanel10(filterCache.getChartPanel());
						
						tabbedPane.resetTabIcons();
						
						resultPanel.add(tabbedPane);
						
						Dimension d = resultPanel.getPreferredSize();
						// Height is trimmed by 45 rather than 25 here, e.g. a 600-pixel-high panel
						// gives a 555-pixel-high tabbed pane.
						tabbedPane.setPreferredSize(new Dimension(d.width-25, d.height-45));
					}
					
					else if(amphora.getBatchName().equals("SO2")){
						amphora.getFilterCache().loadSulfurDioxide(container, "", "", null);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}
					
					else if(amphora.getBatchName().equals("Temperature")){
						amphora.getFilterCache().loadTemperature(container, "", "", null);
						
						ChartPanel panel = filterCache.getChartPanel();
						resultPanel.add(panel);
						
						Dimension d = resultPanel.getPreferredSize();
						panel.setPreferredSize(new Dimension(d.width-25, d.height-25));
					}

					// Runs on every selection, including when no branch matched, and uses whatever
					// chart panel filterCache holds after that branch's loads.
					reportTab.setChartToolBar(new ChartToolBar(filterCache.getChartPanel(), amphora, true, false));
					reportTab.revalidate();
				}
			}
		}
	};
}
