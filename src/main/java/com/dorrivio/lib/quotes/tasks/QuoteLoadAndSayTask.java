/*
 * Fetches one quote of the given category in the background into the protected quote field. The
 * empty onPostExecute leaves that field unused here; being protected, it is there for subclasses
 * to read.
 */
package com.dorrivio.lib.quotes.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.network.Protocol;

public class QuoteLoadAndSayTask extends AsyncTask<Integer, Void, Void> {

	protected Content quote = null;
	private int category;
	private Context context;

	public QuoteLoadAndSayTask(Context context, int category) {
		this.context = context;
		this.category = category;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}	

	@Override
	public Void doInBackground(Integer... params) {
		quote = Protocol.protocolGetQuote(context, category, 1);
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
	}
}
