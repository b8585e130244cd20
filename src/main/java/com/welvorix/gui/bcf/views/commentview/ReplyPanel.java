/*
 * A row of buttons under a BCF comment for acting on its reply thread. rebuildButtons reads the
 * latest reply's verbal status. For Open, In Progress or Re-Opened (ignoring case) it offers Add
 * Reply and Close, plus Edit and Delete of the latest reply when the edit manager allows editing.
 * For any other status it offers only Reactivate. Every action shows an AddReplyDialog and
 * re-shows it until validateEntry accepts the input or the user cancels. It then changes the
 * markup, reports the change to the edit manager, and clears and rebuilds this panel so the
 * buttons match the new status.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModel;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Date;
import java.util.SortedSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ReplyPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private BcfComment comment;

	public ReplyPanel(BcfComment comment) {
		super(new BorderLayout());
		this.comment=comment;
		rebuildButtons();
	}
	
	private void rebuildButtons() {
		// Called again after each action, so the setup here must give the same result when
		// repeated.
		setBackground(null);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		SortedSet<Comment> commentSet=comment.getMarkup().getCommentsSortedByDate();
		// This requires at least one comment, because last() throws on an empty set.
		Comment lastComment=commentSet.last();
		String verbalStatus=lastComment.getVerbalStatus();
		// Only Edit and Delete depend on this permission; Add Reply, Close and Reactivate depend
		// on the status alone.
		boolean editAllowed=BcfKernel.getBcfEditManager().isEditAllowed(comment);
		
		// replies can only be added while the comment is not closed
		boolean addAllowed=(verbalStatus.equalsIgnoreCase("Open") || verbalStatus.equalsIgnoreCase("In Progress") || verbalStatus.equalsIgnoreCase("Re-Opened"));
		
		JButton button=null;
		
		// buttons for the left panel
		if(addAllowed && editAllowed) {
			// "Edit/Delete" last reply button
			{
				JPanel leftPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
				leftPanel.setBackground(null);
				
				// "Edit" last reply button
				button=createButton("Edit", "icons/bcf/pencil1.png", 16, "Edit last reply", new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						// The latest reply is looked up again at click time, because replies may
						// have been added since the button was built.
						Comment lastComment=comment.getMarkup().getCommentsSortedByDate().last();
						String text=lastComment.getComment();
						AddReplyDialog replyDialog=new AddReplyDialog("Edit Reply...", text);
						String newComment=replyDialog.getModifiedText();
						
						if(newComment==null) return; // cancel pressed...
						
						String authorName=replyDialog.getAuthorName();
						// The same dialog is shown again with the user's input so they can correct
						// it.
						while(!validateEntry(newComment, authorName)) {
							replyDialog.setVisible(true);
							newComment=replyDialog.getModifiedText();
							if(newComment==null) return; // cancel pressed...
							authorName=replyDialog.getAuthorName();
						}
						
						// The existing reply is changed in place, including its author, and no new
						// reply is added.
						lastComment.setComment(newComment);
						lastComment.setAuthor(authorName);
						
						getParent().repaint();
						BcfKernel.getBcfEditManager().commentChanged(comment, lastComment);
						
						// Without removeAll the new panels from rebuildButtons would be added next
						// to the old ones.
						removeAll();
						validate();
						rebuildButtons();
						validate();
						repaint();
					}
				});
				leftPanel.add(button);
				
				// "Delete" last reply button
				button=createButton("Delete", "icons/bcf/delete.png", 16, "Delete last reply", new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						int option=JOptionPane.showConfirmDialog(Kernel.getApplicationController().getMainFrame(), "Do you really want to remove this comment?");
						// showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same
						// value as YES_OPTION, so only Yes deletes.
						if(option==JOptionPane.OK_OPTION) {
							Comment lastComment=comment.getMarkup().getCommentsSortedByDate().last();
							// With one reply or fewer, deleting it would leave an empty markup, so
							// the whole comment is removed from the model instead.
							boolean lastCommentDeleted=(comment.getMarkup().getNumberOfComments()<=1);
							if(lastCommentDeleted) { // last comment deleted, so also delete whole markup...
								BcfKernel.getBcfModel().removeComment(comment);
							}
							else lastComment.removeFromMarkup();
							// The flag tells the edit manager whether the whole comment or a
							// single reply went away.
							BcfKernel.getBcfEditManager().commentDeleted(comment, lastComment, lastCommentDeleted);
							
							// rebuild this panel
							removeAll();
							validate();
							rebuildButtons();
							validate();
							repaint();
						}
					}
				});
				leftPanel.add(button);
				
				add(leftPanel, BorderLayout.WEST);
			}
		}
		
		// buttons for the right panel
		{
			JPanel rightPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
			rightPanel.setBackground(null);
			
			if(addAllowed) {
				// create "Add Reply" button
				button=createButton("Add Reply", "icons/bcf/add2.png", 16, "Add a reply to this comment...", new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						AddReplyDialog replyDialog=new AddReplyDialog("Add Reply...", null);
						String newComment=replyDialog.getModifiedText();
						
						if(newComment==null) return; // cancel pressed...
						
						String authorName=replyDialog.getAuthorName();
						while(!validateEntry(newComment, authorName)) {
							replyDialog.setVisible(true);
							newComment=replyDialog.getModifiedText();
							if(newComment==null) return; // cancel pressed...
							authorName=replyDialog.getAuthorName();
						}
						
						// The new reply repeats the latest verbal status, so adding a reply leaves
						// the open state unchanged.
						Comment lastComment=comment.getMarkup().getCommentsSortedByDate().last();
						String verbalStatus=lastComment.getVerbalStatus();
						addComment(newComment, authorName, verbalStatus);
						
						removeAll();
						validate();
						rebuildButtons();
						validate();
						repaint();
						
						getParent().repaint();
					}
				});
				rightPanel.add(button);
				
				// create "Close" button
				button=createButton("Close", "icons/bcf/check.png", 16, "Close Comment", new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						// The dialog opens prefilled with a default closing text that the user can
						// change.
						AddReplyDialog replyDialog=new AddReplyDialog("Close Comment...", "Comment closed...");
						String newComment=replyDialog.getModifiedText();
						
						if(newComment==null) return; // cancel pressed...
						
						String authorName=replyDialog.getAuthorName();
						while(!validateEntry(newComment, authorName)) {
							replyDialog.setVisible(true);
							newComment=replyDialog.getModifiedText();
							if(newComment==null) return; // cancel pressed...
							authorName=replyDialog.getAuthorName();
						}
						
						// Status "Closed" is not an open status, so after the rebuild only
						// Reactivate is offered.
						addComment(newComment, authorName, "Closed");
						
						removeAll();
						validate();
						rebuildButtons();
						validate();
						repaint();
					}
				});
				rightPanel.add(button);
			}
			else { // addAllowed == false
				// create "Reactivate" button
				button=createButton("Reactivate", "icons/bcf/reactivate.png", 16, "Close Comment", new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						AddReplyDialog replyDialog=new AddReplyDialog("Reactivate Comment...", "Comment reactivated...");
						String newComment=replyDialog.getModifiedText();
						
						if(newComment==null) return; // cancel pressed...
						
						String authorName=replyDialog.getAuthorName();
						while(!validateEntry(newComment, authorName)) {
							replyDialog.setVisible(true);
							newComment=replyDialog.getModifiedText();
							if(newComment==null) return; // cancel pressed...
							authorName=replyDialog.getAuthorName();
						}
						
						// "Re-Opened" is one of the open statuses, so the rebuild offers Add Reply
						// and Close again.
						addComment(newComment, authorName, "Re-Opened");
						
						removeAll();
						validate();
						rebuildButtons();
						validate();
						repaint();
					}
				});
				rightPanel.add(button);
			}
			
			add(rightPanel, BorderLayout.EAST);
		} // right-side buttons
	} // rebuildButtons()
	
	private final static JButton createButton(String label, String resource, int size, String tooltip, ActionListener actionListener) {
		// The resource path is resolved from the classpath root through the thread's context class
		// loader.
		URL imageURL=Thread.currentThread().getContextClassLoader().getResource(resource);
		ImageIcon icon=new ImageIcon(imageURL);
		// The icon is scaled to size by size pixels, which is 16 for every button here.
		JButton button=new JButton(new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH)));
		button.setHorizontalAlignment(JButton.LEFT);
		button.setToolTipText(tooltip);
		button.setText(label);
		button.addActionListener(actionListener);
		button.setOpaque(false);
		button.setMargin(new Insets(1, 2, 1, 2));
		return button;
	}
	
	/**
	 * Returns false after showing one message; the name is checked first, so a missing name hides
	 * a missing reply until the next attempt. The dialog's placeholder texts count as empty input.
	 */
	private static boolean validateEntry(String text, String username) {
		// first check user name, then the text itself
		if(username.length()==0 || username.equals("Please enter your name...")) {
			JOptionPane.showMessageDialog(null, "Please enter your name!"); // user failed to set a name
			return false;
		}
		
		if(text.length()==0 || text.equals("Please enter your reply...")) {
			JOptionPane.showMessageDialog(null, "Please enter a reply!"); // user failed to enter a reply
			return false;
    	}
		
		return true; // success
	} // validateEntry()
	
	private void addComment(String comment, String author, String verbalStatus) {
		Date date=new Date();
		// "Unknown" is used only when the markup has no comments yet; otherwise the latest reply's
		// status carries over.
		String commentStatus="Unknown";
		if(this.comment.getMarkup().getNumberOfComments()>0) {
			commentStatus=this.comment.getMarkup().getCommentsSortedByDate().last().getStatus();
		}
		Comment c=new Comment(BcfModel.getNewUncompressedGuid(), verbalStatus, commentStatus, date, author, comment);
		this.comment.setUnsaved(true);
		// The edit manager is told about the new reply before the reply is added to the markup.
		BcfKernel.getBcfEditManager().commentAdded(this.comment, c);
		this.comment.getMarkup().addComment(c);
	} // addComment()
	
}
