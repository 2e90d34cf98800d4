package com.alvalix.amphora;

import java.text.DecimalFormat;

/**
 * One line of a fruit sale: the figures are stored as the sale panel gives them. Its string form
 * is the text shown in the sale's item list.
 */
class FruitSaleItem {
    private DecimalFormat amountFormat = Formatters.getInstance().getCurrencyFormat();
    private DecimalFormat quantityFormat = Formatters.getInstance().getQuantityFormat();
    String currency = OptionsCache.getOptions().get("currency").toString();
    private String fruitId;
    private String variety;
    private double quantity;
    /**
     * Stored in percent, e.g. 8 for 8%. getTaxRate returns the fraction.
     */
    private double taxRate;
    private double unitPrice;
    private double taxAmount;
    private double subTotal;
    private double totalPrice;
    private String units;
    private String category;

    public FruitSaleItem(String fruitId, String variety, double quantity, double taxRate, double unitPrice,
            double taxAmount, double subTotal, double totalPrice, String units, String category) {
        this.fruitId = fruitId;
        this.variety = variety;
        this.quantity = quantity;
        this.taxRate = taxRate;
        this.unitPrice = unitPrice;
        this.taxAmount = taxAmount;
        this.subTotal = subTotal;
        this.totalPrice = totalPrice;
        this.units = units;
        this.category = category;
    }

    public final String getFruitId() { return fruitId; }

    public final String getVariety() { return variety; }

    public final double getQuantity() { return quantity; }

    /**
     * Converts percent to a fraction, e.g. 8 becomes 0.08.
     */
    public final double getTaxRate() { return taxRate / 100d; }

    public final double getUnitPrice() { return unitPrice; }

    public final double getTaxAmount() { return taxAmount; }

    public final double getSubTotal() { return subTotal; }

    public final double getTotalPrice() { return totalPrice; }

    public final String getUnits() { return units; }

    public final String getCategory() { return category; }

    /**
     * Quantity, units, @, currency price, variety, currency total. Doubled apostrophes are shown
     * as one.
     */
    public String toString() {
        return quantityFormat.format(quantity) + " " + units.replaceAll("''", "'") + " @ " + currency
            + amountFormat.format(unitPrice) + "   " + variety.replaceAll("''", "'") + "    " + currency
            + amountFormat.format(totalPrice);
    }
}
