/*
 * Displays a vineyard or container map as a JGraph, with a right-click menu, printing and
 * per-block tooltips. The constructor attaches a mouse listener that, when the popup trigger fires
 * with nothing selected, rebuilds the menu and one ActionListener that dispatches on which stored
 * menu item was clicked. Most actions call back into the shared Amphora object, while rename and
 * the tooltips read and write the database directly. Grid and colour settings are read from
 * OptionsCache once, at construction.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import com.l2fprod.common.swing.plaf.TaskPaneGroupUI;

import org.jfree.chart.ChartPanel;
import org.jgraph.JGraph;
import org.jgraph.graph.GraphModel;

/*  JGraph Tooltips */

class MapGraph2 extends JGraph implements Printable
{
  /**
   * The owning application, used for dialogs, the chooser pane, the legend and the map that zoom
   * is applied to.
   */
  private Amphora amphora;
  /**
   * Current zoom factor, starting at 1.0; one value is applied to whichever of the container or
   * vineyard map getSearchText selects, and each step multiplies it by 1.25 or 0.75, so zooming in
   * then out goes 1.0, 1.25, 0.9375.
   */
  private double zoom = 1.0;
  /**
   * Menu items are kept in fields because the shared listener tells them apart by identity; they
   * are recreated each time the popup is shown, so the comparisons use the newest set.
   */
  private JMenuItem renameItem;
  private JMenuItem zoomInItem;
  private JMenuItem zoomOutItem;
  private JMenuItem printItem;
  private JMenuItem deleteItem;
  private JMenuItem preferencesItem;
  private JMenuItem newMapItem;
  private JMenuItem saveImageItem;
  private JMenuItem addBlocksItem;

  /**
   * Builds the map view. The popup menu is offered only when no cell is selected. The grid and
   * colour settings are read from OptionsCache, so the keys "mapGrid", "mapGridType",
   * "vineBackColour" and "gridColour" must be present, or toString() throws.
   */
  MapGraph2(GraphModel model, Amphora amphora)
  {
    super(model);
    this.amphora = amphora;
    this.setMarqueeColor(Color.DARK_GRAY);
    this.setHighlightColor(Color.DARK_GRAY);
    this.setHandleColor(Color.BLUE);
    setMinimumMove(10);
    this.addMouseListener(new MouseAdapter()
    {
      // Called from both mousePressed and mouseReleased because platforms differ in which of the
      // two reports isPopupTrigger; a trigger while any cell is selected shows nothing.
      public final void showPopup(MouseEvent evt)
      {
        if (evt.isPopupTrigger() && MapGraph2.this.getSelectionCount() == 0)
        {
          ActionListener action = new ActionListener()
          {
            public final void actionPerformed(ActionEvent evt)
            {
              // Rename: asks for a name, refuses one that already names a map in BLOCKS, renames
              // all BLOCKS rows of the current map, then relabels the matching chooser-pane
              // action.
              if (evt.getSource() == renameItem)
              {
                MapNamePanel mnp = new MapNamePanel();
                String mapName;
                JOptionPane optionPane = new JOptionPane(mnp, JOptionPane.PLAIN_MESSAGE,
                  JOptionPane.OK_CANCEL_OPTION);
                JDialog dialog = optionPane.createDialog(MapGraph2.this, "Rename Map");
                dialog.addWindowListener(new FocusOnOpenListener(this, mnp));
                dialog.setVisible(true);
                // The value is null when the dialog is closed without a button; that case, a null
                // or empty name, or Cancel all leave the data unchanged.
                Integer value = (Integer)optionPane.getValue();
                mapName = mnp.getValue();
                if (value == null || mapName == null || mapName.equals(""))
                {
                }
                else
                {
                  if (value.intValue() == JOptionPane.OK_OPTION)
                  {
                    String query = "SELECT VINEYARD FROM BLOCKS WHERE VINEYARD='"
                      + mapName.replaceAll("'", "''") + "'";
                    ResultSet existing = Database.getInstance().executeQuery(query);
                    try
                    {
                      // A row with the new name as VINEYARD means the name is taken: the user is
                      // told and the dialog is closed before any update runs.
                      if (existing.next())
                      {
                        MessageDialogs.showInformation(amphora, "Map already exists."
                          + System.getProperty("line.separator")
                          + "Select a different name.");
                        dialog.dispose();
                        return;
                      }
                      else
                      {

                      }
                    }
                    catch (SQLException e)
                    {
                      // On a query error the message is shown and nothing is renamed.
                      MessageDialogs.showError(amphora, e.getMessage());
                      dialog.dispose();
                      return;
                    }
                    finally
                    {
                      try
                      {
                        // Runs on every path, including the two early returns above.
                        existing.close();
                      }
                      catch (SQLException e)
                      {
                        e.printStackTrace();
                      }
                    }
                    // Renames the map by rewriting every BLOCKS row whose VINEYARD is the current
                    // container name; both names have their quotes doubled.
                    query = "UPDATE BLOCKS SET VINEYARD='" + mapName.replaceAll("'", "''")
                      + "' WHERE VINEYARD='" + amphora.getContainerName().replaceAll("'", "''")
                      + "'";
                    Database.getInstance().executeUpdate(query);
                    ArrayList actionList = amphora.getChooserPane().getVineyardActions();
                    // Action i matches container component i + 2, after the New Vineyard Map item
                    // and the separator. Its replacement is inserted at the same place.
                    for (int i = 0; i < actionList.size(); i++)
                    {
                      if (actionList.get(i) != null)
                      {
                        if (((Action)actionList.get(i)).getValue(Action.NAME).toString()
                          .equals(amphora.getContainerName()))
                        {
                          amphora.setSelectedItem(mapName);
                          ((Action)actionList.get(i)).putValue(Action.NAME, mapName);
                          amphora.getChooserPane().getVineyardMapGroup().remove(i + 2);
                          amphora.getChooserPane().getVineyardMapGroup().add(((TaskPaneGroupUI)amphora.getChooserPane()
                            .getVineyardMapGroup().getUI()).createAction(new VineyardAction(amphora, mapName)), i + 2);
                          amphora.getPrimaryView().setName(mapName);
                        }
                      }
                    }
                    // Revalidate and repaint so the swapped component is laid out and drawn.
                    amphora.getChooserPane().getVineyardMapGroup().revalidate();
                    amphora.getChooserPane().getVineyardMapGroup().repaint();
                  }
                }
                dialog.dispose();
              }
              else if (evt.getSource() == deleteItem)
              {
                amphora.deleteMap();
              }
              else if (evt.getSource() == addBlocksItem)
              {
                // Add blocks: offers the blocks for the current map in a BlockSelectionPanel and
                // passes the toString of each selected entry to the legend; Cancel, closing the
                // dialog or an empty selection add nothing.
                BlockSelectionPanel blockPicker;
                JOptionPane optionPane = new JOptionPane(blockPicker = new BlockSelectionPanel(amphora.getContainerName()), JOptionPane.PLAIN_MESSAGE,
                  JOptionPane.OK_CANCEL_OPTION);
                JDialog dialog = optionPane.createDialog(MapGraph2.this, "Add Blocks to Map");
                dialog.setVisible(true);
                Integer value = (Integer)optionPane.getValue();
                if (value == null)
                {
                }
                else
                {
                  if (value.intValue() == JOptionPane.OK_OPTION && blockPicker.getSelectedBlocks().length >= 1)
                  {
                    Object[] staleBlocks = blockPicker.getSelectedBlocks();
                    for (int i = 0; i < staleBlocks.length; i++)
                    {
                      amphora.getLegend().addBlock(staleBlocks[i].toString());
                    }
                  }
                }
                dialog.dispose();
              }
              else if (evt.getSource() == zoomInItem)
              {
                // The zoom target depends on getSearchText; any value other than "container" or
                // "vineyard" leaves both zoom and the maps unchanged.
                if (amphora.getSearchText().equals("container"))
                {
                  zoom = zoom + (zoom * .25);
                  amphora.getContainerMap().setScale(zoom);
                }
                else if (amphora.getSearchText().equals("vineyard"))
                {
                  zoom = zoom + (zoom * .25);
                  amphora.getVineyardMap().setScale(zoom);
                }
              }
              else if (evt.getSource() == zoomOutItem)
              {
                if (amphora.getSearchText().equals("container"))
                {
                  // Zooming out removes a quarter of the current value, so repeated steps shrink
                  // it towards zero without reaching it: 1.0 becomes 0.75, then 0.5625.
                  zoom = zoom - (zoom * .25);
                  amphora.getContainerMap().setScale(zoom);
                }
                else if (amphora.getSearchText().equals("vineyard"))
                {
                  zoom = zoom - (zoom * .25);
                  amphora.getVineyardMap().setScale(zoom);
                }
              }
              else if (evt.getSource() == preferencesItem)
              {
                amphora.showPreferences("map", (ChartPanel)null);
              }
              else if (evt.getSource() == newMapItem)
              {
                if (amphora.getSearchText().equals("container"))
                {
                  amphora.newContainerMap();
                }
                else if (amphora.getSearchText().equals("vineyard"))
                {
                  amphora.newVineyardMap();
                }
              }
              else if (evt.getSource() == printItem)
              {
                amphora.printMap();
              }
              else if (evt.getSource() == saveImageItem)
              {
                amphora.saveMapAsImage();
              }
            }
          };
          // The menu and all nine items are built afresh on every trigger, and each item shares
          // the one listener above.
          JPopupMenu menu = new JPopupMenu();
          renameItem = new JMenuItem("Rename Map...", Icons.getInstance().getWrite());
          renameItem.setMnemonic('R');
          newMapItem = new JMenuItem("New Map...", Icons.getInstance().getMapAdd());
          newMapItem.setMnemonic('N');
          addBlocksItem = new JMenuItem("Add Blocks to Map...", Icons.getInstance().getPlus());
          addBlocksItem.setMnemonic('A');
          preferencesItem = new JMenuItem("Map Preferences...", Icons.getInstance().getPrefs());
          preferencesItem.setMnemonic('f');
          deleteItem = new JMenuItem("Delete Map", Icons.getInstance().getDeleteRed());
          deleteItem.setMnemonic('D');
          saveImageItem = new JMenuItem("Save Map as Image...", Icons.getInstance().getImage());
          saveImageItem.setMnemonic('S');
          printItem = new JMenuItem("Print Map...", Icons.getInstance().getPrinter());
          printItem.setMnemonic('P');
          zoomInItem = new JMenuItem("Zoom In", Icons.getInstance().getZoomIn());
          zoomInItem.setMnemonic('I');
          zoomOutItem = new JMenuItem("Zoom Out", Icons.getInstance().getZoomOut());
          zoomOutItem.setMnemonic('O');
          // Underlines the capital O at index 5 of "Zoom Out" rather than the first lower-case o.
          zoomOutItem.setDisplayedMnemonicIndex(5);
          menu.add(newMapItem);
          menu.add(renameItem);
          menu.add(addBlocksItem);
          menu.add(deleteItem);
          menu.addSeparator();
          menu.add(saveImageItem);
          menu.add(printItem);
          menu.addSeparator();
          menu.add(zoomInItem);
          menu.add(zoomOutItem);
          menu.addSeparator();
          menu.add(preferencesItem);
          newMapItem.addActionListener(action);
          renameItem.addActionListener(action);
          deleteItem.addActionListener(action);
          saveImageItem.addActionListener(action);
          zoomInItem.addActionListener(action);
          zoomOutItem.addActionListener(action);
          printItem.addActionListener(action);
          preferencesItem.addActionListener(action);
          addBlocksItem.addActionListener(action);
          menu.show(evt.getComponent(), evt.getX(), evt.getY());
        }
      }

      public final void mousePressed(MouseEvent evt)
      {
        showPopup(evt);
      }

      public final void mouseReleased(MouseEvent evt)
      {
        showPopup(evt);
      }
    });
    setAntiAliased(true);
    // Double buffering is off under the Mac system look and feel; print turns it back on
    // afterwards only when that look and feel is not in use.
    if (amphora.isMacSystemLaf())
    {
      setDoubleBuffered(false);
    }
    // Set Grid
    if (OptionsCache.getOptions().get("mapGrid").toString().equals("true"))
    {
      setGridShown(true);
    }
    else
    {
      setGridShown(false);
    }
    // A grid type other than line, dot or cross leaves JGraph's own grid mode as it was.
    if (OptionsCache.getOptions().get("mapGridType").toString().equals("line"))
    {
      setGridMode(JGraph.LINE_GRID_MODE);
    }
    else if (OptionsCache.getOptions().get("mapGridType").toString().equals("dot"))
    {
      setGridMode(JGraph.DOT_GRID_MODE);
    }
    else if (OptionsCache.getOptions().get("mapGridType").toString().equals("cross"))
    {
      setGridMode(JGraph.CROSS_GRID_MODE);
    }
    // Colours are stored as a decimal integer; new Color(int) takes its low 24 bits as RGB with
    // full opacity, so 16711680 is pure red. An empty string gives white, and a non-numeric one
    // makes parseInt throw.
    String backColourString = OptionsCache.getOptions().get("vineBackColour").toString();
    if (!backColourString.equals(""))
    {
      setBackground(new Color(Integer.parseInt(backColourString)));
    }
    else
    {
      setBackground(new Color(255, 255, 255));
    }
    // The grid colour follows the same rule, defaulting to RGB 49, 106, 196.
    String gridColourString = OptionsCache.getOptions().get("gridColour").toString();
    if (!gridColourString.equals(""))
    {
      setGridColor(new Color(Integer.parseInt(gridColourString)));
    }
    else
    {
      setGridColor(new Color(49, 106, 196));
    }
  }

  /**
   * Snapping and visibility change together, so a hidden grid does not constrain moves.
   */
  public final void setGridShown(boolean gridShown)
  {
    if (gridShown)
    {
      setGridEnabled(true);
      setGridVisible(true);
    }
    else
    {
      setGridEnabled(false);
      setGridVisible(false);
    }
  }

  /**
   * Reads the numbers out of text in the form Color.toString produces, such as
   * java.awt.Color[r=12,g=34,b=56]: red ends one character before the first 'g', green one before
   * the first 'b', and blue at ']'. It therefore needs no 'g' or 'b' before the g= and b= parts;
   * with the example, red is 12, green 34 and blue 56.
   */
  public Color parseColor(String rgbString)
  {
    int redIndex = rgbString.indexOf("r=") + 2;
    int greenIndex = rgbString.indexOf("g=") + 2;
    int blueIndex = rgbString.indexOf("b=") + 2;
    int blueClose = rgbString.indexOf(']');
    int greenClose = rgbString.indexOf('b') - 1;
    int redClose = rgbString.indexOf('g') - 1;
    String red = rgbString.substring(redIndex, redClose);
    String green = rgbString.substring(greenIndex, greenClose);
    String blue = rgbString.substring(blueIndex, blueClose);
    return new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
  }

  /**
   * Prints the whole component on page 0 only, scaled by the smaller of the width and height
   * ratios so it fits without distortion, and centred along the axis that has room to spare.
   */
  public int print(Graphics g, PageFormat pageFormat, int page)
  {
    double oldScale = getScale();
    try
    {
      setDoubleBuffered(false);
      double pw = pageFormat.getImageableWidth();
      double ph = pageFormat.getImageableHeight();
      double xscale = pw / getWidth();
      double yscale = ph / getHeight();
      double scale = Math.min(xscale, yscale);
      double xtrans = 0;
      double ytrans = 0;
      // Example: an 800 by 400 graph on a 400 by 400 imageable area gives xscale 0.5, yscale 1.0
      // and scale 0.5; xscale is not above scale, so ytrans is 0.5 times 0.5 times 400, which is
      // 100, centring the 200-high image vertically.
      if (xscale > scale)
      {
        xtrans = 0.5 * (xscale - scale) * getWidth();
      }
      else
      {
        ytrans = 0.5 * (yscale - scale) * getHeight();
      }
      ((Graphics2D)g).translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
      ((Graphics2D)g).translate(xtrans, ytrans);
      ((Graphics2D)g).scale(scale, scale);
      // Later pages return NO_SUCH_PAGE; the finally block still restores buffering and the scale
      // read at entry.
      if (page >= 1)
      {
        return Printable.NO_SUCH_PAGE;
      }
      paint(g);
    }
    finally
    {
      if (!amphora.isMacSystemLaf())
      {
        setDoubleBuffered(true);
      }
      setScale(oldScale);
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * Builds an HTML tooltip for the cell under the mouse from its VINEYARD_BLOCKS row; a null event
   * or no cell returns null, which shows no tooltip.
   */
  public String getToolTipText(MouseEvent event)
  {
    if (event != null)
    {
      Object cell = getFirstCellForLocation(event.getX(), event.getY());
      if (cell != null)
      {
        String valueStr = convertValueToString(cell);
        // The name is the label text from index 17 up to the first "</center>", with &gt; and &lt;
        // turned back into > and <; a label with no "</center>" or shorter than 17 characters
        // makes substring throw.
        String name = valueStr.substring(17, valueStr.indexOf("</center>"))
          .replaceAll("&gt;", ">").replaceAll("&lt;", "<");
        String variety = "";
        String area = "";
        String clone = "";
        String rootstock = "";
        String yearPlanted = "";
        String vineNumber = "";
        String vineDensity = "";
        String plants = "";
        String soil = "";

        // Quotes in the name are doubled for the literal; if no row matches, every field stays an
        // empty string.
        String query = "SELECT VARIETY,AREA,CLONE,ROOTSTOCK,YEAR_PLANTED," +
          "VINE_NUMBER,VINE_DENSITY,SPACING,SOIL" +
        " FROM VINEYARD_BLOCKS WHERE NAME='" + name.replaceAll(
          "'", "''") + "'";
        ResultSet result = Database.getInstance().executeQuery(query);
        try
        {
          if (result.next())
          {
            variety = result.getString("VARIETY");
            area = result.getString("AREA");
            clone = result.getString("CLONE");
            rootstock = result.getString("ROOTSTOCK");
            yearPlanted = result.getString("YEAR_PLANTED");
            vineNumber = result.getString("VINE_NUMBER");
            vineDensity = result.getString("VINE_DENSITY");
            plants = result.getString("SPACING");
            soil = result.getString("SOIL");
          }
        }
        catch (SQLException e)
        {
          // An SQL error is shown, and the tooltip is still built from whatever fields were read.
          MessageDialogs.showError(amphora, e.getMessage());
        }
        finally
        {
          try
          {
            result.close();
          }
          catch (SQLException e)
          {
            e.printStackTrace();
          }
        }
        StringBuffer buff = new StringBuffer();
        buff.ensureCapacity(300);
        buff.append("<html><center><b>");
        // The name is escaped again for HTML so a > or < in it is shown rather than read as
        // markup.
        buff.append(name.replaceAll(">", "&gt;").replaceAll("<", "&lt;"));
        buff.append("</b></center><hr>&nbsp;Variety:&nbsp;&nbsp;");
        buff.append(variety);
        buff.append("<br>&nbsp;Clone:&nbsp;&nbsp;");
        buff.append(clone);
        buff.append("<br>&nbsp;Rootstock:&nbsp;&nbsp;");
        buff.append(rootstock);
        buff.append("<br>&nbsp;Year Planted:&nbsp;&nbsp;");
        buff.append(yearPlanted);
        buff.append("<br>&nbsp;Area:&nbsp;&nbsp;");
        // Area and the two counts are formatted only when non-null and non-empty, and must then
        // parse as numbers; the other columns are appended as returned.
        buff.append(area == null || area.equals("") ? "" : Formatters.getInstance()
          .getQuantityFormat().format(Double.parseDouble(area)));
        buff.append(" ");
        buff.append(OptionsCache.getOptions().get("areaUnits"));
        buff.append("<br>&nbsp;Vine Number:&nbsp;&nbsp;");
        buff.append(vineNumber == null || vineNumber.equals("") ? "" : Formatters.getInstance()
          .getWholeNumberFormat().format(Double.parseDouble(vineNumber)));
        buff.append("<br>&nbsp;Vine Density:&nbsp;&nbsp;");
        buff.append(vineDensity == null || vineDensity.equals("") ? "" : Formatters.getInstance()
          .getWholeNumberFormat().format(Double.parseDouble(vineDensity)));
        buff.append(" ");
        // The density unit drops the last character of areaUnits, so "hectares" gives
        // "Vines/hectare"; areaUnits must be present and non-empty or substring throws.
        buff.append("Vines/" + OptionsCache.getOptions().get("areaUnits").toString()
          .substring(0, OptionsCache.getOptions().get("areaUnits").toString().length() - 1));
        buff.append("<br>&nbsp;Vine Spacing:&nbsp;&nbsp;");
        buff.append(plants);
        buff.append("<br>&nbsp;Soil Type:&nbsp;&nbsp;");
        buff.append(soil);
        buff.append(" </html>");
        return buff.toString();
      }
    }
    return null;
  }
}
