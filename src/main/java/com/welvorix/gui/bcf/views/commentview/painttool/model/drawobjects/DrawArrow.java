/*
 * Turns the two points of a line into an arrow by adding two head strokes that meet at p2.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * A line from p1 with an arrow head at p2.
 */
public class DrawArrow extends DrawLine {

	private static final double HEAD = 12;

	public DrawArrow(Color color, BasicStroke stroke) {
		super(color, stroke);
	}

	@Override
	protected Shape getShape() {
		// Nothing is drawn until both points are set.
		if (p1 == null || p2 == null)
			return null;
		// Direction from p1 to p2; for p1 (0, 0) and p2 (10, 0) it is 0.
		double angle = Math.atan2(p2.y - p1.y, p2.x - p1.x);
		Path2D.Float path = new Path2D.Float();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		for (double side : new double[] { -0.4, 0.4 }) {
			path.moveTo(p2.x, p2.y);
			// Each head stroke runs 12 pixels back from p2 at 0.4 radians to either side; in the
			// example it ends near (-1.05, 4.67) and (-1.05, -4.67).
			path.lineTo(p2.x - HEAD * Math.cos(angle + side), p2.y - HEAD * Math.sin(angle + side));
		}
		return path;
	}
}
