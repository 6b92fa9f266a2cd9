package cn.ralvirel.gxt.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // Filters on every change; the clear button is visible (0) only while the query is
      // non-empty, otherwise invisible (4).
      updater.loader.activity.adapter.getFilter().filter(s);
      if(s.length() > 0)
        updater.loader.activity.clearButton.setVisibility(0);
      else
        updater.loader.activity.clearButton.setVisibility(4);
    }

     SearchTextWatcher(PublicGroupsUiUpdater uiUpdater)
    {
      updater = uiUpdater;
    }

    final PublicGroupsUiUpdater updater;
}
