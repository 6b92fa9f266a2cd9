/*
 * One queued thumbnail request. Under the loader's lock it waits while loading is paused, then
 * drops itself if the grid has been scrolled and its position is outside the current range. A
 * dropped request reports nothing; otherwise the listener gets the bitmap or an error on the UI
 * thread.
 */
package cn.ralvirel.gxt.chat.loader;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * Loads one thumbnail off the UI thread, waiting while the loader is locked, and skips a cell
 * that has scrolled out of the load limit meanwhile. The result is delivered on the UI thread.
 */
class GridLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private final GridImageLoader loader;
	private final Integer position;
	private final String filePath;
	private final GridImageLoader.ImageLoadListener listener;
	/**
	 * Set on the worker thread and read in onPostExecute; it tells a deliberate skip apart from a
	 * failed decode, since both return null.
	 */
	private boolean skipped = false;

	GridLoadTask(GridImageLoader loader, Integer position, String filePath,
			GridImageLoader.ImageLoadListener listener) {
		this.loader = loader;
		this.position = position;
		this.filePath = filePath;
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		synchronized (loader.syncLock) {
			// A loop, not a single wait, so a wake-up while loading is still paused goes back to
			// waiting.
			while (!loader.allowLoad) {
				try {
					loader.syncLock.wait();
				} catch (InterruptedException e) {
					skipped = true;
					return null;
				}
			}
			// Example: after scrolling, limits 4 to 12 skip position 15 and load position 8.
			// Before the first lock every position loads.
			if (!loader.firstLoad && (position < loader.startLoadLimit || position > loader.stopLoadLimit)) {
				skipped = true;
				return null;
			}
		}
		// Decoding runs after the synchronized block ends, so lock and unlock are not held up by a
		// slow file.
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (skipped) {
			return;
		}
		if (bitmap != null) {
			listener.onImageLoaded(position, bitmap);
		} else {
			listener.onImageError(position);
		}
	}
}
