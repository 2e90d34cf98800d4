/*
 * Popup menu offering cut, copy, paste, delete and select-all for one text component. The
 * constructor builds the items, gives them keyboard shortcuts, and routes them all to one listener
 * that acts on the component. It then sets each item's enabled flag from the component's state and
 * the system clipboard. Those flags are computed only once, at construction, so the menu reflects
 * the state at that moment.
 */
package com.alvalix.amphora;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Cut/copy/paste/delete/select-all popup menu for a text component.
 */

class TextPopupMenu extends JPopupMenu
{
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenuItem deleteItem;
	private JMenuItem selectAllItem;
	private JTextComponent textComponent;
	private int shortcutMask;

	public TextPopupMenu(JTextComponent textComp)
	{
		super();

		// Platform menu shortcut modifier, e.g. Ctrl or Command, shared by every accelerator
		// except Delete.
		shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		this.textComponent = textComp;

		ActionListener al = new ActionListener()
		{
			public final void actionPerformed(ActionEvent ae)
			{
				// One listener serves all items and tells them apart by comparing the event source
				// with each item field.
				if (ae.getSource() == cutItem)
				{
					textComponent.cut();
				} else if (ae.getSource() == copyItem)
				{
					textComponent.copy();
				} else if (ae.getSource() == pasteItem)
				{
					textComponent.paste();
				} else if (ae.getSource() == deleteItem)
				{
					// Delete removes the selection by replacing it with nothing, leaving the
					// clipboard untouched.
					textComponent.replaceSelection("");
				} else if (ae.getSource() == selectAllItem)
				{
					textComponent.selectAll();
				}

			}
		};

		ImageIcon cutIcon = Icons.getInstance().getCut();
		ImageIcon copyIcon = Icons.getInstance().getCopy();
		ImageIcon pasteIcon = Icons.getInstance().getPaste();
		ImageIcon clearIcon = Icons.getInstance().getClear();

		// Construct the popupmenu items
		cutItem = new JMenuItem(MessageBundle.lookup("Menu.37"), cutIcon);
		copyItem = new JMenuItem(MessageBundle.lookup("Menu.38"), copyIcon);
		pasteItem = new JMenuItem(MessageBundle.lookup("Menu.39"), pasteIcon);
		deleteItem = new JMenuItem(MessageBundle.lookup("Menu.40"), clearIcon);
		selectAllItem = new JMenuItem(MessageBundle.lookup("Menu.41"));

		// keyboard shortcuts
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask));
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcutMask));
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask));
		// Delete uses the bare key with no modifier.
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutMask));

		cutItem.addActionListener(al);
		copyItem.addActionListener(al);
		pasteItem.addActionListener(al);
		deleteItem.addActionListener(al);
		selectAllItem.addActionListener(al);

		// Disable/Enable the Appropriate Menu Items
		if (textComponent.isEnabled() && textComponent.getText().length() > 0)
		{
			// Select All needs an enabled component with non-empty text.
			selectAllItem.setEnabled(true);
		} else
		{
			selectAllItem.setEnabled(false);
		}

		// Cut and Delete change the text, so they need an enabled, editable component with a
		// selection; Copy below needs only a selection.
		if (textComponent.isEnabled() && textComponent.isEditable() && textComponent.getSelectedText() != null)
		{
			cutItem.setEnabled(true);
			deleteItem.setEnabled(true);
		} else
		{
			cutItem.setEnabled(false);
			deleteItem.setEnabled(false);
		}

		if (textComponent.getSelectedText() != null)
		{
			copyItem.setEnabled(true);
		} else
		{
			copyItem.setEnabled(false);
		}

		Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Paste is enabled when the clipboard holds contents of any type and the component is
		// enabled and editable.
		if (textComponent.isEnabled() && textComponent.isEditable() && clpbrd.getContents(null) != null)
		{
			pasteItem.setEnabled(true);
		} else
		{
			pasteItem.setEnabled(false);
		}

		// Add the menu options to the popup
		add(cutItem);
		add(copyItem);
		add(pasteItem);
		add(deleteItem);

		addSeparator();

		add(selectAllItem);
	}
}
