// Stand-in for the JDK's removed com.sun.awt.AWTUtilities: answers through java.awt's own
// translucency API.
package com.sun.awt;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

public class AWTUtilities {

	public enum Translucency { PERPIXEL_TRANSPARENT, TRANSLUCENT, PERPIXEL_TRANSLUCENT }

	public static boolean isTranslucencySupported(Translucency translucency) {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(translucency.name()));
	}

	public static boolean isTranslucencyCapable(GraphicsConfiguration configuration) {
		return configuration.isTranslucencyCapable();
	}

	public static void setWindowOpaque(Window window, boolean opaque) {
		// The colour is fixed here; the JDK class kept the window's colour and changed only its
		// alpha.
		window.setBackground(opaque ? Color.WHITE : new Color(0, 0, 0, 0));
	}
}
