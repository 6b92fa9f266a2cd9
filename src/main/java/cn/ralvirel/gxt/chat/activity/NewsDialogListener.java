/*
 * Implements NewsActivity's action callbacks, where only onSend does any work. It creates the
 * activity's ShareDialog on first use, fills it with the shared content and shows it.
 */
package cn.ralvirel.gxt.chat.activity;

import cn.ralvirel.gxt.share.ShareDialog;

/**
 * 新闻操作回调，显示分享对话框
 */
class NewsDialogListener implements NewsActivity.NewsActionListener {
		final NewsActivity activity;

		NewsDialogListener(NewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSend(String title, String desc, String url, String img) {
			if (activity.shareDialog == null)
				activity.shareDialog = new ShareDialog(activity);
			// setShareContent takes the URL first, then title, description and image, which
			// differs from onSend's parameter order.
			activity.shareDialog.setShareContent(url, title, desc, img);// 设置分享信息
			activity.shareDialog.show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onFinish() {
		}
	}
