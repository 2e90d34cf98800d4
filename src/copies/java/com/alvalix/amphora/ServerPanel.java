package com.alvalix.amphora;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ServerPanel
 * -----------
 * Allows a user to select a server by name, which is just a list of the *.dbs files in the data folder.
 */
class ServerPanel extends JPanel {

    private JComboBox serverBox;
    /**
     * Adds up on every loadServerNames call, starting with the one made by the constructor.
     */
    private int serverCount = 0;

    /**
     * Create a new panel for selecting a server.
     */
    public ServerPanel() {
        // The list is read once, so server files added later do not appear in this panel.
        serverBox = new JComboBox(loadServerNames());
        serverBox.setMaximumRowCount(14);
        // Custom cell renderer for the list of server names.
        serverBox.setRenderer(new IconListCellRenderer3());

        // Setup the layout for this panel using a FlowLayout (default).
        add(new JLabel("Server"));
        add(serverBox);
    }

    /**
     * Return the name of the server selected by the user.
     * @return Server selected by the user.
     */
    public final String getSelectedServer() {
        String selectedServer = "";
        if (serverBox.getSelectedItem() != null) {
            selectedServer = serverBox.getSelectedItem().toString().trim();
        }
        return selectedServer;
    }

    /**
     * Get the number of server files found in the data directory.
     * @return Count of the list of servers that were located.
     */
    public int getServerCount() {
        return serverCount;
    }

    /**
     * Return a list of possible backend Amphora servers, which are the *.dbs files in the data
     * directory not including files whose names start with "lastServer".
     * @return List of possible backend Amphora servers as an array.
     */
    public final Object[] loadServerNames() {
        // "data" is resolved against the working directory. A missing or unreadable folder gives
        // an empty list.
        String[] firstList = new File("data").list();
        if (firstList == null) {
            firstList = new String[0];
        }
        ArrayList servers = new ArrayList();
        String lastServer = "";
        String skipServer = "";
        for (int i = 0; i < firstList.length; i++) {
            String serverFile = firstList[i];
            if (serverFile.endsWith(".dbs") && !serverFile.startsWith("lastServer")) {
                // Only include files that have a *.dbs file extension and do not start with "lastServer".
                // When found, strip off the file extension and add the filename only (with no path) to the server list.
                int size = serverFile.indexOf(".dbs");
                servers.add(serverFile.substring(0, size));
                serverCount += 1;
            }
        }
        return servers.toArray();
    }

}
