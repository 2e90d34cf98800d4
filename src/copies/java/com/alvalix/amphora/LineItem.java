package com.alvalix.amphora;

import java.text.DecimalFormat;

/**
 * Holds the figures for one line as given. Tax and total are stored, never computed from quantity,
 * price or discount.
 */
class LineItem {
   private DecimalFormat amountFormat;
   private DecimalFormat quantityFormat;
   String currency;
   private String description;
   private String code;
   private double quantity;
   private double rate;
   private double unitPrice;
   private double discount;
   private double tax;
   private double total;
   private String unit;

   /**
    * Basic constructor for a LineItem.
    *
    * @param description the text description of the item
    * @param itemCode    the item code
    * @param qty         the quantity
    * @param unit        the unit of quantity
    * @param taxRate     the tax rate in percent
    * @param unitPrice   unit price
    * @param discount    the discount
    * @param tax         the amount of tax
    * @param total       the total for this item
    */
   public LineItem(String description, String itemCode, double qty,
				   String unit, double taxRate, double unitPrice, double discount, double tax, double total) {
	  amountFormat = Formatters.getInstance().getCurrencyFormat();
	  quantityFormat = Formatters.getInstance().getQuantityFormat();
	  // The currency symbol is read once here, so a later change to the option does not affect
	  // existing items.
	  currency = OptionsCache.getOptions().get("currency").toString();
	  this.description = description;
	  this.code = itemCode;
	  quantity = qty;
	  this.unit = unit;
	  // Kept in percent. getRate converts it to a fraction.
	  this.rate = taxRate;
	  this.unitPrice = unitPrice;
	  this.discount = discount;
	  this.tax = tax;
	  this.total = total;
   }

   /**
    * Returns the description.
    *
    * @return the description of the item.
    */
   public final String getDescription() {
	  return description;
   }

   /**
    * Returns the item-code.
    *
    * @return the item-code
    */
   public final String getCode() {
	  return code;
   }

   /**
    * Returns the unit of measure.
    *
    * @return the unit of measure
    */
   public final String getUnit() {
	  return unit;
   }

   /**
    * Returns the quantity.
    *
    * @return the quantity of the item
    */
   public final double getQuantity() {
	  return quantity;
   }

   /**
    * Returns the tax rate.
    *
    * @return the tax rate as a fraction
    */
   public final double getRate() {
	  // Converts percent to a fraction, so 8.25 becomes 0.0825.
	  return rate / 100;
   }

   /**
    * Returns the unit price.
    *
    * @return the unit price of the item
    */
   public final double getUnitPrice() {
	  return unitPrice;
   }

   /**
    * Returns the discount amount.
    *
    * @return the discount amount
    */
   public final double getDiscount() {
	  return discount;
   }

   /**
    * Returns the tax amount.
    *
    * @return the tax amount
    */
   public final double getTax() {
	  return tax;
   }

   /**
    * Returns the total for this item.
    *
    * @return the total for this item
    */
   public final double getTotal() {
	  return total;
   }

   /**
    * Returns this as a String.
    *
    * @return a String representing this class instance
    */
   public String toString() {
	  // Undoes quote doubling in the unit and description ('' back to ') for display. Both must be
	  // non-null. Quantity and amounts use the application's shared formats.
	  return (quantityFormat.format(quantity) + " " + unit.replaceAll("''",
			  "'") + " @ " + currency + amountFormat.format(
			 unitPrice) + "   " + description.replaceAll("''", "'") + "    " +
				 currency + amountFormat.format(total));
   }
}
