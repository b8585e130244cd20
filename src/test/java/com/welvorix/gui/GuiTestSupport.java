package com.welvorix.gui;

import static org.junit.jupiter.api.Assertions.fail;

import com.welvorix.gui.core.controller.ApplicationController;
import com.welvorix.gui.core.j3d.controller.CadObjectLoaderJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.filechooser.FileFilter;

/** Shared set-up of the program's kernel and lookups in Swing windows for the GUI tests. */
public final class GuiTestSupport {

	/** Records error messages and answers the file dialogs with a set file, instead of showing them. */
	public static class TestController extends ApplicationController {
		public final List<String> errors = new CopyOnWriteArrayList<String>();
		public volatile File file;

		@Override
		public void showErrorMessage(String message, Throwable error) {
			errors.add(message);
		}

		@Override
		public File openLoadFileDialog(String standardSelectedFile, List<FileFilter> filters) {
			return file;
		}

		@Override
		public File openSaveFileDialog(String standardSelectedFile, List<FileFilter> filters) {
			return file;
		}
	}

	private GuiTestSupport() {
	}

	/** A kernel with no models, a TestController, the Java3D loader and loads without threads. */
	public static TestController setUpKernel() {
		TestController controller = new TestController();
		Kernel.setApplicationController(controller);
		Kernel.setCadObjectLoader(new CadObjectLoaderJ3D());
		Kernel.getApplicationModelRoot().clearNodes();
		IfcLoadManager.getInstance().setUseThreads(false);
		return controller;
	}

	/** Loads a sample file of src/test/resources and returns its node. */
	public static ApplicationModelNode load(String name) throws Exception {
		IfcLoadManager.getInstance().loadFile(new File("src/test/resources/" + name), false);
		List<ApplicationModelNode> nodes = Kernel.getApplicationModelRoot().getNodes();
		return nodes.get(nodes.size() - 1);
	}

	/** All components of the type inside the container. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	/** The first showing window holding a component of the type, waited for. */
	public static Window windowWith(Class<?> type) {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && (type.isInstance(w) || !find(w, type).isEmpty()))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean())
				return;
			sleep(50);
		}
		fail("condition not met in 10 s");
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
