package com.welvorix.gui.core.views.stepfileview;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The search of the STEP file view in its toolbar: "#123" or "123" goes to that instance, any other
 * text to the next line that holds it. Also shows the line count.
 */
public class SearchPanel {

	private final StepFilePanel panel;
	private final JTextField field = new JTextField(12);
	private final JButton findButton = new JButton("Find");
	private final JLabel lineCountLabel = new JLabel();
	private final ActionListener search = e -> search();

	public SearchPanel(JToolBar toolBar, StepFilePanel panel) {
		this.panel = panel;
		field.setMaximumSize(field.getPreferredSize());
		field.addActionListener(search);
		findButton.setFocusable(false);
		findButton.addActionListener(search);
		toolBar.addSeparator();
		toolBar.add(field);
		toolBar.add(findButton);
		toolBar.addSeparator();
		toolBar.add(lineCountLabel);
		// The panel builds its table after this constructor; count its lines once it has.
		SwingUtilities.invokeLater(this::updateLineCountText);
	}

	private void search() {
		String text = field.getText().trim();
		boolean found;
		if (text.matches("#?\\d+"))
			try {
				found = panel.changeTableSelectionByEntityInstanceName(Integer.parseInt(text.replace("#", "")));
			} catch (NumberFormatException e) {
				// beyond any instance name
				found = false;
			}
		else {
			found = false;
			int rows = panel.getRowCount();
			String lower = text.toLowerCase(Locale.ROOT);
			for (int i = 1; i <= rows && !text.isEmpty(); i++) {
				int row = (panel.getSelectedRow() + i) % rows;
				if (panel.getRow(row).toLowerCase(Locale.ROOT).contains(lower)) {
					panel.changeTableSelection(row);
					found = true;
					break;
				}
			}
		}
		field.setBackground(found ? Color.WHITE : new Color(255, 200, 200));
		if (!found)
			Toolkit.getDefaultToolkit().beep();
	}

	public void updateLineCountText() {
		lineCountLabel.setText(panel.getLineCountText());
	}

	public void destruct() {
		field.removeActionListener(search);
		findButton.removeActionListener(search);
	}
}
