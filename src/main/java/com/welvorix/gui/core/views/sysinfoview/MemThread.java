package com.welvorix.gui.core.views.sysinfoview;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows a memory figure of the virtual machine in a label, read again every period: 1 free,
 * 2 used, 3 total memory, in MB.
 */
public class MemThread extends Thread {

	private final JLabel label;
	private final int typeOfMemory;
	private final int period;

	public MemThread(JLabel label, int typeOfMemory, int period) {
		this.label = label;
		this.typeOfMemory = typeOfMemory;
		this.period = period;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			Runtime runtime = Runtime.getRuntime();
			long bytes = typeOfMemory == 1 ? runtime.freeMemory()
					: typeOfMemory == 2 ? runtime.totalMemory() - runtime.freeMemory() : runtime.totalMemory();
			String text = bytes / 1024 / 1024 + " MB";
			SwingUtilities.invokeLater(() -> label.setText(text));
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
