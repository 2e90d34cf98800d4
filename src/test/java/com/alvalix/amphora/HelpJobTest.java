/*
 * Starts the program once for every test and works its Help and Web Resources menus on the event
 * thread. The About text is read by a queued answer. The browser items are judged by whether the
 * desktop supports BROWSE. With no server answering, the update panel is judged by its fallback
 * text, and the news fetch by the stack trace it prints to standard error. The web link form has
 * Launch clicked before its URL is set, and the test checks both the message and the saved row.
 */
package com.alvalix.amphora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Help: the About box, the Help and Website items that ask the desktop to browse, the update
 * check and the news feed against addresses nothing answers here, and a web resource whose launch
 * asks for an address first.
 */
public class HelpJobTest {

    /**
     * Shared by all tests in the class and set once in startProgram.
     */
    private static Amphora frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        frame = ProgramWindow.start();
    }

    @Test
    public void aboutShowsTheVersionAndHelpAndWebsiteGoToTheDesktopBrowser() throws Exception {
        // The answer fills this with the text of every label on the About panel, one label per
        // line.
        StringBuilder about = new StringBuilder();
        ProgramWindow.answers.add(ProgramWindow.form(AboutPanel.class, panel -> {
            for (JLabel label : ProgramWindow.findAll(panel, JLabel.class)) {
                about.append(label.getText()).append('\n');
            }
        }));
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "About").doClick());
        assertTrue(about.toString(), about.toString().contains(
                "Amphora Professional - Database Version " + Database.getInstance().getAppVersion()));

        // no browser here: the desktop refuses to browse, and the item's call says so
        boolean browser = Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
        JMenuItem helpMenu = ProgramWindow.menuItem(frame.getJMenuBar(), "Help");
        for (String link : new String[] {"Help", "Website"}) {
            try {
                // Either the click goes through and BROWSE must be supported, or it throws
                // UnsupportedOperationException naming BROWSE and the desktop must not support it.
                ProgramWindow.edt(() -> ProgramWindow.menuItem(helpMenu, link).doClick());
                assertTrue(link, browser);
            } catch (UnsupportedOperationException refused) {
                assertFalse(link, browser);
                assertTrue(refused.getMessage(), refused.getMessage().contains("BROWSE"));
            }
        }
    }

    @Test(timeout = 60000)
    public void theUpdateCheckAndTheNewsFeedEndInTheirMessagesWhenNothingAnswers() throws Exception {
        // the trial's Help menu has no Support item; the panel is the one that item shows
        assertNull("a Support item in the trial",
                ProgramWindow.menuItem(ProgramWindow.menuItem(frame.getJMenuBar(), "Help"), "Support"));
        UpdatePanel[] update = new UpdatePanel[1];
        // The panel is built on the event thread, and the one-slot array lets the lambda hand it
        // back to the test.
        ProgramWindow.edt(() -> update[0] = new UpdatePanel(frame));
        assertEquals("Unable to check for updates." + System.getProperty("line.separator") + "Are you connected to the internet?",
                ProgramWindow.find(update[0], JEditorPane.class).getText());
        // After a failed check the panel has no text field at all.
        assertEquals(null, ProgramWindow.find(update[0], JTextField.class));

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer only around fetchNews and restored in finally, so
        // later output goes to the console again even if the fetch throws.
        PrintStream console = System.err;
        System.setErr(new PrintStream(printed, true));
        try {
            new NewsFeedReader().fetchNews();
        } finally {
            System.setErr(console);
        }
        assertTrue(printed.toString(), printed.toString().contains("at com.alvalix.amphora.NewsFeedReader.fetchNews"));
    }

    @Test
    public void aWebResourceIsSavedAndItsLaunchAsksForAnAddressFirst() throws Exception {
        ProgramWindow.edt(() -> ProgramWindow.menuItem(frame.getJMenuBar(), "Web Resources").doClick());
        assertEquals("Web Resources", frame.getStatus());
        ProgramWindow.answers.add(ProgramWindow.form(WebLinkPanel.class, form -> {
            form.setSiteName("Wine Lab");
            form.setCategory("Labs");
            // Launch is clicked while the URL is still empty, which brings up the "Enter a URL."
            // message. The URL is set afterward, so OK still saves the record.
            ProgramWindow.click(form, "Launch");
            form.setUrl("www.lab.example");
        }));
        // Marks how many messages had been shown before this record, so only the messages shown
        // from here on are searched.
        int from = ProgramWindow.shown.size();
        ProgramWindow.edt(() -> ProgramWindow.clickTip(frame, "Create New Record"));
        assertTrue(ProgramWindow.shown.subList(from, ProgramWindow.shown.size()).contains("Enter a URL."));
        assertEquals("[Wine Lab|www.lab.example|Labs]", ProgramWindow.rows("SELECT NAME,ADDRESS,CATEGORY FROM WEB").toString());
        assertEquals(1, frame.getMainTable().getRowCount());
    }
}
