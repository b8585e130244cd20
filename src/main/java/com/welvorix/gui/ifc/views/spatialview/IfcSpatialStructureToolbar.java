package com.welvorix.gui.ifc.views.spatialview;

import com.welvorix.gui.core.controller.MacOSPref;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane;
import com.welvorix.gui.core.util.multiviewpane.MultiViewToolbar;
import com.welvorix.ifctoolbox.ifc.IfcProject;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

/**
 * Toolbar for the spatial view, with tree expand and collapse, model-wide colour, transparency,
 * hide and close.
 */
public class IfcSpatialStructureToolbar extends MultiViewToolbar implements ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;

	private ApplicationModelNode applicationModelNode;
	private JComponent panel;
	private AbstractButton collapseButton, expandButton, colorizeButton, transparentButton, hideButton, closeButton;
	private ColorButton colorChangeButton;

	public IfcSpatialStructureToolbar(ApplicationModelNode applicationModel, JComponent component,
			MultiViewPane.MultiViewPaneOrientation defaultOrientation, Color defaultColor) {

		super(defaultOrientation);
		this.applicationModelNode = applicationModel;
		this.panel = component;
		init(defaultColor);

	}

	/**
	 * Removes every listener that init adds. A button added in init needs a matching removal here.
	 */
	public void destruct() {
		collapseButton.removeActionListener(this);
		expandButton.removeActionListener(this);
		colorizeButton.removeActionListener(this);
		transparentButton.removeActionListener(this);
		hideButton.removeActionListener(this);
		closeButton.removeActionListener(this);
		colorChangeButton.removeActionListener(this);
		colorChangeButton.removeMouseListener(this);

		removeAll();
		validate();
		
		applicationModelNode=null;
		panel=null;
		collapseButton = expandButton = colorizeButton = transparentButton = hideButton = closeButton = null;
		colorChangeButton = null;
	}
	
	protected void init(Color defaultColor) {
		collapseButton = createButton("icons/multiviewpane/collapse.png", "Collapse one level in tree", this);
		expandButton = createButton("icons/multiviewpane/expand.png", "Expand next level in tree", this);

		colorizeButton = createToggleButton("icons/multiviewpane/colorize.png", "Colorize the model", this);

		// The empty icon only sizes the button, and ColorButton paints the chosen colour over it.
		URL url = Thread.currentThread().getContextClassLoader().getResource("icons/multiviewpane/empty.png");
		ImageIcon icon = new ImageIcon(url);
		colorChangeButton = new ColorButton(icon, defaultColor);
		colorChangeButton.setToolTipText("Change color");
		colorChangeButton.setFocusable(false);
		if (MacOSPref.isMacOS())
			colorChangeButton.setBorder(null);
		colorChangeButton.addActionListener(IfcSpatialStructureToolbar.this);
		colorChangeButton.setMargin(new Insets(1, 1, 1, 1));
		colorChangeButton.setBackground(null);
		colorChangeButton.setForeground(null);
		// Hovering the colour button puts the colorize button into rollover state, so the two read
		// as one control.
		colorChangeButton.addMouseListener(this);

		transparentButton = createToggleButton("icons/multiviewpane/transparent.png", "Sets the model transparent", this);

		hideButton = createToggleButton("icons/multiviewpane/hide.png", "Hides the model", this);

		closeButton = createButton("icons/multiviewpane/close.png", "Closes the model", this);
		
		addButtons();
	}

	private void colorizeObjects() {
		// With colorize off, every object receives null instead of a colour, so all objects get
		// the same call in both states.
		Color newColor = colorizeButton.isSelected() ? colorChangeButton.color : null;
		Collection<CadObject> objects = applicationModelNode.getCadObjectModel().getCadObjects();
		for(CadObject object : objects)
			object.colorize(newColor);
	}


	/**
	 * A collapsed tab keeps only the model-wide buttons. tabWillExpand restores the full set
	 * through addButtons.
	 */
	public void tabWillCollapse() {
		remove(collapseButton);
		remove(expandButton);
		validate();
		repaint();
	}

	public void tabWillExpand() {
		removeAll();
		addButtons();
		validate();
		repaint();
	}

	/**
	 * This order is the on-screen order, and tabWillExpand relies on it to rebuild the layout.
	 */
	protected void addButtons() {
		add(collapseButton);
		add(expandButton);
		add(colorizeButton);
		add(colorChangeButton);
		add(transparentButton);
		add(hideButton);
		add(closeButton);
	}
	
	public void mouseEntered(MouseEvent e) {
		colorizeButton.getModel().setRollover(true);
	}

	public void mouseExited(MouseEvent e) {
		colorizeButton.getModel().setRollover(false);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		// Expand and collapse require panel to be an IfcSpatialStructurePanel, because the cast
		// fails for any other component.
		if (e.getSource() == collapseButton) {
			((IfcSpatialStructurePanel)panel).expandLowestLevel(false);
		} else if (e.getSource() == expandButton) {
			((IfcSpatialStructurePanel)panel).expandLowestLevel(true);
			
		} else if (e.getSource() == colorizeButton) {
			colorizeObjects();
		} else if (e.getSource() == colorChangeButton) {
			Color newColor = JColorChooser.showDialog(this, "Choose Color", colorChangeButton.color);
			// Cancelling returns null and leaves the colour and the colorize state unchanged. A
			// chosen colour also switches colorize on and applies it at once.
			if( newColor != null ) {
				colorChangeButton.color = newColor;
				colorChangeButton.repaint();
				colorizeButton.setSelected(true);
				colorizeObjects();
			}
		} else if (e.getSource() == transparentButton) {
			boolean transparent = ((JToggleButton) e.getSource()).isSelected();
			Collection<CadObject> objects = applicationModelNode.getCadObjectModel().getCadObjects();
			// Switching off resets the transparency instead of setting it to opaque.
			if (transparent) applicationModelNode.getVisibilityModel().setTransparent(objects, transparent, null);
			else applicationModelNode.getVisibilityModel().resetTransparency(objects, null);
		} else if (e.getSource() == hideButton) {
			// A selected toggle means hidden. Only the CadObject of the IfcProject is switched,
			// and nothing happens when the project or its CadObject is missing.
			boolean visible = !((JToggleButton) e.getSource()).isSelected();
			IfcModel ifcModel = (IfcModel) applicationModelNode.getStepModel();
			IfcProject ifcProject = ifcModel.getIfcProject();
			if( ifcProject != null ) {
				CadObject cadObject =  applicationModelNode.getCadObjectModel().getCadObject(ifcProject);
				if( cadObject != null ) cadObject.setVisible(visible);
			}
		} else if (e.getSource() == closeButton) {
			// The dialog title is "vendor title", and String.valueOf turns a null vendor into the
			// text "null".
			StringBuilder message = new StringBuilder(String.valueOf(Kernel.getApplicationInfo().getProgramVendor())).append(" ").append(Kernel.getApplicationInfo().getProgramTitle());
			int returnValue = JOptionPane.showConfirmDialog( Kernel.getApplicationController().getMainFrame(), "Do you really want to close this IFC model?", message.toString(), JOptionPane.YES_NO_OPTION);
			if( returnValue == JOptionPane.YES_OPTION ) {
				Kernel.getApplicationModelRoot().removeNode(applicationModelNode);
			}
		}
	}

	/**
	 * Button that paints its current color as a filled rounded rectangle.
	 */
	static final class ColorButton extends JButton {

		private static final long serialVersionUID = 1L;
		public Color color;

		public ColorButton(ImageIcon icon, Color background) {
			super(icon);
			color = background;
		}

		@Override
		protected final void paintComponent(Graphics g) {
			super.paintComponent(g);
			int x = 1;
			int y = 2;
			// For a 24x20 button this gives x=1, y=2, w=21, h=15, leaving a 2 px margin on the
			// right and a 3 px margin at the bottom.
			int w = getWidth() - 1 - 2*x;
			int h = getHeight() - 3 - y;
			g.setColor(color);
			g.fillRoundRect( x, y, w, h, 2, 2);
			g.setColor(Color.GRAY);
			g.drawRoundRect(x, y, w, h, 2, 2);
		}
	}

}
