/*
 * Confirmation dialog for leaving or dissolving a group; its only output is the result code.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

/**
 * 退出群聊确认. With a deleteToast extra its text is shown instead of the exit hint (dissolving a
 * group); confirming returns RESULT_OK, cancelling returns nothing.
 */
public class ExitGroupDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_group_dialog);
		String deleteToast = getIntent().getStringExtra("deleteToast");
		// Without the extra, the layout's default hint stays in place.
		if (deleteToast != null) {
			((TextView) findViewById(R.id.tv_text)).setText(deleteToast);
		}
	}

	public void exit(View view) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Finishing without setResult leaves the default RESULT_CANCELED.
	 */
	public void cancel(View view) {
		finish();
	}
}
