/*
 * Shows views as a column or row of tabs, each a title bar followed by its view, in a
 * GridBagLayout that layoutTabs rebuilds from the tab list after every add, remove, click or
 * orientation change. A click on a title bar flips that tab's expanded flag, which hides or shows
 * its view, and the visible views share the free space.
 */
package com.welvorix.gui.core.util.multiviewpane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Views in tabs with a title bar each, stacked (VERTICAL) or side by side (HORIZONTAL). A click on
 * a title bar hides its view or shows it again; the shown views share the space.
 */
public class MultiViewPane extends JPanel {

	private static final long serialVersionUID = 1L;

	public enum MultiViewPaneOrientation { VERTICAL, HORIZONTAL }

	private MultiViewPaneOrientation orientation;
	private final List<Tab> tabs = new ArrayList<Tab>();

	private final class Tab {
		final ViewTabTitleBar titleBar;
		final JComponent view;
		boolean expanded;

		Tab(ViewTabTitleBar titleBar, JComponent view, boolean expanded) {
			this.titleBar = titleBar;
			this.view = view;
			this.expanded = expanded;
		}
	}

	public MultiViewPane(MultiViewPaneOrientation orientation) {
		super(new GridBagLayout());
		this.orientation = orientation;
	}

	/** Adds a view with its title; a null toolbar gives an empty one. */
	public void addView(String title, JComponent view, MultiViewToolbar toolbar, boolean expanded) {
		// The fallback toolbar's expand and collapse hooks do nothing, so every title bar has a
		// toolbar.
		if (toolbar == null)
			toolbar = new MultiViewToolbar(orientation) {
				private static final long serialVersionUID = 1L;

				public void tabWillExpand() {
				}

				public void tabWillCollapse() {
				}
			};
		final Tab tab = new Tab(new ViewTabTitleBar(title, toolbar, expanded, orientation), view, expanded);
		tab.titleBar.setBorder(BorderFactory.createEtchedBorder());
		tab.titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				tab.expanded = !tab.expanded;
				tab.titleBar.setExpanded(tab.expanded);
				layoutTabs();
			}
		});
		tabs.add(tab);
		layoutTabs();
	}

	public void removeView(JComponent view) {
		tabs.removeIf(tab -> tab.view == view);
		layoutTabs();
	}

	public void setOrientation(MultiViewPaneOrientation orientation) {
		this.orientation = orientation;
		for (Tab tab : tabs)
			tab.titleBar.applyOrientation(orientation);
		layoutTabs();
	}

	private void layoutTabs() {
		// Everything is removed and re-added in tab order; one constraints object can be reused
		// because GridBagLayout copies the constraints on each add.
		removeAll();
		boolean vertical = orientation == MultiViewPaneOrientation.VERTICAL;
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		int position = 0;
		for (Tab tab : tabs) {
			// Each tab takes two cells in a row: in a vertical pane with three tabs the title bars
			// land in rows 0, 2 and 4 and the views in rows 1, 3 and 5.
			c.gridx = vertical ? 0 : position;
			c.gridy = vertical ? position : 0;
			// The title bar gets no weight along the stacking axis, so it keeps its size and only
			// the views grow.
			c.weightx = vertical ? 1 : 0;
			c.weighty = vertical ? 0 : 1;
			add(tab.titleBar, c);
			position++;
			c.gridx = vertical ? 0 : position;
			c.gridy = vertical ? position : 0;
			c.weightx = 1;
			c.weighty = 1;
			tab.view.setVisible(tab.expanded);
			add(tab.view, c);
			position++;
		}
		// With every view collapsed, a blank filler takes the spare space, so the title bars stay
		// packed at the start instead of being centred.
		if (tabs.stream().noneMatch(tab -> tab.expanded)) {
			c.gridx = vertical ? 0 : position;
			c.gridy = vertical ? position : 0;
			c.weightx = 1;
			c.weighty = 1;
			add(new JPanel(), c);
		}
		revalidate();
		repaint();
	}
}
