/*
 * Shows a titled, collapsible group of comment title panels, with the comment count in its header.
 * Callers add and remove comments in batches, and each comment maps to one CommentTitlePanel. That
 * map drives the header count, the search and getComments. A group starts collapsed, and a left
 * mouse release on the header toggles it by attaching or detaching the content panel.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModel;
import com.welvorix.gui.core.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private ImageIcon plusIcon;
	private ImageIcon minusIcon;


	//#=================================================================================================================
	//# INSTANCE VARIABLES
	//#=================================================================================================================

	private boolean expanded = false;
	private String title;
	private JLabel header;
	private JPanel content;

	/**
	 * Maps each shown comment to its panel; the map's size is the number shown in the header.
	 */
	private HashMap<BcfComment, CommentTitlePanel> commentPanels;


	//#=================================================================================================================
	//# CONSTRUCTOR
	//#=================================================================================================================
	

	public GroupPanel(String title) {
		super(new BorderLayout(0, 3));
		this.title = title;
		
		commentPanels = new HashMap<BcfComment, CommentTitlePanel>();
		
		// setup layout and colors
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createLineBorder(new Color(150, 150, 150)));

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL imageResource = cl.getResource("icons/multiviewpane/plus.png");
		plusIcon = new ImageIcon(imageResource);
		imageResource = cl.getResource("icons/multiviewpane/minus.png");
		minusIcon = new ImageIcon(imageResource);

		// prepare internal container
		content = new JPanel(new VerticalLayout(4));
		// The left inset of 12 indents the comment panels under the header text.
		content.setBorder(BorderFactory.createEmptyBorder(2, 12, 2, 5));
		content.setBackground(null);

		// create header
		header = new JLabel();
		// commentPanels must be created before this call because the title reads its size.
		updateTitle();
		header.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		header.setCursor(new Cursor(Cursor.HAND_CURSOR));
		header.addMouseListener(new ToggleMouseListener());
		header.setFont(header.getFont().deriveFont(Font.BOLD));
		// Starts with the plus icon, matching expanded being false and the content panel not yet
		// added.
		header.setIcon(plusIcon);

		// add header to panel
		add(header, BorderLayout.NORTH);
	}


	private void updateTitle() {
		// Example: "Closed Comments" holding 3 panels reads "Closed Comments (3)".
		header.setText(title + " (" + commentPanels.size() + ")");
	}


	//#=================================================================================================================
	//# FUNCTIONAL METHODS
	//#=================================================================================================================
	

	public boolean searchFor(String searchTerm) {
		boolean b = false;
		// Every panel's search runs, even after an earlier hit.
		for (CommentTitlePanel ctp : commentPanels.values()) {
			if (ctp.searchFor(searchTerm)) b = true;
		}
		if (b) {
			header.setOpaque(true);
			// A hit in any panel highlights the header yellow; the label must be opaque for that
			// background to paint.
			header.setBackground(new Color(255, 254, 33));
		} else {
			header.setOpaque(false);
			header.setBackground(null);
		}
		return b;
	}

	
	/**
	 * Adds panels for the given comments, sorted by date
	 */
	final void addComments(List<BcfComment> comments) {
		// New panels are appended after the existing ones, so date order holds only within each
		// batch; a comment already present gets another panel and its map entry is replaced.
		for (BcfComment c : BcfModel.sortCommentsByDate(comments)) {
			CommentTitlePanel ctp = new CommentTitlePanel(c);
			content.add(ctp);
			commentPanels.put(c, ctp);
		}
		updateTitle();
	}


	/**
	 * Removes the panels of the given comments
	 */
	final void removeComments(List<BcfComment> comments) {
		for(BcfComment c : comments) {
			CommentTitlePanel p = commentPanels.get(c);
			// Comments not in this group are skipped, which lets callers ask both groups to remove
			// the same comments.
			if (p != null) {
				content.remove(p);
				commentPanels.remove(c);
			}
		}
		updateTitle();
	}


	/**
	 * Returns the comments which are contained by this panel
	 */
	final Collection<BcfComment> getComments() {
		// Returns a copy, so callers can iterate over it while removing comments from this group.
		return new HashSet<BcfComment>(commentPanels.keySet());
	}
	

	public void setExpanded(boolean flag) {
		// A call with the current state does nothing.
		if (this.expanded != flag) {
			this.expanded = flag;
			if (this.expanded) {
				add(this.content, BorderLayout.CENTER);
				header.setIcon(minusIcon);
				// revalidate lays the group out again after the content panel is attached; the
				// same applies after it is detached below.
				revalidate();
			} else {
				remove(this.content);
				header.setIcon(plusIcon);
				revalidate();
			}
		}
	}
	
	
	//#=================================================================================================================
	//# INNER CLASS ToggleMouseListener
	//#=================================================================================================================


	final class ToggleMouseListener extends MouseAdapter {
		/**
		 * Refers to the enclosing group panel, whose private expanded flag it reads directly.
		 */
		private GroupPanel panel = GroupPanel.this;
		
		@Override
		public final void mouseReleased(MouseEvent evt) {
			// Only left-button releases toggle the group; other buttons are ignored.
			if (SwingUtilities.isLeftMouseButton(evt)) {
				panel.setExpanded(!panel.expanded);
			}
		}
	}


}
