/*
 * Shows the usernames the chat SDK keeps in its blacklist and lets a long press remove one. The
 * SDK call runs first, and the row leaves the list only when that call succeeds.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

/**
 * 黑名单：列出被移入黑名单的用户，长按可移出
 */
public class BlacklistActivity extends BaseActivity {
	private ListView listView;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		listView = (ListView) findViewById(R.id.list);

		// 黑名单保存在聊天sdk中
		adapter = new ArrayAdapter<String>(this, R.layout.row_contact, R.id.name,
				new ArrayList<String>(EMContactManager.getInstance().getBlackListUsernames()));
		// The adapter holds a copy of the SDK list taken at creation, so changes made elsewhere
		// appear only when the screen is opened again.
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.remove_from_blacklist, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.remove) {
			// Maps the long-pressed row back to its username through the adapter.
			String username = adapter.getItem(
					((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			removeFromBlacklist(username);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 把用户移出黑名单
	 */
	void removeFromBlacklist(String username) {
		// The delete runs on the UI thread; on failure the row stays and RemoveFailedToast reports
		// the error.
		try {
			EMContactManager.getInstance().deleteUserFromBlackList(username);
			adapter.remove(username);
		} catch (EaseMobException e) {
			e.printStackTrace();
			runOnUiThread(new RemoveFailedToast(this));
		}
	}
}
