/*
 * Stand-in for com.l2fprod.common.propertysheet.PropertySheet (the l2fprod property sheet), which
 * no registry serves: the ways a sheet lists its properties.
 */
package com.l2fprod.common.propertysheet;

public interface PropertySheet {

    int VIEW_AS_FLAT_LIST = 0;

    int VIEW_AS_CATEGORIES = 1;
}
