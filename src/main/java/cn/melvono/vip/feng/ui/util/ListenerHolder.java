package cn.melvono.vip.feng.ui.util;

import cn.melvono.vip.feng.dao.util.DevScoreWallListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wall lists that want to hear of installs (DevScoreWallListListener). The last one made is
 * the registry: instance and listenerManager.
 */
public class ListenerHolder {

	public static ListenerHolder instance = null;
	public static ListenerHolder listenerManager = null;

	private final List<DevScoreWallListListener> listeners = new ArrayList<DevScoreWallListListener>();

	/**
	 * Each new holder takes over listenerManager. Listeners of an older holder are not reached
	 * through it.
	 */
	public ListenerHolder() {
		listenerManager = this;
	}

	public synchronized void addListener(DevScoreWallListListener listener) {
		// Duplicates are ignored, so a listener hears each install only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(DevScoreWallListListener listener) {
		listeners.remove(listener);
	}

	/** Tells every listener that the package moved from one wall group to another. */
	public void onPackageInstalled(String pkg, int fromGroup, int toGroup, boolean isSignSucceed) {
		// The list is copied under the lock and called outside it. A listener may then add or
		// remove itself during its callback without a ConcurrentModificationException.
		List<DevScoreWallListListener> copy;
		synchronized (this) {
			copy = new ArrayList<DevScoreWallListListener>(listeners);
		}
		for (DevScoreWallListListener l : copy) {
			l.onPackageInstalled(pkg, fromGroup, toGroup, isSignSucceed);
		}
	}
}
