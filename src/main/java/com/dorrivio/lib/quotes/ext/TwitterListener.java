/*
 * Receives the result of a Twitter authorization dialog. Once both tokens are present in the
 * returned bundle, it posts the stored text as a status from a background task. Errors and
 * cancellation are only logged, and the user sees a notice only after a successful post.
 */
package com.dorrivio.lib.quotes.ext;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivio.lib.quotes.R;
import com.twitter.android.DialogError;
import com.twitter.android.Twitter;
import com.twitter.android.TwitterError;

public class TwitterListener implements Twitter.DialogListener {
    private Activity context = null;
    private Twitter twitterClient = null;
    private String text = null;
    /**
     * The tokens are read only to check that authorization returned both; the request itself goes
     * through twitterClient.
     */
    private String atoken = null;
    private String stoken = null;

    public TwitterListener(Activity context, Twitter twitterClient, String text) {
        this.context = context;
        this.twitterClient = twitterClient;
        this.text = text;
    }

    @Override
    public void onComplete(Bundle values) {
        Log.d("dorrivio", "Twitter onComplete");
        atoken = values.getString("access_token");
        stoken = values.getString("secret_token");
        // If either key is missing from the bundle, nothing is posted and nothing is shown.
        if (atoken != null && stoken != null) {
            Log.d("dorrivio", "Twitter ... run posting task");
            // Each completed authorization starts a new task, which reads text and twitterClient
            // from this listener.
            new TwitterPostingTask().execute();
        }
    }

    @Override
    public void onError(DialogError e) {
        Log.d("dorrivio", "Twitter Error: " + e.getMessage());
    }

    @Override
    public void onTwitterError(TwitterError e) {
        Log.d("dorrivio", "Twitter Error: " + e.getMessage());
    }

    @Override
    public void onCancel() {
        Log.d("dorrivio", "Twitter onCancel");
    }

    /*
     * Posts the status text in the background and shows a notice when done
     */
    public class TwitterPostingTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        private boolean posted = false;

        @Override
        protected Void doInBackground(Void... params) {
            // A failure of the request is only logged, and leaves posted false.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("status", text);
                twitterClient.request("statuses/update.json", bundle);
                posted = true;
            } catch (Exception e) {
                Log.d("dorrivio", "Twitter Error: " + e.getMessage());
            }
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. The notice shows only when the
         * request succeeded.
         */
        protected void onPostExecute(Void result) {
            if (posted)
                Toast.makeText(context, R.string.msg_twitter_posted, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }
    }
}
