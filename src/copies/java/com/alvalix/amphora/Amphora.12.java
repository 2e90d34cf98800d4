/*
 * Picks a report template and a data source for a report name chosen in the interface, then hands
 * both to the report manager held in lot. runReport records the name through setReportName2, reads
 * the name back through getBatchName, and walks one long if/else chain in which the first matching
 * equals, startsWith or endsWith test wins, so branch order decides which template a name reaches.
 * Most branches pass a table model that is already filled, either batchDetail or blockPanel. The
 * recipe, cost, container-status and task reports instead build a model from a SQL query run on
 * Database.getInstance(). Those branches share the query and resultSet fields and close the result
 * set in a finally block once the report call returns.
 */
package com.alvalix.amphora;

import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import org.jfree.report.modules.misc.tablemodel.ResultSetTableModelFactory;
import org.jfree.report.util.CloseableTableModel;

/**
 * A Swing frame whose runReport method turns a report name into a call on the report manager,
 * choosing each time between a shared detail model, a shared row model, or a freshly queried
 * result set.
 */
public class Amphora extends JFrame {
  /**
   * Source of the current batch ID for the recipe, batch cost and "Batch Tasks" reports; each of
   * those branches reads getBatchId() when it runs, so the report follows the batch selected at
   * that moment.
   */
  private BatchSelector batchSelector;
  private BottleInventory inventoryPanel;
  private VintageWeatherPanel vintageWeatherPanel;
  private VineyardSprayPanel chartPanel;
  private PadInventoryPanel padInventoryPanel;
  private String maker = "amphora";

  /**
   * Holds the SQL text last built by a query branch; it is reused across calls, so a branch that
   * assigns no new text would run whatever text an earlier call left here.
   */
  private String query;

  /**
   * Report manager that every branch ends in, through generateReport(model, template) or
   * generateReportWithBatch(model, template, label, flag).
   */
  private ReportManager lot;
  private String currentTitle;
  /**
   * Row model handed to the summary-style reports (fruit composition, bottle and bulk inventory,
   * costs, production, vineyards and similar); runReport only reads it.
   */
  private RowModel blockPanel;
  /**
   * Detail model handed to the history, process, transfer and weather reports; runReport does not
   * fill or refresh it, so it must already hold the rows the chosen template expects.
   */
  private ResultSetTableModel batchDetail;
  /**
   * Chooser pane whose batch, container and mode combo boxes and date getters supply the filters
   * for the "Tasks by Batch", "Tasks by Container" and "Tasks by Date" reports.
   */
  private ChooserPane batchTable2;
  /**
   * Shared handle to the result set of the latest query branch; each such branch assigns it, wraps
   * it in a table model, and closes it in its finally block.
   */
  private ResultSet resultSet;

  /**
   * Produces the report for name by testing the name returned by getBatchName against fixed
   * strings and localized Messages strings, in order. Prefix tests such as startsWith("Fruit
   * Received") come after the longer names that share the prefix, so "Fruit Received by Grower"
   * reaches harvest_grower.xml and only other "Fruit Received…" names fall through to
   * vine_harvest.xml. A name that matches no branch, or equals "Batch Information", produces no
   * report and no message.
   */
  public final void runReport(String name) {

    // set the path name
    setReportName2(name);

    // The dispatch reads this value, not the name argument itself, so what setReportName2 stores
    // decides which branch runs.
    String batchName = getBatchName();

    // Tested first and left empty so that "Batch Information" stops here and cannot reach any
    // later prefix test.
    if (batchName.equals("Batch Information")) {

      // nothing to print for batch information
    } else if (batchName.equals("Recipe")) {
      // Joins RECIPE to BATCH on the recipe name and limits the rows to the selected batch;
      // doubling each single quote keeps an ID such as Cab's Best inside the SQL literal as
      // 'Cab''s Best'.
      query = "SELECT RECIPE.RECIPE FROM BATCH,RECIPE WHERE RECIPE.NAME=BATCH.RECIPE AND BATCH_ID='" + batchSelector.getBatchId().replaceAll("'", "''") + "';";
      // Stores the result set in the shared field so the finally block below can close it after
      // the report call, even when building the model throws.
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          // Wraps the open result set in a closeable table model for the report engine; the result
          // set is only closed after generateReportWithBatch has returned.
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // Passes an empty batch label and false, unlike the batch cost report, which passes the
          // batch ID as its label.
          lot.generateReportWithBatch(model, "reports/recipe.xml", "", false);
        }
        catch (SQLException e) {
          // A SQLException from building the model or running the report is shown to the user with
          // this frame as parent, and control continues to the finally block.
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          // Runs whether the report succeeded or failed, so each recipe report releases its result
          // set before runReport returns.
          resultSet.close();
        }
        catch (SQLException e1) {
          // A failed close is only printed; it does not stop runReport or reach the user.
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Sugar")) {
      // The measurement history branches (Sugar, SO2, Temperature, Acid, Alcohol, pH) use prefix
      // tests, so any name that starts with one of these words takes its history template.
      lot.generateReport(batchDetail, "reports/hist_sugar.xml");
    } else if (batchName.startsWith("SO2")) {
      lot.generateReport(batchDetail, "reports/hist_sulphite.xml");
    } else if (batchName.startsWith("Temperature")) {
      lot.generateReport(batchDetail, "reports/hist_temperature.xml");
    } else if (batchName.startsWith("Acid")) {
      lot.generateReport(batchDetail, "reports/hist_acid.xml");
    } else if (batchName.startsWith("Alcohol") &&
        !batchName.startsWith("Alcoholic Fermentation")) {
      // The extra check on "Alcoholic Fermentation" keeps names such as "Alcoholic Fermentation"
      // and "Alcoholic Fermentation Summary" out of the alcohol history, so they reach their own
      // equals tests further down.
      lot.generateReport(batchDetail, "reports/hist_alcohol.xml");
    } else if (batchName.startsWith("pH")) {
      lot.generateReport(batchDetail, "reports/hist_ph.xml");
    } else if (batchName.equals("Recipes")) {
      // From here on, blockPanel feeds the grouped summary templates, while batchDetail feeds the
      // detail and history templates; the template paths are resolved by the report manager.
      lot.generateReport(blockPanel, "reports/recipes.xml");
    } else if (batchName.equals("Fruit Composition by Region")) {
      lot.generateReport(blockPanel, "reports/compRegion.xml");
    } else if (batchName.equals("Fruit Composition by Grower")) {
      lot.generateReport(blockPanel, "reports/compGrower.xml");
    } else if (batchName.equals("Fruit Composition by Appellation")) {
      lot.generateReport(blockPanel, "reports/compAppellation.xml");
    } else if (batchName.equals("Fruit Composition by Vineyard")) {
      lot.generateReport(blockPanel, "reports/compVineyard.xml");
    } else if (batchName.equals("Fruit Composition by Block")) {
      lot.generateReport(blockPanel, "reports/compBlock.xml");
    } else if (batchName.equals("Fruit Composition by Variety")) {
      lot.generateReport(blockPanel, "reports/compVariety.xml");
    } else if (batchName.equals("Fruit Composition by Vintage")) {
      lot.generateReport(blockPanel, "reports/compVintage.xml");
    } else if (batchName.equals("Event Summary")) {
      lot.generateReport(batchDetail, "reports/events.xml");
    } else if (batchName.equals("Bottle Inventory")) {
      lot.generateReport(batchDetail, "reports/inventory.xml");
    } else if (batchName.startsWith("Bottle Transfers")) {
      lot.generateReport(batchDetail, "reports/bottleTransfers.xml");
    } else if (batchName.startsWith("Removed Taxpaid")) {
      lot.generateReport(batchDetail, "reports/transfer_taxpaid.xml");
    } else if (batchName.startsWith("Transferred in Bond")) {
      lot.generateReport(batchDetail, "reports/transfer_bond.xml");
    } else if (batchName.startsWith("Dumped to Bulk")) {
      lot.generateReport(batchDetail, "reports/transfer_bulk.xml");
    } else if (batchName.startsWith("Used for Tasting")) {
      lot.generateReport(batchDetail, "reports/transfer_tasting.xml");
    } else if (batchName.startsWith("Removed for Export")) {
      lot.generateReport(batchDetail, "reports/transfer_export.xml");
    } else if (batchName.startsWith("Removed for Family Use")) {
      lot.generateReport(batchDetail, "reports/transfer_family.xml");
    } else if (batchName.startsWith("Used for Testing")) {
      lot.generateReport(batchDetail, "reports/transfer_test.xml");
    } else if (batchName.startsWith("Destroyed")) {
      lot.generateReport(batchDetail, "reports/transfer_destroy.xml");
    } else if (batchName.startsWith("Breakage")) {
      lot.generateReport(batchDetail, "reports/transfer_breakage.xml");
    } else if (batchName.equals("General Inventory")) {
      lot.generateReport(batchDetail, "reports/gen_inventory.xml");
    } else if (batchName.equals("Purchases")) {
      lot.generateReport(batchDetail, "reports/purchases.xml");
    } else if (batchName.equals("Blend Composition")) {
      lot.generateReport(batchDetail, "reports/blend.xml");
    } else if (batchName.equals("Vineyard Weather")) {
      lot.generateReport(batchDetail, "reports/weather.xml");
    } else if (batchName.startsWith("Rainfall")) {
      lot.generateReport(batchDetail, "reports/rainfall.xml");
    } else if (batchName.startsWith("Average Temperature")) {
      lot.generateReport(batchDetail, "reports/avg_temperature.xml");
    } else if (batchName.startsWith("Maximum Temperature")) {
      lot.generateReport(batchDetail, "reports/max_temperature.xml");
    } else if (batchName.startsWith("Minimum Temperature")) {
      lot.generateReport(batchDetail, "reports/min_temperature.xml");
    } else if (batchName.equals("Bottle Sales")) {
      lot.generateReport(batchDetail, "reports/sales_bottle.xml");
    } else if (batchName.equals("Chemicals")) {
      lot.generateReport(batchDetail, "reports/chemicals.xml");
    } else if (batchName.equals("Container Inventory")) {
      lot.generateReport(batchDetail, "reports/container.xml");
    } else if (batchName.equals("Fruit Composition")) {
      // An exact test, so the longer "Fruit Composition by …" names never reach it; they were
      // already matched by their own equals tests above.
      lot.generateReport(batchDetail, "reports/fruit_source.xml");
    } else if (batchName.startsWith("Container Maintenance")) {
      lot.generateReport(batchDetail, "reports/container_maint.xml");
    } else if (batchName.equals("Container Status")) {
      // Reads from CONTAINER_STATUS, with column aliases giving the displayed headings, sorted by
      // location, group, container name and batch ID.
      query = "SELECT LOCATION,GROUPS,NAME AS \"Container\", BATCH_ID AS \"Batch ID\",QUANTITY AS \"Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS ORDER BY LOCATION,GROUPS,NAME,BATCH_ID;";
      // Builds the model through createTableModel2 rather than the inline result-set pattern, so
      // this branch neither assigns nor closes the resultSet field.
      lot.generateReportWithBatch(createTableModel2(query), "reports/container_status.xml", "", false);
    } else if (batchName.equals("container_measure")) {
      // The lower-case and camel-case names tested here are compared exactly; containerMaint
      // reuses the same template as the "Container Maintenance" prefix test above.
      lot.generateReport(batchDetail, "reports/measurements.xml");
    } else if (batchName.equals("container_addition")) {
      lot.generateReport(batchDetail, "reports/additions.xml");
    } else if (batchName.equals("containerMaint")) {
      lot.generateReport(batchDetail, "reports/container_maint.xml");
    } else if (batchName.equals("Yeast")) {
      lot.generateReport(batchDetail, "reports/yeast.xml");
    } else if (batchName.startsWith("Vineyard Samples")) {
      // "Vineyard Samples" and "Fruit Source Sample History" both lead to pre_harvest.xml, and
      // "Fruit Source Event/Stage/Weather History" reuse the vineyard event, stage and weather
      // templates, each with batchDetail.
      lot.generateReport(batchDetail, "reports/pre_harvest.xml");
    } else if (batchName.startsWith("Fruit Source Sample History")) {
      lot.generateReport(batchDetail, "reports/pre_harvest.xml");
    } else if (batchName.startsWith("Fruit Source Event History")) {
      lot.generateReport(batchDetail, "reports/vine_events.xml");
    } else if (batchName.startsWith("Fruit Source Stage History")) {
      lot.generateReport(batchDetail, "reports/vine_stages.xml");
    } else if (batchName.startsWith("Fruit Source Weather History")) {
      lot.generateReport(batchDetail, "reports/weather.xml");
    } else if (batchName.startsWith("Bulk Wine Received In Bond")) {
      // The "Fruit Received by …" prefix tests must stay above the "Fruit Received Allocation" and
      // bare "Fruit Received" tests, because any name passing these would also pass the shorter
      // prefix.
      lot.generateReport(blockPanel, "reports/harvest_bond.xml");
    } else if (batchName.startsWith("Fruit Received by Region")) {
      lot.generateReport(blockPanel, "reports/harvest_region.xml");
    } else if (batchName.startsWith("Fruit Received by Appellation")) {
      lot.generateReport(blockPanel, "reports/harvest_appellation.xml");
    } else if (batchName.startsWith("Fruit Received by Grower")) {
      lot.generateReport(blockPanel, "reports/harvest_grower.xml");
    } else if (batchName.startsWith("Fruit Received by Vineyard")) {
      lot.generateReport(blockPanel, "reports/harvest_vineyard.xml");
    } else if (batchName.startsWith("Fruit Received by Block")) {
      lot.generateReport(blockPanel, "reports/harvest_block.xml");
    } else if (batchName.startsWith("Fruit Received by Vintage")) {
      lot.generateReport(blockPanel, "reports/harvest_vintage.xml");
    } else if (batchName.startsWith("Fruit Received by Variety")) {
      lot.generateReport(blockPanel, "reports/harvest_variety.xml");
    } else if (batchName.startsWith("Fruit Received by Category")) {
      lot.generateReport(blockPanel, "reports/harvest_category.xml");
    } else if (batchName.startsWith("Fruit Received Allocation")) {
      // Checked before the bare "Fruit Received" prefix, so allocation names get allocation.xml
      // instead of vine_harvest.xml.
      lot.generateReport(batchDetail, "reports/allocation.xml");
    } else if (batchName.startsWith("Fruit Received")) {
      // Catches every remaining name that starts with "Fruit Received" after the grouped and
      // allocation variants above have been tried.
      lot.generateReport(batchDetail, "reports/vine_harvest.xml");
    } else if (batchName.startsWith("Vineyard Events")) {
      lot.generateReport(batchDetail, "reports/vine_events.xml");
    } else if (batchName.startsWith("Vineyard Stages")) {
      lot.generateReport(batchDetail, "reports/vine_stages.xml");
    } else if (batchName.equals("Malolactic Cultures")) {
      lot.generateReport(batchDetail, "reports/culture.xml");
    } else if (batchName.equals("Varieties")) {
      lot.generateReport(blockPanel, "reports/variety.xml");
    } else if (batchName.equals("Web Resources")) {
      lot.generateReport(blockPanel, "reports/web.xml");
    } else if (batchName.equals("batchCountVariety")) {
      lot.generateReport(blockPanel, "reports/count_variety.xml");
    } else if (batchName.startsWith("Cost by Batch Detail")) {
      // Must stay before the "Cost by Batch" prefix test, since "Cost by Batch Detail" also starts
      // with "Cost by Batch" and would otherwise get batch_cost.xml.
      lot.generateReport(blockPanel, "reports/cost_batch_detail.xml");
    } else if (batchName.startsWith("Cost by Batch")) {
      lot.generateReport(blockPanel, "reports/batch_cost.xml");
    } else if (batchName.equals("Bottle Inventory by Batch")) {
      lot.generateReport(blockPanel, "reports/invBatch.xml");
    } else if (batchName.equals("Bottle Inventory by Variety Type")) {
      lot.generateReport(blockPanel, "reports/invVarietyType.xml");
    } else if (batchName.equals("Bottle Inventory by Variety")) {
      lot.generateReport(blockPanel, "reports/invVariety.xml");
    } else if (batchName.equals("Bottle Inventory by Bottle Size")) {
      lot.generateReport(blockPanel, "reports/invSize.xml");
    } else if (batchName.equals("Bottle Inventory by Vintage")) {
      lot.generateReport(blockPanel, "reports/invVintage.xml");
    } else if (batchName.equals(Messages.getString("ChooserPane.48"))) {
      // The colour inventory, colour bulk and colour production branches compare against Messages
      // strings, so they match whatever text those keys resolve to in the active locale.
      lot.generateReport(blockPanel, "reports/invColour.xml");
    } else if (batchName.equals("Bottle Inventory by Wine Name")) {
      lot.generateReport(blockPanel, "reports/invName.xml");
    } else if (batchName.equals("Bottle Inventory by Location")) {
      lot.generateReport(blockPanel, "reports/invLocation.xml");
    } else if (batchName.equals("Bottle Inventory by Sweetness")) {
      lot.generateReport(blockPanel, "reports/invSweet.xml");
    } else if (batchName.equals("Bottle Inventory by Carbonation")) {
      lot.generateReport(blockPanel, "reports/invCarb.xml");
    } else if (batchName.equals("Bottle Inventory by Beverage Type")) {
      lot.generateReport(blockPanel, "reports/invBevType.xml");
    } else if (batchName.equals("Bottle Inventory by Classification")) {
      lot.generateReport(blockPanel, "reports/invBevClass.xml");
    } else if (batchName.equals("Bottle Inventory by Must Type")) {
      lot.generateReport(blockPanel, "reports/invMust.xml");
    } else if (batchName.equals("Bottle Inventory by Recipe")) {
      lot.generateReport(blockPanel, "reports/invRecipe.xml");
    } else if (batchName.equals("Bottle Inventory by Source")) {
      lot.generateReport(blockPanel, "reports/invSource.xml");
    } else if (batchName.equals("Bulk Inventory by Batch")) {
      lot.generateReport(blockPanel, "reports/bulkBatch.xml");
    } else if (batchName.equals("Bulk Inventory by Variety Type")) {
      lot.generateReport(blockPanel, "reports/bulkVarietyType.xml");
    } else if (batchName.equals("Bulk Inventory by Variety")) {
      lot.generateReport(blockPanel, "reports/bulkVariety.xml");
    } else if (batchName.equals("Bulk Inventory by Vintage")) {
      lot.generateReport(blockPanel, "reports/bulkVintage.xml");
    } else if (batchName.equals(Messages.getString("ChooserPane.34"))) {
      lot.generateReport(blockPanel, "reports/bulkColour.xml");
    } else if (batchName.equals("Bulk Inventory by Location")) {
      lot.generateReport(blockPanel, "reports/bulkLocation.xml");
    } else if (batchName.equals("Bulk Inventory by Container Type")) {
      lot.generateReport(blockPanel, "reports/bulkType.xml");
    } else if (batchName.equals("Bulk Inventory by Sweetness")) {
      lot.generateReport(blockPanel, "reports/bulkSweet.xml");
    } else if (batchName.equals("Bulk Inventory by Process")) {
      lot.generateReport(blockPanel, "reports/bulkProcess.xml");
    } else if (batchName.equals("Bulk Inventory by Carbonation")) {
      lot.generateReport(blockPanel, "reports/bulkCarb.xml");
    } else if (batchName.equals("Bulk Inventory by Beverage Type")) {
      lot.generateReport(blockPanel, "reports/bulkBevType.xml");
    } else if (batchName.equals("Bulk Inventory by Classification")) {
      lot.generateReport(blockPanel, "reports/bulkBevClass.xml");
    } else if (batchName.equals("Bulk Inventory by Recipe")) {
      lot.generateReport(blockPanel, "reports/bulkRecipe.xml");
    } else if (batchName.equals("Bulk Inventory by Source")) {
      lot.generateReport(blockPanel, "reports/bulkSource.xml");
    } else if (batchName.startsWith("Cost by Variety")) {
      lot.generateReport(blockPanel, "reports/cost_variety.xml");
    } else if (batchName.startsWith("Cost by Vintage")) {
      lot.generateReport(blockPanel, "reports/cost_vintage.xml");
    } else if (batchName.startsWith("Cost by Vendor")) {
      lot.generateReport(blockPanel, "reports/cost_source.xml");
    } else if (batchName.startsWith("Cost by Category")) {
      lot.generateReport(blockPanel, "reports/cost_category.xml");
    } else if (batchName.startsWith("Bottle Production by Variety Type")) {
      // "Variety Type" is tested before "Variety" because startsWith("Bottle Production by
      // Variety") is also true for "Bottle Production by Variety Type".
      lot.generateReport(blockPanel, "reports/prodBottleVarietyType.xml");
    } else if (batchName.startsWith("Bottle Production by Variety")) {
      lot.generateReport(blockPanel, "reports/prodBottleVariety.xml");
    } else if (batchName.startsWith("Bottle Production by Recipe")) {
      lot.generateReport(blockPanel, "reports/prodBottleRecipe.xml");
    } else if (batchName.startsWith("Bottle Production by Wine Name")) {
      lot.generateReport(blockPanel, "reports/prodBottleName.xml");
    } else if (batchName.startsWith("Bottle Production by Batch")) {
      lot.generateReport(blockPanel, "reports/prodBottleBatch.xml");
    } else if (batchName.startsWith("Bottle Production by Alcohol")) {
      lot.generateReport(blockPanel, "reports/prodBottleAlc.xml");
    } else if (batchName.startsWith("Bottle Production by Bottle Size")) {
      lot.generateReport(blockPanel, "reports/prodBottleSize.xml");
    } else if (batchName.startsWith(Messages.getString("ChooserPane.60"))) {
      lot.generateReport(blockPanel, "reports/prodBottleColour.xml");
    } else if (batchName.startsWith("Bottle Production by Vintage")) {
      lot.generateReport(blockPanel, "reports/prodBottleVintage.xml");
    } else if (batchName.startsWith("Bottle Production by Sweetness")) {
      lot.generateReport(blockPanel, "reports/prodBottleSweet.xml");
    } else if (batchName.startsWith("Bottle Production by Carbonation")) {
      lot.generateReport(blockPanel, "reports/prodBottleCarb.xml");
    } else if (batchName.startsWith("Bottle Production by Beverage Type")) {
      lot.generateReport(blockPanel, "reports/prodBottleBevType.xml");
    } else if (batchName.startsWith("Bottle Production by Classification")) {
      lot.generateReport(blockPanel, "reports/prodBottleBevClass.xml");
    } else if (batchName.startsWith("Bottle Production by Source")) {
      lot.generateReport(blockPanel, "reports/prodBottleSource.xml");
    } else if (batchName.startsWith("Bottle Production by Must Type")) {
      lot.generateReport(blockPanel, "reports/prodBottleMust.xml");

    } else if (batchName.equals("Batch Cost")) {
      // Selects the cost rows of the selected batch with display aliases for each column, ordered
      // by category, date, item, vendor and cost.
      query = "SELECT ID,DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",INV_ID AS \"Inv.ID\",UNIT_COST AS \"Unit Cost\",COST AS \"Total Cost\",CATEGORY AS \"Category\",SOURCE AS \"Vendor\",NOTES AS \"Note\" FROM COST WHERE BATCH_ID='" + batchSelector.getBatchId().replaceAll("'", "''") + "' ORDER BY CATEGORY,DATE,ITEM,SOURCE,COST;";

      // The raw batch ID is passed as the report label, while the copy with doubled quotes is used
      // only inside the SQL text.
      lot.generateReportWithBatch(createTableModel2(query), "reports/item_cost.xml", batchSelector.getBatchId(), false);

    } else if (batchName.startsWith("Measurements")) {
      // The process branches from here rely on startsWith, so a name such as "Measurements …" or
      // "Crush …" takes that process's template whatever follows the prefix.
      lot.generateReport(batchDetail, "reports/measurements.xml");
    } else if (batchName.startsWith("Additions")) {
      lot.generateReport(batchDetail, "reports/additions.xml");
    } else if (batchName.startsWith("Crush")) {
      lot.generateReport(batchDetail, "reports/crush.xml");
    } else if (batchName.startsWith("Press")) {
      lot.generateReport(batchDetail, "reports/press.xml");
    } else if (batchName.startsWith("Top Ups")) {
      lot.generateReport(batchDetail, "reports/topup.xml");
    } else if (batchName.startsWith("Filter")) {
      lot.generateReport(batchDetail, "reports/filter.xml");
    } else if (batchName.equals("Cold Stabilization")) {
      lot.generateReport(batchDetail, "reports/cold_stable.xml");
    } else if (batchName.equals("Cold Settle")) {
      lot.generateReport(batchDetail, "reports/cold_settle.xml");
    } else if (batchName.startsWith("Process Summary")) {
      lot.generateReport(batchDetail, "reports/summary.xml");
    } else if (batchName.equals(Messages.getString("Process.Bulk"))) {
      // Bulk aging and sur lie compare against localized Messages strings rather than fixed
      // English names.
      lot.generateReport(batchDetail, "reports/age.xml");
    } else if (batchName.equals(Messages.getString("Process.Sur"))) {
      lot.generateReport(batchDetail, "reports/surlie.xml");
    } else if (batchName.equals("Cold Soak")) {
      lot.generateReport(batchDetail, "reports/soak.xml");
    } else if (batchName.startsWith("Bottle")) {
      // Catch-all for names starting with "Bottle": Bottle Inventory, Transfers, Sales,
      // Inventory-by and Production names were all matched earlier, so only the remaining
      // "Bottle…" names reach bottle.xml.
      lot.generateReport(batchDetail, "reports/bottle.xml");
    } else if (batchName.startsWith("Rackings")) {
      // Rackings uses blockPanel, unlike the neighbouring process branches, which use batchDetail.
      lot.generateReport(blockPanel, "reports/rackings.xml");
    } else if (batchName.startsWith("Fermentation Detail")) {
      lot.generateReport(batchDetail, "reports/ferm_detail.xml");
    } else if (batchName.startsWith("Chaptalization")) {
      lot.generateReport(batchDetail, "reports/chap.xml");
    } else if (batchName.startsWith("Cap Management")) {
      lot.generateReport(batchDetail, "reports/cap.xml");
    } else if (batchName.equals("Alcoholic Fermentation")) {
      lot.generateReport(batchDetail, "reports/ferm_alc.xml");
    } else if (batchName.equals("Malolactic Fermentation")) {
      lot.generateReport(batchDetail, "reports/ferm_mal.xml");
    } else if (batchName.startsWith("Tastings")) {
      lot.generateReport(batchDetail, "reports/tastings.xml");
    } else if (batchName.equals("Notes")) {
      lot.generateReport(blockPanel, "reports/notes.xml");
    } else if (batchName.equals("Vineyards")) {
      lot.generateReport(blockPanel, "reports/vineyards.xml");
    } else if (batchName.equals("Vineyard Blocks")) {
      lot.generateReport(blockPanel, "reports/vine_block.xml");
    } else if (batchName.equals("Batch Status")) {
      lot.generateReport(blockPanel, "reports/batch_status.xml");
    } else if (batchName.equals("Inventory by Location")) {
      lot.generateReport(blockPanel, "reports/contLocation.xml");
    } else if (batchName.equals("Inventory by Group")) {
      lot.generateReport(blockPanel, "reports/contGroup.xml");
    } else if (batchName.equals("Inventory by Cooper")) {
      lot.generateReport(blockPanel, "reports/contCooper.xml");
    } else if (batchName.equals("Inventory by Forest")) {
      lot.generateReport(blockPanel, "reports/contForest.xml");
    } else if (batchName.equals("Inventory by Type")) {
      lot.generateReport(blockPanel, "reports/contType.xml");
    } else if (batchName.equals("Inventory by Toast")) {
      lot.generateReport(blockPanel, "reports/contToast.xml");
    } else if (batchName.equals("Container Measurements")) {
      // Container measurements and age use batchDetail, while the container inventory groupings
      // just above use blockPanel.
      lot.generateReport(batchDetail, "reports/contMeasure.xml");
    } else if (batchName.equals("Container Age")) {
      lot.generateReport(batchDetail, "reports/contAge.xml");
    } else if (batchName.equals("Alcoholic Fermentation Summary")) {
      // The summary names are distinct exact strings, so they never collide with the process
      // branches above, which match "Cold Stabilization" or "Cold Soak" only exactly.
      lot.generateReport(batchDetail, "reports/sum_ferm_alc.xml");
    } else if (batchName.equals("Malolactic Fermentation Summary")) {
      lot.generateReport(batchDetail, "reports/sum_ferm_mal.xml");
    } else if (batchName.equals("Cold Settle Summary")) {
      lot.generateReport(batchDetail, "reports/sum_settle.xml");
    } else if (batchName.equals("Cold Soak Summary")) {
      lot.generateReport(batchDetail, "reports/sum_soak.xml");
    } else if (batchName.equals("Cold Stabilization Summary")) {
      lot.generateReport(batchDetail, "reports/sum_stable.xml");
    } else if (batchName.equals(Messages.getString("ChooserPane.238"))) {
      // The sur lie and bulk summaries match Messages strings, so these two branches follow the
      // active locale like the process names above.
      lot.generateReport(batchDetail, "reports/sum_surlie.xml");
    } else if (batchName.equals(Messages.getString("ChooserPane.239"))) {
      lot.generateReport(batchDetail, "reports/sum_bulk.xml");
    } else if (batchName.equals("Active Tasks")) {
      // Selects only open tasks, those whose STATUS text is 'false', across every batch and
      // container, ordered by priority, task ID and completion date.
      query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS='false' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      // Same open, wrap, report, close sequence as the recipe branch; the finally block releases
      // the shared resultSet after the report call.
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The literal "Active Tasks" is passed as the label, so tasks.xml shows which task set
          // was printed.
          lot.generateReportWithBatch(model, "reports/tasks.xml", "Active Tasks", false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.equals("All Tasks")) {
      // Drops the STATUS filter, so finished and open tasks both appear in the same ordering.
      query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // Uses the same tasks.xml template as the active list; only the rows and the label "All
          // Tasks" differ.
          lot.generateReportWithBatch(model, "reports/tasks.xml", "All Tasks", false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Tasks by Batch")) {
      // Batch filter comes from the chooser pane's batch combo, not from batchSelector, with
      // single quotes doubled for the SQL literal.
      String batch2 = batchTable2.getBatchCombo().getSelectedItem().toString().replaceAll("'", "''"); // deal with quotes

      // The mode combo decides whether the query keeps only open tasks or all tasks for that
      // batch.
      String mode2 = batchTable2.getChooserCombo().getSelectedItem().toString().replaceAll("'", "''"); // deal with quotes

      // Only the texts "Active Tasks" and "All Tasks" assign query here.
      if (mode2.equals("Active Tasks")) {
        query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS='false' AND BATCH_ID='" + batch2 + "' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      } else if (mode2.equals("All Tasks")) {
        query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='" + batch2 + "' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      }
      // Runs whatever text query now holds and keeps the result set in the shared field for the
      // finally block.
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The escaped batch text is also what appears as the report label.
          lot.generateReportWithBatch(model, "reports/tasks.xml", batch2, false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Batch Tasks - Active")) {
      // Batch comes from the main batch selector, as the inline comment notes, unlike "Tasks by
      // Batch", which reads the chooser pane.
      String batch = batchSelector.getBatchId(); // use the main panel batch list
      // Open tasks for that batch only, filtered with STATUS='FALSE' and ordered like the other
      // task reports.
      query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='" + batch.replaceAll("'", "''") + "' AND STATUS='FALSE' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The unescaped batch ID becomes the label, while the SQL uses the copy with doubled
          // quotes.
          lot.generateReportWithBatch(model, "reports/tasks.xml", batch, false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Batch Tasks - All")) {
      String batch = batchSelector.getBatchId(); // use the main panel batch list
      // Same batch filter without a status condition, so every task of the selected batch is
      // listed.
      query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='" + batch.replaceAll("'", "''") + "' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The unescaped batch ID becomes the label, matching the "Batch Tasks - Active" branch.
          lot.generateReportWithBatch(model, "reports/tasks.xml", batch, false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Container Tasks")) {
      // Lists open tasks tied to any container by requiring a non-empty CONTAINER value.
      query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS='FALSE' AND  CONTAINER != '' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // Calls generateReport with no label or flag, unlike the other task reports, which go
          // through generateReportWithBatch.
          lot.generateReport(model, "reports/tasks.xml");
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.startsWith("Tasks by Container")) {
      // filter, mode and clunk start unset and are filled either from the chooser pane or from the
      // selection-model default below.
      String filter = null;
      String mode = null;
      boolean clunk = false;

      // A selected container supplies the filter with quotes doubled, and the chooser combo
      // supplies the mode text unchanged.
      if (batchTable2.getContainerCombo().getSelectedItem() != null) {
        filter = batchTable2.getContainerCombo().getSelectedItem().toString().replaceAll("'", "''"); // escape single quotes

        mode = batchTable2.getChooserCombo().getSelectedItem().toString(); // combo
      }
      // When no container is selected, filter is still null here and the default path takes over.
      if (batchTable2.getContainerCombo().getSelectedItem() == null || filter == null) {
        // Takes the filter from getSelectedNameSql(), already in SQL form, instead of a combo
        // selection, and forces the active-tasks mode.
        filter = getSelectionModel().getSelectedNameSql(); // SQL
        mode = "Active Tasks"; // report default
        // Marks that the filter came from the default path; the flag travels to the report manager
        // as the last argument of generateReportWithBatch.
        clunk = true; // is a default filter
      }

      // Compares the mode text exactly against "Active Tasks" and "All Tasks" to choose between
      // open tasks only and every task for that container.
      if (mode.equals("Active Tasks")) {
        query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS='FALSE' AND CONTAINER='" + filter + "' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      } else if (mode.equals("All Tasks")) {
        query = "SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE CONTAINER='" + filter + "' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";
      }
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The container filter doubles as the report label, and clunk tells the report manager
          // whether it is the default selection.
          lot.generateReportWithBatch(model, "reports/tasks.xml", filter, clunk);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    } else if (batchName.endsWith("Tasks by Date")) { // call either Active or All Tasks by Date by report

      // Tested with endsWith, so any name ending in "Tasks by Date" reaches this branch; the combo
      // then chooses open tasks or all tasks.
      String mode3 = batchTable2.getChooserCombo().getSelectedItem().toString(); // combo

      if (mode3.equals("Active Tasks")) {
        // Matches tasks whose COMPLETE_DATE equals the pane's formatted date and orders them by
        // date, time and task ID, unlike the priority order of the other task reports.
        query = "SELECT PRIORITY ,STATUS, TASK_ID,COMPLETE_DATE,COMPLETE_TIME,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE COMPLETE_DATE='" + batchTable2.getFormattedDate().replaceAll("'", "''") + "' AND STATUS='false' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";
      } else if (mode3.equals("All Tasks")) {
        query = "SELECT PRIORITY,STATUS,TASK_ID,COMPLETE_DATE,COMPLETE_TIME,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE COMPLETE_DATE='" + batchTable2.getFormattedDate().replaceAll("'", "''") + "' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";
      }
      resultSet = Database.getInstance().executeQuery(query);
      try {
        try {
          CloseableTableModel model = ResultSetTableModelFactory.getInstance().createTableModel(resultSet, true);
          // The label uses getCustomFormattedDate(), which may differ from the getFormattedDate()
          // text used in the SQL filter.
          lot.generateReportWithBatch(model, "reports/tasks.xml", batchTable2.getCustomFormattedDate(), false);
        }
        catch (SQLException e) {
          MessageDialogs.showError(this, e.getMessage());
        }
      }
      finally {
        try {
          resultSet.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    }
  }// end runReport
}
