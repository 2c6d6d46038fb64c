package com.zaltator;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The tracked events, in order, until the dynamic library's page takes them (listenForEvents).
 */
final class ZaltatorEventManager {
	private static final ZaltatorEventManager instance = new ZaltatorEventManager();
	private final ConcurrentLinkedQueue<ZaltatorEvent> events = new ConcurrentLinkedQueue<ZaltatorEvent>();

	static ZaltatorEventManager getInstance() {
		return instance;
	}

	final void addEvent(ZaltatorEvent event) {
		events.add(event);
	}

	/** The oldest event not yet taken, or null. */
	final ZaltatorEvent getNextEvent() {
		return events.poll();
	}
}
