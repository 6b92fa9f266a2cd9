/*
 * Takes the file message body from the msgbody extra, shows its file name and downloads the remote
 * file to the body's local path. FileDownloadCallback receives the outcome.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.NormalFileMessageBody;

import java.io.File;

/**
 * 下载文件消息的文件，下载完成后打开
 */
public class ShowNormalFileActivity extends BaseActivity {

	/**
	 * Package-visible, and points at the same local path the download writes to.
	 */
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_normal_file);

		NormalFileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
		((TextView) findViewById(R.id.name)).setText(messageBody.getFileName());
		file = new File(messageBody.getLocalUrl());
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(),
				new FileDownloadCallback(this));
	}
}
