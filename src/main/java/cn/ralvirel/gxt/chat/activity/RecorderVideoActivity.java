/*
 * Records short MP4 clips from a phone camera behind a full-screen preview, then offers to send
 * them. The camera is opened in onResume or when the preview surface is created, and released when
 * the surface is destroyed, on back and on stop. surfaceCreated starts the preview and picks the
 * frame rate and video size that prepareRecorder later applies. Each start builds a new
 * MediaRecorder on the unlocked camera, writing to a new file named by timestamp. Each stop
 * releases both the recorder and the camera, so the next recording reopens the camera in
 * prepareRecorder. A screen-bright wake lock is held from create or resume until pause or destroy.
 */
package cn.ralvirel.gxt.chat.activity;

import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.util.camera.CameraUtils;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class RecorderVideoActivity extends BaseActivity implements
        OnErrorListener, OnInfoListener, SurfaceHolder.Callback, OnClickListener {
    private static final String WAKE_LOCK_TAG = "RecordActivity";
    private VideoView videoView;
    private ImageView startButton;
    private ImageView stopButton;
    private Chronometer chronometer;
    private Button switchButton;

    Camera camera;
    SurfaceHolder surfaceHolder;
    /**
     * Path of the latest recording, set in prepareRecorder. It stays empty until the first
     * recording, and sendVideo checks for that.
     */
    String videoPath = "";
    private MediaRecorder mediaRecorder;
    /**
     * These 480 by 480 defaults stay in use when chooseCameraSize finds no supported sizes.
     */
    private int videoWidth = 480;
    private int videoHeight = 480;
    /**
     * Chooses the camera id in openCamera and the orientation hint in prepareRecorder.
     * switchCamera flips it.
     */
    private int cameraFacing = CAMERA_FACING_BACK;
    private PowerManager.WakeLock wakeLock = null;
    Camera.Parameters cameraParams = null;
    /**
     * -1 means no rate was chosen, so prepareRecorder leaves the recorder's default rate.
     */
    int frameRate = -1;
    MediaScannerConnection mediaScanner = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.recorder_activity);
        // onResume acquires the lock again only after onPause has released it and set it to null.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
        wakeLock.acquire();

        initViews();

    }

    private void initViews() {
        switchButton = (Button) findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(this);
        switchButton.setVisibility(View.VISIBLE);
        videoView = (VideoView) findViewById(R.id.mVideoView);
        startButton = (ImageView) findViewById(R.id.recorder_start);
        stopButton = (ImageView) findViewById(R.id.recorder_stop);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        surfaceHolder = videoView.getHolder();
        surfaceHolder.addCallback(this);
        // Push-buffer surfaces are what older platform versions need for a camera preview.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
    }

    @Override
    public void back(View v) {
        releaseRecorder();
        releaseCamera();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // wake lock
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                            WAKE_LOCK_TAG);
            wakeLock.acquire();
        }

        // surfaceDestroyed releases the camera, so it is opened again on resume when it is not
        // open. If that fails, a blocking dialog is shown.
        if (camera == null && !(openCamera())) {
            showOpenCameraError();
        }
    }

    @SuppressLint("NewApi")
    final boolean openCamera() {
        boolean result = false;
        try {
            // CAMERA_FACING_BACK opens camera id 0. Any other value opens id 1.
            if (cameraFacing == CAMERA_FACING_BACK) {
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }
            camera.getParameters();
            camera.lock();
            surfaceHolder = videoView.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // Rotates the preview 90 degrees, the same angle as the back camera's recording hint.
            camera.setDisplayOrientation(90);
            result = true;

        } catch (RuntimeException ex) {
            EMLog.e("video", "init Camera fail " + ex.getMessage());
        }
        return result;
    }

    /**
     * Prefers 15 frames per second when it is supported. Otherwise it takes the lowest supported
     * rate after sorting. For size it prefers 640x480, and otherwise the middle entry of the
     * sorted list: with 5 sizes that is index 2, with 1 size index 0. With no camera open, the
     * activity finishes instead.
     */
    final void chooseCameraSize() {
        if (camera == null) {
            finish();
            return;
        }
        List<Integer> frameRates = camera.getParameters()
                .getSupportedPreviewFrameRates();
        if (frameRates != null && frameRates.size() > 0) {
            Collections.sort(frameRates);
            boolean isContains = false;
            for (int i = 0; i < frameRates.size(); i++) {
                // The Integer is unboxed for comparison with the int literal, so this compares
                // values.
                if (frameRates.get(i) == 15) {
                    isContains = true;
                }
            }
            if (isContains) {
                frameRate = 15;
            } else {
                frameRate = frameRates.get(0);
            }

        }

        List<Camera.Size> list = CameraUtils.getSupportedSizes(camera);

        if (list != null && list.size() > 0) {
            Collections.sort(list, new CameraUtils.PreviewSizeComparator());
            boolean isPick = false;
            for (int i = 0; i < list.size(); i++) {
                Camera.Size size = list.get(i);
                if (size != null && size.width == 640 && size.height == 480) {
                    videoWidth = size.width;
                    videoHeight = size.height;
                    isPick = true;
                    break;
                }
            }
            if (!isPick) {
                int next = list.size() / 2;
                if (next >= list.size()) {
                    next = list.size() - 1;
                }
                Camera.Size size = list.get(next);
                videoWidth = size.width;
                videoHeight = size.height;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // release wake lock
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.switch_btn:// 切换摄像头
            switchCamera();
            break;
        case R.id.recorder_start:
            if (!startRecording()) {
                Toast.makeText(this, R.string.err_msg_default, Toast.LENGTH_SHORT).show();
                break;
            }
            Toast.makeText(this, "录像开始", Toast.LENGTH_SHORT).show();
            switchButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            break;
        // After stopping, the send prompt cannot be dismissed. The user must pick ok, which sends
        // through RecorderStopSendClickListener, or cancel, which goes to
        // RecorderPreviewClickListener.
        case R.id.recorder_stop:
            stopRecording();
            switchButton.setVisibility(View.VISIBLE);
            chronometer.stop();
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(RecorderVideoActivity.this)
                    .setMessage("是否发送？")
                    .setPositiveButton(R.string.ok,
                            new RecorderStopSendClickListener(this))
                    .setNegativeButton(R.string.cancel, new RecorderPreviewClickListener(this))
                    .setCancelable(false).show();
            break;

        default:
            break;
        }
    }

    
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Keeps the latest holder, whose surface prepareRecorder hands to the recorder.
        surfaceHolder = holder;
    }

    @SuppressWarnings("deprecation")
	public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            openCamera();
        }
        // A camera that could not be opened has already been reported by onResume.
        if (camera == null) {
            return;
        }
        try {

            // The size and rate chosen after the preview starts take effect at the next
            // prepareRecorder.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            chooseCameraSize();
        } catch (IOException ex) {
            EMLog.e("video", "start preview fail " + ex.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        EMLog.v("video", "surfaceDestroyed");
        // The camera is released whenever the preview surface goes away, for example when the
        // activity leaves the screen.
        releaseCamera();
    }

    public boolean startRecording() {
        // The recorder is released after each stop, so every recording gets a new recorder and a
        // new file. False means no recorder could be prepared, and nothing was started.
        if (mediaRecorder == null && !prepareRecorder()) {
            return false;
        }
        // The listeners are attached before start, so reaching the maximum duration and recorder
        // errors reach onInfo and onError.
        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);
        mediaRecorder.start();
        return true;
    }

    @SuppressLint("NewApi")
    private boolean prepareRecorder() {
        if (camera == null) {
            openCamera();
        }
        if (camera == null) {
            return false;
        }
        videoView.setVisibility(View.VISIBLE);
        // The preview is stopped and the camera unlocked before setCamera so the recorder can take
        // the camera. The setters then follow MediaRecorder's required order: sources, then output
        // format, then encoders, size and output file, and prepare last.
        camera.stopPreview();
        mediaRecorder = new MediaRecorder();
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (cameraFacing == CAMERA_FACING_FRONT) {
            // Tells players to rotate the clip 270 degrees for the front camera and 90 for the
            // back camera.
            mediaRecorder.setOrientationHint(270);
        } else {
            mediaRecorder.setOrientationHint(90);
        }
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(videoWidth, videoHeight);
        // 3 * 128 * 1024 = 393,216 bits per second.
        mediaRecorder.setVideoEncodingBitRate(3 * 128 * 1024);
        if (frameRate != -1) {
            mediaRecorder.setVideoFrameRate(frameRate);
        }
        videoPath = PathUtil.getInstance().getVideoPath() + "/"
                + System.currentTimeMillis() + ".mp4";
        mediaRecorder.setOutputFile(videoPath);
        // 30000 ms is 30 seconds. Reaching it calls onInfo with
        // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
        mediaRecorder.setMaxDuration(30000);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A recorder that could not be prepared is released, so it is never started.
        releaseRecorder();
        return false;
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            // The listeners are removed first, so the recorder reports nothing back while it is
            // stopped and released. This matters because onError and onInfo both call this method.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);

            try {
                // An IllegalStateException from stop is logged, and the recorder is still released
                // below.
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                EMLog.e("video", "stopRecording error:" + e.getMessage());
            }
        }
        releaseRecorder();
        if (camera != null) {
            camera.stopPreview();
            releaseCamera();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Any exception from stopping or releasing is swallowed. The field is set to null only after
     * release returns.
     */
    protected void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("NewApi")
    public void switchCamera() {
        // Switches only when a camera is open and the device has at least two cameras.
        if (camera != null && Camera.getNumberOfCameras() >= 2) {
            // 切换前后摄像头
            switchButton.setEnabled(false);
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            // The facing constants double as camera ids: back is 0 and front is 1.
            switch (cameraFacing) {
            case CAMERA_FACING_BACK:
                camera = Camera.open(CAMERA_FACING_FRONT);
                cameraFacing = CAMERA_FACING_FRONT;
                break;
            case CAMERA_FACING_FRONT:
                camera = Camera.open(CAMERA_FACING_BACK);
                cameraFacing = CAMERA_FACING_BACK;
                break;

            default:
                break;
            }

            // If the preview cannot be attached, the new camera is released and left null.
            try {
                camera.lock();
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(videoView.getHolder());
                camera.startPreview();
            } catch (IOException e) {
                camera.release();
                camera = null;
            }

            switchButton.setEnabled(true);

        }
    }

    /**
     * With no recording, this only logs. Otherwise it connects a media scanner whose completion
     * listener is given this activity.
     */
    public void sendVideo(View view) {
        if (TextUtils.isEmpty(videoPath)) {
            EMLog.e("Recorder", "recorder fail please try again!");
        } else {
            mediaScanner = new MediaScannerConnection(this, new VideoScanCompletionListener(this));
            mediaScanner.connect();
            
        }
    }
    
    

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        EMLog.v("video", "onInfo");
        // Resets the controls the same way the stop button does, then shows a send prompt that
        // cannot be dismissed. Its cancel button only closes the prompt.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            EMLog.v("video", "max duration reached");
            stopRecording();
            switchButton.setVisibility(View.VISIBLE);
            chronometer.stop();
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.INVISIBLE);
            chronometer.stop();
            if (videoPath != null) {
                new AlertDialog.Builder(RecorderVideoActivity.this)
                        .setMessage("是否发送？")
                        .setPositiveButton(R.string.ok,
                                new RecorderSendClickListener(this))
                        .setNegativeButton(R.string.cancel, null)
                        .setCancelable(false).show();
            }
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        EMLog.e("video", "recording onError:");
        stopRecording();
        Toast.makeText(this,
                "Recording error has occurred. Stopping the recording",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to a.jpg in the external storage root. An
     * IOException is only printed.
     */
    public void saveBitmap(Bitmap bitmap) {
        File f = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a recorder still running, the camera, and also the wake lock if onPause has
        // not already released it.
        releaseRecorder();
        releaseCamera();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through back, so the recorder and camera are released before the
        // activity finishes.
        back(null);
    }
    
    /**
     * The dialog cannot be dismissed. Its ok button, handled by RecorderExitClickListener, is the
     * only way out.
     */
    void showOpenCameraError(){
    	new AlertDialog.Builder(this).setTitle("提示").setMessage("打开设备失败！").setPositiveButton(R.string.ok,
                new RecorderExitClickListener(this)).setCancelable(false).show();
    }
}
