package com.welvorix.gui.core.util;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * A centred check box that sets its cell as soon as it is clicked.
 */
public class BooleanEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public BooleanEditor() {
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}
}
