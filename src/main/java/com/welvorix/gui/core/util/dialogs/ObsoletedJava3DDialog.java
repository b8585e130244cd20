/*
 * Builds a modal error dialog over the application's main frame telling the user that the
 * installed Java3D is too old, with the reported version read from Java3D's VirtualUniverse
 * properties. Below the message sits a label styled as a hyperlink that opens a web page in the
 * default browser on a left click, and a Close button disposes the dialog. All layout is done in
 * the constructor.
 */
package com.welvorix.gui.core.util.dialogs;

import com.welvorix.gui.core.kernel.Kernel;
import javax.media.j3d.VirtualUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ObsoletedJava3DDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Field initialisers run after the super call and before the rest of the constructor body, so
     * the message, including the version, is ready when the label is built below.
     */
    private String            message          = "You have installed an old version of Java3D! Install at least Version 1.5 to run this program! Your Version: "
                                                       + VirtualUniverse.getProperties().get("j3d.version");

    public ObsoletedJava3DDialog() {
        super(Kernel.getApplicationController().getMainFrame(), true);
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
            p.setLayout(new FlowLayout(FlowLayout.LEFT));
            p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            {
                final JLabel link = new JLabel("If you are using Mac OS X, click here for more information!");
                // Underline, blue text and a hand cursor are applied through a font derived from
                // the label's own attributes, so the label looks and reacts like a hyperlink.
                Map<TextAttribute, Object> map = (Map<TextAttribute, Object>) link.getFont().getAttributes();
                map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                link.setFont(link.getFont().deriveFont(map));
                link.setForeground(Color.BLUE);
                link.setCursor(new Cursor(Cursor.HAND_CURSOR));
                link.addMouseListener(new MouseAdapter() {
                    @Override
                    public final void mouseClicked(MouseEvent e) {
                        // Only the left button opens the page; other clicks on the label are
                        // ignored.
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            Kernel.getApplicationController().openWebSiteInDefaultBrowser(
                                    "http://www.docs.example/mac_java3d.html");
                        }
                    }
                });
                p.add(link);
            }
            add(p, BorderLayout.CENTER);
        }
        {
            JPanel p = new JPanel();
            p.setLayout(new FlowLayout(FlowLayout.CENTER));
            p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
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

        // pack sizes the dialog to its three rows: message, link and Close button.
        pack();
        setTitle("Error");
    }

}
