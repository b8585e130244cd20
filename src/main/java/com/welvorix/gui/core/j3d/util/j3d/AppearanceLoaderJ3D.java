/*
 * Builds lit Appearance objects: the full form sets material, filled polygons with the given
 * culling and, for alpha below 1, transparency; the Color forms derive every material colour from
 * one colour and turn culling off.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;

/**
 * Makes lit Java3D appearances; alpha is the opacity, 1 is opaque.
 */
public final class AppearanceLoaderJ3D {

	private AppearanceLoaderJ3D() {
	}

	public static Appearance createAppearance(Color3f ambient, Color3f emissive, Color3f diffuse, Color3f specular,
			float shininess, float alpha, int faceCullMode) {
		Appearance appearance = new Appearance();
		appearance.setMaterial(new Material(ambient, emissive, diffuse, specular, shininess));
		appearance.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, faceCullMode, 0));
		// Transparency is 1 - alpha, so alpha 0.25 gives 0.75; at alpha 1 no transparency
		// attributes are added at all.
		if (alpha < 1f)
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, 1f - alpha));
		return appearance;
	}

	public static Appearance createAppearance(Color color, float alpha) {
		Color3f c = new Color3f(color);
		// Ambient is 40% of the colour, e.g. red (1,0,0) gives ambient (0.4,0,0); emissive black,
		// specular grey 0.2, shininess 16.
		return createAppearance(new Color3f(c.x * 0.4f, c.y * 0.4f, c.z * 0.4f), new Color3f(), c,
				new Color3f(0.2f, 0.2f, 0.2f), 16f, alpha, PolygonAttributes.CULL_NONE);
	}

	public static Appearance getFilledAppearance(Color3f color) {
		return createAppearance(color.get(), 1f);
	}
}
