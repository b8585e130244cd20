package com.welvorix.gui.core.views.stepfileview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * A narrow strip beside the STEP file with a mark at the height of each selected line; a click on a
 * mark selects that line.
 */
public class HighlightPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Background of selected lines that are also the table's selection. */
	public static final Color select_dark = new Color(204, 122, 0);
	/** Background of selected lines. */
	public static final Color select_light = new Color(255, 214, 153);

	private StepFilePanel panel;
	private StepFileTableModel model;
	private final MouseAdapter clickListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			int rows = panel.getRowCount();
			for (int row : model.getSelectedRows())
				if (Math.abs(markY(row, rows) - e.getY()) <= 2) {
					panel.changeTableSelection(row);
					return;
				}
		}
	};

	public HighlightPanel(ApplicationModelNode node, StepFilePanel panel, StepFileTableModel model) {
		this.panel = panel;
		this.model = model;
		setPreferredSize(new Dimension(12, 0));
		addMouseListener(clickListener);
	}

	private int markY(int row, int rows) {
		return rows == 0 ? 0 : row * getHeight() / rows;
	}

	public void objectsSelected(Collection<Object> objects, boolean selected) {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (model == null)
			return;
		g.setColor(select_dark);
		int rows = panel.getRowCount();
		for (int row : model.getSelectedRows())
			g.fillRect(2, markY(row, rows), getWidth() - 4, 2);
	}

	public void destruct() {
		removeMouseListener(clickListener);
		panel = null;
		model = null;
	}
}
