/*
 * Form for naming and describing a saved query, with a name field, a category combo box with
 * completion, and a notes area. The getters return text with each single quote doubled, the form
 * SQL uses for a quote inside a string literal, and the setters load existing values. The variety
 * string is only stored and returned.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class QueryPanel extends FormPanel {

  /**
   * The category choices are the distinct TYPE values in QUERIES. They are read once, when this
   * field initializer runs before the constructor body.
   */
  private JAutoComboBox completionBox = new JAutoComboBox(queryColumn("SELECT DISTINCT TYPE FROM QUERIES ORDER BY TYPE"));

  private String variety;

  private JTextField nameField;

  private JTextArea notesArea;

  public QueryPanel(Amphora amphora)  {

    completionBox.setEditable(true);

    completionBox.setSelectedItem(null);

    completionBox.setStrict(false);

    // Completion is turned off only when the window's status text equals "edit", and that text is
    // read once, at construction.
    if (amphora.getStatusText().equals("edit"))
      completionBox.setCompletion(false);
    else
      completionBox.setCompletion(true);

    nameField = new JTextField(20);

    nameField.addMouseListener(mouseHandler);

    nameField.setBackground(new Color(255, 255, 204));

    notesArea = new JTextArea(10, 25);

    notesArea.setLineWrap(false);

    notesArea.setWrapStyleWord(false);

    JScrollPane notesPane = new JScrollPane(notesArea);

    notesArea.addMouseListener(mouseHandler);

    // The layout has three columns, the middle one a 5dlu gap, and rows that alternate content
    // with 3dlu gaps. Labels sit in rows 3, 5 and 9, the notes span all three columns in row 11,
    // and row 7 and the rows after 11 stay empty.
    FormLayout infoLayout = new FormLayout("fill:pref:grow, 5dlu,fill:pref:grow", "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu,p, 3dlu, p, 3dlu, p, 3dlu");

    PanelBuilder infoPanelBuilder = new PanelBuilder(infoLayout);

    CellConstraints infoCC = new CellConstraints();

    infoPanelBuilder.addLabel(Messages.getString("QueryPanel.3"), infoCC.xy(1, 3));

    infoPanelBuilder.add(nameField, infoCC.xyw(3, 3, 1));

    infoPanelBuilder.addLabel(Messages.getString("QueryPanel.4"), infoCC.xy(1, 5));

    infoPanelBuilder.add(completionBox, infoCC.xyw(3, 5, 1));

    infoPanelBuilder.addLabel(Messages.getString("QueryPanel.6"), infoCC.xy(1, 9));

    infoPanelBuilder.add(notesPane, infoCC.xyw(1, 11, 3));

    this.add(infoPanelBuilder.getPanel());
    
    }

  public final String getVariety() {
    return variety;
  }

  public final String getQueryName() {
    return nameField.getText().trim().replaceAll("'", "''");
  }

  public final String getNotes() {
    return notesArea.getText().replaceAll("'", "''");
  }

  public final String getCategory() {
    // Reads the editor's text rather than the selected item, so typed text that is not in the list
    // is returned. Unlike getQueryName, it does not trim.
    if (completionBox.getSelectedItem() != null)
      return((JAutoTextField) this.completionBox.getEditor().getEditorComponent()).getText().replaceAll("'", "''");
    else
      return "";
  }

  public final void setVariety(String variety) {
    this.variety = variety;
  }

  public final void setQueryName(String name) {
    nameField.setText(name);
  }

  public final void setNotes(String notes) {
    notesArea.setText(notes);
  }

  public final void setCategory(String category) {
    completionBox.setSelectedItem(category);
  }
}
