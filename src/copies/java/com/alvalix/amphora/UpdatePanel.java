/*
 * Shows the update-check page for the running version in an editor pane, with the update address
 * in a read-only text field below it. The version comes from the options cache and the
 * registration order from user preferences, and both go into the update address. Clicking any link
 * in the page opens that update address in the browser instead of the link's own target. If the
 * page cannot be fetched, a plain-text message takes its place and the address panel is left out.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

// This class handles the update URL.
class UpdatePanel extends JPanel
{
   private Amphora amphora;
   private HyperlinkListener linkListener;
   private JEditorPane editorPane;
   /**
    * Check address built from the running version; the pane loads its content from it when it is
    * constructed.
    */
   private URL updateUrl;
   private String registrationOrder = "", version = "";
   /**
    * The node is keyed by this class's package, so other classes in the same package read and
    * write the same "register" value.
    */
   private Preferences preferences = Preferences.userNodeForPackage(getClass());

   public UpdatePanel(Amphora amphoraRef)
   {
      amphora = amphoraRef;

      linkListener = new HyperlinkListener()
      {
         public void hyperlinkUpdate(HyperlinkEvent e)
         {
            // Only ACTIVATED events act; hover enter and exit events are ignored.
            if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
               URL url;

               try
               {
                  // version and registrationOrder are read when a link is clicked, so the listener
                  // sees the values assigned later in the constructor.
                  url =
                     new URL("http://www.wineupdates.example/amphora/update.php?version=" + version
                        + "&order=" + registrationOrder);

                  DesktopLauncher.getInstance().openUrlInBrowser(url);
               }
               catch(MalformedURLException mue)
               {
                  MessageDialogs.showError(amphora, mue.getMessage());
               }
            }
         }
      };

      // The order defaults to an empty string when no registration has been stored.
      registrationOrder = preferences.get("register", "");

      editorPane = null;
      JScrollPane scrollPane = null;

      setLayout(new BorderLayout(5, 5));

      // The popup check runs on both press and release, because platforms differ on which of the
      // two events is the popup trigger.
      MouseAdapter ma = new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            handlePopup(e);
         }

         public void mouseReleased(MouseEvent e)
         {
            handlePopup(e);
         }

         public void handlePopup(MouseEvent e)
         {
            if((e.getSource() instanceof JTextComponent) && e.isPopupTrigger())
            {
               MainMenuBar helper = amphora.getTableHelper();
               helper.getEditPopup().show(e.getComponent(), e.getX(), e.getY());
               helper.setContentComponent(e.getComponent());

               JTextComponent tc = (JTextComponent) e.getComponent();

               // Refresh is enabled only when the field has text, and cut, copy and delete only
               // when some text is selected.
               if(tc.getText().equals(""))
                  helper.setRefreshEnabled(false);
               else
                  helper.setRefreshEnabled(true);

               if(tc.getSelectedText() == null)
               {
                  helper.setCutEnabled(false);
                  helper.setCopyEnabled(false);
                  helper.setDeleteEnabled(false);
               }
               else
               {
                  helper.setCutEnabled(true);
                  helper.setCopyEnabled(true);
                  helper.setDeleteEnabled(true);
               }

               Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

               // The lock entry is enabled according to whether the system clipboard currently
               // holds anything.
               if(clipboard.getContents(null) == null)
               {
                  helper.setLockEnabled(false);
               }
               else
               {
                  helper.setLockEnabled(true);
               }
            }
         }
      };

      version = OptionsCache.getOptions().get("versionApp").toString();
      boolean errorFound = false;

      try
      {
         updateUrl = new URL("http://www.wineupdates.example/amphora/check_update.php?ver=" + version);
         // Constructing the pane from a URL fetches the page at once, so a network failure shows
         // up here as an IOException.
         editorPane = new JEditorPane(updateUrl);
      }
      catch(MalformedURLException mfe)
      {
         errorFound = true;
      }
      catch(IOException ioe)
      {
         errorFound = true;
         String str =
            Messages.getString("Update.7") +
               System.getProperty("line.separator") + "Are you connected to the internet?";
         // The fallback pane shows plain text, so it contains no links that could fire the
         // listener.
         editorPane = new JEditorPane("text/plain", str);
      }

      editorPane.addHyperlinkListener(linkListener);
      editorPane.setEditable(false);
      scrollPane = new JScrollPane(editorPane);

      scrollPane.setPreferredSize(new Dimension(400, 200));
      add(scrollPane, BorderLayout.CENTER);

      JPanel newPanel = new JPanel(new GridLayout(3, 1));
      JLabel label1 = new JLabel("Updates are available from the URL below:");
      JTextField field1 =
         new JTextField("http://www.wineupdates.example/amphora/update.php?version="
            + version + "&order=" + registrationOrder);

      field1.setEditable(false);
      field1.addMouseListener(ma);
      JLabel footerLabel = new JLabel(Messages.getString("Update.10"));
      newPanel.add(label1);
      newPanel.add(field1);
      newPanel.add(footerLabel);

      // The address panel is added only after a successful fetch.
      if(errorFound == false)
      {
         add(newPanel, BorderLayout.SOUTH);
      }
   }
}
