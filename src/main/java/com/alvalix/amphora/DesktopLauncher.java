/*
 * Opens URLs, files, mail drafts and print jobs through the desktop, using one instance that is
 * created on first use. On Windows, openUrl, openFile and sendMail try the JDIC Desktop class
 * first and fall back to BrowserLauncher1.openURL when it throws DesktopException; printFile on
 * Windows has no fallback. Other systems call BrowserLauncher1.openURL directly, except that
 * openFile runs the open command on Mac systems. Failures are printed, not thrown, so callers get
 * no signal when nothing opened.
 */
package com.alvalix.amphora;

import edu.stanford.ejalbert.BrowserLauncher;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

public class DesktopLauncher
{
  private static DesktopLauncher instance;
  private BrowserLauncher browserLauncher;

  private DesktopLauncher()
  {
    try
    {
      // Built once here; if the constructor throws, the error is printed and the field stays null
      // for the life of the instance.
      browserLauncher = new BrowserLauncher(null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static DesktopLauncher getInstance()
  {
    if (instance == null)
    {
      instance = new DesktopLauncher();
    }
    return instance;
  }

  public final void openUrl(URL url)
  {
    if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
    {
      try
      {
        // Desktop.open gets only the path part of the URL, taken as a file, so this branch expects
        // a file URL; the fallback receives the whole URL string.
        Desktop.open(new File(url.getFile()));
      }
      catch (DesktopException e)
      {
        try
        {
          BrowserLauncher1.openURL(url.toString());
        }
        catch (IOException e1)
        {
          e1.printStackTrace();
        }
      }
    }
    else
    {
      try
      {
        BrowserLauncher1.openURL(url.toString());
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public final void openUrlInBrowser(URL url)
  {
    try
    {
      browserLauncher.openURLinBrowser(url.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void sendMail(String toAddress, String subjectText)
  {
    // Runs on its own daemon thread, so sendMail returns at once and the thread does not keep the
    // JVM alive.
    Thread t = new Thread(new Runnable()
    {
      private String address = toAddress;
      private String subject = subjectText;

      public void run()
      {
        Message message = new Message();
        List addresses = new ArrayList();
        addresses.add(address);
        message.setToAddrs(addresses);
        message.setSubject(subject);
        String osName = System.getProperty("os.name");
        // Desktop.mail is tried only on Windows names that do not start with "windows 9" or
        // "windows 2"; every other case, and a DesktopException, opens a mailto: URL that carries
        // the address but not the subject.
        if (osName.toLowerCase().startsWith("windows") && !osName.toLowerCase().startsWith("windows 9")
          && !osName.toLowerCase().startsWith("windows 2"))
        {
          try
          {
            Desktop.mail(message);
          }
          catch (DesktopException e)
          {
            try
            {
              BrowserLauncher1.openURL("mailto:" + address);
            }
            catch (IOException e1)
            {
              e1.printStackTrace();
            }
          }
        }
        else
        {
          try
          {
            BrowserLauncher1.openURL("mailto:" + address);
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    });
    t.setDaemon(true);
    t.start();
  }

  public final void openFile(String fileName)
  {
    // A null or empty name does nothing.
    if (fileName == null || fileName.equals(""))
    {
    }
    else
    {
      if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
      {
        try
        {
          Desktop.open(new File(fileName));
        }
        catch (DesktopException e)
        {
          try
          {
            BrowserLauncher1.openURL(fileName);
          }
          catch (IOException e1)
          {
            e1.printStackTrace();
          }
        }
      }
      else if (System.getProperty("os.name").toLowerCase().startsWith("mac"))
      {
        final Runtime rt = Runtime.getRuntime();
        try
        {
          // pass the file name as a single argument so paths with spaces stay intact
          rt.exec(new String[] {"open", fileName});
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          BrowserLauncher1.openURL(fileName);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public final void printFile(String fileName)
  {
    if (fileName == null || fileName.equals(""))
    {
    }
    else
    {
      // On Windows the file goes to the desktop print action; on every other system it is handed
      // to BrowserLauncher1.openURL, the same call openFile uses.
      if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
      {
        try
        {
          Desktop.print(new File(fileName));
        }
        catch (DesktopException e)
        {
          e.printStackTrace();
        }
      }
      else
      {
        try
        {
          BrowserLauncher1.openURL(fileName);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
