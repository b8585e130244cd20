package com.welvorix.gui.core.views.view3d;

import javax.vecmath.Point3d;

/**
 * This interface manages the properties required if a rotation center has to be visualized. 
 * This interface must be implemented from view classes if visible rotation center 
 * support is needed.
 */
public interface RotationPointManager {
	
	/**
	 * Sets the rotation center visible.
	 * @param visible 	true for showing rotation center; false for hiding rotation center
	 */
	public abstract void setRotationPointVisible(boolean visible);

	/**
	 * Returns whether the rotation point is visible for this view.
	 * @return true if rotation point is visible, else false
	 */
	public abstract boolean isRotationPointVisible();
	
	/**
	 * Returns current rotation center point. 
	 * @return current rotation center
	 */
	public abstract Point3d getRotationCenter();
	
	/**
	 * Sets the rotation center for this view.
	 * @param p new rotation point
	 */
	public abstract void setRotationCenter(Point3d p);

}
