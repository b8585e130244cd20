/*
 * Assembles the comments view, with a packet view pane in the centre, the toolbar on top and a
 * status line at the bottom that counts active and closed comments. It listens to the BCF model
 * and recomputes the status line from all comments on every add, remove or clear. It also hooks
 * the application's close event. There, unsaved comments prompt a save, and a RuntimeException
 * stops the close when the user does not complete it. Searches are passed on to the packet view
 * pane.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.classes.markup.Comment;
import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModelListener;
import com.welvorix.bcf.core.BcfZipFileFilter;
import com.welvorix.bcf.core.BcfZipWriter;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.core.controller.ApplicationControllerListener;
import com.welvorix.gui.core.kernel.Kernel;
import com.sun.j3d.loaders.Scene;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * The CommentsView shows the comments of the BCF model in a CommentsPacketViewPane, with a toolbar
 * at the top and a status line with the number of active and closed comments at the bottom.
 * 
 * @see CommentsPacketViewPane
 */
public class CommentsView extends JPanel implements BcfModelListener {

	private static final long serialVersionUID = 1L;
    
	
	/**
	 * Public shared pattern: day, month and four-digit year, two spaces, then 24-hour hours and
	 * minutes.
	 */
	public static final DateFormat df = new SimpleDateFormat("dd/MM/yyyy  HH:mm");

	
    //#=================================================================================================================
	//# INSTANCE VARIABLES
	//#=================================================================================================================

	protected List<FileFilter> bcfFileFilters;
	protected JLabel statusLabel;
	protected CommentsPacketViewPane multiViewPane;
	
	
    //#=================================================================================================================
	//# CONSTRUCTOR
	//#=================================================================================================================
	
	
	public CommentsView() {
    	super(new BorderLayout());
    	
    	// create BCF file filter list
    	bcfFileFilters = new ArrayList<FileFilter>();
    	// Same filter list as the toolbar's, used here by the save dialog shown when the program
    	// closes.
    	bcfFileFilters.add(new BcfZipFileFilter());

    	// create content panel
		multiViewPane = new CommentsPacketViewPane();
		add(multiViewPane, BorderLayout.CENTER);

		// create toolbar
		add(createToolbar(), BorderLayout.NORTH);

		// create status panel
		JPanel timePanel = new JPanel(new BorderLayout());
		timePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		add(timePanel, BorderLayout.SOUTH);

		// The initial text is a single space so the label keeps its line height before the first
		// status is set.
		statusLabel = new JLabel(" ");
		statusLabel.setOpaque(true);
		statusLabel.setForeground(Color.BLACK);
		statusLabel.setBackground(Color.LIGHT_GRAY);
		statusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		timePanel.add(statusLabel, BorderLayout.CENTER);

		// Null selects the standard counts; the label must already exist, since this call sets its
		// text.
		statusNotification(null);

		// register listeners
    	BcfKernel.getBcfModel().addBcfModelListener(this);

    	// Only programClosing acts; the other callbacks are left empty.
    	Kernel.getApplicationController().addListener(new ApplicationControllerListener() {

			@Override public void loadScene(Scene scene) {}

			@Override public void willClearModels() {}

			@Override public void selectionColorChanged(Color newColor) {}

			@Override public void progressBarUpdated(int progress,String msg) {}
			
			@Override
			public void saveSnapshot() {}

			/*
			* Offers to store unsaved comments before the program closes. Choosing cancel, closing the
			* question, cancelling the save dialog or a failed save throws a RuntimeException so that
			* the application does not quit.
			*/ 
			@Override
			public void programClosing() {

				// check for unsaved comments

				boolean unsavedComments = false;
				// Stops at the first unsaved comment, since one is enough to ask the question.
				for (BcfComment comment : BcfKernel.getBcfModel().getAllComments()) {
					if (comment.isUnsaved()) {
						unsavedComments = true;
						break;
					}
				}

				if (unsavedComments) {
					// The main frame is the dialog's parent, so the question appears over the
					// application window.
					int n = JOptionPane.showConfirmDialog(Kernel.getApplicationController().getMainFrame(),
										                  "There are unsaved comments. Do you want to store them?",
										                  "Unsaved Comments...", JOptionPane.YES_NO_CANCEL_OPTION);
					// Yes opens the save dialog; No skips every branch and lets the program close
					// without saving.
					if (n == JOptionPane.YES_OPTION) {
						File file = Kernel.getApplicationController().openSaveFileDialog(null, bcfFileFilters);
						// Cancelling the save dialog counts as abandoning the close, not as
						// choosing No.
						if (file == null) throw new RuntimeException("User interrupted program close event!");
						try {
							BcfZipWriter.writeBcfZipFile(file, BcfKernel.getBcfModel());
						} catch (Exception e) {
							Kernel.getApplicationController().showErrorMessage("Error while saving BCF file", e);
							// After the error is shown, throwing keeps the application open so the
							// unsaved comments stay in memory.
							throw new RuntimeException("Unsaved comments kept, program close interrupted!");
						}
					} else if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
						// Dismissing the question counts the same as Cancel and stops the close.
						throw new RuntimeException("User interrupted program close event!");
					}
				}
			}


    	});
    }


    //#=================================================================================================================
	//# FACTORY METHODS
	//#=================================================================================================================
    

    /** Returns a toolbar to be used at the top of the grouping view */
	protected CommentsToolbar createToolbar() {
    	// Passes this view so the toolbar's search panel can call searchFor.
    	return new CommentsToolbar(this);
    }

    
    //#=================================================================================================================
	//# FUNCTIONAL METHODS  	
	//#=================================================================================================================

	public boolean searchFor(String searchTerm) {
		return multiViewPane.searchFor(searchTerm);
	}

	
	public void statusNotification(String text) {
		// Null or empty text falls back to the counts, so callers restore the standard line by
		// passing null.
		if (text == null || text.length() == 0) {
			text = getStandardStatusText();
		}
		statusLabel.setText(text);
	}


	protected String getStandardStatusText() {
		int inprocess = 0;
		int closed = 0;
		for (BcfComment c : BcfKernel.getBcfModel().getAllComments()) {
			// Unlike the panel's grouping, matching here ignores case, and every status outside
			// the active set, unknown ones included, counts as closed. The two numbers therefore
			// sum to the total: Open, resolved and Pending give 1 active and 2 closed.
			String status = c.getMarkup().getCommentsSortedByDate().last().getVerbalStatus();
			if (status.equalsIgnoreCase("Open") || status.equalsIgnoreCase("In Progress") || status.equalsIgnoreCase("Re-Opened")) {
				inprocess++;
			} else {
				closed++;
			}
		}
		return inprocess + " active comments, " + closed + " closed comments";
	}

	//#=================================================================================================================
	//# METHODS FROM BcfModelListener
	//#=================================================================================================================

	@Override
	public void commentsAdded(BcfComment[] comments) {
		// Each model change replaces any custom status text with fresh counts.
		statusNotification(null);
	}


	@Override
	public void commentsRemoved(BcfComment[] comments) {
		statusNotification(null);
	}


	@Override
	public void commentsCleared() {
		statusNotification(null);
	}


}
