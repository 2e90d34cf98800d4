/*
 * Builds a vertical bar of six mutually exclusive toggle buttons, one for each main view, each
 * driven by a view action built on the ChooserPane. Pressing a button fires its action and,
 * through the shared listener, also selects the matching view menu item from amphora.getOptions(),
 * so the bar and the menu show the same view. The buttons are fields so the getters can hand out
 * the live instances.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideToggleButton;
import com.l2fprod.common.swing.JButtonBar;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;

public class ViewButtonBar extends JButtonBar {

  private JideToggleButton batchButton;
  private JideToggleButton containerButton;
  private JideToggleButton vineyardButton;
  private JideToggleButton inventoryButton;
  private JideToggleButton taskButton;
  private JideToggleButton reportButton;
  private Amphora amphora;
  private ChooserPane controller;
  
  public ViewButtonBar(Amphora amphora){
    super(JButtonBar.VERTICAL);
    this.amphora = amphora;
    
    // One listener serves all six buttons and matches them by event source; it only updates the
    // menu selection and leaves the view switch to each button's own action.
    ActionListener listener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
        //select the matching view menu item
        if(e.getSource() == batchButton)
          amphora.getOptions().getBatchViewItem().setSelected(true);
        else if(e.getSource() == containerButton)
          amphora.getOptions().getContainerViewItem().setSelected(true);
        else if(e.getSource() == vineyardButton)
          amphora.getOptions().getVineyardViewItem().setSelected(true);
        else if(e.getSource() == inventoryButton)
          amphora.getOptions().getInventoryViewItem().setSelected(true);
        else if(e.getSource() == taskButton)
          amphora.getOptions().getTaskViewItem().setSelected(true);
        else if(e.getSource() == reportButton)
          amphora.getOptions().getReportViewItem().setSelected(true);
      }
    };
    
    // The controller is fetched before any button is built because every view action takes it, so
    // amphora must already have its chooser pane when this runs.
    this.controller = amphora.getChooserPane();
      
    //configure
    setBorder(BorderFactory.createEtchedBorder());
    // The preferred width is fixed at 32 pixels while the computed height is kept, which makes the
    // bar a narrow strip.
    setPreferredSize(new Dimension(32,getPreferredSize().height));
    
    //button group
    ButtonGroup bg = new ButtonGroup();
    
    batchButton = new JideToggleButton(new ViewBatchAction(controller,false));
    // Focus painting is turned off on each toggle so no focus rectangle is drawn over it.
    batchButton.setFocusPainted(false);
    batchButton.addActionListener(listener);
    
    containerButton = new JideToggleButton(new ContainerViewAction(controller,false));
    containerButton.setFocusPainted(false);
    containerButton.addActionListener(listener);
    
    vineyardButton = new JideToggleButton(new VineyardAction(controller,false));
    vineyardButton.setFocusPainted(false);
    vineyardButton.addActionListener(listener);
    
    
    inventoryButton = new JideToggleButton(new InventoryAction(controller,false));
    inventoryButton.setFocusPainted(false);
    inventoryButton.addActionListener(listener);
    
    
    taskButton = new JideToggleButton(new ViewTaskAction(controller,false));
    taskButton.setFocusPainted(false);
    taskButton.addActionListener(listener);
    
    reportButton = new JideToggleButton(new ReportAction(controller,false));
    reportButton.setFocusPainted(false);
    reportButton.addActionListener(listener);
    
    //add to button bar
    add(batchButton);
    // Buttons appear top to bottom in the order they are added: batch, container, vineyard,
    // inventory, task, report.
    add(containerButton);
    add(vineyardButton);
    add(inventoryButton);
    add(taskButton);
    add(reportButton);
    
    //add to button group
    // The group makes the toggles mutually exclusive: pressing one releases the others.
    bg.add(batchButton);
    bg.add(containerButton);
    bg.add(vineyardButton);
    bg.add(inventoryButton);
    bg.add(taskButton);
    bg.add(reportButton);
  }
  
  /**
   * @return the batchButton
   */
  public final JideToggleButton getBatchButton() {
    // Each getter returns the live button, so callers can change its pressed state directly.
    return batchButton;
  }

  
  /**
   * @return the containerButton
   */
  public final JideToggleButton getContainerButton() {
    return containerButton;
  }

  
  /**
   * @return the vineyardButton
   */
  public final JideToggleButton getVineyardButton() {
    return vineyardButton;
  }

  
  /**
   * @return the inventoryButton
   */
  public final JideToggleButton getInventoryButton() {
    return inventoryButton;
  }

  
  /**
   * @return the taskButton
   */
  public final JideToggleButton getTaskButton() {
    return taskButton;
  }

  
  /**
   * @return the reportButton
   */
  public final JideToggleButton getReportButton() {
    return reportButton;
  }  
}
