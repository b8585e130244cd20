/*
 * Keeps the shared controller and model instances in static fields behind a private constructor,
 * so every caller reaches the same objects through the static getters. The replaceable fields are
 * read and written only in methods synchronized on the Kernel class, while the model root and view
 * controller are final and created once with the class, so their getters need no lock.
 */
package com.welvorix.gui.core.kernel;

import com.welvorix.gui.core.controller.ApplicationController;
import com.welvorix.gui.core.controller.CadObjectLoader;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRoot;

/**
 * Holds the program's single controllers and models. The CadObjectLoader stays null until a 3D
 * view sets it.
 */
public final class Kernel {

	private static ApplicationController applicationController;
	private static ApplicationInfo applicationInfo = new ApplicationInfo("IFC Viewer", "Welvorix", "1.0",
			"2026-12-17", false);
	private static final ApplicationModelRoot applicationModelRoot = new ApplicationModelRoot();
	private static final ViewController viewController = new ViewController();
	private static CadObjectLoader cadObjectLoader;

	private Kernel() {
	}

	/**
	 * Creates the controller on the first call unless one was already set; a later set replaces it
	 * for every following call.
	 */
	public static synchronized ApplicationController getApplicationController() {
		if (applicationController == null)
			applicationController = new ApplicationController();
		return applicationController;
	}

	public static synchronized void setApplicationController(ApplicationController controller) {
		applicationController = controller;
	}

	public static synchronized ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public static synchronized void setApplicationInfo(ApplicationInfo info) {
		applicationInfo = info;
	}

	public static ApplicationModelRoot getApplicationModelRoot() {
		return applicationModelRoot;
	}

	public static ViewController getViewController() {
		return viewController;
	}

	public static synchronized CadObjectLoader getCadObjectLoader() {
		return cadObjectLoader;
	}

	public static synchronized void setCadObjectLoader(CadObjectLoader loader) {
		cadObjectLoader = loader;
	}
}
