/*
 * On the UI thread, hides the progress bar, builds the activity's group adapter from the fetched
 * list and wires the list, search field and clear button. The listeners it creates reach the
 * activity through this updater's loader.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.ralvirel.gxt.R;

import java.util.List;

class PublicGroupsUiUpdater implements Runnable {

    public void run() {
      loader.activity.progressBar.setVisibility(View.INVISIBLE);
      // PublicGroupAdapter is an inner class of the activity, so it needs the activity instance as
      // its enclosing object.
      loader.activity.adapter = loader.activity.new PublicGroupAdapter(loader.activity, 1, groups);
      loader.activity.groupList.setAdapter(loader.activity.adapter);
      loader.activity.groupList.setOnItemClickListener(new GroupItemClickListener(this));
      // The search views are looked up only here, so the watcher and clear listener, which read
      // these fields, exist only after a successful load.
      loader.activity.searchInput = (EditText)loader.activity.findViewById(R.id.query);
      loader.activity.clearButton = (ImageButton)loader.activity.findViewById(R.id.search_clear);
      loader.activity.searchInput.addTextChangedListener(new SearchTextWatcher(this));
      loader.activity.clearButton.setOnClickListener(new ClearSearchClickListener(this));
    }

    PublicGroupsUiUpdater(PublicGroupsLoader loader, List groups)
    {
      this.loader = loader;
      this.groups = groups;
    }

    final PublicGroupsLoader loader;
    private final List groups;
}
