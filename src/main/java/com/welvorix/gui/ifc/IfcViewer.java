package com.welvorix.gui.ifc;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.util.splash.SplashScreen;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * Starts the IFC viewer: shows the splash screen, sets up the Kernel and opens the main window.
 */
public class IfcViewer {

	public static void main(String[] args) throws Exception {
		ApplicationInfo applicationInfo = new ApplicationInfo("IFC Viewer", "Welvorix", "1.0", "2026-12-17", false);
		Kernel.setApplicationInfo(applicationInfo);
		SplashScreen splash = new SplashScreen("icons/splash.png", 0, true, Color.WHITE, applicationInfo);
		splash.setInfo("Starting...");
		SwingUtilities.invokeAndWait(() -> new IfcViewerFrame(applicationInfo).setVisible(true));
		splash.off();
	}
}
