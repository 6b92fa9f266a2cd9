// Stand-in for the chat SDK's PathUtil: the chat's folders under the app's files folder (set up by EMChat.init).
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	private File videoPath;
	private File filePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(Context context) {
		videoPath = new File(context.getFilesDir(), "video");
		videoPath.mkdirs();
		filePath = new File(context.getFilesDir(), "file");
		filePath.mkdirs();
	}

	public File getVideoPath() {
		return videoPath;
	}

	public File getFilePath() {
		return filePath;
	}
}
