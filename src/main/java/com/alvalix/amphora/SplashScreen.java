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

/**
 * A splash screen class.
 */
public class SplashScreen extends Window
{
	private static SplashScreen	  instance;
	private boolean               painted = false;
	private Image                 image;

	private SplashScreen(Frame frame, Image image)
	{
		super(frame);

		this.image = image;

		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image, 0);
		try
		{
			mt.waitForID(0);
		}
		catch (InterruptedException e)
		{
		}

		int imgWidth = image.getWidth(this);
		int imgHeight = image.getHeight(this);

		setSize(imgWidth, imgHeight);

		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenDim.width - imgWidth) / 2,
				(screenDim.height - imgHeight) / 2);

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				synchronized (SplashScreen.this)
				{
					painted = true;
					SplashScreen.this.notifyAll();
				}
				dispose();
			}
		});
	}

	/*
	 * Repaint the SplashScreen without first clearing it.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/*
	 * Called from the Swing Event Dispatch Thread.
	 */
	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, this);
		if (!painted)
		{
			painted = true;
			// notify main thread that splash has been painted
			synchronized (this)
			{
				notifyAll();
			}
		}
	}

	/*
	 * Creates a splash screen and displays it.
	 */
	public static void show(Image image)
	{
		if (instance == null && image != null)
		{
			Frame f = new Frame();

			instance = new SplashScreen(f, image);
			instance.setVisible(true);
			instance.requestFocus();

			if (EventQueue.isDispatchThread())
			{
				// currently running on the event dispatch thread.
			}
			else if (Runtime.getRuntime().availableProcessors() != 1)
			{
				// running on multiprocessor system. no deadlock.
			}
			else
			{
				// have to wait until splash screen is painted
				synchronized (instance)
				{
					while (!instance.painted)
					{
						try
						{
							instance.wait();
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}
		}
	}

	/*
	 * Creates a splash screen and displays it.
	 */
	public static void show(URL url)
	{
		if (url != null)
		{
			show(Toolkit.getDefaultToolkit().createImage(url));
		}
	}


	/*
	 * Closes the splash screen's owner so the window will not displayed and
	 * resources will be freed.
	 */
	public static void close()
	{
		if (instance != null)
		{
			instance.getOwner().dispose();
			instance = null;
		}
	}

	/*
	 * Start the application.
	 */
	public static void runMain(String appClassName, String args[])
	{
		try
		{
			Class<?> appClass = Class.forName(appClassName);
			Method mainMethod = appClass.getMethod("main",
					new Class[] { String[].class });
			mainMethod.invoke(null, new Object[] { args });
		}
		catch (Exception ex)
		{
			InternalError appError = new InternalError(
					"Failed to invoke main method");
			appError.initCause(ex);
			throw appError;
		}
	}

}
