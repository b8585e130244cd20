package com.welvorix.gui.bcf.views.commentview.painttool.actions;

import javax.swing.AbstractAction;

/**
 * A paint tool action that is told when another one starts.
 */
public abstract class InterruptableAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/** Called when another action is started on the same panel. */
	public abstract void actionInterrupted();
}
