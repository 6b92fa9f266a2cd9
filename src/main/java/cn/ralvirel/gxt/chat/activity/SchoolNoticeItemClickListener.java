/*
 * Opens the notice a user taps in SchoolNoticeActivity. A notice with a goto URL opens in
 * WebActivity along with its content. Any other notice opens SchoolNoticeDetailActivity with its
 * content, sender and formatted date. If the notice is unread, its linked chat message is marked
 * read before the new activity starts.
 */
package cn.ralvirel.gxt.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvirel.gxt.chat.domain.Notice;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

class SchoolNoticeItemClickListener implements AdapterView.OnItemClickListener {
    final SchoolNoticeActivity activity;
    SchoolNoticeItemClickListener(SchoolNoticeActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the notice from the activity's adapter by the tapped position.
        Notice notice = activity.adapter.getNotice(position);
        Intent intent = new Intent();
        //有链接的
        if (notice.hasGotoUrl()) {
            intent.setClass(activity, WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_FLAG, false);
            intent.putExtra(WebActivity.EXTRA_URL, notice.getGotoUrl());
            intent.putExtra(WebActivity.EXTRA_CONTENT, notice.getContent());
        } else {
            intent.setClass(activity, SchoolNoticeDetailActivity.class);
            intent.putExtra("content", notice.getContent());
            intent.putExtra("from", notice.getFrom());
            intent.putExtra("date", notice.formatDate());
        }
        if (!notice.isRead()) {
            // Looks up the chat message by the notice's chat message id and clears its unread flag
            // there. The Notice object itself is not changed here.
            EMMessage msg = EMChatManager.getInstance().getMessage(notice.getChatMsgId());
            msg.setUnread(false);
        }
        activity.startActivity(intent);
    }
}
