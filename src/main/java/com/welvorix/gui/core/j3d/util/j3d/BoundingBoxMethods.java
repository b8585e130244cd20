/*
 * Computes axis-aligned BoundingBox values: box scans coordinates for their minimum and maximum,
 * and getBoundingBoxOfAllChildren walks a CadObjectJ3D's scene nodes recursively, merging the
 * boxes of nested CadObjectJ3D nodes through union.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

/**
 * Axis-aligned bounding boxes of geometry and of CadObjects with their nested objects.
 */
public final class BoundingBoxMethods {

	private BoundingBoxMethods() {
	}

	/** The box of the first vertexCount coordinates. */
	public static BoundingBox getBoundingBox(IndexedGeometryArray geometry, int vertexCount) {
		return box(geometry, vertexCount);
	}

	public static BoundingBox getBoundingBox(LineArray geometry) {
		return box(geometry, geometry.getValidVertexCount());
	}

	private static BoundingBox box(GeometryArray geometry, int count) {
		// Null for a zero or negative count, so callers must handle a missing box.
		if (count <= 0)
			return null;
		// Start at opposite extremes so the first point sets both corners; e.g. points (1,2,3) and
		// (-1,5,0) end as lower (-1,2,0), upper (1,5,3).
		Point3d lower = new Point3d(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
		Point3d upper = new Point3d(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
		Point3d p = new Point3d();
		for (int i = 0; i < count; i++) {
			geometry.getCoordinate(i, p);
			lower.set(Math.min(lower.x, p.x), Math.min(lower.y, p.y), Math.min(lower.z, p.z));
			upper.set(Math.max(upper.x, p.x), Math.max(upper.y, p.y), Math.max(upper.z, p.z));
		}
		return new BoundingBox(lower, upper);
	}

	/**
	 * The union of the object's box and those of the CadObjects nested in it, in the frame of
	 * getBoundingBox; null when none has geometry.
	 */
	public static BoundingBox getBoundingBoxOfAllChildren(CadObjectJ3D object) {
		BoundingBox box = object.getBoundingBox();
		BoundingBox children = null;
		// Only nested CadObjectJ3D nodes yield boxes; childrenBox returns null for leaves that are
		// not CadObjectJ3D.
		for (Node node : object.getAllNodes())
			children = union(children, childrenBox(node));
		if (children != null) {
			// The merged nested boxes are moved by the object's transform before being joined with
			// its own box.
			Transform3D t = object.getTransform();
			children.transform(t);
			box = union(box, children);
		}
		return box;
	}

	private static BoundingBox childrenBox(Node node) {
		if (node instanceof CadObjectJ3D)
			return getBoundingBoxOfAllChildren((CadObjectJ3D) node);
		BoundingBox box = null;
		if (node instanceof Group)
			for (int i = 0; i < ((Group) node).numChildren(); i++)
				box = union(box, childrenBox(((Group) node).getChild(i)));
		return box;
	}

	/**
	 * Null acts as the identity; otherwise b is combined into a in place, so a's box object itself
	 * changes.
	 */
	private static BoundingBox union(BoundingBox a, BoundingBox b) {
		if (a == null)
			return b;
		if (b != null)
			a.combine(b);
		return a;
	}
}
