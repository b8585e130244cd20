// Stand-in for the JDK's removed com.sun.image.codec.jpeg API: makes encoders that write through ImageIO.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
