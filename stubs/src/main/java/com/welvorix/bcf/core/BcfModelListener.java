// Stand-in for the maker's BCF library (not available): told when topics are added or removed.
package com.welvorix.bcf.core;

public interface BcfModelListener {

	void commentsAdded(BcfComment[] comments);

	void commentsRemoved(BcfComment[] comments);

	void commentsCleared();
}
