package com.welvorix.gui.core.util.filefilter;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and files ending in one of the extensions; the first, lower case with its dot, is
 * the one a saved file gets.
 */
public abstract class ExtensionBasedFileFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	protected ExtensionBasedFileFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	public String getPrimaryExtension() {
		return extensions[0];
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (String extension : extensions)
			if (name.endsWith(extension))
				return true;
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
