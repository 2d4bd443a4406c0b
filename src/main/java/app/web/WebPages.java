/*
 * Opens in-app web pages and sets up WebViews with JavaScript and DOM storage.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.weltevio.iclear.web.WebActivity;

public class WebPages {

    /**
     * Opens WebActivity, which reads the url and the title from the query of the intent's data.
     */
    public static void open(Context context, String url, String title) {
        // appendQueryParameter encodes each value, so a url holding & or ? reaches WebActivity
        // whole.
        Uri data = new Uri.Builder().scheme("iclear").authority("web")
                .appendQueryParameter("url", url)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(context, WebActivity.class);
        intent.setData(data);
        // No NEW_TASK flag is added, so context should be an activity.
        context.startActivity(intent);
    }

    public static void setup(WebView webView) {
        // JavaScript and DOM storage stay on for every page loaded in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
