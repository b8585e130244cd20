// Stand-in for the JDK's removed com.sun.image.codec.jpeg API: writes a JPEG through ImageIO at the
// quality set.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	private final OutputStream out;
	private JPEGEncodeParam param = new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream out) {
		this.out = out;
	}

	/**
	 * The image is ignored here, whereas the JDK encoder chose its default settings from the
	 * image's colour model.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param) {
		this.param = param;
	}

	public void encode(BufferedImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality(param.quality);
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), writeParam);
		} finally {
			writer.dispose();
		}
	}
}
