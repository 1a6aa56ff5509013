package com.albevo.vesta.util;

import android.content.Context;
import android.os.AsyncTask;

import com.albevo.vesta.MessageCenter;
import com.http.HttpController;

import org.json.JSONObject;

/**
 * Sends a user's e-mail to the recipe backend off the main thread:
 * {@code new PostUserData(context).execute(action, email)} posts {"Email": email} as JSON to
 * baseUrl/api/action. The reply is only logged; failures are logged too.
 */
public class PostUserData extends AsyncTask<String, Void, String> {

    private static final String TAG = "PostUserData";

    private final Context context;

    public PostUserData(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        String action = params[0];
        String email = params[1];
        try {
            String url = MessageCenter.getInstance(context).getBaseUrl() + "/api/" + action;
            JSONObject body = new JSONObject();
            body.put("Email", email);
            return HttpController.requestString(url, body.toString(), "POST");
        } catch (Exception e) {
            Logger.e(TAG, action + " failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            Logger.d(TAG, "reply: " + result);
        }
    }
}
