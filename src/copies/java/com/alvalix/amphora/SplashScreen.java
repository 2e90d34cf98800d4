/*
 * Shows one image window centred on the screen and can launch an application's main method by
 * class name. showImage creates the window only while no instance exists. On a single-processor
 * machine, off the event thread, it blocks the caller until the first paint or a click sets
 * painted and calls notifyAll, which releases the wait. disposeSplash closes the owner frame and
 * clears the instance, so a later call can show a new splash. runMain finds and calls main through
 * reflection.
 */
package com.alvalix.amphora;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.net.URL;

public class SplashScreen extends Window {

    private static SplashScreen instance;

    private Image image;

    private boolean painted = false;

    private SplashScreen(Frame owner, Image image) {
        super(owner);
        this.image = image;
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(image, 0);
        try {
            // Waits until the image is loaded so its width and height are known before the window
            // is sized. An interruption is ignored, and the size may then read as -1.
            mt.waitForID(0);
        } catch (InterruptedException ie) {
        }
        int iw = image.getWidth(this);
        int ih = image.getHeight(this);
        setSize(iw, ih);
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: a 400x300 image on a 1920x1080 screen is placed at (760, 390).
        setLocation((ss.width - iw) / 2, (ss.height - ih) / 2);
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {
                // A click also releases any thread waiting in showImage before the window closes.
                synchronized (SplashScreen.this) {
                    painted = true;
                    SplashScreen.this.notifyAll();
                }
                dispose();
            }
        });
    }

    /* (non-Javadoc)
     * @see java.awt.Component#update(java.awt.Graphics)
     */
    public void update(Graphics g) {
        // Paints straight over the image without clearing the background first.
        paint(g);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        g.drawImage(image, 0, 0, this);
        // Only the first paint notifies waiters; later repaints just redraw.
        if (!painted) {
            painted = true;
            synchronized (SplashScreen.this) {
                notifyAll();
            }
        }
    }

    /**
     * Invokes a new SplashScreen dialog with an Image
     * 
     * @param image an <code>Image</code> to draw in the dialog.
     */
    public static void showImage(Image image) {
        if (instance == null && image != null) {
            final Frame f = new Frame();
            instance = new SplashScreen(f, image);
            instance.setVisible(true);
            instance.requestFocus();
            // The event thread must not wait here, since it is the thread that paints. With more
            // than one processor the caller also returns at once instead of waiting for the first
            // paint.
            if (EventQueue.isDispatchThread()
                    || Runtime.getRuntime().availableProcessors() > 1) {
                return;
            }
            synchronized (instance) {
                while (!instance.painted) {
                    try {
                        instance.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * Invokes a new SplashScreen dialog with an Image
     * 
     * @param url an <code>URL</code> to draw in the dialog.
     */
    public static void showUrl(URL url) {
        if (url != null) {
            showImage(Toolkit.getDefaultToolkit().createImage(url));
        }
    }

    /**
     * Hides and disposes this splash screen dialog if it's visible
     * 
     */
    public static void disposeSplash() {
        if (instance != null) {
            // Disposing the owner frame also disposes the splash window it owns.
            instance.getOwner().dispose();
            instance = null;
        }
    }

    /**
     * Invokes the main method of the named class with the given arguments.
     */
    public static void runMain(String className, String[] args) {
        try {
            Class appClass = Class.forName(className);
            Method mainMethod = appClass.getMethod("main",
                    stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;"))
                            : stringArrayClass);

            Object[] appArg = {args};
            mainMethod.invoke(null, appArg);
        } catch (Exception ex) {
            // Any failure is rethrown as InternalError with the original exception as its cause.
            // This covers a missing class, a missing main, or an exception thrown by main itself.
            InternalError err = new InternalError(
                    "Failed to invoke main method");
            err.initCause(ex);
            throw err;
        }
    }

    /** Loads a class by name, reporting a missing class as NoClassDefFoundError. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Turns the checked exception into an error that keeps the original as its cause, so
            // callers need not declare it.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    static Class stringArrayClass;
}
