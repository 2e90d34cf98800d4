/*
 * Form for editing a variety, with a name field, a category combo box offering three fixed
 * localized choices, and a word-wrapping notes area. The getters return text with each single
 * quote doubled, and the setters fill the fields. The variety string is only stored for callers.
 */
package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class VarietyPanel extends FormPanel
 {
  // Data Instance Variables
  private JAutoComboBox completionBox;
  private String variety;
  private JTextArea notesArea;
  private JTextField nameField;

  VarietyPanel(Amphora amphora)
   {

    // The name and category grid sits in the north and the notes label and scroll pane fill the
    // centre, so any extra height goes to the notes.
    this.setLayout(new BorderLayout(5,5));

    nameField=new JTextField();

    nameField.setBackground(new Color(255,255,204));

    nameField.addMouseListener(mouseHandler);

    notesArea= new JTextArea(10,25);

    notesArea.setLineWrap(true);

    notesArea.setWrapStyleWord(true);

    // The vertical scrollbar is always shown. Because word wrapping is on, text wraps at the
    // viewport width instead of scrolling sideways.
    JScrollPane notesPane=new JScrollPane(notesArea,
                                          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    notesArea.addMouseListener(mouseHandler);

    String[] something={Messages.getString("VarietyPanel.0"),Messages.getString("VarietyPanel.1"),Messages.getString("VarietyPanel.2")};

    completionBox= new JAutoComboBox(something);

    completionBox.setEditable(true);

    completionBox.setSelectedItem(null);

    completionBox.setStrict(false);

    // Completion is turned off only when the mode equals "edit", and the mode is read once, at
    // construction.
    if (amphora.getMode().equals("edit"))
       completionBox.setCompletion(false);
    else
       completionBox.setCompletion(true);

    // The 2x2 grid fills row by row: name label, name field, category label, combo box.
    JPanel textPanel = new JPanel(new GridLayout(2,2,5,5));

    JPanel varietyPanel=new JPanel(new BorderLayout());

    textPanel.add(new JLabel(Messages.getString("VarietyPanel.3")));

    textPanel.add(nameField);

    textPanel.add(new JLabel(Messages.getString("VarietyPanel.4")));

    textPanel.add(completionBox);

    varietyPanel.add(new JLabel(Messages.getString("Dialog.Note")),BorderLayout.NORTH);

    varietyPanel.add(notesPane,BorderLayout.CENTER);

   this.add(textPanel,BorderLayout.NORTH);

   this.add(varietyPanel,BorderLayout.CENTER);

  }

  public final String getVariety()
      {
       return variety;
      }

  public final String getNotes()
      {
       return notesArea.getText().replaceAll("'","''");
      }

  public final String getCategory()
       {
       // Reads the editor's text, so a typed category counts, and trims it before doubling quotes.
       // Returns "" while nothing is selected, which is the state after construction until
       // setCategory is called or a choice is made.
       if (completionBox.getSelectedItem()!=null)
           return ((JAutoTextField)this.completionBox.getEditor().getEditorComponent()).getText().trim().replaceAll("'","''");
       else
       return "";
       }

  public final String getVarietyName()
       {
       // The name is trimmed before quotes are doubled, whereas getNotes keeps the notes' leading
       // and trailing whitespace.
       return nameField.getText().trim().replaceAll("'","''");
       }

  public final void setVariety(String variety)
      {
       this.variety=variety;
      }

  public final void setNotes(String notes)
      {
       notesArea.setText(notes);
      }

  public final void setCategory(String category)
      {
       completionBox.setSelectedItem(category);
      }

  public final void setVarietyName(String name)
      {
       nameField.setText(name);
      }

 }
