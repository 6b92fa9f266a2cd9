package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.AdapterView;

class PickContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
      // The position is passed unchanged: the list has no header.
      activity.selectContact(i);
    }

    PickContactItemClickListener(PickContactActivity activity)
    {
      super();
      this.activity = activity;
    }

    final PickContactActivity activity;
}
