/*
 * Draws a preview of the image file selected in a JFileChooser, in a component with a 100 by 100
 * preferred size. It registers itself as the chooser's property listener. propertyChange records
 * the new file and drops the cached preview. loadPreview rebuilds that preview right away while
 * the component is showing, and otherwise paintComponent rebuilds it on the next paint.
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

/**
 * This provides an image preview when a file chooser is opened.
 * 
 * @see JFileChooser
 */

public class ImagePreview extends JComponent implements PropertyChangeListener {

    private ImageIcon preview = null;
    private File selectedFile = null;

    /**
     * Default constructor of the image load preview.
     * 
     * @param parent Which file chooser the preview is for.
     */
    public ImagePreview(final JFileChooser parent) {
        super();

        setPreferredSize(new Dimension(100, 100));

        parent.addPropertyChangeListener(this);
    }

    public final void loadPreview() {
        if (selectedFile == null) {
            preview = null;
            return;
        }

        ImageIcon ii = new ImageIcon(selectedFile.getPath());

        if (ii != null) {
            if (ii.getIconWidth() > getWidth()) {
                // An image wider than the component is scaled to its width, and the -1 height
                // keeps the aspect ratio; 400 by 300 at width 100 becomes 100 by 75.
                preview = new ImageIcon(ii.getImage().getScaledInstance(getWidth(), -1, Image.SCALE_DEFAULT));
            } else {
                preview = ii;
            }
        }

    }

    public final void paintComponent(final Graphics g) {
        if (preview == null) {
            loadPreview();
        }

        if (preview != null) {
            // Centres the icon, but never above the top and never closer than 5 pixels to the left
            // edge; a 100 wide icon in a 100 wide component moves from x 0 to x 5.
            int x = getWidth() / 2 - preview.getIconWidth() / 2;
            int y = getHeight() / 2 - preview.getIconHeight() / 2;

            if (y < 0) {
                y = 0;
            }

            if (x < 5) {
                x = 5;
            }

            preview.paintIcon(this, g, x, y);
        }
    }

    public final void propertyChange(final PropertyChangeEvent e) {
        boolean update = false;
        String prop = e.getPropertyName();

        // Changing directory drops the selected file, so the preview becomes empty.
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            selectedFile = null;
            update = true;
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            selectedFile = (File)e.getNewValue();
            update = true;
        }
        if (update) {
            preview = null;
            // While hidden, loading waits until the next paint.
            if (isShowing()) {
                loadPreview();
                repaint();
            }
        }

    }

}
