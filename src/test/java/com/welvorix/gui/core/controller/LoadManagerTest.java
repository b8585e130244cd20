package com.welvorix.gui.core.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welvorix.gui.ifc.controller.IfcLoadManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class LoadManagerTest {

	@Test
	void loadsAddedWhileTheQueueEmptiesAllRun() throws InterruptedException {
		LoadManager manager = IfcLoadManager.getInstance();
		AtomicInteger ran = new AtomicInteger();
		for (int i = 0; i < 5000; i++) {
			manager.addLoadThread(new Thread(ran::incrementAndGet));
			// pauses of 0 to 49 microseconds let the queue empty now and then between two additions
			for (long start = System.nanoTime(); System.nanoTime() - start < i % 50 * 1000;)
				;
		}
		// each load is a thread started and joined in turn, which takes seconds on a busy machine
		for (int wait = 0; wait < 600 && ran.get() < 5000; wait++)
			Thread.sleep(100);
		assertEquals(5000, ran.get());
	}
}
