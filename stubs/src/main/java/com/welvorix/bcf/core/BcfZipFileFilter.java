// Stand-in for the maker's BCF library (not available): the file chooser filter for BCF zip files.
package com.welvorix.bcf.core;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class BcfZipFileFilter extends FileFilter {

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".bcfzip");
	}

	public String getDescription() {
		return "BCF file (*.bcfzip)";
	}
}
