/*
 * Builds the main window and keeps it in step with the application's controllers and model root.
 * The constructor registers the frame as a listener on the application controller, URL downloads,
 * the load manager and the model root, then nests three split panes around the 3D view and the
 * left, right and bottom view panes. Each model reported to nodesAdded gets its own set of views,
 * and the removal actions collected for it in modelViews let nodesRemoved take them out and
 * destruct them. Callbacks that change Swing components post that work to the event thread, and
 * run polls a URL download until stopUrlDownloadListener clears its flag.
 */
package com.welvorix.gui.ifc;

import com.sun.j3d.loaders.Scene;
import com.welvorix.gui.bcf.views.commentview.CommentsView;
import com.welvorix.gui.core.controller.ApplicationController;
import com.welvorix.gui.core.controller.ApplicationControllerListener;
import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.controller.UrlDownloadListener;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.controller.ViewController.NavigationMode;
import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationinfo.ApplicationInfo;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;
import com.welvorix.gui.core.util.multiviewpane.MultiViewToolbar;
import com.welvorix.gui.core.views.stepfileview.StepFilePanel;
import com.welvorix.gui.core.views.sysinfoview.SysInfoViewPanel;
import com.welvorix.gui.core.views.view3d.ViewButtonPanel3x4;
import com.welvorix.gui.ifc.controller.IfcLoadManager;
import com.welvorix.gui.ifc.views.layerview.LayerPanel;
import com.welvorix.gui.ifc.views.modelexplorer.IfcModelExplorer;
import com.welvorix.gui.ifc.views.propertiesview.PropertiesPanel;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesPanel;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesToolbar;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructurePanel;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructureToolbar;
import com.welvorix.gui.ifc.views.storeytranslation.StoreyTranslationPanel;
import com.welvorix.gui.ifc.views.typeview.IfcTypePanel;
import com.welvorix.step.parser.UrlDownloadProgress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The main window: the 3D view with its view buttons in the middle, the views of the loaded models
 * around it, a progress bar, and a menu for what has no other trigger.
 */
public class IfcViewerFrame extends JFrame
		implements ApplicationModelRootListener, ApplicationControllerListener, UrlDownloadListener, LoadManagerListener {

	private static final long serialVersionUID = 1L;

	private final String title;
	/**
	 * The single 3D view; the Print item works through flags on it.
	 */
	private final Ifc3DViewJ3D view = new Ifc3DViewJ3D();
	private final MultiViewPane leftPane = new MultiViewPane(MultiViewPaneOrientation.VERTICAL);
	private final MultiViewPane rightPane = new MultiViewPane(MultiViewPaneOrientation.VERTICAL);
	private final MultiViewPane bottomPane = new MultiViewPane(MultiViewPaneOrientation.HORIZONTAL);
	/**
	 * Range 0 to 100; progressBarUpdated turns the bar indeterminate for negative progress.
	 */
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	/** For each model, what takes its views out again. */
	private final Map<ApplicationModelNode, List<Runnable>> modelViews = new HashMap<ApplicationModelNode, List<Runnable>>();
	/**
	 * Both flags are volatile so the polling loop in run, possibly on another thread, sees the
	 * values the configure and stop calls write.
	 */
	private volatile UrlDownloadProgress download;
	/**
	 * Cleared by stopUrlDownloadListener, which ends the loop in run after at most one more 200 ms
	 * sleep.
	 */
	private volatile boolean downloading;

	public IfcViewerFrame(ApplicationInfo applicationInfo) {
		// Kept as the base title; the load callbacks append a source name to it, and
		// willClearModels compares against it.
		title = applicationInfo.getProgramTitle() + " " + applicationInfo.getProgramVersion();
		setTitle(title);
		ApplicationController controller = Kernel.getApplicationController();
		controller.setMainFrame(this);
		controller.addListener(this);
		controller.addUrlDownloadListener(this);
		IfcLoadManager.getInstance().addListener(this);
		// Model root events drive nodesAdded and nodesRemoved, which build and tear down the
		// per-model views.
		Kernel.getApplicationModelRoot().addListener(this);

		// These views do not depend on any model; the last argument says whether a view starts
		// expanded, and only the explorer does.
		rightPane.addView("Model explorer", new IfcModelExplorer(), null, true);
		rightPane.addView("Storey translation", new StoreyTranslationPanel(false), null, false);
		rightPane.addView("Comments", new CommentsView(), null, false);
		rightPane.addView("System info", new SysInfoViewPanel(true), null, false);

		JPanel viewButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		ViewButtonPanel3x4 viewButtonPanel = new ViewButtonPanel3x4();
		viewButtonPanel.addKeypadKeys(view);
		viewButtons.add(viewButtonPanel);
		// the heavyweight canvas would otherwise hold its current size as its minimum, a pane that of
		// its widest view: the dividers could not move
		for (Component component : new Component[] { view, leftPane, rightPane, bottomPane })
			component.setMinimumSize(new Dimension(100, 100));
		JPanel center = new JPanel(new BorderLayout());
		center.add(viewButtons, BorderLayout.NORTH);
		center.add(view, BorderLayout.CENTER);
		// The panes nest as main (top over bottom pane), top (left pane beside right) and right
		// (center beside right pane).
		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, center, rightPane);
		// Weight 1 gives all extra width to the center with the 3D view, so the right pane keeps
		// its width when the window grows.
		right.setResizeWeight(1);
		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, right);
		JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottomPane);
		// Likewise, extra height goes to the top half and the bottom pane keeps its height.
		main.setResizeWeight(1);
		progressBar.setStringPainted(true);
		// An empty string keeps the painted bar from showing a percentage before the first message
		// arrives.
		progressBar.setString("");
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(progressBar, BorderLayout.SOUTH);
		setJMenuBar(createMenuBar());

		// Swing neither hides nor disposes the frame on close; the listener routes closing through
		// exit, so closeProgram decides whether the program ends.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// The size is set before the dividers: with 1280 px width and the left pane at 280, the
		// right split gets about 1000 px, and its divider at 500 gives the center and right pane
		// about half each.
		setSize(1280, 900);
		top.setDividerLocation(280);
		// the right pane as wide as the Comments toolbar
		right.setDividerLocation(500);
		main.setDividerLocation(650);
	}

	private JMenuBar createMenuBar() {
		ApplicationController controller = Kernel.getApplicationController();
		ViewController viewController = Kernel.getViewController();
		JMenu file = new JMenu("File");
		file.add(item("Open file...", () -> IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading()));
		file.add(item("Add file...", () -> IfcLoadManager.getInstance().openLoadFileDialogAndStartLoading(false)));
		file.add(item("Open URL...", this::openUrl));
		file.add(item("Close all models", controller::clearModels));
		file.addSeparator();
		file.add(item("Save snapshot...", controller::saveSnapshot));
		file.add(item("Print...", () -> {
			// Print clears saveJPEG_ and sets writeJPEG_ on the view, then asks its inner view to
			// repaint.
			view.saveJPEG_ = false;
			view.writeJPEG_ = true;
			view.getView().repaint();
		}));
		file.addSeparator();
		file.add(item("Exit", this::exit));

		JMenu navigation = new JMenu("Navigation");
		ButtonGroup modes = new ButtonGroup();
		// The names and values arrays are parallel; the ButtonGroup keeps one mode checked, and
		// the item at index 0 starts selected.
		String[] names = { "Orbit", "Orbit parallel", "Walk", "Select" };
		NavigationMode[] values = { NavigationMode.ORBIT, NavigationMode.ORBIT_PARALLEL, NavigationMode.WALK,
				NavigationMode.SELECT };
		for (int i = 0; i < names.length; i++) {
			// Copied into a local because the lambda needs an effectively final value and cannot
			// capture the loop index.
			NavigationMode mode = values[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(names[i], i == 0);
			item.addActionListener(e -> viewController.setNavigationMode(mode, null));
			modes.add(item);
			navigation.add(item);
		}

		JMenu show = new JMenu("View");
		// Each check item starts from the view controller's current state and passes the new
		// checked state on each click.
		show.add(check("Grid", viewController.isGridVisible(), on -> viewController.setGridVisible(on, null)));
		show.add(check("Origin", viewController.isCoordSystemVisible(), on -> viewController.setCoordSystemVisible(on, null)));
		show.add(check("Edges", viewController.isEdgeViewEnabled(), on -> viewController.setEdgeViewEnabled(on, null)));
		show.add(check("Wireframe", viewController.isWireframedViewEnabled(), on -> viewController.setWireframedViewEnabled(on, null)));
		show.add(check("Transparent", viewController.isTransparentViewEnabled(), on -> viewController.setTransparentViewEnabled(on, null)));

		JMenuBar bar = new JMenuBar();
		bar.add(file);
		bar.add(navigation);
		bar.add(show);
		return bar;
	}

	private static JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	private static JMenuItem check(String text, boolean selected, Consumer<Boolean> set) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, selected);
		// The item has already toggled when the action fires, so isSelected is the new state.
		item.addActionListener(e -> set.accept(item.isSelected()));
		return item;
	}

	private void openUrl() {
		String url = Kernel.getApplicationController().openLoadURLDialog();
		try {
			// The test lowercases first, so a URL ending in .IFCZIP or .ifczip ends with zip and
			// takes the zip loader; every other URL goes to the STEP loader.
			if (url != null && url.toLowerCase().endsWith("zip"))
				IfcLoadManager.getInstance().loadZipURL(url);
			else
				IfcLoadManager.getInstance().loadStepURL(url);
		} catch (Exception e) {
			// A failure in either loader becomes an error dialog instead of escaping the menu
			// action.
			Kernel.getApplicationController().showErrorMessage("Could not load from URL!", e);
		}
	}

	/** Closes the program, unless a listener keeps it open. */
	private void exit() {
		// Both the Exit item and the window's close button end here.
		try {
			Kernel.getApplicationController().closeProgram();
		} catch (RuntimeException e) {
			// a listener refused to close
		}
	}

	/**
	 * Receives a batch of new model nodes; all view building is posted to the event thread.
	 */
	public void nodesAdded(Collection<ApplicationModelNode> nodes) {
		SwingUtilities.invokeLater(() -> {
			for (ApplicationModelNode node : nodes) {
				// Falls back to the word model in the view titles when the node has no name.
				String name = node.getModelName() == null ? "model" : node.getModelName();
				// Collects one removal per view in the order the views are added; nodesRemoved
				// later runs them in that order.
				List<Runnable> removals = new ArrayList<Runnable>();
				IfcSpatialStructurePanel spatial = new IfcSpatialStructurePanel(node);
				IfcSpatialStructureToolbar spatialToolbar = new IfcSpatialStructureToolbar(node, spatial,
						MultiViewPaneOrientation.VERTICAL, Color.ORANGE);
				// The spatial view brings its own toolbar, so its removal destructs both.
				add(removals, leftPane, "Spatial structure - " + name, spatial, spatialToolbar, true, () -> {
					spatial.destruct();
					spatialToolbar.destruct();
				});
				IfcTypePanel types = new IfcTypePanel(node);
				add(removals, leftPane, "Types - " + name, types, null, false, types::destruct);
				LayerPanel layers = new LayerPanel(node);
				add(removals, leftPane, "Layers - " + name, layers, null, false, layers::destruct);
				PropertiesPanel properties = new PropertiesPanel(node);
				add(removals, rightPane, "Properties - " + name, properties, null, true, properties::destruct);
				QuantitiesPanel quantities = new QuantitiesPanel(node);
				add(removals, bottomPane, "Quantities - " + name, quantities,
						new QuantitiesToolbar(quantities, MultiViewPaneOrientation.HORIZONTAL), true, quantities::destruct);
				StepFilePanel stepFile = new StepFilePanel(node);
				add(removals, bottomPane, "STEP file - " + name, stepFile, null, true, stepFile::destruct);
				// Keyed by node so nodesRemoved finds this list again.
				modelViews.put(node, removals);
			}
		});
	}

	/** Adds a view of a model to a pane; the removal takes it out and destructs it. */
	private static void add(List<Runnable> removals, MultiViewPane pane, String title, JComponent view,
			MultiViewToolbar toolbar, boolean expanded, Runnable destruct) {
		// The pane captured in the removal is the one the view was added to, so the removal takes
		// it out of that pane before destructing it.
		pane.addView(title, view, toolbar, expanded);
		removals.add(() -> {
			pane.removeView(view);
			destruct.run();
		});
	}

	public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
		SwingUtilities.invokeLater(() -> {
			for (ApplicationModelNode node : nodes) {
				// remove both fetches and forgets the list, so a node reported twice runs its
				// removals only once; an unknown node gives null and is skipped.
				List<Runnable> removals = modelViews.remove(node);
				if (removals != null)
					removals.forEach(Runnable::run);
			}
		});
	}

	public void progressBarUpdated(int progress, String message) {
		SwingUtilities.invokeLater(() -> {
			// Negative progress means unknown: the bar turns indeterminate and its value is held
			// at 0, as with the -1 that run sends.
			progressBar.setIndeterminate(progress < 0);
			progressBar.setValue(Math.max(progress, 0));
			// A null message becomes empty so no percentage text appears.
			progressBar.setString(message == null ? "" : message);
		});
	}

	public void configureUrlDownloadListener(UrlDownloadProgress progress) {
		// The progress object is written before the flag, so a loop that reads downloading as true
		// also sees this download.
		download = progress;
		downloading = true;
	}

	public void stopUrlDownloadListener() {
		downloading = false;
	}

	/** Shows the bytes downloaded until the download is stopped. */
	public void run() {
		// Polls every 200 ms; KB is bytes read divided by 1024 and rounded down, so 1,536,000
		// bytes show as 1500 KB.
		while (downloading) {
			progressBarUpdated(-1, "Downloading... " + download.getBytesRead() / 1024 + " KB");
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt ends the polling without resetting the bar.
				return;
			}
		}
	}

	public void willLoadFile(Object source) {
		// A File named house.ifc gives the suffix " - loading house.ifc"; fileLoaded then replaces
		// it with " - house.ifc", and loadFailed restores the base title.
		SwingUtilities.invokeLater(() -> setTitle(title + " - loading " + name(source)));
	}

	public void fileLoaded(Object source) {
		SwingUtilities.invokeLater(() -> setTitle(title + " - " + name(source)));
	}

	public void loadFailed(Object source, Throwable e) {
		SwingUtilities.invokeLater(() -> setTitle(title));
	}

	private static String name(Object source) {
		if (source instanceof File)
			return ((File) source).getName();
		if (source instanceof URL)
			return source.toString();
		// Any source other than a File or URL, null included, shows as model.
		return "model";
	}

	public void willClearModels() {
		// a load that clears the models keeps its loading title
		SwingUtilities.invokeLater(() -> {
			// A base title followed by " - house.ifc" goes back to the base title, while one
			// followed by " - loading house.ifc" stays.
			if (!getTitle().startsWith(title + " - loading "))
				setTitle(title);
		});
	}

	/**
	 * These controller callbacks need no action from the frame and are left empty.
	 */
	public void selectionColorChanged(Color color) {
	}

	public void saveSnapshot() {
	}

	public void programClosing() {
	}

	public void loadScene(Scene scene) {
	}
}
