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
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ToolTipManager;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * The vineyard map view GUI element code to display
 * vineyard blocks and their various properties.
 */
public class Legend {
  private Amphora amphora;        // main GUI reference
  private DefaultGraphCell cell;  // block (cell) on map
  private ArrayList cells;        // list of cells on map
  private GraphModel graphModel;  // vineyard block map
  private MapGraph2 graph;         // map of vineyard blocks
  private AttributeMap attributes;      // attributes of the last created cell
  private Map cellAttributes;     // attributes of each cell on the map
  private Color blockColour;
  private String selectedBlock="";// currently selected block name (for popup menu)
  private ArrayList pendingBlocks;  // list of blocks having pending tasks
  private int scale=1;            // map cell zoom scale

  /**
   * Creates an instance of the map legend object
   * @param amphora main GUI reference
   * @param graph map of vineyard blocks
   * @param graphModel graph map model
   */
  Legend(Amphora amphora,MapGraph2 graph,DefaultGraphModel graphModel) {
    this.amphora=amphora;
    this.graph=graph;
    this.graphModel=graphModel;
    MouseAdapter mouseListener=new MouseAdapter() {
      /**
       * Remembers the selected block and displays a pop-up menu when user right-clicks on the Legend
       * @param e the mouse event
       */
      void handlePopup(MouseEvent e) {
        selectedBlock=getSelectedBlockName();
        if (e.isPopupTrigger() && !graph.isSelectionEmpty())
          amphora.getOptions().getBlockPopupMenu().show(e.getComponent(),e.getX(),e.getY());
      }

      public void mousePressed(MouseEvent e) {
        handlePopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        handlePopup(e);
      }

      /**
       * Opens the selected block when the user double-clicks on the Legend
       * @param e mouse event
       */
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2) {
          if (graph.getSelectionCount()!=1)
            return;
          // select block in table
          JTable table=amphora.getMainTable();
          table.getTableHeader().setVisible(true);
          amphora.displayResults(MessageBundle.lookup("ChooserPane.114"));
          amphora.showView(4);
          amphora.getSplitPane().setDividerLocation(0.25);
          String name=getSelectedBlockName();
          for (int i=0;i<table.getRowCount();i++) {
            Object value=table.getValueAt(i,0);
            if (value.toString().equals(name)) {
              table.setRowSelectionInterval(i,i);
              amphora.setEditMode("edit");
              amphora.openRecord(MessageBundle.lookup("ChooserPane.114"),table.getSelectedRow());
              return;
            }
          }
        }
      }
    };
    KeyAdapter keyListener=new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode()==KeyEvent.VK_DELETE) {
          deleteSelected();
          saveCellBounds();
          loadVineyard(amphora.getContainerName());
        }
      }
    };
    graph.addMouseListener(mouseListener);
    graph.addKeyListener(keyListener);
    ToolTipManager.sharedInstance().registerComponent(graph);
    String block=OptionsCache.getOptions().get("blockColour").toString();
    if (!block.equals("")) {
      int rgb=Integer.parseInt(block);
      blockColour=new Color(rgb);
    } else blockColour=new Color(0,102,51);
  }

  /**
   * Sets the zoom scale of the block map
   * @param i zoom scale value
   */
  public final void setScale(int i) {
    scale=i;
  }

  /**
   * Loads the specified vineyard on the defined map
   * @param vineyard name of vineyard
   */
  public final void loadVineyard(String vineyard) {
    String block=OptionsCache.getOptions().get("blockColour").toString();
    if (!block.equals("")) {
      int rgb=Integer.parseInt(block);
      blockColour=new Color(rgb);
    } else blockColour=new Color(0,102,51);
    // get list of blocks that have pending tasks
    ResultSet rs=null;
    pendingBlocks=new ArrayList();
    try { rs=Database.getInstance().executeQuery("SELECT DISTINCT BLOCK FROM TASKS WHERE BLOCK!='' AND STATUS=0");
      while (rs.next()) pendingBlocks.add(rs.getString(1)); }
    catch (SQLException sqle) { sqle.printStackTrace(); }
    finally { try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }}
    graph.clearSelection();
    graphModel=new DefaultGraphModel();
    graph.setModel(graphModel);
    cells=new ArrayList();
    cellAttributes=new Hashtable();
    String blockName="",variety="",locked="";
    int x=0,y=0,w=0,h=0;
    rs=null;
    String sql="SELECT X,Y,W,H,LOCKED,VINEYARD_BLOCKS.NAME,VARIETY FROM VINEYARD_BLOCKS INNER JOIN BLOCKS ON VINEYARD_BLOCKS.NAME=BLOCKS.NAME WHERE BLOCKS.VINEYARD='"+vineyard.replaceAll("'","''")+"'";
    try {
      rs=Database.getInstance().executeQuery(sql);
      while (rs.next()) {
        blockName=rs.getString(6);
        x=rs.getInt(1); y=rs.getInt(2); w=rs.getInt(3);
        h=rs.getInt(4); variety=rs.getString(7);
        locked=rs.getString(5);
        addCell(blockName,locked,x,y,w,h,variety);
      }
      Object layoutCells[]=cells.toArray();
      graphModel.insert(layoutCells,cellAttributes,null,null,null);
    } catch (SQLException sqle) {
      Messages.showError(amphora,sqle.getMessage());
    } finally {
      try {
        rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    amphora.getOptions().setRefreshEnabled(true);
    graph.clearSelection();
    syncAttributes();
  }

  /**
   * Creates the individual block on the legend
   * @param text the name of the block
   * @param locked "Y" if the block cannot be moved or resized
   * @param x position of the block on the map
   * @param y position of the block on the map
   * @param w width of the block on the map
   * @param h height of the block on the map
   * @param variety the variety of grapevine in the vineyard block
   */
  public final void addCell(String text,String locked,int x,int y,int w,int h,String variety) {
    String label=text.replaceAll(">","&gt;");
    label=label.replaceAll("<","&lt;");
    cell=new DefaultGraphCell("<html><b><center>"+label+
            "</center></b><en>"+variety+"</html>");
    attributes=new AttributeMap();
    cellAttributes.put(cell,attributes);
    GraphConstants.setBounds(attributes,new Rectangle2D.Double(x,
            y,w,h));
    GraphConstants.setEditable(attributes,false);
    GraphConstants.setOpaque(attributes,true);
    GraphConstants.setBorder(attributes,BorderFactory.
            createLineBorder(Color.LIGHT_GRAY));
    GraphConstants.setVerticalAlignment(attributes,javax.swing.
            SwingConstants.TOP);
    if (OptionsCache.getOptions().get("vineGradient").equals("true"))
      GraphConstants.setGradientColor(attributes,blockColour);
    else GraphConstants.setBackground(attributes,blockColour);
    String vineyardColour=OptionsCache.getOptions().get("vineyardTextColour").toString();
    if (!vineyardColour.equals("")) {
      int rgb=Integer.parseInt(vineyardColour);
      GraphConstants.setForeground(attributes,new Color(rgb));
    } else GraphConstants.setForeground(attributes,Color.BLACK);
    if (pendingBlocks.contains(text)) {
      GraphConstants.setHorizontalTextPosition(attributes,javax.swing.SwingConstants.RIGHT);
      GraphConstants.setVerticalTextPosition(attributes,javax.swing.SwingConstants.TOP);
      ImageIcon icon=Icons.getInstance().getTask();
      GraphConstants.setIcon(attributes,icon);
    }
    if (locked.equals("Y")) {
      GraphConstants.setMoveable(attributes,false);
      GraphConstants.setSizeable(attributes,false);
    }
    cells.add(cell);
  }
  
  /**
   * Adds a newly detected block name to the block map
   * @param name of the block to add
   */
  public final void addBlock(String name) {
    saveCellBounds();
    loadVineyard(amphora.getContainerName());
    ResultSet rs=null;
    boolean exists=false;
    String sql="SELECT NAME FROM BLOCKS WHERE NAME='"+name.replaceAll("'","''")+"' AND VINEYARD='"+amphora.getContainerName().replaceAll("'","''")+"'";
    try {
      rs=Database.getInstance().executeQuery(sql);
      if (rs.next()) {
        exists=true;
        Messages.showInfo(amphora,"Block is already added to map:  "+name);
      }
    } catch (SQLException sqle) {
      Messages.showError(amphora,sqle.getMessage());
    } finally {
      try { rs.close(); } catch (SQLException e) { e.printStackTrace(); }
    }
    if (!exists) {
      syncAttributes();
      int x=10*scale,y=10,w=100,h=100;
      String variety="", locked="N";
      addCell(name,locked,x,y,w,h,variety);
      graphModel.edit(cellAttributes,null,null,null);
      Object layoutCells[]={cell};
      graphModel.insert(layoutCells,cellAttributes,null,null,null);
      String vineyard=amphora.getContainerName();
      sql="INSERT INTO BLOCKS VALUES ('"+name.replaceAll("'","''")+"','"+vineyard.replaceAll("'","''")+"',"+x+","+y+","+w+","+h+",'','','"+locked+"')";
      Database.getInstance().executeUpdateWithId(sql);
      try { Database.getInstance().getConnection().commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      graph.clearSelection();
    }
  }

  /**
   * Gets the currently selected block on the Legend
   * @return the vineyard block (Cell)
   */
  public final DefaultGraphCell getSelectedCell() {
    return (DefaultGraphCell) graph.getSelectionCell();
  }

  /**
   * Gets the name of the currently selected block on the Legend
   * @return the name of the vineyard block
   */
  public final String getSelectedBlockName() {
    String blockName="";
    DefaultGraphCell cell=(DefaultGraphCell) graph.getSelectionCell();
    if (cell!=null) {
      String name=cell.getUserObject().toString();
      blockName=name.substring(17,name.indexOf("</center>"));
      blockName=blockName.replaceAll("&gt;",">");
      blockName=blockName.replaceAll("&lt;","<");
    }
    return blockName;
  }
  
  /**
   * Gets a SQL escaped variant of the selected block name
   *  
   * @return escaped block name
   */
  public final String getEscapedBlockName() {
    return selectedBlock.replaceAll("'","''");
  }

  /**
   * Gets the names of all selected blocks, still HTML escaped as shown in the cells
   * 
   * @return names of the selected blocks
   */
  public final String[] getSelectedBlockNames() {
    Object blocks[]=graph.getSelectionCells();
    int count=blocks.length;
    String blockNames[]=new String[count];
    for (int i=0;i<count;i++) {
      String text="";
      String name=((DefaultGraphCell) blocks[i]).getUserObject().toString();
      blockNames[i]=name.substring(17,name.indexOf("</center>"));
    }
    return blockNames;
  }
  
  /**
   * Gets the vineyard name of a selected block
   * 
   * @param blockName name of the block
   * @return vineyard name of the selected block
   */
  public final String getBlockVineyard(String blockName) {
    String vineyard="";
    String sql="SELECT VINEYARD FROM VINEYARD_BLOCKS WHERE NAME='"+blockName+"'";
    ResultSet rs=null;
    int counter=0;
    try {
      rs=Database.getInstance().executeQuery(sql);
      while (rs.next()) {
        vineyard=rs.getString(1);
        counter++;
      }
    } catch (SQLException sqle) {
      Messages.showError(amphora,sqle.getMessage());
    } finally {
      try {
        if (rs!=null) rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    if (counter>1) return ""; // more than one vineyard for selected block
    return vineyard;
  }
  
  /**
   * Gets the variety of a selected block
   * 
   * @param blockName name of the block
   * @return variety of the selected block
   */
  public final String getBlockVariety(String blockName) {
    String variety="";
    String sql="SELECT VARIETY FROM VINEYARD_BLOCKS WHERE NAME='"+blockName+"'";
    ResultSet rs=null;
    int counter=0;
    try {
      rs=Database.getInstance().executeQuery(sql);
      while (rs.next()) {
        variety=rs.getString(1);
        counter++;
      }
    } catch (SQLException sqle) {
      Messages.showError(amphora,sqle.getMessage());
    } finally {
      try {
        if (rs!=null) rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    if (counter>1) return ""; // more than one vineyard for selected block
    return variety;
  }

  /**
   * Deletes the currently selected block(s), from the block map
   */
  public final void deleteSelected() {
    Object blocks[]=graph.getSelectionCells();
    String blockNames[]=getSelectedBlockNames();
    graph.getModel().remove(graph.getDescendants(blocks));
    for (int i=0;i<blockNames.length;i++) {
      cells.remove(blocks[i]);
	  String blockName="";
	  blockName=blockNames[i].replaceAll("&gt;",">");
	  blockName=blockName.replaceAll("&lt;","<");
	  String sql="DELETE FROM BLOCKS WHERE NAME='"+blockName.replaceAll("'","''")+"' AND VINEYARD='"+amphora.getContainerName().replaceAll("'","''")+"'";
      Database.getInstance().executeUpdateWithId(sql);
    }
  }

  /**
   * Synchronizes the cell attributes of the current block map
   */
  public final void syncAttributes() {
    Object cells[]=graph.getDescendants(graph.getRoots());
    for (int i=0;i<cells.length;i++) {
      DefaultGraphCell cell=(DefaultGraphCell) cells[i];
      AttributeMap atts=cell.getAttributes();
      cellAttributes.put(cell,atts);
    }
    graphModel.edit(cellAttributes,null,null,null);
  }
  
  /**
   * Saves the bounds and locked state of every cell on the map to the database 
   */
  public final void saveCellBounds() {
    Object cells[]=graph.getDescendants(graph.getRoots());
    for (int i=0;i<cells.length;i++) {
      DefaultGraphCell cell=(DefaultGraphCell) cells[i];
      String text="";
      if (cell!=null) {
        String name=cell.getUserObject().toString();
        String blockName=name.substring(17,name.indexOf("</center>"));
        blockName=blockName.replaceAll("&gt;",">");
        blockName=blockName.replaceAll("&lt;","<");
        Rectangle2D bounds=(Rectangle2D)cell.getAttributes().get(GraphConstants.BOUNDS);
        double x=bounds.getX();
        double y=bounds.getY();
        double w=bounds.getWidth();
        double h=bounds.getHeight();
        Object locked=cell.getAttributes().get(GraphConstants.MOVEABLE);
        String locked2="N";
        if (locked!=null && locked.toString().equals("false"))
          locked2="Y";
        String sql="UPDATE BLOCKS SET X="+x+",Y="+y+",W="+w+",H="+h+",LOCKED='"+locked2+"' WHERE NAME='"+blockName.replaceAll("'","''")+"' AND VINEYARD='"+amphora.getContainerName().replaceAll("'","''")+"'";
        Database.getInstance().executeUpdateWithId(sql);
        try { Database.getInstance().getConnection().commit(); } catch (SQLException ex) { ex.printStackTrace(); }
      }
    }
  }
  
  /**
   * Sets locked attribute for selected block
   * @param b locked status
   */
  public final void setLocked(boolean b) {
    DefaultGraphCell cell=getSelectedCell();
    AttributeMap atts=cell.getAttributes();
    if (b) {
      GraphConstants.setMoveable(atts,false);
      GraphConstants.setSizeable(atts,false);
    } else {
      GraphConstants.setMoveable(atts,true);
      GraphConstants.setSizeable(atts,true);
    }
  }
  
  /**
   * Lock selected blocks
   */
  public final void lockSelected() {
    Object cells[]=graph.getSelectionCells();
    AttributeMap atts=null;
    for (int i=0;i<cells.length;i++) {
      DefaultGraphCell cell=(DefaultGraphCell) cells[i];
      atts=cell.getAttributes();
      GraphConstants.setMoveable(atts,false);
      GraphConstants.setSizeable(atts,false);
    }
    syncAttributes();
  }
  
  /**
   * Unlock selected blocks
   */
  public final void unlockSelected() {
    Object cells[]=graph.getSelectionCells();
    AttributeMap atts=null;
    for (int i=0;i<cells.length;i++) {
      DefaultGraphCell cell=(DefaultGraphCell) cells[i];
      atts=cell.getAttributes();
      GraphConstants.setMoveable(atts,true);
      GraphConstants.setSizeable(atts,true);
    }
    syncAttributes();
  }
  
  /**
   * Loads latest sample data/s based on the selected
   * block and vintage in the selected vineyard block
   */
  public final void loadLatestSample() {
    String block=getEscapedBlockName();
    String vintage="",vineyard="",title="";
    String sql="SELECT VINTAGE,VINEYARD FROM VINEYARD_SAMPLES WHERE VINTAGE=(SELECT MAX(VINTAGE) FROM VINEYARD_SAMPLES) AND BLOCK='"+block+"' AND VINEYARD!='' ORDER BY ID DESC";
    ResultSet rs=Database.getInstance().executeQuery(sql);
    try {
      if (rs.next()) {
        vintage=rs.getString(1);
        vineyard=rs.getString(2).replaceAll("'","''");
      }
    } catch (SQLException sqle) {
      Messages.showError(amphora,sqle.getMessage());
	} finally {
	  try {
	    rs.close();
	  } catch (SQLException e) {
	    e.printStackTrace();
	  }
	}
	ChartBuilder chart=amphora.getChartBuilder();
	chart.loadVineyardSamples(vineyard,block,vintage);
	amphora.showChartDialog(chart.getChartPanel(),title);
  }

}
