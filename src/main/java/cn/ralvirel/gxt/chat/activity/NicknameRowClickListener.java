/*
 * Opens EditActivity with the nickname title, prefilled with the logged-in account's nickname. The
 * result comes back under UserInfoActivity.REQUEST_CODE_NICKNAME.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;

import cn.ralvirel.gxt.chat.GXTApplication;

/**
 * 点击昵称行，打开编辑界面修改昵称；结果在 UserInfoActivity.onActivityResult 中处理
 */
class NicknameRowClickListener implements View.OnClickListener {

	final UserInfoActivity activity;

	NicknameRowClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditActivity.class);
		intent.putExtra("title", "修改昵称");
		// Read from the application's account on every click, so the editor shows the latest saved
		// nickname.
		intent.putExtra("data", GXTApplication.getInstance().getAccount().getNickname());
		activity.startActivityForResult(intent, UserInfoActivity.REQUEST_CODE_NICKNAME);
	}
}
