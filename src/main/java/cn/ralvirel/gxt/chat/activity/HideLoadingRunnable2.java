package cn.ralvirel.gxt.chat.activity;

class HideLoadingRunnable2 implements Runnable {

    public void run()
    {
      // Runs on the UI thread after a failed load; 4 is INVISIBLE.
      loader.activity.progressBar.setVisibility(4);
    }

     HideLoadingRunnable2(PublicGroupsLoader publicgroupsloader)
    {
      super();
      loader = publicgroupsloader;
    }

   final PublicGroupsLoader loader;
}
