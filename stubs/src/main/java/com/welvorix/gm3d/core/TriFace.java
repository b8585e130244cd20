// Stand-in for the maker's geometry library (not available): triangles over a list of vertices.
package com.welvorix.gm3d.core;

import javax.vecmath.Point3d;

public class TriFace {

	private final Point3d[] vertices;
	private final int[] indices;

	/** indices: three a triangle, into vertices. */
	public TriFace(Point3d[] vertices, int[] indices) {
		this.vertices = vertices;
		this.indices = indices;
	}

	public Point3d[] getVertices() {
		return vertices;
	}

	public int[] getIndices() {
		return indices;
	}
}
