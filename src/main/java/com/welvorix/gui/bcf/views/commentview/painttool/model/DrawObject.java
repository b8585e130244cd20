package com.welvorix.gui.bcf.views.commentview.painttool.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * A drawn shape of the paint tool, with its colour, line and selection state.
 */
public abstract class DrawObject {

	protected Color color;
	protected BasicStroke stroke;
	private boolean selected;

	protected DrawObject(Color color, BasicStroke stroke) {
		this.color = color;
		this.stroke = stroke;
	}

	/** The outline of the shape, null while it has no points. */
	protected abstract Shape getShape();

	public abstract void move(int dx, int dy);

	public void drawShape(Graphics g) {
		Shape shape = getShape();
		if (shape == null)
			return;
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(color);
		g2.setStroke(stroke);
		g2.draw(shape);
	}

	/** True when the point is within tolerance pixels of the outline. */
	public boolean checkSelection(int x, int y, int tolerance) {
		Shape shape = getShape();
		return shape != null && new BasicStroke(2 * tolerance).createStrokedShape(shape).contains(x, y);
	}

	/** A dragged rectangle: left to right it must hold the whole shape, else touching it is enough. */
	public boolean checkSelection(int x1, int y1, int x2, int y2, boolean leftToRight) {
		Shape shape = getShape();
		if (shape == null)
			return false;
		Rectangle area = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
		Rectangle bounds = shape.getBounds();
		return leftToRight ? area.contains(bounds) : area.intersects(bounds);
	}

	/** The box around the shape, null while it has no points. */
	public Rectangle getBounds() {
		Shape shape = getShape();
		return shape == null ? null : shape.getBounds();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}
}
