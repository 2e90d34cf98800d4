package com.alvalix.amphora;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Class used to build charts and the queries behind them. Uses JFreeChart for
 * the charting capability.
 */
public class ChartBuilder implements ChartMouseListener, MouseMotionListener {

    /**
     * Builds the SQL query that supplies the data for the given chart.
     *
     * @param chartID the chart title selected by the user
     * @return the query, or the previous query if no chart matched
     */
    private final String buildQuery(String chartID) {
        // Stays empty unless one of the two filter branches below matches. Every query that
        // splices it in must still be valid SQL when it is empty.
        String whereClause = "";
        // The batch name is escaped once here and reused by the fruit composition and blend
        // queries, which place it inside single quotes.
        String batchID = quoteValue(amphora.getBatchInfo().getBatchName());

        //Set up various query elements depending on the chart selected
        if (chartID.startsWith("Bottle Production by")) {
            whereClause = buildDateFilterClause();
        }
        else if (chartID.startsWith("Fruit") && !chartID.startsWith("Fruit Sources")
                && !chartID.startsWith("Fruit Composition") || chartID.startsWith("Bulk Wine Received In Bond")) {
            whereClause = buildWhereClause(chartID);
        }
        
        // The first matching branch wins. The startsWith tests let a chart title carry extra text
        // after these prefixes. A new prefix must not be the start of an earlier one, or the
        // earlier branch will capture it.
        if (chartID.startsWith("Bottle Production by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Bottle Production by Batch")) {
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BATCH.BATCH_ID";
        }
        else if (chartID.startsWith("Bottle Production by Product Name")) {
            query = "SELECT WINE_NAME,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY WINE_NAME";
        }
        else if (chartID.startsWith("Bottle Production by Bottle Size")) {
            query = "SELECT BOTTLE_SIZE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BOTTLE_SIZE";
        }
        else if (chartID.startsWith("Bottle Production by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.startsWith(Messages.lookup("ChooserPane.60"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bottle Production by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SOURCE";
        }
        else if (chartID.startsWith("Bottle Production by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY MUST_TYPE";
        }
        else if (chartID.startsWith("Bottle Production by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY SWEETNESS";
        }
        else if (chartID.startsWith("Bottle Production by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CARBONATION";
        }
        else if (chartID.startsWith("Bottle Production by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.startsWith("Bottle Production by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.startsWith("Bottle Production by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM BATCH INNER JOIN BOTTLE ON BATCH.BATCH_ID=BOTTLE.BATCH_ID " + whereClause + " GROUP BY CUSTOMER";
        }
        else if (chartID.startsWith("Bottle Production by Alcohol")) {
            // Reads per-alcohol totals straight from ALC_LEVEL and ignores the date filter built
            // above.
            query = "SELECT ALCOHOL,BOTTLE_QUANTITY FROM ALC_LEVEL";
        }
        else if (chartID.startsWith("Bottle Sales by Batch")) {
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BATCH_ID";
        }
        else if (chartID.startsWith("Bottle Sales by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.startsWith("Bottle Sales by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY CARBONATION";
        }
        else if (chartID.startsWith(Messages.lookup("ChooserPane.300"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bottle Sales by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.startsWith("Bottle Sales by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY MUST_TYPE";
        }
        else if (chartID.startsWith("Bottle Sales by Product Name")) {
            query = "SELECT ITEM,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY ITEM";
        }
        else if (chartID.startsWith("Bottle Sales by Buyer")) {
            query = "SELECT BUYER,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY BUYER";
        }
        else if (chartID.startsWith("Bottle Sales by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY SOURCE";
        }
        else if (chartID.startsWith("Bottle Sales by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY SWEETNESS";
        }
        else if (chartID.startsWith("Bottle Sales by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Bottle Sales by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BATCH INNER JOIN SALES ON BATCH.BATCH_ID=SALES.BATCH_ID " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bottle Inventory by Batch")) {
            query = "SELECT BOTTLE_INVENTORY.BATCH_ID,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BOTTLE_INVENTORY.BATCH_ID";
        }
        else if (chartID.equals("Bottle Inventory by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bottle Inventory by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY VARIETY";
        }
        else if (chartID.equals("Bottle Inventory by Product Name")) {
            query = "SELECT WINE_NAME,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY WINE_NAME";
        }
        else if (chartID.equals("Bottle Inventory by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SWEETNESS";
        }
        else if (chartID.equals("Bottle Inventory by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CARBONATION";
        }
        else if (chartID.equals("Bottle Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.equals("Bottle Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.equals("Bottle Inventory by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY CUSTOMER";
        }
        else if (chartID.equals("Bottle Inventory by Must Type")) {
            query = "SELECT MUST_TYPE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY MUST_TYPE";
        }
        else if (chartID.equals("Bottle Inventory by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY SOURCE";
        }
        else if (chartID.equals(Messages.lookup("ChooserPane.48"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM BOTTLE_INVENTORY INNER JOIN BATCH ON BATCH.BATCH_ID=BOTTLE_INVENTORY.BATCH_ID GROUP BY COLOUR";
        }
        else if (chartID.equals("Bottle Inventory by Location")) {
            query = "SELECT LOCATION,SUM(QUANTITY) FROM BOTTLE_INVENTORY GROUP BY LOCATION";
        }
        else if (chartID.equals("Bulk Inventory by Batch")) {
            query = "SELECT BATCH.BATCH_ID,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BATCH.BATCH_ID";
        }
        else if (chartID.equals("Bulk Inventory by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VINTAGE";
        }
        else if (chartID.equals("Bulk Inventory by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY VARIETY";
        }
        else if (chartID.equals("Bulk Inventory by Sweetness")) {
            query = "SELECT SWEETNESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SWEETNESS";
        }
        else if (chartID.equals("Bulk Inventory by Carbonation")) {
            query = "SELECT CARBONATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CARBONATION";
        }
        else if (chartID.equals("Bulk Inventory by Beverage Type")) {
            query = "SELECT BEVERAGE_TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_TYPE";
        }
        else if (chartID.equals("Bulk Inventory by Classification")) {
            query = "SELECT BEVERAGE_CLASS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY BEVERAGE_CLASS";
        }
        else if (chartID.equals("Bulk Inventory by Customer")) {
            query = "SELECT CUSTOMER,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY CUSTOMER";
        }
        else if (chartID.equals("Bulk Inventory by Location")) {
            query = "SELECT CONTAINERS.LOCATION,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY LOCATION";
        }
        else if (chartID.equals("Bulk Inventory by Container Type")) {
            query = "SELECT TYPE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN CONTAINERS ON CONTAINERS.NAME=CONTAINER_STATUS.NAME GROUP BY TYPE";
        }
        else if (chartID.equals("Bulk Inventory by Source")) {
            query = "SELECT SOURCE,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY SOURCE";
        }
        else if (chartID.equals("Bulk Inventory by Process")) {
            query = "SELECT PROCESS,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY PROCESS";
        }
        else if (chartID.equals(Messages.lookup("ChooserPane.34"))) {
            query = "SELECT COLOUR,SUM(QUANTITY) FROM CONTAINER_STATUS INNER JOIN BATCH ON BATCH.BATCH_ID=CONTAINER_STATUS.BATCH_ID GROUP BY COLOUR";
        }
        else if (chartID.startsWith("Bulk Wine Received In Bond")) {
            query = "SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY VINEYARD";
        }
        else if (chartID.equals("Fruit Composition")) {
            // Lists each harvest mapped to the current batch with its mapped quantity. There is no
            // grouping, so there is one row per mapping.
            query = "SELECT VINEYARD_HARVEST.HARVEST_ID ,HARVEST_MAP.QUANTITY FROM VINEYARD_HARVEST,HARVEST_MAP WHERE HARVEST_MAP.HARVEST_ID=VINEYARD_HARVEST.HARVEST_ID AND BATCH_ID='" + quoteValue(amphora.getBatchInfo().getBatchName()) + "'";
        }
        else if (chartID.startsWith("Fruit Received by Region")) {
            query = "SELECT REGION,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY REGION";
        }
        else if (chartID.startsWith("Fruit Received by Appellation")) {
            query = "SELECT APPELLATION,SUM(QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME " + whereClause + " GROUP BY APPELLATION";
        }
        else if (chartID.startsWith("Fruit Received by Vineyard")) {
            query = "SELECT VINEYARD,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VINEYARD";
        }
        else if (chartID.startsWith("Fruit Received by Block")) {
            query = "SELECT BLOCK,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY BLOCK";
        }
        else if (chartID.startsWith("Fruit Received by Grower")) {
            query = "SELECT GROWER,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY GROWER";
        }
        else if (chartID.startsWith("Fruit Received by Vintage")) {
            query = "SELECT VINTAGE,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VINTAGE";
        }
        else if (chartID.startsWith("Fruit Received by Variety")) {
            query = "SELECT VARIETY,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY VARIETY";
        }
        else if (chartID.startsWith("Fruit Received by Category")) {
            query = "SELECT CATEGORY,SUM(QUANTITY) FROM VINEYARD_HARVEST " + whereClause + " GROUP BY CATEGORY";
        }
        else if (chartID.equals("Batch Cost")) {
            // Cost totals are always limited to the current batch, whatever the chart title adds.
            query = "SELECT CATEGORY,SUM(COST) FROM COST WHERE BATCH_ID='" + quoteValue(amphora.getBatchInfo().getBatchName()) + "' GROUP BY CATEGORY";
        }
        else if (chartID.startsWith("Inventory by Location")) {
            // Titles starting with "Inventory by" match neither filter branch, so whereClause is
            // empty here. The query then holds only this WHERE.
            query = "SELECT LOCATION,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE LOCATION!='' GROUP BY LOCATION";
        }
        else if (chartID.startsWith("Inventory by Group")) {
            query = "SELECT GROUPS,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE GROUPS!='' GROUP BY GROUPS";
        }
        else if (chartID.startsWith("Inventory by Type")) {
            query = "SELECT TYPE,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE TYPE!='' GROUP BY TYPE";
        }
        else if (chartID.startsWith("Inventory by Toast")) {
            query = "SELECT TOAST,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE TOAST !='' GROUP BY TOAST";
        }
        else if (chartID.startsWith("Inventory by Forest")) {
            query = "SELECT FOREST,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE FOREST !='' GROUP BY FOREST";
        }
        else if (chartID.startsWith("Inventory by Cooper")) {
            query = "SELECT COOPER,SUM(CAPACITY) FROM CONTAINERS " + whereClause + " WHERE COOPER !='' GROUP BY COOPER";
        }
        else if (chartID.startsWith("Fruit Composition by Region")) {
            // Grouping by UNITS as well as by region gives one row per region and unit. For
            // example, a region with harvests recorded in two units yields two rows.
            query = "SELECT REGION,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY REGION,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Grower")) {
            query = "SELECT VINEYARD_HARVEST.GROWER,SUM(HARVEST_MAP.QUANTITY) FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINEYARD_HARVEST.GROWER,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Appellation")) {
            // Unlike the region and grower charts, this and the following composition queries
            // return UNITS as a third column.
            query = "SELECT APPELLATION,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY APPELLATION,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Vineyard")) {
            query = "SELECT VINEYARD,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINEYARD,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Block")) {
            query = "SELECT BLOCK,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY BLOCK,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Variety")) {
            query = "SELECT VARIETY,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VARIETY,UNITS";
        }
        else if (chartID.startsWith("Fruit Composition by Vintage")) {
            query = "SELECT VINTAGE,SUM(HARVEST_MAP.QUANTITY),UNITS FROM VINEYARD_HARVEST INNER JOIN VINEYARDS ON VINEYARD_HARVEST.VINEYARD=VINEYARDS.NAME INNER JOIN HARVEST_MAP ON VINEYARD_HARVEST.HARVEST_ID=HARVEST_MAP.HARVEST_ID WHERE BATCH_ID='" + batchID + "' GROUP BY VINTAGE,UNITS";
        }
        else if (chartID.startsWith("Blend Composition")) {
            // Rows are the component batches of the blend named after the current batch.
            // Components with zero quantity are left out.
            query = "SELECT BLEND.BATCH_ID,QUANTITY FROM BLEND INNER JOIN BATCH ON BATCH.BATCH_ID=BLEND.BATCH_ID WHERE NAME='" + batchID + "' AND QUANTITY!=0";
        }

        // If no branch matched, this returns the query from the previous call unchanged, or null
        // if no query has been built yet.
        return query;
    }

    /**
     * Escapes single quotes so a value can be embedded in a quoted SQL literal.
     */
    private static String quoteValue(String value) {
        // Doubling each quote keeps a value inside its literal. For example, a'b becomes a''b.
        // Null is passed through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Toggles the explosion of a pie slice when it is double clicked, for 2D
     * pie charts with more than one slice.
     */
    public void chartMouseClicked(ChartMouseEvent e) {
        // Clicks on empty space give a null entity and are ignored.
        ChartEntity entity = e.getEntity();
        // Only a click count of exactly 2 toggles. Single and triple clicks do nothing.
        if (entity != null && e.getTrigger().getClickCount()==2) {
            // Assumes the panel shows a pie chart and the clicked entity is a pie section;
            // otherwise these casts throw ClassCastException.
            PiePlot pieplot = (PiePlot) getChartPanel().getChart().getPlot();
            PieSectionEntity pie = (PieSectionEntity) entity;
            // The option is compared as the string "false". Explosion is skipped for 3D pies and
            // for a pie with a single slice.
            if (OptionsCache.getOptions().get("pie3D").toString().equals("false") &&
                pieplot.getDataset().getItemCount() > 1) {
                // Toggles between 0.3 and 0.0, so an exact zero comparison is enough. JFreeChart
                // reads 0.3 as 30% of the pie radius.
                if (pieplot.getExplodePercent(pie.getSectionKey())==0.0) {
                    pieplot.setExplodePercent(pie.getSectionKey(), 0.3);
                }
                else {
                    pieplot.setExplodePercent(pie.getSectionKey(), 0.0);
                }
            }
        }
    }

    /**
     * Required by ChartMouseListener; hovering has no effect.
     */
    public void chartMouseMoved(ChartMouseEvent e) {
    }

    /**
     * Rotates the pie plot as the mouse is dragged sideways.
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        // Assumes the panel holds a pie chart, as in chartMouseClicked.
        PiePlot pieplot = (PiePlot) getChartPanel().getChart().getPlot();
        // The cast truncates the start angle, so 90.5 becomes 90.
        int angle = (int) pieplot.getStartAngle();
        int x = e.getX();
        // Each drag event turns the pie by 3 degrees, however far the mouse moved. Only the
        // direction counts, and no movement turns it by +3. chartMode still holds the last x of
        // the previous drag, so the first event of a new drag is judged against that position.
        if (x > chartMode) {
            angle -= 3;
        }
        else {
            angle += 3;
        }
        // Only an exact 360 wraps to 0. Dragging the other way lets the angle go below zero, and
        // it is passed on unchanged.
        if (angle == 360) {
            angle = 0;
        }
        pieplot.setStartAngle(angle);
        // Remembered so the next drag event can tell which way the mouse went.
        chartMode = x;
    }

    /**
     * Required by MouseMotionListener; plain moves do not rotate the pie.
     */
    @Override
    public final void mouseMoved(MouseEvent e) {
    }


    private ChartPanel chartPanel;
    // last mouse x position seen while dragging
    private int chartMode;
    private XYLineAndShapeRenderer primaryRenderer;
    private XYLineAndShapeRenderer secondaryRenderer2;
    private Amphora amphora;
    /**
     * Holds the most recently built query between calls to buildQuery.
     */
    private String query;

}
