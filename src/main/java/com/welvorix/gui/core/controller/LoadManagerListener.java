package com.welvorix.gui.core.controller;

/**
 * Told when a load starts, ends or fails; the source is a File, URL, InputStream or StepModel.
 */
public interface LoadManagerListener {

	void willLoadFile(Object source);

	void fileLoaded(Object source);

	void loadFailed(Object source, Throwable e);
}
