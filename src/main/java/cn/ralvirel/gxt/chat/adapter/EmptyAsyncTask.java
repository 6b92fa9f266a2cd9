/*
 * An AsyncTask whose background step does no work and returns null, and whose completion step only
 * calls the superclass.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.os.AsyncTask;

public class EmptyAsyncTask extends AsyncTask<Object, Object, Object> {

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
	}

}
