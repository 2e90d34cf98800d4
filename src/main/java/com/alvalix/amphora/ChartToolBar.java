package com.alvalix.amphora;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * ChartToolBar
 * -------------
 * Toolbar with actions for a single chart panel or a tabbed pane of chart panels.
 */
class ChartToolBar extends JToolBar {

    /**
     * Used only when tabs is null. The single-panel constructor sets it after the shared
     * constructor has built the buttons.
     */
    private ChartPanel chartPanel;
    private ChartTabbedPane tabs;
    private JButton editButton;
    private JButton exportButton;
    private JButton printButton;
    private JButton saveButton;
    private JButton helpButton;
    private JButton sendButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private Amphora amphora;
    /**
     * Per-package preference node. Its "chartDir" key remembers the folder of the last PDF saved
     * through saveAs.
     */
    private Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    private boolean dialogMode;
    /** The container selector, or null when the toolbar was built without one. */
    private ContainerMenu2 optionsPanel;

    /**
     * Shared setup for both public constructors. Neither chartPanel nor tabs is set here. This
     * works because the listener looks up the panel through getChartPanel only when a button is
     * clicked.
     */
    public ChartToolBar(Amphora amphora, final boolean includeContainerSelector, final boolean dialogMode) {
        super();
        this.amphora = amphora;
        this.dialogMode = dialogMode;
        ActionListener listener = new ActionListener() {

            // The source is compared by identity against the button fields. Those fields are
            // assigned later in this constructor, before any click can arrive. The panel is
            // resolved per click, so with a tabbed pane the action applies to whichever tab is
            // selected at that moment.
            public final void actionPerformed(final ActionEvent event) {
                // Something on the toolbar happened, determine what by looking at the source of the event, which would
                // be the specific button on the toolbar that was clicked.  Then do something appropriate.  Some actions
                // require getting the current state of the underlying ChartPanel.  The current state will vary depending
                // on which tab is currently selected.
                if (event.getSource() == editButton) {
                    // Bring up the chart properties dialog box.
                    getChartPanel().doEditChartProperties();
                } else if (event.getSource() == exportButton) {
                    // Let the chart panel save the chart through its own save dialog.
                    try {
                        // Export goes through the chart panel's own chooser and formats. The save
                        // button goes through saveAs, which only writes PDF.
                        getChartPanel().doSaveAs();
                    } catch (IOException e) {
                        MessageDialogs.showError(ChartToolBar.this, e.getMessage());
                    }
                } else if (event.getSource() == printButton) {
                    // Send the chart to the printer.
                    getChartPanel().createChartPrintJob();
                } else if (event.getSource() == sendButton) {
                    // Send the chart: no mail program is driven from here, so the chart is saved
                    // to a file that the user can send.
                    try {
                        getChartPanel().doSaveAs();
                    } catch (IOException e) {
                        MessageDialogs.showError(ChartToolBar.this, e.getMessage());
                    }
                }
                // Chart Zoom controls.  Use the builtin zoom function of the ChartPanel.
                else if (event.getSource() == zoomInButton) {
                    // In ChartPanel the two arguments are the zoom anchor in screen coordinates,
                    // here near the top-left corner. The amount of zoom comes from the panel's
                    // zoom factors, not from these values.
                    getChartPanel().zoomInBoth(2.0, 2.0);
                } else if (event.getSource() == zoomOutButton) {
                    getChartPanel().zoomOutBoth(2.0, 2.0);
                } else if (event.getSource() == saveButton) {
                    saveAs();
                }
            }
        };

        // The flag is true when the Mac look and feel is not active, so button borders are painted
        // only outside that look and feel.
        boolean paintBorders = !amphora.isMacSystemLaf();
        // Toolbar buttons show only an icon with empty text, and are not focusable so a click does
        // not take keyboard focus away from the chart.
        editButton = new JButton("", Icons.getInstance().getWrite());
        editButton.setToolTipText(Messages.getString("ChartBar.1"));
        editButton.addActionListener(listener);
        editButton.setFocusable(false);
        editButton.setBorderPainted(paintBorders);

        sendButton = new JButton("", Icons.getInstance().getEmail());
        sendButton.setToolTipText(Messages.getString("ChartBar.3"));
        sendButton.addActionListener(listener);
        sendButton.setFocusable(false);
        sendButton.setBorderPainted(paintBorders);

        exportButton = new JButton("", Icons.getInstance().getExcel());
        exportButton.setToolTipText(Messages.getString("ChartBar.5"));
        exportButton.addActionListener(listener);
        exportButton.setFocusable(false);
        exportButton.setBorderPainted(paintBorders);

        saveButton = new JButton("", Icons.getInstance().getDataback());
        saveButton.setToolTipText(Messages.getString("ChartBar.7"));
        saveButton.addActionListener(listener);
        saveButton.setFocusable(false);
        saveButton.setBorderPainted(paintBorders);

        printButton = new JButton("", Icons.getInstance().getPrinter());
        printButton.setToolTipText(Messages.getString("ChartBar.9"));
        printButton.addActionListener(listener);
        printButton.setFocusable(false);
        printButton.setBorderPainted(paintBorders);

        zoomInButton = new JButton("", Icons.getInstance().getZoomIn());
        zoomInButton.setToolTipText("Zoom In");
        zoomInButton.addActionListener(listener);
        zoomInButton.setFocusable(false);
        zoomInButton.setBorderPainted(paintBorders);

        zoomOutButton = new JButton("", Icons.getInstance().getZoomOut());
        zoomOutButton.setToolTipText("Zoom Out");
        zoomOutButton.addActionListener(listener);
        zoomOutButton.setFocusable(false);
        zoomOutButton.setBorderPainted(paintBorders);

        helpButton = new JButton("", Icons.getInstance().getHelp());
        helpButton.setToolTipText("Get Help with Charts");
        helpButton.setFocusable(false);
        helpButton.setBorderPainted(paintBorders);
        // The help button gets no action listener: the program has no JavaHelp set (its help is
        // the web page of the Help menu), so no help broker handles the "genCharts" topic.

        this.setRollover(true);
        // A non-floatable toolbar cannot be dragged out of its container.
        this.setFloatable(false);

        String owner = amphora.getStatus();

        add(new JLabel("Actions:  "));
        // The selector adds itself after the label and before the export button; it is kept
        // for getOptionsPanel.
        if (includeContainerSelector) {
            optionsPanel = new ContainerMenu2(this, amphora, owner);
        }
        add(exportButton);
        add(saveButton);
        add(printButton);
        addSeparator();
        add(zoomInButton);
        add(zoomOutButton);
        addSeparator();
        add(editButton);
        add(sendButton);
        add(helpButton);
    }

    /**
     * Toolbar for single chart panel.
     * @param chartPanel Chart panel object.
     * @param amphora Application object.
     * @param includeContainerSelector Include the container selector (nav) widget.
     * @param dialogMode Used when embedding a toolbar into a dialog, where the save dialog uses the chart panel as its parent.
     */
    public ChartToolBar(ChartPanel chartPanel, Amphora amphora, boolean includeContainerSelector, boolean dialogMode) {
        // Delegation runs first, so the buttons exist before chartPanel is set.
        this(amphora, includeContainerSelector, dialogMode);
        this.chartPanel = chartPanel;
    }

    /**
     * Toolbar for multiple chart panels.
     * @param tabbedPane Tabbed pane of chart panels.
     * @param amphora Application object.
     * @param includeContainerSelector Include the container selector (nav) widget.
     * @param dialogMode Used when embedding a toolbar into a dialog, where the save dialog uses the chart panel as its parent.
     */
    public ChartToolBar(ChartTabbedPane tabbedPane, Amphora amphora, boolean includeContainerSelector, boolean dialogMode) {
        // When tabs is set it takes precedence over chartPanel in getChartPanel.
        this(amphora, includeContainerSelector, dialogMode);
        this.tabs = tabbedPane;
    }

    /**
     * Return a reference to the currently displayed ChartPanel.
     * @return A reference to the currently displayed ChartPanel.
     */
    public final ChartPanel getChartPanel() {
        // With a tabbed pane, the selected tab must hold a ChartPanel or the cast fails. No
        // selected tab gives null, and so does a toolbar with neither source set.
        if (tabs != null) {
            return (ChartPanel) tabs.getSelectedComponent();
        } else {
            return this.chartPanel;
        }
    }

    /**
     * Returns the container selector that redraws the chart for one container.
     */
    public final ContainerMenu2 getOptionsPanel() {
        return optionsPanel;
    }

    /**
     * Enable or disable the zoom buttons.
     * @param enabled If true, the zoom buttons are enabled otherwise they are disabled.
     */
    public final void setZoomEnabled(boolean enabled) {
        // Both zoom buttons always change together.
        zoomInButton.setEnabled(enabled);
        zoomOutButton.setEnabled(enabled);
    }

    /**
     * Save the chart as a PDF file.
     */
    public final void saveAs() {
        // Save the selected chart to a PDF file.
        // This is a filtered JFileChooser dialog where a user can navigate to the folder
        // of their choice and enter the name of the file.  Some checks are made before the
        // save actually takes place.
        JFileChooser saveDialog = new JFileChooser();
        // The chooser title reuses the save button's tooltip text.
        saveDialog.setDialogTitle(Messages.getString("ChartBar.7"));
        PdfFileFilter pdfFilter = new PdfFileFilter();
        saveDialog.setFileFilter(pdfFilter);
        // Only the PDF filter is offered; the "all files" choice is removed.
        saveDialog.setAcceptAllFileFilterUsed(false);
        // The folder comes from the last successful saveAs, with an empty path as the default.
        File chartDir = new File(prefs.get("chartDir", "").replaceAll("''", "'"));
        if (!chartDir.getPath().equals("")) {
            saveDialog.setCurrentDirectory(chartDir);
        }
        // The proposed file name is the batch name, without an extension, in the chooser's current
        // folder.
        saveDialog.setSelectedFile(new File(amphora.getStatus()));
        int result;
        // In dialog mode the chooser is parented to the chartPanel field itself, not to the
        // selected tab.
        if (dialogMode) {
            result = saveDialog.showDialog(chartPanel, Messages.getString("Dialog.Save"));
        } else {
            result = saveDialog.showDialog(amphora, Messages.getString("Dialog.Save"));
        }
        // Targets under the user's home folder skip the permission test. Elsewhere the chooser's
        // current directory must be writable, or a warning is shown and nothing is saved.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Verify that we have write access to the selected folder before allowing the save.
            if ((!saveDialog.getSelectedFile().getParent().startsWith(System.getProperty("user.home"))) &&
                    !saveDialog.getCurrentDirectory().canWrite()) {
                StringBuffer sb = new StringBuffer();
                sb.append("Amphora does not have permission to write to this folder.").
                        append(System.getProperty("line.separator")).
                        append("Ensure that the selected folder has \"write\" permissions.");
                if (dialogMode) {
                    MessageDialogs.showWarning(chartPanel, sb.toString());
                } else {
                    MessageDialogs.showWarning(amphora, sb.toString());
                }
                // Returns without reopening the chooser, so the user must start the save again.
                return;
            }

            // Grab the selected filename, then do some overwrite checks before saving to a file.
            String fileExtension;
            fileExtension = "pdf";
            String newFile = saveDialog.getSelectedFile().toString();
            // "harvest" and "harvestpdf" become "harvest.pdf" and "harvestpdf.pdf".
            if (!newFile.endsWith("." + fileExtension)) {
                newFile = saveDialog.getSelectedFile().toString() + "." + fileExtension;
            }
            // Test if file exists and we might be overwriting it.  Prompt before overwriting a filename to
            // ensure no other files are accidentally overwritten.
            if (new File(newFile).exists()) {
                StringBuffer message = new StringBuffer();
                message.append("File already exists.").append(System.getProperty("line.separator")).
                        append("Do you want to overwrite this file?");
                int response = JOptionPane.showConfirmDialog(amphora, message.toString(), "Confirm Overwrite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Only an explicit Yes overwrites the file. No, or closing the dialog, reopens the
                // chooser.
                if (response != JOptionPane.YES_OPTION) {
                    // Each No adds a nested saveAs call. The outer call returns immediately so it
                    // does not save as well.
                    saveAs();
                    return;
                }
            }
            // The page size equals the on-screen panel size, one pixel to one point. A 600 by 400
            // panel gives a 600 by 400 point page.
            exportPdf(getChartPanel().getChart(), getChartPanel().getWidth(), getChartPanel().getHeight(), newFile);
            // Remember the selected folder for later use.
            prefs.put("chartDir", saveDialog.getSelectedFile().getParent().replaceAll("'", "''"));
        }
    }

    /**
     * Export the selected chart in PDF format to the specified file.
     * @param chart Chart to export.
     * @param w Width of the current ChartPanel chart.
     * @param h Height of the current ChartPanel chart.
     * @param fileName Name of the file to save as a PDF file.
     */
    public static void exportPdf(JFreeChart chart, int w, int h, String fileName) {
        // Checked errors are reported rather than thrown. A DocumentException, or a missing or
        // unopenable file, is shown in a dialog with no parent.
        OutputStream os = null;
        // The document is created outside the try so close below runs after either checked error.
        Document document = new Document(new Rectangle(w, h));
        try {
            os = new BufferedOutputStream(new FileOutputStream(fileName));
            // The writer must be attached, and the author and creator added, before open. Metadata
            // added after open is not written.
            PdfWriter writer = PdfWriter.getInstance(document, os);
            document.addAuthor("Amphora Wine Log");
            document.addCreator("Amphora Wine Log");
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            // The template is the full page size. Drawn at 0,0, the page's bottom-left corner, it
            // covers the whole page.
            PdfTemplate tp = cb.createTemplate(w, h);
            // The font mapper translates the chart's AWT fonts into PDF fonts.
            Graphics2D g2d = tp.createGraphics(w, h, new DefaultFontMapper());
            Rectangle2D r2D = new Rectangle2D.Double(0, 0, w, h);
            chart.draw(g2d, r2D);
            // Disposing flushes the drawing into the template before the template is placed on the
            // page.
            g2d.dispose();
            cb.addTemplate(tp, 0, 0);
        } catch (DocumentException e) {
            e.printStackTrace();
            MessageDialogs.showError(null, e.getMessage());
        } catch (FileNotFoundException e) {
            MessageDialogs.showError(null, e.getMessage());
        }
        // Closing the document finishes the PDF. The stream is then closed separately, and a
        // failure there is only printed.
        document.close();
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
