// Stand-in for the maker's BCF library (not available): the viewpoint of a BCF topic, its camera and
// selected components.
package com.welvorix.bcf.classes.visinfo;

import java.util.List;

public class VisualizationInfo {

	private final PerspectiveCamera perspectiveCamera;
	private final List<Component> components;

	public VisualizationInfo(PerspectiveCamera perspectiveCamera, List<Component> components) {
		this.perspectiveCamera = perspectiveCamera;
		this.components = components;
	}

	public PerspectiveCamera getPerspectiveCamera() {
		return perspectiveCamera;
	}

	public List<Component> getComponents() {
		return components;
	}
}
