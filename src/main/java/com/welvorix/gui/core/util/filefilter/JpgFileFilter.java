/*
 * Lets a file chooser show folders and .jpg or .jpeg files, in any case.
 */
package com.welvorix.gui.core.util.filefilter;

/**
 * JPEG images (*.jpg, *.jpeg).
 */
public class JpgFileFilter extends ExtensionBasedFileFilter {

	public JpgFileFilter() {
		super("JPEG image (*.jpg, *.jpeg)", ".jpg", ".jpeg");
	}
}
