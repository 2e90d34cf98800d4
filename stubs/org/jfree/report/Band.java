/*
 * Stand-in for the bands of JFreeReport 0.8.7 (not served by any registry): the elements of the
 * item band or of a group header, found by name or by the column they show.
 */
package org.jfree.report;

import java.util.ArrayList;
import java.util.List;

public class Band {

    private final List<Element> elements = new ArrayList<Element>();

    public void addElement(Element element) {
        elements.add(element);
    }

    public Element getElement(String name) {
        for (Element element : elements) {
            if (name.equals(element.getName())) {
                return element;
            }
        }
        return null;
    }

    Element getElementForField(String field) {
        for (Element element : elements) {
            if (field.equalsIgnoreCase(element.getDataSource().getField())) {
                return element;
            }
        }
        return null;
    }
}
