/*
 * Runs on a worker thread. It sends the typed name, a fixed description and the activity's
 * selected members to the server, then posts a success or failure runnable back to the UI thread.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

class CreateGroupRunnable implements Runnable{
	final NewGroupCreateClickListener owner;
	private final String name;
	
	CreateGroupRunnable(NewGroupCreateClickListener owner,String name){
		this.owner = owner;
		this.name = name;
	}
	
	@Override
	public void run() {
		try {
			ServerApi.createGroup(name, "群组描述信息", true, owner.activity.newMembers);
			
			// Reached only if createGroup returned without throwing. UI work must go through
			// runOnUiThread because this runs off the main thread.
			owner.activity.runOnUiThread(new CreateGroupSuccessRunnable(this));
		} catch (ApiException e) {
			e.printStackTrace();
			owner.activity.runOnUiThread(new CreateGroupFailRunnable(this,e));
		}
	}
}
