// Stand-in for the maker's BCF library (not available): told when the replies of a topic change.
package com.welvorix.bcf.classes.markup;

public interface CommentListener {

	void commentsAdded(Comment[] comments);

	void commentsRemoved(Comment[] comments);

	void commentChanged(Comment comment);
}
