package com.quaterio.chianc.version;

import java.util.HashSet;

/**
 * Holds the screens that follow the download of a new version; UpdateService tells each of them
 * the progress or the failure.
 */
public class UpdateManager {
	private static final UpdateManager INSTANCE = new UpdateManager();
	private final HashSet<UpdateObserver> observers = new HashSet<UpdateObserver>();

	public interface UpdateObserver {
		void onDownloadFailed();

		void onDownloadProgress(int progress);
	}

	public static UpdateManager getInstance() {
		return INSTANCE;
	}

	/** A copy, so an observer may leave while the service walks through them. */
	public synchronized HashSet<UpdateObserver> getObservers() {
		return new HashSet<UpdateObserver>(observers);
	}

	public synchronized void addObserver(UpdateObserver observer) {
		observers.add(observer);
	}

	public synchronized void removeObserver(UpdateObserver observer) {
		observers.remove(observer);
	}
}
