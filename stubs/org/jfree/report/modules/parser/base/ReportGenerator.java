/*
 * Stand-in for org.jfree.report.modules.parser.base.ReportGenerator (JFreeReport 0.8.7, not served
 * by any registry). It reads this program's own plain report templates:
 *   <report name="Title">
 *     <group name="group1" fields="Column"> header elements </group>
 *     <items> <date-field name="date" fieldname="DATE" format="yyyy-MM-dd"/> ... </items>
 *   </report>
 * with string-field, date-field and number-field elements. Every column of the report's table is
 * shown; an element only sets how the column named by its fieldname is written.
 */
package org.jfree.report.modules.parser.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jfree.report.Band;
import org.jfree.report.Element;
import org.jfree.report.Group;
import org.jfree.report.JFreeReport;
import org.jfree.report.filter.templates.DateFieldTemplate;
import org.jfree.report.filter.templates.NumberFieldTemplate;
import org.jfree.report.filter.templates.StringFieldTemplate;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ReportGenerator {

    private static final ReportGenerator INSTANCE = new ReportGenerator();

    private ReportGenerator() {
    }

    public static ReportGenerator getInstance() {
        return INSTANCE;
    }

    public JFreeReport parseReport(URL template) throws Exception {
        if (template == null) {
            throw new IOException("The report template was not found.");
        }
        org.w3c.dom.Element root;
        InputStream in = template.openStream();
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
        JFreeReport report = new JFreeReport();
        report.setName(root.getAttribute("name"));
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeName().equals("items")) {
                addElements(node, report.getItemBand());
            } else if (node.getNodeName().equals("group")) {
                org.w3c.dom.Element groupNode = (org.w3c.dom.Element) node;
                Group group = new Group(groupNode.getAttribute("name"));
                if (!groupNode.getAttribute("fields").equals("")) {
                    group.setFields(Arrays.asList(groupNode.getAttribute("fields").split(",")));
                }
                addElements(groupNode, group.getHeader());
                report.addGroup(group);
            }
        }
        return report;
    }

    private static void addElements(Node parent, Band band) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof org.w3c.dom.Element)) {
                continue;
            }
            org.w3c.dom.Element node = (org.w3c.dom.Element) children.item(i);
            StringFieldTemplate template;
            if (node.getTagName().equals("date-field")) {
                DateFieldTemplate date = new DateFieldTemplate();
                date.setFormat(node.hasAttribute("format") ? node.getAttribute("format") : null);
                template = date;
            } else if (node.getTagName().equals("number-field")) {
                NumberFieldTemplate number = new NumberFieldTemplate();
                number.setFormat(node.hasAttribute("format") ? node.getAttribute("format") : null);
                template = number;
            } else {
                template = new StringFieldTemplate();
            }
            // This stub reads no position or size attributes from an element. The library's
            // template parser uses such attributes to place each element inside its band.
            template.setField(node.getAttribute("fieldname"));
            band.addElement(new Element(node.getAttribute("name"), template));
        }
    }
}
