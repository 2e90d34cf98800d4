/*
 * Starts the program once for the class and tests the container views through the frame's
 * navigator, edit tool bar and main table. Each step opens a view, queues in ProgramWindow.answers
 * the answers for the dialogs a click will show, then clicks on the event thread. Results are
 * checked both in the database through ProgramWindow.rows and in the main table through the
 * helpers that select or read its rows. Because all tests share the one frame, each test uses its
 * own container names, and several count messages in ProgramWindow.shown only from an index taken
 * before their own clicks. CellarMapJobTest reuses startProgram, frame, newContainer, container
 * and viewRows.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Containers (job 7), through the main window: the navigator's Container Inventory, Container
 * Maintenance, Container Templates and Container Tasks views and their New / Edit / Delete buttons,
 * which open the container, maintenance, template and task forms; the Inventory by Type report and
 * its chart. (Status and duplicates need the trial's one batch: CellarMapJobTest.)
 */
public class ContainerJobTest {

    /**
     * Set once by startProgram and left package-visible for CellarMapJobTest, which works in the
     * same window.
     */
    static Amphora frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = ProgramWindow.start();
    }

    /**
     * Selects the first row whose value in the given model column equals value when read as text.
     * String.valueOf makes a null cell compare as "null" and a number as its printed form. When no
     * row matches it throws, which fails the test with the missing value named.
     */
    static void selectRow(int column, String value) {
        JTable table = frame.getMainTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            if (value.equals(String.valueOf(table.getModel().getValueAt(i, column)))) {
                table.setRowSelectionInterval(i, i);
                // the click that selects a row also sets the edit tool bar for it
                Rectangle cell = table.getCellRect(i, 0, true);
                // Aims one pixel inside the row's first cell, so the click lands on row i, as a
                // single button-1 click with no modifiers.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
                return;
            }
        }
        throw new IllegalArgumentException(value + " not in the view");
    }

    /**
     * Returns the values of one model column as text, in row order; the tests use it to check
     * whether a name is listed.
     */
    static List<String> column(int column) {
        List<String> values = new ArrayList<String>();
        JTable table = frame.getMainTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            values.add(String.valueOf(table.getModel().getValueAt(i, column)));
        }
        return values;
    }

    /** The rows of the view's table, each row's columns joined by "|". */
    static List<String> viewRows() {
        // Joins each row's columns with '|', so a row reads like "Tank 6|Merlot 26|500.0|Bulk
        // Aging" and a null cell shows as "null".
        List<String> rows = new ArrayList<String>();
        TableModel model = frame.getMainTable().getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int j = 0; j < model.getColumnCount(); j++) {
                row.append(j > 0 ? "|" : "").append(model.getValueAt(i, j));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /**
     * The location is always "Cellar", which the edit test reads back from the database.
     */
    static Consumer<ContainerForm> container(String name, String type, String capacity) {
        return container -> {
            container.getNameField().setText(name);
            container.setType(type);
            container.setBatchSize(capacity);
            container.setLocation("Cellar");
        };
    }

    /** New Container from the Container Inventory view, the form filled by the filler. */
    static void newContainer(Consumer<ContainerForm> filler) throws Exception {
        ProgramWindow.newRecord("Container Inventory", ProgramWindow.form(ContainerForm.class, filler));
    }

    @Test
    public void containersAreCreatedEditedAndDeletedFromTheInventoryView() throws Exception {
        newContainer(container("Tank 1", "Stainless Steel", "1000"));
        newContainer(container("Barrel 1", "Oak Barrel", "225"));
        // Column 1 of the inventory view holds the container name, as selectRow(1, ...) below also
        // relies on.
        assertTrue(column(1).toString(), column(1).containsAll(Arrays.asList("Tank 1", "Barrel 1")));

        ProgramWindow.edt(() -> {
            selectRow(1, "Tank 1");
            // Only the capacity changes; the check below shows the type and location kept and 1200
            // stored as the number 1200.0.
            ProgramWindow.answers.add(ProgramWindow.form(ContainerForm.class, form -> form.setBatchSize("1200")));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });
        assertEquals("[Stainless Steel|1200.0|Cellar]",
                ProgramWindow.rows("SELECT TYPE,CAPACITY,LOCATION FROM CONTAINERS WHERE NAME='Tank 1'").toString());

        ProgramWindow.edt(() -> {
            selectRow(1, "Barrel 1");
            // Yes to the delete confirmation the button shows.
            ProgramWindow.answers.add(JOptionPane.YES_OPTION);
            ProgramWindow.clickTip(frame.getEditToolBar(), "Delete Selected Records");
        });
        assertEquals("[]", ProgramWindow.rows("SELECT NAME FROM CONTAINERS WHERE NAME='Barrel 1'").toString());
        assertTrue(column(1).contains("Tank 1"));
        assertFalse(column(1).contains("Barrel 1"));
    }

    @Test
    public void emptyOrDuplicateContainerNameIsRefusedWithItsMessage() throws Exception {
        newContainer(container("Tank 7", "Stainless Steel", "500"));
        // Messages shown before this point belong to earlier steps, so only the sublist after it
        // is checked.
        int before = ProgramWindow.shown.size();

        // empty name: the message, then the form again; a taken name: the message, the form again
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Container Inventory");
            // The five answers are taken in this order: the empty name, OK on its message, the
            // taken name Tank 7, OK on its message, then Tank 8, which is saved.
            ProgramWindow.answers.add(ProgramWindow.form(ContainerForm.class, container("", "Plastic", "50")));
            ProgramWindow.answers.add(JOptionPane.OK_OPTION);
            ProgramWindow.answers.add(ProgramWindow.form(ContainerForm.class, container("Tank 7", "Plastic", "50")));
            ProgramWindow.answers.add(JOptionPane.OK_OPTION);
            ProgramWindow.answers.add(ProgramWindow.form(ContainerForm.class, container("Tank 8", "Plastic", "50")));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Create New Record");
        });

        List<String> messages = ProgramWindow.shown.subList(before, ProgramWindow.shown.size());
        assertTrue(messages.toString(), messages.contains("Enter a container name."));
        assertTrue(messages.toString(), messages.contains("Container \"Tank 7\" already exists."
                + System.getProperty("line.separator") + "Select a different container name."));
        // Tank 7 keeps Stainless Steel and 500.0, so the refused attempt wrote nothing over it.
        assertEquals("[Tank 7|Stainless Steel|500.0, Tank 8|Plastic|50.0]", ProgramWindow.rows(
                "SELECT NAME,TYPE,CAPACITY FROM CONTAINERS WHERE NAME IN ('Tank 7','Tank 8') ORDER BY NAME").toString());
    }

    @Test
    public void inventoryByTypeListsTheContainersOfEachTypeWithTheirCapacityChart() throws Exception {
        newContainer(container("Amphora 1", "Clay", "300"));
        newContainer(container("Amphora 2", "Clay", "200"));
        newContainer(container("Carboy 1", "Glass", "23"));

        ProgramWindow.edt(() -> ProgramWindow.click(frame.getChooserPane(), "Inventory by Type"));

        List<String> rows = viewRows();
        // Both start at -1 for not found; each keeps the last index whose row starts with its type
        // and container name.
        int clay = -1;
        int glass = -1;
        for (int i = 0; i < rows.size(); i++) {
            clay = rows.get(i).startsWith("Clay|Amphora 1|") ? i : clay;
            glass = rows.get(i).startsWith("Glass|Carboy 1|") ? i : glass;
        }
        // clay >= 0 together with clay < glass shows that both rows are present and that the Clay
        // group comes before the Glass group.
        assertTrue(rows.toString(), clay >= 0 && clay < glass);
        PieDataset capacity = ((PiePlot)
                frame.getChartBuilder().getChartPanel().getChart().getPlot()).getDataset();
        // Clay sums the two amphorae, 300 + 200 = 500; Glass holds the single carboy's 23.
        assertEquals(500, capacity.getValue("Clay").doubleValue(), 0);
        assertEquals(23, capacity.getValue("Glass").doubleValue(), 0);
    }

    @Test
    public void maintenanceRecordIsKeptForTheContainer() throws Exception {
        newContainer(container("Barrel 9", "Oak Barrel", "225"));

        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Container Maintenance");
            // The form's container, event and note become NAME, EVENT and NOTES of
            // CONTAINER_MAINT, as the check below reads.
            ProgramWindow.answers.add(ProgramWindow.form(ContainerMaintenanceForm.class, maintenance -> {
                maintenance.setContainer("Barrel 9");
                maintenance.setEvent("Cleaned");
                maintenance.setNote("Hot water rinse");
            }));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Create New Record");
        });

        assertEquals("[Barrel 9|Cleaned|Hot water rinse]",
                ProgramWindow.rows("SELECT NAME,EVENT,NOTES FROM CONTAINER_MAINT").toString());
        // The maintenance view also lists the container in column 1.
        assertTrue(column(1).contains("Barrel 9"));
    }

    @Test
    public void templateIsSavedAndMakesNumberedContainers() throws Exception {
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Container Templates");
            ProgramWindow.answers.add(ProgramWindow.form(ContainerTemplateForm.class, template -> {
                template.setTemplateName("French 225");
                template.setType("Oak Barrel");
                template.setBatchSize("225");
            }));
            // Create New Record in the Container Templates view shows the template form queued
            // above.
            ProgramWindow.clickTip(frame.getEditToolBar(), "Create New Record");
        });
        assertEquals("[French 225|Oak Barrel|225.0]",
                ProgramWindow.rows("SELECT NAME,TYPE,CAPACITY FROM CONTAINER_TEMPLATES").toString());

        // edit the template and make three containers from it: FR01, FR02, FR03
        ProgramWindow.edt(() -> {
            selectRow(1, "French 225");
            // In the edit form, the button is clicked by its looked-up label plus "...", which
            // shows the numbering panel answered next.
            ProgramWindow.answers.add(ProgramWindow.form(ContainerTemplateForm.class, template -> ProgramWindow.click(template,
                    Messages.lookup("ContainerTemplatePanel.19") + "...")));
            // With prefix FR and these values the program makes the three containers FR01 to FR03
            // checked below, each with the template's type and capacity.
            ProgramWindow.answers.add(ProgramWindow.form(InsertItemPanel.class, numbering -> {
                numbering.setItemName("FR");
                numbering.setCount("1");
                numbering.setPercent("2");
                numbering.setQuantity("3");
            }));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });

        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Containers created: 3"));
        // The containers made from the template carry its name in TEMPLATE, which is how this
        // query picks them out.
        assertEquals("[FR01|Oak Barrel|225.0, FR02|Oak Barrel|225.0, FR03|Oak Barrel|225.0]", ProgramWindow.rows(
                "SELECT NAME,TYPE,CAPACITY FROM CONTAINERS WHERE TEMPLATE='French 225' ORDER BY NAME").toString());

        // again, the loaded capacity stepped by its arrow; FR01..FR03 exist and each overwrite is declined
        Object[] nextCapacity = new Object[1];
        ProgramWindow.edt(() -> {
            selectRow(1, "French 225");
            ProgramWindow.answers.add(ProgramWindow.form(ContainerTemplateForm.class, template -> {
                ProgramWindow.click(template, Messages.lookup("ContainerTemplatePanel.19") + "...");
                for (JSpinner spinner : ProgramWindow.findAll(template, JSpinner.class)) {
                    // Double.valueOf(225) equals only a Double holding 225.0, so this finds the
                    // spinner with the loaded capacity and not one holding an Integer.
                    if (Double.valueOf(225).equals(spinner.getValue())) {
                        try {
                            nextCapacity[0] = spinner.getNextValue();
                        } catch (ClassCastException ex) {
                            // A ClassCastException from the spinner model is kept as the value, so
                            // the assertion below fails and shows it instead of the error escaping
                            // the dialog.
                            nextCapacity[0] = ex;
                        }
                    }
                }
            }));
            ProgramWindow.answers.add(ProgramWindow.form(InsertItemPanel.class, numbering -> {
                numbering.setItemName("FR");
                numbering.setCount("1");
                numbering.setPercent("2");
                numbering.setQuantity("3");
            }));
            // One No for each of the three existing names FR01, FR02 and FR03; with all three
            // declined the message reads "Containers created: 0".
            ProgramWindow.answers.addAll(Arrays.asList(JOptionPane.NO_OPTION, JOptionPane.NO_OPTION, JOptionPane.NO_OPTION));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });
        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Containers created: 0"));
        // Stepping 225.0 by the spinner's arrow is expected to give 226.0, a step of 1.
        assertEquals(226.0, nextCapacity[0]);

        // a second template renamed to the first one's name: the message, then the form again
        ProgramWindow.newRecord("Container Templates", ProgramWindow.form(ContainerTemplateForm.class,
                template -> template.setTemplateName("Spanish 300")));
        int before = ProgramWindow.shown.size();
        ProgramWindow.edt(() -> {
            selectRow(1, "Spanish 300");
            ProgramWindow.answers.add(ProgramWindow.form(ContainerTemplateForm.class,
                    template -> template.setTemplateName("French 225")));
            // OK on the duplicate-name message, then Cancel on the form shown again, so Spanish
            // 300 keeps its name.
            ProgramWindow.answers.add(JOptionPane.OK_OPTION);
            ProgramWindow.answers.add((Consumer<JDialog>) dialog -> ProgramWindow.click(dialog, "Cancel"));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Edit/View Selected Record");
        });
        List<String> messages = ProgramWindow.shown.subList(before, ProgramWindow.shown.size());
        assertTrue(messages.toString(), messages.contains("Container \"French 225\" already exists."
                + System.getProperty("line.separator") + "Select a different template name."));
        // Each name appears once, so the rename to a taken name saved nothing.
        assertEquals("[French 225, Spanish 300]",
                ProgramWindow.rows("SELECT NAME FROM CONTAINER_TEMPLATES ORDER BY NAME").toString());
    }

    @Test
    public void containerTaskIsListedWithTheContainerTasks() throws Exception {
        newContainer(container("Tank 20", "Stainless Steel", "2000"));

        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Container Tasks - Active");
            ProgramWindow.answers.add(ProgramWindow.form(TaskForm.class, task -> {
                // The task form's container name and notes are stored as CONTAINER and DESCRIPTION
                // in TASKS.
                task.setContainerName("Tank 20");
                task.setNotes("Sanitize before racking");
            }));
            ProgramWindow.clickTip(frame.getEditToolBar(), "Create New Record");
        });

        assertEquals("[Tank 20|Sanitize before racking]",
                ProgramWindow.rows("SELECT CONTAINER,DESCRIPTION FROM TASKS").toString());
        // The active container tasks view lists the new task's container.
        assertTrue(viewRows().toString(), viewRows().toString().contains("Tank 20"));
    }
}
