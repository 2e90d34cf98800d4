/*
 * Inserts four fruit receipts and the crushing and sale rows that use them up fully or in part. It
 * then compares the fruit IDs in the form's full model with those in its filtered model. Only IDs
 * with the FC- prefix are counted, so rows that other tests leave in the shared database don't
 * change the lists.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * Fruit received is added to a batch through FruitCompositionForm, which offers only the fruit
 * that is not yet used up by crushing (HARVEST_MAP) or by fruit sales (FRUIT_SALES).
 */
public class FruitCompositionFormTest {

    private static void receive(String id, double quantity) throws Exception {
        // the numbers the fruit received form always writes
        ProgramWindow.update("INSERT INTO VINEYARD_HARVEST (HARVEST_ID,VINEYARD,BLOCK,VARIETY,QUANTITY,UNITS,SUGAR,TA,PH,COST,TOTAL_COST)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?)", id, "FC Vineyard", "FC Block", "Merlot", quantity, "kg",
                22.0, 6.5, 3.4, 2.0, quantity * 2);
    }

    /**
     * Collects the column 1 values in the model's row order, because the assertions compare
     * ordered lists.
     */
    private static List<Object> fruitIds(TableModel model) {
        List<Object> ids = new ArrayList<Object>();
        for (int row = 0; row < model.getRowCount(); row++) {
            // column 0 is the check box, column 1 the fruit ID
            if (model.getValueAt(row, 1).toString().startsWith("FC-")) {
                ids.add(model.getValueAt(row, 1));
            }
        }
        return ids;
    }

    @Test
    public void availableFruitLeavesOutWhatIsFullyCrushedOrSold() throws Exception {
        receive("FC-crushed", 100);
        receive("FC-part-crushed", 100);
        receive("FC-sold", 50);
        receive("FC-part-sold", 50);
        // FC-crushed gets 60 plus 40, its whole 100 kg. FC-part-crushed gets 99 of its 100,
        // leaving 1.
        ProgramWindow.update("INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES (?,?,?,?)", "FC-1", "", 60.0, "FC-crushed");
        ProgramWindow.update("INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES (?,?,?,?)", "FC-2", "", 40.0, "FC-crushed");
        ProgramWindow.update("INSERT INTO HARVEST_MAP (BATCH_ID,CONTAINER,QUANTITY,HARVEST_ID) VALUES (?,?,?,?)", "FC-1", "", 99.0, "FC-part-crushed");
        // FC-sold is sold in full, 50 of 50. FC-part-sold loses only 10 of 50, leaving 40.
        ProgramWindow.update("INSERT INTO FRUIT_SALES (BUYER,FRUIT_ID,QUANTITY) VALUES (?,?,?)", "FC Buyer", "FC-sold", 50.0);
        ProgramWindow.update("INSERT INTO FRUIT_SALES (BUYER,FRUIT_ID,QUANTITY) VALUES (?,?,?)", "FC Buyer", "FC-part-sold", 10.0);

        FruitCompositionForm form = new FruitCompositionForm(null);
        assertEquals(Arrays.asList("FC-crushed", "FC-part-crushed", "FC-part-sold", "FC-sold"),
                fruitIds(form.createAllModel()));
        // Only the two receipts with some quantity left stay in the filtered model, while the full
        // model lists all four in ID order.
        assertEquals(Arrays.asList("FC-part-crushed", "FC-part-sold"),
                fruitIds(form.createFilteredModel()));
    }
}
