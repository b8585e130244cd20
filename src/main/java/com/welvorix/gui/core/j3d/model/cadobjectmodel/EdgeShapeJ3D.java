package com.welvorix.gui.core.j3d.model.cadobjectmodel;

import javax.media.j3d.Geometry;
import javax.media.j3d.Shape3D;

/**
 * A shape of lines, the edges of a CadObject, kept apart from its solid shapes.
 */
public class EdgeShapeJ3D extends Shape3D {

	public EdgeShapeJ3D(Geometry geometry) {
		super(geometry);
	}
}
