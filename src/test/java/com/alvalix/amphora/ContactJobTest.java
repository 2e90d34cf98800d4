/*
 * Drives the contact form three ways: through the Contacts view's popup New and Edit items, and
 * through the contact button inside a task form. Each dialog is answered by a consumer or option
 * queued in ProgramWindow.answers before the click that opens it, and the answers are taken in
 * queue order. The texts of shown messages are checked in ProgramWindow.shown, and saved rows are
 * read back from the CONTACT table.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

/**
 * Contacts: the Edit > Contacts list, contacts made and edited through its New and Edit multi
 * entry items, a contact picked from the task form's contact button, an empty name refused.
 */
public class ContactJobTest {

    /**
     * Returns a filler for the contact form, to be queued as the answer of the dialog that shows
     * it.
     */
    private static Consumer<JDialog> contact(String name, String phone) {
        return ProgramWindow.form(ContactPanel.class, form -> {
            form.getNameField().setText(name);
            form.setPhone(phone);
        });
    }

    /**
     * Clicks the item straight from the edit popup menu, without showing the menu.
     */
    private static void popup(Amphora frame, String item) {
        ProgramWindow.menuItem(frame.getOptions().getEditPopupMenu(), item).doClick();
    }

    @Test
    public void contactsAreMadeAndEditedInTheContactsList() throws Exception {
        Amphora frame = ProgramWindow.start();
        // One answer for each New click below, used in this order.
        ProgramWindow.answers.add(contact("Bay Buyer", "555-0101"));
        ProgramWindow.answers.add(contact("Hill Grower", "555-0102"));
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getJMenuBar(), "Contacts").doClick();
            popup(frame, "New multi entry...");
            popup(frame, "New multi entry...");
        });
        assertEquals("Contacts", frame.getStatus());
        assertEquals("[Bay Buyer|555-0101, Hill Grower|555-0102]", ProgramWindow.rows(
                "SELECT NAME,TELEPHONE FROM CONTACT WHERE NAME IN ('Bay Buyer','Hill Grower') ORDER BY ID").toString());

        JTable table = frame.getMainTable();
        String[] opened = new String[1];
        // Records the name the edit form opened with. An empty name means no contact was loaded;
        // Cancel then keeps a new contact from being saved, and the assertion below fails instead.
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> {
            ContactPanel form = ProgramWindow.find(dialog, ContactPanel.class);
            opened[0] = form.getContactName();
            form.setPhone("555-0199");
            ProgramWindow.click(dialog, opened[0].isEmpty() ? "Cancel" : "OK");
        });
        ProgramWindow.edt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 1 of the model holds the name, and convertRowIndexToModel maps the view
                // row, so the match still holds when the view is sorted.
                if ("Hill Grower".equals(table.getModel().getValueAt(table.convertRowIndexToModel(row), 1))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
            popup(frame, "Edit multi entry...");
        });
        assertEquals("Hill Grower", opened[0]);
        assertEquals("[555-0199]", ProgramWindow.rows("SELECT TELEPHONE FROM CONTACT WHERE NAME='Hill Grower'").toString());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        Amphora frame = ProgramWindow.start();
        // Three answers, in order: the form with an empty name, OK on the refusal message, then
        // Cancel on the form shown again.
        ProgramWindow.answers.add(contact("", "555-0103"));
        ProgramWindow.answers.add(JOptionPane.OK_OPTION);
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> ProgramWindow.click(dialog, "Cancel"));
        ProgramWindow.edt(() -> {
            ProgramWindow.menuItem(frame.getJMenuBar(), "Contacts").doClick();
            popup(frame, "New multi entry...");
        });
        assertTrue(ProgramWindow.shown.toString(), ProgramWindow.shown.contains("Enter a contact name."));
        assertEquals("[]", ProgramWindow.rows("SELECT NAME FROM CONTACT WHERE TELEPHONE='555-0103'").toString());
    }

    @Test
    public void aContactPickedFromTheTaskFormIsSavedAndAssigned() throws Exception {
        Amphora frame = ProgramWindow.start();
        String[] assigned = new String[1];
        // Runs when the task form opens; addFirst puts the contact filler ahead of anything else
        // queued, so the picker's dialog takes it next.
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> {
            TaskForm form = ProgramWindow.find(dialog, TaskForm.class);
            form.setAssignee("Cellar Hand");
            ProgramWindow.answers.addFirst(
                    ProgramWindow.form(ContactPanel.class, contact -> contact.setPhone("555-0104")));
            ProgramWindow.clickTip(dialog, "Select a contact");
            // Read after the picker returns, so it holds the name the picker put into the form.
            assigned[0] = form.getAssignee();
            ProgramWindow.click(dialog, "Cancel");
        });
        ProgramWindow.edt(() -> {
            ProgramWindow.click(frame.getChooserPane(), "Task Calendar");
            // The first CalendarWindow, opened by Task Calendar; its New Task button shows the
            // task form answered above.
            ProgramWindow.clickTip(ProgramWindow.windows(CalendarWindow.class).get(0), "New Task");
        });
        assertEquals("Cellar Hand", assigned[0]);
        assertEquals("[555-0104]", ProgramWindow.rows("SELECT TELEPHONE FROM CONTACT WHERE NAME='Cellar Hand'").toString());

        // the same contact, opened again from the picker and renamed with a new phone: its row is
        // saved under the new name, which the form then holds (doubled apostrophe, as for SQL)
        ProgramWindow.answers.add((Consumer<JDialog>) dialog -> {
            TaskForm form = ProgramWindow.find(dialog, TaskForm.class);
            form.setAssignee("Cellar Hand");
            ProgramWindow.answers.addFirst(contact("O'Brien Barrels", "555-0105"));
            ProgramWindow.clickTip(dialog, "Select a contact");
            assigned[0] = form.getAssignee();
            ProgramWindow.click(dialog, "Cancel");
        });
        ProgramWindow.edt(() -> ProgramWindow.clickTip(ProgramWindow.windows(CalendarWindow.class).get(0), "New Task"));
        assertEquals("O''Brien Barrels", assigned[0]);
        // Only the renamed row comes back, so the edit updated the existing contact instead of
        // adding a second one.
        assertEquals("[O'Brien Barrels|555-0105]", ProgramWindow.rows(
                "SELECT NAME,TELEPHONE FROM CONTACT WHERE NAME IN ('Cellar Hand','O''Brien Barrels')").toString());
    }
}
