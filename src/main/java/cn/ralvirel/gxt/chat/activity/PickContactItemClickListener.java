package cn.ralvirel.gxt.chat.activity;

import android.view.View;
import android.widget.AdapterView;

class PickContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      // The position is passed unchanged: the list has no header.
      activity.selectContact(position);
    }

    PickContactItemClickListener(PickContactActivity activity)
    {
      this.activity = activity;
    }

    final PickContactActivity activity;
}
