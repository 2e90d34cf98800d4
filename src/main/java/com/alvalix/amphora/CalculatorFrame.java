/*
 * Shows a fixed-size calculator window whose keypad buttons build an expression as text in a
 * display field and evaluate it with ExpressionParser. The constructor builds an 8-by-5 grid of
 * buttons from keyMap, registers the frame as every button's listener and records each button's
 * command string in commands. actionPerformed looks that string up and either runs one of the
 * command words (eq, ac, del, sto, rcl) or appends the string to the display. One double in memory
 * is shared by the store and recall keys, and the display gets a right-click menu whose items and
 * enable flags are held in the application's Options.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A calculator frame.
 * 
 * 
 */
public class CalculatorFrame extends JFrame implements ActionListener {

    private Amphora app;
    /**
     * Each pair is a button label followed by the text the button appends or the command word it
     * triggers; entries are read row by row, so index r * columns + c is the key at row r, column
     * c, and the 40 entries exactly fill the rows by columns grid. The fifth entry is a blank
     * button that appends nothing.
     */
    private String[][] keyMap = { { "deg", "deg " }, { "rad", "rad " },
            { "[", "[" }, { "]", "]" }, { "", "" }, { "sin", "sin " },
            { "cos", "cos " }, { "tan", "tan " }, { "ln", "ln " },
            { "e^x", "e^" }, { "asin", "asin " }, { "acos", "acos " },
            { "atan", "atan " }, { "(", "(" }, { ")", ")" }, { "x^y", "^" },
            { "x\u00b2", "^2" }, { "x!", "!" }, { "x%", "%" },
            { "\u00f7", "/" }, { "AC", "ac" }, { "7", "7" }, { "8", "8" },
            { "9", "9" }, { "\u00d7", "*" }, { "DEL", "del" }, { "4", "4" },
            { "5", "5" }, { "6", "6" }, { "-", "-" }, { "STO", "sto" },
            { "1", "1" }, { "2", "2" }, { "3", "3" }, { "+", "+" },
            { "RCL", "rcl" }, { "0", "0" }, { ".", "." }, { "PI", "pi" },
            { "=", "eq" } };
    /**
     * Together with rows this sets the grid size; their product must not exceed keyMap's length or
     * the constructor's loop reads past the end of the array.
     */
    private int columns = 5;
    /**
     * The button object itself is the key, so actionPerformed finds the command from the event
     * source.
     */
    private Hashtable commands = new Hashtable(); //keys are buttons, values are strings to be evaluated
    /**
     * Starts at zero, so RCL before any store appends 0.0.
     */
    private double memory = 0; //memory variable
    private MouseAdapter contextMenuListener;
    private int rows = 8; //number of rows on keypad
    private JLabel statusLabel = new JLabel(" ");
    private JTextField display = new JTextField();

    /**
     * Constructor.
     * 
     */
    public CalculatorFrame(Amphora app) {

        //call the superclass constructor
        super("Calculator");

        //record the parent window
        this.app = app;

        //get the content pane
        Container contentPane = getContentPane();

        //set the window icon
        setIconImage(Icons.getInstance().getGrapes().getImage());

        //context menu
        contextMenuListener = new MouseAdapter() {
            /**
             * Show the cell menu.
             * 
             * @param event
             */
            public final void showPopupMenu(final MouseEvent event) {
                // Only text components get the menu; the same handler runs on both press and
                // release because platforms differ on which of them is the popup trigger.
                if (event.getSource() instanceof JTextComponent) {
                    if (event.isPopupTrigger()) {
                        Options options = app.getOptions();
                        // Each showing first records the clicked component, then sets which menu
                        // items apply to that component's current state.
                        options.getCellPopupMenu().show(event.getComponent(),
                                event.getX(), event.getY());
                        options.setFocusedComponent(event.getComponent());

                        JTextComponent textComponent = (JTextComponent) event.getComponent();

                        // Select All is offered only when there is text, while cut, copy and clear
                        // need a selection.
                        if (textComponent.getText().equals("")) {
                            options.setSelectAllEnabled(false);
                        } else {
                            options.setSelectAllEnabled(true);
                        }
                        if (textComponent.getSelectedText() == null) {
                            options.setCutEnabled(false);
                            options.setCopyEnabled(false);
                            options.setClearEnabled(false);
                        } else {
                            options.setCutEnabled(true);
                            options.setCopyEnabled(true);
                            options.setClearEnabled(true);
                        }
                        // Paste is enabled whenever the system clipboard holds any contents,
                        // whatever their type.
                        if (Toolkit.getDefaultToolkit().getSystemClipboard()
                                .getContents(null) == null) {
                            options.setPasteEnabled(false);
                        } else {
                            options.setPasteEnabled(true);
                        }
                    }
                }
            }

            /**
             * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
             */
            @Override
            public final void mousePressed(final MouseEvent e) {
                showPopupMenu(e);
            }

            /**
             * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
             */
            @Override
            public final void mouseReleased(final MouseEvent e) {
                showPopupMenu(e);
            }
        };
        display.setHorizontalAlignment(JTextField.RIGHT);
        display.addMouseListener(contextMenuListener);

        //use a BorderLayout
        contentPane.setLayout(new BorderLayout(10, 10));

        //add the display to the north
        contentPane.add(display, BorderLayout.NORTH);

        //make a panel to hold the keypad and add it to the center
        JPanel keypadPanel = new JPanel();
        // Buttons fill the grid left to right, top to bottom in the order they are added, matching
        // keyMap's row order; for example r = 1, c = 2 reads keyMap[7], the tan key.
        keypadPanel.setLayout(new GridLayout(rows, columns, 5, 5));
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                JButton button = new JButton(keyMap[r * columns + c][0]);
                button.addActionListener(this);
                keypadPanel.add(button);
                commands.put(button, keyMap[r * columns + c][1]); //put the text into the commands map
            }
        }
        contentPane.add(keypadPanel, BorderLayout.CENTER);

        //add the status label to the south
        contentPane.add(statusLabel, BorderLayout.SOUTH);

        //add labels to the far east and west
        contentPane.add(new JLabel(""), BorderLayout.EAST);
        // The empty east and west labels, together with the layout's 10-pixel gaps, leave a margin
        // at the keypad's sides.
        contentPane.add(new JLabel(""), BorderLayout.WEST);

        //dispose on close and do not allow this window to resize
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);

        //pack it
        pack();

        //center it on the screen and just over center vertically
        Dimension screenSize = getToolkit().getScreenSize();
        // Centres the frame on the screen using its packed size, then shifts it up by an amount
        // derived from the main application window's height and the golden ratio 1.618: for an
        // 800-pixel app, 800 / 1.618 is about 494.4, 800 - 494.4 truncates to 305, and 400 - 305
        // moves the frame 95 pixels up.
        setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height
                / 2 - getHeight() / 2);
        Point location = getLocation();
        int appHeight = app.getHeight();
        location.y -= (appHeight / 2 - (int) (appHeight - appHeight / 1.618));
        setLocation(location);

        //show it
        setVisible(true);

        //request focus
        requestFocus();

    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The lookup yields the button's command string; the five command words are checked first
        // and any other string is appended to the display as typed text.
        String act = (String) commands.get(e.getSource()); //get the commands string for this button
        if (act.equals("eq")) {
            // A parse error is shown in the status label and the display keeps the expression so
            // it can be edited; on success the whole expression is replaced by the number.
            ExpressionParser parser = new ExpressionParser(display.getText());
            try {
                setDisplay(String.valueOf(parser.parse()));
            } catch (NumberFormatException e1) {
                statusLabel.setText(e1.getMessage());
            } catch (ArithmeticException e1) {
                statusLabel.setText(e1.getMessage());
            }
        } else if (act.equals("ac")) {
            setDisplay("");
        } else if (act.equals("del")) {
            // DEL removes the last character regardless of the caret position, and does nothing on
            // an empty display.
            String value = display.getText();
            if (value.length() > 0) {
                setDisplay(value.substring(0, value.length() - 1));
            }
        } else if (act.equals("sto")) {
            ExpressionParser parser = new ExpressionParser(display.getText());
            try {
                // The status is cleared before parsing so an old error disappears; if parsing
                // throws, memory keeps its previous value, and the display is left unchanged
                // either way.
                statusLabel.setText(" ");
                memory = parser.parse();
            } catch (NumberFormatException e1) {
                statusLabel.setText(e1.getMessage());
            } catch (ArithmeticException e1) {
                statusLabel.setText(e1.getMessage());
            }
        } else if (act.equals("rcl")) {
            // RCL appends the stored value's text instead of replacing the display, so it can be
            // used inside a longer expression.
            setDisplay(display.getText() + String.valueOf(memory));
        } else {
            setDisplay(display.getText() + act);
        }
    }

    /**
     * Every display change goes through here, so the status label is reset to a single space,
     * which keeps the label from collapsing, and the caret moves to the end so further key presses
     * continue after the new text.
     */
    public void setDisplay(String text) {
        statusLabel.setText(" ");
        display.setText(text);
        display.setCaretPosition(display.getText().length());
    }
}
