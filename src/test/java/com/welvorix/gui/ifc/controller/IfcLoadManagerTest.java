/*
 * Tests the IFC load manager against the house files in the test resources. It covers plain, IFC4
 * and zipped files loaded from disk and from a loopback HTTP server, the size and placement of the
 * built 3D bodies, and selection and visibility passing between STEP objects and CAD objects. It
 * also covers adding CAD objects under a storey or into a dummy model, and failed loads that leave
 * the model root unchanged. Each test starts from a kernel set up again by the support code, whose
 * test controller collects error messages and can clear models. Entity instance names such as 47
 * or 75 pick known objects from the test files.
 */
package com.welvorix.gui.ifc.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.gui.GuiTestSupport;
import com.welvorix.gui.GuiTestSupport.TestController;
import com.welvorix.gui.core.controller.LoadManagerListener;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.util.j3d.Cylinder3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.ClassInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Node;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IfcLoadManagerTest {

	static final File IFC2X3 = new File("src/test/resources/house-ifc2x3.ifc");
	static final File IFC4 = new File("src/test/resources/house-ifc4.ifc");

	TestController controller;
	/**
	 * The load manager is a shared instance, so a listener added in a test must be removed again,
	 * as the last test does in its finally block.
	 */
	IfcLoadManager loadManager = IfcLoadManager.getInstance();

	@BeforeEach
	void setUp() {
		controller = GuiTestSupport.setUpKernel();
	}

	/**
	 * Loads a file and returns the last node of the application model root, taken as the node of
	 * that file; this relies on loadFile having added the node by the time it returns.
	 */
	static ApplicationModelNode load(File file) throws Exception {
		IfcLoadManager.getInstance().loadFile(file, false);
		List<ApplicationModelNode> nodes = Kernel.getApplicationModelRoot().getNodes();
		return nodes.get(nodes.size() - 1);
	}

	/**
	 * Maps an entity instance name (the number after # in the STEP file) to its object in the step
	 * model and then to the CAD object built for it.
	 */
	static CadObject cadOf(ApplicationModelNode node, int entityInstanceName) {
		return node.getCadObjectModel().getCadObject(node.getStepModel().getObjectByEntityInstanceName(entityInstanceName));
	}

	@Test
	void loadsStepIfc4AndZipFilesEachAsOneNode(@TempDir Path dir) throws Exception {
		// Wraps the IFC2X3 file as the single entry of a zip, so the zip path is checked against
		// the same content as the plain file.
		File zip = dir.resolve("house.ifczip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("house.ifc"));
			out.write(Files.readAllBytes(IFC2X3.toPath()));
		}
		for (File file : new File[] { IFC2X3, IFC4, zip }) {
			ApplicationModelNode node = load(file);
			assertEquals(file.getName(), node.getModelName());
			int products = node.getStepModel().getCollection(IfcProduct.class).size();
			// One CAD object per IfcProduct plus one more, for each of the three formats.
			assertEquals(products + 1, node.getCadObjectModel().getCadObjects().size());
			// Each product's CAD object must point back to that very product instance.
			for (IfcProduct product : node.getStepModel().getCollection(IfcProduct.class))
				assertSame(product, node.getCadObjectModel().getCadObject(product).getIfcObject());
		}
		// File loads add nodes rather than replace them: three loads give three nodes.
		assertEquals(3, Kernel.getApplicationModelRoot().getNodeCount());
		// no loaded file is left open
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().contains("house"), fd.getCanonicalPath());
		controller.clearModels();
		assertEquals(0, Kernel.getApplicationModelRoot().getNodeCount());
	}

	@Test
	void loadsStepAndZipUrlsEachAsTheOnlyNode() throws Exception {
		// The same IFC4 bytes are served plain and zipped, so both URLs must give the same bounds
		// for entity 75.
		byte[] step = Files.readAllBytes(IFC4.toPath());
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("house.ifc"));
			out.write(step);
		}
		// Port 0 lets the system pick a free port on the loopback address; the port is read back
		// below to build each URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.start();
		try {
			for (String path : new String[] { "/house.ifc", "/house.ifczip" }) {
				byte[] body = path.endsWith("zip") ? zip.toByteArray() : step;
				// Each path gets a handler that answers 200 with the exact length and writes the
				// whole body; body is a fresh variable on each loop pass, so each handler keeps
				// its own bytes.
				server.createContext(path, exchange -> {
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				});
				String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
				// The node present before the load, or null, lets the wait below tell a new node
				// from the old one; the count staying at 1 after the second URL shows that a URL
				// load replaces the model instead of adding one.
				ApplicationModelNode before = Kernel.getApplicationModelRoot().getNodeCount() == 0 ? null
						: Kernel.getApplicationModelRoot().getNode(0);
				// as File > Open URL... chooses
				if (url.endsWith("zip"))
					loadManager.loadZipURL(url);
				else
					loadManager.loadStepURL(url);
				GuiTestSupport.waitFor(() -> Kernel.getApplicationModelRoot().getNodeCount() == 1
						&& Kernel.getApplicationModelRoot().getNode(0) != before);
				ApplicationModelNode node = Kernel.getApplicationModelRoot().getNode(0);
				assertEquals(node.getStepModel().getCollection(IfcProduct.class).size() + 1,
						node.getCadObjectModel().getCadObjects().size());
				assertBounds(cadOf(node, 75), new Point3d(0, 0, -0.2), new Point3d(4, 3, 0));
			}
			// Neither URL load may leave an error message with the controller.
			assertEquals(List.of(), controller.errors);
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Compares both corners of a CAD object's bounding box with a tolerance of 1e-6 per
	 * coordinate, and prints the found corners if they differ.
	 */
	static void assertBounds(CadObject cadObject, Point3d lower, Point3d upper) {
		Point3d lowerFound = new Point3d(), upperFound = new Point3d();
		cadObject.getBoundingBox().getLower(lowerFound);
		cadObject.getBoundingBox().getUpper(upperFound);
		assertTrue(lowerFound.epsilonEquals(lower, 1e-6) && upperFound.epsilonEquals(upper, 1e-6),
				lowerFound + " " + upperFound);
	}

	@Test
	void bodiesAreInWorldMetresAndAMappedBodyAtEachPlacement() throws Exception {
		// Bodies 143 and 147 have the same size, 0.9 by 0.05 by 2.1 (1.9 - 1, 0.125 - 0.075, 2.1 -
		// 0), but start at x = 1 and x = 3: one shape placed twice, with bounds in world
		// coordinates.
		ApplicationModelNode house = load(IFC2X3);
		assertBounds(cadOf(house, 143), new Point3d(1, 0.075, 0), new Point3d(1.9, 0.125, 2.1));
		assertBounds(cadOf(house, 147), new Point3d(3, 0.075, 0), new Point3d(3.9, 0.125, 2.1));
		assertBounds(cadOf(load(IFC4), 75), new Point3d(0, 0, -0.2), new Point3d(4, 3, 0));
	}

	@Test
	void selectionAndVisibilityReachBothSides() throws Exception {
		ApplicationModelNode node = load(IFC2X3);
		List<Object> steps = new ArrayList<Object>();
		List<Object> cads = new ArrayList<Object>();
		// One listener records the STEP objects the selection model reports, the other the CAD
		// objects.
		node.getSelectionModel().addSelectionModelListener(ClassInterface.class, (o, s) -> steps.addAll(o));
		node.getSelectionModel().addSelectionModelListener(CadObject.class, (o, s) -> cads.addAll(o));
		CadObject wall = cadOf(node, 47);
		// Selecting the CAD object of 47 must report its STEP object; selecting STEP object 61
		// next must report its CAD object after the wall already recorded.
		node.getSelectionModel().select(null, wall);
		assertEquals(List.of(node.getStepModel().getObjectByEntityInstanceName(47)), steps);
		node.getSelectionModel().select(null, node.getStepModel().getObjectByEntityInstanceName(61));
		assertEquals(List.of(wall, cadOf(node, 61)), cads);

		node.getVisibilityModel().setVisible(wall, false, null);
		assertFalse(wall.isVisible());
		node.getVisibilityModel().setTransparent(wall, true, null);
		assertTrue(node.getVisibilityModel().isTransparent(wall));
		// A transparent object gets transparency 0.6 on its Java 3D object.
		assertEquals(0.6f, ((CadObjectJ3D) wall).getTransparency());
		// Switching transparent view off through the view controller also clears the wall's
		// transparent state.
		Kernel.getViewController().setTransparentViewEnabled(false, null);
		assertFalse(node.getVisibilityModel().isTransparent(wall));
	}

	@Test
	void cadControllerAddsUnderTheStoreyOrADummyModel() throws Exception {
		ApplicationModelNode node = load(IFC2X3);
		IfcBuildingStorey ground = (IfcBuildingStorey) node.getStepModel().getObjectByEntityInstanceName(32);
		IfcProduct wall = (IfcProduct) node.getStepModel().getObjectByEntityInstanceName(61);
		int children = cadOf(node, 32).getAllNodes().size();
		// Adding product 61 under storey 32 grows that storey's node list by one and places the
		// body so that its top reaches z = 6.
		CadController.addCadObject(wall, ground);
		assertEquals(children + 1, cadOf(node, 32).getAllNodes().size());
		CadObject added = cadOf(node, 61);
		assertTrue(cadOf(node, 32).getAllNodes().contains((Node) added));
		BoundingBox box = added.getBoundingBox();
		Point3d upper = new Point3d();
		box.getUpper(upper);
		assertEquals(6.0, upper.z, 1e-6);

		// With no models left, adding a free cylinder makes a dummy model and hangs the cylinder
		// under the CAD object of that model's project.
		controller.clearModels();
		Cylinder3D cylinder = new Cylinder3D(0.5f, 2f, new Point3d());
		CadController.addCadObject(cylinder);
		ApplicationModelNode dummy = Kernel.getApplicationModelRoot().getNode(0);
		CadObject project = dummy.getCadObjectModel().getCadObject(((IfcModel) dummy.getStepModel()).getIfcProject());
		assertTrue(project.getAllNodes().contains(cylinder));
		assertTrue(dummy.getCadObjectModel().containsCadObject(cylinder));
	}

	@Test
	void missingAndMalformedFilesLeaveTheRootAsItWas(@TempDir Path dir) throws Exception {
		// One good model is loaded first, so the root can be checked as unchanged after both
		// failures.
		load(IFC4);
		List<Object> failed = new ArrayList<Object>();
		// Records the source of each failed load; the other two events are ignored.
		LoadManagerListener listener = new LoadManagerListener() {
			public void willLoadFile(Object source) {
			}

			public void fileLoaded(Object source) {
			}

			public void loadFailed(Object source, Throwable e) {
				failed.add(source);
			}
		};
		loadManager.addListener(listener);
		try {
			// A missing file throws FileNotFoundException to the caller without reaching the
			// listener, since the failed list below holds only the bad file.
			assertThrows(FileNotFoundException.class, () -> loadManager.loadFile(dir.resolve("missing.ifc").toFile(), false));
			File bad = dir.resolve("bad.ifc").toFile();
			// A valid header followed by a truncated entity: the listener gets the file, the
			// controller gets one error message, and the IFC4 model stays the root's only node.
			Files.write(bad.toPath(), "ISO-10303-21;\nHEADER;\nFILE_SCHEMA(('IFC2X3'));\nENDSEC;\nDATA;\n#1=IFCWALL(;\n"
					.getBytes());
			loadManager.loadFile(bad, false);
			assertEquals(List.of(bad), failed);
			assertEquals(List.of("Loading file failed!"), controller.errors);
			Collection<ApplicationModelNode> nodes = Kernel.getApplicationModelRoot().getNodes();
			assertEquals(1, nodes.size());
			assertEquals("house-ifc4.ifc", nodes.iterator().next().getModelName());
		} finally {
			loadManager.removeListener(listener);
		}
	}
}
