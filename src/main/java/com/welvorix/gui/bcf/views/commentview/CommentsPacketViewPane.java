/*
 * Shows each packet of the kernel's packet model as a view in a vertical MultiViewPane, a
 * CommentsPanel inside a scroll pane. Two maps keyed by packet keep the panel and its view, so
 * removal can find both. It is built from the current packets, then registered for changes, and
 * searchFor is passed on to every panel.
 */
package com.welvorix.gui.bcf.views.commentview;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.gui.bcf.kernel.BcfKernel;
import com.welvorix.gui.bcf.model.bcfmodel.packets.BcfPacket;
import com.welvorix.gui.bcf.model.bcfmodel.packets.BcfPacketModelListener;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane;
import com.welvorix.gui.core.util.multiviewpane.MultiViewPane.MultiViewPaneOrientation;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The comment packets in tabs, a CommentsPanel each.
 */
public class CommentsPacketViewPane extends JPanel implements BcfPacketModelListener {

	private static final long serialVersionUID = 1L;

	private final MultiViewPane multiViewPane = new MultiViewPane(MultiViewPaneOrientation.VERTICAL);
	/**
	 * Insertion order decides the order in which panels are searched.
	 */
	private final Map<BcfPacket, CommentsPanel> panels = new LinkedHashMap<BcfPacket, CommentsPanel>();
	private final Map<BcfPacket, JScrollPane> views = new LinkedHashMap<BcfPacket, JScrollPane>();

	public CommentsPacketViewPane() {
		super(new BorderLayout());
		add(multiViewPane, BorderLayout.CENTER);
		packetsAdded(BcfKernel.getBcfPacketModel().getPackets().toArray(new BcfPacket[0]));
		BcfKernel.getBcfPacketModel().addListener(this);
	}

	public boolean searchFor(String searchTerm) {
		boolean found = false;
		// Every panel is searched, without stopping at the first hit, so all of them update their
		// highlights.
		for (CommentsPanel panel : panels.values())
			if (panel.searchFor(searchTerm))
				found = true;
		return found;
	}

	public void packetsAdded(BcfPacket[] packets) {
		for (BcfPacket packet : packets) {
			CommentsPanel panel = new CommentsPanel(packet);
			JScrollPane view = new JScrollPane(panel);
			// Scrolls 16 pixels per wheel or arrow step.
			view.getVerticalScrollBar().setUnitIncrement(16);
			panels.put(packet, panel);
			views.put(packet, view);
			multiViewPane.addView(packet.getName(), view, null, true);
		}
	}

	public void packetsRemoved(BcfPacket[] packets) {
		for (BcfPacket packet : packets) {
			// The map removal returns the packet's panel, which is then taken off the packet
			// model's listeners before its view leaves the pane.
			BcfKernel.getBcfPacketModel().removeListener(panels.remove(packet));
			multiViewPane.removeView(views.remove(packet));
		}
	}

	public void packetsCleared() {
		// The keys are copied first, because packetsRemoved removes entries from the map while it
		// works.
		packetsRemoved(panels.keySet().toArray(new BcfPacket[0]));
	}

	public void commentsAdded(BcfPacket packet, BcfComment[] comments) {
		revalidate();
	}

	/**
	 * Besides relaying out, repaints so the area a removed comment leaves is redrawn.
	 */
	public void commentsRemoved(BcfPacket packet, BcfComment[] comments) {
		revalidate();
		repaint();
	}
}
