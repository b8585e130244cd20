/*
 * Lays out the visible children in one column, each at the container's inner width and its own
 * preferred height, with vgap pixels between them. The preferred size, also used as the minimum,
 * is the widest child by the summed heights and gaps, plus the insets.
 */
package com.welvorix.gui.core.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components from top to bottom at their preferred heights and the full width.
 */
public class VerticalLayout implements LayoutManager {

	private final int vgap;

	public VerticalLayout() {
		this(2);
	}

	public VerticalLayout(int vgap) {
		this.vgap = vgap;
	}

	/**
	 * Nothing is recorded here; both layout passes read the parent's children directly.
	 */
	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (Component c : parent.getComponents())
			if (c.isVisible()) {
				Dimension d = c.getPreferredSize();
				width = Math.max(width, d.width);
				// A gap comes before each child once height is positive: visible children 20 and
				// 30 high with a gap of 2 give 52.
				height += (height > 0 ? vgap : 0) + d.height;
			}
		return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		for (Component c : parent.getComponents())
			if (c.isVisible()) {
				int height = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, height);
				y += height + vgap;
			}
	}
}
