package cn.ralvirel.gxt.chat.activity;

import android.content.DialogInterface;

import com.easemob.util.EMLog;

import java.io.IOException;

/**
 * Re-record button. It reopens the camera if it was released, then reattaches the preview surface
 * and restarts the preview. A camera that cannot be opened is told; a preview failure is only logged.
 */
class RecorderPreviewClickListener implements DialogInterface.OnClickListener{
    final RecorderVideoActivity activity;

    RecorderPreviewClickListener(RecorderVideoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //重新录制 (重新启动预览)
        dialog.dismiss();
        if (activity.camera == null && !activity.openCamera()) {
            activity.showOpenCameraError();
            return;
        }
        try {
            // The preview display must be set before startPreview.
            activity.camera.setPreviewDisplay(activity.surfaceHolder);
            activity.camera.startPreview();
            activity.chooseCameraSize();
        } catch (IOException e) {
            EMLog.e("video", "start preview fail " + e.getMessage());
        }
    }
}
