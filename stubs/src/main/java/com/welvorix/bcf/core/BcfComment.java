// Stand-in for the maker's BCF library (not available): one BCF topic: its markup, viewpoint,
// snapshot and the program's extension data.
package com.welvorix.bcf.core;

import com.welvorix.bcf.classes.extend.ExtendedData;
import com.welvorix.bcf.classes.markup.Markup;
import com.welvorix.bcf.classes.visinfo.VisualizationInfo;

public class BcfComment {

	private final Markup markup;
	private final VisualizationInfo visinfo;
	private final BcfSnapshot snapshot;
	private final ExtendedData extendedData;
	private volatile boolean unsaved;

	public BcfComment(Markup markup, VisualizationInfo visinfo, BcfSnapshot snapshot, ExtendedData extendedData) {
		this.markup = markup;
		this.visinfo = visinfo;
		this.snapshot = snapshot;
		this.extendedData = extendedData;
	}

	public Markup getMarkup() {
		return markup;
	}

	public VisualizationInfo getVisinfo() {
		return visinfo;
	}

	public BcfSnapshot getSnapshot() {
		return snapshot;
	}

	public ExtendedData getExtendedData() {
		return extendedData;
	}

	public boolean isUnsaved() {
		return unsaved;
	}

	public void setUnsaved(boolean unsaved) {
		this.unsaved = unsaved;
	}
}
