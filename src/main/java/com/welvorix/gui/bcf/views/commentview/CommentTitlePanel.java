/*
 * Shows one topic as a bold title above a stack of status, reply list and reply input. searchFor
 * merges a title match with the reply list's own result and highlights the title when either one
 * matches.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.core.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One topic in the comment list: its title over its status, replies and reply buttons.
 */
public class CommentTitlePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final BcfComment comment;
	private final JLabel titleLabel;
	private final RepliesPanel repliesPanel;

	public CommentTitlePanel(BcfComment comment) {
		super(new BorderLayout());
		this.comment = comment;
		// A null background makes the panel take its parent's colour.
		setBackground(null);
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(200, 200, 200)));
		titleLabel = new JLabel(comment.getMarkup().getTitle());
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		add(titleLabel, BorderLayout.NORTH);
		JPanel content = new JPanel(new VerticalLayout());
		content.setBackground(null);
		content.add(new StatusPanel(comment));
		repliesPanel = new RepliesPanel(comment);
		content.add(repliesPanel);
		content.add(new ReplyPanel(comment));
		add(content, BorderLayout.CENTER);
	}

	/** Marks the title when it or a reply holds the term; null clears the search. */
	public boolean searchFor(String searchTerm) {
		// A null or empty term never matches; contains is case-sensitive, so "Wall" does not match
		// the title "wall".
		boolean found = searchTerm != null && !searchTerm.isEmpty()
				&& comment.getMarkup().getTitle().contains(searchTerm);
		// The replies are searched even when the title already matched, so their highlights are
		// updated too.
		if (repliesPanel.searchFor(searchTerm))
			found = true;
		// The label must be opaque for its background to show; on no match both are reset,
		// removing an old highlight.
		titleLabel.setOpaque(found);
		titleLabel.setBackground(found ? new Color(255, 254, 33) : null);
		titleLabel.repaint();
		return found;
	}
}
