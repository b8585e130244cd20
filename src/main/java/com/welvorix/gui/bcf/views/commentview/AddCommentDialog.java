/*
 * Builds a new BCF topic in a modal dialog. On construction it reads the camera and takes a
 * snapshot, then the user draws markup over that snapshot with the paint tools and fills in title,
 * author, type and text. On OK the markup, the captured camera, every node's selected IFC objects,
 * its hidden IFC objects and the non-zero storey shifts are bundled into one BcfComment. That
 * comment is marked unsaved and added to the kernel's BCF model, and the dialog is disposed. Since
 * the constructor ends by showing the modal dialog, it returns only after the dialog closes.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.extend.ExtendedData;
import com.welvorix.bcf.classes.extend.HiddenObject;
import com.welvorix.bcf.classes.extend.StoreyShifting;
import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.Markup;
import com.welvorix.bcf.classes.visinfo.Component;
import com.welvorix.bcf.classes.visinfo.PerspectiveCamera;
import com.welvorix.bcf.classes.visinfo.VisualizationInfo;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModel;
import com.welvorix.bcf.core.BcfSnapshot;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.bcf.views.commentview.painttool.DrawPanel;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawArrowAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawEllipseAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawLineAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawPolylineAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawRectangleAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.DrawStringAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.MoveAction;
import com.welvorix.gui.bcf.views.commentview.painttool.actions.SelectModeAction;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.ifc.controller.StoreyTranslation;
import com.welvorix.gui.ifc.controller.StoreyTranslationController;
import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;
import com.welvorix.ifctoolbox.ifc.IfcRoot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Makes a new comment: the current 3D snapshot with markup drawn on it by the paint tool, a title,
 * an author, a type and a text. OK adds it, with the camera, the selected and hidden objects and the
 * storey shifts of the moment, to the BCF model. Shows itself, modal, when built.
 */
public class AddCommentDialog extends JDialog implements MiniColorChooserListener {

	private static final long serialVersionUID = 1L;

	private final DrawPanel drawPanel;
	private final DrawStringAction textAction;
	private final JTextField titleField = new JTextField(30);
	/**
	 * Prefilled with the operating system's user name; whatever is in the field at OK becomes the
	 * comment's author.
	 */
	private final JTextField authorField = new JTextField(System.getProperty("user.name"), 30);
	/**
	 * The selected string is stored as the comment's type.
	 */
	private final JComboBox<String> typeBox = new JComboBox<String>(new String[] { "Error", "Warning", "Info", "Clash", "Unknown" });
	private final JTextArea textArea = new JTextArea(4, 30);
	/**
	 * Filled once in the constructor, so the saved camera is the view at the moment the dialog
	 * opened, even if the 3D view moves later.
	 */
	private final Vector3d eye = new Vector3d();
	private final Vector3d direction = new Vector3d();
	private final Vector3d up = new Vector3d();

	public AddCommentDialog() {
		super(Kernel.getApplicationController().getMainFrame(), "New Comment", true);
		// The camera is read right before the snapshot, so both describe the same view.
		Kernel.getApplicationController().getCurrentCameraView(eye, direction, up);
		drawPanel = new DrawPanel(Kernel.getApplicationController().createSnapshot());
		// Kept in a field so colorChanged can also set the colour of text drawn later.
		textAction = new DrawStringAction(drawPanel);

		JToolBar tools = new JToolBar();
		tools.setFloatable(false);
		tools.add(tool("Line", new DrawLineAction(drawPanel)));
		tools.add(tool("Arrow", new DrawArrowAction(drawPanel)));
		tools.add(tool("Rectangle", new DrawRectangleAction(drawPanel)));
		tools.add(tool("Ellipse", new DrawEllipseAction(drawPanel)));
		tools.add(tool("Polyline", new DrawPolylineAction(drawPanel)));
		tools.add(tool("Text", textAction));
		tools.add(tool("Select", new SelectModeAction(drawPanel)));
		tools.add(tool("Move", new MoveAction(drawPanel)));
		MiniColorChooser colorChooser = new MiniColorChooser();
		colorChooser.addListener(this);
		// Starts the panel on the chooser's colour, so the first shape matches what the chooser
		// shows rather than the panel's own default.
		drawPanel.setCurrentColor(colorChooser.getCurrentColor());
		tools.addSeparator();
		tools.add(colorChooser);

		titleField.setName("title");
		authorField.setName("author");
		textArea.setName("text");
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("Title:"));
		form.add(titleField);
		form.add(new JLabel("Author:"));
		form.add(authorField);
		form.add(new JLabel("Type:"));
		form.add(typeBox);
		JPanel fields = new JPanel(new BorderLayout(4, 4));
		fields.add(form, BorderLayout.NORTH);
		fields.add(new JScrollPane(textArea), BorderLayout.CENTER);

		JButton ok = new JButton("OK");
		// OK may leave the dialog open when the title is missing; Cancel disposes it with nothing
		// added.
		ok.addActionListener(e -> ok());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		fields.add(buttons, BorderLayout.SOUTH);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(tools, BorderLayout.NORTH);
		content.add(new JScrollPane(drawPanel), BorderLayout.CENTER);
		content.add(fields, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		setLocationRelativeTo(getOwner());
		// Blocks here until ok() or Cancel disposes the dialog.
		setVisible(true);
	}

	/**
	 * The button takes its behaviour from the action but its label from name, and is not
	 * focusable, so clicking a tool leaves keyboard focus where it was.
	 */
	private static JButton tool(String name, AbstractAction action) {
		JButton button = new JButton(action);
		button.setText(name);
		button.setFocusable(false);
		return button;
	}

	/**
	 * Both the panel and the text action get the colour, so shapes and text drawn afterwards
	 * match.
	 */
	public void colorChanged(Color newColor) {
		drawPanel.setCurrentColor(newColor);
		textAction.setTextColor(newColor);
	}

	private void ok() {
		// A blank or whitespace-only title is refused and the dialog stays open for correction.
		if (titleField.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Please enter a title!");
			return;
		}
		// Each markup and its first comment get fresh GUIDs; that comment starts with status
		// "Open" and the current time.
		Markup markup = new Markup(BcfModel.getNewUncompressedGuid(), titleField.getText().trim());
		markup.addComment(new Comment(BcfModel.getNewUncompressedGuid(), "Open", (String) typeBox.getSelectedItem(),
				new Date(), authorField.getText(), textArea.getText()));
		List<Component> components = new ArrayList<Component>();
		List<HiddenObject> hidden = new ArrayList<HiddenObject>();
		// Collects, per application model node, the selected IfcRoot objects as components, keyed
		// by their decoded GlobalId.
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			for (IfcRoot object : node.getSelectionModel().getSelectedObjects(IfcRoot.class))
				components.add(new Component(object.getGlobalId().getDecodedValue()));
			Collection<CadObject> visible = node.getVisibilityModel().getVisibleObjects();
			// An object counts as hidden when it is not in the node's visible set; CAD objects
			// whose IFC object is not an IfcRoot are skipped, having no GlobalId.
			for (CadObject cadObject : node.getCadObjectModel().getCadObjects())
				if (!visible.contains(cadObject) && cadObject.getIfcObject() instanceof IfcRoot)
					hidden.add(new HiddenObject(((IfcRoot) cadObject.getIfcObject()).getGlobalId().getDecodedValue()));
		}
		List<StoreyShifting> shifts = new ArrayList<StoreyShifting>();
		StoreyTranslation translation = StoreyTranslationController.getInstance().getStoreyTranslation();
		// Without a storey translation the list of shifts stays empty.
		if (translation != null)
			for (IfcBuildingStorey storey : translation.getSortedStoreys()) {
				Vector3d shift = new Vector3d(translation.getTranslationInX(storey), translation.getTranslationInY(storey),
						translation.getTranslationInZ(storey));
				// Only storeys that actually moved are stored: a shift of (0, 0, 3) has length 3
				// and is kept, while (0, 0, 0) is left out.
				if (shift.length() > 0)
					shifts.add(new StoreyShifting(storey.getGlobalId().getDecodedValue(), shift));
			}
		// The eye vector is turned into a point for the camera; the direction and up vectors are
		// passed as they are.
		BcfComment comment = new BcfComment(markup,
				new VisualizationInfo(new PerspectiveCamera(new Point3d(eye), direction, up), components),
				new BcfSnapshot(drawPanel.getImage()), new ExtendedData(hidden, shifts));
		// Marked unsaved before it is added, so model listeners already see it as unsaved.
		comment.setUnsaved(true);
		BcfKernel.getBcfModel().addComments(comment);
		dispose();
	}
}
