/*
 * Builds a row with a label and a combo box of container names for the user to choose from. The
 * names come from a distinct, sorted query on CONTAINER_MAINT, with empty names left out. A
 * placeholder entry from Messages key ContReport.0 goes first and is selected by default. If the
 * main table has a selected row, its first column is preselected instead, and selectedContainer
 * reports the current choice.
 */
package com.alvalix.amphora;

import java.awt.FlowLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lets the user pick a container to process.
 *
 */
class ContainerFilterPanel extends JPanel {

  private Amphora amphora;

  private JComboBox containerBox;

  /**
   * Constructor.
   */
  public ContainerFilterPanel(Amphora amphora) {

    this.amphora = amphora;

    setLayout(new FlowLayout(FlowLayout.LEFT));
    containerBox = new JComboBox(loadContainerNames());
    containerBox.insertItemAt(Messages.getString("ContReport.0"), 0);
    containerBox.setEditable(false);
    containerBox.setMaximumRowCount(10);
    containerBox.setRenderer(new ContainerCellRenderer());
    containerBox.setSelectedItem(Messages.getString("ContReport.0"));
    // A non-editable JComboBox ignores a value that is not in its list, so the placeholder stays
    // selected if the table value is not a known container.
    if (this.amphora.getMainTable().getSelectedRow() != -1)
      containerBox.setSelectedItem(this.amphora.getMainTable().getValueAt(
          this.amphora.getMainTable().getSelectedRow(), 0));

    add(new JLabel(Messages.getString("Dialog.Container") + "  "));
    add(containerBox);
  }

  /**
   * Get the container the user selected.
   *
   * @return The name of the container the user chose.
   */
  public final String selectedContainer() {
    String selected = "";
    // With no selection the placeholder text is returned, so callers never receive null.
    if (containerBox.getSelectedItem() != null) {
      selected = containerBox.getSelectedItem().toString();
    } else
      selected = Messages.getString("ContReport.0");

    return selected;
  }

  /**
   * Get a list of all valid containers.
   *
   * @return a list of container names.
   */
  public final Object[] loadContainerNames() {
    ResultSet contsRs = Database.getInstance().executeQuery(
        "SELECT DISTINCT NAME FROM CONTAINER_MAINT ORDER BY NAME;");
    List<String> containers = new ArrayList<String>();
    try {
      while (contsRs.next()) {
          // Empty names are skipped so the list has no blank entry next to the placeholder.
          if (!contsRs.getString(1).equals(""))
            containers.add(contsRs.getString(1));
      }
    } catch (SQLException e) {
      // After a read error the names collected so far are still returned, so the box may show only
      // part of the list.
      MessageDialogs.showError(this, e.getMessage());
    } finally {
      try {
        contsRs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return (containers.toArray());
  }
}
