/*
 * Right-aligned, non-floating toolbar with two icon buttons that share one listener, which tells
 * them apart by event source. The run button calls amphora.executeCustomQuery and then sets the
 * header icon. The table button makes the main table's header visible, calls displayResults with a
 * bundle label and sets a different header icon.
 */
package com.alvalix.amphora;

import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

class QueryToolBar extends JToolBar {
    private Amphora amphora;
    private JButton runQueryButton,  tableButton;

    public QueryToolBar(final Amphora amphora) {
        super();

        this.amphora = amphora;

        // The listener reads runQueryButton and tableButton only when clicked, so it works even
        // though those fields are assigned after it is created.
        ActionListener list = new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                if (e.getSource() == runQueryButton) {
                    amphora.executeCustomQuery();

                    amphora.setHeaderIcon(Icons.getInstance().getFixed());
                } else if (e.getSource() == tableButton) {
                    amphora.getMainTable().getTableHeader().setVisible(true);

                    amphora.displayResults(MessageBundle.lookup("QueryBar.4"));

                    amphora.setHeaderIcon(Icons.getInstance().getWrite());
                }
            }
        };

        setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        runQueryButton = new JideButton("", Icons.getInstance().getDatabaseLightning());
        runQueryButton.setToolTipText(MessageBundle.lookup("QueryBar.1"));
        runQueryButton.addActionListener(list);
        // Not focusable, so clicking the button does not take keyboard focus from the current
        // component.
        runQueryButton.setFocusable(false);

        tableButton = new JideButton("", Icons.getInstance().getDatabaseGear());
        tableButton.setToolTipText(MessageBundle.lookup("QueryBar.4"));
        tableButton.addActionListener(list);
        tableButton.setFocusable(false);

        super.setRollover(true);
        super.setFloatable(false);
        // Flow order follows add order, so the table button sits left of the run query button.
        super.add(tableButton);
        super.add(runQueryButton);
    }
}
