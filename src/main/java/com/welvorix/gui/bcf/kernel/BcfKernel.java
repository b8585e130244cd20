/*
 * Keeps one BCF model, a packet model built on that model and an edit manager as static
 * singletons, created on first use of the class; each getter always returns the same instance.
 */
package com.welvorix.gui.bcf.kernel;

import com.welvorix.bcf.core.BcfModel;
import com.welvorix.gui.bcf.controller.BcfEditManager;
import com.welvorix.gui.bcf.model.bcfmodel.packets.BcfPacketModel;

/**
 * Holds the program's BCF model, its packet model and the edit manager.
 */
public final class BcfKernel {

	private static final BcfModel bcfModel = new BcfModel();
	/**
	 * Must stay after bcfModel, because static fields initialise in textual order and declared
	 * earlier it would be handed null.
	 */
	private static final BcfPacketModel bcfPacketModel = new BcfPacketModel(bcfModel);
	private static final BcfEditManager bcfEditManager = new BcfEditManager();

	private BcfKernel() {
	}

	public static BcfModel getBcfModel() {
		return bcfModel;
	}

	public static BcfPacketModel getBcfPacketModel() {
		return bcfPacketModel;
	}

	public static BcfEditManager getBcfEditManager() {
		return bcfEditManager;
	}
}
