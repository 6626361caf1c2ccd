/*
 * Modal consent dialog that shows the privacy page from ServerAddress.PRIVACY in a WebView and
 * stays open until the checkbox is ticked and the button pressed. At that point it stores "agree"
 * = "true" through AcPreferences and dismisses itself.
 */
package com.zalrarex.angelclub.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

public class CustomDialog extends Dialog {

    ServerAddress sa;
    private final String PRIVACY = ServerAddress.PRIVACY;

    private Context context;

    AcPreferences pref;

    WebView webView;
    CheckBox chk;
    Button btn;

    public CustomDialog(Context context) {
        super(context);
        // The context is kept because the preferences object and the toast are created later, in
        // onCreate and the click handler.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView. The transparent window background then lets the layout's
        // own shape show instead of the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_agree);
        // Neither the back key nor a touch outside closes it: only the button does, after consent.
        setCancelable(false);

        pref = new AcPreferences(context);

        webView = (WebView) findViewById(R.id.agree_web);
        chk = (CheckBox) findViewById(R.id.agree_check);
        btn = (Button) findViewById(R.id.agree_btn);

        webView.loadUrl(PRIVACY);
        // With a plain WebViewClient, links inside the privacy page load in this WebView rather
        // than in an external browser.
        webView.setWebViewClient(new WebViewClient());

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When unchecked, only a toast is shown and the dialog stays up; the flag is
                // written only on the checked path.
                if (chk.isChecked()) {
                    pref.putString("agree", "true");
                    dismiss();
                } else {
                    Toast.makeText(context, "개인 정보 동의를 하셔야 앱이 시작됩니다.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
