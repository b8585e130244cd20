// Stand-in for the maker's geometry library (not available): a triangulated shape with its appearance.
package com.welvorix.gm3d.core;

import java.util.List;

public class TriSolid extends Solid {

	private final List<TriFace> faces;
	private final Appearance appearance;

	public TriSolid(List<TriFace> faces, Appearance appearance) {
		this.faces = faces;
		this.appearance = appearance;
	}

	public List<TriFace> getFaces() {
		return faces;
	}

	public Appearance getAppearance() {
		return appearance;
	}
}
