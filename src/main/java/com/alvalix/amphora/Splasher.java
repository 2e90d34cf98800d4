/*
 * Entry point that sets the macOS menu-bar and application-name properties, then starts the main
 * class through SplashScreen, showing and closing a splash image around it except on Windows,
 * where it starts without one.
 */
package com.alvalix.amphora;

public class Splasher {

    public static void main(String[] args)
    {
	System.setProperty("apple.laf.useScreenMenuBar", "true");
	System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Amphora");
	if (!System.getProperty("os.name").toLowerCase().startsWith("windows"))
	{
	    SplashScreen.show(Splasher.class.getResource("images/amphora_splash.png"));
	    SplashScreen.runMain("com.alvalix.amphora.Amphora", args);
	    SplashScreen.close();
	}
	else
	    SplashScreen.runMain("com.alvalix.amphora.Amphora", args);
    }

}
