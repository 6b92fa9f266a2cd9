/*
 * Swaps the chat activity's frame image on each message: the message's what value indexes
 * activity.frames, so it must be in range.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Handler;
import android.os.Message;

class AnimationFrameHandler extends Handler{


    public void handleMessage(Message message)
    {
      activity.frameView.setImageDrawable(activity.frames[message.what]);
    }

     AnimationFrameHandler(ChatActivity activity)
    {
      this.activity = activity;
    }

   final ChatActivity activity;
}
