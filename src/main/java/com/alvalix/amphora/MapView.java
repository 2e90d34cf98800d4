/*
 * Displays one cellar or vineyard map as a JGraph, styled from OptionsCache values read once in
 * the constructor. A right-click on empty space builds a popup menu whose single listener either
 * acts itself or hands off to the main Amphora instance. It renames the map, stores a background
 * image path, adds containers, zooms through the shared scale field, or starts a new map. The
 * current map is identified by amphora.getBatchNumber(), which every TANKS query matches against
 * the ROOM column. print fits the view onto one page, loadBackground reads the stored image path
 * back, and getToolTipText builds an HTML summary of the container under the mouse from three
 * database queries.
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
import java.io.File;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import com.l2fprod.common.swing.plaf.TaskPaneGroupUI;

import org.jfree.chart.ChartPanel;
import org.jgraph.JGraph;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;

//==============================================================================================================================================
/**
 *   This class manages and renders the virtual container cellar map objects allowing to easily see the status of containers while also
 *   displaying how the current cellar is probably laid out.  The class implements a convenient right-click popup menu which allows visitors
 *   to alter their current view or even display a different virtual cellar floor.
 *   
 *   @see Amphora 
 */
//==============================================================================================================================================
class MapView extends JGraph implements Printable
{
   /**
    * The constructor reads this reference when it builds the view, before any menu event, so it
    * must be non-null. The menu actions use it for the current map name, the chooser pane, and the
    * search text that picks between the container map and the vineyard map.
    */
   Amphora amphora;   // Used to invoke public methods in the amphora main class
   /**
    * Zoom in multiplies this by 1.25 and zoom out by 0.75, so the steps compound: from 1, two
    * zoom-ins give 1.5625, and one zoom-in followed by one zoom-out gives 0.9375 rather than 1.
    */
   double scale = 1; // Maintains map view scale
   
   //------ Popup Menu Items ------------------------------
   JMenuItem renameItem;
   /**
    * Each time the popup opens, these fields are assigned new items. The menu listener compares
    * the event source against them by reference, so they must hold the items of the menu currently
    * showing.
    */
   JMenuItem zoomInItem;
   JMenuItem zoomOutItem;
   JMenuItem printItem;
   JMenuItem deleteItem;
   JMenuItem preferencesItem;
   JMenuItem newItem;
   JMenuItem saveImageItem;
   JMenuItem addContainersItem;
   JMenuItem backgroundItem;
   //------------------------------------------------------

   //==========================================================================================================================================
   /**
    *  Constructs the map view.  Also, this constructor sets up the default map view graph options such as colours, grid and background.
    *  
    *  @param model           Map model
    *  @param amphora         Instance of the main Amphora class
    */
   //==========================================================================================================================================
   MapView(GraphModel model,Amphora amphora)
   { 
      // The graph shows the cells of the given model, and the cell view factory installed below
      // decides how each vertex is drawn.
      super(model);

      // This is stored first because later steps of the constructor already read it, such as the
      // look-and-feel check that controls double buffering.
      this.amphora = amphora;
      
      setMinimumMove(10);           // Minimum drag size in pixels to move components

      setMarqueeColor(Color.DARK_GRAY);  // Set selection rubberband color 
      setHighlightColor(Color.DARK_GRAY);
      setHandleColor(Color.BLUE);        // Set anchor widget colour 
      

      //=====================================================================================
      // Create the map popup menu, shown when nothing is selected
      //=====================================================================================
      addMouseListener(new MouseAdapter()
      {
         // Both mousePressed and mouseReleased call this, because isPopupTrigger is true on press
         // on some platforms and on release on others. With one or more cells selected, no popup
         // appears here.
         public final void showPopupMenu(MouseEvent e)
         {
            if (e.isPopupTrigger() && getSelectionCount() == 0)
            {
               // One listener serves every item and branches on which field the source equals.
               // Each branch reads the current map name from amphora when the item is chosen, not
               // when the menu was built.
               ActionListener menuListener = new ActionListener() // Action listener for menu items
               {
                  public final void actionPerformed(ActionEvent e)
                  {
                     if (e.getSource() == renameItem)  // Rename map
                     {
                        // name is empty at this point; it is replaced by whatever the panel
                        // returns once the dialog closes.
                        MapNamePanel name = new MapNamePanel();
                        String map = "";
                       
                        JOptionPane mapPane = new JOptionPane(name,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                        // The dialog is modal, so setVisible(true) blocks until it closes, and the
                        // button value and the panel text can be read straight after.
                        JDialog mapDialog = mapPane.createDialog(MapView.this,"Rename Map");
                                           
                        mapDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        mapDialog.addWindowListener(new FocusOnOpenListener(this,name)); 
                        mapDialog.setVisible(true);
                          
                        Integer result = (Integer)mapPane.getValue();
                        map = name.getValue();
                        
                        // getValue is null when the dialog is closed without pressing a button,
                        // and OK_OPTION only for OK. An empty or null name is ignored as well.
                        if (result != null && map != null && !map.equals("") && result.intValue() == JOptionPane.OK_OPTION)
                        {
                           ResultSet mapResults = null;
                           // This checks whether any TANKS row already uses the new name as its
                           // ROOM. Single quotes are doubled to fit inside the SQL string literal,
                           // so O'Brien becomes O''Brien.
                           String query = "SELECT ROOM FROM TANKS WHERE ROOM='"+map.replaceAll("'","''")+"'";
                           mapResults = Database.getInstance().executeQuery(query);
                           
                           try
                           {
                              // A matching row means the name is taken. The dialog is disposed
                              // here because the return skips the dispose call at the end of the
                              // branch.
                              if (mapResults.next())
                              {
                                 Messages.showInfo(amphora,"Map already exists." + System.getProperty("line.separator") + "Select a different map name.");
                                 mapDialog.dispose();
                                 return;               
                              }
                           }    
                           catch (SQLException exception)
                           {
                              Messages.showError(amphora,exception.getMessage());
                              mapDialog.dispose();
                              return;
                           }
                           finally 
                           {
                              // The finally block closes the result set on all three paths out of
                              // the try, including both early returns.
                              try
                              { 
                                 mapResults.close(); 
                              } 
                              catch (SQLException exception) 
                              { 
                                 exception.printStackTrace(); 
                              } 
                           }
      
                           // This runs only after the name was found to be free. It renames the
                           // map by rewriting ROOM on every TANKS row of the current map, so all
                           // containers placed on it move to the new name together.
                           query = "UPDATE TANKS SET ROOM='"+map.replaceAll("'","''")+"' WHERE ROOM='"+amphora.getBatchNumber().replaceAll("'","''")+"'";
                           Database.getInstance().executeUpdateWithId(query);
                           
                           // One Action per map sits in this list. Null entries are skipped, and
                           // the entry whose NAME equals the current map name is renamed in place.
                           ArrayList actionList = amphora.getChooserPane().getRoomActions();
 
                           for (int i=0;i<actionList.size();i++) // Locate the current map from the map menu list
                           {
                              if (actionList.get(i) != null)
                              {
                                 if (((Action)actionList.get(i)).getValue(Action.NAME).toString().equals(amphora.getBatchNumber()))
                                 {
                                    // The selected map name and the report title of the primary
                                    // view are moved to the new name, and the action's NAME is
                                    // updated to match.
                                    amphora.setSelectedBatchName(map);
                                    ((Action)actionList.get(i)).putValue(Action.NAME,map);   // Rename the map
                                    
                                    // The map menu position is the action's index plus two, so the
                                    // menu holds the new map item and a separator ahead of the actions;
                                    // removing i+2 drops this map's old entry. The replacement is inserted
                                    // at the same position, so a renamed map keeps its place in the menu.
                                    amphora.getChooserPane().getContainerMapGroup().remove(i+2); // Change the map menu item name
                                    // The replacement menu item is made from a new
                                    // ContainerMapAction for the new name and is built by the
                                    // group's TaskPaneGroupUI so it looks like the other items.
                                    amphora.getChooserPane().getContainerMapGroup().add(((TaskPaneGroupUI)amphora.getChooserPane().getContainerMapGroup().getUI()).createAction(new ContainerMapAction(amphora,map)),i+2);
                                    amphora.getPrimaryView().setReportTitle(map);
                                 }
                              }
                           }
                           
                           // After an item is removed and added, the group must be laid out and
                           // drawn again for the new label to show.
                           amphora.getChooserPane().getContainerMapGroup().revalidate();   // Refresh the map menu 
                           amphora.getChooserPane().getContainerMapGroup().repaint();
                        }
                        
                        // The dialog is disposed on every path that reaches this line, including
                        // Cancel and empty input.
                        mapDialog.dispose();
                     }
                     else if (e.getSource() == deleteItem)  // Delete Map
                     {
                        // Asking for confirmation and removing the map are left to Amphora.
                        amphora.deleteMap();
                     }
                     else if (e.getSource() == backgroundItem)  // Set Background Image
                     {  
                        // Directories can be selected as well as files, and the filter and preview
                        // accessory limit and show the image choices.
                        JFileChooser fc = new JFileChooser();
                        
                        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                        fc.setDialogTitle("Set Map Background Image");
                        fc.setFileFilter(new ImageFileFilter());
                        fc.setAccessory(new ImagePreview(fc));
                        int selection = fc.showDialog(amphora,"Open");
                        if (selection == JFileChooser.APPROVE_OPTION)
                        {
                           File imageFile = fc.getSelectedFile();
                           // The full path of the chosen file is stored as BACKGROUND on every
                           // TANKS row of the current map. loadBackground later reads it back from
                           // one of those rows.
                           String query = "UPDATE TANKS SET BACKGROUND='"+imageFile.toString().replaceAll("'","''")+"' WHERE ROOM='" + amphora.getBatchNumber().replaceAll("'","''") + "'";
                           Database.getInstance().executeUpdateWithId(query);
                           // The image is reloaded on the map that amphora returns as the
                           // container map, which then lays itself out again.
                           amphora.getContainerMap().loadBackground();
                           amphora.getContainerMap().revalidate();
                        }
                     }
                     else if (e.getSource() == addContainersItem)  // Add containers to map
                     {
                        // The picker is built for the current map name.
                        ContainerPicker picker = new ContainerPicker(amphora.getBatchNumber());
                        
                        // Create a new input dialog for selecting containers from the available container list
                        JOptionPane optionPane = new JOptionPane(picker,JOptionPane.PLAIN_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
                        
                        JDialog dialog = optionPane.createDialog(MapView.this,"Add Containers to Map");
                        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        dialog.setVisible(true);
                        
                        // The value is null if the dialog was closed without a button, and nothing
                        // is added in that case.
                        Integer accept = (Integer)optionPane.getValue();
           
                        // Add the selected containers to the map display
                        if (accept != null)
                        {
                           if (accept.intValue() == JOptionPane.OK_OPTION)
                           {
                              // Nothing happens when the picker returns an empty array.
                              if (picker.getSelectedContainers().length >= 1)
                              { 
                                 Object list[] = picker.getSelectedContainers();
                               
                                 for (int i=0;i<list.length;i++)
                                 {
                                    // Each selected entry is passed by its string form to the
                                    // chart canvas, which places the container.
                                    amphora.getChartCanvas().addTank(list[i].toString());
                                 }

                              }
                           }
                        }
                        
                        dialog.dispose();
                     }
                     else if (e.getSource() == zoomInItem)  // Zoom In
                     {
                        // The search text picks which map is scaled: "container" or "vineyard".
                        // For any other value, neither the scale field nor a map changes. Starting
                        // from 1, zooming in gives 1.25, then 1.5625.
                        if (amphora.getSearchText().equals("container"))
                        {
                           // The scale field of this view is updated, but the new value is applied
                           // to whichever map amphora returns.
                           scale = scale + (scale * 0.25);
                           amphora.getContainerMap().setScale(scale);
                        }
                        else if (amphora.getSearchText().equals("vineyard"))
                        {
                           scale = scale + (scale * 0.25);
                           amphora.getVineyardMap().setScale(scale);
                        }
                     }
                     else if (e.getSource() == zoomOutItem)  // Zoom Out
                     {
                        if (amphora.getSearchText().equals("container"))
                        {
                           // Zooming out multiplies by 0.75: from 1 it gives 0.75, then 0.5625.
                           // The scale shrinks by the same ratio each step and stays above zero.
                           scale = scale - (scale * 0.25);
                           amphora.getContainerMap().setScale(scale);
                        }
                        else if (amphora.getSearchText().equals("vineyard"))
                        {
                           scale = scale - (scale * 0.25);
                           amphora.getVineyardMap().setScale(scale);
                        }
                     }
                     else if (e.getSource() == preferencesItem) // Show preferences
                     {
                        // A null ChartPanel is passed, cast to ChartPanel, together with the "map"
                        // key.
                        amphora.showPreferences("map",(ChartPanel)null);
                     }
                     else if (e.getSource() == newItem) // New map
                     {
                        // A new map of the kind named by the search text is created. Any other
                        // search text does nothing.
                        if (amphora.getSearchText().equals("container"))
                        {
                           amphora.newContainerMap();
                        }
                        else if (amphora.getSearchText().equals("vineyard"))
                        {
                           amphora.newVineyardMap();
                        }
                     }
                     else if (e.getSource() == printItem) // Print map
                     {
                        // Printing and saving as an image are both handed to Amphora.
                        amphora.printMap();
                     }
                     else if (e.getSource() == saveImageItem) // Save map as image
                     {
                        amphora.saveMapAsImage();
                     }
                  }        
               };
               
               // A new menu and new items are built on every popup trigger, so no menu state
               // carries over from one click to the next.
               final JPopupMenu menu = new JPopupMenu();
            
               // The Icons singleton supplies each item's icon.
               renameItem = new JMenuItem("Rename Map...",Icons.getInstance().getMapEdit());
               newItem = new JMenuItem("New Map...",Icons.getInstance().getMapAdd());
               addContainersItem = new JMenuItem("Add Containers to Map...",Icons.getInstance().getMapCursor());
               preferencesItem = new JMenuItem("Map Preferences...",Icons.getInstance().getPrefs());
               deleteItem = new JMenuItem("Delete Map...",Icons.getInstance().getMapDelete());
               saveImageItem = new JMenuItem("Save Map as Image...",Icons.getInstance().getImage());
               printItem = new JMenuItem("Print Map...",Icons.getInstance().getPrinter());
               zoomInItem = new JMenuItem("Zoom In",Icons.getInstance().getZoomIn());
               zoomOutItem = new JMenuItem("Zoom Out",Icons.getInstance().getZoomOut());
               backgroundItem = new JMenuItem("Add Background Image...",Icons.getInstance().getImageAlt());
            
               //-------------------------------------------------------------------------------------------------------------
               //------ Add Menu Items to Popup Menu ----------
               //-------------------------------------------------------------------------------------------------------------
               menu.add(newItem);
               // The add order sets the menu order: map editing items, then output, then zoom,
               // then preferences, with separators between the groups.
               menu.add(renameItem);
               menu.add(deleteItem);
               menu.add(addContainersItem);
               menu.add(backgroundItem);
               menu.addSeparator();
               menu.add(saveImageItem);
               menu.add(printItem);
               menu.addSeparator();
               menu.add(zoomInItem);
               menu.add(zoomOutItem);
               menu.addSeparator();
               menu.add(preferencesItem);
               //-------------------------------------------------------------------------------------------------------------
            
                  //------ Add Action Listeners ----------------------
                  newItem.addActionListener(menuListener);
                  // Every item shares the one listener, so a new item also needs its own branch in
                  // actionPerformed.
                  renameItem.addActionListener(menuListener);
                  deleteItem.addActionListener(menuListener);
                  saveImageItem.addActionListener(menuListener);
                  zoomInItem.addActionListener(menuListener);
                  zoomOutItem.addActionListener(menuListener);
                  printItem.addActionListener(menuListener);
                  preferencesItem.addActionListener(menuListener);
                  addContainersItem.addActionListener(menuListener);
                  backgroundItem.addActionListener(menuListener);
                  //--------------------------------------------------
            
               //------Show Popup Menu-------------------------            
               menu.show(e.getComponent(),e.getX(),e.getY());
               //----------------------------------------------
            }
         }
         
         // The press is forwarded so platforms that trigger popups on press get the menu.
         public final void mousePressed(MouseEvent e)
         {
            showPopupMenu(e);
         }
      
         // The release is forwarded for platforms that trigger popups on release.
         public final void mouseReleased(MouseEvent e)
         {
            showPopupMenu(e);
         }
      });
      //=================================================================

      setAntiAliased(true);
      
      // Double buffering is turned off under the Mac system look and feel. print turns it back on
      // afterwards only when that look and feel is not in use, so this setting holds.
      if (amphora.isMacSystemLaf())
         setDoubleBuffered(false);
      
      // Use custom vertex views for container and vineyard cells
      getGraphLayoutCache().setFactory(new DefaultCellViewFactory()
      {
         // Container cells are drawn as CircleVertexView, MapCell cells as VineyardVertexView, and
         // all other cells use the default vertex view.
         protected VertexView createVertexView(Object v) 
         {
            if (v instanceof ContainerCell)
            {
               return new CircleVertexView(v);
            }
            else if (v instanceof MapCell)
            {
               return new VineyardVertexView(v);
            }
            else 
               return super.createVertexView(v);
         }
         
      });
        
      // The option is compared as the string "true". Any other value turns the grid off.
      if (OptionsCache.getOptions().get("mapGrid").toString().equals("true"))
      {
         setGridOn(true);
      }
      else
      {
         setGridOn(false);
      }  
    
      // A grid type other than line, dot or cross leaves JGraph's current grid mode in place.
      if (OptionsCache.getOptions().get("mapGridType").toString().equals("line"))
         setGridMode(JGraph.LINE_GRID_MODE);
      else if (OptionsCache.getOptions().get("mapGridType").toString().equals("dot"))
         setGridMode(JGraph.DOT_GRID_MODE);
      else if (OptionsCache.getOptions().get("mapGridType").toString().equals("cross"))
         setGridMode(JGraph.CROSS_GRID_MODE);
           
  
      // The colour option holds an integer in text form, passed to Color(int) as packed RGB, so
      // "16711680" (0xFF0000) gives red. An empty string falls back to white.
      String colour = OptionsCache.getOptions().get("containerBackColour").toString();
      
      if (!colour.equals(""))
         setBackground(new Color(Integer.parseInt(colour)));
      else
         setBackground(new Color(255,255,255));
      
      // The grid colour uses the same packed-RGB format, with a blue fallback of 49,106,196 when
      // the option is empty.
      colour = OptionsCache.getOptions().get("gridColour").toString();
      
      if (!colour.equals(""))
         setGridColor(new Color(Integer.parseInt(colour)));
      else
         setGridColor(new Color(49,106,196));
      
   }
   
   //=========================================================================================================================================
   /**
    *   Prints the awt based virtual cellar map.
    *   <p>
    *   Note: This method only supports printing one page.
    *
    *   @param g      Graphics context
    *   @param pf     Page format
    *   @param pi     Page index
    *   @return       PAGE_EXISTS for the first page, NO_SUCH_PAGE otherwise
    */
   //=========================================================================================================================================
   public int print(Graphics g,PageFormat pf,int pi)
   {
      // The view scale is saved here and restored in the finally block, whether the method returns
      // early or an exception is thrown.
      double oldScale = getScale();   // Save the current scale
      
      try
      {
         // Double buffering is turned off while painting into the printer graphics.
         setDoubleBuffered(false);
         
         // The view is scaled to fit the imageable area. For an imageable area of 468 by 648 and a
         // component of 936 by 648, scaleX is 0.5, scaleY is 1.0, and the scale is 0.5.
         double w = pf.getImageableWidth();
         double h = pf.getImageableHeight();
         
         double scaleX = w/getWidth();
         double scaleY = h/getHeight();
         double scale = Math.min(scaleX,scaleY);
         double tx = 0;
         double ty = 0;
         
         // The spare room on the looser axis is split in half to centre the image. In the example
         // above, scaleX is not greater than scale, so ty = 0.5 × (1.0 − 0.5) × 648 = 162.
         if (scaleX > scale)
            tx = .5 * (scaleX - scale) * getWidth();
         else
            ty = .5 * (scaleY - scale) * getHeight();
         
         ((Graphics2D)g).translate((int)pf.getImageableX(),(int)pf.getImageableY());
         ((Graphics2D)g).translate(tx,ty);
         ((Graphics2D)g).scale(scale,scale);

         // Any page index of 1 or more reports no page, while the finally block still restores
         // buffering and scale.
         if (pi >=1)
            return Printable.NO_SUCH_PAGE;
       
         // The component paints itself through the translated and scaled graphics.
         paint(g);
      }
      finally
      {
         // Double buffering is turned back on only for non-Mac look and feels, matching the
         // constructor.
         if (!amphora.isMacSystemLaf())
            setDoubleBuffered(true);
          
         setScale(oldScale);  // Restore old map view scale
      }
      
      return Printable.PAGE_EXISTS;
   }
   
   //==========================================================================================================================================
   /**
    *  Can be used to toggle on and off the map grid.
    *
    *  @param on     Boolean value used to denote if the map grid should be displayed or not.  So, true = on and false = off.
    */
   //==========================================================================================================================================
   public final void setGridOn(boolean on)
   {
      // Grid snapping and grid drawing are switched on or off together, so the grid cannot be
      // shown without also being active.
      if (on)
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

   //=========================================================================================================================================
   /**
    *   Loads a previously specified background image in the map display (if one exists).
    */
   //=========================================================================================================================================
   public final void loadBackground()
   {
      ResultSet results = null;
      String query = "";
      String file = "";
       
      // Only one row is read. The background menu action writes the same path to every row of the
      // map, so any row carries it.
      query = "SELECT BACKGROUND FROM TANKS WHERE ROOM='" + amphora.getBatchNumber().replaceAll("'","''") + "' LIMIT 1";
      results = Database.getInstance().executeQuery(query);
        
      try
      {
         // When the map has no TANKS rows, file stays empty and the background is cleared below.
         if (results.next())
         {
            file = results.getString(1);
         }
      }
      catch (SQLException e)
      {
         Messages.showError(amphora,e.getMessage());
      }
      finally 
      {
         try
         { 
            results.close(); 
         } 
         catch (SQLException e) 
         { 
            e.printStackTrace(); 
         } 
      }
        
      // An empty path removes any background image. Otherwise an ImageIcon is loaded from the
      // stored path.
      if (!file.equals(""))
         setBackgroundImage(new ImageIcon(file));
      else
         setBackgroundImage(null);
   }
   
   //=========================================================================================================================================
   /**
    *   Used to generate map tooltips.
    *   
    *   @param e      Mouse event used to generate the map tooltip
    *   @return       A tooltip string in HTML format
    */
   //=========================================================================================================================================
   public String getToolTipText(MouseEvent e)
   {
      // A null event yields a null tooltip.
      if (e != null)
      {
         // The topmost cell under the mouse is used. Empty space yields null, so no tooltip
         // appears.
         Object cell = getFirstCellForLocation(e.getX(),e.getY());
         
         if (cell != null)
         {           
            ResultSet results = null;
            String batchId = "";
            String otherId = "";
            String variety = "";
            Date dateAcquired = null;
            Date manufactureDate = null;
            String quantity = "";
            String capacity = "";
            String cost = "";
            String ullage = "";
            String status = "";
            String type = "";
            String forest = "";
            String cooper = "";
            String toast = "";
            String group = "";
            String location = "";
            String query = "";
             
            String value = convertValueToString(cell);
            // The container name is cut out of the cell's display string at fixed offsets. It
            // starts at index 17 and ends 13 characters before the first "<en>". Any change to how
            // container cells format their value must keep these offsets in step. Otherwise the
            // lookups below use the wrong name, or substring throws when "<en>" is absent. Only
            // &gt; and &lt; are turned back into > and < before the name goes into the queries.
            String container = value.substring(17,(value.indexOf("<en>")-13)).replaceAll("&gt;",">").replaceAll("&lt;","<");
       
            // The first query also joins BATCH on the batch id, because the variety and other id
            // come from there.
            query = "SELECT CONTAINER_STATUS.BATCH_ID,OTHER_ID,VARIETY,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,CONTAINERS.COST,TYPE,FOREST,COOPER,"+
                    "TOAST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME " + 
                    "INNER JOIN BATCH ON CONTAINER_STATUS.BATCH_ID=BATCH.BATCH_ID WHERE CONTAINERS.NAME='"+container.replaceAll("'","''")+"'";

            results = Database.getInstance().executeQuery(query); 
         
            try
            {
               if (results.next())
               {
                  batchId = results.getString("BATCH_ID");
                  otherId = results.getString("OTHER_ID");
                  type = results.getString("TYPE");
                  forest = results.getString("FOREST");
                  cooper = results.getString("COOPER");
                  toast = results.getString("TOAST");
                  group = results.getString("GROUPS");
                  dateAcquired = results.getDate("DATE");
                  manufactureDate = results.getDate("MANUFACTURE_DATE");
                  location = results.getString("LOCATION");
                  variety = results.getString("VARIETY");
                  quantity = results.getString("QUANTITY");
                  capacity = results.getString("CAPACITY");
                  cost = results.getString("COST");
                  status = results.getString("PROCESS");
               
                  // Ullage is the space left: capacity 225 with quantity 200 gives "25.0".
                  // Overfilling, such as quantity 230, gives "-5.0", which starts with "-" and
                  // becomes "0".
                  ullage = Double.toString(Double.parseDouble(capacity)-Double.parseDouble(quantity));
                  
                  if (ullage.startsWith("-"))
                     ullage = "0";
               }
               else
               {
                  // When no BATCH row joins, this query drops that join, so variety and other id
                  // keep their empty defaults.
                  query = "SELECT CONTAINER_STATUS.BATCH_ID,QUANTITY,DATE,MANUFACTURE_DATE,CAPACITY,COST,TYPE,FOREST,COOPER,"+
                          "TOAST,CONTAINERS.GROUPS,CONTAINERS.LOCATION,PROCESS FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINER_STATUS.NAME=CONTAINERS.NAME " + 
                          "WHERE CONTAINERS.NAME='"+container.replaceAll("'","''")+"'";
               
                  results.close();  // Close the first result set before replacing it
                  results = Database.getInstance().executeQuery(query);
               
                  if (results.next())
                  {
                     batchId = results.getString("BATCH_ID");
                     type = results.getString("TYPE");
                     dateAcquired = results.getDate("DATE");
                     manufactureDate = results.getDate("MANUFACTURE_DATE");
                     forest = results.getString("FOREST");
                     cooper = results.getString("COOPER");
                     toast = results.getString("TOAST");
                     group = results.getString("GROUPS");
                     location = results.getString("LOCATION");
                     quantity = results.getString("QUANTITY");
                     capacity = results.getString("CAPACITY");
                     cost = results.getString("COST");
                     status = results.getString("PROCESS");
               
                     ullage = Double.toString(Double.parseDouble(capacity)-Double.parseDouble(quantity));
                  
                     if (ullage.startsWith("-"))
                        ullage = "0";
                  }
               }
            }
            catch (SQLException exception)
            {
               Messages.showError(amphora,exception.getMessage());
            }
            finally 
            {
               try
               { 
                  // This closes whichever result set results points to at this time: the first, or
                  // the fallback that replaced it.
                  results.close(); 
               } 
               catch (SQLException exception) 
               { 
                  exception.printStackTrace(); 
               } 
            }
       
            String measureDate = "";
            String sugar = "";
            String ta = "";
            String ph = "";
            String freeSO2 = "";
            String temp = "";
            String alcohol = "";
            boolean measurements = true;
                
            // The innermost subquery finds the latest DATE for this batch and container, and the
            // middle one the latest TIME on that date. The outer query returns one row with that
            // time, newest first.
            query = "SELECT DATE,SUGAR,TA,TEMP,FREE_SO2,PH,ALCOHOL FROM MEASUREMENTS WHERE BATCH_ID='"+batchId.replaceAll("'","''")+"' "+ 
                    "AND  CONTAINER='" + container.replaceAll("'","''") + "' "+
                    " AND TIME=(SELECT MAX(TIME) FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'","''") + "' AND CONTAINER='" +container.replaceAll("'","''") + "'" +
                    " AND DATE=(SELECT MAX(DATE) FROM MEASUREMENTS WHERE BATCH_ID='" + batchId.replaceAll("'","''") + "' AND CONTAINER='" +container.replaceAll("'","''") + "' ))" + 
                    " ORDER BY DATE DESC,TIME DESC LIMIT 1"; 
         
            results = Database.getInstance().executeQuery(query);
         
            try
            {
               // When no measurement row exists, measurements is set false and the measurement
               // section is left out of the tooltip.
               if (results.next())
               {
                  measureDate = Formatters.getInstance().getCustomDateFormat().format(results.getDate("DATE"));
                  // Each reading is parsed as a double and formatted with the shared quantity
                  // format.
                  sugar = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("SUGAR")));
                  ta = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("TA")));
                  ph = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("PH")));
                  freeSO2 = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("FREE_SO2")));
                  temp = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("TEMP")));
                  alcohol = Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(results.getString("ALCOHOL")));  
               }
               else
                  measurements = false;
            }
            catch (SQLException exception)
            {
               Messages.showError(amphora,exception.getMessage());
            }
            finally 
            {
               try
               { 
                  results.close(); 
               } 
               catch (SQLException exception) 
               { 
                  exception.printStackTrace(); 
               } 
            }
             
            // Calculate the container's age
            Calendar date = Calendar.getInstance();           
            // Without a manufacture date, containerDate stays at the current time and the age
            // works out to 0.
            Calendar containerDate = Calendar.getInstance();
            if (manufactureDate != null)
               containerDate.setTime(manufactureDate);
               
            // The age is first the difference of the calendar years. The anniversary in the
            // current year is then tested: for a container made in September and viewed in May
            // five years on, 5 drops to 4.
            int age = (date.get(Calendar.YEAR) - containerDate.get(Calendar.YEAR));
               
            containerDate.add(Calendar.YEAR,age);
               
            if (date.before(containerDate)) 
                  age--;

            // A manufacture date in the future would give a negative age, so it is clamped to 0.
            if (age < 0)
               age = 0;

            String units = "";
         
            // Specific Gravity and Brix get short labels. Any other sugar unit is shown as stored.
            if (OptionsCache.getOptions().get("sugarUnits").equals("Specific Gravity"))
               units = "S.G.";
            else if (OptionsCache.getOptions().get("sugarUnits").equals("Brix"))
               units = "B" + '\u00b0';
            else
               units = OptionsCache.getOptions().get("sugarUnits").toString();
         
            StringBuffer tip = new StringBuffer();
         
            // The buffer starts at 600 characters so appending the tooltip rarely needs to grow
            // it.
            tip.ensureCapacity(600);  // Set the initial capacity of the string buffer 
         
            // The container name is escaped back to &gt; and &lt; so it displays as text inside
            // the HTML.
            tip.append("<html><center><b>"+container.replaceAll(">","&gt;").replaceAll("<","&lt;")+"</b></center>");
            tip.append("<hr>&nbsp;Batch ID:&nbsp;&nbsp;"+batchId);
            tip.append("<br>&nbsp;Other ID:&nbsp;&nbsp;"+otherId);
            tip.append("<br>&nbsp;Status:&nbsp;&nbsp;"+status);
            tip.append("<br>&nbsp;Variety:&nbsp;&nbsp;"+variety);
            // Quantity, capacity and ullage share the abbreviated batch size unit from the
            // options.
            tip.append("<br>&nbsp;Quantity:&nbsp;&nbsp;"+Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(quantity))+" "+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
            tip.append("<br>&nbsp;Capacity:&nbsp;&nbsp;"+Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(capacity))+" "+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
            tip.append("<br>&nbsp;Ullage:&nbsp;&nbsp;"+Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(ullage))+" "+OptionsCache.getInstance().abbreviateUnit(OptionsCache.getOptions().get("batchSizeUnits").toString()));
                                    
            // The section header shows the date of the reading that was selected.
            if (measurements)  // If wine measurements exist then display them
            {
               tip.append("<hr><center>");
               tip.append("<b>Last Measurement  (" + measureDate + ")</b>");
               tip.append("</center>");
               tip.append("&nbsp;Sugar:&nbsp;&nbsp;"+sugar+" "+units);
               tip.append("<br>&nbsp;TA:&nbsp;&nbsp;"+ta + " " + OptionsCache.getOptions().get("taUnits"));
               tip.append("<br>&nbsp;pH:&nbsp;&nbsp;"+ph);
               tip.append("<br>&nbsp;SO2:&nbsp;&nbsp;"+freeSO2 + " " + OptionsCache.getOptions().get("sulphUnits"));
               tip.append("<br>&nbsp;Temp.:&nbsp;&nbsp;"+temp + " " + OptionsCache.getOptions().get("tempUnits"));
               tip.append("<br>&nbsp;Alcohol:&nbsp;&nbsp;"+alcohol + " " + "%" + " ");
            }
           
            // The acquired date is formatted as returned. A null manufacture date is shown as an
            // empty value.
            tip.append("<hr>&nbsp;Date Acquired:&nbsp;&nbsp;"+Formatters.getInstance().getCustomDateFormat().format(dateAcquired));
            tip.append("<br>&nbsp;Manufacture Date:&nbsp;&nbsp;"+(manufactureDate == null ? "" : Formatters.getInstance().getCustomDateFormat().format(manufactureDate)));
            tip.append("<br>&nbsp;Age:&nbsp;&nbsp;" + age + " ");
                  
            // An age of exactly 1 gets the singular "Year". Every other age, 0 included, gets
            // "Years".
            if (age == 1)
               tip.append("Year");
            else 
               tip.append("Years");

            // ----- Barrel Details ----
            tip.append("<hr>&nbsp;Type:&nbsp;&nbsp;"+type);
            // Forest, cooper and toast are appended as returned from the query.
            tip.append("<br>&nbsp;Forest:&nbsp;&nbsp;"+forest);
            tip.append("<br>&nbsp;Cooper:&nbsp;&nbsp;"+cooper);
            tip.append("<br>&nbsp;Toast:&nbsp;&nbsp;"+toast);
         
            // The currency symbol from the options is placed before the formatted cost.
            tip.append("<br>&nbsp;Cost:&nbsp;&nbsp;"+OptionsCache.getOptions().get("currency")+Formatters.getInstance().getQuantityFormat().format(Double.parseDouble(cost)));

            tip.append("<hr>&nbsp;Location:&nbsp;&nbsp;"+location);
            // The group line is last and closes the html element.
            tip.append("<br>&nbsp;Group:&nbsp;&nbsp;"+group+" </html>");
                             
            // Swing renders the returned string as HTML because it begins with <html>.
            return tip.toString();      
         }
         else
            return null; 
      }
      else
         return null;
   }
   
}
//==============================================================================================================================================
