// Stand-in for the maker's STEP library (not available): the progress of a download into a cache.
package com.welvorix.step.parser;

public interface UrlDownloadProgress {

	/** The bytes read so far. */
	long getBytesRead();
}
