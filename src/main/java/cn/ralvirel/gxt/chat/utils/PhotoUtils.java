/*
 * Builds the intents that set an avatar by camera, gallery or crop, all aimed at one jpg per user
 * in the avatar folder on external storage. canPickPhoto should run first, since it checks that
 * storage is mounted and creates the folder the other apps will write into. A camera shot is then
 * cropped in place through getCropIntent, while the gallery intent asks for the crop in the same
 * step.
 */
package cn.ralvirel.gxt.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.ralvirel.gxt.chat.GXTApplication;

import java.io.File;

/**
 * 头像拍照、图库选择与裁剪。头像文件保存在外部存储的 GXTApplication.picsPath 目录下，以用户id命名；
 * 相机、图库和裁剪都写入这个文件，上传也读取它。
 */
public class PhotoUtils {

	/**
	 * 头像文件路径
	 */
	public static String getAvatarPath(String uid) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				GXTApplication.picsPath);
		// Example: uid "42" gives <external storage>/<picsPath>/42.jpg; a uid always maps to the
		// same file, so a new photo overwrites the old one.
		return new File(dir, uid + ".jpg").getAbsolutePath();
	}

	/**
	 * 外部存储可用时才能拍照或选图，并确保头像目录存在
	 */
	public static boolean canPickPhoto(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Toast.makeText(context, "SD卡不可用，无法设置头像", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		// mkdirs also creates missing parent folders and leaves an existing folder as it is.
		new File(Environment.getExternalStorageDirectory(),
				GXTApplication.picsPath).mkdirs();
		return true;
	}

	/**
	 * 拍照，照片写入头像文件
	 */
	public static Intent getCameraIntent(String uid) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to the file instead of returning a
		// small bitmap.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getAvatarPath(uid))));
		return intent;
	}

	/**
	 * 从图库选图并裁剪成 size x size，结果写入头像文件
	 */
	public static Intent getGalleryIntent(String uid, int size) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent, uid, size);
		return intent;
	}

	/**
	 * 裁剪头像文件（拍照所得）成 size x size，结果写回头像文件
	 */
	public static Intent getCropIntent(String uid, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Input and output are the same file, so the cropped image overwrites the photo.
		intent.setDataAndType(Uri.fromFile(new File(getAvatarPath(uid))),
				"image/*");
		putCropExtras(intent, uid, size);
		return intent;
	}

	private static void putCropExtras(Intent intent, String uid, int size) {
		// aspectX and aspectY of 1 force a square selection, and outputX and outputY scale it to
		// size by size pixels.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		// With return-data false the cropper writes to EXTRA_OUTPUT instead of putting a bitmap in
		// the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getAvatarPath(uid))));
	}
}
