// Stand-in for the maker's STEP library (not available): told of the progress while a file is read.
package com.welvorix.step.parser.util;

public interface StepParserProgressListener {

	void progressActionPerformed(ProgressEvent e);
}
