/*
 * Draws a wrapped border moved down so that its top edge runs through the middle of a component
 * used as the title, then paints that component over the edge at a fixed indent. getBorderInsets
 * raises the wrapped border's top inset to the title's preferred height, and paintBorder uses
 * those insets to place both parts.
 */
package com.welvorix.gui.core.views.sysinfoview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border that accepts a component to use as a title.
 */
public class ComponentTitledBorder implements SwingConstants, Border {
	private int titleIndent = 5;
	
	private Component titleComponent;
	private Rectangle titleBounds;
	private Border wrappedBorder;
	
	public ComponentTitledBorder(
			Component component,
			JComponent container,
			Border border) {
		titleComponent = component;
		wrappedBorder = border;
	}


	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = wrappedBorder.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		// With a wrapped top inset of 2 and a title 20 high, the top inset is 20 and the offset is
		// (20 - 2) / 2 = 9, which centres the border line on the title.
		int titleOffset = (insets.top - borderInsets.top) / 2;
		wrappedBorder.paintBorder(c, g, x, y + titleOffset, width, height - titleOffset);
		Dimension size = titleComponent.getPreferredSize();
		titleBounds = new Rectangle(titleIndent, 0, size.width, size.height);
		SwingUtilities.paintComponent(g, titleComponent, (Container) c, titleBounds);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Dimension size = titleComponent.getPreferredSize();
		Insets insets = wrappedBorder.getBorderInsets(c);
		insets.top = Math.max(insets.top, size.height);
		return insets;
	}
}
