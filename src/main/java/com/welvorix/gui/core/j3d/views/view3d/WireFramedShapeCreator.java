/*
 * For each CadObjectJ3D, takes the indexed triangle geometry of every solid shape, finds its
 * feature edges with featureEdges, turns the point pairs into an EdgeShapeJ3D through
 * Java3DConverter and adds it to the object, then matches edge visibility to solid visibility. A
 * RuntimeException stops the whole run and is reported to the canvas.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.EdgeShapeJ3D;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.MultiAppearanceShape3D;
import com.welvorix.gui.core.j3d.util.j3d.Java3DConverter;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject.VisualizationMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.media.j3d.IndexedTriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Gives CadObjects edge shapes: the feature edges of their triangles, that is the boundary edges and
 * the edges between triangles that meet at an angle, without the diagonals of flat faces.
 */
public class WireFramedShapeCreator {

	/** Edges between triangles whose normals differ less than this (cosine) are left out. */
	private static final double FLAT = Math.cos(Math.toRadians(10));

	public static void initializeWireFramedModel(WireFramedCanvas canvas, Collection<CadObjectJ3D> objects) {
		try {
			for (CadObjectJ3D object : objects) {
				for (MultiAppearanceShape3D shape : object.getSolidShapes())
					if (shape.getGeometry() instanceof IndexedTriangleArray) {
						Point3d[] edges = featureEdges((IndexedTriangleArray) shape.getGeometry());
						if (edges.length > 0)
							object.addEdgeShape((EdgeShapeJ3D) Java3DConverter.createShape(
									new PolygonEdge(edges, PolygonEdge.LineMode.LINE_PIECES)));
					}
				// Edge shapes start out shown or hidden exactly like the object's solid shapes.
				object.setVisible(object.isVisible(VisualizationMode.SOLID_SHAPES), VisualizationMode.EDGE_SHAPES);
			}
		} catch (RuntimeException e) {
			// Objects handled before the failure keep their edge shapes; the rest get none, and
			// the canvas is told.
			e.printStackTrace();
			canvas.initWireFramedModelCancelled();
		}
	}

	private static Point3d[] featureEdges(IndexedTriangleArray geometry) {
		int[] indices = new int[geometry.getValidIndexCount()];
		geometry.getCoordinateIndices(0, indices);
		Point3d[] points = new Point3d[geometry.getVertexCount()];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point3d();
			geometry.getCoordinate(i, points[i]);
		}
		Map<Long, List<Vector3d>> normalsByEdge = new HashMap<Long, List<Vector3d>>();
		// Every three indices form a triangle; one or two leftover indices are ignored.
		for (int t = 0; t + 2 < indices.length; t += 3) {
			Vector3d a = new Vector3d(), b = new Vector3d(), normal = new Vector3d();
			a.sub(points[indices[t + 1]], points[indices[t]]);
			b.sub(points[indices[t + 2]], points[indices[t]]);
			normal.cross(a, b);
			// Degenerate triangles have no normal and add to no edge.
			if (normal.length() == 0)
				continue;
			normal.normalize();
			for (int e = 0; e < 3; e++) {
				int i = indices[t + e], j = indices[t + (e + 1) % 3];
				// Orders the two vertex indices so both triangles sharing an edge get one key;
				// e.g. 7-3 and 3-7 both give (3 << 32) | 7, which the loop below splits back into
				// 3 and 7.
				long key = (long) Math.min(i, j) << 32 | Math.max(i, j);
				normalsByEdge.computeIfAbsent(key, k -> new ArrayList<Vector3d>()).add(normal);
			}
		}
		List<Point3d> edges = new ArrayList<Point3d>();
		for (Map.Entry<Long, List<Vector3d>> edge : normalsByEdge.entrySet()) {
			List<Vector3d> normals = edge.getValue();
			// An edge with one triangle is a boundary; otherwise only the first two normals are
			// compared, e.g. a 90° crease has dot 0, below cos 10° ≈ 0.985, and is kept, while
			// coplanar neighbours (dot ±1) are dropped.
			if (normals.size() == 1 || Math.abs(normals.get(0).dot(normals.get(1))) < FLAT) {
				edges.add(points[(int) (edge.getKey() >> 32)]);
				edges.add(points[(int) (long) edge.getKey()]);
			}
		}
		return edges.toArray(new Point3d[0]);
	}
}
