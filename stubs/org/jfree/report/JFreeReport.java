/*
 * Stand-in for org.jfree.report.JFreeReport (JFreeReport 0.8.7), a library that no registry
 * serves. Written from its callers: a report definition read from a template under reports/, its
 * name, properties, item band and groups, bound to a table. It lays the table out on pages itself
 * (title, batch and address lines, column headings, group headings, rows, page numbers), so the
 * preview, the printer and the PDF file all draw the same pages.
 */
package org.jfree.report;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.util.Configuration;
import org.jfree.util.DefaultConfiguration;

public class JFreeReport implements Printable {

    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);
    private static final Font HEADING_FONT = new Font("SansSerif", Font.BOLD, 8);
    private static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 8);

    private String name = "";
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final Band itemBand = new Band();
    private final List<Group> groups = new ArrayList<Group>();
    private final DefaultConfiguration configuration = new DefaultConfiguration();
    private TableDataFactory dataFactory;
    private String query;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Band getItemBand() {
        return itemBand;
    }

    public void addGroup(Group group) {
        groups.add(group);
    }

    public Group getGroupByName(String groupName) {
        for (Group group : groups) {
            if (group.getName().equals(groupName)) {
                return group;
            }
        }
        return null;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setDataFactory(TableDataFactory dataFactory) {
        this.dataFactory = dataFactory;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    private TableModel getData() {
        TableModel data = dataFactory == null ? null : dataFactory.getTable(query);
        return data == null ? new DefaultTableModel() : data;
    }

    private String text(String key) {
        Object value = properties.get(key);
        return value == null ? "" : value.toString();
    }

    /** The text of a cell, through the item band element bound to the column, if there is one. */
    private String cell(TableModel data, int row, int column) {
        Object value = data.getValueAt(row, column);
        Element element = itemBand.getElementForField(data.getColumnName(column));
        if (element != null) {
            return element.getDataSource().format(value);
        }
        return value == null ? "" : value.toString();
    }

    /** The heading shown where the value of the first field of a group changes, or null. */
    private String groupHeading(TableModel data, int row, int previousRow) {
        for (Group group : groups) {
            if (group.getFields().isEmpty()) {
                continue;
            }
            int column = findColumn(data, group.getFields().get(0).toString());
            if (column < 0) {
                continue;
            }
            String value = cell(data, row, column);
            if (previousRow < 0 || !value.equals(cell(data, previousRow, column))) {
                return data.getColumnName(column) + ": " + value;
            }
        }
        return null;
    }

    private static int findColumn(TableModel data, String field) {
        for (int i = 0; i < data.getColumnCount(); i++) {
            if (data.getColumnName(i).equalsIgnoreCase(field)) {
                return i;
            }
        }
        return -1;
    }

    /** Number of pages the report takes on the given page format, at least one. */
    public int getPageCount(PageFormat format) {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        int pages = 1;
        while (print(g, format, pages) == PAGE_EXISTS) {
            pages++;
        }
        g.dispose();
        return pages;
    }

    /**
     * Draws one page. Every page repeats the column headings and ends with its page number; the
     * first page starts with the title, the batch line and the address.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        Graphics2D g = (Graphics2D) graphics;
        AffineTransform pageTransform = g.getTransform();
        try {
            return print(g, format, pageIndex, getData());
        } finally {
            g.setTransform(pageTransform);
        }
    }

    private int print(Graphics2D g, PageFormat format, int pageIndex, TableModel data) {
        int columns = data.getColumnCount();
        FontMetrics textMetrics = g.getFontMetrics(TEXT_FONT);
        FontMetrics headingMetrics = g.getFontMetrics(HEADING_FONT);
        int lineHeight = textMetrics.getHeight();

        // Column widths follow the longest text of each column, up to 40 characters. A table
        // wider than the page is drawn smaller, so that every column keeps its whole text.
        double[] widths = new double[columns];
        double total = 0;
        for (int c = 0; c < columns; c++) {
            double longest = Math.max(headingMetrics.stringWidth(data.getColumnName(c)), textMetrics.stringWidth("0000"));
            for (int r = 0; r < data.getRowCount(); r++) {
                longest = Math.max(longest, textMetrics.stringWidth(cell(data, r, c)));
            }
            widths[c] = Math.min(longest, 40 * textMetrics.charWidth('0')) + 6;
            total += widths[c];
        }
        double scale = Math.min(1, format.getImageableWidth() / Math.max(total, 1));
        g.translate(format.getImageableX(), format.getImageableY());
        g.scale(scale, scale);
        double left = 0;
        double top = 0;
        double width = format.getImageableWidth() / scale;
        double bottom = format.getImageableHeight() / scale;
        for (int c = 0; c < columns; c++) {
            widths[c] = width * widths[c] / total;
        }

        // The rows are laid out page by page from the first, and only the wanted page is drawn.
        int row = 0;
        for (int page = 0; ; page++) {
            boolean draw = page == pageIndex;
            double y = top;
            if (page == 0) {
                String title = text("title").equals("") ? name : text("title");
                y += g.getFontMetrics(TITLE_FONT).getHeight();
                if (draw) {
                    g.setFont(TITLE_FONT);
                    g.drawString(title, (float) left, (float) y);
                }
                List<String> lines = new ArrayList<String>();
                if (!text("batch").equals("")) {
                    lines.add(text("batch"));
                }
                for (String line : text("address").split("\\r?\\n")) {
                    if (!line.equals("")) {
                        lines.add(line);
                    }
                }
                for (String line : lines) {
                    y += lineHeight;
                    if (draw) {
                        g.setFont(TEXT_FONT);
                        g.drawString(line, (float) left, (float) y);
                    }
                }
                y += lineHeight;
            }
            y += lineHeight;
            if (draw) {
                g.setFont(HEADING_FONT);
                drawRow(g, left, y, widths, headings(data));
                g.drawLine((int) left, (int) y + 3, (int) (left + width), (int) y + 3);
                g.setFont(TEXT_FONT);
            }
            y += 4;
            double last = bottom - 2 * lineHeight;
            while (row < data.getRowCount()) {
                String heading = groupHeading(data, row, row - 1);
                int needed = heading == null ? lineHeight : 2 * lineHeight;
                if (y + needed > last && y > top + 3 * lineHeight) {
                    break;
                }
                if (heading != null) {
                    y += lineHeight;
                    if (draw) {
                        g.setFont(HEADING_FONT);
                        g.drawString(heading, (float) left, (float) y);
                        g.setFont(TEXT_FONT);
                    }
                }
                y += lineHeight;
                if (draw) {
                    String[] values = new String[columns];
                    for (int c = 0; c < columns; c++) {
                        values[c] = cell(data, row, c);
                    }
                    drawRow(g, left, y, widths, values);
                }
                row++;
            }
            if (draw) {
                g.setFont(TEXT_FONT);
                g.drawString("Page " + (page + 1), (float) left, (float) bottom);
                return PAGE_EXISTS;
            }
            if (row >= data.getRowCount()) {
                return NO_SUCH_PAGE;
            }
        }
    }

    private static String[] headings(TableModel data) {
        String[] headings = new String[data.getColumnCount()];
        for (int c = 0; c < headings.length; c++) {
            headings[c] = data.getColumnName(c);
        }
        return headings;
    }

    /** Draws one line of cells, each cut to fit its column. */
    private static void drawRow(Graphics2D g, double x, double y, double[] widths, String[] values) {
        FontMetrics metrics = g.getFontMetrics();
        for (int c = 0; c < values.length; c++) {
            String value = values[c];
            while (value.length() > 0 && metrics.stringWidth(value) > widths[c] - 4) {
                value = value.substring(0, value.length() - 1);
            }
            g.drawString(value, (float) x, (float) y);
            x += widths[c];
        }
    }
}
