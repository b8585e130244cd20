package com.welvorix.gui.core.j3d.views.view3d;

/**
 * Mouse orbit of the 3D view around its rotation centre: left drag rotates, right drag moves, the
 * wheel and middle drag zoom.
 */
public class OrbitBehavior extends com.sun.j3d.utils.behaviors.vp.OrbitBehavior {

	public OrbitBehavior(Ifc3DViewJ3D view) {
		super(view);
	}
}
