package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Class provides a form for creating or editing a Recipe. */
class RecipePanel extends FormPanel    
{
    private String title;
    private JTextField nameField;
    private JTextArea descriptionArea;

    /** Creates a new recipe form. */
    public RecipePanel()
    {
        // The name row sits at the top and the description fills the remaining space.
        setLayout(new BorderLayout(5, 5));
        FlowLayout fl1 = new FlowLayout(FlowLayout.LEFT);
        JPanel pn1 = new JPanel(fl1);
        nameField = new JTextField(25);
        nameField.setBackground(new Color(255, 255, 204));
        nameField.addMouseListener(mouseHandler);
        descriptionArea = new JTextArea();
        // Lines wrap at word boundaries, so horizontal scrolling is rarely needed.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JScrollPane spn1 = new JScrollPane(descriptionArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        descriptionArea.addMouseListener(mouseHandler);
        spn1.setPreferredSize(new Dimension(100, 200));
        pn1.add(new JLabel(Messages.getString("RecipePanel.0"))) ; //$NON-NLS-1$
        pn1.add(nameField);
        JPanel pn2 = new JPanel(new BorderLayout());
        pn2.add(new JLabel(Messages.getString("RecipePanel.1")), "North"); //$NON-NLS-1$
        pn2.add(spn1, "Center");
        add(pn1, "North");
        add(pn2, "Center");
    }

    /** Returns the title displayed for this dialog. */
    public final String getTitle()
    {
        // This is null until setTitle is called.
        return title;
    }

    /** Returns this Recipe's name, with single quotes escaped for SQL. */
    public final String getEscapedName()
    {
        // Doubling quotes keeps the text inside an SQL string literal, so Mom's becomes Mom''s.
        // The name is trimmed; the description below is not.
        return nameField.getText().trim().replaceAll("'", "''");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    /** Returns this Recipe's description, with single quotes escaped for SQL. */
    public final String getEscapedDescription()
    {
        return descriptionArea.getText().replaceAll("'", "''");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }

    /** Sets the title displayed for this dialog. */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    /** Sets this Recipe's name text. */
    public final void setNameText(String s)
    {
        nameField.setText(s);
    }

    /** Sets this Recipe's description text. */
    public final void setDescriptionText(String s)
    {
        descriptionArea.setText(s);
    }
}
