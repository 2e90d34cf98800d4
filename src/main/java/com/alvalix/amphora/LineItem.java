/*
 * Holds the values of one line item (name, description, quantity and unit, rate, unit cost, tax,
 * shipping, total), set once through the constructor and read through getters. toString renders a
 * one-line summary using the shared quantity and currency formats and the currency symbol from the
 * options cache.
 */
package com.alvalix.amphora;

import java.text.DecimalFormat;

class LineItem {
	  private DecimalFormat quantityFormat = Formatters.getInstance().getQuantityFormat();
	  private DecimalFormat currencyFormat = Formatters.getInstance().getCurrencyFormat();
	  /**
	   * Captured when the item is built; toString uses this copy rather than reading the option
	   * again.
	   */
	  String currencySymbol = OptionsCache.getOptions().get("currency").toString();

	  private String itemName;
	  private String description;
	  private double quantity;
	  private double ratePercent;
	  private double unitCost;
	  private double tax;
	  private double shipping;
	  private double total;
	  private String unit;

	 public final String getItemName() {
	    return itemName;
	  }

	 public final String getDescription() {
		 return description;
	 }

	 public final String getUnit() {
		 return unit;
	 }

	  public final double getQuantity() {
		  return quantity;
	  }

	 public final double getRatePercent() {
		 // Stored as a percentage and returned as a fraction: a rate of 15 comes back as 0.15.
		 return ratePercent / 100;
	 }

	 public final double getUnitCost() {
		 return unitCost;
	 }

	 public final double getTax() {
		 return tax;
	 }

	 public final double getShipping() {
		 return shipping;
	 }

	 public final double getTotal() {
		 return total;
	 }

	 public LineItem(String item, String desc, double quantity, String unit, double rate, double cost, double tax, double shipping, double total) {
		 itemName = item;
		 description = desc;
		 this.quantity = quantity;
		 this.unit = unit;
		 ratePercent = rate;
		 unitCost = cost;
		 this.tax = tax;
		 this.shipping = shipping;
		 this.total = total;
	 }

	 @Override
	 public String toString() {
	    // Layout is quantity, unit, @, symbol and unit cost, then the item name, then symbol and
	    // total; doubled quotes in unit and name are turned back into single quotes for display.
	    return quantityFormat.format(quantity) + " "
	        + unit.replaceAll("''", "'") + " @ "
	        + currencySymbol + currencyFormat.format(unitCost)
	        + "   " + itemName.replaceAll("''", "'") + "    "
	        + currencySymbol + currencyFormat.format(total);
	  }

}
