/*
 * Shows a single quiz page in a WebView. The URL and title come from the launching intent's
 * "webUrl" and "quizName" extras, "&device=mobile" is appended to the URL, and a progress dialog
 * tracks loading. After each page finishes, injected JavaScript hides the first header element and
 * the first element with class clearfix. Back, from the toolbar arrow or the system key, only
 * shows a confirming Snackbar; its YES action sets Utils.refreshQuizlist and finishes.
 */
package org.solvilix.smarthire;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QuizActivityWebView extends AppCompatActivity {
    WebView webView;
    WebView webView2;
    Toolbar toolbar;
    TextView toolbarTittle;
    String webUrl, tittle, password, userName;
    ProgressDialog progressDialog;
    LinearLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizactivity_webview);

        SharedPreferences prefs = getSharedPreferences("UserPref", MODE_PRIVATE);
        userName = prefs.getString("user!@#name", null);
        password = prefs.getString("user!@#password", null);


        Bundle extras = getIntent().getExtras();
        // With no extras, webUrl and tittle both stay null.
        if (extras != null) {
            webUrl = extras.getString("webUrl");
            tittle = extras.getString("quizName");
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarTittle = findViewById(R.id.lecture_text);
        setSupportActionBar(toolbar);



        // The built-in title is hidden because the quiz name is shown in toolbarTittle instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTittle.setText(tittle);

        webView2 = findViewById(R.id.webView2);
        rootLayout = findViewById(R.id.rootView);

        // Both branches set a hardware layer, so the WebView renders on a hardware layer at every
        // API level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Shown before loading starts; onPageFinished and a progress of 100 both dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        webView2.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached quiz pages.
        webView2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);



        // The suffix starts with '&', so webUrl is expected to carry a query string already.
        webView2.loadUrl(webUrl + "&device=mobile");

        // This anonymous subclass overrides shouldOverrideUrlLoading to return false, which
        // replaces MyWebViewClient's own override; links are still loaded inside this WebView.
        webView2.setWebViewClient(new MyWebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // This call inject JavaScript into the page which just finished loading.
                webView2.loadUrl("javascript:(function() { var head = document.getElementsByTagName('header')[0].style.display='none'; document.getElementsByClassName('clearfix')[0].style.display='none'; })()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });


        // Any progress below 100 shows the dialog again, so it reappears for each new page load
        // and closes at 100.
        webView2.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The progress dialog is dismissed when we reach 100%

                progressDialog.setProgress(progress);
                if (progress == 100) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.show();
                }
            }
        });

        // Sends the toolbar arrow through onBackPressed, so both ways of going back ask for
        // confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }



    /**
     * An inner class that loads every requested link inside the WebView
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * Loads the link in the same view and returns true to mark the navigation as handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
            // super.onBackPressed is never called, so Back alone never closes the screen; only the
            // Snackbar's YES action does.
            final Snackbar snackbar = Snackbar
                    .make(rootLayout, "Want to exit quiz ", Snackbar.LENGTH_LONG)
                    .setAction("YES", view -> {
                        // The flag is set before finish so it is already in place when this screen
                        // closes.
                        Utils.refreshQuizlist=true;
                        progressDialog.dismiss();
                        finish();
                    });

            // Changing action text color
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
    }
}
