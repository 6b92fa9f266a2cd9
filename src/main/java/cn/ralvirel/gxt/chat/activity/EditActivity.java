/*
 * Single-line editor screen that fills its field from the data extra and returns the edited text
 * when the user saves.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

/**
 * 编辑一行文字（备注、群名称、群内昵称、昵称）：extra "title"为标题，"data"为原内容；
 * 保存时以RESULT_OK返回，新内容在extra "data"中
 */
public class EditActivity extends BaseActivity {
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		editText = (EditText) findViewById(R.id.edittext);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			editText.setText(data);
			// Places the cursor after the existing text, so typing appends to it.
			editText.setSelection(data.length());
		}
	}

	/**
	 * 保存
	 */
	public void save(View view) {
		// The text is returned as typed, even when it is empty; backing out instead leaves
		// RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}
}
