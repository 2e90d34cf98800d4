package com.alvalix.amphora;

import org.jgraph.graph.DefaultGraphCell;

/**
 * Stores an object in a JGraph instance.
 */
public class GraphCellItem extends DefaultGraphCell {
   /**
    * Creates GraphCellItem with null value.
    */
   public GraphCellItem() {
      // Delegates with a null value, so the cell starts without a user object.
      this(null);
   }
   
   /**
    * Creates GraphCellItem with specified value.
    */
   public GraphCellItem(Object s) {
      super(s);
   }
}
