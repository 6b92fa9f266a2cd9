/*
 * Camera helpers: pick the sizes to offer for recording, and order sizes by width, then height.
 */
package cn.ralvirel.gxt.chat.util.camera;

import android.hardware.Camera;

import java.util.Comparator;
import java.util.List;

/**
 * 摄像头工具
 */
public class CameraUtils {

	/**
	 * 摄像头支持的录像尺寸；没有单独的录像尺寸时（返回null）与预览尺寸相同
	 */
	public static List<Camera.Size> getSupportedSizes(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		if (sizes == null) {
			// A null video size list means the camera has no separate video sizes, so the preview
			// sizes are offered instead.
			sizes = parameters.getSupportedPreviewSizes();
		}
		return sizes;
	}

	/**
	 * 按宽、再按高从小到大
	 */
	public static class PreviewSizeComparator implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size size1, Camera.Size size2) {
			if (size1.width != size2.width) {
				// Ascending order; example: 640x480 sorts before 640x720, which sorts before
				// 800x480.
				return size1.width - size2.width;
			}
			return size1.height - size2.height;
		}
	}
}
