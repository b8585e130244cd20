// Stand-in for the maker's BCF library (not available): the file chooser filter for BCF zip files.
package com.welvorix.bcf.core;

import com.welvorix.gui.core.util.filefilter.ExtensionBasedFileFilter;

public class BcfZipFileFilter extends ExtensionBasedFileFilter {

	public BcfZipFileFilter() {
		super("BCF file (*.bcfzip)", ".bcfzip");
	}
}
