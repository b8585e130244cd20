/*
 * Lets a file chooser show folders and .csv files, in any case.
 */
package com.welvorix.gui.core.util.filefilter;

/**
 * CSV files (*.csv).
 */
public class CsvFileFilter extends ExtensionBasedFileFilter {

	public CsvFileFilter() {
		super("CSV file (*.csv)", ".csv");
	}
}
