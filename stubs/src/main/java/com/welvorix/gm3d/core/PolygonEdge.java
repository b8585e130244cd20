// Stand-in for the maker's geometry library (not available): a line drawing.
package com.welvorix.gm3d.core;

import javax.vecmath.Point3d;

public class PolygonEdge {

	public enum LineMode { LINE_PIECES, OPEN_POLYGON, CLOSED_POLYGON }

	private final Point3d[] vertices;
	private final LineMode lineMode;

	public PolygonEdge(Point3d[] vertices, LineMode lineMode) {
		this.vertices = vertices;
		this.lineMode = lineMode;
	}

	public Point3d[] getVertices() {
		return vertices;
	}

	public LineMode getLineMode() {
		return lineMode;
	}
}
