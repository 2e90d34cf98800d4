package com.alvalix.amphora;

import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * Panel which contains controls for editing web link entries.
 */

class WebPanel extends FormPanel
{

    /**
     * The category box is editable and non-strict, so a typed category not yet in the WEB table is
     * accepted.
     */
    private JAutoComboBox categoryBox;
    private JButton launchButton;
    private JTextArea descriptionArea;
    private JTextField titleField;
    private JTextField urlField;
    private String tag;

    /**
     * Builds title, URL and category fields with a launch button on top, and a description note
     * area below.
     */
    public WebPanel(Amphora amphora)
    {
        //layout the controls. the top has the fields and the launch button, and the bottom has a note area
        //listener will launch a web browser when the launch button is clicked.
        
        ActionListener listener = new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent event)
            {
                if (event.getSource() == launchButton)
                {
                    launchBrowser();
                }
            }
        };

        setLayout(new BorderLayout(5,5));

        //add listeners to edit the field text with the right click popup menu.
        
        titleField = new JTextField(25);
        titleField.addMouseListener(mouseHandler);

        urlField = new JTextField();
        urlField.addMouseListener(mouseHandler);
        
        categoryBox = new JAutoComboBox(getCategoryItems());
        categoryBox.setMaximumRowCount(10);
        categoryBox.setEditable(true);
        categoryBox.setSelectedItem(null);
        categoryBox.setStrict(false);

        // The comparison is exact and case-sensitive; any status text other than "edit" turns
        // completion on.
        if (amphora.getStatusText().equals("edit"))
        {
            categoryBox.setCompletion(false);
        }
        else
        {
            categoryBox.setCompletion(true);
        }
        
        launchButton = new JButton(Messages.getString("WebPanel.0"));
        launchButton.setToolTipText("launch Web Browser");
        launchButton.addActionListener(listener);

        //create the description note area
        
        descriptionArea = new JTextArea(10,30);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        JScrollPane scrollPane = new JScrollPane(descriptionArea, //
                                                 ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, //
                                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        //add listener to edit the note text with the right click popup menu.
        
        descriptionArea.addMouseListener(mouseHandler);

        //create a panel at the top with 3,1 grids for the labels and the fields, plus the launch button
        
        JPanel northPanel = new JPanel(new BorderLayout(5,5));

        JPanel labelPanel = new JPanel(new GridLayout(3,1,4,4));
        
        JPanel fieldPanel = new JPanel(new GridLayout(3,1,4,4));

        labelPanel.add(new JLabel(Messages.getString("WebPanel.1")));
        labelPanel.add(new JLabel(Messages.getString("WebPanel.2")));
        labelPanel.add(new JLabel(Messages.getString("WebPanel.3")));

        fieldPanel.add(titleField);
        fieldPanel.add(urlField);
        fieldPanel.add(categoryBox);

        //put the labels and the controls in the north
        
        northPanel.add(labelPanel,BorderLayout.WEST);
        northPanel.add(fieldPanel,BorderLayout.CENTER);

        //add the launch web button to the east of the north panel
        
        northPanel.add(launchButton,BorderLayout.EAST);
        
        //the note label and the text notes area go in their own panel
        
        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(new JLabel(Messages.getString("Dialog.Note")),BorderLayout.NORTH);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        
        //add the north and note panels to this web panel
        
        add(northPanel,BorderLayout.NORTH);
        // The note panel goes in SOUTH rather than CENTER, so extra height is left to the empty
        // center region.
        add(centerPanel,BorderLayout.SOUTH);
    }

    /**
     * Enables or disables only the launch button; the fields stay editable either way.
     */
    public final void setLaunchEnabled(boolean state)
    {
        launchButton.setEnabled(state);
    }

    //publicly accessible getters for each parameter corresponding to the web place
    
    public final String getUrl()
    {
        // The getters trim and double single quotes for SQL literals, so " O'Neil " comes back as
        // "O''Neil". The setters store text unchanged, so passing a getter result back into a
        // setter doubles the quotes again.
        return ((String) urlField.getText().trim()).replaceAll("'", "''");
    }

    public final String getCategory()
    {
        String category = "";
        
        if (categoryBox.getSelectedItem() != null)
        {
            // Reads the editor text instead of the selected item so typed, uncommitted text is
            // returned. It still requires a non-null selected item and an editor component that is
            // a JAutoTextField.
            category = ((String) ( (JAutoTextField) categoryBox.getEditor().getEditorComponent()).getText().trim()).replaceAll("'", "''");
        }
        
        return category;
    }

    public final String getDescription()
    {
        return ((String) descriptionArea.getText().trim()).replaceAll("'", "''");
    }

    public final String getTag()
    {
        // Returns the value last passed to setTag, or null if it was never set. The tag is not
        // shown in any control.
        return tag;
    }

    public final String getTitle()
    {
        return ((String) titleField.getText().trim()).replaceAll("'", "''");
    }

    //launch a web browser with the URL
    
    public final void launchBrowser()
    {
        // The emptiness test uses the trimmed value, so a URL of only spaces counts as empty and
        // shows the information message.
        if( ! getUrl().equals("")==true)
        {
            try
            {
                if(! urlField.getText().trim().startsWith("http") )
                {
                    urlField.setText("http://" + urlField.getText().trim());
                }
                DesktopLauncher.getInstance().openUrlInBrowser(new URL( urlField.getText().trim() ) );
            }
            catch(MalformedURLException malformedURLException)
            {
                MessageDialogs.showError(this, malformedURLException.getMessage());
            }
        }
        else
        {
            MessageDialogs.showInformation(this,"Enter a URL.");
        }
        
    }
    
    //values to populate pulldowns
    
    public final Object[] getCategoryItems()
    {
        String query = "SELECT DISTINCT CATEGORY FROM WEB ORDER BY CATEGORY;";

        ResultSet resultSet = Database.getInstance().executeQuery(query);

        ArrayList<String> items = new ArrayList<String>();

        try
        {
            while (resultSet.next())
            {
                // Empty categories are skipped so the pulldown has no blank entry.
                if( ! resultSet.getString(1).equals(""))
                {
                    items.add(resultSet.getString(1));
                }
            }

        }
        catch (SQLException sqlException)
        {
            MessageDialogs.showError(WebPanel.this, sqlException.getMessage());
        }
        finally
        {
            try
            {
                resultSet.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

        return items.toArray();
    }

    //public setters for each parameter
    
    public final void setUrl(String value)
    {
        urlField.setText(value);
    }
    
    public final void setCategory(String value)
    {
        categoryBox.setSelectedItem(value);
    }

    public final void setDescription(String value)
    {
        descriptionArea.setText(value);
    }

    public final void setTag(String name)
    {
        this.tag = name;
    }

    public final void setTitle(String value)
    {
        titleField.setText(value);
    }

}
