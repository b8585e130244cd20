package com.welvorix.gui.core.util.multiviewpane;

import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * The title of a view tab: written across in a vertical pane, upwards in a horizontal one.
 */
public class ViewTabTitleLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public ViewTabTitleLabel(String title) {
		super(title);
	}

	public void setOrientation(MultiViewPaneOrientation orientation) {
		setUI(orientation == MultiViewPaneOrientation.VERTICAL ? new BasicLabelUI() : new VerticalLabelUI(false));
		revalidate();
	}
}
