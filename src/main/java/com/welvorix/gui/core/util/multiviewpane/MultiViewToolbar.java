/*
 * Provides a fixed, borderless tool bar for a view tab's title bar; subclasses supply the expand
 * and collapse hooks and build their buttons with createButton or createToggleButton. Its row runs
 * across the title bar: horizontal in a vertical pane, vertical in a horizontal one.
 */
package com.welvorix.gui.core.util.multiviewpane;

import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The buttons in the title bar of a view tab; told when its tab is expanded or collapsed.
 */
public abstract class MultiViewToolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public MultiViewToolbar(MultiViewPaneOrientation orientation) {
		setFloatable(false);
		setRollover(true);
		setBorderPainted(false);
		// A null background makes the bar take its parent's background.
		setBackground(null);
		setViewTabOrientation(orientation);
	}

	public void setViewTabOrientation(MultiViewPaneOrientation orientation) {
		setOrientation(orientation == MultiViewPaneOrientation.VERTICAL ? HORIZONTAL : VERTICAL);
	}

	public abstract void tabWillExpand();

	public abstract void tabWillCollapse();

	protected AbstractButton createButton(String iconResource, String tooltip, ActionListener listener) {
		return configure(new JButton(), iconResource, tooltip, listener);
	}

	protected AbstractButton createToggleButton(String iconResource, String tooltip, ActionListener listener) {
		return configure(new JToggleButton(), iconResource, tooltip, listener);
	}

	private static AbstractButton configure(AbstractButton button, String iconResource, String tooltip,
			ActionListener listener) {
		// The icon is looked up through the context class loader and scaled to 16 by 16. The
		// button takes no focus, so clicking it leaves the focus where it was.
		ImageIcon icon = new ImageIcon(Thread.currentThread().getContextClassLoader().getResource(iconResource));
		button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		button.setToolTipText(tooltip);
		button.setFocusable(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		if (listener != null)
			button.addActionListener(listener);
		return button;
	}
}
