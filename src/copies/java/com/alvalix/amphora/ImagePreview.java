/*
 * Accessory component for a JFileChooser that draws the chosen image file. It listens to the
 * chooser's property changes: a directory change clears the file, and a file change records it.
 * Either change drops the cached icon, which is reloaded at once if showing, or else on the next
 * paint. Images wider than the component are scaled to its width.
 */
package com.alvalix.amphora;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ImagePreview extends JComponent implements PropertyChangeListener {
	private File selectedFile = null;
	private ImageIcon previewIcon = null;

	public ImagePreview(JFileChooser fc) {
		this.setPreferredSize(new Dimension(100, 100));
		fc.addPropertyChangeListener(this);
	}
	
	public final void loadPreview() {
		if (selectedFile == null)
			previewIcon = null;
		else {
			ImageIcon icon = new ImageIcon(selectedFile.getPath());
			
			if (icon != null) {
				// Height -1 keeps the aspect ratio: a 400x300 image in a 100-pixel-wide component
				// becomes 100x75.
				if (icon.getIconWidth() > getWidth())
					previewIcon = new ImageIcon(icon.getImage().
						getScaledInstance(getWidth(), -1, Image.SCALE_DEFAULT));
				else
					previewIcon = icon;
			}
		}
	}
	
	public final void paintComponent(Graphics g) {
		if (previewIcon == null) {
			loadPreview();
		}
		
		if (previewIcon != null) {
			// Centres the icon, but y is held at 0 or more and x at 5 or more, so images larger
			// than the component start at the top and left.
			int x = getWidth()/2 - previewIcon.getIconWidth()/2;
			int y = getHeight()/2 - previewIcon.getIconHeight()/2;
			if (y < 0)
				y = 0;
			
			if (x < 5)
				x = 5;
			
			previewIcon.paintIcon(this, g, x, y);
		}
	}
	
	public final void propertyChange(PropertyChangeEvent e) {
		boolean update = false;
		String prop = e.getPropertyName();
		
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = null;
			update = true;
		} else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			selectedFile = (File)e.getNewValue();
			update = true;
		}
		
		if (update) {
			previewIcon = null;
			
			// When hidden, loading waits until paintComponent finds the icon null.
			if (isShowing()) {
				loadPreview();
				repaint();
			}
		}
	}
}
