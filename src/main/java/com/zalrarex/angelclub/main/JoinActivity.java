/*
 * Hosts a server page, HOME_ADDRESS plus the "page" extra, in a WebView under a toolbar titled by
 * the "title" extra. It turns the page's navigation, JavaScript alerts and pop-up windows into
 * native behavior. Three Boolean flags, shared by the toolbar button, onKeyDown and both web
 * clients, decide what "back" does: moveChk flips on each finished load of the main view, newChk
 * is true while a pop-up WebView lies over it, and joinOk is set once a URL ending in "joinm_ok"
 * is requested. Leaving, by the toolbar or onBackPressed, always starts MainActivity and finishes
 * this activity.
 */
package com.zalrarex.angelclub.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;

public class JoinActivity extends AppCompatActivity {

    //새 웹창 띄우기 위한 웹창
    WebView newWebView;
    /**
     * Scroll position of the main WebView, saved when a pop-up opens and restored when it closes.
     */
    float x;
    float y;

    //서버 주소
    ServerAddress sa;
    private final String HOME_ADDERSS = ServerAddress.HOME_ADDRESS;

    //페이지 이동 상태 체크, 페이지 로딩이 끝날 때마다 반전됨
    Boolean moveChk = true;
    //새 창 열림 체크
    Boolean newChk = false;

    //회원가입완료 체크
    Boolean joinOk = false;

    //메인에서 불러온 intent 값
    String getPage;
    String title;

    //웹뷰 선언
    WebView joinMember;

    //메뉴 바 선언
    Toolbar tb;
    Button toolbarbt_1;
    LinearLayout toolbarbt_2;
    TextView toolbar_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        Log.e("JoinActivity", "test");

        //메인 엑티비티에서 넘어온 key page의 값을 가져옴.
        Intent intent = getIntent();
        // Either extra may be absent. A missing "page" becomes the text "null" in the concatenated
        // URL, and a missing title leaves the toolbar text empty.
        getPage = intent.getStringExtra("page");
        title = intent.getStringExtra("title");

        //웹뷰 불러오기
        joinMember = (WebView) findViewById(R.id.webView);


        //툴바
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        //버튼 변수 선언
        toolbarbt_1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        //버튼에 배경 넣기(drawable)
        toolbarbt_1.setBackground(getResources().getDrawable(R.drawable.bt_back2));

        toolbarbt_2 = (LinearLayout) tb.findViewById(R.id.toolbar_bt_2);
        toolbar_text = (TextView) tb.findViewById(R.id.toolbar_text);
        // Only the left back button is used here, so the second toolbar control is removed from
        // the layout.
        toolbarbt_2.setVisibility(View.GONE);
        //메뉴에 따른 타이틀 변경
        toolbar_text.setText(title);

        //웹뷰 설정
        WebSettings webtest = joinMember.getSettings();
        //웹뷰 자바 스크립트 설정
        webtest.setJavaScriptEnabled(true);
        //웹뷰 줌 설정
        webtest.setDisplayZoomControls(false);
        webtest.setBuiltInZoomControls(true);
        webtest.setSupportZoom(true);
        // Together with automatic window opening, this makes window.open calls from the page reach
        // onCreateWindow below instead of replacing the current page.
        webtest.setSupportMultipleWindows(true);
        webtest.setJavaScriptCanOpenWindowsAutomatically(true);
        //웹뷰 플러그인, 파일 접근 설정
        webtest.setAllowFileAccess(true);
        webtest.setPluginState(WebSettings.PluginState.ON);
        webtest.setAppCacheEnabled(true);
        webtest.setDomStorageEnabled(true);
        webtest.setDatabaseEnabled(true);

        //웹뷰에 서버 홈페이지 띄우기
        joinMember.loadUrl(HOME_ADDERSS + getPage);

        //버튼 클릭 이벤트
        toolbarbt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, the first page finishing flips moveChk from true to false, so back
                // then leaves the screen or closes an open pop-up. After one more finished load it
                // is true, and back calls goBack, unless the join has completed. The finished load
                // from goBack flips it to false again.
                if (!moveChk) {
                    if (!newChk) {
                        Intent intent = new Intent(JoinActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                        JoinActivity.this.finish();
                    } else {
                        // Asking the pop-up page to close itself lets onCloseWindow remove the
                        // view and restore the scroll.
                        newWebView.loadUrl("javascript:self.close();");
                    }
                } else {
                    if (!joinOk) {
                        joinMember.goBack();
                    } else {
                        onBackPressed();
                    }
                }
            }
        });

        //WevViewClient : 웹뷰에서 발생하는 페이지 이동 or 새로고침과 관련된 이벤트 처리
        joinMember.setWebViewClient(new WebViewClient() {
            //현재 페이지에 요청을 한 후 URL이 변경되면 호출됨. false 를 반환하면 현재 웹뷰 영역의 페이지 요청, true 를 반환하면 기타 브라우저 등 다른 방식으로 브라우징 처리.
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                Log.e("Join", "shouldOverrideUrlLoading" + url);
                // Dial links open the phone dialer. Returning true, with a reload of the current
                // page, keeps the WebView from trying to load the tel: URL itself.
                if (url.startsWith("tel:")) { //전화번호 링크 처리
                    //Intent 처리를 정의한다
                    Intent tel_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    //실제 Intent 를 호출한다
                    startActivity(tel_intent);
                    v.reload();
                    return true;
                } else if (url.endsWith("joinm_ok")) {
                    // Join completed: from now on, back actions go to MainActivity instead of web
                    // history. moveChk is cleared so that this page's finished load flips it to
                    // true, sending the toolbar button into the joinOk branch.
                    moveChk = false;
                    newChk = false;
                    joinOk = true;
                    // With history, the URL is loaded explicitly and reported as handled; without
                    // it, returning false lets the WebView load it in place, so either way it
                    // stays in this view.
                    if (v.canGoBack()) {
                        v.loadUrl(url);
                        return true;
                    }
                } else if (url.equals(ServerAddress.HOME_ADDRESS + "/") || url.equals(HOME_ADDERSS)) {
                    onBackPressed();
                } else {
                    Log.e("test", "else");
                    if (v.canGoBack()) {
                        v.loadUrl(url);
                        return true;
                    }
                }
                return false;
            }

            //페이지 로딩이 끝날 때마다 moveChk 를 반전한다
            @Override
            public void onPageFinished(WebView v, String url) {
                // Only the main view's loads flip moveChk; the pop-up has its own plain
                // WebViewClient, so its pages are not counted.
                Log.e("Join", "PageFinished" + url);
                if (!moveChk) {
                    Log.e("Join", "PageFinished1");
                    moveChk = true;
                } else {
                    Log.e("Join", "PageFinished2");
                    moveChk = false;
                }
                super.onPageFinished(v, url);
            }
        });

        //WebChromeClient : 자바스크립트의 alert box 등 을 처리
        joinMember.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                Log.e("alert", "test");
                // This one message ends the screen: its OK button goes straight to onBackPressed,
                // and result.confirm() is not called on that path.
                if (message.equals("회원을 찾을 수 없습니다.")) {

                    new AlertDialog.Builder(JoinActivity.this)
                            .setMessage(message)
                            .setPositiveButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            onBackPressed();
                                        }
                                    })
                            .setCancelable(false)
                            .create().show();
                    return true;

                } else {
                    //자바스크립트의 alert 를 대체한다
                    new AlertDialog.Builder(JoinActivity.this).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming releases the page script that waits on the alert. Because
                            // the dialog is not cancelable, OK is its only way out.
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

                    return true;
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Set first, so back handling targets the pop-up while it is open.
                newChk = true;
                x = joinMember.getScrollX();
                y = joinMember.getScrollY();

                Log.e("test", "" + y);


                newWebView = new WebView(view.getContext());
                WebSettings settings = newWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportMultipleWindows(true);

                // Reusing this chrome client sends alerts and further pop-ups from the new window
                // through the same handlers.
                newWebView.setWebChromeClient(this);
                newWebView.setWebViewClient(new WebViewClient());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                newWebView.setLayoutParams(params);

                // The pop-up becomes a child of the main WebView, filling it. It is handed to the
                // engine through the WebViewTransport in resultMsg, and sendToTarget completes the
                // window creation.
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // The parent is scrolled to the top so the child overlay lines up with the visible
                // area. The saved x and y bring the old position back on close.
                view.scrollTo(0, 0);
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                newChk = false;

                Log.e("close", "test");
                // The casts drop any fraction of the saved float values before scrolling back.
                joinMember.scrollTo((int) x, (int) y);
                joinMember.removeView(window);
            }
        });
    }

    //하드웨어 키 클릭 리스너 (오버라이딩)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with history goes back in the WebView before the join completes and to MainActivity
        // after it; both cases consume the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && joinMember.canGoBack()) {
            if (!joinOk)
                joinMember.goBack();
            else
                onBackPressed();

            return true;
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        } else if (!newChk) {
            // Back with no history closes the pop-up if one is open and otherwise leaves to
            // MainActivity; both paths return false.
            onBackPressed();
        } else {
            newWebView.loadUrl("javascript:self.close();");
        }

        return false;
    }

    /**
     * Every caller here, whether the key handler, the toolbar after joining, the home-URL check or
     * the alert dialog, gets MainActivity started with a fade and this screen finished. The
     * default back behavior never runs.
     */
    @Override
    public void onBackPressed() {
        //기존 onBackPressed()호출 안되게
        startActivity(new Intent(JoinActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
        JoinActivity.this.finish();
    }

}
