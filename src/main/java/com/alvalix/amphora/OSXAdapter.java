/*
 * Hands the Quit, About and Preferences items of the Mac application menu to no-argument methods
 * of the main window. Amphora.registerForMacOSXEvents uses it only when running on Mac OS X.
 */
package com.alvalix.amphora;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import java.lang.reflect.Method;

/**
 * Each static setter registers one more listener, and every listener receives every menu event, so
 * run compares its own item with the event's name and ignores the rest.
 */
final class OSXAdapter extends ApplicationAdapter {

    /**
     * One of "quit", "about" or "preferences", fixed by the setter that built this instance.
     */
    private final String item;
    private final Object target;
    /**
     * Invoked on target with no arguments, so it must be a no-argument method accessible on that
     * object.
     */
    private final Method handler;

    private OSXAdapter(String item, Object target, Method handler) {
        this.item = item;
        this.target = target;
        this.handler = handler;
    }

    static void setQuitHandler(Object target, Method handler) {
        Application.getApplication().addApplicationListener(new OSXAdapter("quit", target, handler));
    }

    static void setAboutHandler(Object target, Method handler) {
        Application.getApplication().setEnabledAboutMenu(true);
        Application.getApplication().addApplicationListener(new OSXAdapter("about", target, handler));
    }

    static void setPreferencesHandler(Object target, Method handler) {
        Application.getApplication().setEnabledPreferencesMenu(true);
        Application.getApplication().addApplicationListener(new OSXAdapter("preferences", target, handler));
    }

    private void run(String source, ApplicationEvent event) {
        if (!item.equals(source)) {
            return;
        }
        try {
            handler.invoke(target);
            // The event is marked handled only after the handler returns normally; if invoke
            // throws, the stack trace is printed and the event stays unhandled.
            event.setHandled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleQuit(ApplicationEvent event) {
        run("quit", event);
    }

    @Override
    public void handleAbout(ApplicationEvent event) {
        run("about", event);
    }

    @Override
    public void handlePreferences(ApplicationEvent event) {
        run("preferences", event);
    }
}
