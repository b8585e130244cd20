package com.welvorix.gui.core.controller;

import static com.welvorix.gui.GuiTestSupport.waitFor;

import com.welvorix.gui.ifc.controller.IfcLoadManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LoadManagerTest {

	@Test
	void loadsAddedWhileTheQueueEmptiesAllRun() {
		LoadManager manager = IfcLoadManager.getInstance();
		AtomicInteger ran = new AtomicInteger();
		for (int i = 0; i < 20000; i++) {
			manager.addLoadThread(new Thread(ran::incrementAndGet));
			// pauses of 0 to 49 microseconds let the queue empty now and then between two additions
			for (long start = System.nanoTime(); System.nanoTime() - start < i % 50 * 1000;)
				;
		}
		waitFor(() -> ran.get() == 20000);
	}
}
