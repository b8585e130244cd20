/*
 * Shows an error message in a dialog with a Show Details button that adds or removes a scrollable
 * panel holding the throwable's stack trace, and a Close button that disposes the dialog. The
 * detailsPanel field is the one piece of shared state: it is non-null exactly while the trace is
 * shown, and the button's listener reads it to decide which way to toggle. Every constructor
 * stores the message and throwable before calling buildLayout, because the layout reads both.
 */
package com.welvorix.gui.core.util.dialogs;

import com.welvorix.gui.core.kernel.Kernel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorMessageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private String            message;

    private Throwable         throwable;

    private JPanel            detailsPanel;

    /**
     * Parents the dialog to the given frame; the other two constructors parent it to the
     * application's main frame instead.
     */
    public ErrorMessageDialog(String message, Throwable throwable, boolean modal, Frame owner) {
        super(owner, modal);

        this.message = message;
        this.throwable = throwable;
        buildLayout();
    }

    public ErrorMessageDialog(String message, Throwable throwable) {
        // Delegates with modal set to false, so this form does not block input to the main frame.
        this(message, throwable, false);
    }

    public ErrorMessageDialog(String message, Throwable throwable, boolean modal) {
        super(Kernel.getApplicationController().getMainFrame(), modal);
        this.message = message;
        this.throwable = throwable;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());

        {
            JPanel p = new JPanel();
            p.setLayout(new FlowLayout(FlowLayout.LEFT));
            p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            p.add(new JLabel(message));
            add(p, BorderLayout.NORTH);
        }
        {
            JPanel p = new JPanel();
            p.setLayout(new FlowLayout(FlowLayout.CENTER));
            p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            {
                final JButton detailsBtn = new JButton("Show Details");
                detailsBtn.addActionListener(new ActionListener() {
                    @Override
                    public final void actionPerformed(ActionEvent e) {
                        // The text is changed on the click event's source, and the branch follows
                        // detailsPanel, so the button label matches what is on screen.
                        JButton btn = (JButton) e.getSource();
                        if (detailsPanel != null) {
                            btn.setText("Show Details");
                            setDetailsVisible(false);
                        } else {
                            btn.setText("Hide Details");
                            setDetailsVisible(true);
                        }
                    }
                });
                p.add(detailsBtn);
            }
            {
                final JButton cancelButton = new JButton("Close");
                p.add(cancelButton);
                cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public final void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                });
            }
            add(p, BorderLayout.SOUTH);
        }

        // pack sizes the dialog to the message row and the buttons only; the trace panel is built
        // only when details are requested.
        pack();
        setTitle("Error");
    }

    /**
     * Formats the throwable as its toString line followed by one indented "at" line per stack
     * frame; causes of the throwable are not appended.
     */
    private String getStackTraceText() {
        StringBuffer sb = new StringBuffer();
        sb.append(throwable.toString());
        for (StackTraceElement st : throwable.getStackTrace()) {
            sb.append("\n  at " + st.toString());
        }
        return sb.toString();
    }

    private void setDetailsVisible(boolean b) {
        if (b) {
            detailsPanel = new JPanel();
            detailsPanel.setLayout(new BorderLayout());
            detailsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

            // The stack trace
            JTextArea stackTraceText = new JTextArea(getStackTraceText());
            stackTraceText.setFont(new JLabel().getFont());
            stackTraceText.setEditable(false);
            JScrollPane scrollPane = new JScrollPane(stackTraceText);
            detailsPanel.add(scrollPane, BorderLayout.CENTER);

            add(detailsPanel, BorderLayout.CENTER);

            // A fixed 600 by 400 size is set instead of pack, so a long trace gets a bounded
            // window and the scroll pane takes the space.
            this.setSize(600, 400);
        } else {
            if (detailsPanel != null) {
                this.remove(detailsPanel);
                detailsPanel = null;
                // Packing after the removal shrinks the dialog back to its compact size.
                this.pack();
            }
        }

        // The size changes in both branches, so the dialog is re-centred on the main frame and
        // validated to lay out the added or removed panel.
        Kernel.getApplicationController().centerDialogOnMainFrame(this);
        validate();
        this.repaint();
    }
}
