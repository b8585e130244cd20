package com.welvorix.gui.bcf.model.bcfmodel.packets;

import com.welvorix.bcf.core.BcfComment;

/**
 * Told when packets come and go, and when comments are added to or removed from a packet.
 */
public interface BcfPacketModelListener {

	void packetsAdded(BcfPacket[] packets);

	void packetsRemoved(BcfPacket[] packets);

	void packetsCleared();

	void commentsAdded(BcfPacket packet, BcfComment[] comments);

	void commentsRemoved(BcfPacket packet, BcfComment[] comments);
}
