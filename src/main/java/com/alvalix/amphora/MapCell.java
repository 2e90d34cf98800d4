package com.alvalix.amphora;

import org.jgraph.graph.DefaultGraphCell;

/**
 * Graph cell used on the map.  It is identical to its parent class.
 */
public class MapCell extends DefaultGraphCell
{
    /**
     * Constructs a map cell object
     */
    public MapCell(){ this(null); }
    
    /**
     * Constructs a map cell object and assigns it a label
     */
    public MapCell(Object lbl){ super(lbl); }
}
