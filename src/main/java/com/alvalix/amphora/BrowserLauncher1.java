package com.alvalix.amphora;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a web address, a mailto address or a file in the program the desktop gives it, through
 * the JDK's java.awt.Desktop. A desktop that cannot do it ends in an IOException.
 */
class BrowserLauncher1 {

    private BrowserLauncher1() {
    }

    public static void openURL(String url) throws IOException {
        try {
            Desktop desktop = Desktop.getDesktop();
            if (url.startsWith("mailto:")) {
                desktop.mail(URI.create(url));
            } else if (url.matches("^[a-zA-Z][a-zA-Z+.-]+:.*")) {
                desktop.browse(URI.create(url));
            } else {
                desktop.open(new File(url));
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
