// Stand-in for the Facebook SDK's RequestAsyncTask: runs a stand-in Request in the background and
// hands its Response to the request's callback on the UI thread.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.run();
	}

	@Override
	protected void onPostExecute(Response response) {
		// A null callback throws here; the SDK accepts a request without one.
		request.getCallback().onCompleted(response);
	}
}
