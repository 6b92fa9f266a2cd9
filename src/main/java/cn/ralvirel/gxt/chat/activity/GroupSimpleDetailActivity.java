/*
 * Reads the EMGroupInfo passed as a serializable extra and fills the name and group-id text views;
 * the screen offers nothing else.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

import com.easemob.chat.EMGroupInfo;

/**
 * Shows a public group picked in PublicGroupsActivity: its name and id, from the "groupinfo" extra.
 */
public class GroupSimpleDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simple_details);
		// The caller must supply this extra, because the result is used below without a null
		// check.
		EMGroupInfo groupInfo = (EMGroupInfo) getIntent().getSerializableExtra("groupinfo");
		((TextView) findViewById(R.id.name)).setText(groupInfo.getGroupName());
		((TextView) findViewById(R.id.tv_group_id)).setText(groupInfo.getGroupId());
	}
}
