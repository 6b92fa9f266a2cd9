/*
 * Watches the public group search field and reaches the activity through updater.loader. Only
 * onTextChanged acts; the other two callbacks do nothing.
 */
package cn.ralvirel.gxt.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // Filters on every change; the clear button is visible only while the query is non-empty.
      updater.loader.activity.adapter.getFilter().filter(s);
      if(s.length() > 0)
        updater.loader.activity.clearButton.setVisibility(View.VISIBLE);
      else
        updater.loader.activity.clearButton.setVisibility(View.INVISIBLE);
    }

     SearchTextWatcher(PublicGroupsUiUpdater uiUpdater)
    {
      updater = uiUpdater;
    }

    final PublicGroupsUiUpdater updater;
}
