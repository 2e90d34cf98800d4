/*
 * Stand-in for com.l2fprod.common.propertysheet.PropertySheetPanel (the l2fprod property sheet),
 * which no registry serves. Written from its callers: a two-column table of a bean's properties,
 * grouped under their categories, with an editor fitting each value (the property's own editor,
 * a check box, a colour or file chooser, or a text field), the selected property's description
 * below it, and a PropertyChangeEvent from the Property for every edit.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertySheetPanel extends JPanel implements PropertySheet {

    private final List<Property> properties = new ArrayList<Property>();
    /** The table's rows: a category name (String) or a Property. */
    private final List<Object> rows = new ArrayList<Object>();
    private final List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private final JTextArea description = new JTextArea(3, 20);
    private final JScrollPane descriptionPane = new JScrollPane(description);
    private final JTable table;
    private int mode = VIEW_AS_FLAT_LIST;
    private boolean toolBarVisible;
    private boolean restoreToggleStates;

    public PropertySheetPanel() {
        super(new BorderLayout());
        table = new JTable(new SheetModel()) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                Object item = rows.get(row);
                return item instanceof Property ? editorFor((Property) item) : super.getCellEditor(row, column);
            }

            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                return renderer;
            }
        };
        table.getTableHeader().setReorderingAllowed(false);
        table.getSelectionModel().addListSelectionListener(e -> {
            int row = table.getSelectedRow();
            Object item = row < 0 ? null : rows.get(row);
            description.setText(item instanceof Property ? ((Property) item).getShortDescription() : "");
        });
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(descriptionPane, BorderLayout.SOUTH);
    }

    /**
     * The flag is only stored in this stub, which has no tool bar, while the l2fprod panel shows
     * or hides its tool bar of view buttons with it.
     */
    public void setToolBarVisible(boolean visible) {
        toolBarVisible = visible;
    }

    public void setDescriptionVisible(boolean visible) {
        descriptionPane.setVisible(visible);
    }

    public void setRestoreToggleStates(boolean restore) {
        restoreToggleStates = restore;
    }

    public void setMode(int mode) {
        this.mode = mode;
        buildRows();
    }

    public void setProperties(PropertyDescriptor[] descriptors) {
        properties.clear();
        for (PropertyDescriptor descriptor : descriptors) {
            properties.add(new Property(descriptor));
        }
        buildRows();
    }

    public void readFromObject(Object bean) {
        for (Property property : properties) {
            property.readFromObject(bean);
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    public void addPropertySheetChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Category rows in this stub are plain bold rows that cannot be folded, unlike the l2fprod
     * sheet, whose category rows can be collapsed and expanded.
     */
    private void buildRows() {
        rows.clear();
        if (mode == VIEW_AS_CATEGORIES) {
            List<String> categories = new ArrayList<String>();
            for (Property property : properties) {
                if (!categories.contains(property.getCategory())) {
                    categories.add(property.getCategory());
                }
            }
            for (String category : categories) {
                rows.add(category);
                for (Property property : properties) {
                    if (property.getCategory().equals(category)) {
                        rows.add(property);
                    }
                }
            }
        } else {
            rows.addAll(properties);
        }
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    private void setValue(Property property, Object value) {
        Object old = property.getValue();
        Class type = property.getType();
        try {
            if (value instanceof String && (type == double.class || type == Double.class)) {
                value = Double.valueOf((String) value);
            } else if (value instanceof String && (type == int.class || type == Integer.class)) {
                value = Integer.valueOf((String) value);
            }
        } catch (NumberFormatException e) {
            return;
        }
        if (value == null || value.equals(old)) {
            return;
        }
        property.setValue(value);
        PropertyChangeEvent event = new PropertyChangeEvent(property, property.getName(), old, value);
        for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners)) {
            listener.propertyChange(event);
        }
    }

    private TableCellEditor editorFor(Property property) {
        Class type = property.getType();
        if (property.getPropertyEditorClass() != null) {
            try {
                PropertyEditor editor = (PropertyEditor) property.getPropertyEditorClass()
                        .getDeclaredConstructor().newInstance();
                Component component = editor.getCustomEditor();
                if (component instanceof JComboBox) {
                    return new DefaultCellEditor((JComboBox) component);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (type == boolean.class || type == Boolean.class) {
            return new DefaultCellEditor(new JCheckBox());
        }
        if (type == Color.class || type == File.class) {
            return new ChooserEditor(type);
        }
        return new DefaultCellEditor(new JTextField());
    }

    /** Opens a colour or file chooser and hands back what is chosen. */
    private class ChooserEditor extends AbstractCellEditor implements TableCellEditor {
        private final Class type;
        private Object value;

        ChooserEditor(Class type) {
            this.type = type;
        }

        public Object getCellEditorValue() {
            return value;
        }

        public Component getTableCellEditorComponent(JTable owner, Object current, boolean selected,
                int row, int column) {
            value = current;
            JButton button = new JButton(current == null ? "" : current.toString());
            button.addActionListener(e -> {
                if (type == Color.class) {
                    Color chosen = JColorChooser.showDialog(owner, "", (Color) value);
                    value = chosen == null ? value : chosen;
                } else {
                    JFileChooser chooser = new JFileChooser((File) value);
                    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                        value = chooser.getSelectedFile();
                    }
                }
                stopCellEditing();
            });
            return button;
        }
    }

    private final TableCellRenderer renderer = new DefaultTableCellRenderer() {
        private final JCheckBox check = new JCheckBox();

        @Override
        public Component getTableCellRendererComponent(JTable owner, Object value, boolean selected,
                boolean focused, int row, int column) {
            Object item = rows.get(row);
            if (column == 1 && value instanceof Boolean) {
                check.setSelected((Boolean) value);
                return check;
            }
            super.getTableCellRendererComponent(owner, value instanceof Color ? "" : value, selected,
                    focused, row, column);
            setFont(owner.getFont().deriveFont(item instanceof String ? Font.BOLD : Font.PLAIN));
            if (column == 1 && value instanceof Color) {
                setBackground((Color) value);
            } else if (!selected) {
                setBackground(item instanceof String ? owner.getGridColor() : owner.getBackground());
            }
            return this;
        }
    };

    private class SheetModel extends AbstractTableModel {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Property" : "Value";
        }

        public Object getValueAt(int row, int column) {
            Object item = rows.get(row);
            if (item instanceof String) {
                return column == 0 ? item : null;
            }
            Property property = (Property) item;
            return column == 0 ? property.getDisplayName() : property.getValue();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1 && rows.get(row) instanceof Property;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            setValue((Property) rows.get(row), value);
            fireTableRowsUpdated(row, row);
        }
    }
}
