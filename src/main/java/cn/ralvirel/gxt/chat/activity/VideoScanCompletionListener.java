/*
 * Media scanner client for RecorderVideoActivity. Once connected, it scans videoPath as video.
 * When the scan completes, it disconnects, returns the scanned URI in the "uri" extra with
 * RESULT_OK, and finishes the activity.
 */
package cn.ralvirel.gxt.chat.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class VideoScanCompletionListener implements MediaScannerConnection.MediaScannerConnectionClient{
    final RecorderVideoActivity activity;
    VideoScanCompletionListener(RecorderVideoActivity activity){
        this.activity=activity;
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {
        System.out.println("scanner completed");
        activity.mediaScanner.disconnect();
        activity.setResult(RecorderVideoActivity.RESULT_OK, activity.getIntent().putExtra("uri", uri));
        activity.finish();
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScanner.scanFile(activity.videoPath, "video/*");
    }
}
