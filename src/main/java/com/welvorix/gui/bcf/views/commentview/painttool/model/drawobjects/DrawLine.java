/*
 * Two-point figure: p1 and p2 stay null until set, and getShape returns null until both are; move
 * shifts both points in place, and the rectangle and ellipse subclasses reuse the same points.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects;

import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * A line from p1 to p2.
 */
public class DrawLine extends DrawObject {

	public Point p1;
	public Point p2;

	public DrawLine(Color color, BasicStroke stroke) {
		super(color, stroke);
	}

	@Override
	protected Shape getShape() {
		return p1 == null || p2 == null ? null : new Line2D.Float(p1, p2);
	}

	@Override
	public void move(int dx, int dy) {
		p1.translate(dx, dy);
		p2.translate(dx, dy);
	}
}
