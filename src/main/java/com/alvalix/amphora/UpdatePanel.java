/*
 * Asks a remote update service whether a newer release exists for the installed version and shows
 * its reply in a read-only editor pane. The installed version comes from the options cache and the
 * registration value from user preferences. Both are kept in fields that the hyperlink listener
 * reads when a link in the reply is clicked, and it then opens the system browser on the download
 * page with them as query parameters. When the reply cannot be read, the pane shows a plain-text
 * message instead and the panel holding the download address is left out.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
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

class UpdatePanel extends JPanel {
	private Amphora amphora;
	private HyperlinkListener hyperlinkListener;
	private JEditorPane editorPane;
	private URL url;
	private String order = "";
	private String version = "";
	/**
	 * The node is keyed by this class's package, so any class in the same package that reads
	 * "register" through userNodeForPackage sees the same value.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(this.getClass());

	public UpdatePanel(Amphora amphora) {
		this.amphora = amphora;
		hyperlinkListener = new HyperlinkListener() {
			public final void hyperlinkUpdate(HyperlinkEvent event) {
				// Only a click opens the browser; hover events, which report ENTERED and EXITED,
				// fall through and do nothing.
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// The address is built at click time, so it carries the version and order
						// values set later in the constructor rather than the empty initial
						// values.
						Desktop.getDesktop().browse(new URI("http://www.vendor.example/app/update.php?version=" + version + "&order=" + order));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// When no registration has been saved the default is an empty string, so the order
		// parameter is then sent empty.
		this.order = prefs.get("register", "");
		JLabel label;
		JTextField urlField;
		JPanel bottomPanel;
		editorPane = null;
		setLayout(new BorderLayout(5, 5));

		MouseAdapter mouseHandler = new MouseAdapter() {
			private void handleMouse(MouseEvent event) {
				// Platforms differ on whether the popup trigger comes with the press or the
				// release, so both handlers below call this method, and it returns at once for
				// anything other than a popup trigger on a text component.
				if (!(event.getSource() instanceof JTextComponent) || !event.isPopupTrigger()) {
					return;
				}
				// The options object's shared cell popup is reused, so its item states are set
				// again on every showing from this field's text, selection and clipboard.
				Options options = amphora.getOptions();
				options.getCellPopupMenu().show(event.getComponent(), event.getX(), event.getY());
				options.setFocusedComponent(event.getComponent());
				JTextComponent component = (JTextComponent) event.getComponent();
				if (component.getText().equals("")) {
					options.setSelectAllEnabled(false);
				} else {
					options.setSelectAllEnabled(true);
				}
				if (component.getSelectedText() == null) {
					options.setCutEnabled(false);
					options.setCopyEnabled(false);
					options.setClearEnabled(false);
				} else {
					options.setCutEnabled(true);
					options.setCopyEnabled(true);
					options.setClearEnabled(true);
				}
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable xfer = clipboard.getContents(null);
				if (xfer == null) {
					options.setPasteEnabled(false);
				} else {
					options.setPasteEnabled(true);
				}
			}

			public final void mousePressed(MouseEvent event) {
				handleMouse(event);
			}

			public final void mouseReleased(MouseEvent event) {
				handleMouse(event);
			}
		};

		// Set when the update check fails, and read at the end to leave out the download panel.
		boolean mustExit = false;

		// ////////////////////////////////////////////
		// version of this installation //
		// ////////////////////////////////////////////
		version = OptionsCache.getOptions().get("versionApp").toString();

		// ////////////////////////////////////
		// check if updates are available //
		// ////////////////////////////////////
		try {
			// JEditorPane(URL) loads the page as part of construction, so building this panel
			// waits on the network request.
			url = new URL("http://www.vendor.example/app/check_update.php?ver=" + version);
			editorPane = new JEditorPane(url);

		} catch (MalformedURLException e) {
			mustExit = true;
		} catch (IOException e) {
			mustExit = true;
			// A read failure replaces the reply with a plain-text message, split over two lines by
			// the platform line separator.
			editorPane = new JEditorPane("text/plain", MessageBundle.lookup("Update.7") + System.getProperty("line.separator") + "Are you connected to the internet?");
		}
		editorPane.addHyperlinkListener(hyperlinkListener);
		editorPane.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(editorPane);
		scrollPane.setPreferredSize(new Dimension(400, 200));
		add(scrollPane, BorderLayout.CENTER);

		bottomPanel = new JPanel(new GridLayout(3, 1));
		label = new JLabel("Updates are available from the URL below:");
		// Shows the same address that the hyperlink opens, read-only, so the user can still select
		// and copy it.
		urlField = new JTextField("http://www.vendor.example/app/update.php?version=" + version + "&order=" + order);
		urlField.setEditable(false);
		urlField.addMouseListener(mouseHandler);
		JLabel closingText = new JLabel(MessageBundle.lookup("Update.10"));
		bottomPanel.add(label);
		bottomPanel.add(urlField);
		bottomPanel.add(closingText);

		// The download panel is added only when the update page loaded.
		if (!mustExit) {
			add(bottomPanel, BorderLayout.SOUTH);
		}
	}
}
