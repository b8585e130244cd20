// Stand-in for the maker's BCF library (not available): all BCF topics of the program. Its listeners
// are told on the Swing event thread.
package com.welvorix.bcf.core;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class BcfModel {

	private final List<BcfComment> comments = new CopyOnWriteArrayList<BcfComment>();
	private final List<BcfModelListener> listeners = new CopyOnWriteArrayList<BcfModelListener>();

	/** A new list in the order of the topics' first comments. */
	public static List<BcfComment> sortCommentsByDate(List<BcfComment> comments) {
		List<BcfComment> sorted = new ArrayList<BcfComment>(comments);
		sorted.sort(Comparator.comparing(c -> c.getMarkup().getCommentsSortedByDate().first().getDate()));
		return sorted;
	}

	public static String getNewUncompressedGuid() {
		return UUID.randomUUID().toString();
	}

	public void addBcfModelListener(BcfModelListener listener) {
		listeners.add(listener);
	}

	public void removeBcfModelListener(BcfModelListener listener) {
		listeners.remove(listener);
	}

	public Collection<BcfComment> getAllComments() {
		return new ArrayList<BcfComment>(comments);
	}

	public int size() {
		return comments.size();
	}

	/** A topic with the GUID of one held takes its place. */
	public void addComments(BcfComment... added) {
		for (BcfComment comment : added)
			for (BcfComment held : comments)
				if (held.getMarkup().getTopicGuid().equals(comment.getMarkup().getTopicGuid()))
					removeComment(held);
		comments.addAll(Arrays.asList(added));
		fire(l -> l.commentsAdded(added));
	}

	public void removeComment(BcfComment comment) {
		if (comments.remove(comment))
			fire(l -> l.commentsRemoved(new BcfComment[] { comment }));
	}

	public void clear() {
		comments.clear();
		fire(BcfModelListener::commentsCleared);
	}

	private void fire(Consumer<BcfModelListener> event) {
		Runnable run = () -> listeners.forEach(event);
		if (EventQueue.isDispatchThread())
			run.run();
		else
			try {
				EventQueue.invokeAndWait(run);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
	}
}
