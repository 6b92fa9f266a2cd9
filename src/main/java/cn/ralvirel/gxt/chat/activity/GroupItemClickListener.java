/*
 * When a public group row is tapped, opens GroupSimpleDetailActivity with the adapter's item at
 * that position as the "groupinfo" extra. The item must be Serializable or the cast throws.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      updater.loader.activity.startActivity((new Intent(updater.loader.activity, GroupSimpleDetailActivity.class)).putExtra("groupinfo", (Serializable)updater.loader.activity.adapter.getItem(position)));
    }

    GroupItemClickListener(PublicGroupsUiUpdater uiUpdater)
    {
      updater = uiUpdater;
    }

    final PublicGroupsUiUpdater updater;
}
