/*
 * Builds a form for editing a saved query: a title field, an editable type combo box filled from
 * the distinct types already stored in QUERIES, and an SQL editor with syntax highlighting and
 * search. Callers load a query through the setters, which show values as given, and read it back
 * through the getters, which double each single quote so the result can sit inside a quoted SQL
 * string literal. The query id is only held in a field and never shown. Each editor gets the
 * inherited mouseHandler for its context menu.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.jidesoft.swing.SearchableUtils;

import java.awt.Color;

import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Class <code>QueryPanel</code> contains the query-related JSwing components
 * within a <code>FormPanel</code> container for saved queries that have context menus on 
 * selected individual widgets.
 *
 */
class QueryPanel extends FormPanel
{
	/**
	 * The choices are read once, since this initializer runs before the constructor body.
	 */
	private AutoCompletionComboBox typeComboBox = new AutoCompletionComboBox(queryColumn(
		"SELECT DISTINCT TYPE FROM QUERIES ORDER BY TYPE"));
	private String queryId;
	private JTextField titleField;
	private RSyntaxTextArea sqlArea;
	
	public QueryPanel() 
	{		
		typeComboBox.setEditable(true);
		// Starts blank, and the non-strict settings below let the user type a type not yet in the
		// list.
		typeComboBox.setSelectedItem(null);
		typeComboBox.setStrict(false);
		typeComboBox.setStrictCompletion(false);
		typeComboBox.getEditor().getEditorComponent().addMouseListener(mouseHandler);
			
		titleField = new JTextField(20);
		titleField.addMouseListener(mouseHandler);
		titleField.setBackground(new Color(255, 255, 204));
		
		sqlArea = new RSyntaxTextArea(25,50);
		sqlArea.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_SQL);
		sqlArea.setLineWrap(true);
		sqlArea.setWrapStyleWord(true);
		sqlArea.setCurrentLineHighlightColor(new Color(249, 249, 249));
		SearchableUtils.installSearchable(sqlArea);
		sqlArea.addMouseListener(mouseHandler);
		// Removes the editor's built-in popup menu, leaving context menus to mouseHandler.
		sqlArea.setPopupMenu(null);

		RTextScrollPane sp = new RTextScrollPane(sqlArea);

		FormLayout layout = new FormLayout("fill:pref:grow, 5dlu," + 
			"fill:pref:grow", "p, 3dlu, p, 3dlu,"
			+ " p, 3dlu, p, 3dlu,"
			+ " p, 3dlu, p, 3dlu,"
			+ "p, 3dlu, p, 3dlu, p, 3dlu");

		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints constraints = new CellConstraints();
		
		// Labels sit in column 1 and editors in column 3; the SQL pane spans all three columns on
		// row 11, below its label.
		builder.addLabel(MessageBundle.lookup("QueryPanel.3"), constraints.xy(1, 3));
		builder.add(titleField, constraints.xyw(3, 3, 1));
		
		builder.addLabel(MessageBundle.lookup("QueryPanel.4"), constraints.xy(1,5));
		builder.add(typeComboBox, constraints.xyw(3, 5, 1));
		
		builder.addLabel(MessageBundle.lookup("QueryPanel.6"), constraints.xy(1,9));
		builder.add(sp, constraints.xyw(1,11, 3));	
		add(builder.getPanel());
	}

	public final String getQueryId() 
	{
		return queryId;
	}

	public final String getTitle() 
	{
		// Trimmed first, then each ' becomes '', so " Bob's " gives "Bob''s".
		return titleField.getText().trim().replaceAll("'","''");
	}

	public final String getSqlText()
	{
		// Not trimmed, so the SQL keeps its leading and trailing whitespace.
		return sqlArea.getText().replaceAll("'","''");
	}
	
	public final String getType()
	{
		// With no selection the result is an empty string rather than null.
		if (typeComboBox.getSelectedItem() != null)
			return typeComboBox.getSelectedItem().toString().replaceAll("'","''");
		else
			return "";
	}
	
	public final void setQueryId(String queryId) 
	{
		this.queryId = queryId;
	}

	public final void setTitle(String title)
	{
		titleField.setText(title);
	}

	public final void setSqlText(String query)
	{
		sqlArea.setText(query);
	}
	
	public final void setType(String type)
	{
		typeComboBox.setSelectedItem(type);
	}	

}
