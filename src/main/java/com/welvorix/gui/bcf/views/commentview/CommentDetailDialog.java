/*
 * Opens a window titled with the topic's title, holding the full snapshot in a scroll pane above a
 * list of the replies. The dialog is not modal, so the constructor returns as soon as it is shown.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Shows a topic's full snapshot with its replies; shows itself when built.
 */
public class CommentDetailDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public CommentDetailDialog(BcfComment comment) {
		super(Kernel.getApplicationController().getMainFrame(), comment.getMarkup().getTitle());
		add(new JScrollPane(new JLabel(new ImageIcon(comment.getSnapshot().getImage()))), BorderLayout.CENTER);
		RepliesPanel replies = new RepliesPanel(comment);
		add(new JScrollPane(replies), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
