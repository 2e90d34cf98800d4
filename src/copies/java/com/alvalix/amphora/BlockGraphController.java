/*
 * Draws a vineyard's blocks as labelled rectangles on a JGraph canvas and keeps their layout in
 * the BLOCKS table. loadVineyard rebuilds the model from a join of VINEYARD_BLOCKS and BLOCKS and
 * calls addCell once per row. It must run before addCell, addBlock's insert, storeAttributes or
 * the lock methods, because it creates the cell list and attribute map they fill. The listeners
 * tie the canvas to the main window: a double click opens the block's record, a popup trigger
 * shows the table helper's menu, and key code 127 deletes, saves and reloads. Name readers strip
 * the fixed HTML label markup by offset.
 */
package com.alvalix.amphora;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ToolTipManager;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

public class BlockGraphController
{
    private Amphora app;
    /**
     * Last cell built by addCell; addBlock reads it right after calling addCell so that it can
     * insert just that cell.
     */
    private DefaultGraphCell currentCell;
    /**
     * Cells created since the last loadVineyard; replaced on each reload and trimmed by
     * deleteSelected.
     */
    private ArrayList cells;
    private GraphModel graphModel;
    private MapGraph2 graph;
    /**
     * Attribute map of currentCell, set together with it in addCell.
     */
    private AttributeMap cellAttributes;
    /**
     * Cell-to-attributes map handed to the model's insert and edit calls; a new Hashtable is made
     * on each loadVineyard, so it stays null until the first load.
     */
    private Map cellAttributeMap;
    private Color blockColour;
    /**
     * Despite its name, holds the name of the block selected at the last mouse press or release,
     * or "" when none; loadLatestSample charts that block.
     */
    private String vineyardName="";

    BlockGraphController(Amphora amphora, MapGraph2 graph2, DefaultGraphModel defaultGraphModel)
    {

        this.app=amphora;
        this.graph=graph2;
        this.graphModel=defaultGraphModel;

        MouseAdapter mouseAdapter = new MouseAdapter()
        {
            public final void mouseClicked(MouseEvent e)
            {
                // Acts only on a double click with exactly one cell selected: the block view is
                // loaded and the first row whose first column equals the block name is opened for
                // editing. If no row matches, nothing is edited.
                if (e.getClickCount()==2 && graph.getSelectionCount()==1)
                {
                    JTable tb=app.getMainTable();
                    tb.getTableHeader().setVisible(true);
                    app.loadView(Messages.getString("ChooserPane.114"));
                    app.showPanel(4);
                    app.getMainSplitPane().setDividerLocation(.25);
                    String blockName=getSelectedBlockName();
                    for (int i=0;i<tb.getRowCount(); i++)
                    {
                        if (tb.getValueAt(i, 0).toString().equals(blockName))
                        {
                            tb.setRowSelectionInterval(i,i);
                            app.setMode("edit");
                            app.editRecord(Messages.getString("ChooserPane.114"), tb.getSelectedRow());
                            break;
                        }
                    }
                }
            }

            // Runs on both press and release because Swing platforms differ in which of the two
            // reports isPopupTrigger. The block name is captured on every call, but the menu
            // appears only when something is selected.
            public final void handleSelection(MouseEvent param)
            {
                vineyardName=getSelectedBlockName();
                if (param.isPopupTrigger() && !graph.isSelectionEmpty() )
                {
                    app.getTableHelper().getPopupMenu().show(param.getComponent(), param.getX(), param.getY());
                }

            }
            public final void mousePressed(MouseEvent param)
            {
                handleSelection(param);
            }

            public final void mouseReleased(MouseEvent param)
            {
                handleSelection(param);
            }


        };

        KeyAdapter keyListener = new KeyAdapter()
        {
            public final void keyPressed(KeyEvent param)
            {
                // Key code 127 removes the selected blocks from model and table, writes the
                // positions of the blocks left, then rebuilds the map from the database.
                if(param.getKeyCode()==127)
                {
                    deleteSelected();
                    saveBlockPositions();
                    loadVineyard(app.getMeasurementContainer());
                }
            }
        };

        this.graph.addMouseListener(mouseAdapter);
        this.graph.addKeyListener(keyListener);
        // The canvas must be registered with the shared tooltip manager for it to show tooltips at
        // all.
        ToolTipManager.sharedInstance().registerComponent(graph2);

        // An empty blockColour option falls back to a fixed default colour; any other value must
        // be in the form parseColour reads.
        String colour = OptionsCache.getOptions().get("blockColour").toString();
        if (!colour.equals(""))
        {
            blockColour=parseColour(colour);
        }
        else
        {
            blockColour=new Color(0,102,51);
        }

    }

    /**
     * Reads the form shown below, where each number runs from just after its key to just before
     * the next key letter. So "[r=205,g=202,b=228]" gives 205 up to the comma before 'g', 202 up
     * to the comma before 'b', and 228 up to ']'. Bounds come from the first 'g' and 'b' in the
     * string, and text in another form throws from substring or parseInt.
     */
    public Color parseColour(String signature)
    {
        //[r=205,g=202,b=228]
        int r=Integer.parseInt(signature.substring(signature.indexOf("r=")+2,signature.indexOf('g')-1));
        int g=Integer.parseInt(signature.substring(signature.indexOf("g=")+2,signature.indexOf('b')-1));
        int b=Integer.parseInt(signature.substring(signature.indexOf("b=")+2,signature.indexOf(']')));
        return new Color(r,g,b);
    }

    public final void loadVineyard(String vineyard)
    {

        // The colour is reread on every load, so a changed option applies at the next reload;
        // addCell paints each new cell with this field.
        String colour = OptionsCache.getOptions().get("blockColour").toString();
        if (!colour.equals(""))
        {
            blockColour=parseColour(colour);
        }
        else
        {
            blockColour=new Color(0,102,51);
        }

        // Clears the selection and installs a fresh empty model, so the canvas shows only the
        // blocks loaded below.
        graph.clearSelection();
        graphModel = new DefaultGraphModel();
        graph.setModel(graphModel);
        cells = new ArrayList();
        cellAttributeMap = new Hashtable();
        String query = "";
        String status = "";
        int w = 0;
        int h = 0;
        int x = 0;
        int y = 0;
        // The inner join keeps only blocks present in both tables; quotes in the vineyard name are
        // doubled for the SQL literal, so a'b becomes a''b.
        query="SELECT X,Y,W,H,LOCKED,VINEYARD_BLOCKS.NAME FROM VINEYARD_BLOCKS INNER JOIN BLOCKS ON " +
                "VINEYARD_BLOCKS.NAME=BLOCKS.NAME WHERE BLOCKS.VINEYARD='" + vineyard.replaceAll("'","''") + "'";
        ResultSet resultSet= Database.getInstance().executeQuery(query);
        try
        {
            while(resultSet.next())
            {
                String name=resultSet.getString(6);
                status="";
                x=resultSet.getInt(1);
                y=resultSet.getInt(2);
                w=resultSet.getInt(3);
                h=resultSet.getInt(4);
                addCell(name,resultSet.getString(5),x,y,w,h);
            }
            // All cells go into the model in one insert with their attribute maps; after an SQL
            // error none are inserted, though cells already built stay in the list.
            Object[] objects = cells.toArray();
            graphModel.insert(objects, cellAttributeMap, null, null, null);
        }
        catch(SQLException sqlException)
        {
            MessageDialogs.showError(app,sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch(SQLException sqlexception3)
            {
                sqlexception3.printStackTrace();
            }
        }

        // The map is flagged as loaded and the attributes are pushed back into the model even when
        // the query failed.
        app.getTableHelper().setMapLoaded(true);
        graph.clearSelection();
        storeAttributes();
    }

    public final void addCell(String name,String locked, int x, int y, int w, int h)
    {
        // Angle brackets are escaped so a name cannot break the HTML label; getSelectedBlockName
        // and saveBlockPositions reverse this. The label prefix is exactly 17 characters long, and
        // the name readers rely on that.
        name=name.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
        currentCell = new DefaultGraphCell((new StringBuffer()).append("<html><b><center>").append(name).append("</center></b></html>").toString());
        cellAttributes = new AttributeMap();
        // The AttributeMap object is stored before it is filled, so the settings made below still
        // reach the stored map.
        cellAttributeMap.put(currentCell, cellAttributes);
        GraphConstants.setBounds(cellAttributes, new Rectangle2D.Double(x, y, w, h));
        GraphConstants.setEditable(cellAttributes, false);
        GraphConstants.setOpaque(cellAttributes, true);
        GraphConstants.setBorder(cellAttributes, BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        GraphConstants.setVerticalAlignment(cellAttributes,JLabel.TOP);
        GraphConstants.setGradientColor(cellAttributes,blockColour);
        // The text colour option is read again for each cell; an empty value means black.
        String textColour=OptionsCache.getOptions().get("vineyardTextColour").toString();
        if (!textColour.equals(""))
        {
            GraphConstants.setForeground(cellAttributes,parseColour(textColour));
        }
        else
        {

            GraphConstants.setForeground(cellAttributes, Color.BLACK);
        }

        // Only "Y" locks the cell against moving and resizing; any other value leaves the
        // defaults.
        if (locked.equals("Y"))
        {
            GraphConstants.setMoveable(cellAttributes,false);
            GraphConstants.setSizeable(cellAttributes,false);
        }

        cells.add(currentCell);
    }


    /**
     * Saves current positions and reloads first, so the canvas matches the database before the
     * check. A name already in BLOCKS for the current vineyard is reported and not added.
     * Otherwise a 100 by 100 unlocked cell is placed at (10, 10), drawn, inserted into BLOCKS and
     * committed.
     */
    public final void addBlock(String name)
    {
        saveBlockPositions();
        loadVineyard(app.getMeasurementContainer());
        boolean exists=false;
        String query="";
        query="SELECT NAME FROM BLOCKS WHERE NAME='" + name.replaceAll("'","''") +
               "' AND VINEYARD='" + app.getMeasurementContainer().replaceAll("'","''") + "'";
        ResultSet rset= Database.getInstance().executeQuery(query);
        try
        {
            if(rset.next())
            {
                exists=true;
                MessageDialogs.showInformation(app,"Block is already added to map:  " + name);
            }
        }
        catch(SQLException sqlException)
        {
            MessageDialogs.showError(app, sqlException.getMessage());
        }
        finally
        {
            try
            {
                rset.close();
            }
            catch(SQLException sqlexception)
            {
                sqlexception.printStackTrace();
            }
        }
        if (!exists)
        {
            storeAttributes();
            int x = 10;
            int y = 10;
            int w =100;
            int h=100;
            String locked="N";
            addCell(name, locked ,x, y, w, h);
            graphModel.edit(cellAttributeMap, null, null, null);
            Object[] objects = new Object[] {currentCell};
            // Only the new cell is inserted, with a map of its own, since the other cells are
            // already in the model.
            Map newCellAttributeMap = new Hashtable();
            newCellAttributeMap.put(currentCell, cellAttributes);
            graphModel.insert(objects, newCellAttributeMap, null, null, null);
            String vineyard=app.getMeasurementContainer();

            // The values follow the table's column order, since no columns are named: name,
            // vineyard, x, y, w, h, locked.
            query="INSERT INTO BLOCKS VALUES ('" +
                name.replaceAll("'","''") + "','" +
                vineyard.replaceAll("'","''") + "'," +
                x + "," +
                y + "," +
                w + "," +
                h + ",'" +
                locked + "')";
            Database.getInstance().executeUpdate(query);
            try
            {
                Database.getInstance().getConnection().commit();
            }
            catch(SQLException e)
            {
                e.printStackTrace();
            }

            graph.clearSelection();
        }
    }

    public final DefaultGraphCell getSelectedCell()
    {
        return (DefaultGraphCell)graph.getSelectionCell();
    }

    /**
     * Returns "" when nothing is selected, with &gt; and &lt; turned back into angle brackets.
     */
    public final String getSelectedBlockName()
    {
        String name = "";
        DefaultGraphCell cell=(DefaultGraphCell)graph.getSelectionCell();
        if(cell!=null)
        {
            name=cell.getUserObject().toString();
            // skip the leading "<html><b><center>" markup
            name = name.substring(17, name.indexOf("</center>")).replaceAll("&gt;", ">").replaceAll("&lt;", "<");
        }
        return name;
    }

    public final String getVineyardName()
    {
        // Doubles single quotes so the value can go straight into an SQL string literal, which is
        // how loadLatestSample uses it.
        return vineyardName.replaceAll("'","''");
    }

    /**
     * Names keep their escaped &gt; and &lt; form and follow the order of getSelectionCells.
     */
    public final String[] getSelectedBlockNames()
    {
        Object[] objects = graph.getSelectionCells();
        int noOfCells = objects.length;
        String[] names = new String[noOfCells];
        for(int i = 0; i < noOfCells; i++)
        {
            String name = "";
            DefaultGraphCell cell = (DefaultGraphCell)objects[i];
            name=cell.getUserObject().toString();
            // Cuts from offset 17, the length of "<html><b><center>", up to the closing center
            // tag, leaving the name still escaped.
            names[i]=name.substring(17, name.indexOf("</center>"));
        }

        return names;
    }

    /**
     * Counts every VINEYARD_BLOCKS row with this name. It returns the vineyard when there is
     * exactly one row, and "" when there are none or several.
     */
    public final String getBlockVineyard(String name)
    {
        String vineyard="";
        String query="SELECT VINEYARD FROM VINEYARD_BLOCKS WHERE NAME='" +
            name.replaceAll("'","''") + "'";
        ResultSet resultSet = null;
        int noOfVineyards=0;
        try
        {
            resultSet = Database.getInstance().executeQuery(query);
            // Keeps the last row's value while counting, so two rows give a count of 2 and an
            // empty result.
            for(; resultSet.next(); noOfVineyards++)
            {
                vineyard=resultSet.getString(1);
            }

        }
        catch(SQLException sqlException)
        {

            MessageDialogs.showError(app, sqlException.getMessage());
        }
        finally
        {
            try
            {
                if(resultSet != null)
                {
                    resultSet.close();
                }
            }
            catch(SQLException sqlexception1)
            {
                sqlexception1.printStackTrace();
            }
        }

        if(noOfVineyards > 1)
        {
            return "";
        }
        else
        {
            return vineyard;
        }
    }

    /**
     * Same rule as getBlockVineyard, applied to VARIETY: one row gives its value, while zero or
     * several rows give "".
     */
    public final String getBlockVariety(String name)
    {
        String variety="";
        String query="SELECT VARIETY FROM VINEYARD_BLOCKS WHERE NAME='" +
            name.replaceAll("'","''") + "'";
        ResultSet resultSet = null;
        int noOfVarieties=0;
        try
        {
            resultSet = Database.getInstance().executeQuery(query);
            for(; resultSet.next(); noOfVarieties++)
            {
                variety=resultSet.getString(1);
            }
            
        }
        catch(SQLException sqlException)
        {
            MessageDialogs.showError(app, sqlException.getMessage());
        }
        finally
        {
            try
            {
                if(resultSet != null)
                {
                    resultSet.close();
                }
            }
            catch(SQLException sqlexception1)
            {
                sqlexception1.printStackTrace();
            }
        }

        if(noOfVarieties > 1)
        {
            return "";
        }
        else
        {
            return variety;
        }
    }

    public final void deleteSelected()
    {
        // The selection and the names are captured before removal, and both follow
        // getSelectionCells order, so objects[i] and strings[i] are the same cell.
        Object[] objects = graph.getSelectionCells();
        String[] strings = getSelectedBlockNames();
        // getDescendants also brings any child cells into the removal.
        graph.getModel().remove(graph.getDescendants(objects));
        for(int i = 0; i < strings.length; i++)
        {
            cells.remove(objects[i]);
            // Names come back escaped from getSelectedBlockNames and are unescaped to match the
            // stored name.
            String name= strings[i].replaceAll("&gt;", ">").replaceAll("&lt;", "<");
            String query="DELETE FROM BLOCKS WHERE NAME='" +
                name.replaceAll("'","''") + "' AND VINEYARD='" +
                app.getMeasurementContainer().replaceAll("'","''") + "'";
            Database.getInstance().executeUpdate(query);
        }

    }

    /**
     * Collects every cell's current attribute map into cellAttributeMap and passes it to the
     * model's edit. Changes made directly on cell attributes, such as the lock flags, are applied
     * through the model this way. This needs the map created by loadVineyard.
     */
    public final void storeAttributes()
    {
        Object[] objects = graph.getDescendants(graph.getRoots());
        for(int i = 0; i < objects.length; i++)
        {
            DefaultGraphCell cell = (DefaultGraphCell)objects[i];
            AttributeMap attributeMap = cell.getAttributes();
            cellAttributeMap.put(cell, attributeMap);
        }

        graphModel.edit(cellAttributeMap, null, null, null);
    }

    /**
     * Writes each cell's bounds and lock state to its BLOCKS row for the current vineyard,
     * committing after each update. Coordinates are doubles and enter the SQL in Java's double
     * form, so x 10 is written as 10.0.
     */
    public final void saveBlockPositions()
    {

        Object[] objects = graph.getDescendants(graph.getRoots());

        for(int i = 0; i < objects.length; i++)
        {
            DefaultGraphCell cell = (DefaultGraphCell)objects[i];
            String name = "";
            if(cell != null)
            {
                name=cell.getUserObject().toString();
                name = name.substring(17, name.indexOf("</center>")).replaceAll("&gt;", ">").replaceAll("&lt;", "<");

                Rectangle2D rectangle2D = (Rectangle2D)cell.getAttributes().get("bounds");
                double x = rectangle2D.getX();
                double y = rectangle2D.getY();
                double w = rectangle2D.getWidth();
                double h = rectangle2D.getHeight();

                // A cell counts as locked only when its moveable attribute is present and false;
                // an absent attribute gives "N".
                Object locked=cell.getAttributes().get("moveable");
                String lockStatus="N";
                if (locked!=null && locked.toString().equals("false"))
                {
                    lockStatus="Y";
                }

                String query="UPDATE BLOCKS SET X=" + x +
                    ",Y=" + y +
                    ",W=" + w +
                    ",H=" + h +
                    ",LOCKED='" + lockStatus +
                    "' WHERE NAME='" + name.replaceAll("'","''") + 
                    "' AND VINEYARD='" + app.getMeasurementContainer().replaceAll("'","''") + "'";
                Database.getInstance().executeUpdate(query);
                try
                {
                    Database.getInstance().getConnection().commit();
                }
                catch(SQLException sqlexception2)
                {
                    sqlexception2.printStackTrace();
                }
            }

        }
    }

    /**
     * Changes the selected cell's attribute map directly, without calling storeAttributes; it
     * throws NullPointerException when nothing is selected.
     */
    public final void setLocked(boolean locked)
    {
        AttributeMap attr = getSelectedCell().getAttributes();
        if (locked)
        {
            GraphConstants.setMoveable(attr,false);
            GraphConstants.setSizeable(attr,false);
            
        }
        else
        {
            GraphConstants.setMoveable(attr,true);
            GraphConstants.setSizeable(attr,true);
        }
    }



    /**
     * Makes each selected cell unmovable and unsizeable, then storeAttributes applies the change
     * through the model; saveBlockPositions later writes it as LOCKED='Y'.
     */
    public final void lockSelected()
    {
        Object[] objects = graph.getSelectionCells();
        AttributeMap attr = null;
        String vineyard = null;

        for(int a = 0; a < objects.length; a++)
        {
            attr = ((DefaultGraphCell)objects[a]).getAttributes();
            GraphConstants.setMoveable(attr,false);
            GraphConstants.setSizeable(attr,false);
        }

        storeAttributes();
    }


    /**
     * Mirror of lockSelected that restores moving and resizing.
     */
    public final void unlockSelected()
    {
        Object[] objects = graph.getSelectionCells();
        AttributeMap attr = null;
        String vineyard = null;

        for(int a = 0; a < objects.length; a++)
        {
            attr = ((DefaultGraphCell)objects[a]).getAttributes();
            GraphConstants.setMoveable(attr,true);
            GraphConstants.setSizeable(attr,true);
        }

        storeAttributes();
    }

    /**
     * Charts samples for the block held in vineyardName. The query keeps rows of the highest
     * vintage across all samples, for this block, with a non-empty vineyard, newest ID first, and
     * only the first row is read. With no match, vintage and vineyard stay "" and are passed on
     * empty.
     */
    public final void loadLatestSample()
    {
        // The value is already quote-doubled by getVineyardName, so it is spliced into the query
        // as it is.
        String block = getVineyardName();
        String vintage="";
        String vineyard="";
        String date="";
        String query = "SELECT VINTAGE,VINEYARD FROM VINEYARD_SAMPLES WHERE VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) AND" +
            " BLOCK='" + block + "' AND VINEYARD!='' ORDER BY ID DESC";
        ResultSet resultset = Database.getInstance().executeQuery(query);
        try
        {
            if(resultset.next())
            {
                vintage=resultset.getString(1);
                // The vineyard is quote-doubled here, like the block, before both go to the chart
                // builder.
                vineyard = resultset.getString(2).replaceAll("'","''");
                
            }
        }
        catch(SQLException e)
        {
            MessageDialogs.showError(app, e.getMessage());
        }
        finally
        {
            try
            {
                resultset.close();
            }
            catch(SQLException sqlexception1)
            {
                sqlexception1.printStackTrace();
            }
        }
        ChartBuilder builder=app.getFilterCache();
        builder.loadVineyardSamples(vineyard,block,vintage);
        // date is never assigned, so the dialog always receives an empty string.
        app.showChartDialog(builder.getChartPanel(), date);                
    }


}
