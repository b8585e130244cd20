// Stand-in for the maker's BCF library (not available): the snapshot image of a topic and its preview.
package com.welvorix.bcf.core;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class BcfSnapshot {

	private static final int PREVIEW_WIDTH = 120;

	private final BufferedImage image;

	/** A topic without a snapshot gets a small blank image. */
	public BcfSnapshot(BufferedImage image) {
		this.image = image != null ? image : new BufferedImage(PREVIEW_WIDTH, 90, BufferedImage.TYPE_INT_RGB);
	}

	public BufferedImage getImage() {
		return image;
	}

	public Image getImagePreview() {
		int height = Math.max(1, image.getHeight() * PREVIEW_WIDTH / Math.max(1, image.getWidth()));
		return image.getScaledInstance(PREVIEW_WIDTH, height, Image.SCALE_SMOOTH);
	}
}
