/*
 * Location screen that shows only an indeterminate progress dialog; cancelling it hands control to
 * BaiduMapCancelListener.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import cn.ralvirel.gxt.R;

/**
 * 位置页面。应用不带地图，只显示定位中的进度框，取消即关闭页面（BaiduMapCancelListener）。
 */
public class BaiduMapActivity extends BaseActivity {

	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);

		progressDialog = new ProgressDialog(this);
		// Touches outside do not dismiss the dialog, so only a back-key cancel reaches the cancel
		// listener.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在确定你的位置...");
		progressDialog.setOnCancelListener(new BaiduMapCancelListener(this));
		progressDialog.show();
	}
}
