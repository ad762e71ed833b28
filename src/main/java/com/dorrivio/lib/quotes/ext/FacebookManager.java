/*
 * Posts a text status to Facebook through the SDK's active session. post opens or resumes the
 * session and allows login UI. Once the session is open, publishStory checks for the publish
 * permission and sends a status update asynchronously, showing the caller's message on success.
 * The activity from the latest post call is kept in a field and used by the later callbacks.
 */
package com.dorrivio.lib.quotes.ext;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;

public class FacebookManager {
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private Activity context;

    /**
     * Post a status update to the user's facebook account.
     */
    public void post(final Activity activity, final String message, final int successMessage) {
        context = activity;

        // The true argument lets the SDK show its login UI, and the callback posts only when the
        // session it receives is open.
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                Log.d("dorrivio", "Fb session opened: " + session.isOpened());
                if (session.isOpened()) {
                    publishStory(message, successMessage);
                }
            }
        });

    }

    /*
    * Publish message to facebook
    */
    private void publishStory(String message, final int successMessage) {
        Session session = Session.getActiveSession();
        if (session != null) {

            // Check for publish permissions
            List<String> permissions = session.getPermissions();
            // Without publish permission, the request for it is started and this call returns
            // without posting.
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session
                        .NewPermissionsRequest(context, PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
                return;
            }
            Request.Callback callback = new Request.Callback() {
                public void onCompleted(Response response) {
                    FacebookRequestError error = response.getError();
                    if (error != null) {
                        Log.i("dorrivio", "Fb error " + error.getErrorCode() + " - " + error.getErrorMessage());
                    }
                    try {
                        // Any null link in this chain, such as a missing graph object on an error
                        // response, raises NullPointerException, which is caught and logged, so no
                        // notice appears. successMessage is a string resource id.
                        String postId = response.getGraphObject().getInnerJSONObject().getString("id");
                        if (postId != null) {
                            Toast.makeText(context, successMessage, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e) {
                        Log.i("dorrivio", "NullPointerException " + e.getMessage());
                    } catch (JSONException e) {
                        Log.i("dorrivio", "JSON error " + e.getMessage());
                    }
                }
            };

            Request request = Request.newStatusUpdateRequest(session, message, callback);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }

    }

    /**
     * True when every element of subset is in superset, and true for an empty subset. Here it
     * tests whether the granted permissions include publish_actions.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
}
