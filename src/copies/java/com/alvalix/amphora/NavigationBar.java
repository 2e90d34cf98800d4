/*
 * Vertical button bar of six mutually exclusive toggle buttons, each wrapping a view action bound
 * to the chooser pane taken from the main window's tree model. One shared listener also marks the
 * matching item in the main window's options control, keeping the two in step. The bar shows the
 * batch toggle at the top, followed by the container, vineyard, inventory, task and report
 * toggles.
 */
package com.alvalix.amphora;

import com.l2fprod.common.swing.JButtonBar;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class NavigationBar extends JButtonBar
{
  private JToggleButton firstToggle;
  private JToggleButton secondToggle;
  private JToggleButton thirdToggle;
  private JToggleButton fourthToggle;
  private JToggleButton fifthToggle;
  private JToggleButton sixthToggle;
  private Amphora amphora;
  private ChooserPane controller;

  public NavigationBar(final Amphora amphora)
  {
    super(SwingConstants.VERTICAL);
    this.amphora = amphora;
    // One listener serves all six toggles and compares the event source by identity. The toggle
    // fields are assigned further down in the constructor, but events only arrive after
    // construction, when all of them are set.
    ActionListener actionListener = new ActionListener()
    {
      public final void actionPerformed(ActionEvent e)
      {
        if (e.getSource() == firstToggle)
        {
          amphora.getOptions().getContainerItem().setSelected(true);
        }
        else if (e.getSource() == secondToggle)
        {
          // Each toggle maps to the options item for its own view, for example secondToggle, which
          // wraps VineyardAction, marks the vineyard item.
          amphora.getOptions().getVineyardItem().setSelected(true);
        }
        else if (e.getSource() == thirdToggle)
        {
          amphora.getOptions().getInventoryItem().setSelected(true);
        }
        else if (e.getSource() == fourthToggle)
        {
          amphora.getOptions().getTaskItem().setSelected(true);
        }
        else if (e.getSource() == fifthToggle)
        {
          amphora.getOptions().getReportItem().setSelected(true);
        }
        else if (e.getSource() == sixthToggle)
        {
          amphora.getOptions().getBatchItem().setSelected(true);
        }
      }
    };
    controller = amphora.getTreeModel();
    this.setBorder(BorderFactory.createEtchedBorder());
    // Keeps the height the bar computes for itself but fixes its preferred width at 32 pixels.
    this.setPreferredSize(new Dimension(32, this.getPreferredSize().height));
    // isMac holds the negation of isMacSystemLaf, so toggle borders are painted only when the Mac
    // system look and feel is not in use.
    boolean isMac = amphora.isMacSystemLaf() ? false : true;
    ButtonGroup group = new ButtonGroup();
    firstToggle = new JToggleButton(new ViewContainerAction(controller,false));
    firstToggle.setBorderPainted(isMac);
    firstToggle.addActionListener(actionListener);
    secondToggle = new JToggleButton(new VineyardAction(controller,false));
    secondToggle.setBorderPainted(isMac);
    secondToggle.addActionListener(actionListener);
    thirdToggle = new JToggleButton(new ViewInventoryAction(controller,false));
    thirdToggle.setBorderPainted(isMac);
    thirdToggle.addActionListener(actionListener);
    fourthToggle = new JToggleButton(new ViewTaskAction(controller,false));
    fourthToggle.setBorderPainted(isMac);
    fourthToggle.addActionListener(actionListener);
    fifthToggle = new JToggleButton(new ViewReportAction(controller,false));
    fifthToggle.setBorderPainted(isMac);
    fifthToggle.addActionListener(actionListener);
    sixthToggle = new JToggleButton(new BatchViewAction(controller,false));
    sixthToggle.setBorderPainted(isMac);
    sixthToggle.addActionListener(actionListener);
    // The order of adding sets the on-screen order, so sixthToggle, the batch toggle, sits at the
    // top even though it is built last.
    add(sixthToggle);
    add(firstToggle);
    add(secondToggle);
    add(thirdToggle);
    add(fourthToggle);
    add(fifthToggle);
    // Membership in one group makes the six toggles exclusive: pressing one unselects whichever
    // was selected before.
    group.add(sixthToggle);
    group.add(firstToggle);
    group.add(secondToggle);
    group.add(thirdToggle);
    group.add(fourthToggle);
    group.add(fifthToggle);
  }

  public final JToggleButton getFirstToggle() {
    return firstToggle;
  }

  public final JToggleButton getSecondToggle() {
    return secondToggle;
  }

  public final JToggleButton getThirdToggle() {
    return thirdToggle;
  }

  public final JToggleButton getFourthToggle() {
    return fourthToggle;
  }

  public final JToggleButton getFifthToggle() {
    return fifthToggle;
  }

  public final JToggleButton getSixthToggle() {
    return sixthToggle;
  }
}
