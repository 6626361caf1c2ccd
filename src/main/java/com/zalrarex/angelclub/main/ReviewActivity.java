/*
 * Shows a server web page in a WebView. The URL is HOME_ADDRESS plus the "page" extra, and the
 * toolbar shows the "title" extra above the same tab row as the other screens. On every page
 * start, the WebViewClient checks whether the URL contains "/review/" beyond index 0. If it does,
 * chk is set true and the footer and user button are hidden; if not, chk is set false and both are
 * shown. The toolbar back button and the back key both read chk to choose between going back in
 * the WebView history and returning to MainActivity. The stored access level gates the tabs and
 * the user button.
 */
package com.zalrarex.angelclub.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.user.UserActivity;

public class ReviewActivity extends AppCompatActivity implements View.OnClickListener {
    WebView joinMember;
    Toolbar tb;
    private AcPreferences pref;
    LinearLayout layout_member, layout_apply, layout_news, layout_notice, layout_schedule, footer, toolbarbt_2;
    TextView toolbar_text;
    Button toolbarbt_1;
    ServerAddress sa;
    /**
     * Prefix for every page load; the "page" extra is appended to it with no separator added.
     */
    private final String HOME_ADDERSS = ServerAddress.HOME_ADDRESS;
    private int access;
    String getPage, title;
    /**
     * Starts true, so a toolbar back press before any page has started calls goBack rather than
     * leaving the screen.
     */
    boolean chk = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        pref = new AcPreferences(this);
        access = pref.getInt("access", 0);

        Intent intent = getIntent();
        getPage = intent.getStringExtra("page");
        title = intent.getStringExtra("title");

        joinMember = (WebView) findViewById(R.id.webView);
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        toolbarbt_1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        toolbarbt_2 = (LinearLayout) tb.findViewById(R.id.toolbar_bt_2);
        toolbar_text = (TextView) tb.findViewById(R.id.toolbar_text);

        layout_member = (LinearLayout) findViewById(R.id.layout_member);
        layout_apply = (LinearLayout) findViewById(R.id.layout_apply);
        layout_news = (LinearLayout) findViewById(R.id.layout_news);
        layout_notice = (LinearLayout) findViewById(R.id.layout_notice);
        layout_schedule = (LinearLayout) findViewById(R.id.layout_schedule);
        footer = (LinearLayout) findViewById(R.id.footer);

        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);

        // Only access 1 ever shows the user button. onPageStarted below also toggles it only for
        // that level.
        if (access == 1) {
            toolbarbt_2.setVisibility(View.VISIBLE);
        } else {
            toolbarbt_2.setVisibility(View.GONE);
        }

        toolbar_text.setText(title);

        WebSettings ws = joinMember.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);

        // If the "page" extra is missing, string concatenation appends the text "null" to the
        // address.
        joinMember.loadUrl(HOME_ADDERSS + getPage);
        joinMember.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("Review", "shouldOverrideUrlLoading");
                if (view.canGoBack()) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("Review", "onPageStarted" + url);

                // A match at index 0, or no match at all, counts as a non-review page. The path
                // "/community/review" sent by NoticeActivity has no trailing slash, so that path
                // alone adds no match, and chk becomes false.
                if (url.indexOf("/review/") > 0) {
                    chk = true;
                    if (access == 1) {
                        toolbarbt_2.setVisibility(View.GONE);
                    }
                    footer.setVisibility(View.GONE);
                } else {
                    chk = false;
                    if (access == 1) {
                        toolbarbt_2.setVisibility(View.VISIBLE);
                    }
                    footer.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }
        });

        toolbarbt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chk reflects the last page that started, so back press on a review page steps
                // back in the WebView history. Anywhere else it leaves for MainActivity.
                if (chk) {
                    joinMember.goBack();
                } else {
                    Intent intent = new Intent(ReviewActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }
            }
        });

        toolbarbt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ReviewActivity", "toolbarbt_{2");
                Intent intent = new Intent(ReviewActivity.this, UserActivity.class);
                // The "act" extra passed to UserActivity here is 6.
                intent.putExtra("act", 6);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with history behaves like the toolbar back button. Without history it falls
        // through to onBackPressed; other keys are left to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && joinMember.canGoBack()) {
            if (chk) {
                joinMember.goBack();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // layout_apply is registered as a listener but has no case, so clicking it does nothing.
        // The notice tab is the only case that skips the access check.
        switch (v.getId()) {
            case R.id.layout_member:
                // Any non-zero access passes; 0 gets a sign-up toast and the screen stays open.
                if (access != 0) {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_news:
                if (access != 0) {
                    Intent intent = new Intent(this, NewsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_notice:
                Intent intent = new Intent(this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.layout_schedule:
                if (access != 0) {
                    Intent intent1 = new Intent(this, ScheduleActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back path without WebView history also ends here and leaves for
        // MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

}
