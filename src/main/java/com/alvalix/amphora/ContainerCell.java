/*
 * A JGraph DefaultGraphCell subclass; the no-argument constructor passes a null user object.
 */
package com.alvalix.amphora;

import org.jgraph.graph.DefaultGraphCell;

public class ContainerCell extends DefaultGraphCell {

    public ContainerCell() {
        this(null);
    }

    public ContainerCell(Object userObject) {
        super(userObject);
    }
}
