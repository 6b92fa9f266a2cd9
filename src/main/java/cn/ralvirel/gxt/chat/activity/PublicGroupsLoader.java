/*
 * Runs off the UI thread and fetches every public group from the server through EMGroupManager. On
 * success it posts PublicGroupsUiUpdater with the list to the UI thread. On EaseMobException it
 * posts HideLoadingRunnable2 to hide the progress bar.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

class PublicGroupsLoader implements Runnable {

    public void run() {
      try
      {
        final List<EMGroupInfo> groups = EMGroupManager.getInstance().getAllPublicGroupsFromServer();
        activity.runOnUiThread(new PublicGroupsUiUpdater(this, groups));
      }
      catch(EaseMobException e)
      {
        e.printStackTrace();
        activity.runOnUiThread(new HideLoadingRunnable2(this));
      }
    }

     PublicGroupsLoader(PublicGroupsActivity activity) {
      this.activity = activity;
    }

    final PublicGroupsActivity activity;
}
