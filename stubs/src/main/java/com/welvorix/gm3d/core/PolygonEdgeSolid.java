// Stand-in for the maker's geometry library (not available): a shape made of lines.
package com.welvorix.gm3d.core;

import java.util.List;

public class PolygonEdgeSolid extends Solid {

	private final List<PolygonEdge> polygonEdges;

	public PolygonEdgeSolid(List<PolygonEdge> polygonEdges) {
		this.polygonEdges = polygonEdges;
	}

	public List<PolygonEdge> getPolygonEdges() {
		return polygonEdges;
	}
}
