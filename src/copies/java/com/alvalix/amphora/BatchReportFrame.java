/*
 * Shows a batch report as HTML in a maximized window, with a toolbar that exports it to Excel,
 * HTML, PDF or RTF. The constructor calls buildHtml, which gets the HTML from the container info's
 * toHtml for the report name and writes it to batch.html in the working directory. The URL of that
 * file is loaded into an XHTMLPanel inside a scroll pane and a CollapsiblePanel that also holds
 * the toolbar. One shared listener handles all four buttons by comparing the event source with the
 * button fields and calls the matching export method with the same report name.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Presents the batch report.
 * 
 */
class BatchReportFrame extends JFrame {
  private Amphora amphora;

  private String reportName;

  private JButton pdfButton;

  private JButton rtfButton;

  private JButton htmlButton;

  private JButton excelButton;

  public BatchReportFrame(final Amphora amphora, final String reportName) {
    
    super(Messages.getString("Menu.30"));

    this.amphora = amphora;
    this.reportName = reportName;
    // Borders are painted only when isMacSystemLaf() returns false, since this flag is that result
    // negated.
    boolean isMac = !amphora.isMacSystemLaf();
    
    this.setIconImage(Icons.getInstance().getGrapes().getImage());
    
    // Define what to do with button clicks, since we use the same handler for multiple buttons
    ActionListener buttonListener = new ActionListener() {
        // The button fields are read only when a click arrives, so the listener can be created
        // before the constructor assigns the buttons.
        public final void actionPerformed(final ActionEvent event) {
            if (event.getSource() == pdfButton) {
                // The export runs on the event thread, so the wait cursor stays up until the
                // export method returns and the default cursor is set again.
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                amphora.getContainerInfo().exportPdf(reportName, BatchReportFrame.this);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
                
            else if (event.getSource() == htmlButton) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                amphora.getContainerInfo().exportHtml(reportName, BatchReportFrame.this);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            
            else if (event.getSource() == rtfButton) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                amphora.getContainerInfo().exportRtf(reportName, BatchReportFrame.this);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            
            else if (event.getSource() == excelButton) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                amphora.getContainerInfo().exportExcel(reportName, BatchReportFrame.this);
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

        }
        };
    
    // Closing disposes only this frame and leaves the rest of the application running.
    this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    Container container_1 = this.getContentPane();
    
    pdfButton = new JButton("", Icons.getInstance().getPdf());
    pdfButton.setToolTipText("Save as PDF Document");
    pdfButton.addActionListener(buttonListener);
    pdfButton.setFocusable(false);
    pdfButton.setBorderPainted(isMac);
    
    rtfButton = new JButton("", Icons.getInstance().getRtf());
    rtfButton.setToolTipText("Save as RTF Document");
    rtfButton.addActionListener(buttonListener);
    rtfButton.setFocusable(false);
    rtfButton.setBorderPainted(isMac);
    
    excelButton = new JButton("", Icons.getInstance().getExcel());
    excelButton.setToolTipText("Save as Excel Document");
    excelButton.addActionListener(buttonListener);
    excelButton.setFocusable(false);
    excelButton.setBorderPainted(isMac);

    htmlButton = new JButton("", Icons.getInstance().getWeb());
    htmlButton.setToolTipText("Save as HTML Document");
    htmlButton.addActionListener(buttonListener);
    htmlButton.setFocusable(false);
    htmlButton.setBorderPainted(isMac);

    JToolBar reportAdminToolBar = new JToolBar();
    reportAdminToolBar.setRollover(true);
    reportAdminToolBar.setFloatable(false);
    reportAdminToolBar.add(excelButton);
    reportAdminToolBar.add(htmlButton);
    reportAdminToolBar.add(pdfButton);
    reportAdminToolBar.add(rtfButton);
    
    final XHTMLPanel chartPanel1 = new XHTMLPanel();
    String reportUrl = buildHtml(reportName);
    // An empty string means buildHtml hit an IOException; the panel then stays blank and the user
    // sees an error.
    if (reportUrl.length() > 0) {
      chartPanel1.setDocument(reportUrl);
    } else {
      MessageDialogs.showError(null, "The report could not be written.");
    }

    final FSScrollPane combinedReportScrollPane1 = new FSScrollPane(chartPanel1);
    // Collapses doubled single quotes for the title, so a report named Barrel''s appears as
    // Barrel's.
    CollapsiblePanel combinedReportTab1 = new CollapsiblePanel(reportName.replaceAll("''", "'"), reportAdminToolBar, combinedReportScrollPane1);
    
    container_1.add(combinedReportTab1, BorderLayout.CENTER);

    // This size applies when the user restores the window from the maximized state set next.
    this.setSize(600, 400);
    this.setExtendedState(MAXIMIZED_BOTH);
    this.setVisible(true);
    this.requestFocus();
    
  }

  /**
   * Writes the report HTML to a file that can be rendered by Flying Saucer.
   * 
   * @return the URL of the written file, or an empty string if it could not be written
   */
  public final String buildHtml(String report) {
    URL fileUrl = null;
    // The relative name resolves against the working directory, so every report writes to the same
    // batch.html and replaces the previous one.
    File tempFile = new File("batch.html");
    try {
      tempFile.createNewFile();
      BufferedWriter myWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile.getPath()), "UTF-8"));
      myWriter.write(amphora.getContainerInfo().toHtml(report));
      myWriter.close();
      // The result is a file: URL, the form the XHTMLPanel loads in the constructor.
      fileUrl = tempFile.toURI().toURL();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    
    if (fileUrl != null)
      return fileUrl.toString();
    else
      return "";
  }
  
}
