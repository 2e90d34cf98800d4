package com.alvalix.amphora;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.metal.MetalTextFieldUI;
import javax.swing.text.Position;

/**
 * <p>
 * Manages the display of an incremental find bar for text components.
 * </p>
 *
 */
public abstract class IncrementalSearch extends AbstractAction
    implements DocumentListener, KeyListener {
    JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    protected JTextField searchField = new JTextField();
    JPopupMenu popup = new JPopupMenu();
    protected JComponent target = null;
    protected boolean attached;

    /** Used to see if the user wants a reverse find */
    protected boolean shiftDown = false;

    /** Used to see if the user wants a find next */
    protected boolean ctrlDown = false;

    /**
     * Create the search bar.
     */
    public IncrementalSearch() {
        super("Incremental Search");
        searchPanel.setBackground(UIManager.getColor("ToolTip.background"));
        searchField.setOpaque(false);

        if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            searchField.setUI(new MetalTextFieldUI());
        }

        JLabel label = new JLabel(Messages.getString(
                    "FindAction.2") + ":");
        label.setFont(new Font("DialogInput", Font.BOLD, 12));
        searchPanel.add(label);
        searchPanel.add(searchField);
        searchField.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        searchPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        popup.setBorder(BorderFactory.createLineBorder(Color.black));
        popup.add(searchPanel);
        searchField.setFont(new Font("DialogInput", Font.PLAIN, 12));

        // Hide the popup on the escape key
        searchField.registerKeyboardAction(

            new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                popup.setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
    }

    /**
     * Implement AbstractAction.
     *
     * @param evt The ActionEvent.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == searchField) {
            // Return was pressed in the find field so hide the find bar.
            popup.setVisible(false);
        } else {
            target = (JComponent) evt.getSource();
            attached = true;
            searchField.removeActionListener(this);
            searchField.removeKeyListener(this);
            searchField.getDocument().removeDocumentListener(this);
            resetSearch(evt);
            searchField.addActionListener(this);
            searchField.addKeyListener(this);
            searchField.getDocument().addDocumentListener(this);

            Rectangle bounds = target.getVisibleRect();
            popup.show(target, bounds.x,
                bounds.y - popup.getPreferredSize().height - 5);
            searchField.requestFocus();
        }
    }

    /**
     * Reset the search.
     *
     * @param evt Action event.
     */
    protected void resetSearch(ActionEvent evt) {
        searchField.setText("");
        searchField.setForeground(Color.BLACK);
    }

    /**
     * Update highlights.
     * @param lookBackward
     */
    private void updateHighlight(Position.Bias lookBackward) {
        popup.setVisible(false);
        popup.setVisible(true);
        searchField.requestFocus();

        boolean found = matches(target, searchField.getText(), lookBackward);

        searchField.setForeground(found ? Color.black : Color.red);
    }

    /**
     * Stub for implementation. Returns true if the search parameter matches
     * the document component.
     * @param jc JTextComponent in which to look for match.
     * @param search String to match.
     * @param lookBackward Whether to search backward.
     * @return boolean Whether search matched.
     */
    protected abstract boolean matches(JComponent jc, String search,
        Position.Bias lookBackward);

    /**
     * Implement DocumentListener interface.
     *
     * @param e The DocumentEvent.
     */
    public void insertUpdate(DocumentEvent e) {
        updateHighlight(null);
    }

    /**
     * Implement DocumentListener interface.
     *
     * @param e The DocumentEvent.
     */
    public void removeUpdate(DocumentEvent e) {
        updateHighlight(null);
    }

    /**
     * Implement DocumentListener interface.
     *
     * @param e The DocumentEvent.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Implement KeyListener interface.
     *
     * @param e THe KeyEvent.
     */
    public void keyPressed(KeyEvent e) {
        shiftDown = e.isShiftDown();
        ctrlDown = e.isControlDown();

        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            updateHighlight(Position.Bias.Backward);

            break;

        case KeyEvent.VK_DOWN:
            updateHighlight(Position.Bias.Forward);

            break;

        case KeyEvent.VK_ENTER: // Implemented in actionPerformed
            break;

        case KeyEvent.VK_ESCAPE: // Implemented in contructor
            break;

        default:
            break;
        }
    }

    /**
     * Implement KeyListener interface.
     *
     * @param e The KeyEvent.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Implement KeyListener interface.
     *
     * @param e The KeyEvent.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Registers keystrokes on the given component. CTRL-S and CTRL-SHIFT-S
     * are bound to this action.
     *
     * @param c JComponent on which to register keys.
     */
    public void registerKeys(JComponent c) {
        c.registerKeyboardAction(this,
            KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK),
            JComponent.WHEN_FOCUSED);
        c.registerKeyboardAction(this,
            KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
            JComponent.WHEN_FOCUSED);
    }
}
