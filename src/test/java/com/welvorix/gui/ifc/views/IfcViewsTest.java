/*
 * Builds IFC view panels directly on a model that is loaded before every test, and checks what
 * each view shows and what its controls do to the model. It covers the spatial and type trees,
 * layer check boxes, the properties view and model explorer, the quantities CSV export, the STEP
 * file view, the storey translation sliders and the memory labels. Views are read through their
 * JTreeTable or JTable models rather than from the screen, and a frame is shown only where a view
 * has to be displayed. Waits cover updates that views make after the call that triggers them
 * returns.
 */
package com.welvorix.gui.ifc.views;

import static com.welvorix.gui.GuiTestSupport.find;
import static com.welvorix.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.gui.GuiTestSupport;
import com.welvorix.gui.GuiTestSupport.TestController;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;
import com.welvorix.gui.core.util.treetable.JTreeTable;
import com.welvorix.gui.core.util.treetable.TreeTableModel;
import com.welvorix.gui.core.views.stepfileview.StepFilePanel;
import com.welvorix.gui.core.views.stepfileview.StepFileTableModel;
import com.welvorix.gui.core.views.sysinfoview.SysInfoViewPanel;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;
import com.welvorix.gui.ifc.views.layerview.LayerPanel;
import com.welvorix.gui.ifc.views.modelexplorer.IfcModelExplorer;
import com.welvorix.gui.ifc.views.propertiesview.PropertiesPanel;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesPanel;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesToolbar;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructurePanel;
import com.welvorix.gui.ifc.views.storeytranslation.StoreyTranslationPanel;
import com.welvorix.gui.ifc.views.typeview.IfcTypePanel;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcProduct;
import com.welvorix.step.core.ClassInterface;

import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Transform3D;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IfcViewsTest {

	TestController controller;
	ApplicationModelNode node;

	@BeforeEach
	void load() throws Exception {
		// US locale fixes number formatting, such as the grouping comma and decimal point in
		// 5,000.00 in the CSV.
		Locale.setDefault(Locale.US);
		controller = GuiTestSupport.setUpKernel();
		node = GuiTestSupport.load("house-ifc2x3.ifc");
	}

	ClassInterface object(int entityInstanceName) {
		return node.getStepModel().getObjectByEntityInstanceName(entityInstanceName);
	}

	CadObject cad(int entityInstanceName) {
		return node.getCadObjectModel().getCadObject(object(entityInstanceName));
	}

	/**
	 * Reads one column of the first JTreeTable in a view as strings, over the rows the model
	 * currently shows, so expanding a node adds rows; a null cell becomes "null".
	 */
	static List<String> column(Container view, int column) {
		TreeTableModel model = find(view, JTreeTable.class).get(0).getTreeTableModel();
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < model.getRowCount(); row++)
			rows.add(String.valueOf(model.getValueAt(row, column)));
		return rows;
	}

	@Test
	void spatialStructureShowsLevelsAndUncheckingAStoreyHidesItsObjects() {
		IfcSpatialStructurePanel panel = new IfcSpatialStructurePanel(node);
		// Before any expansion, the tree shows five rows: project, site, building and the two
		// storeys.
		assertEquals(List.of("Test Project (#15)", "Site (#30)", "Building (#31)", "Ground Floor EG (#32)",
				"First Floor (#33)"), column(panel, 0));
		JTreeTable table = find(panel, JTreeTable.class).get(0);
		// Expanding row 3, the ground storey, inserts its objects after it, so row 5 is that
		// storey's second child.
		table.setExpanded(table.getTreeTableModel().getNodeAt(3), true);
		assertEquals("Au\u00dfenwand S'd (#47)", column(panel, 0).get(5));
		// the storey's own object, already hidden, stays hidden with its objects
		node.getVisibilityModel().setVisible(cad(32), false, null);
		// Column 2 holds the visibility check box; unchecking it on the storey row hides the
		// storey's object 47, while 61 stays visible.
		table.getModel().setValueAt(false, 3, 2);
		assertFalse(cad(47).isVisible());
		assertFalse(cad(32).isVisible());
		assertTrue(cad(61).isVisible());
		// The storey row reads false because the storey and its objects are all hidden.
		assertEquals(false, table.getModel().getValueAt(3, 2));
	}

	@Test
	void typesAndLayersShowTheirObjectsAndHideThem() {
		// The type tree has one row per IFC class, in alphabetical order.
		assertEquals(List.of("IfcDoor", "IfcSlab", "IfcSpace", "IfcWall", "IfcWallStandardCase"),
				column(new IfcTypePanel(node), 0));
		LayerPanel layers = new LayerPanel(node);
		// The first check box is the A-WALL layer; clicking it hides 47 and 61 but leaves 123
		// visible.
		JCheckBox layer = find(layers, JCheckBox.class).get(0);
		assertEquals("A-WALL", layer.getText());
		layer.doClick();
		assertFalse(cad(47).isVisible());
		assertFalse(cad(61).isVisible());
		assertTrue(cad(123).isVisible());
	}

	/** A Properties view of the node, with wall #47 selected in the model and its rows expanded. */
	PropertiesPanel propertiesOfTheSelectedWall() {
		PropertiesPanel properties = new PropertiesPanel(node);
		JTreeTable table = find(properties, JTreeTable.class).get(0);
		node.getSelectionModel().select(null, object(47));
		// The panel takes up the selection later, so the helper waits for one selected row before
		// expanding it and then the lowest level of rows.
		waitFor(() -> table.getSelectedRowCount() == 1);
		table.setExpanded(table.getTreeTableModel().getNodeAt(table.getSelectedRow()), true);
		table.expandLowestLevel(true);
		return properties;
	}

	@Test
	void propertiesAndExplorerShowTheSelectedWall() throws Exception {
		// The explorer is built with no node and shows what is selected in the loaded models.
		IfcModelExplorer explorer = new IfcModelExplorer();
		ApplicationModelNode first = node;
		// A second copy of the same file is loaded; node now refers to it, while first keeps the
		// earlier model.
		node = GuiTestSupport.load("house-ifc2x3.ifc");
		// the same line selected in two models shows twice
		first.getSelectionModel().select(null, first.getStepModel().getObjectByEntityInstanceName(47));
		PropertiesPanel properties = propertiesOfTheSelectedWall();
		List<String> names = column(properties, 0);
		// Rows are found by name: for FireRating, column 1 holds the value and column 2 the
		// property set.
		assertEquals("F90", column(properties, 1).get(names.indexOf("FireRating")));
		assertEquals("Pset_WallCommon", column(properties, 2).get(names.indexOf("FireRating")));
		waitFor(() -> column(explorer, 0).contains("GlobalId"));
		assertEquals("0Jk4Lz5Xc6Vb7Nm8Qw9Er0", column(explorer, 1).get(column(explorer, 0).indexOf("GlobalId")));
		waitFor(() -> column(explorer, 0).stream().filter(row -> row.startsWith("#47 ")).count() == 2);
		// an IFC4 reference property without its optional reference shows an empty value
		node = GuiTestSupport.load("house-ifc4.ifc");
		// The helper reads node, so this selects wall 47 of the IFC4 model.
		properties = propertiesOfTheSelectedWall();
		assertEquals("", column(properties, 1).get(column(properties, 0).indexOf("Supplier")));
	}

	@Test
	void shownExplorerFollowsSelectionChangesAndClosingWithoutErrors() throws Exception {
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		// Errors thrown on any thread land in this list through the default handler, so failures
		// in updates made outside the test thread fail the test.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		JFrame frame = new JFrame();
		frame.add(new IfcModelExplorer());
		frame.setSize(400, 600);
		frame.setVisible(true);
		node = GuiTestSupport.load("house-ifc2x3.ifc");
		List<ClassInterface> products = new ArrayList<ClassInterface>(node.getStepModel().getCollection(IfcProduct.class));
		// Twenty toggles of selecting all products, 50 ms apart, then a full selection and a model
		// clear with one second to settle, exercise the shown explorer's updates.
		for (int i = 0; i < 20; i++) {
			node.getSelectionModel().setSelected(null, products, i % 2 == 0);
			GuiTestSupport.sleep(50);
		}
		node.getSelectionModel().select(null, products);
		controller.clearModels();
		GuiTestSupport.sleep(1000);
		frame.dispose();
		assertEquals(List.of(), errors);
	}

	@Test
	void quantitiesExportAsCsvAndSelectTheirRows(@TempDir Path dir) throws Exception {
		QuantitiesPanel panel = new QuantitiesPanel(node);
		// The export writes to the file the test controller hands out, here a CSV in the temporary
		// directory.
		controller.file = dir.resolve("quantities.csv").toFile();
		// The first button of a quantities toolbar built for the panel starts the export.
		find(new QuantitiesToolbar(panel, MultiViewPaneOrientation.HORIZONTAL), AbstractButton.class).get(0).doClick();
		// Fields are separated by semicolons, a quantity the object lacks is left empty, and
		// numbers have two decimals with grouping, as in 5,000.00.
		assertEquals(List.of("GUID;Name;ObjectType;GrossArea;GrossSideArea;Length;NetSideArea;NetVolume",
				"0Jk4Lz5Xc6Vb7Nm8Qw9Er0;Au\u00dfenwand S'd;IfcWallStandardCase;;16.00;5,000.00;15.00;3.00",
				"2Wr3Ty4Ui5Op6As7Df8Gh9;Floor Slab;IfcSlab;20.00;;;;"),
				Files.readAllLines(controller.file.toPath(), StandardCharsets.UTF_8));
		// Selecting table row 1 must select object 123 in the model.
		find(panel, JTable.class).get(0).setRowSelectionInterval(1, 1);
		waitFor(() -> List.of(object(123)).equals(node.getSelectionModel().getSelectedObjects(ClassInterface.class)));
	}

	@Test
	void stepFileMarksTheLineOfTheSelectedObjectAndFindsItFromTheEnd() {
		StepFilePanel panel = new StepFilePanel(node);
		StepFileTableModel model = (StepFileTableModel) find(panel, JTable.class).get(0).getModel();
		// the whole file fits in the window
		JFrame frame = new JFrame();
		frame.add(panel);
		frame.setSize(800, 4000);
		frame.setVisible(true);
		node.getSelectionModel().select(null, object(47));
		// The table row of object 47; the view must mark that row as selected, and its text must
		// be the entity's STEP line.
		int row = model.getRow(object(47));
		waitFor(() -> model.getSelectedRows().contains(row));
		assertTrue(panel.getRow(row).startsWith("#47=IFCWALLSTANDARDCASE("));
		// The button is found by its tooltip and must become enabled once a selected object is
		// marked.
		AbstractButton previous = find(panel, AbstractButton.class).stream()
				.filter(b -> "previous selected IFC object".equals(b.getToolTipText())).findFirst().get();
		waitFor(previous::isEnabled);
		frame.dispose();
	}

	@Test
	void storeyTranslationMovesTheUpperStoreyAndItsSlidersShowItsShift() {
		StoreyTranslationPanel panel = new StoreyTranslationPanel(false);
		List<JSlider> sliders = find(panel, JSlider.class);
		// Shifting storey 33 by 0.5 in x through the controller moves the x slider to 50, so one
		// slider step stands for 0.01 along its axis.
		StoreyTranslationController.getInstance().setStoreyTranslationInX((IfcBuildingStorey) object(33), 0.5, false, null);
		assertEquals(List.of(50, 0, 0), sliders.stream().map(JSlider::getValue).toList());
		JSlider z = sliders.get(2);
		// Moving the z slider must raise storey 33's transform and leave storey 32 with no z
		// shift.
		z.setValue(100);
		Transform3D transform = cad(33).getTransform();
		Vector3d shift = new Vector3d();
		transform.get(shift);
		assertTrue(shift.z > 0, shift.toString());
		shift = new Vector3d();
		cad(32).getTransform().get(shift);
		assertEquals(0, shift.z, 1e-9);
	}

	@Test
	void systemInfoShowsTheMemory() {
		SysInfoViewPanel panel = new SysInfoViewPanel(true);
		// Waits for at least four labels that read a whole number followed by MB.
		waitFor(() -> find(panel, JLabel.class).stream().filter(l -> l.getText() != null && l.getText().matches("\\d+ MB"))
				.count() >= 4);
	}
}
