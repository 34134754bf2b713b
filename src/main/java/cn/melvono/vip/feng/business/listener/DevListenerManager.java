/*
 * Fans each score result out to the DevListeners added, skipping null and already-added ones. Each
 * report walks a copy taken under the lock, so a listener added during a report hears only later
 * ones.
 */
package cn.melvono.vip.feng.business.listener;

import cn.melvono.vip.feng.dao.util.DevListener;

import java.util.ArrayList;
import java.util.List;

/** Hands every score report on to all DevListeners added. */
public class DevListenerManager implements DevListener {

	private final List<DevListener> listeners = new ArrayList<DevListener>();

	public synchronized void addListener(DevListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The copy lets callbacks run outside the lock while addListener stays safe to call.
	 */
	private synchronized List<DevListener> copy() {
		return new ArrayList<DevListener>(listeners);
	}

	public void onDevSucceed(int scoreChanges) {
		for (DevListener l : copy()) {
			l.onDevSucceed(scoreChanges);
		}
	}

	public void onDevFailed(String msg) {
		for (DevListener l : copy()) {
			l.onDevFailed(msg);
		}
	}
}
