/*
 * Pads a timed section to a minimum length. start records the wall-clock time, and end sleeps for
 * whatever remains of durationS, which is measured in milliseconds.
 */
package com.weldeno.utils;

public class ManualTimer {
	private long startTime;
	private long durationS;

	public ManualTimer(long durationS) {
		this.durationS = durationS;
	}

	private void delay(long span) {
		try {
			Thread.sleep(span);
		} catch (InterruptedException e) {
		}
	}

	public void end() {
		long span = System.currentTimeMillis() - startTime;
		if (span > durationS) {
			return;
		}
		delay(durationS - span);
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}
}
