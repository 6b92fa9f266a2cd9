/*
 * Lets the user check friends, either to start a new group or to add to an existing one. onCreate
 * builds the friend list from the application's friend map, minus three placeholder entries, sorts
 * it and binds it to ContactCheckAdapter, whose checkedStates array holds one flag per row in the
 * same order. save collects the checked uids that are not already members. It then starts
 * NewGroupActivity2 for a new group, or returns the uids as "newmembers" to the caller. A child
 * screen's result can either close this one or replace every checkbox state from a returned uid
 * array.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.FriendListAdapter;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.widget.Sidebar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群聊选择成员.
 */
public class GroupPickContactsActivity extends BaseActivity {
    /**
     * Custom result code under which a child activity returns a "member" array that replaces the
     * current selection.
     */
    public static final int RESULT_PICK_MEMBERS = 20317;
    public static final String MEMBER_UID_LIST = "member_uid_list";
    protected boolean newGroup;
    List<Friend> friends;
    private ListView listView;
    ContactCheckAdapter adapter;
    List<String> existingMemberIds;
    private boolean checkable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child, such as NewGroupActivity2 started by save, closes this
        // picker as well.
        if (resultCode == RESULT_OK) {
            finish();
        } else if (resultCode == RESULT_PICK_MEMBERS) {
            String[] newMembers = data.getStringArrayExtra("member");
            // The set gives quick lookups in the loop below, and duplicate uids collapse into one.
            Set<String> pickedIds = new HashSet<String>(newMembers.length);
            for (int i = 0; i < newMembers.length; i++) {
                pickedIds.add(newMembers[i]);
            }
            System.out.println(Arrays.toString(pickedIds.toArray()));
            // Every row is rewritten: uids in the set are checked and all others unchecked. For
            // example, ["u2"] against rows u1, u2, u3 gives [false, true, false].
            for (int i = 0; i < friends.size(); i++) {
                if (pickedIds.contains(friends.get(i).getUid())) {
                    adapter.checkedStates[i] = true;
                } else {
                    adapter.checkedStates[i] = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts);
        // No "groupId" extra means a new group. Otherwise the existing members come from
        // MEMBER_UID_LIST.
        if (getIntent().getStringExtra("groupId") == null){
            newGroup = true;
        }else{
            existingMemberIds = getIntent().getStringArrayListExtra(MEMBER_UID_LIST);
        }

        // A missing list becomes empty, so the contains() checks in getView and getSelectedMembers
        // never see null.
        if(existingMemberIds == null){
            existingMemberIds = new ArrayList<String>();
        }
        //not include system property friends
        friends = new ArrayList<Friend>();
        // Friends whose chat username matches one of the three placeholder item names are skipped.
        for (Friend friend : GXTApplication.getInstance().getFriendsById().values()) {
            if (!friend.getChatUsername().equals("item_new_friends") &&
                    !friend.getChatUsername().equals("item_groups") &&
                    !friend.getChatUsername().equals("item_subscriptions")) {
                friends.add(friend);
            }
        }
        // 排序
        Collections.sort(friends, new FriendNameComparator(this));
        listView = ((ListView) findViewById(R.id.list));
        adapter = new ContactCheckAdapter(this, R.layout.row_contact_with_checkbox, friends);
        listView.setAdapter(adapter);
        ((Sidebar) findViewById(R.id.sidebar)).setListView(listView);

        listView.setOnItemClickListener(new PickContactsItemClickListener(this));
    }


    public void save(View view) {
        if (newGroup) {
            // Nothing happens when no new uid is checked; the user stays on this screen.
            ArrayList<String> newMembers = getSelectedMembers();
            if (newMembers.size() != 0) {
                Intent intent = new Intent(this, NewGroupActivity2.class);
                intent.putStringArrayListExtra("newmembers", newMembers);
                startActivityForResult(intent, 0);
            }
        } else {
            List<String> newMembers = getSelectedMembers();
            if (newMembers.size() != 0) {
                // Returned as a String[] because GroupDetailsActivity reads it with
                // getStringArrayExtra.
                setResult(RESULT_OK, new Intent().putExtra("newmembers", newMembers.toArray(new String[0])));
                finish();
            }
        }
    }

    private ArrayList<String> getSelectedMembers() {
        ArrayList<String> newMembers = new ArrayList<String>();
        // Walks positions in step with the adapter. Existing members are filtered out even though
        // their flags may be false, because getView only draws their boxes as checked.
        int len = adapter.checkedStates.length;
        for (int position = 0; position < len; position++) {
            String name = adapter.getFriend(position).getUid();
            if (adapter.checkedStates[position] && !existingMemberIds.contains(name)) {
                newMembers.add(name);
            }
        }
        return newMembers;
    }

    @Override
    public void back(View view) {
        finish();
    }

    class ContactCheckAdapter extends FriendListAdapter {
        boolean[] checkedStates;
        final GroupPickContactsActivity activity = GroupPickContactsActivity.this;

        public ContactCheckAdapter(Context context, int viewResourceId, List<Friend> objects) {
            super(context, viewResourceId, objects, null);
            // One flag per friend, all false at first. Indexes must stay aligned with the order of
            // the sorted friends list.
            checkedStates = new boolean[objects.size()];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Friend friend = getFriend(position);
            String phone = getFriend(position).getPhone();
            final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
            // Existing members are always drawn checked and disabled, whatever their flag holds.
            if (existingMemberIds != null && existingMemberIds.contains(friend.getUid())) {
                box.setChecked(true);
                box.setEnabled(false);
            } else {
                box.setChecked(checkedStates[position]);
                box.setEnabled(true);
            }
            if (box != null)
                box.setOnClickListener(new PickContactsCheckClickListener(this, friend, phone, position));

            return view;
        }
    }
}
