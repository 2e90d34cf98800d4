/*
 * Stand-in for org.jfree.report.modules.gui.base.PreviewFrame (JFreeReport 0.8.7, not served by
 * any registry): a window showing the report's pages one under the other, at a zoom, with a
 * button that prints them.
 */
package org.jfree.report.modules.gui.base;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jfree.report.JFreeReport;
import org.jfree.report.modules.gui.print.PrintUtil;

/**
 * This frame only stacks every page in one scrolling view, with a single Print button and zoom set
 * from code; the library's preview frame also has page navigation, zoom controls and export
 * actions in its toolbar.
 */
public class PreviewFrame extends JFrame {

    private static final int GAP = 10;

    private final JFreeReport report;
    private final PageFormat format = new PageFormat();
    private final int pageCount;
    private double zoom = 1.0;
    private final JComponent pages = new JComponent() {
        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.translate(GAP, GAP);
            g.scale(zoom, zoom);
            for (int i = 0; i < pageCount; i++) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
                g.setColor(Color.BLACK);
                report.print(g, format, i);
                g.translate(0, format.getHeight() + GAP / zoom);
            }
            g.dispose();
        }
    };

    public PreviewFrame(final JFreeReport report) {
        this.report = report;
        this.pageCount = report.getPageCount(format);
        JToolBar toolBar = new JToolBar();
        JButton print = new JButton("Print");
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    PrintUtil.print(report);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(PreviewFrame.this, ex.getMessage());
                }
            }
        });
        toolBar.add(print);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        setZoom(1.0);
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        pages.setPreferredSize(new Dimension((int) (format.getWidth() * zoom) + 2 * GAP,
                (int) ((format.getHeight() * zoom + GAP) * pageCount) + GAP));
        pages.revalidate();
        pages.repaint();
    }
}
