package com.alvalix.amphora;

import java.text.DecimalFormat;

/**
 * A priced line item; its string form is the text
 * shown in the list.
 */
class ContainerEntry {
    //used for formatting purposes
    private DecimalFormat amountFormat = Formatters.getInstance().getCurrencyFormat();
    private DecimalFormat quantityFormat = Formatters.getInstance().getWholeNumberFormat();
    
    //used to avoid have to retrieve currency symbol multiple times.
    //This is mostly just an issue during string concatenation
    String currency = OptionsCache.getOptions().get("currency").toString();
    private String name; //item name
    private String container; //container
	private String notes; //notes
	private String units; //units for quantity
	private int quantity; //amount in units
	/**
	 * Stored as given, e.g. 25 for 25%. getPercentage returns the fraction.
	 */
	private double percentage; //percentage to be priced
    private double price; //price per unit
    private double amount; //amount
    private double fee; //fee
    private double total; //total
    private double discount; //discount
    
    /**
     * Assigns properties values to the passed in values.
     */
    public ContainerEntry(String container, String name, int quantity, double percentage, double price, double amount, double fee, double total, String notes, String units, double discount)
    {
        this.container = container;
        this.name = name;
        this.quantity = quantity;
        this.percentage = percentage;
        this.price = price;
        this.amount = amount;
        this.fee = fee;
        this.total = total;
        this.discount =discount;
        this.notes = notes;
        this.units = units;
    }
    
    //Get methods for each of the above properties
    public final String getName() { return name; }
    
    public final String getContainer() { return container; }
    
	public final String getNotes() { return notes; }
	
	public final String getUnits() { return units; }
    
    public final int getQuantity() { return quantity; }
    
    /**
     * Converts percent to a fraction, e.g. 25 becomes 0.25.
     */
    public final double getPercentage() { return percentage/100d; }

    public final double getPrice() { return price; }

    public final double getAmount() { return amount; }

    public final double getDiscount() { return discount; }
    
    public final double getFee() { return fee; }

    public final double getTotal() { return total; }
    
    /**
     * Returns the quantity, price, name and total.  This value is
     * shown in the list.
     */
    public String toString() {
        // Singular units apply only when quantity is exactly 1: Bottles becomes Bottle, Cases of
        // 12 becomes Case of 12, Kegs becomes Keg. Only a local copy is changed, so getUnits
        // still returns the stored form after this runs.
        String units = this.units;
        if (quantity == 1 && units.equals("Bottles"))
        {
            units = "Bottle";
        }
        else if (quantity == 1 && units.startsWith("Cases"))
        {
            units = units.replace("Cases", "Case");
        }
        else if (quantity == 1 && units.equals("Kegs"))
        {
            units = "Keg";
        }
        
        // Layout is quantity, units, @, currency price, name, currency total. Doubled apostrophes
        // in the name are shown as one.
        return quantityFormat.format(quantity) + " " + units + " @ " + currency + amountFormat.format(price) + "   " + name.replaceAll("''", "'") + "    " + currency + amountFormat.format(total);
    }
}
