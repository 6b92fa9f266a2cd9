/*
 * Dialog-styled activity that shows a message with an optional title and cancel button. On confirm
 * it returns RESULT_OK with the position and data extras it was started with, under the keys
 * position and edittext.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

/**
 * 对话框样式的提示页面
 * extras: msg 提示内容, title 标题, titleIsCancel 不显示标题, cancel 显示取消按钮,
 * position/data 确定时原样带回（position, edittext）
 */
public class AlertDialog extends BaseActivity {
	private int position;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		Intent intent = getIntent();
		// Defaults to -1 when the caller passes no position; the value is echoed back unchanged.
		position = intent.getIntExtra("position", -1);
		data = intent.getStringExtra("data");

		TextView titleView = (TextView) findViewById(R.id.title);
		String title = intent.getStringExtra("title");
		if (title != null) {
			titleView.setText(title);
		}
		// Hiding comes after the text is set, so titleIsCancel wins over a given title.
		if (intent.getBooleanExtra("titleIsCancel", false)) {
			titleView.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.message)).setText(intent.getStringExtra("msg"));
		if (intent.getBooleanExtra("cancel", false)) {
			findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
		}
	}

	public void ok(View view) {
		setResult(RESULT_OK, new Intent().putExtra("position", position)
				.putExtra("edittext", data));
		finish();
	}

	/**
	 * Finishing without setResult leaves RESULT_CANCELED for the caller.
	 */
	public void cancel(View view) {
		finish();
	}
}
