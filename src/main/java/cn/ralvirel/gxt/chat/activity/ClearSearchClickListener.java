/*
 * Empties the search field when the clear button is tapped. Clearing the text fires
 * SearchTextWatcher, which filters again and hides the button.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class ClearSearchClickListener implements android.view.View.OnClickListener {

    public void onClick(View view)
    {
      updater.loader.activity.searchInput.getText().clear();
    }

    ClearSearchClickListener(PublicGroupsUiUpdater uiUpdater)
    {
      updater = uiUpdater;
    }

    final PublicGroupsUiUpdater updater;
}
