/*
 * Validates the new-group form, then starts creation. A name that is empty after trimming, or an
 * empty member selection, shows a toast and stops there. Otherwise it shows a progress dialog and
 * runs CreateGroupRunnable on a new thread.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

/**
 * 一键创建群组
 * 
 */
class NewGroupCreateClickListener implements View.OnClickListener{
	
	final NewGroupActivity2 activity;
	
	NewGroupCreateClickListener(NewGroupActivity2 activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String name = activity.groupNameEdit.getText().toString().trim();
		if("".equals(name)){
			Toast.makeText(activity, "请输入群组名称", Toast.LENGTH_SHORT).show();
		}else{
			if(activity.newMembers.size() == 0){
				Toast.makeText(activity, "请选择群组成员", Toast.LENGTH_SHORT).show();
			}else{
				
				// Created once and reused. It is shared through activity.progressDialog so the
				// success and failure runnables can dismiss it.
				if(activity.progressDialog == null){
					activity.progressDialog = new ProgressDialog(activity);
				}
				activity.progressDialog.setMessage("正在创建群聊...");
				// Keeps outside taps from closing the dialog while the request runs.
				activity.progressDialog.setCanceledOnTouchOutside(false);
				activity.progressDialog.show();
				new Thread(new CreateGroupRunnable(this,name)).start();
			}
		}
	}
}
