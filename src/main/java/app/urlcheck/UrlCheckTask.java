/*
 * Posts a JSON body to a URL on a background thread and styles a result page from the reply.
 * doInBackground takes the URL and body from request and returns the reply text, or null on an I/O
 * failure. onPostExecute gets that value on the main thread, hides the loading bar, parses the
 * first classification and marks the page safe, dangerous or unknown. presenter and request must
 * be set before execute, since neither method checks them for null.
 */
package app.urlcheck;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.qrscanner.handlers.ResultToggleListener;
import app.webhistory.AppDatabaseHelper;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

import database.ActivityRef;

import helpers.Helpers;

import migration.MigrationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import json.ResponseParser;

import model.UrlClassification;

public final class UrlCheckTask extends AsyncTask {
    public MigrationHelper presenter;
    public ActivityRef request;

    @Override
    public final Object doInBackground(Object[] params) {
        ActivityRef activityRef = this.request;
        String body = (String) activityRef.body;
        HttpURLConnection connection = null;
        String response = null;
        int responseCode = 0;
        try {
            connection = (HttpURLConnection) new URL((String) activityRef.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Bounds only the connect phase, at 15 seconds; reading the reply uses the
            // connection's default read timeout.
            connection.setConnectTimeout(15000);
            byte[] bytes = body.getBytes();
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.close();
            // For an error status, getInputStream on the next line throws, so the catch runs and
            // the result stays null.
            responseCode = connection.getResponseCode();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine strips line endings, so each line is rejoined with CRLF whatever line
            // ending the server sent.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\r\n");
            }
            reader.close();
            String text = builder.toString();
            // Drop the line break appended after the last line
            int end = text.lastIndexOf("\r\n");
            // Example: lines "a" and "b" build "a\r\nb\r\n", end is 4 and the result is "a\r\nb";
            // an empty body gives end -1 and returns an empty string.
            response = end >= 0 ? text.substring(0, end) : text;
        } catch (IOException e) {
            String.valueOf(responseCode);
            Log.d("asyncPost", "doInBackground: " + e.toString());
            e.printStackTrace();
        } finally {
            // Logs the last status read, or 0 if none was read, and releases the connection on
            // every path.
            Log.d("asyncPost", "doInBackground: responceCode" + responseCode);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Takes the page and the URL from the presenter, not from the request.
     */
    @Override
    public final void onPostExecute(Object result) {
        String response = (String) result;
        MigrationHelper migrationHelper = this.presenter;
        ActivityResultPage activityResultPage = (ActivityResultPage) migrationHelper.activity;
        // The loading bar is hidden on every outcome.
        activityResultPage.loadingBar.setVisibility(View.GONE);
        String url = (String) migrationHelper.url;
        UrlClassification classification = null;
        // Null replies, empty replies and replies that fail to parse all reach the
        // no-classification branch, because parse errors are only logged.
        if (response != null && !response.equals("")) {
            try {
                UrlClassification[] classifications = (UrlClassification[]) new ResponseParser().parse(response);
                if (classifications != null && classifications.length > 0) {
                    classification = classifications[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ActivityResultPage", "processFinish: " + e.toString());
            }
        }
        // With no classification the status views keep their state; the preview image is shown and
        // the toggle gets saveToHistory(url, null, 0).
        if (classification == null) {
            activityResultPage.previewImage.setVisibility(View.VISIBLE);
            activityResultPage.saveToggle.setOnCheckedChangeListener(new ResultToggleListener(activityResultPage, ActivityResultPage.saveToHistory(url, null, 0)));
            return;
        }
        // Category 1 sets resultIndex 1 and the safe styling; only here is the URL opened, and
        // only if the OPEN_PAGES_AUTOMATICALLY preference is true, which defaults to false.
        if (classification.getCategory() == 1) {
            activityResultPage.resultIndex = 1;
            Helpers.showDrawable(activityResultPage, R.drawable.ic_status_safe, activityResultPage.statusIcon);
            Helpers.showString(activityResultPage, R.string.c_safety_url_notboth_detail, activityResultPage.warningText);
            activityResultPage.warningText.setTextColor(activityResultPage.getResources().getColor(R.color.safe_green));
            activityResultPage.statusContainer.setBackgroundResource(R.drawable.rounded_corner_safe);
            activityResultPage.statusText.setText(activityResultPage.getString(R.string.c_safety_url_notboth));
            activityResultPage.statusText.setTextColor(activityResultPage.getResources().getColor(R.color.safe_green));
            AppDatabaseHelper.getInstance(activityResultPage.getApplicationContext());
            if (AppDatabaseHelper.prefs.getBoolean("OPEN_PAGES_AUTOMATICALLY", false)) {
                activityResultPage.openUrl(url);
            }
        } else if (classification.getCategory() == 2) {
            activityResultPage.resultIndex = 2;
            Helpers.showDrawable(activityResultPage, R.drawable.ic_status_dangerous, activityResultPage.statusIcon);
            Helpers.showString(activityResultPage, R.string.c_safety_url_blacklist_detail, activityResultPage.warningText);
            activityResultPage.warningText.setTextColor(activityResultPage.getResources().getColor(R.color.colorRed));
            activityResultPage.statusContainer.setBackgroundResource(R.drawable.rounded_corner_dangerous);
            activityResultPage.statusText.setText(activityResultPage.getString(R.string.c_safety_url_blacklist));
            activityResultPage.statusText.setTextColor(activityResultPage.getResources().getColor(R.color.colorRed));
        } else if (classification.getCategory() == 3 || classification.getCategory() == 0) {
            activityResultPage.resultIndex = 3;
            Helpers.showDrawable(activityResultPage, R.drawable.ic_status_unknown, activityResultPage.statusIcon);
            Helpers.showString(activityResultPage, R.string.c_safety_url_unknown_detail, activityResultPage.warningText);
            activityResultPage.warningText.setTextColor(activityResultPage.getResources().getColor(R.color.unknown_orange));
            activityResultPage.statusContainer.setBackgroundResource(R.drawable.rounded_corner_unknown);
            activityResultPage.statusText.setText(activityResultPage.getString(R.string.c_safety_url_unknown));
            activityResultPage.statusText.setTextColor(activityResultPage.getResources().getColor(R.color.unknown_orange));
        }
        // Every parsed outcome wires the toggle with the page's scannedContent, resultType and
        // current resultIndex, not the presenter's url.
        activityResultPage.saveToggle.setOnCheckedChangeListener(new ResultToggleListener(activityResultPage,
                ActivityResultPage.saveToHistory(activityResultPage.scannedContent, activityResultPage.resultType, activityResultPage.resultIndex)));
    }

    @Override
    public final void onPreExecute() {
    }
}
