/*
 * Provides a form panel for a single external tool, with a name field, a path field, a Browse
 * button that fills the path from a file chooser, and an Open button that launches or opens the
 * file at that path. One anonymous listener serves both buttons and tells them apart by event
 * source. Callers move values in and out through the getters and setters. The getters trim the
 * text and double single quotes so it can be embedded in SQL literals; the setters do not reverse
 * that escaping. The command value is only stored and returned; the panel itself never uses it.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel holding a tool's name and file path, with buttons to browse
 * for the file and to open or launch it.
 */
class ToolsPanel extends FormPanel {
	/**
	 * Used as the parent for the chooser and the information dialogs.
	 */
	private Amphora app;
	private JButton browseButton;
	private JButton openButton;
	private String command;
	private JTextField nameField;
	private JTextField pathField;
	
	ToolsPanel(Amphora amphora) {
		app = amphora;
		
		setLayout(new BorderLayout());
		
		ActionListener listener =
			new ActionListener() {
				// Compares the source by identity against the two button fields, so a click from
				// any other component does nothing.
				public final void actionPerformed(ActionEvent a) {
					if (a.getSource() == browseButton) {

						JFileChooser chooser = new JFileChooser();

						// The executable filter is only offered on Windows.
						if ( System.getProperty("os.name")
								.toLowerCase().startsWith("windows")) {
							ExeFileFilter exeFilter =
								new ExeFileFilter();
							AllFilesFilter allFilesFilter = new AllFilesFilter();
							chooser.setFileFilter(allFilesFilter);
							// Both filters become choosable, and the one set last (executables) is
							// selected initially.
							chooser.setFileFilter(exeFilter);
						}
						
						chooser.setDialogTitle(Messages.getString("ToolsPanel.12")); //$NON-NLS-1$
						int response = chooser.showDialog(app,Messages.getString("ToolsPanel.13")); //$NON-NLS-1$
						
						// Cancelling leaves the current path unchanged.
						if ( response == JFileChooser.APPROVE_OPTION) {
							File file = chooser.getSelectedFile();
							pathField.setText(file.getPath());
						}
					} else if ( a.getSource() == openButton ) {
						// An empty path does nothing, not even a cursor change.
						if ( !pathField.getText().equals("")) { //$NON-NLS-1$
							ToolsPanel.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
							String aPath = pathField.getText();
							// first validate path information
							File aFile = new File(aPath);
							// Before returning, the cursor is reset here because the finally block
							// below is not reached on this path.
							if ( !aFile.exists() ) {
								MessageDialogs.showInformation(app,
										new StringBuffer().append("File does not exist.")
											.append(System.getProperty("line.separator"))
											.append("Check that file name and location are correct.").toString());
								ToolsPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
								return;
							}
							try {
								// The check is case-sensitive, so a path ending in ".EXE" goes to
								// the URL branch instead.
								if ( aPath.endsWith(".exe")) { //$NON-NLS-1$
									// Passing the path as a one-element array keeps paths with
									// spaces as a single program name instead of splitting them.
									Runtime.getRuntime().exec(new String[] { aPath });
								} else { // any other type of file that we might want to open
									URL url = null;
									try {
										// Turns the path into a file URL for the desktop launcher.
										url = (new File(aPath)).toURI().toURL();
									} catch(MalformedURLException me) {
										MessageDialogs.showError(ToolsPanel.this, me.getMessage());
									}
									DesktopLauncher.getInstance().openUrl(url);
								}
							} catch(IOException ioe) {
								MessageDialogs.showError(ToolsPanel.this, ioe.getMessage());
							} finally {
								// Restores the cursor after both a successful launch and an I/O
								// failure.
								ToolsPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							}
						}
					}
				}
			};
		
		nameField = new JTextField(25);
		// mouseHandler is inherited from FormPanel and is shared by both text fields.
		nameField.addMouseListener(mouseHandler);
		
		pathField = new JTextField(25);
		pathField.addMouseListener(mouseHandler);
			
		browseButton = new JButton(new StringBuffer().append(Messages.getString("ToolsPanel.0")).append("...").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		browseButton.setToolTipText("Select from file system."); //$NON-NLS-1$
		browseButton.addActionListener(listener);

		openButton = new JButton(Messages.getString("ToolsPanel.2")); //$NON-NLS-1$
		openButton.setToolTipText("Open/Launch the specified file."); //$NON-NLS-1$
		openButton.addActionListener(listener);

		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// The trailing spaces pad the name label so its field roughly lines up with the path field
		// below.
		namePanel.add(new JLabel(new StringBuffer().append(Messages.getString("ToolsPanel.3")).append("              ").toString())); //$NON-NLS-1$ //$NON-NLS-2$
		namePanel.add(nameField);

		pathPanel.add(new JLabel(Messages.getString("ToolsPanel.5"))); //$NON-NLS-1$
		pathPanel.add(pathField);
		pathPanel.add(browseButton);
		pathPanel.add(openButton);
		
		
		this.add(namePanel,BorderLayout.NORTH);
		this.add(pathPanel,BorderLayout.CENTER);	
	}
	
	public final String getPath() {
		// Example: "  C:\a'b.exe " is returned as "C:\a''b.exe".
		return pathField.getText().trim().replaceAll("'","''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public final String getCommand() {
		return command;
	}
	
	public final String getToolName() {
		// Trimmed and quote-doubled in the same way as getPath.
		return nameField.getText().trim().replaceAll("'","''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public final void setPath(String path) {
		// The text is set as given; already escaped text would show doubled quotes.
		pathField.setText(path);
	}
	
	public final void setCommand(String command) {
		this.command = command;
	}
	
	public final void setToolName(String name) {
		nameField.setText(name);
	}
	
}
