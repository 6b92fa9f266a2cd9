package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.NewFriendsAdapter;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsMsgActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static NewFriendsMsgActivity instance = null;
    private NewFriendsAdapter adapter;
    private ListView friendsList;
    /**
     * The adapter holds this same list. It must be changed in place, never reassigned, or the
     * adapter would keep showing the old data.
     */
    private List<InviteMessage> invitations = new ArrayList<InviteMessage>();
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_msg);
        friendsList = (ListView) this.findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.emptyview);
        adapter = new NewFriendsAdapter(this, invitations);
        friendsList.setAdapter(adapter);
        registerForContextMenu(friendsList);
        instance = this;
        reloadInvitations();
        friendsList.setEmptyView(emptyView);
        // reloadInvitations has already set this count to 0 and stored it; this sets it again in
        // memory only.
        GXTApplication.getInstance().getFriendsById().get("item_new_friends").setUnreadMsgCount(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_invite, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_invite) {
        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        	NewFriendsMsgDao dao = new NewFriendsMsgDao(this);
        	// The stored invitation is deleted by its sender's name. Then the row at that position
        	// is removed from the list.
        	dao.deleteByUsername(invitations.get(info.position).getFrom());
        	invitations.remove(info.position);
        	adapter.notifyDataSetChanged();
            return true;
        }
        return super.onContextItemSelected(item);
    }


    public void reloadInvitations() {
        Friend fs = GXTApplication.getInstance().getFriendsById().get("item_new_friends");
        // The store is only written when the count is actually non-zero.
        if (fs.getUnreadMsgCount() != 0) {
            fs.setUnreadMsgCount(0);
            new FriendDao(this).updateFriend(fs);
        }
        invitations.clear();
        NewFriendsMsgDao dao = new NewFriendsMsgDao(this);
        List<InviteMessage> msgs = dao.getAll();
        // The list is cleared before the null check. A null result leaves it empty.
        if (msgs != null) {
            invitations.addAll(msgs);
            Log.e("NEWFriendMessage", "load data size = " + invitations.size());
            adapter.notifyDataSetChanged();
        }
    }
    
    public void addfriend(View view){
        Intent intent = new Intent();
        intent.setClass(this, AddContactActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void back(View view) {
        finish();
    }
}
