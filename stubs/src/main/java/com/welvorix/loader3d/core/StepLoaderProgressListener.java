// Stand-in for the maker's geometry loader (not available): told of the progress while a model is
// interpreted.
package com.welvorix.loader3d.core;

import com.welvorix.step.parser.util.ProgressEvent;

public interface StepLoaderProgressListener {

	void progressActionPerformed(ProgressEvent e);
}
