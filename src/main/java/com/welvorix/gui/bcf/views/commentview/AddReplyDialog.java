/*
 * Asks for a reply in a modal dialog. The constructor blocks until OK or Cancel hides it;
 * afterwards the caller reads getModifiedText, which is null on cancel, and getAuthorName. On OK
 * the author is kept in a static field and prefilled in the next dialog.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for a reply's text and its author; shows itself, modal, when built. The author is kept for
 * the next reply.
 */
public class AddReplyDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by all dialogs; until someone presses OK it holds the prompt, which
	 * getAuthorName returns if the field is left unchanged.
	 */
	private static String lastAuthor = "Please enter your name...";

	private final JTextField authorField = new JTextField(lastAuthor, 30);
	private final JTextArea textArea;
	private String modifiedText;

	public AddReplyDialog(String title, String initialText) {
		super(Kernel.getApplicationController().getMainFrame(), title, true);
		// With no initial text the prompt is shown, and it is returned as the reply unless the
		// user replaces it.
		textArea = new JTextArea(initialText == null ? "Please enter your reply..." : initialText, 6, 30);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(authorField, BorderLayout.NORTH);
		content.add(new JScrollPane(textArea), BorderLayout.CENTER);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			modifiedText = textArea.getText();
			lastAuthor = authorField.getText();
			// Hides rather than disposes, so the fields can still be read after the constructor
			// returns.
			setVisible(false);
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			modifiedText = null;
			setVisible(false);
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		// Enter in the author field presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/** The text entered, null when the dialog was cancelled. */
	public String getModifiedText() {
		return modifiedText;
	}

	public String getAuthorName() {
		return authorField.getText();
	}
}
