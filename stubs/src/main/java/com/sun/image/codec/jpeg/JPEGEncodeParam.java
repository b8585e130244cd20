// Stand-in for the JDK's removed com.sun.image.codec.jpeg API: the quality of a JPEG to write.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float quality = 0.75f;

	/** quality from 0 to 1; the baseline flag is not used. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
