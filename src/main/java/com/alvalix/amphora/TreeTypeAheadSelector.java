/*
 * Type-ahead search for a JTree: it finds a visible row whose displayed text starts with the typed
 * prefix, selects it and scrolls it into view. matches picks a start row next to the lead
 * selection and searches once around all rows from there. selectPath replaces the selection, or
 * adds to it while the inherited ctrlDown flag is set. Comparison ignores case only while the
 * inherited attached flag is set.
 */
package com.alvalix.amphora;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

public class TreeTypeAheadSelector extends IncrementalSearch
{
  protected boolean matches(JComponent comp, String prefix,
                            Position.Bias bias)
  {
    JTree tree = (JTree)comp;
    int startIndex;
    int direction = 0;
    int rowCount = tree.getRowCount();

    // An empty tree has nothing to match.
    if(rowCount == 0)
      return false;

    if(bias != null) {
      direction = (bias == Position.Bias.Forward) ? 1 : -1;
    }
    // Adding rowCount keeps the sum non-negative before the modulo. With 5 rows, lead row 4 and
    // forward bias, the start is (5+4+1)%5 = 0; with no selection (lead -1) and no bias, it is
    // (5-1+0)%5 = 4.
    startIndex = (rowCount + tree.getLeadSelectionRow() + direction) %
      rowCount;
    if(startIndex < 0 || startIndex >= tree.getRowCount()) {
      startIndex = 0;
      direction = 0;
    }
    else
      direction = 1;

    TreePath match;
    
    if((match = findMatchingPath(tree, prefix, startIndex, bias)) !=
       null) {
      selectPath(tree, match);
      return true;
    }
    else if(direction != 0) {
      // Nothing found from the start row, try again from the first row.
      if((match = findMatchingPath(tree, prefix, 0, bias)) != null) {
        selectPath(tree, match);
        return true;
      }
    }
    return false;
  }

  protected void selectPath(JTree tree, TreePath path) {
    if(ctrlDown)
      tree.addSelectionPath(path);
    else
      tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  public TreePath findMatchingPath(JTree tree, String prefix,
                                   int startIndex, Position.Bias bias) {
    int rowCount = tree.getRowCount();

    if(prefix == null)
      throw new IllegalArgumentException();
    // startIndex must be a valid row, so an empty tree has to be ruled out before calling, as
    // matches does.
    if(startIndex < 0 || startIndex >= rowCount)
      throw new IllegalArgumentException();
    // When attached is set, both the prefix and the row text are upper-cased, so "ca" matches
    // "Cabernet".
    if(attached)
      prefix = prefix.toUpperCase();
    // A null bias searches forward.
    int increment = (bias == null || bias == Position.Bias.Forward) ? 1 : -1;
    int endIndex = startIndex;
    do {
      TreePath path = tree.getPathForRow(startIndex);
      // Compares the text the tree's own conversion gives for the node, with its current selected
      // and expanded state, treated as a leaf without focus.
      String v = tree.convertValueToText(path.getLastPathComponent(), tree.isRowSelected(startIndex),
                                         tree.isExpanded(startIndex),
                                         true, startIndex, false);
      if(attached)
        v = v.toUpperCase();
      if (v.startsWith(prefix))
        return path;
      // Steps around the rows with wrap-around, so every row is tried once before null is
      // returned. With 4 rows, start 2 and backward bias, rows 2, 1, 0 and 3 are checked.
      startIndex = (startIndex + increment + rowCount) % rowCount;
    } while (startIndex != endIndex);
    return null;
  }
}
