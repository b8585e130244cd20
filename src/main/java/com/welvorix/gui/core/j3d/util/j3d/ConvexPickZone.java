package com.welvorix.gui.core.j3d.util.j3d;

import javax.media.j3d.BoundingPolytope;
import javax.vecmath.Vector4d;

/**
 * A convex zone bounded by planes a*x+b*y+c*z+d = 0 whose inside is where a*x+b*y+c*z+d <= 0 for
 * every plane, such as the frustum of a rectangle dragged on the 3D view.
 */
public class ConvexPickZone extends BoundingPolytope {

	private final Vector4d[] planes;

	public ConvexPickZone(Vector4d[] planes) {
		super(planes);
		this.planes = planes;
	}

	/** 0 when the point is inside the zone, 1 when it is outside. */
	public int pointInPolytope(double[] xyz) {
		for (Vector4d p : planes)
			if (p.x * xyz[0] + p.y * xyz[1] + p.z * xyz[2] + p.w > 0)
				return 1;
		return 0;
	}
}
