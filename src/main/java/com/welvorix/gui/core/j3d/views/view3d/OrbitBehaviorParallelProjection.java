package com.welvorix.gui.core.j3d.views.view3d;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * The orbit of the view in parallel projection, where moving the camera does not change the size of
 * the model: the wheel and middle drag scale the model instead.
 */
public class OrbitBehaviorParallelProjection extends OrbitBehavior {

	private final Ifc3DViewJ3D view;
	private int lastY;

	public OrbitBehaviorParallelProjection(Ifc3DViewJ3D view) {
		super(view);
		this.view = view;
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (e instanceof MouseWheelEvent)
			view.scaleModel(-((MouseWheelEvent) e).getWheelRotation());
		else if (SwingUtilities.isMiddleMouseButton(e) && e.getID() == MouseEvent.MOUSE_DRAGGED) {
			if (e.getY() != lastY)
				view.scaleModel(lastY - e.getY());
			lastY = e.getY();
		} else {
			lastY = e.getY();
			super.processMouseEvent(e);
		}
	}
}
