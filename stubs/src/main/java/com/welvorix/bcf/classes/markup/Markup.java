// Stand-in for the maker's BCF library (not available): the markup of a BCF topic, its GUID, title
// and comments in the order of their dates.
package com.welvorix.bcf.classes.markup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class Markup {

	private static final Comparator<Comment> BY_DATE = Comparator.comparing(Comment::getDate)
			.thenComparing(Comment::getGuid);

	private final String topicGuid;
	private String title;
	private final SortedSet<Comment> comments = new TreeSet<Comment>(BY_DATE);
	private final Set<CommentListener> listeners = new LinkedHashSet<CommentListener>();

	public Markup(String topicGuid, String title) {
		this.topicGuid = topicGuid;
		this.title = title;
	}

	public String getTopicGuid() {
		return topicGuid;
	}

	public String getTitle() {
		return title;
	}

	public synchronized SortedSet<Comment> getCommentsSortedByDate() {
		return new TreeSet<Comment>(comments);
	}

	public synchronized int getNumberOfComments() {
		return comments.size();
	}

	public void addComment(Comment comment) {
		synchronized (this) {
			comment.markup = this;
			comments.add(comment);
		}
		for (CommentListener listener : listeners())
			listener.commentsAdded(new Comment[] { comment });
	}

	void removeComment(Comment comment) {
		synchronized (this) {
			comments.remove(comment);
			comment.markup = null;
		}
		for (CommentListener listener : listeners())
			listener.commentsRemoved(new Comment[] { comment });
	}

	void fireCommentChanged(Comment comment) {
		for (CommentListener listener : listeners())
			listener.commentChanged(comment);
	}

	public synchronized void addCommentListener(CommentListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeCommentListener(CommentListener listener) {
		listeners.remove(listener);
	}

	private synchronized List<CommentListener> listeners() {
		return new ArrayList<CommentListener>(listeners);
	}
}
