/*
 * Opens the spray diary in read-only table mode. The fixed NAME "Spray Diary" serves both as the
 * report name and as the argument to showSprayDiary.
 */
package com.alvalix.amphora;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SprayDiaryAction extends AbstractAction
  {
    private ChooserPane view;
    private Amphora amphora;

   public SprayDiaryAction(ChooserPane view,Amphora amphora)
      {
       this.view=view;

       this.amphora=amphora;

       this.putValue(NAME,"Spray Diary");

       this.putValue(SMALL_ICON,Icons.getInstance().getTable());

       this.putValue(SHORT_DESCRIPTION,"Spray Diary");

      }

    public void actionPerformed(ActionEvent e)

      {

      // The chooser pane switches to the vineyard view only when the spray toggle is off.
      if (amphora.getTableModel().getSprayToggle().isSelected()==false) view.showVineyardView();       

      amphora.getQueryEditor().setEditable(false);
        
        amphora.getMainTable().getTableHeader().setVisible(true);

        amphora.setReportName(this.getValue(NAME).toString());

        amphora.showSprayDiary(this.getValue(NAME).toString(),false);

        amphora.setHeadingIcon(Icons.getInstance().getTable());

      } 

  }
