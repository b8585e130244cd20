// Stand-in for the maker's geometry library (not available): prisms built from a base polygon.
package com.welvorix.gm3d.util;

import com.welvorix.gm3d.core.PolySolid;
import com.welvorix.gm3d.core.TriSolid;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Utility3D {

	private Utility3D() {
	}

	/** The closed prism of the base polygon moved along extrusion, triangulated; no appearance. */
	public static TriSolid getExtrudedShape3D(Vector3d extrusion, Point3d[] base) {
		return new PolySolid(prism(extrusion, base), null).triangulate();
	}

	/** The edges of that prism as thin bars. */
	public static TriSolid getExtrudedEdgeFrame(Vector3d extrusion, Point3d[] base) {
		int n = base.length;
		Point3d[] top = moved(base, extrusion);
		double extent = extrusion.length();
		for (int i = 1; i < n; i++)
			extent = Math.max(extent, base[i].distance(base[0]));
		double width = Math.max(extent * 0.003, 1e-6);
		List<Point3d[]> polygons = new ArrayList<Point3d[]>();
		for (int i = 0; i < n; i++) {
			Point3d next = base[(i + 1) % n];
			bar(polygons, base[i], next, width);
			bar(polygons, top[i], top[(i + 1) % n], width);
			bar(polygons, base[i], top[i], width);
		}
		return new PolySolid(polygons, null).triangulate();
	}

	private static void bar(List<Point3d[]> polygons, Point3d from, Point3d to, double width) {
		Vector3d axis = new Vector3d();
		axis.sub(to, from);
		if (axis.length() == 0)
			return;
		Vector3d u = new Vector3d();
		u.cross(axis, Math.abs(axis.z) < 0.9 * axis.length() ? new Vector3d(0, 0, 1) : new Vector3d(1, 0, 0));
		u.normalize();
		Vector3d v = new Vector3d();
		v.cross(axis, u);
		v.normalize();
		u.scale(width / 2);
		v.scale(width / 2);
		Point3d[] square = new Point3d[4];
		for (int i = 0; i < 4; i++) {
			square[i] = new Point3d(from);
			square[i].scaleAdd(i == 0 || i == 3 ? -1 : 1, u, square[i]);
			square[i].scaleAdd(i < 2 ? -1 : 1, v, square[i]);
		}
		polygons.addAll(prism(axis, square));
	}

	private static Point3d[] moved(Point3d[] points, Vector3d by) {
		Point3d[] moved = new Point3d[points.length];
		for (int i = 0; i < points.length; i++) {
			moved[i] = new Point3d(points[i]);
			moved[i].add(by);
		}
		return moved;
	}

	/** Bottom (reversed), top and side polygons of a prism. */
	public static List<Point3d[]> prism(Vector3d extrusion, Point3d[] base) {
		int n = base.length;
		Point3d[] top = moved(base, extrusion);
		Point3d[] bottom = new Point3d[n];
		for (int i = 0; i < n; i++)
			bottom[i] = base[n - 1 - i];
		List<Point3d[]> polygons = new ArrayList<Point3d[]>();
		polygons.add(bottom);
		polygons.add(top);
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			polygons.add(new Point3d[] { base[i], base[j], top[j], top[i] });
		}
		return polygons;
	}
}
