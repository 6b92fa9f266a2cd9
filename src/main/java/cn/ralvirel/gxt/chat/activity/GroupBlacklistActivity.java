/*
 * Lists the users blocked in one chat group and lets the user unblock one through a long-press
 * context menu. onCreate reads the group id from the "groupId" extra, registers the list for the
 * context menu and starts GroupBlacklistLoadTask on a new thread. Removing calls the chat
 * service's unblockUser and then drops the name from the adapter; a failure posts
 * BlacklistRemoveFailedRunnable to the UI thread.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

/**
 * 群组黑名单
 *
 */
public class GroupBlacklistActivity extends BaseActivity {
	ListView blacklistView;
	ProgressBar progressBar;
	BlacklistAdapter adapter;
	String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_blacklist);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		blacklistView = (ListView)findViewById(R.id.list);
		groupId=getIntent().getStringExtra("groupId");
		registerForContextMenu(blacklistView);
		
		// The blacklist load runs on its own thread instead of the UI thread.
		new Thread(new GroupBlacklistLoadTask(this)).start();
	}

	//创建上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.remove_from_blacklist, menu);
	}
	
	//上下文菜单点击
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.remove) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// info.position indexes the adapter, which must be set before a menu item can be
			// picked.
			String tobeRemoveUser = adapter.getItem(info.position);
			removeFromBlacklist(tobeRemoveUser);
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	//把人从黑名单移除
	void removeFromBlacklist(final String username){
		try {
			
			// The unblock call runs on the calling thread, here the UI thread; the adapter entry
			// is removed only if it returns without exception.
			EMGroupManager.getInstance().unblockUser(groupId, username);
			// 讲被移出黑名单的人从adapter中移除
			adapter.remove(username);
		} catch (EaseMobException e) {
			e.printStackTrace();
			runOnUiThread(new BlacklistRemoveFailedRunnable(this));
		}
	}
	
	//附加显示的View
	class BlacklistAdapter extends ArrayAdapter<String> {

		public BlacklistAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when given; otherwise inflates row_contact, whose name field
			// shows the username.
			if(convertView==null){
				//将布局文件转换为View
				convertView = View.inflate(getContext(), R.layout.row_contact, null);
			}
			//获取name
			TextView nameTextview = ((TextView) convertView.findViewById(R.id.name));
			nameTextview.setText(getItem(position));
			return convertView;
		}
	}
}
