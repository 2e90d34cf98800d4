/*
 * A form for recording an addition to a container. It has a General tab (date, container, process,
 * item, quantity, addition, addition type) and a Notes tab. The container and addition lists are
 * filled from database queries when the panel is built. Picking a container looks up its current
 * process, and picking an addition looks up its type. Two buttons open selection dialogs for
 * containers and inventory items. The text getters return trimmed text with single quotes doubled,
 * the form a quoted SQL string literal needs, and return an empty string when nothing is selected.
 */
package com.alvalix.amphora;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgraph.JAutoComboBox;
import com.jgraph.autocombo.JAutoTextField;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

class AdditionPanel extends FormPanel {

    private Amphora            owner;

    private JAutoComboBox      additionBox;
    private JAutoComboBox      additionTypeBox;
    private JAutoComboBox      containerBox;

    private CustomDatePicker   dateField;
    private String             selection;

    private JTextArea          notesArea;
    private JTextField         quantityField, itemField;
    private JButton            containerButton;
    private JButton            additionButton;
    /**
     * Built once and reused by every container dialog, so its selection persists between openings
     * until cancel clears it.
     */
    private ContainerListPanel        itemList;
    private JComboBox          processBox;

    public AdditionPanel( Amphora owner ) {

        this.owner = owner;

        itemList = new ContainerListPanel( this.owner );

        dateField = new CustomDatePicker( new Date(), Formatters.getInstance()
                .getCustomDateFormat() );

        // One listener is shared by both buttons and both combo boxes. It tells the sources apart
        // by identity, so each component must be registered with this exact instance.
        ActionListener listener = new ActionListener() {
            @Override
            public final void actionPerformed( ActionEvent event ) {
                if ( event.getSource() == containerButton ) {
                    JOptionPane optionPane = new JOptionPane( itemList,
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
                    JDialog dialog = optionPane.createDialog( AdditionPanel.this, ResourceStrings
                            .getString( "Dialog.Select" ) );

                    dialog.setVisible( true );

                    // The option value is null when the dialog is closed without a button, and 0
                    // is the OK option.
                    Integer value = ( Integer ) optionPane.getValue();
                    // Without braces, the first else belongs to the inner test, choosing
                    // "Multiple" for more than one selection. The second else belongs to the outer
                    // test, so cancel or close clears the list selection instead of changing the
                    // box.
                    if ( value != null && value.intValue() == 0 )
                        if ( itemList.getSelectedValues().length > 1 )
                            containerBox.setSelectedItem( Messages.getString( "Dialog.Multiple" ) );
                        else
                            containerBox.setSelectedItem( itemList.getSelectedValue() );
                    else
                        itemList.clearSelection2();

                    dialog.dispose();
                }

                else if ( event.getSource() == additionButton ) {
                    InventoryListPanel inventoryPanel = new InventoryListPanel();

                    JOptionPane optionPane = new JOptionPane( inventoryPanel,
                            JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION );
                    JDialog dialog = optionPane.createDialog( AdditionPanel.this, ResourceStrings
                            .getString( "AdditionPanel.49" ) );

                    // The entry is preselected with the same "item - addition" text that the OK
                    // branch later splits apart.
                    inventoryPanel.setSelectedItem( getItem() + " - " + getAddition() );

                    dialog.setVisible( true );
                    Integer value = ( Integer ) optionPane.getValue();

                    if ( value != null && value.intValue() == 0 ) {
                        if ( inventoryPanel.getSelectedItem() != null ) {
                            String suggestion = inventoryPanel.getSelectedItem().toString();
                            // The first " - " separates item from addition. For example, "Oak -
                            // Chips" has index 3, giving item "Oak" and addition "Chips"
                            // (substring from 6).
                            int index = suggestion.indexOf( " - " );

                            String item = suggestion.substring( 0, index );
                            String addition = suggestion.substring( index + 3 );

                            additionBox.setSelectedItem( addition );
                            itemField.setText( item );
                        }
                    }

                    dialog.dispose();
                }

                else if ( event.getSource() == containerBox )
                    loadProcess();

                else if ( event.getSource() == additionBox )
                    loadAdditionType();
            }
        };

        quantityField = new JTextField();
        quantityField.addMouseListener( mouseHandler );

        itemField = new JTextField();
        itemField.addMouseListener( mouseHandler );
        // Not editable, so its text comes only from the inventory dialog or from setItem.
        itemField.setEditable( false );

        containerButton = new JButton( "", Icons.getInstance().getTableSelect() );
        containerButton.addActionListener( listener );
        containerButton.setToolTipText( Messages.getString( "Dialog.Select" ) );

        additionButton = new JButton( "", Icons.getInstance().getInventory() );
        additionButton.addActionListener( listener );
        additionButton.setToolTipText( Messages.getString( "AdditionPanel.3" ) );

        //-------------------------------------------------------------------------------------------
        // Combo Boxes
        //-------------------------------------------------------------------------------------------

        String[] processes = new String[] {
                Messages.getString( "Process.Crush" ),
                Messages.getString( "Process.Settle" ),
                Messages.getString( "Process.Soak" ),
                Messages.getString( "Process.Alc" ),
                Messages.getString( "Process.Mal" ),
                Messages.getString( "Process.Stable" ),
                Messages.getString( "Process.Bulk" ),
                Messages.getString( "Process.Sur" )
        };

        processBox = new JComboBox( processes );
        processBox.setEditable( false );
        // New records default to this process until a container lookup or setProcess replaces it.
        processBox.setSelectedItem( Messages.getString( "Process.Alc" ) );

        additionBox = new JAutoComboBox( queryColumn( "SELECT DISTINCT ADDITION FROM ADDITIONS ORDER BY ADDITION;" ) );
        additionBox.setEditable( true );
        additionBox.setMaximumRowCount( 10 );
        // The selection is cleared before the listener is attached on the next line, so this reset
        // cannot trigger loadAdditionType.
        additionBox.setSelectedItem( null );
        additionBox.setStrict( false );
        additionBox.addActionListener( listener );
        // Completion is turned off in "edit" mode and on in every other mode.
        if ( this.owner.getMode().equals( "edit" ) )
            additionBox.setCompletion( false );
        else
            additionBox.setCompletion( true );

        additionTypeBox = new JAutoComboBox( queryColumn( "SELECT DISTINCT ADDITION_TYPE FROM ADDITIONS ORDER BY ADDITION_TYPE;" ) );
        additionTypeBox.setEditable( true );
        additionTypeBox.setMaximumRowCount( 10 );
        additionTypeBox.setSelectedItem( null );
        additionTypeBox.setStrict( false );
        if ( this.owner.getMode().equals( "edit" ) )
            additionTypeBox.setCompletion( false );
        else
            additionTypeBox.setCompletion( true );

        // The list holds only the containers of the current batch, as returned by getContainers,
        // and is empty when there is no batch id.
        containerBox = new JAutoComboBox( getContainers() );
        containerBox.setMaximumRowCount( 10 );
        containerBox.setEditable( true );
        containerBox.setSelectedItem( null );
        containerBox.setStrict( false );
        containerBox.setRenderer( new ContainerCellRenderer() );
        // The listener is attached before the single-container preselection below, so that
        // preselection also runs loadProcess.
        containerBox.addActionListener( listener );
        if ( this.owner.getMode().equals( "edit" ) )
            containerBox.setCompletion( false );
        else
            containerBox.setCompletion( true );

        // With exactly one container and a mode other than "edit" or "newCopy", that container is
        // picked automatically. Edit and copy modes leave it empty for the caller to fill.
        if ( containerBox.getItemCount() == 1
                && !( this.owner.getMode().equals( "edit" ) || this.owner
                        .getMode().equals( "newCopy" ) ) )
            containerBox.setSelectedIndex( 0 );

        //-------------------------------------------------------------------------------------------
        // Note Panel
        //-------------------------------------------------------------------------------------------

        JPanel notesPanel = new JPanel( new BorderLayout() );
        notesPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

        notesArea = new JTextArea( 10, 25 );
        notesArea.setLineWrap( true );
        notesArea.setWrapStyleWord( true );

        JScrollPane notesScroll = new JScrollPane( notesArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        notesArea.addMouseListener( mouseHandler );
        notesPanel.add( notesScroll, BorderLayout.CENTER );

        //-------------------------------------------------------------------------------------------
        // FormLayout
        //-------------------------------------------------------------------------------------------

        FormLayout layout = new FormLayout(
                "fill:pref:grow, 5dlu," + "fill:pref:grow,3dlu," + "fill:pref", "p, 3dlu,"
                        + "p, 3dlu," + "p, 3dlu," + "p, 3dlu," + "p, 3dlu," + "p, 3dlu,"
                        + "p, 3dlu," + "p, 3dlu," + "p, 3dlu," + "p, 3dlu" );
        PanelBuilder builder = new PanelBuilder( layout );
        builder.border( Borders.TABBED_DIALOG );
        CellConstraints constraints = new CellConstraints();

        builder.addLabel( Messages.getString( "Dialog.Date" ), constraints.xy( 1, 3 ) );
        builder.add( dateField, constraints.xyw( 3, 3, 1 ) );

        builder.addLabel( Messages.getString( "Dialog.Container" ), constraints.xy( 1, 5 ) );
        builder.add( containerBox, constraints.xyw( 3, 5, 1 ) );
        builder.add( containerButton, constraints.xyw( 5, 5, 1 ) );

        builder
                .addLabel( Messages.getString( "Dialog.Process" ), constraints.xy( 1, 7 ) );
        builder.add( processBox, constraints.xyw( 3, 7, 1 ) );

        // Spans columns 1 to 3, the label and field columns, but not the button column.
        builder.addSeparator( "Item", constraints.xyw( 1, 11, 3 ) );

        builder.addLabel( Messages.getString( "AdditionPanel.21" ), constraints.xy( 1, 13 ) );
        builder.add( itemField, constraints.xyw( 3, 13, 1 ) );
        builder.add( additionButton, constraints.xyw( 5, 13, 1 ) );

        builder.addLabel( Messages.getString( "Dialog.Quantity" ), constraints.xy( 1, 15 ) );
        builder.add( quantityField, constraints.xyw( 3, 15, 1 ) );

        builder.addLabel( Messages.getString( "AdditionPanel.19" ), constraints.xy( 1, 17 ) );
        builder.add( additionBox, constraints.xyw( 3, 17, 1 ) );

        builder.addLabel( Messages.getString( "AdditionPanel.20" ), constraints.xy( 1, 19 ) );
        builder.add( additionTypeBox, constraints.xyw( 3, 19, 1 ) );

        //-------------------------------------------------------------------------------------------
        // Tabbed Pane
        //-------------------------------------------------------------------------------------------

        JideTabbedPane tabbedPane = new JideTabbedPane();
        tabbedPane.setTabShape( 3 );

        tabbedPane.addTab( Messages.getString( "Dialog.General" ), builder.getPanel() );
        tabbedPane.addTab( Messages.getString( "Dialog.Note" ), notesPanel );

        tabbedPane.setMnemonicAt( 0, 71 ); // g
        tabbedPane.setMnemonicAt( 1, 78 ); // n

        this.add( tabbedPane );
    }

    /**
     * Reads the editor's typed text rather than the selected list item, so a name not yet in the
     * list is still returned. For example, " Kieselsol 'A' " becomes "Kieselsol ''A''".
     */
    public final String getAddition() {
        String text = "";

        if ( additionBox.getSelectedItem() != null )
            text = ( ( JAutoTextField ) additionBox.getEditor().getEditorComponent() )
                    .getText().trim().replaceAll( "'", "''" );

        return text;
    }

    public final String getAdditionType() {
        String text = "";

        if ( additionTypeBox.getSelectedItem() != null )
            text = ( ( JAutoTextField ) additionTypeBox.getEditor().getEditorComponent() )
                    .getText().trim().replaceAll( "'", "''" );

        return text;
    }

    public final String getContainer() {
        String text = "";

        if ( containerBox.getSelectedItem() != null )
            text = ( ( JAutoTextField ) containerBox.getEditor().getEditorComponent() )
                    .getText().trim().replaceAll( "'", "''" );

        return text;
    }

    public final Object[] getItems() {
        return itemList.getSelectedValues();
    }

    /**
     * The result uses getDateFormat, not the custom format that the picker displays, so the
     * returned text can differ from what the user sees.
     */
    public final String getDateText() {
        Date date = dateField.getDate();

        return Formatters.getInstance().getDateFormat().format( date );
    }

    public final String getSelection() {
        return selection;
    }

    /**
     * Unlike the other getters, this one and getQuantity do not trim, so leading and trailing
     * whitespace is kept.
     */
    public final String getNotesText() {
        return notesArea.getText().replaceAll( "'", "''" );
    }

    public final String getQuantity() {
        return quantityField.getText().replaceAll( "'", "''" );
    }

    public final String getItem() {
        return itemField.getText().trim().replaceAll( "'", "''" );
    }

    public final String getProcess() {
        if ( processBox.getSelectedItem() != null )
            return processBox.getSelectedItem().toString().replaceAll( "'", "''" );
        else
            return "";
    }

    /**
     * A status ending in ")" takes the batch id from the chart's selection; any other status uses
     * the batch info panel. loadProcess repeats the same rule.
     */
    public final Object[] getContainers() {
        String batchId = "";
        if ( owner.getStatus().endsWith( ")" ) )
            batchId = owner.getChartCanvas().getSelectedBatchId();
        else
            batchId = owner.getBatchInfo().getBatchId();

        ArrayList<String> list = new ArrayList<String>();

        // With an empty batch id no query runs, and an empty array is returned.
        if ( !batchId.equals( "" ) ) {
            String query = "SELECT DISTINCT NAME" + " FROM CONTAINER_STATUS" + " WHERE BATCH_ID='"
                                    + batchId + "'" + " ORDER BY NAME;";

            ResultSet result = Database.getInstance().executeQuery( query );

            try {
                while ( result.next() )
                    list.add( result.getString( 1 ) );
            } catch ( SQLException error ) {
                // On a read error, the names gathered so far are still returned.
                error.printStackTrace();
            } finally {
                try {
                    result.close();
                } catch ( SQLException error ) {
                    error.printStackTrace();
                }
            }
        }
        return list.toArray();
    }

    /**
     * These setters change the selection directly, and a combo box fires its action listener. So
     * setContainer and setAddition also run loadProcess and loadAdditionType.
     */
    public final void setAddition( String addition ) {
        additionBox.setSelectedItem( addition );
    }

    public final void setAdditionType( String additionType ) {
        additionTypeBox.setSelectedItem( additionType );
    }

    public final void setContainer( String container ) {
        containerBox.setSelectedItem( container );
    }

    /**
     * Any exception from the picker is printed and the previous date is kept.
     */
    public final void setDate( Date date ) {
        try {
            dateField.setDate( date );
        } catch ( Exception error ) {
            error.printStackTrace();
        }
    }

    /**
     * Only stored and returned here. Nothing in this class reads the value.
     */
    public final void setSelection( String selection ) {
        this.selection = selection;
    }

    public final void setNotes( String notes ) {
        notesArea.setText( notes );
    }

    public final void setQuantity( String quantity ) {
        quantityField.setText( quantity );
    }

    public final void setItem( String item ) {
        itemField.setText( item );
    }

    public final void setProcess( String process ) {
        processBox.setSelectedItem( process );
    }

    /**
     * Hides only the container button. The inventory button stays visible.
     */
    public final void setButtonVisible( boolean visible ) {
        containerButton.setVisible( visible );
    }

    /**
     * Uses the quote-doubled container name together with the current batch id. Only the first
     * matching row is used. When no row matches, the process box is left as it was.
     */
    public final void loadProcess() {
        String container = getContainer();

        String batchId = "";
        if ( owner.getStatus().endsWith( ")" ) )
            batchId = owner.getChartCanvas().getSelectedBatchId();
        else
            batchId = owner.getBatchInfo().getBatchId();

        String query = "SELECT PROCESS FROM CONTAINER_STATUS" + " WHERE NAME='" + container + "'"
                                + " AND BATCH_ID='" + batchId + "'";

        ResultSet result = Database.getInstance().executeQuery( query );

        try {
            if ( result.next() )
                setProcess( result.getString( 1 ) );
        } catch ( SQLException error ) {
            error.printStackTrace();
        } finally {
            try {
                result.close();
            } catch ( SQLException error ) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Takes the type from the first row stored for this addition name. When there is no match, the
     * type box is cleared, so a new addition name never keeps a stale type.
     */
    public final void loadAdditionType() {
        String addition = getAddition();

        String query = "SELECT ADDITION_TYPE FROM ADDITIONS" + " WHERE ADDITION='" + addition + "'";

        ResultSet result = Database.getInstance().executeQuery( query );

        try {
            if ( result.next() )
                setAdditionType( result.getString( 1 ) );
            else
                additionTypeBox.setSelectedItem( null );
        } catch ( SQLException error ) {
            error.printStackTrace();
        } finally {
            try {
                result.close();
            } catch ( SQLException error ) {
                error.printStackTrace();
            }
        }
    }
}
