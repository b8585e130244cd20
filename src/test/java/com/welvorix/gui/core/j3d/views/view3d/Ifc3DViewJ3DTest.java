/*
 * Tests the Java3D 3D view on its own JFrame with the house sample loaded. It covers scene
 * membership and model bounds, click picking, JPEG snapshots, standard camera views, and the grid,
 * origin, edge and wireframe options, plus a few CadObjectJ3D appearance resets. The tests run in
 * the given order and share the frame, view, node and controller set up once in showModel. Screen
 * positions come from pixelOf, which projects world points through the view's current transforms.
 * Snapshots are saved by a helper thread that approves file choosers while the controller's save
 * runs.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.gui.GuiTestSupport;
import com.welvorix.gui.GuiTestSupport.TestController;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.EdgeShapeJ3D;
import com.welvorix.gui.core.j3d.util.j3d.GridLines;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject.VisualizationMode;
import com.welvorix.gui.ifc.controller.IfcLoadManager;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.LineArray;
import javax.media.j3d.Transform3D;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Ifc3DViewJ3DTest {

	static JFrame frame;
	static Ifc3DViewJ3D view;
	static ApplicationModelNode node;
	/**
	 * Test 3 briefly replaces this controller in the kernel and then restores it; its errors list
	 * counts failed saves.
	 */
	static TestController controller = new TestController();

	@BeforeAll
	static void showModel() throws Exception {
		Kernel.setApplicationController(controller);
		Kernel.getApplicationModelRoot().clearNodes();
		frame = new JFrame();
		view = new Ifc3DViewJ3D();
		frame.add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		Kernel.getApplicationController().setMainFrame(frame);
		IfcLoadManager.getInstance().setUseThreads(false);
		IfcLoadManager.getInstance().loadFile(new File("src/test/resources/house-ifc2x3.ifc"));
		// clearNodes above leaves the sample as the only node, so index 0 is that node.
		node = Kernel.getApplicationModelRoot().getNode(0);
		// A fixed pause that lets the canvas render before the tests start.
		Thread.sleep(2000);
	}

	@AfterAll
	static void close() {
		frame.setVisible(false);
	}

	/** The canvas pixel where a world point is drawn. */
	static <T> T first(java.util.List<T> list) {
		// Returns null for an empty list, which saveSnapshotAs uses to skip windows without a file
		// chooser.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Transforms the world point to image-plate coordinates with the view's current transform,
	 * then asks the view for the pixel. The result holds only for the camera at the time of the
	 * call.
	 */
	static Point2d pixelOf(Point3d world) {
		Transform3D toImagePlate = new Transform3D();
		view.getVworldToImagePlate(toImagePlate);
		Point3d p = new Point3d(world);
		toImagePlate.transform(p);
		Point2d pixel = new Point2d();
		view.getPixelLocationFromImagePlate(p, pixel);
		return pixel;
	}

	@Test
	@Order(1)
	void loadedModelIsInTheSceneWithItsBounds() {
		for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
			assertTrue(((CadObjectJ3D) cadObject).isLive());
		BoundingBox bounds = view.getBoundsInVworld();
		Point3d lower = new Point3d(), upper = new Point3d();
		bounds.getLower(lower);
		bounds.getUpper(upper);
		// The expected model box runs from 0,0,-0.2 to 5,4,6, compared within 1e-6.
		assertTrue(lower.epsilonEquals(new Point3d(0, 0, -0.2), 1e-6), lower.toString());
		assertTrue(upper.epsilonEquals(new Point3d(5, 4, 6), 1e-6), upper.toString());
		// bounds computed again replace the visual bounding box
		int children = view.getModelBranch().numChildren();
		view.updateModelBounds();
		assertEquals(children, view.getModelBranch().numChildren());
	}

	@Test
	@Order(2)
	void clickSelectsAndSecondClickDeselects() throws Exception {
		CadObject wall = node.getCadObjectModel().getCadObject(node.getStepModel().getObjectByEntityInstanceName(47));
		// World point 2.5,0,2.5 lies on the y = 0 side of the bounds checked in test 1, where the
		// test expects the wall to be hit.
		Point2d pixel = pixelOf(new Point3d(2.5, 0, 2.5));
		// The same click is sent twice: the first must select the wall and the second deselect it.
		// Each time, both the object flag and the node's selection model are checked.
		for (boolean selected : new boolean[] { true, false }) {
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					(int) pixel.x, (int) pixel.y, 1, false, MouseEvent.BUTTON1));
			assertEquals(selected, wall.isSelected());
			assertEquals(selected, node.getSelectionModel().getSelectedObjects(CadObject.class).contains(wall));
		}
	}

	/** Saves a snapshot, choosing the file in every save dialog shown within the given tries of 100 ms. */
	static void saveSnapshotAs(File file, int tries) throws Exception {
		// Polls up to tries times, 100 ms apart, while the file does not exist. Each round
		// approves every showing file chooser with the given file. Tries of 30 and 300 allow 3 s
		// and 30 s.
		Thread approver = new Thread(() -> {
			for (int i = 0; i < tries && !file.exists(); i++) {
				for (Window window : Window.getWindows()) {
					JFileChooser chooser = window.isShowing() ? first(GuiTestSupport.find(window, JFileChooser.class)) : null;
					if (chooser != null)
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						});
				}
				GuiTestSupport.sleep(100);
			}
		});
		approver.start();
		controller.saveSnapshot();
		approver.join();
		// After the approver ends, up to 50 waits of 100 ms, that is 5 s, are allowed for
		// writeJPEG_ to clear.
		for (int i = 0; i < 50 && view.writeJPEG_; i++)
			GuiTestSupport.sleep(100);
	}

	@Test
	@Order(3)
	void snapshotIsSavedAsJpegOfTheCanvasAndAFailedOrBarredSaveIsNotRepeated(@TempDir Path dir) throws Exception {
		// The folder "missing" does not exist, so the write must fail. writeJPEG_ must end false,
		// with exactly one error recorded.
		saveSnapshotAs(dir.resolve("missing/snap.jpg").toFile(), 30);
		assertFalse(view.writeJPEG_);
		assertEquals(1, controller.errors.size());
		// The instance initializer sets restrictedAccessMode on an anonymous TestController that
		// becomes the kernel's controller. Even then, the save must leave writeJPEG_ false before
		// the original controller is restored.
		Kernel.setApplicationController(new TestController() {
			{
				restrictedAccessMode = true;
			}
		});
		controller.saveSnapshot();
		GuiTestSupport.waitFor(() -> !view.writeJPEG_);
		Kernel.setApplicationController(controller);
		File file = dir.resolve("snap.jpg").toFile();
		saveSnapshotAs(file, 300);
		BufferedImage image = ImageIO.read(file);
		// The image must have the canvas size, and the corner and centre pixels must differ, so
		// the canvas was not saved blank.
		assertEquals(view.getWidth(), image.getWidth());
		assertEquals(view.getHeight(), image.getHeight());
		assertFalse(image.getRGB(0, 0) == image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
	}

	@Test
	@Order(4)
	void standardViewLooksAlongItsAxis() throws Exception {
		Kernel.getViewController().setView(ViewController.StandardView.X_POS_VIEW, null);
		// A fixed pause that lets the camera reach the new view before it is read.
		GuiTestSupport.sleep(3000);
		Vector3d eye = new Vector3d(), direction = new Vector3d(), up = new Vector3d();
		view.getCameraAnimation().getCurrentCameraView(eye, direction, up);
		// X_POS_VIEW looks along +X, from beyond the model's lower x.
		assertTrue(eye.x < 0, eye.toString());
		assertTrue(direction.x > 0.99, direction.toString());
	}

	@Test
	@Order(5)
	void viewMenuShowsAndHidesGridOriginEdgesAndWireframe() {
		// This local ViewController hides the static TestController field of the same name.
		ViewController controller = Kernel.getViewController();
		// Each pass sets all four options to the opposite state, so both directions are checked
		// and the second pass restores the start.
		for (boolean on : new boolean[] { true, false }) {
			// grid and origin start shown, edges and wireframe off
			controller.setGridVisible(!on, null);
			controller.setCoordSystemVisible(!on, null);
			controller.setEdgeViewEnabled(on, null);
			controller.setWireframedViewEnabled(on, null);
			assertEquals(!on, view.isGridVisible());
			assertEquals(!on, view.isOriginVisible());
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects()) {
				CadObjectJ3D object = (CadObjectJ3D) cadObject;
				// Objects without solid shapes are skipped; every other object must have edge
				// shapes.
				if (object.getSolidShapes().isEmpty())
					continue;
				assertFalse(object.getEdgeShapes().isEmpty());
				assertEquals(on, object.isVisible(VisualizationMode.EDGE_SHAPES));
				assertEquals(on, object.isWireFramed());
			}
		}
		// A grid built from these arguments must have 10 vertices, that is 5 segments, since a
		// LineArray uses two vertices per segment.
		assertEquals(10, ((LineArray) new GridLines(1, 1.25, 0.5, 0, GridLines.PLANE_XY, new Color3f(), 0).getGeometry())
				.getVertexCount());
		CadObjectJ3D wall = (CadObjectJ3D) node.getCadObjectModel().getCadObject(node.getStepModel().getObjectByEntityInstanceName(47));
		EdgeShapeJ3D edge = wall.getEdgeShapes().get(0);
		// Removing an edge shape must also drop it from the wall's edge shape list.
		wall.removeShape3D(edge);
		assertFalse(wall.getEdgeShapes().contains(edge));
		// a colour given between two appearance resets is gone after the second
		Color3f original = new Color3f(), reset = new Color3f();
		// The diffuse colour of the wall's first solid shape, read before any change, is the
		// reference for both resets.
		wall.getSolidShapes().get(0).getAppearance().getMaterial().getDiffuseColor(original);
		wall.resetAppearance();
		wall.colorize(Color.RED);
		wall.resetAppearance();
		wall.getSolidShapes().get(0).getAppearance().getMaterial().getDiffuseColor(reset);
		assertEquals(original, reset);
		// so is a colour given to the material between two material resets
		wall.resetColorization();
		// Red is written straight into the material, not through colorize, so only resetMaterial
		// can undo it.
		wall.getSolidShapes().get(0).getAppearance().getMaterial().setDiffuseColor(new Color3f(1, 0, 0));
		wall.resetMaterial();
		wall.getSolidShapes().get(0).getAppearance().getMaterial().getDiffuseColor(reset);
		assertEquals(original, reset);
	}
}
