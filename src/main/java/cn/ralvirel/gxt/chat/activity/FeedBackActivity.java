/*
 * Lets the user type feedback and send it to the server in the background, while a dialog that
 * can't be dismissed covers the screen. A click first checks that the text is not empty. It then
 * starts a new task with the account uid, the text and the app version code. The task calls the
 * server API off the UI thread and returns either a success string or the caught ApiException.
 * Back on the UI thread it closes the dialog and shows a toast, and it closes the screen only when
 * the send succeeded.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;

@SuppressWarnings({ "rawtypes" })
public class FeedBackActivity extends BaseActivity {
	
	private EditText contentInput;
	private Button ensureButton;
	private FeedbackSubmitTask submitTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contentInput = (EditText)findViewById(R.id.activity_feedback_content);
		ensureButton = (Button)findViewById(R.id.activity_feedback_ensure);
		
		ensureButton.setOnClickListener(new SubmitClickListener());
	}
	
	private boolean isContentValid(){
		// Only an empty string is rejected, so text made only of spaces still passes and gets
		// sent.
		if(contentInput.getText()==null||"".equals(contentInput.getText().toString())){
			contentInput.requestFocus();
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 提交反馈异步任务
	 */
	class FeedbackSubmitTask extends AsyncTask<String, Integer, Object> {
		android.app.AlertDialog progressDialog = null;

		@Override
		protected Object doInBackground(String... data) {
			// Runs off the UI thread; submitFeedback returns either the marker string or the
			// caught ApiException, and any other exception is not caught there.
			return submitFeedback(data);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
        	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FeedBackActivity.this);
        	View container = LayoutInflater.from(FeedBackActivity.this).inflate(R.layout.layout_download_tip, null);
        	((TextView)container.findViewById(R.id.tip_progress)).setText("正在提交...");
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Called after show() so that the inflated tip view replaces the default layout the
            // alert puts in place when it is shown.
            progressDialog.setContentView(container);
		}

		protected Object submitFeedback(String... params){
			Object result = null;
			try {
				// The parameter order (uid, content, version code) must match the execute call in
				// the click listener, and the platform is fixed to "android".
				ServerApi.sendFeedback(params[0], params[1], params[2], "android");
				result = "Success";
			} catch (ApiException e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(final Object result) {
			super.onPostExecute(result);
			if(progressDialog!=null){
				// The dialog is closed before the cancellation check so that it never stays on
				// screen.
				progressDialog.cancel();
			}
			if(isCancelled())return;
			if(result==null)return;
			if(result instanceof ApiException){
				ApiException error = (ApiException)result;
				Toast.makeText(FeedBackActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			else{
				if(result instanceof String){
					Toast.makeText(FeedBackActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					// The screen closes only on success; after an error the typed text stays so
					// the user can submit again.
					FeedBackActivity.this.finish();
				}
			}
		}
	}
	
	/**
	 * 提交按钮监听器类
	 */
	class SubmitClickListener implements View.OnClickListener{
		
		
		@Override
		public void onClick(View v) {
			if(isContentValid()){
				submitTask = new FeedbackSubmitTask();
				// The version code is joined with "" to turn it into a String, since the task
				// takes String parameters; each click creates and overwrites a new task.
				submitTask.execute(GXTApplication.getInstance().getAccount().getUid(),contentInput.getText().toString(),cn.ralvirel.gxt.auth.session.AppInfo.getVersionCode(FeedBackActivity.this)+"");
			}
		}
	}
}
