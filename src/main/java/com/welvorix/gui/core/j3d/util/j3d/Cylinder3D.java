/*
 * Builds a grey cylinder mesh: createShape samples a circle of the given radius in the xy plane,
 * extrudes it along the axis vector into a TriSolid, converts that to a Shape3D through
 * Java3DConverter and adds it to the inherited shape list. Both constructors store radius and axis
 * and set the position before createShape runs, since it reads those fields.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import com.welvorix.gm3d.core.TriSolid;
import com.welvorix.gm3d.util.Utility3D;
import com.welvorix.gui.core.j3d.model.cadobjectmodel.CadObjectJ3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Cylinder3D extends CadObjectJ3D {

	/**
	 * extrusion axis of the cylinder
	 */
	private Vector3d axis = null;  
	private float length = 0f;
	private float radius = 0f;

	public Cylinder3D(float radius, Vector3d axis, Point3d position) {
		super();
		this.radius = radius;
		this.axis = axis;
	    setPosition(position);
		createShape();
	}

	public Cylinder3D(float radius, float length, Point3d position) {
		super();
		this.length = length;
		this.axis = new Vector3d(0.,0.,length);
		this.radius = radius;
	    setPosition(position);
		createShape();
	}

	protected void createShape() {
		// resolution of the directrix, at least 5 points
		int res = (int) (radius / 0.01);
		// For example, a radius of 0.03 yields 2 here and is raised to 5.
		if (res < 5)
			res = 5;
		Point3d[] directrix = new Point3d[res];
		int i = 0;
		// pointcloud the directrix
		for (double ang = -Math.PI; ang < Math.PI; ang += 2 * Math.PI / res) {
			double x = radius * Math.cos(ang);
			double y = radius * Math.sin(ang);

			// Summing the angle step in floating point can make the loop run once more than res;
			// this check drops that extra point.
			if (i < directrix.length)
				directrix[i] = new Point3d((float) x,(float) y, 0);
			i++;
		}

		TriSolid tes = Utility3D.getExtrudedShape3D(axis, directrix);
		Shape3D shape = Java3DConverter.createShape(tes);

		shape.setAppearance(AppearanceLoaderJ3D
				.getFilledAppearance(new Color3f(.6f, .6f, .6f)));

		addShape3D(shape);

	}

	@Override
	public Transform3D getOffset() {
		Transform3D t = new Transform3D();
		// translation needed, because cylinder is extruded not around origin
		t.setTranslation(new Vector3d(0, 0, length/2));
		return t;
	}

}
