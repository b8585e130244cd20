/*
 * Shows every reply of a BCF comment's markup as read-only HTML, in the order of the markup's
 * date-sorted set, with the author and a coarse "time ago" for each. The panel rebuilds its text
 * whenever the markup reports added, removed or changed comments. A background thread also queues
 * a rebuild every five minutes, so the relative times stay current. searchFor stores a keyword
 * that every later rebuild reapplies as a yellow highlight, and all comment text is HTML-escaped
 * before it is inserted.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.classes.markup.CommentListener;
import com.welvorix.bcf.core.BcfComment;

import java.awt.Dimension;
import java.util.Date;
import java.util.SortedSet;
import java.util.regex.Pattern;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class RepliesPanel extends JTextPane {
	
	private static final long serialVersionUID = 1L;
	private BcfComment comment;
	private Thread refreshThread;
	/**
	 * The active search keyword; null means nothing is highlighted.
	 */
	private String searchText=null;
	
	public RepliesPanel(BcfComment comment) {
		this.comment=comment;
		this.comment.getMarkup().addCommentListener(new CommentListener() {
			public final void commentsAdded(Comment[] comment) {
				refresh();
			}
			public final void commentsRemoved(Comment[] comment) {
				refresh();
			}
			public final void commentChanged(Comment comment) {
				refresh();
			}
		});
		
		setContentType("text/html");
		setBackground(null);
		setEditable(false);
		refresh();
		
		refreshThread=new Thread(new Runnable() {
			public final void run() {
				try {
					while(refreshThread.isAlive()) {
						if(refreshThread.isInterrupted()) break;
						
						// 5*60*1000 = 300000 ms, so the ages shown are at most five minutes stale.
						Thread.sleep(5 * 60 * 1000);
						
						// if the parent is null, this panel has been removed from the tree
						// and there is no point refreshing it!
						if(getParent()==null) break;
						
						// Swing text is replaced on the event thread only
						SwingUtilities.invokeLater(new Runnable() {
							public final void run() {
								refresh();
							}
						});
					}
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the loop through this exception.
					e.printStackTrace();
				}
			}
		});
		refreshThread.start();
	} // RepliesPanel()
	
	private void refresh() {
		String oldText=getText(), newText=buildRepliesHtml(searchText);
		if(!oldText.equals(newText)) setText(newText);
	} // refresh()
	
	private String buildRepliesHtml(String keyword) {
		StringBuilder sb=new StringBuilder();
		SortedSet<Comment> set=comment.getMarkup().getCommentsSortedByDate();
		int counter=0;
		for(Comment c : set) {
			// The separator goes between entries only, never before the first.
			if(counter>0) sb.append("<hr>");
			
			String author=c.getAuthor(), reply=c.getComment();
			sb.append("<p align='justify' style='margin-top:0px;'><span style='font-family:sans-serif; font-size:x-small'>");
			sb.append("<b>&rarr;");
			// contains is case-sensitive, so "Bob" does not match "bob".
			if(keyword!=null) {
				if(author.contains(keyword)) sb.append(insertHighlights(author, keyword));
				else sb.append(escapeHtml(author));
			}
			else sb.append(escapeHtml(author));
			sb.append(" (");
			
			// the date, compared to now.
			Date commentDate=c.getDate(), now=new Date();
			long difference=now.getTime()-commentDate.getTime();
			
			// how many minutes ago?
			long minutes=difference/1000/60;
			// Each unit is truncated separately, and the largest nonzero one wins; for example, 90
			// minutes gives hours=1 and days=0, shown as "1 hour ago", and 40 seconds gives "0
			// minutes ago".
			long hours=difference/1000/60/60;
			long days=difference/1000/60/60/24;
			
			String unit="minute";
			long value=minutes;
			if(days>0) { unit="day"; value=days; }
			else if(hours>0) { unit="hour"; value=hours; }
			String timeAgo=value+" "+unit+((value==1) ? "" : "s")+" ago";
			
			sb.append(timeAgo);
			sb.append("): </b>");
			String replyHtml;
			if(keyword!=null) {
				if(reply.contains(keyword)) replyHtml=insertHighlights(reply, keyword);
				else replyHtml=escapeHtml(reply);
			}
			else replyHtml=escapeHtml(reply);
			// Line breaks are turned into br tags after escaping, so these tags are not escaped
			// themselves.
			sb.append(replyHtml.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>"));
			
			counter++;
		} // for
		
		return sb.toString();
	} // buildRepliesHtml()
	
	public String insertHighlights(String text, String keyword) {
		// the keyword is plain text, not a regular expression
		// The limit -1 keeps trailing empty pieces, so a keyword at the end of the text is
		// highlighted too, and the array is never empty.
		String[] toks=text.split(Pattern.quote(keyword), -1);
		StringBuilder sb=new StringBuilder();
		sb.append(escapeHtml(toks[0]));
		// Each piece after the first was preceded in the text by one keyword occurrence.
		for(int i=1; i<toks.length; i++) {
			sb.append("<span style='background-color:#fffe21;'>");
			sb.append(escapeHtml(keyword));
			sb.append("</span>");
			sb.append(escapeHtml(toks[i]));
		}
		
		return sb.toString();
	} // insertHighlights()
	
	private static String escapeHtml(String text) {
		StringBuilder sb=new StringBuilder(text.length());
		for(int i=0; i<text.length(); i++) {
			char ch=text.charAt(i);
			switch(ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	} // escapeHtml()
	
	/**
	 * Returns true if any author or reply contains the keyword. A null keyword clears the
	 * highlight and returns false.
	 */
	public boolean searchFor(String keyword) {
		searchText=keyword;
		if(keyword==null) { // search cleared
			refresh();
			return false;
		}
		else {
			SortedSet<Comment> set=comment.getMarkup().getCommentsSortedByDate();
			for(Comment c : set) {
				String author=c.getAuthor(), reply=c.getComment();
				if(author.contains(keyword) || reply.contains(keyword)) {
					// The highlighted HTML is set directly; the refresh path would build the same
					// text from searchText.
					setText(buildRepliesHtml(keyword));
					return true;
				}
			}
		}
		
		// With no match the keyword stays stored, so the redraw highlights nothing but later
		// rebuilds still search for it.
		refresh();
		return false;
	} // searchFor()
	
	@Override
	public Dimension getPreferredSize() {
		if(getParent()==null) return super.getPreferredSize();
		else return new Dimension(getParent().getSize().width-200, super.getPreferredSize().height);
	}
}
