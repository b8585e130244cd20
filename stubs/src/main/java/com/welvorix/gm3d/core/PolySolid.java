// Stand-in for the maker's geometry library (not available): a shape of planar polygons, triangulated
// by Java3D's triangulator, which also takes concave polygons.
package com.welvorix.gm3d.core;

import com.sun.j3d.utils.geometry.GeometryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

public class PolySolid extends Solid {

	private final List<Point3d[]> polygons;
	private final Appearance appearance;

	public PolySolid(List<Point3d[]> polygons, Appearance appearance) {
		this.polygons = polygons;
		this.appearance = appearance;
	}

	public TriSolid triangulate() {
		List<Point3d> points = new ArrayList<Point3d>();
		List<Integer> counts = new ArrayList<Integer>();
		for (Point3d[] polygon : polygons)
			if (polygon.length >= 3) {
				Collections.addAll(points, polygon);
				counts.add(polygon.length);
			}
		if (points.isEmpty())
			return new TriSolid(new ArrayList<TriFace>(), appearance);
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(points.toArray(new Point3d[0]));
		info.setStripCounts(counts.stream().mapToInt(Integer::intValue).toArray());
		info.convertToIndexedTriangles();
		Point3f[] coordinates = info.getCoordinates();
		Point3d[] vertices = new Point3d[coordinates.length];
		for (int i = 0; i < vertices.length; i++)
			vertices[i] = new Point3d(coordinates[i]);
		List<TriFace> faces = new ArrayList<TriFace>();
		faces.add(new TriFace(vertices, info.getCoordinateIndices()));
		return new TriSolid(faces, appearance);
	}
}
