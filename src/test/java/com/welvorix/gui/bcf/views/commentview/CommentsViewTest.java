/*
 * Drives the BCF comment workflow end to end through the real viewer frame: a comment is drawn and
 * created, shown again, closed with a reply, then exported and imported. The four tests run in the
 * given order and share static state: the frame, the loaded node and the single comment created by
 * the first test. Each later test relies on what the earlier ones left behind. Dialogs are opened
 * with invokeLater and found by polling windowWith, so the test thread stays free to answer them
 * on the event thread while they show. The TestController records error messages and returns its
 * file field from every load and save dialog.
 */
package com.welvorix.gui.bcf.views.commentview;

import static com.welvorix.gui.GuiTestSupport.find;
import static com.welvorix.gui.GuiTestSupport.waitFor;
import static com.welvorix.gui.GuiTestSupport.windowWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.GuiTestSupport;
import com.welvorix.gui.GuiTestSupport.TestController;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawPolyline;
import com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects.DrawString;
import com.welvorix.gui.core.controller.ViewController;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.ifc.IfcViewerFrame;
import com.welvorix.ifctoolbox.ifc.IfcRoot;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.vecmath.Vector3d;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The order is required: tests 2 to 4 work on the comment created in test 1, and test 4 expects it
 * in the closed group where test 3 moved it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommentsViewTest {

	/**
	 * Test 4 sets its file field to choose what the save and load dialogs return.
	 */
	static TestController controller;
	static IfcViewerFrame frame;
	/**
	 * The node of the house sample, taken as the last node after loading.
	 */
	static ApplicationModelNode node;

	@BeforeAll
	static void showModel() throws Exception {
		// setUpKernel clears all nodes and turns load threads off before the frame is built.
		controller = GuiTestSupport.setUpKernel();
		// invokeAndWait returns only once the frame exists and is visible, so the load below finds
		// it.
		SwingUtilities.invokeAndWait(() -> {
			frame = new IfcViewerFrame(Kernel.getApplicationInfo());
			frame.setVisible(true);
		});
		node = GuiTestSupport.load("house-ifc2x3.ifc");
		// A fixed pause that lets the frame and views settle before the first test.
		GuiTestSupport.sleep(2000);
	}

	/**
	 * The search is recursive and matches the text exactly. The first match wins, and a missing
	 * button fails the test with an AssertionError.
	 */
	static AbstractButton button(Container container, String text) {
		for (AbstractButton b : find(container, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Only a press and a release with button 1 are sent, with no CLICKED event. dispatchEvent
	 * handles them at once on the calling thread, so callers run this on the event thread.
	 */
	static void click(DrawPanel panel, int x, int y) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1,
					false, MouseEvent.BUTTON1));
	}

	/**
	 * String.valueOf turns a null text into "null", so trim never throws. Every label whose
	 * trimmed text matches gets a release event.
	 */
	static void clickHeader(String text) {
		for (JLabel header : find(frame, JLabel.class))
			if (text.equals(String.valueOf(header.getText()).trim()))
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	static boolean labelShown(String text) {
		return find(frame, JLabel.class).stream().anyMatch(l -> l.getText() != null && text.equals(l.getText().trim()));
	}

	@Test
	@Order(1)
	void newCommentCarriesTheMarkedSnapshotCameraAndSelection() throws Exception {
		// Entity instance 47 is the object selected here. Its GUID must become the comment's first
		// component.
		IfcRoot wall = (IfcRoot) node.getStepModel().getObjectByEntityInstanceName(47);
		node.getSelectionModel().select(null, wall);
		// The slab is hidden before the dialog opens, so the comment has to list it among its
		// hidden objects.
		node.getVisibilityModel().setVisible(slab(), false, null);
		// invokeLater rather than invokeAndWait lets the test thread go on and poll for the
		// dialog.
		SwingUtilities.invokeLater(AddCommentDialog::new);
		Window dialog = windowWith(DrawPanel.class);
		DrawPanel panel = find(dialog, DrawPanel.class).get(0);

		// Three clicks make one polyline of three points, and Escape ends it. The asserts below
		// expect exactly that.
		SwingUtilities.invokeAndWait(() -> {
			button(dialog, "Polyline").doClick();
			click(panel, 20, 20);
			click(panel, 120, 20);
			click(panel, 120, 80);
			panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		});
		// getDrawObjects returns an Enumeration, which Collections.list copies so that size and
		// index can be used.
		List<Object> drawn = Collections.list(panel.getPModel().getDrawObjects()).stream().map(o -> (Object) o).toList();
		assertEquals(1, drawn.size());
		DrawPolyline line = (DrawPolyline) drawn.get(0);
		assertEquals(3, line.getPoints().size());
		// The line is selected, moved by a click at 70,50, and then the tool is switched and the
		// mouse moved. The assert after this block requires the first point to still be at 20,20.
		SwingUtilities.invokeAndWait(() -> {
			panel.getPModel().setDrawObjectSelected(line, true);
			button(dialog, "Move").doClick();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, 70, 50, 1, false, MouseEvent.BUTTON1));
			button(dialog, "Polyline").doClick();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 90, 70, 0, false));
			panel.getPModel().clearSelection();
		});
		assertEquals(new Point(20, 20), line.getPoints().get(0));
		// Enter while typing text gives one line break
		SwingUtilities.invokeAndWait(() -> {
			button(dialog, "Text").doClick();
			click(panel, 30, 100);
			// The newline is sent both as a VK_ENTER press and as a typed character. The expected
			// text still holds a single break, after a space.
			for (char c : "a\nb".toCharArray()) {
				if (c == '\n')
					panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
				panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			}
		});
		assertEquals("a \nb", Collections.list(panel.getPModel().getDrawObjects()).stream()
				.filter(DrawString.class::isInstance).map(o -> ((DrawString) o).text).findFirst().get());

		// OK is pressed with no title yet. The message box that appears is answered, and the model
		// must still be empty.
		SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
		JOptionPane refusal = find(windowWith(JOptionPane.class), JOptionPane.class).get(0);
		// Setting the value answers the option pane as if OK had been pressed.
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		assertEquals(0, BcfKernel.getBcfModel().size());

		SwingUtilities.invokeAndWait(() -> {
			// The title field is picked by its component name "title", not by position.
			for (JTextField field : find(dialog, JTextField.class))
				if ("title".equals(field.getName()))
					field.setText("Wall too thin");
			button(dialog, "OK").doClick();
		});
		// The comment may be added after OK returns, so the count is polled.
		waitFor(() -> BcfKernel.getBcfModel().size() == 1);
		BcfComment comment = BcfKernel.getBcfModel().getAllComments().iterator().next();
		assertEquals("Wall too thin", comment.getMarkup().getTitle());
		assertEquals(wall.getGlobalId().getDecodedValue(), comment.getVisinfo().getComponents().get(0).getIfcGuid());
		Vector3d eye = new Vector3d(), direction = new Vector3d(), up = new Vector3d();
		// The current camera eye must match the stored viewpoint within 1e-6.
		Kernel.getApplicationController().getCurrentCameraView(eye, direction, up);
		assertTrue(eye.epsilonEquals(new Vector3d(comment.getVisinfo().getPerspectiveCamera().getCameraViewPoint()), 1e-6));
		// Pixel 70,20 lies on the first segment, from 20,20 to 120,20, so the snapshot must be
		// black there. The mask drops the alpha byte.
		assertEquals(0x000000, comment.getSnapshot().getImage().getRGB(70, 20) & 0xffffff);
		// The expected GUID of the object hidden at the start of this test.
		assertEquals("2Wr3Ty4Ui5Op6As7Df8Gh9", comment.getExtendedData().getHiddenObjects().get(0).getIfcGuid());
		// A new comment stays unsaved until it is exported; test 4 waits for that flag to clear.
		assertTrue(comment.isUnsaved());
	}

	/**
	 * Maps entity instance 123 to its CadObject through the node's step and CAD models.
	 */
	static CadObject slab() {
		return node.getCadObjectModel().getCadObject(node.getStepModel().getObjectByEntityInstanceName(123));
	}

	@Test
	@Order(2)
	void showRestoresTheViewpointSelectionAndHiddenObjects() {
		BcfComment comment = BcfKernel.getBcfModel().getAllComments().iterator().next();
		// Selection, slab visibility and camera are all changed first, so Show has to restore all
		// three.
		Kernel.getViewController().setAllObjectsSelected(false);
		node.getVisibilityModel().setVisible(slab(), true, null);
		Kernel.getViewController().setView(ViewController.StandardView.Z_NEG_VIEW, null);
		waitFor(() -> labelShown("Active Comments (1)"));
		clickHeader("Active Comments (1)");
		// This pause gives the header click time to take effect before the Show button is searched
		// for.
		GuiTestSupport.sleep(2000);
		button(frame, "Show").doClick();
		// Both conditions are polled together, since Show may apply them in steps.
		waitFor(() -> node.getSelectionModel().getSelectedObjects(IfcRoot.class).size() == 1 && !slab().isVisible());
		Vector3d saved = new Vector3d(comment.getVisinfo().getPerspectiveCamera().getCameraViewPoint());
		waitFor(() -> {
			Vector3d eye = new Vector3d();
			Kernel.getApplicationController().getCurrentCameraView(eye, new Vector3d(), new Vector3d());
			// The camera is polled until it reaches the saved eye point within 1e-3, a looser
			// bound than in test 1.
			return eye.epsilonEquals(saved, 1e-3);
		});
	}

	@Test
	@Order(3)
	void closingATopicMovesItToTheClosedGroupAndSearchMarksItsReplier() throws Exception {
		List<Throwable> errors = new CopyOnWriteArrayList<Throwable>();
		// Uncaught exceptions from any thread are collected here; the last assert requires none.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
		// a reply without a name is refused, and the dialog shown again can be cancelled
		SwingUtilities.invokeLater(() -> button(frame, "Close").doClick());
		Window refused = windowWith(AddReplyDialog.class);
		SwingUtilities.invokeLater(() -> {
			find(refused, JTextField.class).get(0).setText("");
			button(refused, "OK").doClick();
		});
		JOptionPane refusal = find(windowWith(JOptionPane.class), JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
		// After the refusal, the same reply dialog must be showing again.
		waitFor(refused::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			find(refused, JTextField.class).get(0).setText("Jane");
			button(refused, "Cancel").doClick();
		});
		// Cancel must hide the dialog. The topic is closed only by the second Close below.
		waitFor(() -> !refused.isShowing());
		SwingUtilities.invokeLater(() -> button(frame, "Close").doClick());
		Window reply = windowWith(AddReplyDialog.class);
		SwingUtilities.invokeLater(() -> {
			find(reply, JTextField.class).get(0).setText("Jane");
			button(reply, "OK").doClick();
		});
		// The only comment must move from the Active group to the Closed group.
		waitFor(() -> labelShown("Closed Comments (1)") && labelShown("Active Comments (0)"));
		List<Comment> replies = new ArrayList<Comment>(
				BcfKernel.getBcfModel().getAllComments().iterator().next().getMarkup().getCommentsSortedByDate());
		// Test 4 expects two entries. The second in date order is the reply added on closing and
		// carries the Closed status.
		assertEquals("Closed", replies.get(1).getVerbalStatus());
		clickHeader("Closed Comments (1)");
		waitFor(() -> !find(frame, RepliesPanel.class).isEmpty());
		// "ne" occurs in "Jane", so the shown replies must still contain her entry.
		SwingUtilities.invokeAndWait(() -> find(frame, CommentsView.class).get(0).searchFor("ne"));
		Document shown = find(frame, RepliesPanel.class).get(0).getDocument();
		assertTrue(shown.getText(0, shown.getLength()).contains("Jane ("), shown.getText(0, shown.getLength()));
		// Comparing with an empty list prints the collected exceptions if any occurred.
		assertEquals(List.of(), errors);
	}

	@Test
	@Order(4)
	void closingWithUnsavedCommentsAndCancellingTheSaveKeepsTheProgramAndExportThenImportKeepsThemOnce() throws Exception {
		// With no file, the save dialog answers as cancelled.
		controller.file = null;
		// closeProgram runs on its own thread because it waits on a question answered below. The
		// thread expects it to end with a RuntimeException once the save is cancelled.
		Thread closing = new Thread(() -> assertThrows(RuntimeException.class, controller::closeProgram));
		closing.start();
		JOptionPane ask = find(windowWith(JOptionPane.class), JOptionPane.class).get(0);
		// YES asks for a save, which the null file then cancels.
		SwingUtilities.invokeAndWait(() -> ask.setValue(JOptionPane.YES_OPTION));
		closing.join();

		controller.file = File.createTempFile("comments", ".bcfzip");
		button(frame, "Export").doClick();
		BcfComment exported = BcfKernel.getBcfModel().getAllComments().iterator().next();
		// Export is complete once the comment is no longer marked unsaved.
		waitFor(() -> !exported.isUnsaved());
		BcfKernel.getBcfModel().clear();
		// The model is cleared, and the Closed group must drop to 0 before importing.
		waitFor(() -> labelShown("Closed Comments (0)"));
		button(frame, "Import").doClick();
		waitFor(() -> labelShown("Closed Comments (1)"));
		BcfComment imported = BcfKernel.getBcfModel().getAllComments().iterator().next();
		assertEquals("Wall too thin", imported.getMarkup().getTitle());
		// Two comments: the original and the reply added on closing.
		assertEquals(2, imported.getMarkup().getNumberOfComments());
		assertEquals(exported.getVisinfo().getPerspectiveCamera().getCameraViewPoint(),
				imported.getVisinfo().getPerspectiveCamera().getCameraViewPoint());
		assertEquals("2Wr3Ty4Ui5Op6As7Df8Gh9", imported.getExtendedData().getHiddenObjects().get(0).getIfcGuid());
		// A second import of the same file must replace the imported comment rather than add to
		// it, so the count stays 1.
		button(frame, "Import").doClick();
		waitFor(() -> !BcfKernel.getBcfModel().getAllComments().contains(imported));
		assertEquals(1, BcfKernel.getBcfModel().size());
		Files.delete(controller.file.toPath());
	}
}
