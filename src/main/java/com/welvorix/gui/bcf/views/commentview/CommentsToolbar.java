/*
 * Builds the toolbar above the comments view, with buttons to create a comment, to import comments
 * from a BCF zip file and to export the model to one, plus a search panel. The buttons' enabled
 * state follows two counts: the nodes in the application model root and the comments in the BCF
 * model. It is recomputed whenever the BCF model or the application model root reports a change.
 * Clicks come back to actionPerformed. It opens the add dialog directly and runs import or export
 * on a new thread for each click.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModelListener;
import com.welvorix.bcf.core.BcfZipFileFilter;
import com.welvorix.bcf.core.BcfZipParser;
import com.welvorix.bcf.core.BcfZipWriter;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelRootListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

public class CommentsToolbar extends JPanel implements BcfModelListener, ApplicationModelRootListener, ActionListener {
	
	private static final long serialVersionUID = 1L;

	
	
	//#=================================================================================================================
	//# INSTANCE VARIABLES
	//#=================================================================================================================
	

	protected JButton addButton;
	protected JButton importButton;
	protected JButton exportButton;

	/** A list that contains BCF file filters. */
	protected List<FileFilter> bcfFileFilters;

	
	
	//#=================================================================================================================
	//# CONSTRUCTOR
	//#=================================================================================================================

	
	public CommentsToolbar(CommentsView commentsView) {
		super(new BorderLayout(0, 0));
		
		// A null background makes the panel show its parent's background.
		setBackground(null);
		
		// create BCF file filter list
		bcfFileFilters = new ArrayList<FileFilter>();
		// Only the BCF zip filter is offered to the load and save dialogs.
		bcfFileFilters.add(new BcfZipFileFilter());
		
		// setup layout
		setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
		
		// createToolbar assigns the three button fields, so it has to run before
		// updateButtonStates, which reads them.
		add(createToolbar(commentsView), BorderLayout.NORTH);
		
		// set button states
		updateButtonStates();
		
		// register listeners
		BcfKernel.getBcfModel().addBcfModelListener(this);
		// Listening to both models keeps the button states current as comments or model nodes come
		// and go.
		Kernel.getApplicationModelRoot().addListener(this);
	}


	//#=================================================================================================================
	//# FACTORY METHODS
	//#=================================================================================================================

	
	/** Returns a toolbar containing buttons to create and save bcf file */
	protected JToolBar createToolbar(CommentsView commentsView) {
		JToolBar t = new JToolBar();
		t.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		t.setBackground(Color.LIGHT_GRAY);
		// A non-floatable toolbar cannot be dragged out of this panel.
		t.setFloatable(false);
		
		addButton = createButton("icons/bcf/add2.png", "New Comment", "New Comment", this);
		t.add(addButton);
		
		importButton = createButton("icons/folder.png", "Import", "Import", this);
		t.add(importButton);

		exportButton = createButton("icons/save-32x32.png", "Export", "Export", this);
		t.add(exportButton);
	
		t.addSeparator();
		
		// The search panel receives the comments view, through which a search reaches the comment
		// groups.
		t.add(new SearchPanel(commentsView));
		
		return t;
	}


	/**
	 * Creates a button with the following properties:
	 *   * no background is painted
	 *   * no border is painted
	 *   * small margins
	 *   * the button will not receive focus
	 */
	protected JButton createButton(String iconImageResource, String text, String tooltip, ActionListener listener) {
		// Icon paths are resolved on the classpath through the current thread's context class
		// loader, so they are relative to the resource root.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL url = cl.getResource(iconImageResource);
		ImageIcon defaultIcon = new ImageIcon(url);

		// Each icon is scaled to 16x16 with smooth scaling whatever its source size; for example,
		// the 32x32 save icon shrinks to half.
		Image img = defaultIcon.getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH);
		defaultIcon = new ImageIcon(img);

		JButton b = new JButton(defaultIcon);
		if (text != null) {
			b.setText(text);
		}
		b.setToolTipText(tooltip);

		b.setBorderPainted(false);
		b.setOpaque(false);
		// Buttons do not take focus, so a click leaves keyboard focus where it was.
		b.setFocusable(false);
		b.setMargin(new Insets(1, 1, 1, 1));

		if (listener != null) {
			b.addActionListener(listener);
		}

		return b;
	}


	//#=================================================================================================================
	//# FUNCTIONAL METHODS
	//#=================================================================================================================


	private void updateButtonStates() {
		// Example: one model node and no comments enables add and import but keeps export
		// disabled; with no nodes, all three are disabled regardless of comments.
		int numModels = Kernel.getApplicationModelRoot().getNodeCount();
		int numComments = BcfKernel.getBcfModel().size();
		addButton.setEnabled(numModels > 0);
		importButton.setEnabled(numModels > 0);
		exportButton.setEnabled(numModels > 0 && numComments > 0);
	}


	//#=================================================================================================================
	//# METHODS FROM BcfModelListener
	//#=================================================================================================================


	@Override
	public void commentsAdded(BcfComment[] comments) {
		// The comment count only affects the export button, but all three states are recomputed
		// together.
		updateButtonStates();
	}


	@Override
	public void commentsRemoved(BcfComment[] comments) {
		updateButtonStates();
	}


	@Override
	public void commentsCleared() {
		updateButtonStates();
	}


	//#=================================================================================================================
	//# METHODS FROM ApplicationModelRootListener
	//#=================================================================================================================


	@Override
	public void nodesAdded(Collection<ApplicationModelNode> nodes) {
		updateButtonStates();
	}


	@Override
	public void nodesRemoved(Collection<ApplicationModelNode> nodes) {
		updateButtonStates();
	}


	//#=================================================================================================================
	//# METHODS FROM ActionListener
	//#=================================================================================================================


	@Override
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		// handle creation of new comment
		if (src == addButton) {
			// Creating the dialog is the whole handling here; the return keeps the later source
			// checks from running.
			new AddCommentDialog();
			return;
		}

		// handle importing of comments from BCF file
		if (src == importButton) {
			// The file dialog and parsing run on a new thread rather than in this event handler,
			// so actionPerformed returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File file = Kernel.getApplicationController().openLoadFileDialog(null, bcfFileFilters);
						// A null file means no file was chosen, and the import ends without a
						// message.
						if (file == null) return;
						// Parsed comments go into the shared BCF model, whose listeners, including
						// this toolbar and the comments view, then update.
						BcfZipParser.readBcfZipFile(file, BcfKernel.getBcfModel());
					} catch (Exception e) {
						// Any exception from the dialog or the parser is shown to the user instead
						// of ending only this worker thread unseen.
						Kernel.getApplicationController().showErrorMessage("Error while loading BCF file", e);
					}
				}
			}).start();
			return;
		}

		// handle exporting of comments to BCF file
		if (src == exportButton) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						File file = Kernel.getApplicationController().openSaveFileDialog(null, bcfFileFilters);
						// No chosen file ends the export without writing anything.
						if (file == null) return;
						// Writes the whole BCF model, not just the comments of one packet.
						BcfZipWriter.writeBcfZipFile(file, BcfKernel.getBcfModel());
					} catch (Exception e) {
						Kernel.getApplicationController().showErrorMessage("Error while saving BCF file", e);
					}
				}
			}).start();
			return;
		}
	}


}
