package cn.ralvirel.gxt.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;

/** Video recorder: a busy camera, a recorder that cannot be prepared, and leaving while recording. */
public class RecorderVideoActivityTest extends AppTestBase {

	/** A camera another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open(int id) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** A device that cannot record at the chosen size. */
	@Implements(MediaRecorder.class)
	public static class UnpreparedRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			throw new IllegalStateException("prepare failed");
		}
	}

	static RecorderVideoActivity shown(ActivityController<RecorderVideoActivity> controller) {
		RecorderVideoActivity recorder = controller.setup().get();
		recorder.surfaceCreated(recorder.surfaceHolder);
		return recorder;
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void busyCameraIsToldAndDrawsNoPreview() {
		RecorderVideoActivity recorder = shown(Robolectric.buildActivity(RecorderVideoActivity.class));
		assertEquals("打开设备失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(recorder.camera);
		// asked to record again while the camera is still busy
		new RecorderPreviewClickListener(recorder).onClick(ShadowAlertDialog.getLatestAlertDialog(), 0);
		assertNull(recorder.camera);
	}

	@Test
	@Config(shadows = UnpreparedRecorder.class)
	public void recorderThatCannotBePreparedIsNotStarted() {
		RecorderVideoActivity recorder = shown(Robolectric.buildActivity(RecorderVideoActivity.class));
		recorder.findViewById(R.id.recorder_start).performClick();
		assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.recorder_start).getVisibility());
	}

	@Test
	public void leavingWhileRecordingReleasesTheRecorder() {
		ActivityController<RecorderVideoActivity> controller = Robolectric.buildActivity(RecorderVideoActivity.class);
		shown(controller).findViewById(R.id.recorder_start).performClick();
		MediaRecorder running = ReflectionHelpers.getField(controller.get(), "mediaRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(running).getState());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());
	}
}
