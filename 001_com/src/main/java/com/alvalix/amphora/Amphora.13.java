/*
 * Picks one of many report templates under reports/ from a report name, and hands a table model
 * plus that template path to customToolForm for display. runReport first sets the report title,
 * then reads the status string back and walks one long if/else chain in which the first matching
 * branch wins. Because of that, exact tests for specific names must sit ahead of broader
 * startsWith tests that would otherwise catch them. Most branches reuse a model the caller has
 * already loaded, either resultModel or tableModel. The task, container status, container template
 * and batch cost branches instead build their own SQL here, run it through Database, and close the
 * result set themselves. Any name not matched falls through to lookups of user-defined measurement
 * labels and process names stored in the database.
 */
package com.alvalix.amphora;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.swing.JFrame;
import org.jfree.report.modules.misc.tablemodel.ResultSetTableModelFactory;
import org.jfree.report.util.CloseableTableModel;

/**
 * A Swing frame whose fields hold the selectors, views and prepared models that the report chain
 * reads. It passes itself to Messages.showError together with the SQL error text whenever a
 * self-querying report cannot be built.
 */
public class Amphora extends JFrame {

    private String currentName;
    /**
     * Supplies the batch id, through getBatchId(), for the Batch Cost and the two Batch Tasks
     * branches. In each of them the id goes through escapeQuotes before it is placed inside a
     * quoted SQL literal; the unescaped id is what reaches showBatchReport as its label.
     */
    private BatchOpener batchSelector3;
    private FileChooser fileSelector;
    private VineyardFilterPanel filterPanel;
    private ChaptalizationPanel chaptalization;
    private TastingEntryPanel tastingForm;
    private CultureEditPanel cultureEditor;


    private String mode = ""; //$NON-NLS-1$
    /**
     * SQL text of the report that last built its own query. It is a field rather than a local, so
     * each self-querying branch overwrites it before calling Database.getInstance().executeQuery.
     */
    private String query;
    /**
     * Receives every report this class shows. showTableReport takes a model and a template path.
     * showBatchReport also takes a label string and a singleBatch flag.
     */
    private ReportBuilder customToolForm;
    /**
     * Prepared model read by the fruit composition, fruit-received-by-group, bottle and bulk
     * inventory, production, cost, variety, web, note, vineyard, block, batch status, racking and
     * container inventory branches. runReport only reads it and never fills it, so the caller must
     * load it first.
     */
    private SortableTableModel tableModel;
    private ContactPanel analysisPane;
    /**
     * Prepared model read by most other branches, including the per-batch charts, histories,
     * transfers, sales, weather, process reports and the custom measurement and process reports.
     * Like tableModel, it must already hold the matching data when runReport is called.
     */
    private ReportTableModel resultModel;
    
    /**
     * Source of the batch, status and container combo box selections, the selected date, and its
     * display label. These feed the Tasks by Batch, Tasks by Container and Tasks by Date branches.
     */
    private ChooserPane batchView;
    /**
     * Result set of whichever self-querying branch is running. Each such branch assigns it, wraps
     * it in a report model, and closes it in its own finally block.
     */
    private ResultSet resultSet;
    
    
    
    /**
     * Shows the report that belongs to the current report title.
     */
    public final void runReport(String typeTarget)
    {
        // setReportTitle runs first, and the branch key is then read back through getStatus(). The
        // whole chain therefore compares against the status string, not against typeTarget
        // directly.
        setReportTitle(typeTarget);
        String type = getStatus();
        // This if has no braces, so it governs the entire else-if chain that follows. A status of
        // exactly "Batch Information" shows nothing. Every other status is tested top to bottom,
        // and only the first matching branch runs.
        if(!type.equals("Batch Information"))
        //Show Batch Report
        if(type.equals("Fermentation Detail by Batch"))
        {
                
            // The exact "... by Batch" names sit ahead of the bare startsWith("Sugar"),
            // startsWith("Acid"), startsWith("pH") and similar history tests below. If they were
            // moved after those tests, "Sugar by Batch" would open hist_sugar.xml instead of
            // batch_sugar.xml.
            customToolForm.showTableReport(resultModel,"reports/batch_ferm_detail.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Sugar by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_sugar.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Acid by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_acid.xml"); //$NON-NLS-1$
        }
        else if(type.equals("pH by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_ph.xml"); //$NON-NLS-1$
        }
        else if(type.equals("SO2 by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_so2.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Alcohol by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_alcohol.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Temperature by Batch"))
        {
            // "Temperature by Batch" is matched here by equality. The prefix test three branches
            // down only receives other names starting with "Temperature".
            customToolForm.showTableReport(resultModel,"reports/batch_temp.xml"); //$NON-NLS-1$
        }        
        
        //Show Batch History Report
        else if(type.startsWith("Sugar"))
        {
            // History reports match on prefix. Any status beginning with "Sugar" that is not
            // exactly "Sugar by Batch" arrives here and opens hist_sugar.xml.
            customToolForm.showTableReport(resultModel,"reports/hist_sugar.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("SO2"))
        {
            customToolForm.showTableReport(resultModel,"reports/hist_sulphite.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Temperature"))
        {
            // "Average Temperature", "Maximum Temperature" and "Minimum Temperature" do not begin
            // with "Temperature". They pass this test and reach their own weather branches much
            // further down.
            customToolForm.showTableReport(resultModel,"reports/hist_temperature.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Container Additions"))
        {
            // Matched exactly. It begins with "Container", so it would never be caught by the
            // later startsWith("Addition") process branch in any case.
            customToolForm.showTableReport(resultModel,"reports/container_additions.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Acid"))
        {
            customToolForm.showTableReport(resultModel,"reports/hist_acid.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Alcohol") && !type.startsWith("Alcoholic Fermentation"))
        {
            // The second condition keeps every "Alcoholic Fermentation" name out of the alcohol
            // history. That leaves "Alcoholic Fermentation Summary" for sum_ferm_alc.xml and other
            // names with that prefix for ferm_alc.xml, both far below.
            customToolForm.showTableReport(resultModel,"reports/hist_alcohol.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("pH"))
        {
            // Only names that literally begin with "pH" land here. "TA vs pH" begins with "TA" and
            // falls to the next branch.
            customToolForm.showTableReport(resultModel,"reports/hist_ph.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("TA vs pH"))
        {
            customToolForm.showTableReport(resultModel,"reports/hist_taph.xml"); //$NON-NLS-1$
        }
        //Show Vineyard Report
        else if(type.equals("Fruit Composition by Region"))
        {
            // Composition reports read tableModel rather than resultModel. The caller must have
            // loaded the composition rows into that model before choosing one of these names.
            customToolForm.showTableReport(tableModel,"reports/compRegion.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Grower"))
        {
            customToolForm.showTableReport(tableModel,"reports/compGrower.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Appellation"))
        {
            customToolForm.showTableReport(tableModel,"reports/compAppellation.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Vineyard"))
        {
            customToolForm.showTableReport(tableModel,"reports/compVineyard.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Block"))
        {
            customToolForm.showTableReport(tableModel,"reports/compBlock.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Variety"))
        {
            customToolForm.showTableReport(tableModel,"reports/compVariety.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/compVintage.xml"); //$NON-NLS-1$
        }
        //Show other Reports
        else if(type.equals("Event Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/events.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory"))
        {
            // Exact match only. Names such as "Bottle Inventory by Vintage" are not equal to this
            // string, so they continue to their own equality branches in the bottle inventory
            // group below.
            customToolForm.showTableReport(resultModel,"reports/inventory.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Transfers"))
        {
            // The transfer reports from here to Breakage all match on prefix. Extra text after
            // each name, for example a period or a batch, still selects the same transfer
            // template.
            customToolForm.showTableReport(resultModel,"reports/bottleTransfers.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Removed Taxpaid"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_taxpaid.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Transferred in Bond"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_bond.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Dumped to Bulk"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_bulk.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Used for Tasting"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_tasting.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Removed for Export"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_export.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Removed for Family Use"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_family.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Used for Testing"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_test.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Destroyed"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_destroy.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Breakage"))
        {
            customToolForm.showTableReport(resultModel,"reports/transfer_breakage.xml"); //$NON-NLS-1$
        }
        else if(type.equals("General Inventory"))
        {
            // The four general inventory names are compared exactly, so each grouping opens only
            // its own template.
            customToolForm.showTableReport(resultModel,"reports/gen_inventory.xml"); //$NON-NLS-1$
        }
        else if(type.equals("General Inventory by Category"))
        {
            customToolForm.showTableReport(resultModel,"reports/gen_inventory_category.xml"); //$NON-NLS-1$
        }
        else if(type.equals("General Inventory by Location"))
        {
            customToolForm.showTableReport(resultModel,"reports/gen_inventory_location.xml"); //$NON-NLS-1$
        }
        else if(type.equals("General Inventory by Vendor"))
        {
            customToolForm.showTableReport(resultModel,"reports/gen_inventory_vendor.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Purchases"))
        {
            // Exact "Purchases" only. The "Purchases by ..." names fail this equality and are
            // picked up by the prefix tests that follow.
            customToolForm.showTableReport(resultModel,"reports/purchases.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Purchases by Vendor"))
        {
            customToolForm.showTableReport(resultModel,"reports/purchases_vendor.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Purchases by Category"))
        {
            customToolForm.showTableReport(resultModel,"reports/purchases_category.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Purchases by Item"))
        {
            customToolForm.showTableReport(resultModel,"reports/purchases_item.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Purchases by Inventory ID"))
        {
            customToolForm.showTableReport(resultModel,"reports/purchases_inv.xml"); //$NON-NLS-1$
        }
        //Bottle Sales Reports
        else if(type.startsWith("Bottle Sales by Batch"))
        {
            // The "Bottle Sales by ..." prefixes must stay above the broad startsWith("Bottle") in
            // the process section. Without that order, each of them would open bottle.xml.
            customToolForm.showTableReport(resultModel,"reports/saleBatch.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Beverage Type"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleBeverage.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Classification"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleClassification.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith(LocalizedStrings.getString("ChooserPane.300")))
        {
            // The prefix here is whatever LocalizedStrings returns for this key at run time. Which
            // status reaches saleColour.xml therefore depends on the active resource text.
            customToolForm.showTableReport(resultModel,"reports/saleColour.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Carbonation"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleCarbonation.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Must Type"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleMustType.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Product Name"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleProduct.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Buyer"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleBuyer.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Source"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleSource.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Sweetness"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleSweetness.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Variety"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleVariety.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Sales by Vintage"))
        {
            customToolForm.showTableReport(resultModel,"reports/saleVintage.xml"); //$NON-NLS-1$
        }
        
        
        else if(type.equals("Blend Composition"))
        {
            customToolForm.showTableReport(resultModel,"reports/blend.xml"); //$NON-NLS-1$
        }
        
        else if(type.equals("Vineyard Weather"))
        {
            customToolForm.showTableReport(resultModel,"reports/weather.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Rainfall"))
        {
            customToolForm.showTableReport(resultModel,"reports/rainfall.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Average Temperature"))
        {
            customToolForm.showTableReport(resultModel,"reports/avg_temperature.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Maximum Temperature"))
        {
            customToolForm.showTableReport(resultModel,"reports/max_temperature.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Minimum Temperature"))
        {
            customToolForm.showTableReport(resultModel,"reports/min_temperature.xml"); //$NON-NLS-1$
        }
        
        else if(type.equals("Bottle Sales"))
        {
            // Exact "Bottle Sales". None of the "Bottle Sales by" names above can equal it, so
            // their relative order does not matter.
            customToolForm.showTableReport(resultModel,"reports/sales_bottle.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Unpaid Sales"))
        {
            customToolForm.showTableReport(resultModel,"reports/sales_unpaid.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Sales"))
        {
            // Prefix match. Any status beginning with "Fruit Sales" uses sales_fruit.xml, whatever
            // follows it.
            customToolForm.showTableReport(resultModel,"reports/sales_fruit.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Unpaid Purchases"))
        {
            customToolForm.showTableReport(resultModel,"reports/purchases_unpaid.xml"); //$NON-NLS-1$
        }
        
        
        
        else if(type.equals("Chemicals"))
        {
            // Chemicals, Container Inventory and Fruit Composition are compared exactly and all
            // read resultModel.
            customToolForm.showTableReport(resultModel,"reports/chemicals.xml"); //$NON-NLS-1$
        }
        
        
        
        
        else if(type.equals("Container Inventory"))
        {
            customToolForm.showTableReport(resultModel,"reports/container.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Fruit Composition"))
        {
            customToolForm.showTableReport(resultModel,"reports/fruit_source.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Container Maintenance"))
        {
            // Prefix test. It shares container_maint.xml with the internal containerMaint key
            // further down.
            customToolForm.showTableReport(resultModel,"reports/container_maint.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Container Status - All"))
        {
            // Builds its own query: every row of CONTAINER_STATUS, with column aliases giving the
            // report its headings, sorted by location, group, container name and batch.
            // createTableModel2 turns the SQL into a model. The empty label and false flag go to
            // showBatchReport.
            query="SELECT LOCATION,GROUPS,NAME AS \"Container\", BATCH_ID AS \"Batch ID\",QUANTITY AS \"Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS ORDER BY LOCATION,GROUPS,NAME,BATCH_ID;"; //$NON-NLS-1$
            customToolForm.showBatchReport(createTableModel2(query), "reports/container_status.xml","",false); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if(type.equals("Container Status - Active"))
        {
            // Same columns, aliases and ordering as the All variant, but rows whose PROCESS is
            // 'Empty' are left out.
            query="SELECT LOCATION,GROUPS,NAME AS \"Container\", BATCH_ID AS \"Batch ID\",QUANTITY AS \"Quantity\",PROCESS AS \"Process\" FROM CONTAINER_STATUS WHERE PROCESS!='Empty' ORDER BY LOCATION,GROUPS,NAME,BATCH_ID;"; //$NON-NLS-1$
            customToolForm.showBatchReport(createTableModel2(query), "reports/container_status.xml","",false); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if(type.equals("container_measure"))
        {
            // These lower-case and camel-case keys are matched exactly, not by prefix. They reuse
            // the templates of the Measurement, Addition and Container Maintenance branches.
            customToolForm.showTableReport(resultModel,"reports/measurements.xml"); //$NON-NLS-1$
        }
        else if(type.equals("container_addition"))
        {
            customToolForm.showTableReport(resultModel,"reports/additions.xml"); //$NON-NLS-1$
        }
        else if(type.equals("containerMaint"))
        {
            customToolForm.showTableReport(resultModel,"reports/container_maint.xml"); //$NON-NLS-1$
        }        
        else if(type.startsWith("Vineyard Samples"))
        {
            // Vineyard samples and fruit source sample history both open pre_harvest.xml.
            // Likewise, the event, stage and weather histories below reuse vine_events.xml,
            // vine_stages.xml and weather.xml.
            customToolForm.showTableReport(resultModel,"reports/pre_harvest.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Source Sample History"))
        {
            customToolForm.showTableReport(resultModel,"reports/pre_harvest.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Source Event History"))
        {
            customToolForm.showTableReport(resultModel,"reports/vine_events.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Source Stage History"))
        {
            customToolForm.showTableReport(resultModel,"reports/vine_stages.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Source Weather History"))
        {
            customToolForm.showTableReport(resultModel, "reports/weather.xml"); //$NON-NLS-1$
        }    
        
        else if(type.startsWith("Bulk Wine Received In Bond"))
        {
            // The grouped "Fruit Received by ..." prefixes read tableModel. Together with the
            // allocation branch, they must stay ahead of the plain startsWith("Fruit Received") at
            // the end of this group.
            customToolForm.showTableReport(tableModel,"reports/harvest_bond.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Region"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_region.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Appellation"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_appellation.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Grower"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_grower.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Vineyard"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_vineyard.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Block"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_block.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_vintage.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Variety"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_variety.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fruit Received by Category"))
        {
            customToolForm.showTableReport(tableModel,"reports/harvest_category.xml"); //$NON-NLS-1$
        }
        
        else if(type.startsWith("Fruit Received Allocation by Vineyard"))
        {
            // "Fruit Received Allocation by Vineyard" does not start with any "Fruit Received by"
            // prefix, so it needs its own test before the general fruit-received branch.
            customToolForm.showTableReport(resultModel,"reports/allocation.xml"); //$NON-NLS-1$
        }
        
        else if(type.startsWith("Fruit Received"))
        {
            // Catch-all for every other status beginning with "Fruit Received". Unlike the grouped
            // variants above, it reads resultModel.
            customToolForm.showTableReport(resultModel,"reports/vine_harvest.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Vineyard Events"))
        {
            customToolForm.showTableReport(resultModel,"reports/vine_events.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Vineyard Stages"))
        {
            customToolForm.showTableReport(resultModel,"reports/vine_stages.xml"); //$NON-NLS-1$
        }
            
        else if(type.equals("Malolactic Cultures"))
        {
            customToolForm.showTableReport(resultModel,"reports/culture.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Varieties"))
        {
            // Varieties and Web Resources read tableModel and are compared exactly.
            customToolForm.showTableReport(tableModel,"reports/variety.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Web Resources"))
        {
            customToolForm.showTableReport(tableModel,"reports/web.xml"); //$NON-NLS-1$
        }
        
        else if(type.equals("batchCountVariety"))
        {
            // Internal key matched exactly and shown from tableModel.
            customToolForm.showTableReport(tableModel,"reports/count_variety.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Batch"))
        {
            // "Cost by Batch" is tested by prefix here. The other "Cost by ..." prefixes appear
            // after the bulk group; none of them overlap with this one, so their placement does
            // not change which branch wins.
            customToolForm.showTableReport(tableModel,"reports/cost_batch_detail.xml"); //$NON-NLS-1$
        }
        
        
        //BOTTLE Inventory
        else if(type.equals("Bottle Inventory by Batch"))
        {
            // The bottle inventory groupings use equality. A status with any text after one of
            // these names does not match here and continues down the chain.
            customToolForm.showTableReport(tableModel,"reports/invBatch.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Variety"))
        {
            customToolForm.showTableReport(tableModel,"reports/invVariety.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Bottle Size"))
        {
            customToolForm.showTableReport(tableModel,"reports/invSize.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/invVintage.xml"); //$NON-NLS-1$
        }
        else if(type.equals(LocalizedStrings.getString("ChooserPane.48")))
        {
            // Compared with the localized text for this key at run time, so the exact status that
            // selects invColour.xml comes from resources.
            customToolForm.showTableReport(tableModel,"reports/invColour.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Product Name"))
        {
            customToolForm.showTableReport(tableModel,"reports/invName.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Location"))
        {
            customToolForm.showTableReport(tableModel,"reports/invLocation.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Sweetness"))
        {
            customToolForm.showTableReport(tableModel,"reports/invSweet.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Carbonation"))
        {
            customToolForm.showTableReport(tableModel,"reports/invCarb.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Beverage Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/invBevType.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Classification"))
        {
            customToolForm.showTableReport(tableModel,"reports/invBevClass.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Customer"))
        {
            customToolForm.showTableReport(tableModel,"reports/invCustomer.xml");  //$NON-NLS-1$
        }
        
        else if(type.equals("Bottle Inventory by Must Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/invMust.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bottle Inventory by Source"))
        {
            customToolForm.showTableReport(tableModel,"reports/invSource.xml");  //$NON-NLS-1$
        }
        //BULK WINE REPORTS
        else if(type.equals("Bulk Inventory by Batch"))
        {
            // Bulk inventory groupings, all exact matches that read tableModel.
            customToolForm.showTableReport(tableModel,"reports/bulkBatch.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Variety"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkVariety.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkVintage.xml"); //$NON-NLS-1$
        }
        else if(type.equals(LocalizedStrings.getString("ChooserPane.34")))
        {
            // Localized key again; its run-time text decides which exact status opens
            // bulkColour.xml.
            customToolForm.showTableReport(tableModel,"reports/bulkColour.xml");  //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Location"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkLocation.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Container Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkType.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Sweetness"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkSweet.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Process"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkProcess.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Carbonation"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkCarb.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Beverage Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkBevType.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Classification"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkBevClass.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Customer"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkCustomer.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Bulk Inventory by Source"))
        {
            customToolForm.showTableReport(tableModel,"reports/bulkSource.xml");  //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Variety"))
        {
            // Cost breakdowns by variety, vintage, vendor, category, item and inventory id. Each
            // is a prefix test reading tableModel. "Cost by Vendor" opens cost_source.xml.
            customToolForm.showTableReport(tableModel,"reports/cost_variety.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/cost_vintage.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Vendor"))
        {
            customToolForm.showTableReport(tableModel,"reports/cost_source.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Category"))
        {
            customToolForm.showTableReport(tableModel,"reports/cost_category.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Item"))
        {
            customToolForm.showTableReport(tableModel,"reports/cost_item.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cost by Inventory ID"))
        {
            customToolForm.showTableReport(tableModel,"reports/cost_invid.xml"); //$NON-NLS-1$
        }
        
        
        //BOTTLE Production Reports
        else if(type.startsWith("Bottle Production by Variety"))
        {
            // The "Bottle Production by ..." prefixes must also come before the broad
            // startsWith("Bottle") below, or each would end up on bottle.xml.
            customToolForm.showTableReport(tableModel,"reports/prodBottleVariety.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Product Name"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleName.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Batch"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleBatch.xml");  //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Alcohol"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleAlc.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Bottle Size"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleSize.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith(LocalizedStrings.getString("ChooserPane.60")))
        {
            // Prefix taken from the localized text for this key.
            customToolForm.showTableReport(tableModel,"reports/prodBottleColour.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Vintage"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleVintage.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Sweetness"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleSweet.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Carbonation"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleCarb.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Beverage Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleBevType.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Classification"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleBevClass.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Customer"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleCustomer.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Source"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleSource.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle Production by Must Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/prodBottleMust.xml"); //$NON-NLS-1$
        }
        
        
        //Show Batch Details Report
        else if(type.equals("Additions by Batch"))
        {
            // The exact per-batch detail names sit ahead of startsWith("Addition"),
            // ("Measurement"), ("Top Up"), ("Racking"), ("Chaptalization") and ("Cap Management")
            // further down. For example, "Additions by Batch" opens batch_additions.xml, not
            // additions.xml.
            customToolForm.showTableReport(resultModel,"reports/batch_additions.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Measurements by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_measure.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Top Ups by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_topup.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Cap Management by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_cap.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Chaptalization by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_chap.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Rackings by Batch"))
        {
            customToolForm.showTableReport(resultModel,"reports/batch_rackings.xml"); //$NON-NLS-1$
        }
        
        
        else if(type.equals("Batch Cost"))
        {
            // Builds its own query: cost lines for the batch currently chosen in batchSelector3,
            // ordered by category, date, item, vendor and cost, with aliases used as column
            // headings. The id is quote-escaped inside the literal, so an id B'7 is written as
            // 'B''7'.
            query="SELECT ID,DATE AS \"Date\",QUANTITY AS \"Quantity\",UNITS AS \"Units\",ITEM AS \"Item\",INV_ID AS \"Inv.ID\",UNIT_COST AS \"Unit Cost\",COST AS \"Total Cost\",CATEGORY AS \"Category\",SOURCE AS \"Vendor\",NOTES AS \"Note\" FROM COST WHERE BATCH_ID='"+escapeQuotes(batchSelector3.getBatchId())+"' ORDER BY CATEGORY,DATE,ITEM,SOURCE,COST;"; //$NON-NLS-1$ //$NON-NLS-2$
            // The unescaped batch id is passed as the report label, and singleBatch is false.
            customToolForm.showBatchReport(createTableModel2(query), "reports/item_cost.xml", batchSelector3.getBatchId(), false); //$NON-NLS-1$
        }
        
       
        //Show Process Report
        else if(type.startsWith("Measurement"))
        {
            // Prefix test reached only by names not caught earlier. "Measurements by Batch" was
            // already handled by equality above.
            customToolForm.showTableReport(resultModel,"reports/measurements.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Addition"))
        {
            customToolForm.showTableReport(resultModel,"reports/additions.xml"); //$NON-NLS-1$
        }
        
        else if(type.startsWith("Crush"))
        {
            // The process reports from Crush to Filter match on prefix and read resultModel.
            customToolForm.showTableReport(resultModel,"reports/crush.xml"); //$NON-NLS-1$
        }
         else if(type.startsWith("Press"))
        {
            customToolForm.showTableReport(resultModel,"reports/press.xml"); //$NON-NLS-1$
        }
         else if(type.startsWith("Top Up"))
        {
            customToolForm.showTableReport(resultModel,"reports/topup.xml"); //$NON-NLS-1$
        }
         else if(type.startsWith("Filter"))
        {
            customToolForm.showTableReport(resultModel,"reports/filter.xml"); //$NON-NLS-1$
        }
        
        else if(type.equals("Alcoholic Fermentation Summary"))
        {
            // The exact summary names come before the "Alcoholic Fermentation", "Malolactic
            // Fermentation", "Cold Stabilization", "Cold Settle" and "Cold Soak" prefixes. Without
            // that order, "Cold Soak Summary" would open soak.xml rather than sum_soak.xml.
            customToolForm.showTableReport(resultModel,"reports/sum_ferm_alc.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Malolactic Fermentation Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/sum_ferm_mal.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Cold Settle Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/sum_settle.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Cold Soak Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/sum_soak.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Winery Process Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/summary2.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Cold Stabilization Summary"))
        {
            customToolForm.showTableReport(resultModel,"reports/sum_stable.xml"); //$NON-NLS-1$
        }
        else if(type.equals(LocalizedStrings.getString("ChooserPane.238")))
        {
            // Both summary names come from LocalizedStrings and are compared exactly with their
            // run-time text.
            customToolForm.showTableReport(resultModel,"reports/sum_surlie.xml"); //$NON-NLS-1$
        }
        else if(type.equals(LocalizedStrings.getString("ChooserPane.239")))
        {
            customToolForm.showTableReport(resultModel,"reports/sum_bulk.xml"); //$NON-NLS-1$
        }
        
        
        
        else if(type.startsWith("Cold Stabilization"))
        {
            customToolForm.showTableReport(resultModel,"reports/cold_stable.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cold Settle"))
        {
            customToolForm.showTableReport(resultModel,"reports/cold_settle.xml"); //$NON-NLS-1$
        }
        
        else if(type.startsWith("Process Summary"))
        {
            // "Winery Process Summary" was matched exactly above and does not begin with "Process
            // Summary", so only names with this exact prefix arrive here.
            customToolForm.showTableReport(resultModel,"reports/summary.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith(LocalizedStrings.getString("Process.Bulk")))
        {
            // The prefixes for age.xml and surlie.xml are localized strings looked up on each
            // call.
            customToolForm.showTableReport(resultModel,"reports/age.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith(LocalizedStrings.getString("Process.Sur")))
        {
            customToolForm.showTableReport(resultModel,"reports/surlie.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cold Soak"))
        {
            customToolForm.showTableReport(resultModel,"reports/soak.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Bottle"))
        {
            // Broad prefix: any status starting with "Bottle" that the inventory, transfer, sales
            // and production branches above did not claim lands here on bottle.xml. A new "Bottle
            // ..." report must be inserted above this test.
            customToolForm.showTableReport(resultModel,"reports/bottle.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Racking"))
        {
            // The only process-section report that reads tableModel instead of resultModel.
            customToolForm.showTableReport(tableModel,"reports/rackings.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Fermentation Detail"))
        {
            // Reached only by "Fermentation Detail" names other than the exact "Fermentation
            // Detail by Batch" at the top of the chain.
            customToolForm.showTableReport(resultModel,"reports/ferm_detail.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Chaptalization"))
        {
            customToolForm.showTableReport(resultModel,"reports/chap.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Cap Management"))
        {
            customToolForm.showTableReport(resultModel,"reports/cap.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Alcoholic Fermentation"))
        {
            // Reached because the alcohol history test near the top excludes this prefix, and the
            // exact summary name was matched a few branches up.
            customToolForm.showTableReport(resultModel,"reports/ferm_alc.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Malolactic Fermentation"))
        {
            customToolForm.showTableReport(resultModel,"reports/ferm_mal.xml"); //$NON-NLS-1$
        }
        else if(type.startsWith("Tasting"))
        {
            customToolForm.showTableReport(resultModel,"reports/tastings.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Batch Notes"))
        {
            // Notes, vineyards, vineyard blocks and batch status are exact matches that read
            // tableModel.
            customToolForm.showTableReport(tableModel,"reports/notes.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Vineyards"))
        {
            customToolForm.showTableReport(tableModel,"reports/vineyards.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Vineyard Blocks"))
        {
            customToolForm.showTableReport(tableModel,"reports/vine_block.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Batch Status"))
        {
            customToolForm.showTableReport(tableModel,"reports/batch_status.xml"); //$NON-NLS-1$
        }
        //Container Inventory
        else if(type.equals("Inventory by Location"))
        {
            // Container inventory groupings, each compared exactly and read from tableModel.
            customToolForm.showTableReport(tableModel,"reports/contLocation.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Inventory by Group"))
        {
            customToolForm.showTableReport(tableModel,"reports/contGroup.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Inventory by Cooper"))
        {
            customToolForm.showTableReport(tableModel,"reports/contCooper.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Inventory by Forest"))
        {
            customToolForm.showTableReport(tableModel,"reports/contForest.xml"); //$NON-NLS-1$
        } 
        else if(type.equals("Inventory by Type"))
        {
            customToolForm.showTableReport(tableModel,"reports/contType.xml"); //$NON-NLS-1$
        } 
        else if(type.equals("Inventory by Toast"))
        {
            customToolForm.showTableReport(tableModel,"reports/contToast.xml"); //$NON-NLS-1$
        } 
        
        
        
        else if(type.equals("Container Measurements"))
        {
            // Container measurements and container age read resultModel, unlike the container
            // inventory groupings just above.
            customToolForm.showTableReport(resultModel,"reports/contMeasure.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Container Age"))
        {
            customToolForm.showTableReport(resultModel,"reports/contAge.xml"); //$NON-NLS-1$
        }
        else if(type.equals("Active Tasks"))
        {
            // Every Active task query keeps only rows with STATUS=0, while the All variants drop
            // that condition. The task queries are ordered by priority, task id and completion
            // date.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS=0 ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            // The result set is stored in the resultSet field so that the finally block below can
            // close it.
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                // Wraps the rows in a CloseableTableModel for the report engine. An SQLException
                // here is shown to the user through Messages.showError instead of being thrown out
                // of runReport.
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                // The fixed label "Active Tasks" and false are passed with tasks3.xml. The All
                // Tasks branch pairs tasks2.xml with its own label.
                customToolForm.showBatchReport(reportModel,"reports/tasks3.xml","Active Tasks",false);   //$NON-NLS-1$ //$NON-NLS-2$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    // Closing in finally releases the result set whether building and showing the
                    // report succeeded or failed. A failure to close is only printed to standard
                    // error.
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.equals("All Tasks"))
        {
            // Same columns as the active query, with no status filter.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showBatchReport(reportModel,"reports/tasks2.xml","All Tasks",false);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }  
        else if(type.startsWith("Tasks by Batch"))
        {
            // Stays false on this path. Only the container fallback and block branches set it to
            // true.
            boolean singleBatch = false;
            // Both combo selections have single quotes doubled by replaceAll, the same rule
            // escapeQuotes applies, because they are placed inside quoted SQL literals. For
            // example, A'1 becomes A''1.
            String batchId = batchView.getBatchBox().getSelectedItem().toString().replaceAll("'", 
                    "''"); 
            String status = batchView.getStatusBox().getSelectedItem().toString().replaceAll("'", 
                    "''"); 
            
            // The status combo decides between the STATUS=0 query and the unfiltered one for the
            // chosen batch.
            if(status.equals("Active Tasks"))
            {
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS=0 AND BATCH_ID='"   //$NON-NLS-1$
                    +batchId+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            }
            else if(status.equals("All Tasks"))
            {
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='"  //$NON-NLS-1$
                        +batchId+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$
            }
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                // The escaped batch id from the combo is the label, and tasks.xml serves both the
                // Active and the All case.
                customToolForm.showBatchReport(reportModel,"reports/tasks.xml",batchId,singleBatch);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.startsWith("Batch Tasks - Active"))
        {
            boolean singleBatch = false;
            
            // Unlike Tasks by Batch, this branch takes the batch from batchSelector3, and the
            // batch view combo boxes are not used.
            String batchId = batchSelector3.getBatchId();
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='"+escapeQuotes(batchId)+"' AND STATUS=0 ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$//$NON-NLS-2$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                // Active tasks for a single batch use tasks4.xml. The All variant below uses
                // tasks.xml, the same pairing as the container task reports.
                customToolForm.showBatchReport(reportModel,"reports/tasks4.xml",batchId,singleBatch);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.startsWith("Batch Tasks - All"))
        {
            boolean singleBatch = false;
            String batchId = batchSelector3.getBatchId();
            // The escaped id appears only inside the SQL literal. The raw id becomes the label.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE BATCH_ID='"+escapeQuotes(batchId)+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";   //$NON-NLS-1$ //$NON-NLS-2$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showBatchReport(reportModel,"reports/tasks.xml",batchId,singleBatch);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        } 
        else if(type.startsWith("Container Tasks - Active"))
        {
            
            // CONTAINER != '' keeps only tasks tied to a container. The report goes through
            // showTableReport, so no label or singleBatch flag is passed.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS=0 AND  CONTAINER != '' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";   //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showTableReport(reportModel,"reports/tasks4.xml");   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.startsWith("Container Tasks - All"))
        {
            
            // All container tasks regardless of status, shown with the same tasks.xml template as
            // the batch All variant.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE CONTAINER != '' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showTableReport(reportModel,"reports/tasks.xml");   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        } 
        
        else if(type.startsWith("Vineyard Tasks - All"))
        {
            
            // The vineyard task queries select VINEYARD and BLOCK in place of BATCH_ID and
            // CONTAINER, and keep only rows with a vineyard set. All uses tasks_vine.xml and
            // Active uses tasks_vine2.xml.
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,VINEYARD,BLOCK,DESCRIPTION FROM TASKS WHERE VINEYARD != '' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showTableReport(reportModel,"reports/tasks_vine.xml");   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.startsWith("Vineyard Tasks - Active"))
        {
            
            query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,VINEYARD,BLOCK,DESCRIPTION FROM TASKS WHERE STATUS=0 AND  VINEYARD != '' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE"; //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showTableReport(reportModel,"reports/tasks_vine2.xml");   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        } 
        else if(type.startsWith("Tasks by Container"))
        {
            // The container and status come from the batch view when a container is selected
            // there, otherwise from the chart canvas and the options.
            boolean singleBatch = false;
            String  status = null;
            String cont=null;
            
            // With a container selected in the batch view, its quote-escaped text and the status
            // combo drive the query, and singleBatch stays false.
            if(batchView.getContainerBox().getSelectedItem()!=null)
            {
                cont = batchView.getContainerBox().getSelectedItem().toString().replaceAll("'", 
              "''"); 
                status = batchView.getStatusBox().getSelectedItem().toString();
            }

            // Without a selection, the container name comes from
            // getChartCanvas().getSelectedNameSql(). Active or All follows
            // getOptions().isActiveOnly(), and singleBatch becomes true.
            if (batchView.getContainerBox().getSelectedItem()==null || cont==null)
            {
                cont = getChartCanvas().getSelectedNameSql();
                
                if(getOptions().isActiveOnly())
                {
                    status="Active Tasks";
                }
                else
                {
                    status="All Tasks";
                }
                singleBatch=true;
            }
            
            if(status.equals("Active Tasks"))
            {
                // The container value is placed directly inside the quoted literal. In the combo
                // path it was escaped just above.
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE STATUS=0 AND CONTAINER='"  //$NON-NLS-1$
                    +cont+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$
            }
            else if(status.equals("All Tasks"))
            {
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE CONTAINER='"  //$NON-NLS-1$
                        +cont+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$
            }
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                // The container name is the label, and tasks.xml serves both status choices.
                customToolForm.showBatchReport(reportModel,"reports/tasks.xml",cont,singleBatch);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        } 
        else if(type.startsWith("Tasks by Block"))
        {
            // Unlike the container branch, this one has no combo path. The block always comes from
            // the legend, the status from the options, and singleBatch is always true.
            boolean singleBatch = false;
            String  status=null;
            String vine=null;
            String block=null;
            
            // getEscapedBlockName() is used as is inside the quoted BLOCK literal; no further
            // escaping happens here.
            block = getLegend().getEscapedBlockName();
            
            if(getOptions().isActiveOnly())
            {
                status="Active Tasks";
            }
            else
            {
                status="All Tasks";
            }            
            
            singleBatch=true;
            
            if(status.equals("Active Tasks"))
            {
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,VINEYARD,BLOCK,DESCRIPTION FROM TASKS WHERE STATUS=0 AND BLOCK='"  //$NON-NLS-1$
                    +block+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$
            }
            else if(status.equals("All Tasks"))
            {
                query="SELECT STATUS,PRIORITY,TASK_ID,COMPLETE_DATE,VINEYARD,BLOCK,DESCRIPTION FROM TASKS WHERE BLOCK='"  //$NON-NLS-1$
                        +block+"' ORDER BY PRIORITY,TASK_ID,COMPLETE_DATE";  //$NON-NLS-1$
            }
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
                
                // The template follows the status with the same pairing as the Vineyard Tasks
                // branches: tasks_vine.xml for All and tasks_vine2.xml for Active. The block name
                // is the label.
                if(status.equals("All Tasks"))
                {
                    customToolForm.showBatchReport(reportModel,"reports/tasks_vine.xml",block,singleBatch);   //$NON-NLS-1$
                }
                else
                {
                    customToolForm.showBatchReport(reportModel,"reports/tasks_vine2.xml",block,singleBatch);   //$NON-NLS-1$
                }
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        else if(type.endsWith("Tasks by Date"))
        {
            boolean singleBatch = false;
            // Unlike the batch path, the status string here is taken without quote doubling, since
            // it is only compared and never placed in the SQL.
            String  status = batchView.getStatusBox().getSelectedItem().toString();
            
            
            if(status.equals("Active Tasks"))
            {
                // The selected date from the batch view is placed in the COMPLETE_DATE literal.
                // These date queries add COMPLETE_TIME, list PRIORITY before STATUS, and order by
                // date, time and task id.
                query="SELECT PRIORITY ,STATUS, TASK_ID,COMPLETE_DATE,COMPLETE_TIME,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE COMPLETE_DATE='"+batchView.getSelectedDate()+"' AND STATUS=0 ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if(status.equals("All Tasks"))
            {
                query="SELECT PRIORITY,STATUS,TASK_ID,COMPLETE_DATE,COMPLETE_TIME,BATCH_ID,CONTAINER,DESCRIPTION FROM TASKS WHERE COMPLETE_DATE='"+batchView.getSelectedDate()+"' ORDER BY COMPLETE_DATE,COMPLETE_TIME,TASK_ID;";  //$NON-NLS-1$//$NON-NLS-2$
            }
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                // Both status choices use tasks2.xml, with the batch view's date label as the
                // report label.
                customToolForm.showBatchReport(reportModel,"reports/tasks2.xml",batchView.getSelectedDateLabel(),singleBatch);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        
        else if(type.endsWith("Container Templates"))
        {
            // Lists only containers whose TEMPLATE is non-empty, grouped by template and then by
            // container name.
            query="SELECT ID,TEMPLATE,NAME ,DATE, MANUFACTURE_DATE, TYPE, FOREST, COOPER, TOAST, CAPACITY, COST, NOTES FROM CONTAINERS WHERE TEMPLATE !='' ORDER BY TEMPLATE,NAME;"; //$NON-NLS-1$
            resultSet=Database.getInstance().executeQuery(query);
           
            try
            {
                
                CloseableTableModel reportModel = ResultSetTableModelFactory.
                        getInstance().createTableModel(resultSet, true);
    
                customToolForm.showBatchReport(reportModel,"reports/cont_template.xml","",false);   //$NON-NLS-1$
            } 
            catch (SQLException e)
            {
                Messages.showError(this, e.getMessage());
            }
            finally
            {
                try
                {
                    resultSet.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            
        }
        
        else if(!type.equals("") && type.endsWith("Summary")) //$NON-NLS-1$
        {
            // Generic summary: any status ending in "Summary" that no earlier branch matched opens
            // sum_cust.xml. A custom measurement or process name ending in "Summary" therefore
            // never reaches the database lookups below.
            customToolForm.showTableReport(resultModel,"reports/sum_cust.xml"); //$NON-NLS-1$
        }
        
        
        else if(!type.equals("")) //$NON-NLS-1$
        {
            // Links the two lookups. The process table is scanned only when no measurement label
            // matched.
            boolean found=false;
            // Reads every label in CUSTOM_MEASUREMENTS and compares each one exactly,
            // case-sensitively, with the status. A built-in name matched earlier always wins over
            // a stored label with the same text.
            ResultSet RS=Database.getInstance().executeQuery("SELECT LABEL FROM CUSTOM_MEASUREMENTS"); //$NON-NLS-1$
            String sql=""; //$NON-NLS-1$
            
            
            //search for measurement report match
            try
            {
                while(RS.next())
                {
                    sql=RS.getString(1);
                    if(type.equals(sql))
                    {
                        customToolForm.showTableReport(resultModel,"reports/cust_measure.xml"); //$NON-NLS-1$
                        found=true;
                        // Stops at the first match, so the report is shown once even if the same
                        // label is stored more than once.
                        break;
                    }    
                }
            } 
            catch (SQLException e)
            {
                // Read errors are only printed. found stays false unless a match was already
                // shown, so the process table is still searched.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // The lookup result set is closed whether or not the scan completed.
                    RS.close();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        
            //if not found search for process report
            if(!found)
            {
                // Same scan against CUSTOM_PROCESS names, opening custom_process.xml on an exact
                // match. A non-empty status found in neither table shows nothing and produces no
                // message.
                RS=Database.getInstance().executeQuery("SELECT PROCESS FROM CUSTOM_PROCESS"); //$NON-NLS-1$
                sql=""; //$NON-NLS-1$
                
                try
                {
                    while(RS.next())
                    {
                        sql=RS.getString(1);
                        
                        if(type.equals(sql))
                        {
                            customToolForm.showTableReport(resultModel,"reports/custom_process.xml"); //$NON-NLS-1$
                            found=true;
                           break;
                        }    
                    }
                } 
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        RS.close();
                    }
                    catch (SQLException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }
    }

    /**
     * Prepares a value for use inside single quotes in SQL text used by the Batch Cost and Batch
     * Tasks branches.
     */
    private static String escapeQuotes(String value)
    {
        // Doubles every single quote, so B'7 becomes B''7 and a value with no quotes is returned
        // as is. A null input returns null, which string concatenation then writes into the query
        // as the four letters null.
        return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
