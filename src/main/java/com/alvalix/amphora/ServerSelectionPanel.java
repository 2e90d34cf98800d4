package com.alvalix.amphora;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class implements the panel that displays the available servers to connect to.
 *
 */
class ServerSelectionPanel extends JPanel
{
    private JComboBox serverBox;
    private int serverCount = 0;
 
    /**
     * This method constructs the panel adding the server list and the label.
     *
     */
    public ServerSelectionPanel()
    {   
        serverBox = new JComboBox(listServers());
        serverBox.setMaximumRowCount(14);
        serverBox.setRenderer(new ListItemRenderer());
              
        add(new JLabel("Server"));
        add(serverBox);
    }
    
    /**
     * This method returns the server name from the <code>JComboBox</code> serverBox.
     * 
     * @return String
     */
    public final String getSelectedServer()
    {
        String selected = "";
        
        if (serverBox.getSelectedItem() != null)
            selected = serverBox.getSelectedItem().toString().trim();
    
        return selected;
    }
    
    /** 
     * This method returns the number of servers found when the list was built.
     *
     * @return 
     */
    public int getServerCount()
    {
        return serverCount;
    }
    
    /**
     * This method builds a list of servers from the <i>.dbs</i> files found in the <i>data</i> directory.
     * 
     * @return Array
     */
    public final Object[] listServers()
    {
        File d = new File("data");
    
        String [] list = d.list();
        if (list == null)
            list = new String[0];
        
        ArrayList<String> list1 = new ArrayList<String>();
        
        String server = "";
        String update = "";
        
        for(int i=0; i<list.length; i++)
        {
            server = list[i];
            if(server.endsWith(".dbs") && !server.startsWith("lastServer"))
            {
                list1.add(server.substring(0,server.indexOf(".dbs")));
                serverCount += 1;
            }
        }
        
        return list1.toArray();
    }
}
