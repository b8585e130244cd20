// Stand-in for the maker's geometry library (not available): the material of a shape.
package com.welvorix.gm3d.core;

import javax.vecmath.Color3f;

public class Appearance {

	/** Java3D's PolygonAttributes.CULL_NONE: both sides are drawn. */
	public static final int CULL_NONE = 0;

	private final Color3f diffuseColor;
	private final float alpha;

	/** alpha is the opacity, 1 is opaque. */
	public Appearance(Color3f diffuseColor, float alpha) {
		this.diffuseColor = diffuseColor;
		this.alpha = alpha;
	}

	public Color3f getAmbientColor() {
		return new Color3f(diffuseColor.x * 0.4f, diffuseColor.y * 0.4f, diffuseColor.z * 0.4f);
	}

	public Color3f getEmmissiveColor() {
		return new Color3f(0f, 0f, 0f);
	}

	public Color3f getDiffuseColor() {
		return diffuseColor;
	}

	public Color3f getSpecularColor() {
		return new Color3f(0.2f, 0.2f, 0.2f);
	}

	public float getShininess() {
		return 16f;
	}

	public float getAlpha() {
		return alpha;
	}

	public int getFaceCullMode() {
		return CULL_NONE;
	}
}
