/*
 * Keeps a named list of comments; the packet model changes it through the package-private add and
 * remove methods, while views read copies, with every access synchronized on the packet.
 */
package com.welvorix.gui.bcf.model.bcfmodel.packets;

import com.welvorix.bcf.core.BcfComment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A group of comments shown together.
 */
public class BcfPacket {

	private final String name;
	private final List<BcfComment> comments = new ArrayList<BcfComment>();

	public BcfPacket(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public synchronized Collection<BcfComment> getRelatedComments() {
		// Returns a copy, so callers can iterate while another thread adds or removes comments.
		return new ArrayList<BcfComment>(comments);
	}

	synchronized void add(BcfComment[] added) {
		for (BcfComment comment : added)
			comments.add(comment);
	}

	synchronized void remove(BcfComment[] removed) {
		// List.remove drops only the first equal element, and add never checks for duplicates, so
		// a comment added twice stays once after one removal.
		for (BcfComment comment : removed)
			comments.remove(comment);
	}
}
