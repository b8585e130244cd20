/*
 * Shows the comments related to one packet in two collapsible groups: one for comments whose
 * newest reply has an active status, and one for closed or resolved comments. The constructor
 * fills both groups from the packet's current comments and registers with the packet model, which
 * then reports comments added to or removed from this packet. Each added comment's markup gets
 * this panel as its comment listener. Any reply that is added, removed or changed therefore
 * triggers a full pass that moves comments between the groups. A comment's status is read only
 * from its newest markup comment by date.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.CommentListener;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.bcf.model.bcfmodel.packets.BcfPacket;
import com.welvorix.gui.bcf.model.bcfmodel.packets.BcfPacketModelListener;
import com.welvorix.gui.core.util.VerticalLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A CommentsPanel displays threaded comments in context of a packet.<br>
 */
public class CommentsPanel extends JPanel implements CommentListener, BcfPacketModelListener {

	private static final long serialVersionUID = 1L;


	//#=================================================================================================================
	//# INSTANCE VARIABLES
	//#=================================================================================================================

	private BcfPacket packet;
	/**
	 * Holds comments whose newest reply is In Progress, Open or Re-Opened; a comment whose status
	 * fits neither this set nor the closed one appears in no group.
	 */
	private GroupPanel activeGroup;
	private GroupPanel closedGroup;


	//#=================================================================================================================
	//# CONSTRUCTOR
	//#=================================================================================================================

	/**
	 * Constructor for CommentsPanel
	 */
	public CommentsPanel(BcfPacket packet) {
		super(new VerticalLayout(5));

		// Kept only to filter packet model events by identity in commentsAdded and
		// commentsRemoved.
		this.packet = packet;

		// setup
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		activeGroup = new GroupPanel("Active Comments");
		add(activeGroup);

		closedGroup = new GroupPanel("Closed Comments");
		add(closedGroup);

		// The packet model reports comment changes for every packet, so the handlers below drop
		// events meant for other packets.
		BcfKernel.getBcfPacketModel().addListener(this);

		// add current comments
		addComments(packet.getRelatedComments().toArray(new BcfComment[0]));
	}


	//#=================================================================================================================
	//# FUNCTIONAL METHODS
	//#=================================================================================================================

	public boolean searchFor(String searchTerm) {
		boolean b = false;
		// Both groups are searched even after a hit, so each group highlights or clears its own
		// header.
		if (activeGroup.searchFor(searchTerm)) b = true;
		if (closedGroup.searchFor(searchTerm)) b = true;
		return b;
	}


	/**
	 * Collects the comments that isClosed accepts, in input order; the group panel sorts them by
	 * date again when adding them.
	 */
	private List<BcfComment> closedCommentsOf(BcfComment[] comments) {
		List<BcfComment> result = new ArrayList<BcfComment>();
		for (BcfComment c : comments) {
			if (isClosed(c)) result.add(c);
		}
		return result;
	}


	private static boolean isActive(BcfComment c) {
		// The newest reply decides the status, and matching is exact and case-sensitive, so a
		// status written as "open" is not active.
		Comment latest = c.getMarkup().getCommentsSortedByDate().last();
		final String st = latest.getVerbalStatus();
		if ("In Progress".equals(st)) return true;
		if ("Open".equals(st)) return true;
		if ("Re-Opened".equals(st)) return true;
		return false;
	}


	private static boolean isClosed(BcfComment c) {
		Comment latest = c.getMarkup().getCommentsSortedByDate().last();
		final String st = latest.getVerbalStatus();
		if ("Closed".equals(st)) return true;
		if ("Resolved".equals(st)) return true;
		return false;
	}



	private void addComments(BcfComment[] comments) {
		// An empty array returns here, which also skips the listener registration further down.
		if (comments.length == 0) return;

		List<BcfComment> activeComments = new ArrayList<BcfComment>();
		for (BcfComment c : comments) {
			if (isActive(c)) activeComments.add(c);
		}

		List<BcfComment> closedComments = closedCommentsOf(comments);
		if (activeComments.size() > 0) activeGroup.addComments(activeComments);
		if (closedComments.size() > 0) closedGroup.addComments(closedComments);

		// add markup listener so that updates lead to re-classification of comments by status

		for (BcfComment c : comments) {
			// Registers this panel on each added comment's markup; commentsRemoved undoes this for
			// removed comments.
			c.getMarkup().addCommentListener(this);
		}

	}


	//#=================================================================================================================
	//# METHODS FROM BcfPacketModelListener
	//#=================================================================================================================

	@Override
	public void packetsAdded(BcfPacket[] packets) {
	}


	@Override
	public void packetsRemoved(BcfPacket[] packets) {
	}


	@Override
	public void packetsCleared() {
	}


	@Override
	public void commentsAdded(BcfPacket packet, BcfComment[] comments) {
		// Identity comparison, so events for any other packet instance are ignored even if it
		// holds equal data.
		if (this.packet != packet) return;

		addComments(comments);
	}


	@Override
	public void commentsRemoved(BcfPacket packet, BcfComment[] comments) {
		if (this.packet != packet) return;
		if (comments.length == 0) return;

		// Removal is asked of both groups because the comment could sit in either; a group that
		// does not hold a comment skips it.
		activeGroup.removeComments(Arrays.asList(comments));
		closedGroup.removeComments(Arrays.asList(comments));

		for (BcfComment c : comments) {
			c.getMarkup().removeCommentListener(this);
		}
	}

	//#=================================================================================================================
	//# METHODS FROM CommentListener
	//#=================================================================================================================

	private void reclassifyComments() {

		// One list is reused for both passes and cleared between them, and moves are applied only
		// after each loop ends.
		List<BcfComment> list = new ArrayList<BcfComment>();

		// check which comments need to be re-classified (and transferred to the 'closed' group)

		for (BcfComment comment : activeGroup.getComments()) {
			if (isClosed(comment)) list.add(comment);
		}
		if (!list.isEmpty()) {
			activeGroup.removeComments(list);
			// Example: a Resolved reply added to an Open comment makes isClosed true, so the
			// comment leaves the active group and is added here.
			closedGroup.addComments(list);
		}
		list.clear();

		// check which comments need to be re-classified (and transferred to the 'active' group)

		for (BcfComment comment : closedGroup.getComments()) {
			// Runs after the first pass, so comments just moved to the closed group are checked
			// again; they cannot match, since no status is both active and closed.
			if (isActive(comment)) list.add(comment);
		}
		if (!list.isEmpty()) {
			closedGroup.removeComments(list);
			activeGroup.addComments(list);
		}
	}


	@Override
	public void commentsAdded(Comment[] comments) {
		// Any reply change on any watched markup re-checks every comment in both groups, not only
		// the comment that changed.
		reclassifyComments();
	}


	@Override
	public void commentsRemoved(Comment[] comments) {
		reclassifyComments();
	}


	@Override
	public void commentChanged(Comment comment) {
		reclassifyComments();
	}


}
