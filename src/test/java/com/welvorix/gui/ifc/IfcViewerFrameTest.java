/*
 * Runs the IFC viewer's main window end to end. It builds the frame on the Swing event thread and
 * checks that each fixed view appears once. It then loads two models, one through the support code
 * and one through the File menu's "Add file..." item, and expects two of each per-model view.
 * Finally it clears the models and expects those views gone and the title back to its plain form.
 * A second test checks only that setting progress on a splash screen and turning it off throw
 * nothing.
 */
package com.welvorix.gui.ifc;

import static com.welvorix.gui.GuiTestSupport.find;
import static com.welvorix.gui.GuiTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvorix.gui.GuiTestSupport;
import com.welvorix.gui.bcf.views.commentview.CommentsView;
import com.welvorix.gui.core.j3d.views.view3d.Ifc3DViewJ3D;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.util.splash.SplashScreen;
import com.welvorix.gui.core.views.stepfileview.StepFilePanel;
import com.welvorix.gui.core.views.sysinfoview.SysInfoViewPanel;
import com.welvorix.gui.core.views.view3d.ViewButtonPanel3x4;
import com.welvorix.gui.ifc.views.layerview.LayerPanel;
import com.welvorix.gui.ifc.views.modelexplorer.IfcModelExplorer;
import com.welvorix.gui.ifc.views.propertiesview.PropertiesPanel;
import com.welvorix.gui.ifc.views.quantitiesview.QuantitiesPanel;
import com.welvorix.gui.ifc.views.spatialview.IfcSpatialStructurePanel;
import com.welvorix.gui.ifc.views.storeytranslation.StoreyTranslationPanel;
import com.welvorix.gui.ifc.views.typeview.IfcTypePanel;

import java.awt.Color;
import java.io.File;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class IfcViewerFrameTest {

	/**
	 * Views expected exactly once however many models are loaded; PER_MODEL below lists views
	 * expected once for each loaded model.
	 */
	static final List<Class<?>> FIXED = List.of(Ifc3DViewJ3D.class, ViewButtonPanel3x4.class, IfcModelExplorer.class,
			StoreyTranslationPanel.class, CommentsView.class, SysInfoViewPanel.class);
	static final List<Class<?>> PER_MODEL = List.of(IfcSpatialStructurePanel.class, IfcTypePanel.class,
			LayerPanel.class, PropertiesPanel.class, QuantitiesPanel.class, StepFilePanel.class);

	@Test
	void windowShowsEveryViewAndTheViewsOfEachLoadedModel() throws Exception {
		GuiTestSupport.TestController controller = GuiTestSupport.setUpKernel();
		// One-element array, so the lambda run on the event thread can hand the frame back; a
		// local variable could not be assigned from inside it.
		IfcViewerFrame[] frame = new IfcViewerFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new IfcViewerFrame(Kernel.getApplicationInfo());
			frame[0].setVisible(true);
		});
		for (Class<?> view : FIXED)
			assertEquals(1, find(frame[0], view).size(), view.getSimpleName());
		GuiTestSupport.load("house-ifc2x3.ifc");
		// The test controller's file is set before the click so the "Add file..." action has this
		// IFC4 file to load as the second model.
		controller.file = new File("src/test/resources/house-ifc4.ifc");
		for (JMenuItem item : find(frame[0].getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
			if ("Add file...".equals(item.getText()))
				SwingUtilities.invokeAndWait(item::doClick);
		// Waits for two step file panels, one per model, because the load started by the click
		// finishes after doClick returns.
		waitFor(() -> find(frame[0], StepFilePanel.class).size() == 2);
		for (Class<?> view : PER_MODEL)
			assertEquals(2, find(frame[0], view).size(), view.getSimpleName());
		// The title ends with the name of the model added last.
		waitFor(() -> frame[0].getTitle().endsWith(" - house-ifc4.ifc"));
		// Clearing through the application controller must take out every per-model view and reset
		// the title.
		Kernel.getApplicationController().clearModels();
		waitFor(() -> find(frame[0], StepFilePanel.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
		}); // the views are taken out in one event, which may still be running
		waitFor(() -> frame[0].getTitle().equals("IFC Viewer 1.0"));
		for (Class<?> view : PER_MODEL)
			assertEquals(0, find(frame[0], view).size(), view.getSimpleName());
	}

	@Test
	void splashWithoutProgressBarTakesProgress() {
		SplashScreen splash = new SplashScreen("icons/splash.png", 0, false, Color.WHITE, Kernel.getApplicationInfo());
		splash.setProgress(50);
		splash.off();
	}
}
