/*
 * Lists the groups held in the application's group map and hands item clicks, touches and the
 * new-contact icon to listener classes that receive this activity. onCreate copies the map's
 * values into groups and binds them to the adapter. onResume clears and refills that same list and
 * notifies the adapter, so groups changed elsewhere show up when the user returns.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.GroupListAdapter;
import cn.ralvirel.gxt.chat.domain.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组列表页面.
 */
public class GroupsActivity extends BaseActivity {
    private List<Group> groups;
    public static GroupsActivity instance;
    InputMethodManager inputMethodManager;
    private ListView listView;
    GroupListAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_groups);
        // Static reference cleared in onDestroy, so it is non-null only while this screen exists.
        instance = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Map<String, Group> groupMap = GXTApplication.getInstance().getGroups();
        // A separate list from the map. The adapter holds this object, so onResume refills it in
        // place instead of replacing it.
        groups = new ArrayList<Group>(groupMap.values());

        listView = (ListView) findViewById(R.id.list);
        groupAdapter = new GroupListAdapter(this, 1, groups);
        listView.setAdapter(groupAdapter);
        listView.setOnItemClickListener(new GroupsItemClickListener(this));
        listView.setOnTouchListener(new GroupsTouchListener(this));

        ImageView iv_new_contact = (ImageView) findViewById(R.id.iv_new_contact);
        iv_new_contact.setOnClickListener(new NewContactClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        Map<String, Group> map = GXTApplication.getInstance().getGroups();
        groups.clear();
        groups.addAll(map.values());
        groupAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void back(View view) {
        finish();
    }
}
