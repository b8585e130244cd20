/*
 * Coordinates a Java3D-based viewer application: it keeps two listener sets and broadcasts program
 * events (closing, selection colour, model clearing, snapshot, scene loading, progress) to each
 * registered listener, skipping one optional excluded listener. It also opens file, URL, error,
 * browser and mail dialogs and centres them on the main frame or the screen. The 3D view is found
 * lazily by walking the main frame's component tree, so snapshot and camera queries need either
 * setMainFrame or setIfc3DView called first. The constructor probes file-system access and the
 * installed Java3D version before anything else runs.
 */
package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.util.dialogs.ErrorMessageDialog;
import com.welvorix.gui.core.util.dialogs.ObsoletedJava3DDialog;
import com.welvorix.gui.core.util.filefilter.ExtensionBasedFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcStepFileFilter;
import com.welvorix.gui.core.util.filefilter.IfcZipFileFilter;
import com.welvorix.gui.core.views.view3d.Ifc3DView;
import com.sun.j3d.loaders.Scene;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3d;
import com.welvorix.step.parser.UrlDownloadProgress;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class ApplicationController
{

	/**
	 * Listeners held in a HashSet, so adding one twice has no effect and notification order is
	 * unspecified.
	 */
	protected HashSet<ApplicationControllerListener> listeners;
	protected HashSet<UrlDownloadListener> urlDownloadListeners;
	/**
	 * Despite its name, this holds the last file chosen in a file dialog; JFileChooser opens the
	 * parent folder when given a non-directory.
	 */
	protected File currentDirectory;

	public static final Color STANDARD_SELECTION_COLOR = new Color(1.0f, 0.6f, 0.0f);
	/**
	 * Starts as the standard colour; only setSelectionColor changes it and notifies listeners.
	 */
	protected Color selectionColor = STANDARD_SELECTION_COLOR;

	protected Frame mainFrame;
	protected Ifc3DView ifc3dview;
	protected boolean restrictedAccessMode;

	/**
	 * Ends with a separator because closeProgram appends "temp.zip" directly; any path passed to
	 * setViewerDirectoryPath must keep that trailing separator.
	 */
	protected String viewerDirectoryPath = System.getProperty("user.home") + File.separator + ".ifctoolsproject" + File.separator;

	public ApplicationController()
	{
		listeners = new HashSet<ApplicationControllerListener>();
		urlDownloadListeners = new HashSet<UrlDownloadListener>();

		try
		{
			// If merely checking a file's existence throws, for example a SecurityException under
			// a security manager, the controller switches to restricted access mode.
			File test = new File("test");
			test.exists();
			restrictedAccessMode = false;
		}
		catch (Exception ex)
		{
			restrictedAccessMode = true;
		}

		try
		{
			// CHECK FOR JAVA3D VERSION
			String version = (String) VirtualUniverse.getProperties().get("j3d.version");
			// An older Java3D shows the warning dialog and then throws IllegalArgumentException,
			// which the Error handler below does not catch, so construction fails; only Errors
			// such as linkage failures are printed and swallowed.
			if (!version.startsWith("1.5") && !version.startsWith("1.6"))
			{
				ObsoletedJava3DDialog dialog = new ObsoletedJava3DDialog();
				centerDialogOnScreen(dialog);
				dialog.setVisible(true);

				throw new IllegalArgumentException("You have installed an old version of Java3D! Install at least Version 1.5 to run this program! Your Version: " + VirtualUniverse.getProperties().get("j3d.version"));
			}
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	public void setViewerDirectoryPath(String viewerDirectoryPath)
	{
		this.viewerDirectoryPath = viewerDirectoryPath;
	}

	public String getViewerDirectoryPath()
	{
		return viewerDirectoryPath;
	}

	public boolean isRestrictedAccessMode()
	{
		return restrictedAccessMode;
	}

	public void setMainFrame(Frame mainFrame)
	{
		this.mainFrame = mainFrame;
	}

	public Frame getMainFrame()
	{
		return mainFrame;
	}

	// LISTENER HANDLING

	public void addListener(ApplicationControllerListener listener)
	{
		listeners.add(listener);
	}

	public void clearListeners()
	{
		listeners.clear();
	}

	public void removeListener(ApplicationControllerListener listener)
	{
		listeners.remove(listener);
	}

	public void closeProgram()
	{
		// Listeners are told first, while the application is still intact, then the temp file is
		// removed and the JVM exits.
		this.fireEventProgramClosing(null);

		// delete temp file
		try
		{
			File tmpFile = new File(viewerDirectoryPath + "temp.zip");
			if (tmpFile.exists())
				tmpFile.delete();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// An applet must not call System.exit, so it just returns after cleanup.
		if (!Kernel.getApplicationInfo().isApplet())
			System.exit(0);
	}

	public Color getSelectionColor()
	{
		return selectionColor;
	}

	public void setSelectionColor(Color selectionColor)
	{
		this.selectionColor = selectionColor;
		// The field is assigned before firing so listeners that call getSelectionColor already see
		// the new value.
		this.fireEventSelectionColorChanged(selectionColor, null);
	}

	public void clearModels()
	{
		// willClearModels fires before the model root is emptied, letting listeners still reach
		// the models; afterwards the view is reset to orbit navigation with transparent and edge
		// views off.
		this.fireEventWillClearModels(null);

		Kernel.getApplicationModelRoot().clearNodes();
		Kernel.getViewController().setNavigationMode(ViewController.NavigationMode.ORBIT, null);
		Kernel.getViewController().setTransparentViewEnabled(false, null);
		Kernel.getViewController().setEdgeViewEnabled(false, null);

		this.updateProgressBar(0, null);
		// The one-second delay lets the cleared models become unreachable before collection is
		// requested.
		runGarbageCollector(1000);
	}

	public void runGarbageCollector(final int delayMillis)
	{
		// runs the garbage collector in a separate thread after the given delay
		(new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// A delay of zero or less requests collection at once; an interrupt during the
					// sleep skips the collection entirely.
					if (delayMillis > 0)
						Thread.sleep(delayMillis);
					System.gc();
				}
				catch (InterruptedException ie)
				{
					; // ignore exception
				}
			}
		})).start();
	}

	/**
	 * All fireEvent methods share this pattern: the listener passed as self is compared by
	 * identity and skipped, so a listener that triggered a change is not called back; null
	 * notifies every listener.
	 */
	protected void fireEventProgressBarUpdated(int progress, String message, ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.progressBarUpdated(progress, message);
		}
	}

	public void addUrlDownloadListener(UrlDownloadListener l)
	{
		urlDownloadListeners.add(l);
	}

	public void removeUrlDownloadListener(UrlDownloadListener l)
	{
		urlDownloadListeners.remove(l);
	}

	/**
	 * Each listener is configured with the download progress and then run on its own new thread,
	 * so listeners must be Runnable; the threads are not kept and are ended only through
	 * stopUrlDownloadListeners.
	 */
	public void configureUrlDownloadListeners(UrlDownloadProgress downloadProgress)
	{
		Iterator<UrlDownloadListener> it = urlDownloadListeners.iterator();
		while (it.hasNext())
		{
			UrlDownloadListener listener = it.next();

			listener.configureUrlDownloadListener(downloadProgress);

			Thread thread = new Thread(listener);
			thread.start();
		}
	}

	public void stopUrlDownloadListeners()
	{
		Iterator<UrlDownloadListener> it = urlDownloadListeners.iterator();
		while (it.hasNext())
		{
			UrlDownloadListener listener = it.next();

			listener.stopUrlDownloadListener();
		}
	}

	public void createViewerUserDir()
	{
		new File(viewerDirectoryPath).mkdirs();
	}

	public void saveSnapshot()
	{
		this.fireEventSaveSnapshot(null);
	}

	protected Ifc3DView getIfc3DView()
	{
		// The found view is cached, so the tree is searched at most once while the field stays
		// null; with no view found a RuntimeException is thrown rather than returning null.
		if (ifc3dview == null && mainFrame != null)
		{
			ifc3dview = findIfc3DView(mainFrame); // adds automatically the ifc3d-view from main-frame
		}

		if (ifc3dview == null)
			throw new RuntimeException("Cannot create snapshot, because 3D view is not part of the application's main frame or main frame is not set properly in ApplicationController!");

		return ifc3dview;
	}

	public void setIfc3DView(Ifc3DView view)
	{
		this.ifc3dview = view;
	}

	public BufferedImage createSnapshot()
	{
		return getIfc3DView().createSnapshot();
	}

	/*
	 * fills eye vector, center vector and up vector with the current camera view
	 */
	public void getCurrentCameraView(Vector3d eye, Vector3d center, Vector3d up)
	{
		getIfc3DView().getCameraAnimation().getCurrentCameraView(eye, center, up);
	}

	private Ifc3DView findIfc3DView(Container container)
	{
		// Depth-first search in component order; the first Ifc3DView met wins, and a container
		// with no children yields null.
		if (container.getComponentCount() > 0)
		{
			for (int i = 0; i < container.getComponentCount(); ++i)
			{
				Component comp = container.getComponent(i);
				if (comp instanceof Ifc3DView)
				{
					return (Ifc3DView) comp;
				}
				else if (comp instanceof Container)
				{
					Ifc3DView v = findIfc3DView((Container) comp);
					if (v != null)
						return v;
				}
			}
			return null;
		}
		else
			return null;
	}

	public void loadScene(Scene scene)
	{
		this.fireEventLoadScene(scene, null);
	}

	protected void fireEventSaveSnapshot(ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.saveSnapshot();
		}
	}

	protected void fireEventLoadScene(Scene scene, ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.loadScene(scene);
		}
	}

	protected void fireEventWillClearModels(ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.willClearModels();
		}
	}

	protected void fireEventSelectionColorChanged(Color col, ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.selectionColorChanged(col);
		}
	}

	protected void fireEventProgramClosing(ApplicationControllerListener self)
	{
		Iterator<ApplicationControllerListener> it = listeners.iterator();
		while (it.hasNext())
		{
			ApplicationControllerListener l = it.next();

			if (l != self)
				l.programClosing();
		}
	}

	// MESSAGE DIALOGS

	public void showErrorMessage(String message, Throwable error)
	{
		// Same as the three-argument form with the wait dialog on exceeded memory turned off.
		this.showErrorMessage(message, error, false);
	}

	public void showErrorMessage(String message, Throwable error, boolean showWaitDialogOnExceededMemory)
	{
		// The error is printed before the dialog is built, so a null error fails here.
		error.printStackTrace();
		ErrorMessageDialog dlg = new ErrorMessageDialog(message, error, showWaitDialogOnExceededMemory);
		centerDialogOnMainFrame(dlg);
		dlg.setVisible(true);
	}

	public String openLoadURLDialog()
	{
		// Returns null when the user cancels, otherwise the typed text unchecked.
		return JOptionPane.showInputDialog(mainFrame, "Please enter URL:");
	}

	public void openWebSiteInDefaultBrowser(String url)
	{
		try
		{
			Desktop desktop = Desktop.getDesktop();
			desktop.browse(new URI(url));
		}
		catch (Exception ex)
		{
			showErrorMessage("The url you requested cannot be opened in your Standard Webbrowser!", ex);
		}
	}

	public void writeMailInDefaultMailProgram(String mailto)
	{
		try
		{
			Desktop desktop = Desktop.getDesktop();
			// The caller passes only the address; the mailto scheme is added here.
			desktop.mail(new URI("mailto:" + mailto));
		}
		catch (Exception ex)
		{
			showErrorMessage("Could not launch default mail program!", ex);
		}
	}

	public List<FileFilter> getSupportedSaveFileFilters()
	{
		// A new list each call; the file dialogs make the last entry, the STEP filter, the active
		// one.
		List<FileFilter> filters = new ArrayList<FileFilter>();
		filters.add(new IfcZipFileFilter());
		filters.add(new IfcStepFileFilter());
		return filters;
	}

	// FILE CHOOSER DIALOGS

	public File openLoadFileDialog(String standardSelectedFile, List<FileFilter> filters)
	{
		JFileChooser chooser;
		// A given path string is the starting location; otherwise the last chosen file is used,
		// and a null there gives the chooser's default folder.
		if (standardSelectedFile != null)
			chooser = new JFileChooser(standardSelectedFile);
		else
			chooser = new JFileChooser(currentDirectory);

		if (filters != null && !filters.isEmpty())
		{
			Iterator<FileFilter> it = filters.iterator();
			while (it.hasNext())
			{
				FileFilter filter = it.next();
				chooser.addChoosableFileFilter(filter);
			}
			// Every filter stays selectable, but the last one in the list is preselected.
			chooser.setFileFilter(filters.get(filters.size() - 1));
		}

		int returnVal = chooser.showOpenDialog(mainFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();
			// A directory or no selection returns null and leaves currentDirectory unchanged.
			if (selectedFile != null && !selectedFile.isDirectory())
			{
				currentDirectory = selectedFile;
				return selectedFile;
			}
			else
				return null;
		}
		else
			return null;
	}

	public File openSaveFileDialog(String standardSelectedFile, List<FileFilter> filters)
	{
		JFileChooser chooser;
		if (standardSelectedFile != null)
			chooser = new JFileChooser(standardSelectedFile);
		else
			chooser = new JFileChooser(currentDirectory);

		if (filters != null && !filters.isEmpty())
		{
			Iterator<FileFilter> it = filters.iterator();
			while (it.hasNext())
			{
				FileFilter filter = it.next();
				chooser.addChoosableFileFilter(filter);
			}
			chooser.setFileFilter(filters.get(filters.size() - 1));
		}

		int returnVal = chooser.showSaveDialog(mainFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = chooser.getSelectedFile();
			if (selectedFile != null && !selectedFile.isDirectory())
			{
				FileFilter f = chooser.getFileFilter();
				if (f instanceof ExtensionBasedFileFilter)
				{
					ExtensionBasedFileFilter filter = (ExtensionBasedFileFilter) f;
					String ext = filter.getPrimaryExtension();
					// When the active filter is extension based and the lower-cased name lacks its
					// primary extension, that extension is appended to the full path; the
					// extension must be lower case to match.
					if (!selectedFile.getName().toLowerCase().endsWith(ext))
						selectedFile = new File(selectedFile.getAbsolutePath() + ext);
				}

				// Checked after the extension is added, so the overwrite question concerns the
				// file that will actually be written.
				if (selectedFile.exists())
				{
					int selection = JOptionPane.showConfirmDialog(mainFrame, "Override existing file?", "File Exists", JOptionPane.YES_NO_CANCEL_OPTION);
					// Closing the question cancels, as the Cancel button does.
					if (selection == JOptionPane.CANCEL_OPTION || selection == JOptionPane.CLOSED_OPTION)
					{
						return null;
					}
					else if (selection == JOptionPane.NO_OPTION)
					{
						// Answering No reopens the dialog recursively with the same arguments,
						// each refusal adding a stack frame.
						return openSaveFileDialog(standardSelectedFile, filters);
					}
					else
					{// yes-option
						// nothing to do
					}
				}

				// Yes falls through to here, and the confirmed file is remembered for the next
				// dialog.
				currentDirectory = selectedFile;
				return selectedFile;
			}
			else
				return null;
		}
		else
			return null;
	}

	public File getCurrentDirectory()
	{
		return currentDirectory;
	}

	public void setCurrentDirectory(File currentDirectory)
	{
		this.currentDirectory = currentDirectory;
	}

	// WINDOW CENTERING

	/*
	 * centers dialog on current main frame
	 */
	public void centerDialogOnMainFrame(Dialog dlg)
	{
		// Falls back to the screen when no main frame is set, as during construction.
		if (mainFrame != null)
			centerDialogOnComponent(dlg, mainFrame);
		else
			centerDialogOnScreen(dlg);
	}

	public void centerDialogOnScreen(Dialog dlg)
	{
		int w = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
		int h = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
		// Integer division; for example a 1920 by 1080 screen and a 400 by 300 dialog give (760,
		// 390); a dialog larger than the screen gets negative coordinates.
		int x = (w - dlg.getWidth()) / 2;
		int y = (h - dlg.getHeight()) / 2;

		dlg.setLocation(x, y);
	}

	public void centerDialogOnComponent(Dialog dlg, Component comp)
	{
		// The component must be showing on screen, otherwise getLocationOnScreen throws.
		Point pos = comp.getLocationOnScreen();
		int w = comp.getWidth();
		int h = comp.getHeight();

		// Widening the area to the dialog's size makes a larger dialog start at the component's
		// corner instead of moving above or left of it; for example a frame at (100, 50) sized 800
		// by 600 and a 400 by 300 dialog give (300, 200).
		if (w < dlg.getWidth())
			w = dlg.getWidth();

		if (h < dlg.getHeight())
			h = dlg.getHeight();

		int x = pos.x + (w - dlg.getWidth()) / 2;
		int y = pos.y + (h - dlg.getHeight()) / 2;

		dlg.setLocation(x, y);
	}

	// LISTENER EVENT THROWERS (forwards)

	public void updateProgressBar(int progress, String message)
	{
		// Passing null as self sends the progress to every listener.
		this.fireEventProgressBarUpdated(progress, message, null);
	}

}
