/*
 * Receives the SDK's log upload result and posts LogUploadSuccessTask or LogUploadFailureTask to
 * DiagnoseActivity's UI thread, since both touch views. Errors are also logged, and progress
 * updates are ignored.
 */
package cn.ralvirel.gxt.chat.activity;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;

class LogUploadCallback  implements EMCallBack{

	final DiagnoseActivity diagnoseActivity;
	LogUploadCallback(DiagnoseActivity diagnoseActivity) {
		this.diagnoseActivity = diagnoseActivity;
	}

	@Override
	public void onSuccess() {
		diagnoseActivity.runOnUiThread(new LogUploadSuccessTask(this));
	}
	@Override
	public void onProgress(int progress, String status) {
	}
	@Override
	public void onError(int code, String message) {
		EMLog.e("###", message);
		diagnoseActivity.runOnUiThread(new LogUploadFailureTask(this));
	}

}
