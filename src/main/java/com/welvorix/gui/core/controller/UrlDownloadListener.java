package com.welvorix.gui.core.controller;

import com.welvorix.step.parser.UrlDownloadProgress;

/**
 * Shows the progress of a download: configured with its source, run on a thread of its own until
 * stopped.
 */
public interface UrlDownloadListener extends Runnable {

	void configureUrlDownloadListener(UrlDownloadProgress progress);

	void stopUrlDownloadListener();
}
