/*
 * Paints a background image, then each DrawObject of its PaintModel in order, so later shapes lie
 * on top; selected shapes get a dashed blue box. It holds the current colour, stroke and font size
 * that the paint actions read, and one active InterruptableAction. getImage renders the same
 * picture without selection boxes into a new image, which is what the comment dialog stores.
 */
package com.welvorix.gui.bcf.views.commentview.painttool;

import com.welvorix.gui.bcf.views.commentview.painttool.actions.InterruptableAction;
import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;
import com.welvorix.gui.bcf.views.commentview.painttool.model.PaintModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * Draws markup over an image: the shapes of its paint model, drawn by the paint tool actions with
 * the current colour, line and font size.
 */
public class DrawPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final BufferedImage background;
	private final PaintModel pModel = new PaintModel();
	private InterruptableAction currentAction;
	/**
	 * Defaults: red, a 2-pixel line and 16-point text until changed.
	 */
	private Color currentColor = Color.RED;
	private BasicStroke currentStroke = new BasicStroke(2f);
	private int currentFontSize = 16;

	public DrawPanel(BufferedImage background) {
		this.background = background;
		setFocusable(true);
		// The preferred size equals the image, so a surrounding scroll pane scrolls over large
		// snapshots.
		setPreferredSize(new Dimension(background.getWidth(), background.getHeight()));
		// Every change to the model repaints the panel.
		pModel.addChangeListener(this::repaint);
	}

	/** Interrupts the current action, even when it is the same one started again. */
	public void setCurrentAction(InterruptableAction action) {
		// The old action is told first, so it can drop any half-drawn state before it is replaced.
		if (currentAction != null)
			currentAction.actionInterrupted();
		currentAction = action;
	}

	public void setCursorCrosshair() {
		setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void setCursorText() {
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	public void setCursorDefault() {
		setCursor(Cursor.getDefaultCursor());
	}

	public Color getCurrentColor() {
		return currentColor;
	}

	public void setCurrentColor(Color color) {
		currentColor = color;
	}

	public BasicStroke getCurrentStroke() {
		return currentStroke;
	}

	public int getCurrentFontSize() {
		return currentFontSize;
	}

	public PaintModel getPModel() {
		return pModel;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// On screen, selected shapes are marked.
		drawImage((Graphics2D) g, true);
	}

	private void drawImage(Graphics2D g, boolean markSelected) {
		g.drawImage(background, 0, 0, null);
		for (Enumeration<DrawObject> e = pModel.getDrawObjects(); e.hasMoreElements();) {
			DrawObject drawObject = e.nextElement();
			drawObject.drawShape(g);
			if (markSelected && drawObject.isSelected()) {
				// The marker is drawn on a copy that is then disposed, leaving the colour and
				// stroke of g untouched.
				Graphics2D marker = (Graphics2D) g.create();
				marker.setColor(Color.BLUE);
				// A 1-pixel line dashed 4 pixels on, 4 off.
				marker.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 4, 4 }, 0));
				// A shape without points has no bounds and gets no box.
				if (drawObject.getBounds() != null)
					marker.draw(drawObject.getBounds());
				marker.dispose();
			}
		}
	}

	/** The image with the markup drawn in. */
	public BufferedImage getImage() {
		// Same size as the background, in RGB without alpha.
		BufferedImage image = new BufferedImage(background.getWidth(), background.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// false keeps selection boxes out of the saved image.
		drawImage(g, false);
		g.dispose();
		return image;
	}
}
