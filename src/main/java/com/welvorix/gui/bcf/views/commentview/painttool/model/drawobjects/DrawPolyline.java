/*
 * Open path through points added in order: getShape joins them with straight segments once there
 * are at least two, and move shifts every stored point in place.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model.drawobjects;

import com.welvorix.gui.bcf.views.commentview.painttool.model.DrawObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines through a list of points.
 */
public class DrawPolyline extends DrawObject {

	private final List<Point> points = new ArrayList<Point>();

	public DrawPolyline(Color color, BasicStroke stroke) {
		super(color, stroke);
	}

	public void addPoint(Point point) {
		// Stores a copy, so later changes to the caller's Point do not alter the figure.
		points.add(new Point(point));
	}

	public List<Point> getPoints() {
		// Returns the live list, not a copy.
		return points;
	}

	@Override
	protected Shape getShape() {
		if (points.size() < 2)
			return null;
		Path2D.Float path = new Path2D.Float();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (Point p : points.subList(1, points.size()))
			path.lineTo(p.x, p.y);
		return path;
	}

	@Override
	public void move(int dx, int dy) {
		for (Point p : points)
			p.translate(dx, dy);
	}
}
