package com.welvorix.gui.core.controller;

import com.sun.j3d.loaders.Scene;

import java.awt.Color;

/**
 * Told of the ApplicationController's events. programClosing may throw a RuntimeException to keep
 * the program open.
 */
public interface ApplicationControllerListener {

	void willClearModels();

	void selectionColorChanged(Color color);

	void saveSnapshot();

	/** progress -1 means unknown, 0 with a null message resets the bar. */
	void progressBarUpdated(int progress, String message);

	void programClosing();

	void loadScene(Scene scene);
}
