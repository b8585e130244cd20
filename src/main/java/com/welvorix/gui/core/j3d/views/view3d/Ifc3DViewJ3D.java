/*
 * Shows the CAD models of the application model root in a Java 3D canvas and handles the camera,
 * picking, selection, clipping, overlays, snapshots and printing. initialize builds the scene
 * graph once: rootBranch holds scaleGroup, which holds sceneTransform; under sceneTransform sit
 * the mask switch, origin, grid, rotation point, clip node, lights, background and tg with
 * modelBranch. Kernel listeners feed new and removed nodes, selection changes and controller
 * commands into the graph. updateModelBounds fills modelBounds, and the grid, initial perspective
 * and axis views then read it. The field trans is shared with tg and reused as scratch by several
 * methods.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import com.welvorix.gui.core.controller.ApplicationControllerListener;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.controller.ViewController.NavigationMode;
import com.welvorix.gui.core.j3d.controller.CadObjectLoaderJ3D;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.util.j3d.ConvexPickZone;
import com.welvorix.gui.core.j3d.util.j3d.CoordGrid;
import com.welvorix.gui.core.j3d.util.j3d.GridLines;
import com.welvorix.gui.core.j3d.util.j3d.Java3DConverter;
import com.welvorix.gui.core.j3d.util.j3d.Origin3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject.VisualizationMode;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.util.filefilter.JpgFileFilter;
import com.welvorix.gui.core.views.view3d.Ifc3DView;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.behaviors.vp.ViewPlatformBehavior;
import com.sun.j3d.utils.pickfast.PickCanvas;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;
import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.J3DGraphics2D;
import javax.media.j3d.Material;
import javax.media.j3d.ModelClip;
import javax.media.j3d.Node;
import javax.media.j3d.PickInfo;
import javax.media.j3d.PointLight;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Raster;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Subclasses Canvas3D so that postSwap and postRender can hook into each frame. As a
 * SelectionModelListener it receives objectsSelected, as a Printable it prints the last snapshot,
 * and as a WireFramedCanvas it is told when building edge shapes is cancelled.
 */
public class Ifc3DViewJ3D extends Canvas3D implements WireFramedCanvas, SelectionModelListener, Ifc3DView, Printable
{
	private static final long serialVersionUID = 1L;

	// For simulating an orthogonal projection
	private TransformGroup scaleGroup;
	/**
	 * Uniform scale that the zoom and parallel-projection code write into scaleGroup, and that the
	 * camera-placement methods multiply positions by. Each zoom step multiplies or divides it by
	 * 0.8, and the load paths reset it to 1.0.
	 */
	private double modelScale = 1.0;

	// true while the parallel projection is active
	private boolean parallelMode = false;
	/**
	 * Read only once, in initialize. Every capability on rootBranch must be set before compile()
	 * runs, because a compiled node can't take new capabilities.
	 */
	private boolean compileRootBranch = true;
	/**
	 * When false, nodesAdded still recomputes the model bounds but keeps the current grid, camera
	 * start view and clip bounds.
	 */
	protected boolean resetViewAfterAddingNewNodes = true;

	/**
	 * Built once in initialize on this canvas. getView, the viewer and the viewing platform all
	 * come from it.
	 */
	protected SimpleUniverse universe = null;
	// perspective of the scene initially
	protected Transform3D initialPerspective = new Transform3D();
	/**
	 * Top of this view's graph. It is attached to the universe once, and CameraAnimationJ3D is
	 * added to it afterwards, which ALLOW_CHILDREN_EXTEND permits.
	 */
	protected BranchGroup rootBranch = new BranchGroup();
	/**
	 * Parent of all model content and the only subtree pickCanvas searches. putSceneInVWorld may
	 * clear it, and updateModelBounds adds the bounding-box frame here.
	 */
	protected BranchGroup modelBranch = new BranchGroup();
	/**
	 * Its parent is the Switch made in initialize, and switchAllMasksOn/Off reach that switch
	 * through getParent().
	 */
	protected BranchGroup maskBranch = new BranchGroup();
	/**
	 * Transform of the view platform. The starting view and updateInitialPerspective write the
	 * camera pose into it directly, without animation.
	 */
	protected TransformGroup viewTransform = null;
	/**
	 * Stays null until initialize creates it. setBackground(Color) uses that null to tell the
	 * early AWT-only call from later scene background changes.
	 */
	protected TransformGroup sceneTransform = null;
	/**
	 * The Background node shown now. Its parent BranchGroup is detached from sceneTransform when a
	 * new background is set.
	 */
	protected Background background = null;
	/**
	 * Holds modelBranch and is the only scope of clipNode, so clip planes affect the model but not
	 * the grid, origin or masks.
	 */
	protected TransformGroup tg = new TransformGroup();
	/**
	 * Set on tg at start-up, then read back from tg and overwritten by getBoundsInVworld,
	 * getSceneScale and getFrustrum. updateModelBounds and zoomToFitObjects invert it to bring
	 * world boxes into tg's local frame.
	 */
	protected Transform3D trans = new Transform3D();
	protected Transform3D t3d = new Transform3D();
	protected Origin3D origin = null;
	protected CoordGrid grid = null;
	/**
	 * Up to six planes, indexed 0 to 5, that clip only the nodes under tg. isClipped evaluates the
	 * same planes for picking.
	 */
	protected ModelClip clipNode = new ModelClip();
	// Achsenparallele Scene Bounds
	protected CadObjectJ3D visualGlobalBoundingBox = null;
	/**
	 * Mirrors the enable state of the head light as last set by switchLightOn.
	 */
	private boolean lightOn = true;
	/**
	 * Besides choosing the behavior, it gates the rubber-band selection in the mouse adapter and
	 * in postRender.
	 */
	private NavigationMode navigationMode = NavigationMode.ORBIT;

	// behaviors
	private PointLight pointLight = null;
	/**
	 * All three behaviors are created once in initialize. setNavigationType puts one of them on
	 * the viewing platform, or none.
	 */
	private WalkBehavior walkBehavior = null;
	private OrbitBehavior orbitBehavior = null;
	private OrbitBehaviorParallelProjection parallelOrbitBehavior = null;

	// point with center of curve (e.g. during rotation)
	private RotationPointManagerJ3D rotationPointManager;

	// animation for smooth camera transitions
	private CameraAnimationJ3D cameraAnimation;

	// write Snapshots
	private int snapshotCount;
	/**
	 * Checked after every buffer swap. While it is true, each frame is captured, until
	 * captureImage clears it.
	 */
	public boolean writeJPEG_;
	/**
	 * Chooses what captureImage does with the captured frame: true saves it as a JPEG, false
	 * prints it.
	 */
	public boolean saveJPEG_;
	/**
	 * Last captured frame. print draws it onto the page.
	 */
	private BufferedImage snapshotImage;

	/**
	 * Carries view controller commands to this canvas. It is built with a reference to the canvas.
	 */
	private Ifc3DViewControllerListenerJ3D controllerListener;

	// map of ids to cad objects
	private Hashtable<String, CadObject> cadObjectMap = new Hashtable<String, CadObject>();

	// picking on the model branch
	public PickCanvas pickCanvas = new PickCanvas(this, modelBranch);

	// model parameters
	protected BoundingBox modelBounds = null;

	// rubber band selection
	private Rectangle currentRect = null;
	/**
	 * The normalized, clipped form of currentRect, and null until the first drag. mouseReleased
	 * selects only from this rectangle, so a press and release without dragging selects nothing by
	 * area.
	 */
	private Rectangle rectToDraw = null;

	/**
	 * Uses the preferred configuration, the gradient background and an on-screen canvas.
	 */
	public Ifc3DViewJ3D()
	{
		this(null);
	}

	public Ifc3DViewJ3D(GraphicsConfiguration configuration)
	{
		this(configuration, null);
	}

	public Ifc3DViewJ3D(GraphicsConfiguration configuration, Color backgroundColor)
	{
		this(configuration, backgroundColor, false);
	}

	/**
	 * isOffScreen is passed straight to Canvas3D. A null backgroundColor gives the gradient
	 * background.
	 */
	public Ifc3DViewJ3D(GraphicsConfiguration configuration, Color backgroundColor, boolean isOffScreen)
	{
		// The configuration must be resolved before super() runs, so findConfiguration is static.
		super(findConfiguration(configuration), isOffScreen);

		// Field initializers such as pickCanvas have already run by this point, so pickCanvas
		// exists and initialize only sets its mode, flags and tolerance.
		initialize(backgroundColor);

		// set loader for imported cad objects
		Kernel.setCadObjectLoader(new CadObjectLoaderJ3D());
	}

	/**
	 * Looks for the screen device of the given configuration among the local screen devices and
	 * asks GraphicsConfigTemplate3D for the best configuration of that device.
	 */
	private static GraphicsConfiguration findConfiguration(GraphicsConfiguration configuration)
	{
		GraphicsConfiguration config = null;
		GraphicsDevice device = null;

		if (configuration != null)
			device = configuration.getDevice();

		GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (GraphicsDevice element : gd)
		{
			// Devices are compared by identity. A null configuration leaves device null, and the
			// lookup then yields nothing.
			if (element == device)
			{
				config = (new GraphicsConfigTemplate3D()).getBestConfiguration(element.getConfigurations());
				if (config != null)
				{
					break;
				}
			}
		}

		// Used when no configuration was given, the device wasn't found, or it offered no suitable
		// configuration.
		if (config == null)
			config = SimpleUniverse.getPreferredConfiguration();

		return config;

	}

	@Override
	public CameraAnimationJ3D getCameraAnimation()
	{
		return cameraAnimation;
	}

	@Override
	public RotationPointManagerJ3D getRotationPointManager()
	{
		return rotationPointManager;
	}

	public BranchGroup getModelBranch()
	{
		return modelBranch;
	}

	public TransformGroup getModelTransformGroup()
	{
		return tg;
	}

	/**
	 * Only the sign of factor matters; its size is ignored and zero counts as zoom in. From 1.0,
	 * one step out gives 0.8 and one step in gives 1.25.
	 */
	public void scaleModel(double factor)
	{
		if (factor < 0)
		{
			// zoom out
			modelScale *= 0.8;
		}
		else
		{
			// zoom in
			modelScale /= 0.8;
		}
		// A new transform replaces the whole scaleGroup transform, so it holds nothing but the
		// uniform scale.
		Transform3D t3d = new Transform3D();
		t3d.setScale(modelScale);
		scaleGroup.setTransform(t3d);
	}

	/**
	 * Only stores the value. The scene keeps showing the old scale until scaleModel,
	 * setParallelMode or a parallel axis view writes scaleGroup.
	 */
	public void setModelScale(double scale)
	{
		modelScale = scale;
	}

	/**
	 * Clears the scene scale and the stored factor together so the two agree again.
	 */
	public void resetModelScale()
	{
		scaleGroup.setTransform(new Transform3D());
		modelScale = 1.0;
	}

	// Initialize 3D View
	protected void initialize(Color backgroundColor)
	{

		// create listener for the controller and register it
		controllerListener = new Ifc3DViewControllerListenerJ3D(this);
		// The listener is built with this canvas.
		Kernel.getViewController().addListener(controllerListener);

		// Handles selection color changes, snapshot requests and scene loads. The remaining
		// callbacks do nothing here.
		Kernel.getApplicationController().addListener(new ApplicationControllerListener()
		{

			@Override
			public void willClearModels()
			{}

			@Override
			public void selectionColorChanged(Color color)
			{
				// The selection material has a black ambient color, emissive and diffuse in the
				// selection color, a white specular highlight and shininess 64.
				Color3f ambientColor = new Color3f(0.0f, 0.0f, 0.0f);
				Color3f emissiveColor = new Color3f(color);
				Color3f diffuseColor = new Color3f(color);
				Color3f specularColor = new Color3f(1.0f, 1.0f, 1.0f);
				float shininess = 64;
				Material cadMaterial = new Material(ambientColor, emissiveColor, diffuseColor, specularColor, shininess);
				// Lets the material's colors be changed after it is in use.
				cadMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);

				// A static setter, so the material applies to every CadObjectJ3D, not only to the
				// ones shown here.
				CadObjectJ3D.setSelectedAppearance(cadMaterial);

				// call select for objects to apply new color
				for (ApplicationModelNode applicationModelNode : Kernel.getApplicationModelRoot().getNodes())
				{
					// Objects that are already selected are selected again so that they take on
					// the new material.
					for (Object selectedOBJ : applicationModelNode.getSelectionModel().getSelectedObjects(CadObject.class))
					{
						((CadObject) selectedOBJ).setSelected(true);
					}
				}
			}

			@Override
			public void saveSnapshot()
			{
				// postSwap captures the next frame and captureImage saves it as a JPEG.
				saveJPEG_ = true;
				// Both flags are set, so the next postSwap captures a frame and captureImage saves
				// it rather than printing it. The repaint makes sure that frame is rendered.
				writeJPEG_ = true;
				getView().repaint();
			}

			@Override
			public void progressBarUpdated(int i, String text)
			{}

			@Override
			public void programClosing()
			{}

			@Override
			public void loadScene(Scene aScene)
			{
				// No model manipulation needed for a scene
				modelScale = 1.0;
				// trans must be the identity before updateModelBounds runs, because that method
				// inverts it. The bounds come from the application model's cad objects, and they
				// are computed before the scene is attached.
				trans.setIdentity();
				updateModelBounds();
				// The two-argument form removes everything under modelBranch first, the
				// bounding-box frame just built included.
				putSceneInVWorld(aScene, 1.0);
				updateGrid();
				updateInitialPerspective();
				resetModelClipping();
			}
		});

		// Created here but placed above sceneTransform only near the end of initialize. Write
		// access lets zoom and parallel mode replace its transform while the graph is live and
		// compiled.
		scaleGroup = new TransformGroup();
		scaleGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		Kernel.getApplicationModelRoot().addListener(new ApplicationModelRootListener()
		{
			@Override
			public void nodesAdded(Collection<ApplicationModelNode> nodesToAdd)
			{
				for (ApplicationModelNode nodeToAdd : nodesToAdd)
				{
					// After this registration, selection changes in the new nodes come back
					// through objectsSelected.
					nodeToAdd.getSelectionModel().addSelectionModelListener(CadObject.class, Ifc3DViewJ3D.this);
				}

				// reset rotation center
				rotationPointManager.setRotationCenter(new Point3d());

				// The root groups of the new nodes are collected under one fresh BranchGroup and
				// wrapped in a SceneBase, so they go through the same putSceneInVWorld path as a
				// loaded scene. The cast requires each root group to be a CadObjectJ3D.
				BranchGroup sceneBranches = new BranchGroup();
				sceneBranches.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
				SceneBase scene = new SceneBase();
				scene.setSceneGroup(sceneBranches);
				for (ApplicationModelNode applicationModelNode : nodesToAdd)
				{
					sceneBranches.addChild((CadObjectJ3D) applicationModelNode.getCadObjectModel().getRootBranchGroup());
				}

				// -1 is passed as the progress value, together with the status text.
				Kernel.getApplicationController().updateProgressBar(-1, "finishing...");

				// No model manipulation needed for a scene
				modelScale = 1.0;
				trans.setIdentity();
				updateModelBounds();
				// False keeps the existing children of modelBranch, so models added earlier stay
				// visible beside the new ones.
				putSceneInVWorld(scene, 1.0, false);

				// Applies the current edge and transparency settings again so that the newly added
				// objects follow them too.
				setEdgeView(Kernel.getViewController().isEdgeViewEnabled());
				Kernel.getViewController().setTransparentViewEnabled(Kernel.getViewController().isTransparentViewEnabled(), null);
				// Only the grid, the camera start view and the clip bounds depend on this flag;
				// modelBounds has been updated already.
				if (resetViewAfterAddingNewNodes)
				{
					updateGrid();
					updateInitialPerspective();
					resetModelClipping();
				}
			}

			@Override
			public void nodesRemoved(Collection<ApplicationModelNode> nodesToRemove)
			{
				for (ApplicationModelNode nodeToRemove : nodesToRemove)
				{
					// Stops the mirroring of selection for nodes that are going away.
					nodeToRemove.getSelectionModel().removeSelectionModelListener(CadObject.class, Ifc3DViewJ3D.this);
				}

				for (ApplicationModelNode nodeToRemove : nodesToRemove)
				{
					// Detaches each root group from the BranchGroup that holds it, which for added
					// nodes is the group built in nodesAdded. modelBounds isn't recomputed here.
					CadObjectJ3D branchGroup = (CadObjectJ3D) nodeToRemove.getCadObjectModel().getRootBranchGroup();
					if (branchGroup != null)
					{
						// A root group that was never attached has no parent and is skipped.
						if (branchGroup.getParent() != null)
						{
							((BranchGroup) branchGroup.getParent()).removeChild(branchGroup);
						}
					}
				}
			}
		});

		// The first suggested file name is therefore SnapShot_001.jpg.
		snapshotCount = 1;

		// initialize scene parts
		setBackground(Color.white);

		// From here on getView(), the viewer and the viewing platform are available.
		universe = new SimpleUniverse(this);
		final ViewingPlatform viewingPlatform = universe.getViewingPlatform();
		viewTransform = viewingPlatform.getViewPlatformTransform();

		// A sphere of radius Double.MAX_VALUE, so the lights, behaviors and background it is given
		// to act everywhere in the scene.
		BoundingSphere lightBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE);

		// Create a basic platform geometry
		PlatformGeometry platformGeom = new PlatformGeometry();

		// Add a point light attached to the view platform
		pointLight = new PointLight();
		// Placed at the origin of the platform geometry, so the light moves with the viewer like a
		// head lamp. It is half-intensity grey.
		pointLight.setPosition(0.0f, 0.0f, 0.0f);
		pointLight.setColor(new Color3f(0.5f, 0.5f, 0.5f));
		pointLight.setInfluencingBounds(lightBounds);
		// Lets switchLightOn turn the light on and off after the graph is live.
		pointLight.setCapability(PointLight.ALLOW_STATE_WRITE);
		platformGeom.addChild(pointLight);
		// The platform geometry is attached to the view platform, not to sceneTransform, so the
		// light stays out of the model scene.
		viewingPlatform.setPlatformGeometry(platformGeom);

		View view = universe.getViewer().getView();
		// A back clip distance of 50000 keeps large models from being cut off at the far end.
		// Transparent geometry is sorted so that it blends in depth order.
		view.setBackClipDistance(50000.0);
		view.setFrontClipPolicy(View.PHYSICAL_EYE);
		view.setTransparencySortingPolicy(View.TRANSPARENCY_SORT_GEOMETRY);

		// Basic Scene graph - part 1
		sceneTransform = new TransformGroup();
		// Bounds read is needed because resetModelClipping takes the clip region from
		// sceneTransform.getBounds(). Children write and extend let setBackground swap background
		// groups once the graph is live.
		sceneTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		sceneTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		sceneTransform.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		sceneTransform.setCapability(TransformGroup.ALLOW_BOUNDS_READ);
		// Without this, the background group could not be removed from the live sceneTransform.
		sceneTransform.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);

		// Behaviors
		walkBehavior = new WalkBehavior(this);
		// Every behavior gets the unbounded sphere, so it stays active wherever the camera goes.
		walkBehavior.setSchedulingBounds(lightBounds);

		// create orthogonal orbit behavior
		parallelOrbitBehavior = new OrbitBehaviorParallelProjection(this);
		parallelOrbitBehavior.setSchedulingBounds(lightBounds);
		// The parallel orbit reverses zoom and translates with factors of 0.1; the perspective
		// orbit below uses 2.0 and keeps zoom unreversed.
		parallelOrbitBehavior.setReverseRotate(true);
		parallelOrbitBehavior.setReverseTranslate(true);
		parallelOrbitBehavior.setReverseZoom(true);
		parallelOrbitBehavior.setTransFactors(.1, .1);
		parallelOrbitBehavior.setZoomFactor(20.0);
		parallelOrbitBehavior.setRotFactors(.6, .5);

		// create perspective orbit behavior
		orbitBehavior = new OrbitBehavior(this);
		// Also handed to RotationPointManagerJ3D further down, so this behavior and the rotation
		// center are linked.
		orbitBehavior.setSchedulingBounds(lightBounds);
		orbitBehavior.setReverseRotate(true);
		orbitBehavior.setReverseTranslate(true);
		// Unlike the parallel orbit, zoom direction is not reversed here.
		orbitBehavior.setReverseZoom(false);
		orbitBehavior.setTransFactors(2.0, 2.0);
		orbitBehavior.setZoomFactor(20.0);
		orbitBehavior.setRotFactors(.6, .5);

		// set the navigation type
		setNavigationType(navigationMode);

		// Background
		setBackground(createBackground(lightBounds, backgroundColor));

		// Mask branch
		maskBranch.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		// Read, write and extend rights let masks be added and removed under the live switch.
		maskBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		maskBranch.setCapability(Group.ALLOW_CHILDREN_READ);
		maskBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		maskBranch.setCapability(Group.ALLOW_CHILDREN_WRITE);

		// masks for cadObjects
		Switch maskSwitch = new Switch();
		// Lets switchAllMasksOn/Off change the switch after it is live. It starts with all
		// children shown.
		maskSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
		maskSwitch.setWhichChild(Switch.CHILD_ALL); // Mask on
		maskSwitch.addChild(maskBranch);
		sceneTransform.addChild(maskSwitch);

		// origin
		origin = new Origin3D(new Point3d(), 0.07);
		// Origin marker of size 0.07 at the world origin, visible at start.
		origin.setVisible(true);
		sceneTransform.addChild(origin);

		// grid and default model bounds
		grid = new CoordGrid(0.25, 20.0, 20.0, 20.0, GridLines.PLANE_XY);
		// The same ±20 box that updateModelBounds falls back to when no object has bounds.
		modelBounds = new BoundingBox(new Point3d(-20, -20, -20), new Point3d(20, 20, 20));
		sceneTransform.addChild(grid);

		// Rotationspunkt
		rotationPointManager = new RotationPointManagerJ3D(this, universe, orbitBehavior);
		// The rotation manager is itself a node in the scene, under sceneTransform.
		sceneTransform.addChild(rotationPointManager);

		// Clipping
		clipNode.setCapability(ModelClip.ALLOW_PLANE_WRITE);
		// Plane, enable, bounds and scope writes are all needed while live: setClipPlane,
		// enableClipPlane and resetModelClipping change them after start-up.
		clipNode.setCapability(ModelClip.ALLOW_ENABLE_WRITE);
		clipNode.setCapability(ModelClip.ALLOW_INFLUENCING_BOUNDS_WRITE);
		clipNode.setCapability(ModelClip.ALLOW_SCOPE_WRITE);
		// Set on tg before the graph is compiled.
		tg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		// With tg as the only scope, the grid, origin, masks and background are never clipped.
		clipNode.addScope(tg);
		// this sets the influencing bounds (otherwise nothing will appear)
		resetModelClipping();
		// The clip node is added after resetModelClipping, so its first influencing bounds cover
		// the children sceneTransform had at that moment, before tg.
		sceneTransform.addChild(clipNode);

		// Picking
		pickCanvas.setMode(PickInfo.PICK_GEOMETRY);
		// getClosestNonClippedCadObject needs the node, its local-to-world transform and the
		// closest intersection point of each hit.
		pickCanvas.setFlags(PickInfo.SCENEGRAPHPATH | PickInfo.NODE | PickInfo.LOCAL_TO_VWORLD
						| PickInfo.CLOSEST_INTERSECTION_POINT);

		// Tolerance used by pickCanvas when testing geometry against the pick shape.
		pickCanvas.setTolerance(0.01f);

		// A click selects an object or deselects a selected one; in SELECT mode a dragged
		// rectangle selects the objects inside it.
		MouseAdapter picker = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A left click toggles the selection of the nearest visible, unclipped object. A
				// click on empty space finds no object and changes nothing.
				if (SwingUtilities.isLeftMouseButton(e)) objectPicked(getClosestNonClippedCadObject(e));
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				// In every other mode currentRect stays null, so dragging neither draws nor
				// selects a rectangle.
				if (navigationMode == NavigationMode.SELECT) setCurrentRect(e.getX(), e.getY(), 0, 0);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				// Drag events arrive through the motion listener registered below.
				if (currentRect != null) resizeRubberRect(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Only a rectangle with positive width and height selects; a zero-size one is
				// ignored.
				Rectangle r = rectToDraw;
				if (r != null && r.width > 0 && r.height > 0)
				{
					// The rectangle's screen corners become six world-space planes. Each object
					// for which isLocatedTo returns 0 is added to its node's selection; nothing is
					// deselected.
					ConvexPickZone zone = new ConvexPickZone(getFrustrum(r.x, r.y, r.x + r.width, r.y + r.height));
					for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes())
						for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
							if (cadObject.isLocatedTo(zone) == 0) node.getSelectionModel().select(null, cadObject);
				}
				// Clears both rectangles, which stops the overlay and triggers a repaint.
				if (currentRect != null) resetCurrentRect();
			}
		};
		// The same adapter serves as mouse and motion listener, since press, drag and release all
		// share currentRect.
		addMouseListener(picker);
		addMouseMotionListener(picker);

		// Ambient light for the parts
		AmbientLight ambLight = new AmbientLight();
		// Light grey ambient light that reaches the whole scene, so faces turned away from the
		// head light are not left black.
		ambLight.setColor(new Color3f(0.8f, 0.8f, 0.8f));
		ambLight.setInfluencingBounds(lightBounds);
		sceneTransform.addChild(ambLight);

		// Root part of the model: the model branch is held by a transform group
		modelBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		// Read, write and extend let models be added and removed under the live modelBranch.
		modelBranch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		modelBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_BOUNDS_READ);
		// set the trans variable for moving
		tg.setTransform(trans);
		// tg holds modelBranch and is added after the clip node, so modelBranch sits under the
		// clip node's scope.
		tg.addChild(modelBranch);
		sceneTransform.addChild(tg);

		// attach the scene graph to the root branch, wrapped by scaleGroup
		scaleGroup.addChild(sceneTransform);
		// scaleGroup above sceneTransform lets one transform scale the whole scene, helpers
		// included, for parallel projection.
		rootBranch.addChild(scaleGroup);

		// These capabilities must be set before the compile() below, since a compiled node can't
		// take new ones.
		rootBranch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		rootBranch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		rootBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		rootBranch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);

		// compile the root branch if enabled
		if (compileRootBranch)
		{
			// Compiling lets Java 3D optimise the graph. From here on only the capabilities set
			// above allow changes.
			rootBranch.compile();
		}

		// add branchGroup to VWorld
		universe.addBranchGraph(rootBranch);

		// initial perspective for the scene
		initialPerspective.rotX(67.5 * (Math.PI / 180));
		// Sets the camera pose for the start view, rotated 67.5 degrees about X. The translation
		// is (0, -80, 10π), about (0, -80, 31.4).
		initialPerspective.setTranslation(new Vector3d(0.0, -80, 10 * Math.PI));
		viewTransform.setTransform(initialPerspective);

		// Camera Animation
		cameraAnimation = new CameraAnimationJ3D(universe);
		// Possible after compile and attachment only because rootBranch allows adding children.
		rootBranch.addChild(cameraAnimation);
	}

	/**
	 * See the field: false keeps the camera and grid when nodes are added.
	 */
	public void setResetViewAfterAddingNewNodes(boolean resetViewAfterAddingNewNodes)
	{

		this.resetViewAfterAddingNewNodes = resetViewAfterAddingNewNodes;
	}

	/**
	 * Does nothing until updateModelBounds has built a frame at least once.
	 */
	public void showVisualGlobalBoundingBox(boolean visible)
	{
		if (visualGlobalBoundingBox != null)
			visualGlobalBoundingBox.setVisible(visible);
	}

	/**
	 * Rebuilds modelBounds as the union of all cad object boxes in tg's local frame. When no
	 * object has a box it falls back to ±20 and leaves the old frame in place; otherwise it
	 * replaces the visible frame around the new bounds.
	 */
	public void updateModelBounds()
	{

		// Cleared first so the first box found below starts the union.
		modelBounds = null;
		Transform3D t3d = new Transform3D();

		// create tmp list to avoid concurrent modification exceptions
		ArrayList<CadObject> cadObjects = new ArrayList<CadObject>();
		// Objects are copied into a list first so that changes to the models during the loop don't
		// disturb the iteration.
		for (ApplicationModelNode appModelNode : Kernel.getApplicationModelRoot().getNodes())
		{
			cadObjects.addAll(appModelNode.getCadObjectModel().getCadObjects());
		}
		for (CadObject cadObject : cadObjects)
		{
			final CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;
			// Only objects that are live or not compiled are measured.
			if (cadObjectJ3D.isLive() || !cadObjectJ3D.isCompiled())
			{
				// Objects without a bounding box are left out of the union.
				BoundingBox boundingBox = cadObjectJ3D.getBoundingBox();
				if (boundingBox != null)
				{
					cadObjectJ3D.getLocalToVworld(t3d);
					boundingBox.transform(t3d);
					// t3d is reused: after taking the box to world space, it is overwritten with
					// the inverse of trans to bring the box back into tg's local frame.
					t3d.invert(trans);
					boundingBox.transform(t3d);
					if (modelBounds == null)
					{
						// The first box becomes modelBounds itself, and later boxes are combined
						// into it.
						modelBounds = boundingBox;
					}
					else
					{
						modelBounds.combine(boundingBox);
					}
				}
			}
		}

		// Nothing was measured, so the default box is used and no frame is built.
		if (modelBounds == null) modelBounds = new BoundingBox(new Point3d(-20, -20, -20), new Point3d(20, 20, 20));
		else
		{
			// The box hangs below its own branch group, which is the child of modelBranch.
			if (visualGlobalBoundingBox != null) modelBranch.removeChild(visualGlobalBoundingBox.getParent());

			// The frame group needs ALLOW_DETACH so that the next update can remove it from the
			// live modelBranch.
			BranchGroup bg = new BranchGroup();
			bg.setCapability(BranchGroup.ALLOW_DETACH);
			bg.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
			bg.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
			bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
			Vector3d vec = null;
			Point3d p1 = new Point3d();
			Point3d p2 = new Point3d();

			final BoundingBox sceneBounds = modelBounds;

			// p1 holds the upper corner and p2 the lower corner.
			sceneBounds.getUpper(p1);
			sceneBounds.getLower(p2);

			// Full box sizes per axis. For lower (-1,-2,0) and upper (3,2,5) these are xs=4, ys=4
			// and zs=5.
			final float xs = (float) (p1.x - p2.x);
			final float ys = (float) (p1.y - p2.y);
			final float zs = (float) (p1.z - p2.z);

			final Point3d[] polygon = new Point3d[4];

			// base rectangle starting at the lower corner
			Point3d p3d = new Point3d(p2);
			// The base rectangle runs lower, +x, +x+y, +y at the bottom z. With the example box
			// that is (-1,-2,0), (3,-2,0), (3,2,0), (-1,2,0).
			polygon[0] = p3d;

			// Each corner is an offset from the origin moved by the lower corner p2.
			p3d = new Point3d(xs, 0.0, 0.0);
			vec = new Vector3d(p2);
			p3d.add(new Point3d(vec));
			polygon[1] = p3d;

			p3d = new Point3d(xs, ys, 0.0);
			vec = new Vector3d(p2);
			p3d.add(new Point3d(vec));
			polygon[2] = p3d;

			p3d = new Point3d(0.0, ys, 0.0);
			vec = new Vector3d(p2);
			p3d.add(new Point3d(vec));
			polygon[3] = p3d;

			vec = new Vector3d(0.0, 0.0, zs);
			// Extruding the base rectangle by (0,0,zs) gives the edge frame of the whole box.
			TriSolid ts = Utility3D.getExtrudedEdgeFrame(vec, polygon);

			Shape3D shape = Java3DConverter.createShape(ts);
			if (shape != null)
			{

				// The new frame keeps the visibility of the old one; the first frame starts
				// hidden.
				boolean visible = false;
				if (visualGlobalBoundingBox != null)
					visible = visualGlobalBoundingBox.isVisible();
				// A new CadObjectJ3D is made on each update, so anyone still holding the old
				// reference keeps the detached frame.
				visualGlobalBoundingBox = new CadObjectJ3D();
				visualGlobalBoundingBox.addShape3D(shape);
				visualGlobalBoundingBox.setVisible(visible);
				bg.addChild((Node) visualGlobalBoundingBox);
			}
			// The group is added even when the shape couldn't be made, and it then stays empty.
			modelBranch.addChild(bg);
		}
	}

	/**
	 * Returns a copy of modelBounds moved by tg's current transform; scaleGroup and sceneTransform
	 * aren't applied.
	 */
	public BoundingBox getBoundsInVworld()
	{

		// Cloned so that modelBounds itself keeps its local coordinates.
		BoundingBox bounds = (BoundingBox) modelBounds.clone();
		// Overwrites the shared field trans with tg's transform.
		tg.getTransform(trans);
		bounds.transform(trans);

		return bounds;
	}

	/**
	 * Sizes the grid from the x and y half extents of modelBounds, adds a margin, and centres it
	 * on the model in x and y.
	 */
	private void updateGrid()
	{
		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		if (modelBounds == null)
		{
			return;
		}
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		// Half extents along x and y. The ±20 default gives length=20 and width=20.
		final double length = (upper.x - lower.x) / 2.0;
		final double width = (upper.y - lower.y) / 2.0;

		// Smaller models get a larger relative margin. For the default box, scale = 0.1 + 8/40 =
		// 0.3, so both scaled values are 6.
		final double scale = 0.1 + 8.0 / (length + width);

		double newLength = scale * length;
		double newWidth = scale * width;

		// The larger scaled half extent is added to both sides as a margin. In the default case
		// they are equal, so the else branch gives 20+6 = 26 for each.
		if (newLength > newWidth)
		{
			newWidth = width + newLength;
			newLength = length + newLength;
		}
		else
		{
			newLength = length + newWidth;
			newWidth = width + newWidth;
		}
		// The third size is newWidth as well, so with the default box the grid gets 0.25, 26, 26,
		// 26.
		grid.setParameters(0.25, Math.round(newLength), Math.round(newWidth), Math.round(newWidth), GridLines.PLANE_XY);

		// translate grid center
		final Transform3D t3d = new Transform3D();
		final Vector3d vec = new Vector3d();
		vec.add(lower, upper);
		vec.scale(0.5);
		// The centre is taken in x and y only; z stays 0, so the grid stays in the z=0 plane.
		t3d.setTranslation(new Vector3d(vec.x, vec.y, 0.0));
		grid.setTransform(t3d);
	}

	/**
	 * With a color the background is solid. Without one it is a 300×300 gradient image, stretched
	 * to the canvas by SCALE_FIT_ALL.
	 */
	private static Background createBackground(Bounds schedulingBounds, Color color)
	{

		Background ret = null;

		// A null color is what selects the gradient.
		if (color != null)
		{
			// if a color is provided use that
			ret = new Background(new Color3f(color));
		}
		else
		{
			// otherwise we default to a gradient background
			final BufferedImage backImg = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			// The top 200 rows run from white to light blue, and the bottom rows from light blue
			// to a dark grey-blue.
			final Graphics2D g2d = backImg.createGraphics();
			final GradientPaint blueWhite = new GradientPaint(150.0f, 0.0f, new Color(1.0f, 1.0f, 1.0f), 150.0f, 200.0f, new Color(
							0.85f, 0.88f, 1.0f));
			final GradientPaint greenBlue = new GradientPaint(150.0f, 200.0f, new Color(0.85f, 0.88f, 1.0f), 150.0f, 300.0f,
							new Color(0.3f, 0.3f, 0.4f));
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

			g2d.setPaint(blueWhite);
			// The upper gradient ends at row 200.
			g2d.fillRect(0, 0, 300, 200);

			g2d.setPaint(greenBlue);
			// Starts at row 198, two rows early, so the two fills overlap and leave no gap.
			g2d.fillRect(0, 198, 300, 102);

			ret = new Background(new ImageComponent2D(ImageComponent.FORMAT_RGB, backImg));
		}
		// Application bounds decide where the background is used; the unbounded sphere makes it
		// apply everywhere.
		ret.setApplicationBounds(schedulingBounds);
		// The image is scaled to fill the whole canvas.
		ret.setImageScaleMode(Background.SCALE_FIT_ALL);

		return ret;
	}

	/** set background color**/
	@Override
	public void setBackground(Color c)
	{
		// eliminate initialize problem (background entity is a part of scene)
		if (this.sceneTransform == null)
		{
			// During initialize, before sceneTransform exists, only the AWT background of the
			// canvas is set.
			super.setBackground(c);
		}
		else
		{
			// Afterwards a scene Background node is built with unbounded bounds and put into the
			// graph.
			final BoundingSphere schedulingBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE);
			setBackground(createBackground(schedulingBounds, c));
		}
	}

	/**
	 * Replaces the scene background. The previous one is removed through its parent group, which
	 * is always the BranchGroup made here.
	 */
	public void setBackground(Background background)
	{
		if (this.background != null)
		{
			// The parent is the BranchGroup made below with ALLOW_DETACH, which is why it can be
			// removed from the live sceneTransform.
			Node parent = this.background.getParent();
			// if its already attached remove the old one from the scene graph
			sceneTransform.removeChild(parent);
		}
		this.background = background;

		// A new node can join a live graph only inside a BranchGroup, so each background gets a
		// group of its own.
		BranchGroup backgroundGroup = new BranchGroup();
		backgroundGroup.setCapability(BranchGroup.ALLOW_DETACH);
		backgroundGroup.addChild(this.background);

		sceneTransform.addChild(backgroundGroup);
	}

	// set influencing bounds and disable all clip planes
	public void resetModelClipping()
	{
		// Takes the influencing bounds from everything under sceneTransform at the moment of the
		// call, then turns all six planes off. A plane enabled by setClipPlane is therefore turned
		// off again.
		clipNode.setInfluencingBounds(sceneTransform.getBounds());
		clipNode.setEnable(0, false);
		clipNode.setEnable(1, false);
		clipNode.setEnable(2, false);
		clipNode.setEnable(3, false);
		clipNode.setEnable(4, false);
		clipNode.setEnable(5, false);
	}

	// Set the name of the objects when a scene is loaded e.g. Point3DObject
	protected void setObjectNames(Scene s)
	{
		// Each named object of a loaded scene gets its map key as its Java 3D name. The values are
		// cast, so each must be a SceneGraphObject.
		Hashtable objects = s.getNamedObjects();
		Enumeration<String> objectNames = objects.keys();
		while (objectNames.hasMoreElements())
		{
			String objName = objectNames.nextElement();
			SceneGraphObject sgo = (SceneGraphObject) objects.get(objName);
			sgo.setName(objName);
		}
	}

	/**
	 * Passes the selection state to every object in the change. Each object must be a CadObject,
	 * or the cast fails.
	 */
	@Override
	public void objectsSelected(Collection<Object> objects, boolean selected)
	{
		for (Object obj : objects)
		{
			CadObject cadObject = (CadObject) obj;
			cadObject.setSelected(selected);
		}
	}

	/**
	 * Makes a shape pickable and double-sided, and lets its material and polygon settings change
	 * later. It must run before the shape is live or compiled, since it sets capabilities.
	 */
	protected void configureShape3D(Shape3D shape3D)
	{
		shape3D.setPickable(true);
		Appearance a = shape3D.getAppearance();
		// A shape without an appearance gets one with a default Material.
		if (a == null)
		{
			a = new Appearance();
			a.setMaterial(new Material());
		}
		// These capabilities allow selection and visualization changes to swap materials and modes
		// later.
		a.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
		a.getMaterial().setCapability(Material.ALLOW_COMPONENT_WRITE);
		PolygonAttributes attr = a.getPolygonAttributes();
		if (attr == null)
		{
			attr = new PolygonAttributes();
		}
		attr.setCapability(PolygonAttributes.ALLOW_CULL_FACE_WRITE);
		attr.setCapability(PolygonAttributes.ALLOW_MODE_WRITE);
		// Culling is turned off so back faces stay visible, for example in clipped models.
		attr.setCullFace(PolygonAttributes.CULL_NONE);
		attr.setPolygonMode(PolygonAttributes.POLYGON_FILL);
		a.setPolygonAttributes(attr);
		shape3D.setAppearance(a);
	}

	/**
	 * Replaces the whole content of modelBranch with the scene.
	 */
	public void putSceneInVWorld(Scene scene, double scaleFactor)
	{
		putSceneInVWorld(scene, scaleFactor, true);
	}

	public void putSceneInVWorld(Scene scene, double scaleFactor, boolean removePreviousNodes)
	{
		// A null scene changes nothing, not even the old content.
		if (scene == null) return;

		// remove old scene
		if (removePreviousNodes)
		{
			// Removes children from the front until none are left. This includes the bounding-box
			// frame group.
			while (modelBranch.numChildren() > 0)
			{
				modelBranch.removeChild(0);
			}
		}
		// get objects' name and make them accessible from Java3D
		setObjectNames(scene);
		// The scene's group is added to modelBranch as it is, not copied.
		BranchGroup branch = scene.getSceneGroup();

		// Capabilities must be set before the group joins the live modelBranch. ALLOW_DETACH
		// allows it to be removed later.
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		branch.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

		modelBranch.addChild(branch);
	}

	/**
	 * Animates back to initialPerspective. That is the fixed start view from initialize until
	 * updateInitialPerspective has fitted it to the model.
	 */
	public void resetView()
	{
		if (initialPerspective != null)
		{
			// flyTo animates the camera; it doesn't jump.
			cameraAnimation.flyTo(initialPerspective);
		}
	}

	/**
	 * A null object does nothing; otherwise it zooms to fit the set that holds just this object.
	 */
	public void zoomToFitObject(CadObject cadObject)
	{

		if (cadObject == null) return;

		HashSet<CadObject> cadObjects = new HashSet<CadObject>();

		cadObjects.add(cadObject);

		zoomToFitObjects(cadObjects);
	}

	/**
	 * Unites the boxes of the given objects in tg's local frame, in the same way as
	 * updateModelBounds but without its live or compiled filter, and zooms to them.
	 */
	public void zoomToFitObjects(Collection<CadObject> cadObjects)
	{
		// A null or empty collection leaves the camera as it is.
		if (cadObjects == null || cadObjects.isEmpty()) return;

		BoundingBox bounds = null;
		Transform3D t3d = new Transform3D();

		// If no object has a box, bounds stays null and zoomToFitBounds returns without moving the
		// camera.
		for (CadObject cadObject : cadObjects)
		{
			final CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;
			BoundingBox boundingBox = cadObjectJ3D.getBoundingBox();
			if (boundingBox != null)
			{
				cadObjectJ3D.getLocalToVworld(t3d);
				boundingBox.transform(t3d);
				// Brings each world box back into tg's local frame with the inverse of the shared
				// trans.
				t3d.invert(trans);
				boundingBox.transform(t3d);
				if (bounds == null)
				{
					bounds = boundingBox;
				}
				else
				{
					bounds.combine(boundingBox);
				}
			}
		}
		// The camera keeps its direction and up vector, and only its position changes.
		zoomToFitBounds(bounds);

	}

	/**
	 * Zooms to the last bounds computed by updateModelBounds, or to the ±20 default.
	 */
	public void zoomToFitAll()
	{
		zoomToFitBounds(modelBounds);
	}

	/**
	 * Keeps the viewing direction and moves the camera back along it from the centre of the
	 * bounds, by a distance that makes the box fit the field of view.
	 */
	public void zoomToFitBounds(BoundingBox bounds)
	{
		if (bounds == null) return;

		// copy the bounds, they are transformed into view coordinates below
		bounds = new BoundingBox(bounds);

		// save current camera view
		Vector3d eye = new Vector3d();
		Vector3d direction = new Vector3d();
		Vector3d up = new Vector3d();
		// The current eye, direction and up vector. direction and up are reused for the target
		// pose.
		cameraAnimation.getCurrentCameraView(eye, direction, up);

		final Point3d p1 = new Point3d();
		final Point3d p2 = new Point3d();

		bounds.getLower(p1);
		bounds.getUpper(p2);

		// target rotation point: center of the bounds
		final Point3d target = new Point3d();
		// The target is the box centre, in the coordinates given.
		target.add(p1, p2);
		target.scale(0.5);

		// transform bounds into view coordinates
		Transform3D t3d = cameraAnimation.getCurrentTransform();
		// Inverting the camera transform turns the box into view coordinates, so its x, y and z
		// extents become screen width, screen height and depth.
		t3d.invert();
		bounds.transform(t3d);

		// get bounds as lower, upper in view coord
		final Point3d c = new Point3d();
		// The transformed box is re-read for its corners in view coordinates.
		bounds.getLower(p1);
		bounds.getUpper(p2);

		c.add(p1, p2);
		c.scale(0.5);
		// Half extents in view coordinates, used for the distance below.
		double dx = (p2.x - p1.x) / 2.0;
		double dy = (p2.y - p1.y) / 2.0;
		double dz = (p2.z - p1.z) / 2.0;

		// compute distance
		View view = universe.getViewer().getView();
		// d1 is the distance at which the half-width dx fills half the field of view. With a 90°
		// field of view, tan(45°)=1 and dx=10 give d1=10.
		double d1 = dx / Math.tan(view.getFieldOfView() / 2);
		double widthToHeight = getAspectRatio();
		double d2;

		// A zero width would divide by zero, so the depth term is dropped.
		if (Math.abs(dx) > 0)
		{
			d2 = d1 * widthToHeight * dz / dx;
		}
		else
		{
			d2 = 0;
		}

		// Takes the larger term and adds dy. With dx=10, dy=4, dz=5, aspect 1.5 and a 90° field of
		// view: d2 = 10·1.5·5/10 = 7.5, so the distance is 10 + 4 = 14.
		double distance = Math.max(d1, d2) + dy;

		// step back from the target against the view direction
		Vector3d v = new Vector3d(direction);
		// The camera steps back from the target against the viewing direction.
		v.scale(-1);
		v.normalize();
		v.scale(distance);

		target.add(v);
		// direction and up stay the same, so only the position moves.
		cameraAnimation.flyTo(new Vector3d(target), direction, up);

	}

	/**
	 * Width divided by height of the canvas, for example 800/600 ≈ 1.33.
	 */
	private double getAspectRatio()
	{
		double screenWidth = getWidth();
		double screenHeight = getHeight();

		// A canvas that is not laid out yet has size zero, so the physical screen size is used
		// instead, and then 1:1 if that is zero as well.
		if (screenWidth == 0 || screenHeight == 0)
		{
			screenWidth = getScreen3D().getPhysicalScreenWidth();
			screenHeight = getScreen3D().getPhysicalScreenHeight();
			if (screenWidth == 0 || screenHeight == 0)
			{
				screenWidth = 1;
				screenHeight = 1;
			}
		}

		// Never divides by zero, because both zero cases are replaced above.
		return screenWidth / screenHeight;
	}

	/**
	 * Fits the start view to modelBounds: tilted 67.5° about X, looking from the low-y side,
	 * centred in x. It writes the view platform directly and sets the rotation centre to the box
	 * centre.
	 */
	private void updateInitialPerspective()
	{
		// The start view keeps its previous value when there are no bounds.
		if (modelBounds == null) return;

		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		final Point3d c = new Point3d();
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		c.add(lower, upper);
		c.scale(0.5);

		// Half extents of the model box.
		final double dx = (upper.x - lower.x) / 2.0;
		final double dy = (upper.y - lower.y) / 2.0;
		final double dz = (upper.z - lower.z) / 2.0;

		double widthToHeight = getAspectRatio();

		double d1 = dx / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		double d2;
		if (Math.abs(dx) > 0)
		{
			d2 = d1 * widthToHeight * dz / dx;
		}
		else
		{
			d2 = 0;
		}
		// Uses 1.3 times the larger term plus dy. For the ±20 box with a 90° field of view and
		// aspect 1: d1 = d2 = 20, so the distance is 1.3·20 + 20 = 46.
		final double distance = 1.3 * Math.max(d1, d2) + dy;

		// Reset first so that rotX starts from a clean transform.
		initialPerspective.setIdentity();
		initialPerspective.rotX(67.5 * (Math.PI / 180));
		double x = c.x;
		// For the ±20 box with modelScale 1: y = -20 - 46 = -66 and z = 0 + 46·π/8 ≈ 18.1.
		double y = lower.y - distance * modelScale;
		double z = modelScale * ((upper.z + lower.z) / 2.0 + distance * Math.PI / 8.0);
		initialPerspective.setTranslation(new Vector3d(x, y, z));
		// The camera jumps to this pose; there is no animation here.
		viewTransform.setTransform(initialPerspective);

		// update rotation center
		rotationPointManager.setRotationCenter(c);
	}

	/**
	 * Places the camera beyond one corner of the model in x and y, looking along a horizontal
	 * diagonal with +Z up. The flags choose which corner.
	 */
	public void setXYview(boolean minusX, boolean minusY)
	{

		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		final Point3d c = new Point3d();
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		c.add(lower, upper);
		c.scale(0.5);

		final double dx = (upper.x - lower.x) / 2.0;
		final double dy = (upper.y - lower.y) / 2.0;
		final double dz = (upper.z - lower.z) / 2.0;

		final double widthToHeight = getAspectRatio();

		// The fit distance is computed for both axes, and the larger one times 1.2 is used.
		final double d1y = dy / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		final double d2y = d1y * widthToHeight * dz / dy;

		double distance = 1.2 * Math.max(d1y, d2y);

		final double d1x = dx / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		final double d2x = d1x * widthToHeight * dz / dx;

		// Both axes get the 1.2 margin before the larger one is taken.
		distance = Math.max(distance, 1.2 * Math.max(d1x, d2x));

		double xt, yt, zt;

		// The camera stands beyond the box face by the half extent plus the distance, on the
		// chosen side, scaled by modelScale.
		if (minusX)
			xt = modelScale * (c.x - dx - distance);
		else
			xt = modelScale * (c.x + dx + distance);
		if (minusY)
			yt = modelScale * (c.y - dy - distance);
		else
			yt = modelScale * (c.y + dy + distance);

		zt = modelScale * (c.z);
		Vector3d vFrom = new Vector3d(xt, yt, zt);
		Vector3d vTo;
		// The view direction points back toward the model, for example (1,1,0) from the minus-x,
		// minus-y corner. It is a direction, not a target point.
		if (minusX)
			if (minusY) vTo = new Vector3d(1.0, 1.0, 0.0);
			else
				vTo = new Vector3d(1.0, -1.0, 0.0);
		else if (minusY) vTo = new Vector3d(-1.0, 1.0, 0.0);
		else
			vTo = new Vector3d(-1.0, -1.0, 0.0);

		// +Z is up for the diagonal views.
		Vector3d vUp = new Vector3d(0.0, 0.0, 1.0);
		cameraAnimation.flyTo(vFrom, vTo, vUp);
	}

	/**
	 * Views from the minus-x side.
	 */
	public void setXview()
	{
		setXview(true);
	}

	// if minusX: view from the minus X side; scale according to modelBounds
	public void setXview(boolean minusX)
	{

		// Looks along the x axis at the model from the chosen side, with +Z up. In parallel mode
		// it first scales the scene so the y and z extents fit the screen.
		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		final Point3d c = new Point3d();
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		c.add(lower, upper);
		c.scale(0.5);

		final double dx = (upper.x - lower.x) / 2.0;
		final double dy = (upper.y - lower.y) / 2.0;
		final double dz = (upper.z - lower.z) / 2.0;

		// The aspect ratio is used both for the parallel scale and for the fit distance.
		double widthToHeight = getAspectRatio();

		// we view from the x-axis: need dy, dz
		if (parallelMode)
		{
			// select scale to manipulate model so that the given y-z model fits into the screen
			modelScale = Math.min(universe.getViewer().getView().getFieldOfView() / dy, universe.getViewer().getView()
							.getFieldOfView()
							/ widthToHeight / dz);
			// The new modelScale is written to scaleGroup right away, so the scene shrinks or
			// grows before the camera moves. It is the smaller of fov/dy and fov/aspect/dz.
			Transform3D t3d = new Transform3D();
			t3d.setScale(modelScale);
			scaleGroup.setTransform(t3d);
		}

		// Seen from x, the screen width is y and the screen height is z, so dy and dz are used
		// here.
		double d1 = dy / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		double d2 = d1 * widthToHeight * dz / dy;

		// A factor of 1.0 means no extra margin in this view.
		double distance = 1.0 * Math.max(d1, d2);

		double xt;
		// The camera stands beyond the box face by dx plus the distance, on the chosen side.
		if (minusX)
			xt = c.x - dx - distance;
		else
			xt = c.x + dx + distance;
		// Scaled after the side is chosen, so the pose matches the scaled scene in parallel mode.
		xt *= modelScale;

		double yt = c.y * modelScale;
		double zt = c.z * modelScale;

		Vector3d vFrom = new Vector3d(xt, yt, zt);

		Vector3d vTo;
		// The camera looks along +x from the minus side and along -x from the plus side.
		if (minusX)
			vTo = new Vector3d(1.0, 0.0, 0.0);
		else
			vTo = new Vector3d(-1.0, 0.0, 0.0);

		Vector3d vUp = new Vector3d(0.0, 0.0, 1.0);
		cameraAnimation.flyTo(vFrom, vTo, vUp);
	}

	/**
	 * Views from the minus-y side.
	 */
	public void setYview()
	{
		setYview(true);
	}

	// if minusY: view from Minus Y; scale according to modelBounds
	public void setYview(boolean minusY)
	{

		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		final Point3d c = new Point3d();
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		c.add(lower, upper);
		c.scale(0.5);

		final double dx = (upper.x - lower.x) / 2.0;
		final double dy = (upper.y - lower.y) / 2.0;
		final double dz = (upper.z - lower.z) / 2.0;

		final double widthToHeight = getAspectRatio();

		// Here the width term uses dx. This view does no parallel scaling.
		double d1 = dx / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		double d2 = d1 * widthToHeight * dz / dx;

		// Uses the same 1.3 factor plus dy as the start view.
		double distance = 1.3 * Math.max(d1, d2) + dy;

		double xt = c.x * modelScale;
		double yt;
		// The side is chosen first and the whole y position is scaled afterwards.
		if (minusY)
			yt = c.y - dy - distance;
		else
			yt = c.y + dy + distance;
		yt *= modelScale;

		double zt = c.z * modelScale;

		Vector3d vFrom = new Vector3d(xt, yt, zt);
		Vector3d vTo;
		if (minusY)
			vTo = new Vector3d(0.0, 1.0, 0.0);
		else
			vTo = new Vector3d(0.0, -1.0, 0.0);
		Vector3d vUp = new Vector3d(0.0, 0.0, 1.0);

		cameraAnimation.flyTo(vFrom, vTo, vUp);

	}

	/**
	 * Views from +z, from above.
	 */
	public void setZview()
	{
		setZview(false);
	}

	// if minusZ: view from Minus Z (from below)
	public void setZview(boolean minusZ)
	{

		final Point3d lower = new Point3d();
		final Point3d upper = new Point3d();

		final Point3d c = new Point3d();
		modelBounds.getLower(lower);
		modelBounds.getUpper(upper);

		c.add(lower, upper);
		c.scale(0.5);

		// Seen from z, the screen shows x and y, so dx and dy are used for the fit.
		final double dx = (upper.x - lower.x) / 2.0;
		final double dy = (upper.y - lower.y) / 2.0;
		final double dz = (upper.z - lower.z) / 2.0;

		double widthToHeight = getAspectRatio();

		// we view from the z-axis: need dx, dy
		if (parallelMode)
		{
			// select scale
			modelScale = Math.min(universe.getViewer().getView().getFieldOfView() / dx, universe.getViewer().getView()
							.getFieldOfView()
							/ widthToHeight / dy);
			// The new modelScale, the smaller of fov/dx and fov/aspect/dy, is applied to
			// scaleGroup before the camera moves.
			Transform3D t3d = new Transform3D();
			t3d.setScale(modelScale);
			scaleGroup.setTransform(t3d);
		}

		// The fit distance uses dx for the width and dy for the height.
		double d1 = dx / Math.tan(universe.getViewer().getView().getFieldOfView() / 2);
		double d2 = d1 * widthToHeight * dy / dx;

		// A factor of 1.0 means no margin.
		double distance = 1.0 * Math.max(d1, d2);

		double xt = c.x * modelScale;
		double yt = c.y * modelScale;
		double zt;
		// From below when minusZ, otherwise from above, at dz plus the distance from the centre.
		if (minusZ)
			zt = c.z - dz - distance;
		else
			zt = c.z + dz + distance;
		zt *= modelScale;

		Vector3d vFrom = new Vector3d(xt, yt, zt);
		Vector3d vTo;
		if (minusZ)
			vTo = new Vector3d(0.0, 0.0, 1.0);
		else
			vTo = new Vector3d(0.0, 0.0, -1.0);
		// +Y is up, because +Z is the viewing axis here.
		Vector3d vUp = new Vector3d(0.0, 1.0, 0.0);
		cameraAnimation.flyTo(vFrom, vTo, vUp);

	}

	/**
	 * Sets the camera behavior for a navigation mode. Any active parallel projection is always
	 * undone first, and ORBIT_PARALLEL turns it on again.
	 */
	public void setNavigationType(ViewController.NavigationMode navigationType)
	{
		// switch from/to parallel mode: rebuild stuff with transformGroup
		if (this.parallelMode)
		{
			// Leaving parallel mode also resets the model scale to 1.
			setParallelMode(false);
		}
		// Stored before the switch, so the mouse handlers see the new mode at once.
		navigationMode = navigationType;
		switch (navigationType)
		{
		case WALK:
			universe.getViewingPlatform().setViewPlatformBehavior(walkBehavior);
			break;
		case ORBIT:
			universe.getViewingPlatform().setViewPlatformBehavior(orbitBehavior);
			break;
		case ORBIT_PARALLEL:
			setParallelMode(true);
			universe.getViewingPlatform().setViewPlatformBehavior(parallelOrbitBehavior);
			break;
		case SELECT:
			// SELECT and DRAW remove the platform behavior, so mouse drags no longer move the
			// camera.
			universe.getViewingPlatform().setViewPlatformBehavior(null);
			break;
		case DRAW:
			universe.getViewingPlatform().setViewPlatformBehavior(null);
			break;
		// no action yet...
		default:
			break;
		}
	}

	/**
	 * true applies the stored modelScale to scaleGroup and switches to parallel projection. false
	 * switches back to perspective and resets the scale to 1.
	 */
	private void setParallelMode(boolean b)
	{
		// The scale must be written to scaleGroup here, since a parallel projection doesn't shrink
		// distant objects.
		if (b)
		{
			// apply the current model scale
			Transform3D t3d = new Transform3D();
			// The value from the last zoom or setModelScale is used.
			t3d.setScale(modelScale);
			scaleGroup.setTransform(t3d);
			parallelMode = true;
			// set parallel policy
			getView().setProjectionPolicy(View.PARALLEL_PROJECTION);
		}
		else
		{
			// The flag is cleared before the projection changes.
			parallelMode = false;
			// set perspective policy
			getView().setProjectionPolicy(View.PERSPECTIVE_PROJECTION);
			// rebuild original scale
			resetModelScale();
		}
	}

	/**
	 * The same clip node used for picking tests.
	 */
	public ModelClip getClipNode()
	{
		return clipNode;
	}

	/**
	 * index is 0 to 5. vec holds (a,b,c,d), and isClipped treats points with a·x+b·y+c·z+d > 0 as
	 * cut away. Setting a plane also enables it.
	 */
	public void setClipPlane(int index, Vector4d vec)
	{
		clipNode.setPlane(index, vec);
		clipNode.setEnable(index, true);
	}

	/**
	 * Turns a plane on or off and keeps its equation.
	 */
	public void enableClipPlane(int index, boolean value)
	{
		clipNode.setEnable(index, value);
	}

	/**
	 * Affects only the head light; the ambient light stays on.
	 */
	public void switchLightOn(boolean switchOn)
	{
		// Needs the ALLOW_STATE_WRITE set in initialize.
		pointLight.setEnable(switchOn);
		lightOn = switchOn;
	}

	/**
	 * Shows or hides the grid.
	 */
	public void setGridVisible(boolean visible)
	{
		grid.setVisible(visible);
	}

	public void setOriginVisible(boolean visible)
	{
		origin.setVisible(visible);
	}

	/** prevent infinite computing of wireframed model */
	@Override
	public void initWireFramedModelCancelled()
	{
		// Edge view is turned off through the view controller, not directly, so the controller's
		// state stays in step.
		Kernel.getViewController().setEdgeViewEnabled(false, null);
	}

	/**
	 * Sets wire-frame mode on every cad object in every node.
	 */
	public void setWireFramedView(boolean toggle)
	{
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes())
		{
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
			{
				cadObject.setWireFramed(toggle);
			}
		}
	}

	/**
	 * When turned on, objects with solids but no edge shapes are handed to WireFramedShapeCreator
	 * to build edges, and every other object shows edges only where its solids are visible. When
	 * turned off, edges are hidden on objects whose solids are visible.
	 */
	public void setEdgeView(boolean toggle)
	{
		// Edge visibility always follows solid visibility for objects that already have edges.
		if (toggle)
		{
			HashSet<CadObjectJ3D> objectsWithoutEdges = new HashSet<CadObjectJ3D>();

			for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes())
			{
				for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
				{
					CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;

					// Only objects with solids but no edges yet need edges to be built.
					if (cadObjectJ3D.getSolidShapes().size() > 0 && cadObjectJ3D.getEdgeShapes().size() == 0)
					{
						objectsWithoutEdges.add(cadObjectJ3D);
					}
					else
						cadObjectJ3D.setVisible(cadObjectJ3D.isVisible(VisualizationMode.SOLID_SHAPES),
										VisualizationMode.EDGE_SHAPES);
				}
			}
			// Passes this canvas so that a cancelled build can call back
			// initWireFramedModelCancelled.
			if (objectsWithoutEdges.size() > 0) WireFramedShapeCreator.initializeWireFramedModel(this, objectsWithoutEdges);
		}
		else
		{
			for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes())
			{
				for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
				{
					CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;

					// Objects whose solids are hidden keep their current edge visibility.
					if (cadObjectJ3D.isVisible(VisualizationMode.SOLID_SHAPES)) cadObjectJ3D.setVisible(toggle,
									VisualizationMode.EDGE_SHAPES);
				}
			}
		}
	}

	/**
	 * Returns the last value passed to switchLightOn, true at start.
	 */
	public boolean getLightState()
	{
		return lightOn;
	}

	public boolean isOriginVisible()
	{
		return origin.isVisible();
	}

	public boolean isGridVisible()
	{
		return grid.isVisible();
	}

	/**
	 * The bounds of tg as Java 3D reports them. getFrustrum casts the result to BoundingSphere.
	 */
	public Bounds getSceneBounds()
	{
		return tg.getBounds();
	}

	/**
	 * Overwrites the shared field trans with tg's transform before reading the scale.
	 */
	public double getSceneScale()
	{
		tg.getTransform(trans);
		return trans.getScale();
	}

	/**
	 * Turns the view platform's +Z axis into modelBranch's local frame and normalizes it.
	 */
	public Vector3d getViewNormal()
	{
		Transform3D exact = new Transform3D();
		Transform3D lvw = new Transform3D();
		// The inverse of modelBranch's local-to-world transform maps world coordinates into the
		// model frame.
		modelBranch.getLocalToVworld(exact);
		// inverse
		exact.invert();
		// Uses the first child of the view platform transform.
		viewTransform.getChild(0).getLocalToVworld(lvw);
		exact.mul(lvw);
		// With the inverse on the left, the product maps platform coordinates into model
		// coordinates.
		Vector3d vn = new Vector3d(0.0, 0.0, 1.0);
		exact.transform(vn);
		vn.normalize();
		return vn;
	}

	/**
	 * Null in SELECT and DRAW modes.
	 */
	public ViewPlatformBehavior getCurrentViewPlatformBehavior()
	{
		return universe.getViewingPlatform().getViewPlatformBehavior();
	}

	public OrbitBehavior getOrbitBehavior()
	{
		return orbitBehavior;
	}

	public VirtualUniverse getUniverse()
	{
		return universe;
	}

	public BranchGroup getModel()
	{
		return modelBranch;
	}

	/**
	 * Relies on maskBranch's parent being the Switch made in initialize.
	 */
	public void switchAllMasksOn()
	{
		((Switch) maskBranch.getParent()).setWhichChild(Switch.CHILD_ALL);
	}

	/**
	 * Hides all masks at once and keeps them in the graph.
	 */
	public void switchAllMasksOff()
	{
		((Switch) maskBranch.getParent()).setWhichChild(Switch.CHILD_NONE);
	}

	/**
	 * apply for selection
	 */
	public CadObject getClosestNonClippedCadObject(MouseEvent evt)
	{

		// Returns the nearest hit whose point is not cut by an enabled clip plane, lies beyond the
		// front clip distance, and whose node carries a CadObject as user data. Otherwise null.
		PickInfo[] pickInfos = null;

		// The pick shape is placed at the mouse position.
		pickCanvas.setShapeLocation(evt);
		// pickAllSorted orders hits by distance, so the first hit that passes the checks is the
		// nearest visible one.
		pickInfos = pickCanvas.pickAllSorted();

		// No hits means null.
		if (pickInfos != null)
		{

			for (PickInfo pickInfo : pickInfos)
			{
				// The point is local to the hit node, so it is moved to world space before the
				// clip test, which works in world space.
				Transform3D t3d = pickInfo.getLocalToVWorld();
				Point3d p3d = pickInfo.getClosestIntersectionPoint();

				// Hits without an intersection point are skipped.
				if (p3d != null)
				{
					// transform to vworld coord
					t3d.transform(p3d);

					// clip plane manipulation
					if (!isClipped(p3d) && isInfront(p3d))
					{
						// Only nodes whose user data is a CadObject count. Other geometry, such as
						// the bounding-box frame, is passed over.
						if (pickInfo.getNode().getUserData() instanceof CadObject)
						{
							final CadObject cadObject = (CadObject) pickInfo.getNode().getUserData();

							return cadObject;
						}
					}
				}
			}
		}

		// Reached when no hit passes every check.
		return null;
	}

	/**
	 * apply for newly selected objects with clipping
	 */
	public void objectPicked(CadObject cadObject)
	{
		// A null object does nothing.
		if (cadObject == null) return;

		// select picked object
		if (!cadObject.isSelected())
		{
			// The object is selected in every node whose model contains it.
			for (ApplicationModelNode applicationModelNode : Kernel.getApplicationModelRoot().getNodes())
			{
				if (applicationModelNode.getCadObjectModel().containsCadObject(cadObject))

					applicationModelNode.getSelectionModel().select(null, cadObject);
			}
		}
		else
		{
			// deselect picked object
			for (ApplicationModelNode applicationModelNode : Kernel.getApplicationModelRoot().getNodes())
			{
				// Deselects in every node that contains the object, which toggles a selected
				// object off.
				if (applicationModelNode.getCadObjectModel().containsCadObject(cadObject))

					applicationModelNode.getSelectionModel().deselect(null, cadObject);
			}
		}
	}

	// capture the frame after the buffer swap if requested
	@Override
	public void postSwap()
	{
		// Java 3D calls this after each buffer swap, so the capture sees the finished frame.
		if (writeJPEG_)
		{
			captureImage();
		}
		// The capture runs before the superclass hook.
		super.postSwap();
	}

	// Post rendering
	private Color toolTipColor = null;
	/**
	 * A null color skips that part of the overlay.
	 */
	private Color outlineColor = null;
	private Color fillColor = null;
	/**
	 * Never null: the setters and resetPostRendering store an empty array in place of null.
	 */
	private Shape[] postRenderShapes = new Shape[0];
	private String toolTipText = null;
	/**
	 * A null location passed to setPostRenderToolTip becomes (0,0).
	 */
	private Point2D toolTipLocation = new Point2D.Float();

	/**
	 * A null color turns off that part of the overlay; see postRender.
	 */
	public void setPostRenderingColors(Color toolTipColor, Color outlineColor, Color fillColor)
	{
		this.toolTipColor = toolTipColor;
		this.outlineColor = outlineColor;
		this.fillColor = fillColor;
	}

	/**
	 * The text is drawn only if a tooltip color has also been set.
	 */
	public void setPostRenderToolTip(String text, Point2D locationOnView)
	{
		toolTipText = text;
		// Null means the top-left corner.
		if (locationOnView == null)
		{
			toolTipLocation = new Point2D.Float();
		}
		else
		{
			toolTipLocation = locationOnView;
		}
	}

	/**
	 * null clears all overlay shapes.
	 */
	public void setPostRenderShapes(Shape[] shapes)
	{
		if (shapes == null)
		{
			postRenderShapes = new Shape[0];
		}
		else
		{
			postRenderShapes = shapes;
		}
	}

	/**
	 * Clears colors, shapes and tooltip, so postRender draws nothing from them until they are set
	 * again.
	 */
	public void resetPostRendering()
	{
		toolTipColor = null;
		outlineColor = null;
		fillColor = null;
		postRenderShapes = new Shape[0];
		toolTipText = null;
		toolTipLocation = new Point2D.Float();
	}

	/**
	 * Java 3D calls this after the 3D scene is drawn. It paints the 2D overlay on top: shapes,
	 * then tooltip, then the rubber band.
	 */
	public void postRender()
	{
		// Java 3D's 2D graphics on this canvas.
		J3DGraphics2D g2 = getGraphics2D();

		g2.setPaint(Color.RED);

		// draw Highlights
		Stroke stroke = new BasicStroke(2.0f);
		// Outlines are 2 pixels wide.
		g2.setStroke(stroke);

		// Each shape is outlined first and then filled, so the fill is drawn over the inner half
		// of the outline.
		for (Shape s : postRenderShapes)
		{
			// Without an outline color, no outline is drawn.
			if (outlineColor != null)
			{
				g2.setPaint(outlineColor);
				g2.draw(s);
			}
			// Without a fill color, shapes are not filled.
			if (fillColor != null)
			{
				g2.setPaint(fillColor);
				g2.fill(s);
			}
		}

		// draw tooltip
		if (toolTipText != null && toolTipColor != null)
		{
			// Coordinates are cut to whole pixels.
			int posX = (int) toolTipLocation.getX();
			int posY = (int) toolTipLocation.getY();
			g2.setPaint(toolTipColor);
			g2.drawString(toolTipText, posX, posY);
		}

		// draw selection box
		if (navigationMode == NavigationMode.SELECT)
		{
			// Drawn only while a drag is in progress, between press and release.
			if ((currentRect != null) && (rectToDraw != null))
			{

				int x = rectToDraw.x;
				int y = rectToDraw.y;
				int width = rectToDraw.width;
				int height = rectToDraw.height;
				// Translucent orange fill with alpha 80 of 255.
				g2.setColor(new Color(233, 152, 27, 80));
				g2.fillRect(x, y, width - 1, height - 1);
				g2.setColor(new Color(233, 152, 27));
				float dash1[] = {10.0f,
								2.0f};
				// Dashed outline, 10 pixels on and 2 off.
				g2.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dash1, 1.0f));
				g2.drawRect(x, y, width - 1, height - 1);
			}

		}

		// flush(false) returns without waiting for the overlay to be drawn.
		g2.flush(false);
	}

	// get plane equation and compute, whether point is behind clip plane (vworld coord)
	public boolean isClipped(Point3d p3d)
	{
		// Returns true as soon as one enabled plane puts the point on its positive side. With
		// plane (0,0,1,-5), a point at z=6 gives 1 > 0 and is clipped, while z=4 is kept.
		boolean[] states = new boolean[6];

		// active planes
		Vector4d vec = new Vector4d();

		// Only enabled planes take part in the test.
		clipNode.getEnables(states);

		// Java 3D's ModelClip has six planes.
		for (int i = 0; i < 6; i++)
		{
			if (states[i])
			{
				// plane in virtualworld coordinates:
				clipNode.getPlane(i, vec);

				// A point exactly on a plane, with value 0, is not clipped.
				if (p3d.x * vec.x + p3d.y * vec.y + p3d.z * vec.z + vec.w > 0)
				{
					return true;
				}
			}
		}

		// No enabled plane cut the point, or all planes are off.
		return false;
	}

	// check whether the point lies beyond the front clip distance, measured along the view direction from the eye
	public boolean isInfront(Point3d p3d)
	{
		// Eye position is measured in ImagePlateCoord coordinates World space : Z as NORMAL

		Transform3D centerEyeInWorld = new Transform3D();
		// Maps image-plate coordinates to world coordinates.
		getImagePlateToVworld(centerEyeInWorld);

		Point3d centerEye = new Point3d();
		// The eye position in image-plate coordinates; its z is the eye's distance from the plate.
		getCenterEyeInImagePlate(centerEye);

		// need offset for translation (depends only on EYE scale, since applied to EYE)
		double offset = centerEye.getZ() * centerEyeInWorld.getScale();

		// The offset is taken before the eye is moved to world coordinates, so the eye-to-plate
		// distance is turned into world units.
		centerEyeInWorld.transform(centerEye);

		// Vector from the eye to the point in world space.
		Vector3d n = new Vector3d();
		n.sub(p3d, centerEye);

		// view direction in vworld
		Vector3d viewNormal = new Vector3d(0, 0, -1);
		// A Vector3d is transformed without translation, so this gives the world view direction.
		centerEyeInWorld.transform(viewNormal);
		viewNormal.normalize();
		double dot = n.dot(viewNormal);

		// The point counts as in front only if its depth along the view direction is more than the
		// eye-to-plate distance plus the front clip distance. With offset 0.4 and front clip 0.1
		// it needs a depth over 0.5.
		if (dot > offset + universe.getViewer().getView().getFrontClipDistance()) return true;

		return false;

	}

	/**
	 * The map is returned directly, not as a copy.
	 */
	public Hashtable<String, CadObject> getCadObjectMap()
	{
		return cadObjectMap;
	}

	/**
	 * Returns the masks' branch.
	 */
	public BranchGroup getMaskGroup()
	{
		return maskBranch;
	}

	/**
	 * Adds the object straight under modelBranch, not inside a scene group. The cast requires a
	 * CadObjectJ3D.
	 */
	public void addObject(CadObject cadObject)
	{
		CadObjectJ3D cadObjectJ3D = (CadObjectJ3D) cadObject;
		modelBranch.addChild(cadObjectJ3D);
		// Clip bounds are recomputed to include the new object, and any active clip planes are
		// turned off.
		resetModelClipping();
	}

	/**
	 * Starts rendering again and asks for a new frame.
	 */
	public void reStartRender()
	{
		startRenderer();
		universe.getViewer().getView().repaint();
	}

	/**
	 * Reads the on-screen area of the canvas, so anything overlapping it is captured too. The
	 * canvas must be showing on screen for getLocationOnScreen to work.
	 */
	public BufferedImage createSnapshot()
	{
		// Reads the canvas as shown on the screen, since reading the frame back through
		// GraphicsContext3D.readRaster gives a black image on Mesa's GLX.
		try
		{
			// Bounds are the canvas's screen position and current size.
			return new Robot().createScreenCapture(new Rectangle(getLocationOnScreen(), getSize()));
		}
		catch (AWTException e)
		{
			// Robot's checked exception is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	// Image for saving, printing etc.
	public void captureImage()
	{
		// The frame is captured whether it will be saved or printed.
		snapshotImage = createSnapshot();
		// saveJPEG_ decides between the save dialog and the printer.
		if (saveJPEG_)
		{
			try
			{
				// if restricted mode, abort here
				if (Kernel.getApplicationController().isRestrictedAccessMode()) return;

				// The dialog opens in the working directory.
				JFileChooser chooser = new JFileChooser(".");
				chooser.setDialogTitle("Save SnapShot");
				// The counter is padded to three digits, for example SnapShot_007.jpg.
				chooser.setSelectedFile(new File("SnapShot_" + String.format("%1$03d", snapshotCount) + ".jpg"));
				chooser.setFileFilter(new JpgFileFilter());
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				// The dialog is modal and owned by this canvas.
				int returnVal = chooser.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					// The stream is closed on an encoding error too.
					try (OutputStream snap = new FileOutputStream(chooser.getSelectedFile()))
					{
						// Encodes with the JPEG codec classes.
						JPEGImageEncoder jpegEncoder = JPEGCodec.createJPEGEncoder(snap);
						JPEGEncodeParam jpegParams = jpegEncoder.getDefaultJPEGEncodeParam(snapshotImage);
						// Quality 0.9.
						jpegParams.setQuality(0.9f, false);
						jpegEncoder.setJPEGEncodeParam(jpegParams);
						jpegEncoder.encode(snapshotImage);
					}
					// Counts only writes that succeed; a cancel or an encoding error keeps the
					// number.
					snapshotCount++;
				}
			}
			catch (Exception e)
			{
				// Any error while saving is shown to the user and doesn't propagate.
				Kernel.getApplicationController().showErrorMessage("Error while saving snapshot!", e);
			}
			finally
			{
				// Saved, cancelled, failed or barred in restricted mode: the flag is cleared either
				// way, so postSwap does not capture or open the dialog again.
				writeJPEG_ = false;
			}
		}
		else
		{
			// use captured image
			printMethod();
			// terminate writing if no saving but printing
			writeJPEG_ = false;
		}
	}

	// Printing functions
	public void printMethod()
	{
		// Prints this canvas through print, which draws the last captured snapshot.
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pf = printJob.defaultPage();
		printJob.validatePage(pf);
		// print() is called back for each page.
		printJob.setPrintable(this);
		// Nothing is printed if the dialog is cancelled.
		if (printJob.printDialog()) try
		{
			printJob.print();
		}
		catch (Exception e)
		{
			Kernel.getApplicationController().showErrorMessage("Error while printing!", e);
		}
	}

	/**
	 * Prints only page 0; each later page index returns NO_SUCH_PAGE, which ends the job.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageNum) throws PrinterException
	{

		// page indices are zero-based, only a single page is printed
		if (pageNum != 0) return Printable.NO_SUCH_PAGE;

		// Printing gives a Graphics2D.
		Graphics2D g2 = (Graphics2D) g;
		// Moves the origin to the printable area of the page.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		drawObject(g2);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Draws the snapshot at the current origin with no scaling.
	 */
	public void drawObject(Graphics2D g2)
	{
		try
		{
			// The identity transform maps one image pixel to one unit of the page.
			g2.drawImage(snapshotImage, new AffineTransform(), this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only called while currentRect exists. The press point stays the origin, and the size can go
	 * negative when dragging up or left.
	 */
	public void resizeRubberRect(MouseEvent e)
	{
		int x = e.getX();
		int y = e.getY();
		// Width and height are measured from the press point to the mouse.
		currentRect.setSize(x - currentRect.x, y - currentRect.y);
		updateDrawableRect(getWidth(), getHeight());
		repaint();
	}

	/**
	 * Draws the rubber band straight onto the AWT graphics in red, outside Java 3D rendering.
	 */
	public void drawSelectionBox()
	{
		// The canvas's own graphics context.
		Graphics2D g2 = (Graphics2D) getGraphics();

		if (currentRect != null)
		{

			g2.setColor(Color.red);
			float dash1[] = {10.0f,
							2.0f};
			g2.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, dash1, 1.0f));
			// Width and height are reduced by one so the outline stays inside the rectangle.
			g2.drawRect(rectToDraw.x, rectToDraw.y, rectToDraw.width - 1, rectToDraw.height - 1);
			Toolkit.getDefaultToolkit().sync();
		}
	}

	/**
	 * Holds the rectangle that was shown before the last update.
	 */
	private Rectangle previousRect = new Rectangle();

	/**
	 * Turns currentRect into a rectangle with positive size inside the component. A press at
	 * (100,80) dragged to (60,50) gives width 40 at x=61 and height 30 at y=51.
	 */
	public void updateDrawableRect(int compWidth, int compHeight)
	{
		int x = currentRect.x;
		int y = currentRect.y;
		int width = currentRect.width;
		int height = currentRect.height;

		// Make the width and height positive, if necessary.
		if (width < 0)
		{
			// Mirrors a negative width so the rectangle starts at the mouse side.
			width = 0 - width;
			x = x - width + 1;
			// Past the left edge, the part outside is cut and x becomes 0.
			if (x < 0)
			{
				width += x;
				x = 0;
			}
		}
		if (height < 0)
		{
			height = 0 - height;
			y = y - height + 1;
			if (y < 0)
			{
				height += y;
				y = 0;
			}
		}

		// The rectangle shouldn't extend past the drawing area.
		if ((x + width) > compWidth)
		{
			// Cut at the right and bottom edges of the component.
			width = compWidth - x;
		}
		if ((y + height) > compHeight)
		{
			height = compHeight - y;
		}

		// remember the previous rect
		if (rectToDraw != null)
		{
			// After the first update the same rectangle object is reused, so getRectToDraw callers
			// see it change.
			previousRect.setBounds(rectToDraw.x, rectToDraw.y, rectToDraw.width, rectToDraw.height);
			rectToDraw.setBounds(x, y, width, height);
		}
		else
			rectToDraw = new Rectangle(x, y, width, height);
	}

	/**
	 * Starts a new drag.
	 */
	public void setCurrentRect(int x, int y, int width, int height)
	{
		currentRect = new Rectangle(x, y, width, height);
	}

	/**
	 * Clearing both rectangles stops the overlay in postRender and keeps mouseReleased from
	 * selecting.
	 */
	public void resetCurrentRect()
	{
		currentRect = null;
		rectToDraw = null;
		repaint();
	}

	/**
	 * Returns the live rectangle, not a copy.
	 */
	public Rectangle getRectToDraw()
	{
		return rectToDraw;
	}

	/**
	 * Paints right away through getGraphics instead of queueing an AWT repaint.
	 */
	@Override
	public void repaint()
	{
		// The canvas's own graphics context.
		Graphics2D g2 = (Graphics2D) getGraphics();
		this.paint(g2);
	}

	@Override
	public void paint(Graphics g)
	{
		// The superclass paints the canvas before the sync.
		super.paint(g);
		// We have to tell Java 3D that we're
		// done with the rendering, in case there
		// are other Canvas3D objects out there.
		Toolkit.getDefaultToolkit().sync();
	}

	/**
	 * @param screenX
	 * @param screenY
	 * @return a transformed point3d
	 */
	public Point3d getPointOnImagePlate(int screenX, int screenY)
	{

		// Maps a pixel to a point on the image plate in world coordinates, then divides by
		// sceneTransform's world scale. Only the scale is undone; rotation and translation are
		// not.
		Transform3D imagePlate2VWorld = new Transform3D();
		getImagePlateToVworld(imagePlate2VWorld);

		Point3d point = new Point3d();
		// Pixel to image-plate coordinates.
		this.getPixelLocationInImagePlate(screenX, screenY, point);
		imagePlate2VWorld.transform(point);

		// The scale comes from sceneTransform's local-to-world transform, which includes
		// scaleGroup.
		Transform3D t3d = new Transform3D();
		sceneTransform.getLocalToVworld(t3d);
		// A scene scale of 2 turns (4,0,0) into (2,0,0).
		point.scale(1 / t3d.getScale());

		return point;
	}

	/**
	 * Return the plane equations of the frustum given by the screen rectangle
	 * 
	 * @param left
	 * @param bottom
	 * @param right
	 * @param top
	 * @return lower, left, right, upper, front and back planes of the frustum
	 */
	public Vector4d[] getFrustrum(int left, int bottom, int right, int top)
	{
		// The side planes are built differently for perspective and parallel projection.
		boolean isPerspective = false;
		if (getView().getProjectionPolicy() == View.PERSPECTIVE_PROJECTION) isPerspective = true;

		// Five image-plate points: eye, screen centre and the four rectangle corners.
		// mouseReleased passes r.y as bottom and r.y + height as top, and AWT y grows downward.
		Point3d eye = new Point3d();
		Point3d center = new Point3d();
		Point3d lowerLeft = new Point3d();
		Point3d lowerRight = new Point3d();
		Point3d upperLeft = new Point3d();
		Point3d upperRight = new Point3d();

		// Holds the image-plate-to-world transform.
		Transform3D imageToScene = new Transform3D();

		Vector3d p1, p2, p3;
		p1 = new Vector3d();
		p2 = new Vector3d();
		p3 = new Vector3d();

		Vector4d sightVector[] = new Vector4d[6];

		// The screen centre is used in parallel projection to get the viewing direction.
		getCenterEyeInImagePlate(eye);
		getPixelLocationInImagePlate(getWidth() / 2, getHeight() / 2, center);
		getPixelLocationInImagePlate(left, bottom, lowerLeft);
		getPixelLocationInImagePlate(right, bottom, lowerRight);
		getPixelLocationInImagePlate(left, top, upperLeft);
		getPixelLocationInImagePlate(right, top, upperRight);

		// transform all points into virtual world coordinates
		getImagePlateToVworld(imageToScene);
		// Every point is moved to world coordinates, so all planes are in world space.
		imageToScene.transform(eye);
		imageToScene.transform(center);
		imageToScene.transform(lowerLeft);
		imageToScene.transform(lowerRight);
		imageToScene.transform(upperLeft);
		imageToScene.transform(upperRight);

		// lower plane
		if (isPerspective == true)
		{
			// In perspective, each side plane goes through the eye and two corners. Its normal is
			// the cross product of the two corner vectors from the eye, and w makes a corner
			// satisfy the plane equation.
			p1.sub(lowerRight, eye);
			p3.sub(lowerLeft, eye);
			p2.cross(p1, p3);
			sightVector[0] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * lowerRight.x + p2.y * lowerRight.y + p2.z * lowerRight.z));
		}
		else
		{
			// In parallel projection the side planes contain the viewing direction (centre minus
			// eye) and one rectangle edge.
			p1.sub(center, eye);
			p3.sub(lowerRight, lowerLeft);
			p2.cross(p3, p1);
			sightVector[0] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * lowerRight.x + p2.y * lowerRight.y + p2.z * lowerRight.z));
		}

		// left plane
		if (isPerspective == true)
		{
			// Left plane, through the eye, the lower-left corner and the upper-left corner.
			p1.sub(lowerLeft, eye);
			p3.sub(upperLeft, eye);
			p2.cross(p1, p3);
			sightVector[1] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * lowerLeft.x + p2.y * lowerLeft.y + p2.z * lowerLeft.z));

		}
		else
		{
			// Left plane built from the viewing direction and the left edge.
			p1.sub(center, eye);
			p3.sub(lowerLeft, upperLeft);
			p2.cross(p3, p1);
			sightVector[1] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * lowerLeft.x + p2.y * lowerLeft.y + p2.z * lowerLeft.z));
		}

		// right plane
		if (isPerspective == true)
		{
			p1.sub(upperRight, eye);
			p3.sub(lowerRight, eye);
			p2.cross(p1, p3);
			sightVector[2] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * upperRight.x + p2.y * upperRight.y + p2.z * upperRight.z));

		}
		else
		{
			p1.sub(center, eye);
			p3.sub(upperRight, lowerRight);
			p2.cross(p3, p1);
			sightVector[2] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * upperRight.x + p2.y * upperRight.y + p2.z * upperRight.z));
		}

		// upper plane
		if (isPerspective == true)
		{
			p1.sub(upperLeft, eye);
			p3.sub(upperRight, eye);
			p2.cross(p1, p3);
			sightVector[3] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * upperLeft.x + p2.y * upperLeft.y + p2.z * upperLeft.z));

		}
		else
		{
			p1.sub(center, eye);
			p3.sub(upperLeft, upperRight);
			p2.cross(p3, p1);
			sightVector[3] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * upperLeft.x + p2.y * upperLeft.y + p2.z * upperLeft.z));
		}

		// front plane through the eye
		p1.sub(lowerRight, upperRight);
		// The normal of the rectangle plane. The front plane has this normal and passes through
		// the eye.
		p3.sub(upperLeft, upperRight);
		p2.cross(p1, p3);

		// w is set so that the eye lies on the front plane.
		sightVector[4] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * eye.x + p2.y * eye.y + p2.z * eye.z));

		// back plane behind the scene bounds
		p2.negate();

		// The back plane has the opposite normal. Its point lies on the far side of the scene
		// bounds.
		Vector3d vec = new Vector3d(p2);
		vec.normalize();

		// Placed 1.1 times the scene bounds radius beyond the scene centre, scaled by tg's scale,
		// so the whole bounding sphere lies between the front and back planes.
		vec.scale(((BoundingSphere) this.getSceneBounds()).getRadius() * this.getSceneScale() * 1.1);

		Point3d center3D = new Point3d();
		((BoundingSphere) this.getSceneBounds()).getCenter(center3D);
		// Overwrites the shared trans with tg's transform so the sphere centre is moved by it.
		this.tg.getTransform(trans);
		trans.transform(center3D);
		vec.add(center3D);
		// Plane equation of the back plane through the far point.
		sightVector[5] = new Vector4d(p2.x, p2.y, p2.z, -(p2.x * vec.x + p2.y * vec.y + p2.z * vec.z));

		// Plane order in the array: lower, left, right, upper, front, back.
		return sightVector;
	}
}
