package com.welvorix.gui.bcf.controller;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.core.BcfComment;

/**
 * Decides which comments may be edited, and marks a topic unsaved when its replies change.
 */
public class BcfEditManager {

	public boolean isEditAllowed(BcfComment comment) {
		return true;
	}

	public void commentAdded(BcfComment comment, Comment reply) {
		comment.setUnsaved(true);
	}

	public void commentChanged(BcfComment comment, Comment reply) {
		comment.setUnsaved(true);
	}

	public void commentDeleted(BcfComment comment, Comment reply, boolean topicRemoved) {
		comment.setUnsaved(true);
	}
}
