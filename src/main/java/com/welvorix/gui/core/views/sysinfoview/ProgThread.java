package com.welvorix.gui.core.views.sysinfoview;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows the used memory of the virtual machine against its maximum in a bar, read again every period.
 */
public class ProgThread extends Thread {

	private final JProgressBar bar;
	private final int period;

	/** typeOfMemory 2 is the used memory, the only one shown. */
	public ProgThread(JProgressBar bar, int typeOfMemory, int period) {
		this.bar = bar;
		this.period = period;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			Runtime runtime = Runtime.getRuntime();
			int used = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024);
			int max = (int) (runtime.maxMemory() / 1024 / 1024);
			SwingUtilities.invokeLater(() -> {
				bar.setMaximum(max);
				bar.setValue(used);
				bar.setStringPainted(true);
				bar.setString(used + " MB / " + max + " MB");
			});
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
