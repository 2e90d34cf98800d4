/*
 * Context menu with cut, copy, paste, delete and select all for one text component; each item
 * forwards to the matching JTextComponent method through a shared listener. Which items are
 * enabled is decided once, in the constructor, from the component's state and the system clipboard
 * at that moment. A fresh menu is therefore needed each time it is shown for those states to stay
 * accurate.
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
 * Shows a popup menu associated with a text field.
 */
class TextPopupMenu extends JPopupMenu {
   private JMenuItem cutItem;
   private JMenuItem copyItem;
   private JMenuItem pasteItem;
   private JMenuItem deleteItem;
   private JMenuItem selectAllItem;
   private JTextComponent textComponent;
   /**
    * The platform's menu shortcut modifier, so the accelerators read as Ctrl+C or Command+C
    * depending on the system.
    */
   private int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
   
   /**
    * Creates a TextPopupMenu instance.
    * @param c The <code>JTextComponent</code> to be associated with
    */
   public TextPopupMenu(JTextComponent c) {
      textComponent = c;
      // One listener serves all five items and picks the operation by comparing the event source
      // with each item field.
      ActionListener l = new ActionListener() {
         public final void actionPerformed(ActionEvent e) {
            if (e.getSource() == cutItem) {
               textComponent.cut();
            } else if (e.getSource() == copyItem) {
               textComponent.copy();
            } else if (e.getSource() == pasteItem) {
               textComponent.paste();
            } else if (e.getSource() == deleteItem) {
               // Replacing the selection with an empty string deletes it; with no selection, the
               // text is unchanged.
               textComponent.replaceSelection(""); //$NON-NLS-1$
            } else if (e.getSource() == selectAllItem) {
               textComponent.selectAll();
            }
         }
      };
      ImageIcon cutIcon = Icons.getInstance().getCut();
      ImageIcon copyIcon = Icons.getInstance().getCopy();
      ImageIcon pasteIcon = Icons.getInstance().getPaste();
      ImageIcon deleteIcon = Icons.getInstance().getDeleteRed();
      cutItem = new JMenuItem(Messages.getString("Menu.37"),cutIcon); //$NON-NLS-1$
      cutItem.setMnemonic('t');
      copyItem = new JMenuItem(Messages.getString("Menu.38"),copyIcon); //$NON-NLS-1$
      copyItem.setMnemonic('C');
      pasteItem = new JMenuItem(Messages.getString("Menu.39"),pasteIcon); //$NON-NLS-1$
      pasteItem.setMnemonic('P');
      deleteItem = new JMenuItem(Messages.getString("Menu.40"),deleteIcon); //$NON-NLS-1$
      deleteItem.setMnemonic('D');
      selectAllItem = new JMenuItem(Messages.getString("Menu.41")); //$NON-NLS-1$
      selectAllItem.setMnemonic('A');
      copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,shortcutMask));
      cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,shortcutMask));
      pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,shortcutMask));
      deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
      selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,shortcutMask));
      cutItem.addActionListener(l);
      copyItem.addActionListener(l);
      pasteItem.addActionListener(l);
      deleteItem.addActionListener(l);
      selectAllItem.addActionListener(l);

      // Select all is offered only when an enabled component holds some text.
      if (textComponent.isEnabled() && textComponent.getText().length() > 0) {
         selectAllItem.setEnabled(true);
      } else selectAllItem.setEnabled(false);
      // Cut needs an enabled, editable component with a selection. Paste is also set here, but the
      // clipboard check below overrides it.
      if (textComponent.isEnabled() && textComponent.isEditable() && textComponent.getSelectedText() != null) {
         cutItem.setEnabled(true);
         pasteItem.setEnabled(true);
      } else {
         cutItem.setEnabled(false);
         pasteItem.setEnabled(false);
      }
      // Copy needs only a selection, so it also works in read-only or disabled components.
      if (textComponent.getSelectedText() != null) {
         copyItem.setEnabled(true);
      } else copyItem.setEnabled(false);
      Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
      // Paste is enabled for an enabled, editable component whenever the clipboard holds any
      // contents, whether or not text is selected.
      if (textComponent.isEnabled() && textComponent.isEditable() && cb.getContents(null) != null) {
         pasteItem.setEnabled(true);
      } else {
         pasteItem.setEnabled(false);
      }
      add(cutItem);
      add(copyItem);
      add(pasteItem);
      add(deleteItem);
      addSeparator();
      add(selectAllItem);
   }
}
