package cn.ralvirel.gxt.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
      // Filters on every change; the clear button is visible (0) only while the query is
      // non-empty, otherwise invisible (4).
      updater.loader.activity.adapter.getFilter().filter(charsequence);
      if(charsequence.length() > 0)
        updater.loader.activity.backButton.setVisibility(0);
      else
        updater.loader.activity.backButton.setVisibility(4);
    }

     SearchTextWatcher(PublicGroupsUiUpdater uiUpdater)
    {
      super();
      updater = uiUpdater;
    }

    final PublicGroupsUiUpdater updater;
}
