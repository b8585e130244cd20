package com.welvorix.gui.core.controller;

import java.awt.Image;

/**
 * Mac OS specific settings.
 */
public class MacOSPref
{
  /**
   * Null until the first isMacOS call, then holds the result for the rest of the process.
   */
  private static Boolean cachedMacOS = null;

  /**
   * Checks for the operating system.
   * @return true, if used os is Mac OS
   */
  public static boolean isMacOS()
  {
    if (cachedMacOS != null)
    {
      return cachedMacOS.booleanValue();
    }

    try
    {
      // Matches any os.name starting with "mac", in any case. If the property is missing, the
      // exception path caches false.
      cachedMacOS = (System.getProperty("os.name")).toLowerCase().startsWith("mac");
    }
    catch (Exception e)
    {
      cachedMacOS = false;
    }

    return cachedMacOS.booleanValue();
  }//isMacOS


  /**
   * It sets some Mac OS specific things.
   */
  public static void setMacOSPref(String appName)
  {
    try
    {
      // Swing reads this property when creating menu bars, so it has to be set before the first
      // frame is built.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
    }
    catch (Exception e)
    {
      System.out.println("Setting Mac OS preferences failed: " + e.toString());
    }
  }//setMacOSPref


  /**
   * Sets a new dock icon on the time of operation.
   * @param dockImage the dock icon
   */
  public static void setOSXDockIcon(Image dockImage)
  {
    // When the Apple class is absent, the failure is only logged and the dock icon is left
    // unchanged.
    try
    {
      // accessed via reflection so the class is only needed on Mac OS
      Class applicationClass = Class.forName("com.apple.eawt.Application");
      Object macOSXApplication = applicationClass.getMethod("getApplication", new Class[0]).invoke(null, new Object[0]);
      applicationClass.getMethod("setDockIconImage", new Class[] { java.awt.Image.class}).invoke(macOSXApplication, new Object[] { dockImage });
    }
    catch (Exception e)
    {
      System.out.println("Setting Mac OS X dock icon failed: " + e.toString());
    }
  }//setOSXDockIcon

}
