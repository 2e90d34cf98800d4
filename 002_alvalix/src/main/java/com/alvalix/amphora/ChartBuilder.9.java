package com.alvalix.amphora;
import java.awt.event.MouseMotionListener;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;

/**
 * Builds chart SQL from a chart name and listens for mouse events on the chart panel. The query
 * field keeps the last SQL that was built.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

	private ChartPanel chartPanel;
	private Amphora amphora;
	/**
	 * Holds the most recent result of buildQuery. A name that matches no branch leaves this field
	 * unchanged.
	 */
	private String query;
	
    /**
     * Maps a chart name to its SQL. Most names are matched by prefix, so a longer name must be
     * tested before any shorter name it begins with. The "Bottle Inventory", "Bulk Inventory",
     * "Batch Cost" and plain "Fruit Composition" names must match exactly. When no branch matches,
     * the previous query is returned, or null if none has been built yet.
     */
    private final String buildQuery(String name){
    	String filter = "";
    	// This is computed for every name, so amphora must have a batch even for charts that never
    	// use the ID. Quotes are doubled before the ID is placed inside a SQL literal, e.g. O'Neil
    	// becomes O''Neil.
    	String batchID = escapeLiteral(amphora.getBatch().getBatchId());
		// Only the bottle production, fruit and bulk-wine charts get a filter; every other query
		// appends an empty string. Because && binds tighter than ||, the second test reads as
		// (Fruit but not Fruit Sources or Fruit Composition) or Bulk Wine Received In Bond.
		if (name.startsWith("Bottle Production by")) {
			filter = buildDateFilter();
		} else if (name.startsWith("Fruit") && !name.startsWith("Fruit Sources") && !name.startsWith("Fruit Composition")
				|| name.startsWith("Bulk Wine Received In Bond")) {
			filter = buildWineFilter(name);
		} 
		
		// The filter sits between the joins and GROUP BY, so it has to be either empty or a
		// complete clause.
		if (name.startsWith("Bottle Production by Recipe")) {
			query = new StringBuffer().append("SELECT RECIPE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY RECIPE")
					.toString();
		} else if (name.startsWith("Bottle Production by Variety Type")) {
			// This must stay ahead of the plain Variety branch. Otherwise that branch would catch
			// this name and group by VARIETY instead of TYPE.
			query = new StringBuffer().append("SELECT TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON ")
					.append("BATCH.BATCH_ID=BOTTLE.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME ")
					.append(filter).append(" GROUP BY TYPE").toString();
		} else if (name.startsWith("Bottle Production by Variety")) {
			query = new StringBuffer().append("SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY VARIETY")
					.toString();
		} else if (name.startsWith("Bottle Production by Batch")) {
			query = new StringBuffer().append("SELECT BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY BATCH_ID")
					.toString();
		} else if (name.startsWith("Bottle Production by Wine Name")) {
			query = new StringBuffer().append("SELECT WINE_NAME,SUM(QUANTITY) FROM BATCH ")
					.append("INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY WINE_NAME").toString();
		} else if (name.startsWith("Bottle Production by Bottle Size")) {
			query = new StringBuffer().append("SELECT BOTTLE_SIZE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BOTTLE_SIZE").toString();
		} else if (name.startsWith("Bottle Production by Vintage")) {
			query = new StringBuffer().append("SELECT VINTAGE,SUM(QUANTITY) FROM BATCH ")
					.append("INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY VINTAGE").toString();
		} else if (name.startsWith(Messages.getString("ChooserPane.60"))) {
			// The branch is matched against whatever text Messages returns for its key, so it
			// follows any change to that text.
			query = new StringBuffer().append("SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON ")
					.append("BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY COLOUR").toString();
		} else if (name.startsWith("Bottle Production by Source")) {
			query = new StringBuffer().append("SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ")
					.append("ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY SOURCE")
					.toString();
		} else if (name.startsWith("Bottle Production by Must Type")) {
			query = new StringBuffer().append("SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ")
					.append("ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY MUST_TYPE")
					.toString();
		} else if (name.startsWith("Bottle Production by Sweetness")) {
			query = new StringBuffer().append("SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter).append(" GROUP BY SWEETNESS")
					.toString();
		} else if (name.startsWith("Bottle Production by Carbonation")) {
			query = new StringBuffer().append("SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY CARBONATION").toString();
		} else if (name.startsWith("Bottle Production by Beverage Type")) {
			query = new StringBuffer().append("SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BEVERAGE_TYPE").toString();
		} else if (name.startsWith("Bottle Production by Classification")) {
			query = new StringBuffer().append("SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN ")
					.append("BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID ").append(filter)
					.append(" GROUP BY BEVERAGE_CLASS").toString();
		} else if (name.startsWith("Bottle Production by Alcohol")) {
			// Reads precomputed rows from ALC_LEVEL and ignores the date filter built above.
			query = "SELECT ALCOHOL,BOTTLE_QUANTITY FROM ALC_LEVEL";
		} else if (name.equals("Bottle Inventory by Batch")) {
			// From here on the names are compared with equals, so a name with any suffix falls
			// through to later branches.
			query = "SELECT INVENTORY.BATCH_ID,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " 
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY INVENTORY.BATCH_ID";
		} else if (name.equals("Bottle Inventory by Vintage")) {
			query = "SELECT VINTAGE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VINTAGE";
		} else if (name.equals("Bottle Inventory by Variety Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
		} else if (name.equals("Bottle Inventory by Variety")) {
			query = "SELECT VARIETY,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY VARIETY";
		} else if (name.equals("Bottle Inventory by Wine Name")) {
			query = "SELECT WINE_NAME,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY WINE_NAME";
		} else if (name.equals("Bottle Inventory by Sweetness")) {
			query = "SELECT SWEETNESS,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SWEETNESS";
		} else if (name.equals("Bottle Inventory by Carbonation")) {
			query = "SELECT CARBONATION,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH " + 
					"ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY CARBONATION";
		} else if (name.equals("Bottle Inventory by Beverage Type")) {
			query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE";
		} else if (name.equals("Bottle Inventory by Classification")) {
			query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS";
		} else if (name.equals("Bottle Inventory by Must Type")) {
			query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY MUST_TYPE";
		} else if (name.equals("Bottle Inventory by Recipe")) {
			query = "SELECT RECIPE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY RECIPE";
		} else if (name.equals("Bottle Inventory by Source")) {
			query = "SELECT SOURCE,SUM(QUANTITY) FROM INVENTORY INNER JOIN BATCH "
					+ "ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY SOURCE";
		} else if (name.equals(Messages.getString("ChooserPane.48"))) {
			// Matched against the text Messages returns for its key, compared exactly.
			query = "SELECT COLOUR,SUM(QUANTITY) FROM INVENTORY INNER JOIN "
					+ "BATCH ON BATCH.BATCH_ID=INVENTORY.BATCH_ID GROUP BY COLOUR";
		} else if (name.equals("Bottle Inventory by Location")) {
			// Groups by the inventory's own LOCATION column, so no BATCH join is needed.
			query = "SELECT LOCATION,SUM(QUANTITY) FROM INVENTORY GROUP BY LOCATION";
		} else if (name.equals("Bulk Inventory by Batch")) {
			query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM CONTAINER_STATUS " +
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BATCH.BATCH_ID";
		} else if (name.equals("Bulk Inventory by Vintage")) {
			query = "SELECT VINTAGE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN "
					+ "BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VINTAGE";
		} else if (name.equals("Bulk Inventory by Variety Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID INNER JOIN VARIETY ON BATCH.VARIETY=VARIETY.NAME GROUP BY TYPE";
		} else if (name.equals("Bulk Inventory by Variety")) {
			query = "SELECT VARIETY,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VARIETY";
		} else if (name.equals("Bulk Inventory by Sweetness")) {
			query = "SELECT SWEETNESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SWEETNESS";
		} else if (name.equals("Bulk Inventory by Carbonation")) {
			query = "SELECT CARBONATION,SUM(QUANTITY) FROM CONTAINER_STATUS " +
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CARBONATION";
		} else if (name.equals("Bulk Inventory by Beverage Type")) {
			query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS "
					+ "INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_TYPE";
		} else if (name.equals("Bulk Inventory by Classification")) {
			query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM CONTAINER_STATUS "
					+ "INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_CLASS";
		} else if (name.equals("Bulk Inventory by Recipe")) {
			query = "SELECT RECIPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON "
					+ "BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY RECIPE";
		} else if (name.equals("Bulk Inventory by Location")) {
			// Location and container type come from CONTAINERS, joined on the container name
			// rather than the batch.
			query = "SELECT LOCATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY LOCATION";
		} else if (name.equals("Bulk Inventory by Container Type")) {
			query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY TYPE";
		} else if (name.equals("Bulk Inventory by Source")) {
			query = "SELECT SOURCE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH " +
					"ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SOURCE";
		} else if (name.equals("Bulk Inventory by Process")) {
			query = "SELECT PROCESS,SUM(QUANTITY) FROM CONTAINER_STATUS " + 
					"INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY PROCESS";
		} else if (name.equals(Messages.getString("ChooserPane.34"))) {
			query = "SELECT COLOUR,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN " +
					"BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY COLOUR";	
		} else if (name.startsWith("Bulk Wine Received In Bond")) {
			// This is checked after the exact bulk-inventory names. It uses the wine filter chosen
			// at the top of the method.
			query = new StringBuffer().append("SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY VINEYARD").toString();

		} else if (name.equals("Fruit Composition")) {
			// Returns one unaggregated row per harvest mapped into the current batch.
			query = new StringBuffer().append("SELECT VINEYARD_HARVEST.HARVEST_ID ,HARVEST_MAP.QUANTITY ")
					.append("FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID ")
					.append("AND BATCH_ID='").append(batchID).append("'").toString();

		} else if (name.startsWith("Fruit Received by Region")) {
			query = new StringBuffer().append("SELECT REGION,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY REGION").toString();

		} else if (name.startsWith("Fruit Received by Appellation")) {
			query = new StringBuffer().append("SELECT APPELLATION,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append("INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME ").append(filter)
					.append(" GROUP BY APPELLATION").toString();

		} else if (name.startsWith("Fruit Received by Vineyard")) {
			query = new StringBuffer().append("SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VINEYARD").toString();

		} else if (name.startsWith("Fruit Received by Block")) {
			query = new StringBuffer().append("SELECT BLOCK,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY BLOCK").toString();

		} else if (name.startsWith("Fruit Received by Grower")) {
			query = new StringBuffer().append("SELECT VINEYARD_HARVEST.GROWER,SUM(QUANTITY) FROM VINEYARD_HARVEST ")
					.append(filter).append(" GROUP BY VINEYARD_HARVEST.GROWER").toString();

		} else if (name.startsWith("Fruit Received by Vintage")) {
			query = new StringBuffer().append("SELECT VINTAGE,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VINTAGE").toString();

		} else if (name.startsWith("Fruit Received by Variety")) {
			query = new StringBuffer().append("SELECT VARIETY,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY VARIETY").toString();

		} else if (name.startsWith("Fruit Received by Category")) {
			query = new StringBuffer().append("SELECT CATEGORY,SUM(QUANTITY) FROM VINEYARD_HARVEST ").append(filter)
					.append(" GROUP BY CATEGORY").toString();

		} else if (name.equals("Batch Cost")) {
			// Costs for the current batch only, with one total per category.
			query = new StringBuffer().append("SELECT CATEGORY,SUM(COST) FROM COST WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY CATEGORY").toString();

		} else if (name.startsWith("Inventory by Location")) {
			// No filter branch matches names starting with "Inventory by", so filter is always
			// empty here. The WHERE appended in the Toast, Forest and Cooper queries relies on
			// that.
			query = new StringBuffer().append("SELECT LOCATION,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY LOCATION").toString();

		} else if (name.startsWith("Inventory by Group")) {
			query = new StringBuffer().append("SELECT GROUPS,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY GROUPS").toString();

		} else if (name.startsWith("Inventory by Type")) {
			query = new StringBuffer().append("SELECT TYPE,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" GROUP BY TYPE").toString();

		} else if (name.startsWith("Inventory by Toast")) {
			// Rows with an empty TOAST are left out so blank values do not form their own group.
			query = new StringBuffer().append("SELECT TOAST,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE TOAST !='' GROUP BY TOAST").toString();

		} else if (name.startsWith("Inventory by Forest")) {
			query = new StringBuffer().append("SELECT FOREST,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE FOREST !='' GROUP BY FOREST").toString();

		} else if (name.startsWith("Inventory by Cooper")) {
			query = new StringBuffer().append("SELECT COOPER,SUM(CAPACITY) FROM CONTAINERS ").append(filter)
					.append(" WHERE COOPER !='' GROUP BY COOPER").toString();

		} else if (name.startsWith("Fruit Composition by Region")) {
			// Grouping by UNITS as well keeps quantities recorded in different units from being
			// summed together. This query and the grower one return only the label and the sum,
			// while the appellation, vineyard, block, variety and vintage queries also return
			// UNITS as a third column.
			query = new StringBuffer()
					.append("SELECT REGION,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY REGION,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Grower")) {
			query = new StringBuffer()
					.append("SELECT GROWER,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY GROWER,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Appellation")) {
			query = new StringBuffer()
					.append("SELECT APPELLATION,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER ")
					.append("JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN ")
					.append("HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID ")
					.append("WHERE BATCH_ID='").append(batchID).append("' GROUP BY APPELLATION,UNITS").toString();
					
		} else if (name.startsWith("Fruit Composition by Vineyard")) {
			query = new StringBuffer()
					.append("SELECT VINEYARD,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VINEYARD,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Block")) {
			query = new StringBuffer()
					.append("SELECT BLOCK,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY BLOCK,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Variety")) {
			query = new StringBuffer()
					.append("SELECT VARIETY,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VARIETY,UNITS").toString();

		} else if (name.startsWith("Fruit Composition by Vintage")) {
			query = new StringBuffer()
					.append("SELECT VINTAGE,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN ")
					.append("VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON ")
					.append("VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='").append(batchID)
					.append("' GROUP BY VINTAGE,UNITS").toString();

		} else if (name.startsWith("Blend Composition")) {
			// Rows come from BLEND where NAME equals the current batch ID. Entries with zero
			// quantity are dropped.
			query = new StringBuffer()
					.append("SELECT BLEND.BATCH_ID,QUANTITY FROM BLEND INNER JOIN BATCH ON ")
					.append("BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='").append(batchID).append("' AND QUANTITY!=0")
					.toString();
		}
		return query;
    }

    /**
     * Doubles each single quote so the value stays a single SQL string literal. Null passes
     * through unchanged, and StringBuffer.append then writes the text "null" into the query.
     */
    private static String escapeLiteral(String value) {
    	return value == null ? null : value.replace("'", "''");
    }
	
	static Class dayClass;

	static Class monthClass;

}
