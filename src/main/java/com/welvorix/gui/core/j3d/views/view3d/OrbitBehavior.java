package com.welvorix.gui.core.j3d.views.view3d;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse orbit of the 3D view around its rotation centre: left drag rotates, right drag moves, the
 * wheel and middle drag zoom.
 */
public class OrbitBehavior extends com.sun.j3d.utils.behaviors.vp.OrbitBehavior {

	public OrbitBehavior(Ifc3DViewJ3D view) {
		super(view);
	}

	/**
	 * Java3D tells the buttons apart by isMetaDown and isAltDown, which since Java 9 are false for
	 * right and middle drags: the event is handed on with those modifiers set.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		int modifier = e.getID() != MouseEvent.MOUSE_DRAGGED ? 0
				: SwingUtilities.isRightMouseButton(e) ? InputEvent.META_DOWN_MASK
				: SwingUtilities.isMiddleMouseButton(e) ? InputEvent.ALT_DOWN_MASK : 0;
		if (modifier != 0)
			e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx() | modifier, e.getX(),
					e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
		super.processMouseEvent(e);
	}

	/**
	 * Java3D wakes the behaviour only for an event that finds its queue empty. An event that comes
	 * while the behaviour is being attached loses that wake-up, and the queue then never empties
	 * again: so every event wakes it.
	 */
	@Override
	protected void queueAWTEvent(AWTEvent e) {
		super.queueAWTEvent(e);
		postId(POST_ID);
	}
}
