/*
 * A toolbar with a search field and a button that passes the typed text to CommentsView.searchFor.
 * While the field is empty and unfocused it shows a grey "search..." placeholder. placeholderShown
 * records that state, so the placeholder is never searched for. Enter or the button runs the
 * search, and the field turns red when nothing matches and white otherwise. Showing the
 * placeholder, or searching for empty text, clears the search in the view.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.gui.core.controller.MacOSPref;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class SearchPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JTextField searchField;
	private boolean placeholderShown;
	private CommentsView commentsView;
	
	public SearchPanel(CommentsView commentsView) {
		super(new BorderLayout());
		
		// This must be set before setPlaceholder(true) below, because that call already clears the
		// search through commentsView.
		this.commentsView=commentsView;
		
		JToolBar toolBar=new JToolBar(); add(toolBar, BorderLayout.CENTER);
		toolBar.setFloatable(false);

		// search
		searchField=new JTextField(); toolBar.add(searchField);
		toolBar.setBackground(Color.LIGHT_GRAY);
		// On macOS the field gets a 30-pixel height instead of 20.
		if(MacOSPref.isMacOS()) {
			searchField.setMinimumSize(new Dimension(50, 30));
			searchField.setPreferredSize(new Dimension(160, 30));
		}
		else {
			searchField.setMinimumSize(new Dimension(50, 20));
			searchField.setPreferredSize(new Dimension(150, 20));
		}
		searchField.addFocusListener(new FocusHandler());
		searchField.addKeyListener(new KeyHandler());

		// Look-and-feels that honour this client property, such as the macOS one, draw the field
		// in their search style.
		searchField.putClientProperty("JTextField.variant", "search");
		    	setPlaceholder(true);
		
		// initialize the search button
    	ActionListener onActionPerformedListener=new ActionListener() {
    		public final void actionPerformed(ActionEvent e) {
    			runSearch();
    		}
    	};
    	URL imageURL=Thread.currentThread().getContextClassLoader().getResource("icons/search.png");
		ImageIcon icon=new ImageIcon(imageURL); // load the image to a imageIcon
		
		JButton button=new JButton(new ImageIcon(icon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
		button.setToolTipText("Search");
		
		button.setBorderPainted(false);
		button.setOpaque(false);
		// Not focusable, so clicking the button leaves keyboard focus in the field.
		button.setFocusable(false);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.addActionListener(onActionPerformedListener);
		toolBar.add(button);
	} // SearchPanel()
	
	private void clearSearch() {
		commentsView.searchFor(null);
	}
	
	private void setPlaceholder(boolean placeholder) {
    	if(placeholder) {
    		searchField.setText("search...");
    		searchField.setForeground(Color.GRAY);
    		searchField.setBackground(Color.WHITE);
    		clearSearch();
    	}
    	else {
    		searchField.setText("");
    		searchField.setForeground(Color.BLACK);
    		searchField.setBackground(Color.WHITE);
    	}
    	placeholderShown=placeholder;
    } // setPlaceholder()
	
	private void runSearch() {
	    	// don't search for placeholder text, nor
	    	// for zero length strings
	    	if(placeholderShown || searchField.getText().length()==0) {
	    		searchField.setBackground(Color.WHITE);
	    		clearSearch();
	    	}
	    	else {
	    		String searchText=searchField.getText();
	    		searchField.requestFocus();
	    		// All of the searched text is selected, so typing a new term replaces it.
	    		searchField.select(0, searchText.length());
	    		
	    		if(commentsView.searchFor(searchText))
	    			searchField.setBackground(Color.WHITE); // found - make text field WHITE
	    		else
	    			searchField.setBackground(Color.RED); // not found - make text field RED
	    	}
	} // runSearch()
	
	final class FocusHandler implements FocusListener {
		private SearchPanel panel;
		FocusHandler() {
			panel=SearchPanel.this;
        	}
		public final void focusGained(FocusEvent e) {
			// The placeholder is removed only if it is showing, so focusing a field that already
			// holds a real search term keeps that term.
			if(panel.placeholderShown) {
        			panel.setPlaceholder(false);
        		}
        	}
		public final void focusLost(FocusEvent e) {
			// An emptied field gets the placeholder back on focus loss, and that also clears the
			// search in the view.
			if(panel.searchField.getText().length()==0) {
			panel.setPlaceholder(true);
        		}
        	}
        }
	
	final class KeyHandler extends KeyAdapter {
		private SearchPanel panel;
		KeyHandler() {
			super();
			panel=SearchPanel.this;
		}
        	public final void keyPressed(KeyEvent e) {
        		switch(e.getKeyCode()) {
        		// Only Enter triggers a search; other keys just edit the text.
        		case KeyEvent.VK_ENTER:
				panel.runSearch();
				break;
        		}
        	}
        	public final void keyReleased(KeyEvent e) {
        		// Emptying the field resets a red "not found" background without running a search.
        		if(panel.searchField.getText().length()==0) panel.searchField.setBackground(Color.WHITE);
        	}
        }

}
