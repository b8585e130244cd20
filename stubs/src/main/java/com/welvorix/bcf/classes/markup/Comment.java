// Stand-in for the maker's BCF library (not available): one comment (reply) of a BCF topic.
package com.welvorix.bcf.classes.markup;

import java.util.Date;

public class Comment {

	private final String guid;
	private final String verbalStatus;
	private final String status;
	private final Date date;
	private String author;
	private String comment;
	Markup markup;

	public Comment(String guid, String verbalStatus, String status, Date date, String author, String comment) {
		this.guid = guid;
		this.verbalStatus = verbalStatus;
		this.status = status;
		this.date = date;
		this.author = author;
		this.comment = comment;
	}

	public String getGuid() {
		return guid;
	}

	public String getVerbalStatus() {
		return verbalStatus;
	}

	public String getStatus() {
		return status;
	}

	public Date getDate() {
		return date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
		changed();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
		changed();
	}

	private void changed() {
		if (markup != null)
			markup.fireCommentChanged(this);
	}

	/** Removes the comment from its topic, whose listeners are told. */
	public void removeFromMarkup() {
		if (markup != null)
			markup.removeComment(this);
	}
}
