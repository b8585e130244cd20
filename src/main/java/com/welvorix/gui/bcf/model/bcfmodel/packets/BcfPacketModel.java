/*
 * Keeps the single packet "Comments" in step with a BCF model. It seeds the packet with the
 * model's current comments, then, as a model listener, applies each addition or removal to the
 * packet before passing the same array on to its own listeners. Only commentsAdded and
 * commentsRemoved are ever sent to those listeners; no packet-level event is fired here.
 */
package com.welvorix.gui.bcf.model.bcfmodel.packets;

import com.welvorix.bcf.core.BcfComment;
import com.welvorix.bcf.core.BcfModel;
import com.welvorix.bcf.core.BcfModelListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packets of the BCF model's comments: every comment of the model is in the one packet, which
 * follows the model's additions and removals.
 */
public class BcfPacketModel implements BcfModelListener {

	private final BcfPacket packet = new BcfPacket("Comments");
	private final List<BcfPacketModelListener> listeners = new CopyOnWriteArrayList<BcfPacketModelListener>();

	public BcfPacketModel(BcfModel model) {
		packet.add(model.getAllComments().toArray(new BcfComment[0]));
		model.addBcfModelListener(this);
	}

	public List<BcfPacket> getPackets() {
		// Always a one-element list holding the same packet.
		return Arrays.asList(packet);
	}

	public void addListener(BcfPacketModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(BcfPacketModelListener listener) {
		listeners.remove(listener);
	}

	public void commentsAdded(BcfComment[] comments) {
		packet.add(comments);
		for (BcfPacketModelListener listener : listeners)
			listener.commentsAdded(packet, comments);
	}

	public void commentsRemoved(BcfComment[] comments) {
		packet.remove(comments);
		for (BcfPacketModelListener listener : listeners)
			listener.commentsRemoved(packet, comments);
	}

	public void commentsCleared() {
		// A clear is reported as a removal of a snapshot of all current comments; with three
		// comments, listeners get one commentsRemoved call holding all three.
		commentsRemoved(packet.getRelatedComments().toArray(new BcfComment[0]));
	}
}
