// Stand-in for the maker's geometry loader (not available): turns a model into a tree of CadTreeNodes.
package com.welvorix.loader3d.core;

import com.welvorix.step.model.StepModel;
import com.welvorix.step.parser.util.ProgressEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Loader {

	private final List<StepLoaderProgressListener> listeners = new CopyOnWriteArrayList<StepLoaderProgressListener>();
	protected CadTreeNode rootNode;

	public void addProgressListener(StepLoaderProgressListener listener) {
		listeners.add(listener);
	}

	public abstract void interpretModel(StepModel model);

	public CadTreeNode getRootNode() {
		return rootNode;
	}

	protected void fireProgress(int percent, String message) {
		ProgressEvent event = new ProgressEvent(this, percent, message);
		for (StepLoaderProgressListener listener : listeners)
			listener.progressActionPerformed(event);
	}
}
