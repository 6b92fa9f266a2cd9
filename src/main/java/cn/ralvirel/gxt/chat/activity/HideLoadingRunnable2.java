package cn.ralvirel.gxt.chat.activity;

import android.view.View;

class HideLoadingRunnable2 implements Runnable {

    public void run()
    {
      // Runs on the UI thread after a failed load.
      loader.activity.progressBar.setVisibility(View.INVISIBLE);
    }

     HideLoadingRunnable2(PublicGroupsLoader loader)
    {
      this.loader = loader;
    }

   final PublicGroupsLoader loader;
}
