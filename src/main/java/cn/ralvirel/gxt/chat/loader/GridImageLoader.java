/*
 * Queues video thumbnail loads on one background thread, so they run one at a time, and lets a
 * scrolling grid pause them. lock makes pending GridLoadTasks wait, unlock wakes them, and
 * setLoadLimit records the visible range each task checks before decoding. allowLoad, firstLoad
 * and the limits are shared with every task and read under syncLock.
 */
package cn.ralvirel.gxt.chat.loader;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 视频缩略图加载。滑动时锁住，停下后只加载可见的格子（setLoadLimit）。
 */
public class GridImageLoader {

	public interface ImageLoadListener {
		void onImageLoaded(Integer position, Bitmap bitmap);

		void onImageError(Integer position);
	}

	/** 缩略图逐个加载 */
	private final Executor executor = Executors.newSingleThreadExecutor();
	final Object syncLock = new Object();
	boolean allowLoad = true;
	/** 还没滑动过时加载所有请求的格子 */
	boolean firstLoad = true;
	/**
	 * Inclusive range of positions that may still load once scrolling has started; both begin at
	 * 0.
	 */
	int startLoadLimit = 0;
	int stopLoadLimit = 0;

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the previous limits stay.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		this.startLoadLimit = startLoadLimit;
		this.stopLoadLimit = stopLoadLimit;
	}

	public void lock() {
		synchronized (syncLock) {
			allowLoad = false;
			// The first lock ends the load-everything phase for good; from then on tasks outside
			// the limit are skipped.
			firstLoad = false;
		}
	}

	public void unlock() {
		synchronized (syncLock) {
			allowLoad = true;
			// Wakes every task waiting in GridLoadTask so each rechecks the flag and the range.
			syncLock.notifyAll();
		}
	}

	public void loadImage(Integer position, String filePath, ImageLoadListener listener) {
		new GridLoadTask(this, position, filePath, listener).executeOnExecutor(executor);
	}
}
