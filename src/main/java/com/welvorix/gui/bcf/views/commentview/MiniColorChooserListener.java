package com.welvorix.gui.bcf.views.commentview;

import java.awt.Color;

/**
 * Told when another colour is chosen in a MiniColorChooser.
 */
public interface MiniColorChooserListener {

	void colorChanged(Color newColor);
}
