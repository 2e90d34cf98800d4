/*
 * Form panel with a title field and a path field that lets the user pick a file through a chooser
 * and then open or run it. One listener serves both buttons and tells them apart by event source.
 * Browse fills the path field. Run checks that the path exists, starts a path ending in .exe as a
 * process, and hands any other file to the desktop's default application. The getters return
 * trimmed text with single quotes doubled so it can sit inside a quoted SQL literal, while the
 * setters write the value unchanged. The tag is only stored and returned for the caller.
 */
package com.alvalix.amphora;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class CustomToolForm extends FormPanel {

	private String tag;
	private Amphora amphora;
	private JTextField titleField;
	private JTextField pathField;
	private JButton browseButton;
	private JButton runButton;

	CustomToolForm(Amphora parent) {

		super();
		amphora = parent;		
		this.setLayout(new BorderLayout());

		// button listener
		ActionListener listener = new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Both buttons share this listener, so the event source decides which branch runs.
				if (e.getSource() == browseButton) {
					// select a custom tool from file system; JFileChooser
					JFileChooser dialog = new JFileChooser();
					// Get current operating system
					String os = System.getProperty("os.name");
					// Filters are added only on Windows; the second setFileFilter call leaves the
					// executable filter as the active one.
					if (os.toLowerCase().startsWith("windows")) {
						// windows
						ExecutableFileFilter exeFilter = new ExecutableFileFilter();
						// first choice
						SpreadsheetFilter excelFilter = new SpreadsheetFilter();
						dialog.setFileFilter(excelFilter);
						// second choice
						dialog.setFileFilter(exeFilter);
					}
					dialog.setDialogTitle(MessageBundle.lookup("ToolsPanel.12"));
					int choice = dialog.showDialog(amphora,
							MessageBundle.lookup("ToolsPanel.13"));
					// On cancel or error the path field keeps its previous text.
					if (choice == JFileChooser.APPROVE_OPTION) {
						File fileSelected = dialog.getSelectedFile();
						pathField.setText(fileSelected.getPath());
					}
				} else if (e.getSource() == runButton) {
					// A field holding only spaces passes this test, is trimmed to an empty path
					// below and then fails the existence check.
					if (!pathField.getText().equals("")) {
						// set cursor to waiting
						CustomToolForm.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
						String cmd = pathField.getText().trim();
						// Check if the file exists before trying to execute
						File checkFile = new File(cmd);
						if (checkFile.exists()) {
							try {
								// The test is case-sensitive: a path ending in ".EXE" goes to the
								// desktop handler instead of being started directly with no
								// arguments.
								if (cmd.endsWith(".exe")) {									
									Runtime.getRuntime().exec(new String[] { cmd });
									// open the file
								} else {
									java.io.File file = null;
									Desktop dt = null;
									// Open failures are caught here, so the outer catch only sees
									// failures from exec.
									try {
										file = new File(cmd);
										dt = Desktop.getDesktop();
										dt.open(file);
									} catch (java.io.IOException ex) {
										Messages.showError(CustomToolForm.this, ex.getMessage());
									}
								}
							} catch (java.io.IOException ex) {
								Messages.showError(CustomToolForm.this, ex.getMessage());
							} finally {
								// set the cursor back
								CustomToolForm.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							}
						} else { // file does not exist
							Messages.showInfo(amphora, "File does not exist." + System.getProperty("line.separator") +
									"Check that file name and location are correct.");
							// set the cursor back
							CustomToolForm.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					} else {
						// Display error message
						Messages.showInfo(CustomToolForm.this,
								"Select a file.");
					}
				}
			}
		};

		// create fields
		titleField = new JTextField(25);
		// The inherited mouseHandler is attached to both text fields.
		titleField.addMouseListener(mouseHandler);
		pathField = new JTextField(25);
		pathField.addMouseListener(mouseHandler);

		// create buttons
		browseButton = new JButton(MessageBundle.lookup("ToolsPanel.0") + "...");
		browseButton.setToolTipText("Select from file system.");
		browseButton.addActionListener(listener);
		// create run button
		runButton = new JButton(MessageBundle.lookup("ToolsPanel.2"));
		runButton.setToolTipText("Open/Execute the selected file.");
		runButton.addActionListener(listener);

		// create panels for layout
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// fill the panels with the correct information
		topPanel.add(new JLabel(MessageBundle.lookup("ToolsPanel.3") + "              "));
		topPanel.add(titleField);

		centerPanel.add(new JLabel(MessageBundle.lookup("ToolsPanel.5")));
		centerPanel.add(pathField);
		centerPanel.add(browseButton);
		centerPanel.add(runButton);

		// add all to the overall panel
		this.add(topPanel, BorderLayout.NORTH);
		this.add(centerPanel, BorderLayout.CENTER);

	}

	public final String getPath() {
		// Example: " my'tool.exe " returns "my''tool.exe"; setPath does not undo the doubling, so
		// a value read and written back gains extra quotes.
		return (pathField.getText().trim()).replaceAll("'", "''");
	}

	public final String getTag() {
		return tag;
	}

	public final String getTitle() {
		return (titleField.getText().trim()).replaceAll("'", "''");
	}

	public final void setPath(String path) {
		pathField.setText(path);
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final void setTitle(String title) {
		titleField.setText(title);
	}

}
