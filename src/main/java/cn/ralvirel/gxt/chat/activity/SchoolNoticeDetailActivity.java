/*
 * Displays the from, date and content string extras exactly as the caller supplied them; nothing
 * here formats or converts them.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

/**
 * 通知详情
 */
public class SchoolNoticeDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_notice_detail);

		((TextView) findViewById(R.id.from)).setText(getIntent().getStringExtra("from"));
		((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("date"));
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
	}
}
