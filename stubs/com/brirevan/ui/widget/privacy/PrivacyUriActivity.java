/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the page that shows a privacy document.
 * The watch's web view is not rebuilt: it shows the title and the document's URL.
 */
package com.brirevan.ui.widget.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyUriActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";

    public static void start(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, PrivacyUriActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        TextView url = new TextView(this);
        url.setText(getIntent().getStringExtra(EXTRA_URL));
        root.addView(title);
        root.addView(url);
        setContentView(root);
    }
}
