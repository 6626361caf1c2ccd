/*
 * Home screen of the app: onCreate binds the toolbar and views, wires click handlers, then starts
 * a chain of background HTTP loads in which each task starts the next from its onPostExecute on
 * success. The order is member counts (GuideDataJSON), then the next match (HomeMatchData), then
 * notices (NoticeDataJSON), then banners (BannerDataJSON), and the banner step starts a thread
 * that swaps the banner image and notice title every five seconds. The tasks share result_txt for
 * the response body, and the match step fills rItem, reserveChk and deadDay, which the match
 * tile's click handler reads. The stored access level gates member-only tiles, and most navigation
 * starts another activity and finishes this one.
 */
package com.zalrarex.angelclub.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.notice.NoticeDetailActivity;
import com.zalrarex.angelclub.notice.NoticeItem;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.schedule.ReserveInfoDialog;
import com.zalrarex.angelclub.schedule.ReserveInfoItem;
import com.zalrarex.angelclub.schedule.ReserveResultDialog;
import com.zalrarex.angelclub.user.UserActivity;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_PHONE_NUMBERS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;

/**
 * Acts as the click listener for the tile layouts, the notice line and the three share/join tiles
 * wired in init(); onClick tells them apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar tb;
    Button tb_bt1;
    LinearLayout tb_bt3;
    TextView tb_title;
    TextView txt_g_year; // 메인페이지 가이드 년
    TextView txt_g_content; // 메인페이지 가이드 내용
    TextView main_event_tv1; //메인 이벤트 이름
    TextView main_event_tv2; //메인 이벤트 시간
    TextView notic2; // 공지사항 2번째
    RelativeLayout main_layout; // 메인 이미지
    ImageView main_img; // 메인 이미지 넣는 곳
    LinearLayout policy_layout, intro_layout;
    LinearLayout layout_member, layout_apply, layout_news, layout_notice, layout_schedule;
    TextView text_review, text_joinm; // 상단바 메인 우 텍스트
    ImageView img_joinm; // 상단바 우측 아이콘
    private AcPreferences pref;
    /**
     * Read once in onCreate; the tile handlers treat any non-zero value as a member, while the
     * toolbar setup shows member controls only for exactly 1.
     */
    private int access;

    ProgressDialog dialog;
    /**
     * Written by every AsyncTask's doInBackground and read by the same task's onPostExecute; in
     * the startup chain each task starts only after the previous one's onPostExecute, so each one
     * reads the body that its own request stored.
     */
    String result_txt;

    ServerAddress sa;
    private final String MAIN_COUNT = ServerAddress.MAIN_COUNT; // 가이드 url
    private final String MAIN_EVENT = ServerAddress.MAIN_EVENT; // 이벤트 url
    private final String NOTICE_DATA = ServerAddress.NOTICE_DATA; // 공지사항 url
    private final String MAIN_BANNER = ServerAddress.MAIN_BANNER; // 배너 url
    private final String SCHEDULKE_MATCH = ServerAddress.SCHEDULKE_MATCH; // 경기 일정 url
    String intro = "";

    /**
     * Holds at most three notices per NoticeDataJSON run; it is only appended to, never cleared.
     */
    ArrayList<NoticeItem> mainNotice = new ArrayList<NoticeItem>();
    ArrayList<String> mainBanner     = new ArrayList<>();
    /**
     * Rotation indices start at 1 because index 0 is shown directly when notices and banners load,
     * so the first swap after five seconds moves to the second item.
     */
    int noticeIdx   = 1;
    /**
     * Index of the notice whose title is currently in notic2; the notice2 click opens this entry.
     */
    int noticeSelect = 0;
    int eventIdx    = 1;
    int bannerIdx   = 1;

    /**
     * Reservation deadline formatted as "MM-dd HH:mm", set by HomeMatchData and shown in the
     * "reservations closed" alert.
     */
    String deadDay;

    BackPressCloseHandler mHandler;
    /**
     * volatile because the rotation thread reads it in its loop condition while the UI thread sets
     * it (BannerDataJSON) and clears it (onDestroy).
     */
    volatile boolean threadChk = false;

    /**
     * Banner images are read from a folder of this name under the external storage root, matched
     * by the file name at the end of each banner URL.
     */
    private String folderName = "AngelClub";

    /**
     * Filled by HomeMatchData when the server returns member info and passed to the reservation
     * dialogs.
     */
    ReserveInfoItem rItem = new ReserveInfoItem();
    /**
     * True only while tickets remain, the deadline has not passed and an NCO-group member still
     * has remaining tickets.
     */
    Boolean reserveChk = false; // 예약체크
    /**
     * Set just before a match dialog opens, so that the HomeMatchData refresh run after the dialog
     * closes skips reloading notices and banners, which would otherwise append duplicate notices
     * to mainNotice.
     */
    Boolean reserveDisMiss = false; //경기 예약 다이얼로그 Show-disMiss 상태체크

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tb = (Toolbar)findViewById(R.id.custom_toolbar); // 툴바 위디젯 할당
        setSupportActionBar(tb); //툴바 설정

        pref = new AcPreferences(this); // 접속 권한 체크 Preference
        access = pref.getInt("access", 0); // 0->비회원, 1->회원

        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        mHandler = new BackPressCloseHandler(this); // 뒤로가기 두번

        tb_bt1   =  (Button)tb.findViewById(R.id.toolbar_bt_1); // 툴바 우측 회원관련 텍스트 버튼
        tb_bt3   =  (LinearLayout) tb.findViewById(R.id.toolbar_bt_2); // 톨바 내정보 버튼
        tb_title =  (TextView)tb.findViewById(R.id.toolbar_text); // 톨바 메인 명칭

        tb_bt1.setVisibility(View.GONE);
        // The toolbar title shows an image instead of text.
        tb_title.setBackground(getResources().getDrawable(R.drawable.title_name));

        txt_g_year    = (TextView)findViewById(R.id.textView);
        txt_g_content = (TextView)findViewById(R.id.textView2);
        main_event_tv1 = (TextView)findViewById(R.id.main_event_tv1);
        main_event_tv2 = (TextView)findViewById(R.id.main_event_tv2);
        notic2        = (TextView)findViewById(R.id.notice2);
        main_layout    = (RelativeLayout)findViewById(R.id.main_layout);
        main_img = (ImageView)findViewById(R.id.main_img);
        policy_layout = (LinearLayout)findViewById(R.id.policy_layout);
        intro_layout = (LinearLayout)findViewById(R.id.intro_layout);
        layout_member = (LinearLayout)findViewById(R.id.layout_member);
        layout_apply  = (LinearLayout)findViewById(R.id.layout_apply);
        layout_news   = (LinearLayout)findViewById(R.id.layout_news);
        layout_notice = (LinearLayout)findViewById(R.id.layout_notice);
        layout_schedule = (LinearLayout)findViewById(R.id.layout_schedule);
        text_review   = (TextView)findViewById(R.id.text_review);
        text_joinm    = (TextView)findViewById(R.id.text_joinm);
        img_joinm     = (ImageView)findViewById(R.id.img_joinm);

        // Must run after setContentView, because init() looks up the share/join tiles in the
        // inflated layout.
        init(); // 가입/공유 버튼 연결

        // The "my info" button opens UserActivity with act 0 and finishes this screen, so coming
        // back creates a fresh MainActivity and the load chain runs again.
        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, UserActivity.class);
                i.putExtra("act",0);
                startActivity(i);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
            }
        });

        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);
        intro_layout.setOnClickListener(this);
        policy_layout.setOnClickListener(this);

        notic2.setOnClickListener(this);

        // For members the join tile is relabelled with the auto-transfer text; its click in
        // onClick branches on access the same way.
        if(access == 1){
            //로그인
            tb_bt3.setVisibility(View.VISIBLE);
            img_joinm.setImageResource(R.drawable.member_edit);
            text_joinm.setText("자동이체 신청");
        }else{
            tb_bt3.setVisibility(View.GONE);
        }

        /** 메인 가이드 페이지 **/
        new GuideDataJSON().execute(MAIN_COUNT);

        // Match tile: members get either the reservation dialog or the reservation-history prompt,
        // depending on reserveChk as set by the last HomeMatchData run.
        LinearLayout matchEvent = (LinearLayout)findViewById(R.id.match_event);
        matchEvent.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                if(access != 0){
                    // Reservation is open, so the booking dialog is shown, and closing it
                    // re-fetches match data so rItem and reserveChk reflect the new booking.
                    if(reserveChk == true) {
                        reserveDisMiss = true;
                        // 예약 다이얼로그 Show
                        ReserveInfoDialog dialog = new ReserveInfoDialog(MainActivity.this, rItem);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 경기 정보 Update
                                new HomeMatchData().execute(SCHEDULKE_MATCH);
                            }
                        });
                    }else{
                        // Reservation is closed, so the member is offered the list of existing
                        // bookings instead.
                        reserveDisMiss = true;
                        AlertDialog.Builder alertDig = new AlertDialog.Builder(MainActivity.this);
                        String alertTxt = "좌석예약은 "+deadDay+"까지 가능합니다.\n\n지금은 예약 내역 확인만 가능합니다.\n예약 내역을 확인하시겠습니까?";
                        String alertTxt1 = "현재 가능한 예약매수가 없습니다. \n\n예약 내역을 확인하시겠습니까?";

                        // Picks the "no tickets" wording when tMax is "0", or when the group is
                        // the NCO group and fewer than 1 NCO ticket remains; otherwise the
                        // deadline wording with deadDay is used. For example, tMax "2" and a
                        // non-NCO group give the deadline text. parseInt on getNco() runs only
                        // when the group matches, because of && short-circuiting.
                        alertTxt = (rItem.gettMax().equals("0") || (rItem.getmGroup().equals("엔씨오") && Integer.parseInt(rItem.getNco())<1)) ? alertTxt1 : alertTxt;
                        alertDig.setMessage(alertTxt);
                        alertDig.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 예약 내역 다이얼로그 Show
                                ReserveResultDialog resultDialog = new ReserveResultDialog(MainActivity.this, rItem.getmPhone());
                                resultDialog.show();
                                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // 경기 정보 Update
                                        new HomeMatchData().execute(SCHEDULKE_MATCH);
                                    }
                                });
                                dialog.dismiss();
                            }
                        }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"권한이 없습니다. 회원 가입 후 이용해 주세요.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        main_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens ServerAddress.HOME_ADDRESS in whatever app handles
                // ACTION_VIEW for that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerAddress.HOME_ADDRESS));
                startActivity(intent);
            }
        });

        // Created here but only started by BannerDataJSON after it sets threadChk to true; if
        // started with threadChk false, the loop would exit at once.
        mThread = new Thread(new Runnable(){
            @Override
            public void run() {
                while(threadChk) {
                    try {
                        // The five-second sleep comes before each swap, so the first change
                        // happens five seconds after the thread starts.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Copies the indices before posting, because this thread advances bannerIdx
                    // and noticeIdx below while the posted Runnable is still waiting to run on the
                    // UI thread.
                    final int finalBannerIdx = bannerIdx;
                    final int finalNoticeIdx = noticeIdx;
                    final int finalEventIdx = eventIdx;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rotation is skipped when a list has one item or none; a single item
                            // stays as shown at load time.
                            if(mainBanner.size()>1) {
                                Bitmap bmp = BitmapFactory.decodeFile(mainBanner.get(finalBannerIdx));
                                // Scales the decoded file to the current size of main_layout so
                                // the image fills the banner area.
                                Bitmap resized = Bitmap.createScaledBitmap(bmp, main_layout.getWidth(), main_layout.getHeight(), true);
                                main_img.setImageBitmap(resized);
                            }
                            if(mainNotice.size()>1) {
                                notic2.setText(mainNotice.get(finalNoticeIdx).getmTitle());
                                noticeSelect = finalNoticeIdx ;
                            }
                        }
                    });

                    // Wraps to 0 after the last index: with three banners the shown index goes 1,
                    // 2, 0, 1, and so on. With an empty list, size()-1 is -1 and the index just
                    // keeps counting up, but the size checks above keep it from being used.
                    if (bannerIdx == mainBanner.size()-1) {
                        bannerIdx = 0;
                    } else {
                        bannerIdx++;
                    }
                    if (noticeIdx == mainNotice.size()-1) {
                        noticeIdx = 0;
                    } else {
                        noticeIdx++;
                    }
                }
            }
        });
    }

    Thread mThread;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.policy_layout: //후원회 및 후원금 링크 클릭 이벤트
                // webView is a reused field; JoinActivity receives the page path and title to
                // show, and this screen finishes.
                webView = new Intent(MainActivity.this, JoinActivity.class);
                webView.putExtra("page","/support/policym");
                webView.putExtra("title","후원 및 후원금");
                startActivity(webView);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.click_join:
                // Non-members go to the join page; members go to the auto-transfer page addressed
                // by their own phone number.
                if(access == 0) {
                    webView = new Intent(MainActivity.this, JoinActivity.class);
                    webView.putExtra("page", "/support/joinm");
                    webView.putExtra("title", "회원가입");
                    startActivity(webView);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    // Returns without feedback only when all three permissions are denied; having
                    // any one of them granted is enough to go on.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, READ_SMS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        return;
                    }
                    // getLine1Number can return null when the SIM does not expose a number, and
                    // that case returns without opening anything.
                    myPhone = telManager.getLine1Number();
                    if(myPhone == null){
                        return;
                    }
                    // Turns the international prefix into a domestic leading zero: "+821000000000"
                    // becomes "01000000000", and that number is appended to the page path.
                    if(myPhone.startsWith("+82")){
                        myPhone = myPhone.replace("+82","0");
                        Log.e("Phone Number",myPhone);
                    }
                    webView = new Intent(MainActivity.this, JoinActivity.class);
                    webView.putExtra("page", "/support/modifym/"+myPhone);
                    webView.putExtra("title", "자동이체 신청");
                    startActivity(webView);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }
                break;
            case R.id.intro_layout:
                webView = new Intent(MainActivity.this, JoinActivity.class);
                webView.putExtra("page","/business/donatem");
                webView.putExtra("title","후원회 소개");
                startActivity(webView);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.click_kakao:
                // Sends the prebuilt params feed template through KakaoLink; success and failure
                // are only logged.
                KakaoLinkService.getInstance().sendDefault(MainActivity.this, params, new ResponseCallback<KakaoLinkResponse>() {
                    @Override
                    public void onFailure(ErrorResult errorResult) {
                        Log.e("MainActivity onFailure", ""+errorResult);
                    }

                    @Override
                    public void onSuccess(KakaoLinkResponse result) {
                        Log.e("MainActivity onSuccess", ""+result);
                    }
                });
                break;
            case R.id.click_sms:
                // First tries the SMS compose screen via the mms-sms type; if no activity accepts
                // that intent, it falls back to a plain-text share chooser with the same message.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.putExtra("sms_body", "[새봄축구후원회] 대구 축구를 사랑하고 더 나아가 대구를 사랑하는 이들의 행복한 릴레이에 초대합니다. http://bit.ly/2HQW1Qs");
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "[새봄축구후원회] 대구 축구를 사랑하고 더 나아가 대구를 사랑하는 이들의 행복한 릴레이에 초대합니다. http://bit.ly/2HQW1Qs");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "공유"));
                }
                break;
            case R.id.notice2:
                // Opens the detail of the notice currently shown in notic2 (noticeSelect) and
                // passes its fields as extras, so the detail screen needs no reload.
                if(mainNotice.size()>0){
                    Intent intent = new Intent(this, NoticeDetailActivity.class);
                    intent.putExtra("seq", mainNotice.get(noticeSelect).getmSeq());
                    intent.putExtra("day", mainNotice.get(noticeSelect).getmDay());
                    intent.putExtra("content", mainNotice.get(noticeSelect).getmContent());
                    intent.putExtra("title", mainNotice.get(noticeSelect).getmTitle());
                    intent.putExtra("writer", mainNotice.get(noticeSelect).getmWriter());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "공지사항이 없습니다..", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_member:
                // Member search, news and schedule tiles are refused with a toast when access is
                // 0.
                if(access != 0) {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"권한이 없습니다. 회원 가입 후 이용해 주세요.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_apply:
                webView = new Intent(MainActivity.this, ReviewActivity.class);
                webView.putExtra("page","/community/review");
                webView.putExtra("title","리뷰");
                startActivity(webView);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.layout_news:
                if(access != 0) {
                    Intent intent = new Intent(this, NewsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"권한이 없습니다. 회원 가입 후 이용해 주세요.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_schedule:
                if(access != 0) {
                    Intent intent = new Intent(this, ScheduleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"권한이 없습니다. 회원 가입 후 이용해 주세요.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_notice:
                // The notice list is open to non-members as well.
                Intent intent = new Intent(this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        mHandler.onBackPressed();
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1; the "0;0" pattern prints the number without
     * grouping, so March gives "3" followed by the month suffix. Any exception yields "".
     */
    public static String getMonth(){
        try{
            Calendar cal = Calendar.getInstance();

            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0;0");
            return df.format(cal.get(Calendar.MONTH)+1)+"월";
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Parses the text as a long and adds grouping commas: "12345" gives "12,345". A non-numeric
     * value throws NumberFormatException to the caller.
     */
    public static String getThousand(String value){
        long disunit = Long.parseLong(value);

        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(disunit);
    }

    String myPhone;

    Intent webView;

    LinearLayout click_sms, click_kakao, click_join;

    /**
     * Built once when the activity is constructed: a feed with a title, a thumbnail at
     * MAIN_ADDRESS + "/image/kakao.jpg", a description and one web button; used only by the
     * click_kakao case.
     */
    FeedTemplate params = FeedTemplate
            .newBuilder(ContentObject.newBuilder("[새봄축구후원회]",
                    ServerAddress.MAIN_ADDRESS + "/image/kakao.jpg", //받을 이미지 썸네일 주소...
                    LinkObject.newBuilder().setWebUrl("http://bit.ly/2HQW1Qs")//어떤 링크로 넘어갈지...
                            .setMobileWebUrl("http://bit.ly/2HQW1Qs").build())
                    .setDescrption("대구 축구를 사랑하고 더 나아가 대구를 사랑하는 이들의 행복한 릴레이에 초대합니다. ")
                    .build())
            .addButton(new ButtonObject("웹에서 보기", LinkObject.newBuilder()
                            .setWebUrl("http://bit.ly/2HQW1Qs")
                            .setMobileWebUrl("http://bit.ly/2HQW1Qs")
                            .build()
            ))
            .build();

    /**
     * Finds the three share/join tiles and routes their clicks to onClick.
     */
    private void init() {

        click_join = (LinearLayout)findViewById(R.id.click_join);
        click_kakao = (LinearLayout)findViewById(R.id.click_kakao);
        click_sms = (LinearLayout)findViewById(R.id.click_sms);

        click_sms.setOnClickListener(this);
        click_kakao.setOnClickListener(this);
        click_join.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("test","onDestroy");
        // Interrupting cuts the five-second sleep short, and clearing threadChk makes the while
        // loop exit at its next check.
        if(mThread!=null && mThread.isAlive()){
            mThread.interrupt();
        }
        threadChk = false;
    }

    /** GUIDE JSON **/
    private class GuideDataJSON extends AsyncTask<String, Void, Boolean> {

        /**
         * Fetches the member-count body into result_txt; any exception (network, I/O) is turned
         * into false.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];
            try
            {
                // 웹 접속
                HttpClient client = new DefaultHttpClient();
                HttpGet mainget = new HttpGet(url);
                HttpResponse response = client.execute(mainget);
                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

                return true; //true 성공
            }
            catch (Exception e)
            {
                return false; //false 실패
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Expects {"result":..., "data":{...}}; data is read as a string and parsed again as
            // an object. The angel count shown is total minus nco: total "1500" and nco "300" show
            // 1,500 total, 1,200 angel and 300 NCO.
            if (result == true) {

                Log.e("GuideDataJSON","Insert Success");

                JSONObject jobj;
                JSONObject jobj_i;

                try
                {
                    jobj = new JSONObject(result_txt);
                    Log.e("test",result_txt);

                    String result_i = jobj.getString("result");
                    String data = jobj.getString("data");

                    jobj_i = new JSONObject(data);

                    if (result_i.equals("true")) {
                        String total = jobj_i.getString("total");
                        String angel = jobj_i.getString("angel");
                        String nco   = jobj_i.getString("nco");
                        txt_g_year.setText(getMonth()); // 현재 월

                        int total_val = Integer.parseInt(total);
                        int nco_val = Integer.parseInt(nco);

                        int total_in = total_val - nco_val; //총 - 엔씨오 => 엔젤 회원수

                        txt_g_content.setText("총 : "+ getThousand(total)
                                +"명 엔젤 : "+getThousand(String.valueOf(total_in))
                                +"명 엔씨오 : "+getThousand(nco)+"명");
                    }

                } catch (JSONException e) {
                    Log.e("JSONException", "Exception!");
                    e.printStackTrace();

                }

                // The match load is started even if the JSON above failed to parse; if the HTTP
                // request itself failed, the chain stops here, so no match, notices or banners
                // load.
                new HomeMatchData().execute(SCHEDULKE_MATCH);
            }
            else {
                Log.e("GuideDataJSON","Error");
                if(dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    /** 경기 일정 JSON **/
    private class HomeMatchData extends AsyncTask<String, Void, Boolean> {

        @SuppressLint("MissingPermission")
        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];

            try
            {
                TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                myPhone = telManager.getLine1Number();
                if(myPhone.startsWith("+82")){
                    myPhone = myPhone.replace("+82","0");
                }
                // 웹 접속
                HttpClient client = new DefaultHttpClient();
                HttpGet mainget = new HttpGet(url+myPhone);
                HttpResponse response = client.execute(mainget);
                HttpEntity entity = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                return true; //true 성공
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false; //false 실패
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // On failure only the notice/banner step below runs; rItem and reserveChk keep their
            // earlier values.
            if (result == true) {
                Log.e("경기 정보", result_txt);

                JSONObject jobj;
                JSONObject jobj_game;
                JSONObject jobj_info;
                JSONObject jobj_ticket;
                try
                {
                    jobj = new JSONObject(result_txt);

                    String result_i = jobj.getString("result");

                    if (result_i.equals("true")) {
                        JSONObject data = jobj.getJSONObject("data");

                        jobj_game = data.getJSONObject("game");
                        String e_title = jobj_game.getString("e_title"); // 게임 타이틀
                        String e_loc = jobj_game.getString("e_location"); // 게임 장소
                        String e_time = jobj_game.getString("e_time"); // 게임 시간
                        String e_code = jobj_game.getString("e_code"); // 게임 코드
                        String e_start = jobj_game.getString("e_start"); // 게임 날자

                        main_event_tv1.setText(e_title);
                        // substring(5) drops the "yyyy-" part of e_start, so a yyyy-MM-dd value
                        // shows as MM-dd, followed by the weekday in parentheses and the time.
                        main_event_tv2.setText(e_loc +" "+ e_start.substring(5) + dayOfWeek(e_start) +" "+e_time);

                        // info is "[]" when the server has no member record for this number; the
                        // reservation fields are then left unchanged.
                        if(!data.getString("info").equals("[]")) {
                            jobj_info = data.getJSONObject("info");
                            String wGroup = jobj_info.getString("my_group"); // 권한 그룹
                            String wName = jobj_info.getString("my_name"); // 예약 이름
                            String wPhone = jobj_info.getString("my_phone"); // 예약 폰번호

                            jobj_ticket = data.getJSONObject("ticket");
                            String wMax = jobj_ticket.getString("max"); // 예약 가능 매수
                            String wDeadDate = jobj_ticket.getString("deadDate"); // 게임 날자 - 마감기간(Day)
                            String wDeadTime = jobj_ticket.getString("deadTime");  // 데드라인 시간
                            String wNco = jobj_ticket.getString("ncoRemain"); // 엔씨오 잔여 매수
                            String aMax = jobj_ticket.getString("maxAngel"); // 엔젤 최대 예약 매수
                            String nMax = jobj_ticket.getString("maxNco"); // 엔씨오 최대 예약 매수

                            rItem.seteTitle(e_title);
                            rItem.seteLoc(e_start.substring(5) + dayOfWeek(e_start) +" / "+e_time);
                            rItem.seteCode(e_code);
                            rItem.setmGroup(wGroup);
                            rItem.setmName(wName);
                            rItem.settMax(wMax);
                            rItem.setmPhone(wPhone.replaceAll("-",""));
                            rItem.setNco(wNco);
                            rItem.setaMax(aMax);
                            rItem.setnMax(nMax);

                            SimpleDateFormat format   = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat format2 = new SimpleDateFormat ( "MM-dd HH:mm");
                            Date currentTime = new Date();
                            Date deadline = null;
                            try {
                                // Deadline is the match date shifted by deadDate days, at
                                // deadTime. For example, deadDate "-2" with deadTime "18:00:00"
                                // means 18:00 two days before the match, and deadDay then reads
                                // "MM-dd 18:00".
                                deadline = format.parse(getLaterDay(e_start,Integer.parseInt(wDeadDate))+" "+wDeadTime);
                                deadDay = format2.format(deadline);
                            } catch ( ParseException e) {
                                e.printStackTrace();
                            }
                            // Booking is open when the maximum is not "0", the current time is at
                            // or before the deadline, and the member is not in the NCO group with
                            // fewer than 1 NCO ticket left.
                            if(!wMax.equals("0") && currentTime.getTime() <= deadline.getTime() && !(wGroup.equals("엔씨오") && Integer.parseInt(wNco)<1)){
                                reserveChk = true;
                            }else{
                                reserveChk = false;
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
            // The notices and banners load whether or not the match request went through.
            if(!reserveDisMiss) {
                // When this run came from closing a match dialog, reserveDisMiss is true and the
                // notice/banner reload is skipped; it is reset so the next refresh behaves
                // normally.
                new NoticeDataJSON().execute(NOTICE_DATA);
            }
            reserveDisMiss = false;
        }
    }

    private class NoticeDataJSON extends AsyncTask<String, Void, Boolean> {

        /**
         * Same fetch pattern as the other tasks: body into result_txt, and false on any exception.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];
            try
            {
                // 웹 접속
                HttpClient client = new DefaultHttpClient();
                HttpGet mainget = new HttpGet(url);

                HttpResponse response = client.execute(mainget);
                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

                return true; //true 성공
            }
            catch (Exception e)
            {
                return false; //false 실패
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // If the request failed, nothing else runs: no notice text, no banners and no rotation
            // thread.
            if (result == true) {

                JSONObject jobj;

                try
                {
                    jobj = new JSONObject(result_txt);

                    String result_i = jobj.getString("result");

                    if (result_i.equals("true")) {
                        // total comes from the response, but the loop stops at index 3, so a total
                        // of 5 adds items 0, 1 and 2. Each item gets a fixed writer label and 0
                        // for the sixth constructor argument.
                        int total = Integer.parseInt(jobj.getString("total"));
                        JSONArray data = jobj.getJSONArray("data");

                        if(result_i.equals("true") && total > 0){
                            // 최대 3개까지만 담는다
                            for(int i = 0; i < total; i++) {
                                // json 객체에 담기
                                if(i == 3){
                                    break;
                                }
                                JSONObject tempLoop = data.getJSONObject(i);
                                int n_no = Integer.parseInt(tempLoop.getString("n_no"));
                                String n_title = tempLoop.getString("n_title");
                                String n_content = tempLoop.getString("n_content");
                                String n_date = tempLoop.getString("n_date");
                                String n_top = tempLoop.getString("n_top");

                                // item 객체 생성
                                NoticeItem tempItem = new NoticeItem(n_no, n_title, n_date, n_content, "관리자",0, n_top);
                                // 임시저장소에 붙이기
                                mainNotice.add(tempItem);
                            }

                        }
                    }else{
                        // A result other than "true" puts placeholder text in notic2.
                        notic2.setText("공지가 없습니다.");
                    }
                } catch (JSONException e) {
                    Log.e("NoticeDataJSON", "JSONException");
                    e.printStackTrace();

                }

                // Shows the first notice at once; the rotation thread starts from index 1.
                if(mainNotice.size()>0){
                    notic2.setText(mainNotice.get(0).getmTitle());
                }

                // Banners load only after notices, and it is the banner step that starts the
                // rotation thread.
                new BannerDataJSON().execute(MAIN_BANNER);
            }
        }
    }

    private class BannerDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];
            try
            {
                // 웹 접속
                HttpClient client = new DefaultHttpClient();
                HttpGet mainget = new HttpGet(url);

                HttpResponse response = client.execute(mainget);
                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

                return true; //true 성공
            }
            catch (Exception e)
            {
                return false; //false 실패
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Even when JSON parsing fails, the code after the catch still sets threadChk and
            // starts the rotation thread.
            if (result == true) {

                JSONObject jobj;

                try
                {
                    jobj = new JSONObject(result_txt);

                    String result_i = jobj.getString("result");

                    if (result_i.equals("true")) {
                        // Each data entry is a URL; only the text after its last '/' is kept.
                        // "x/y/b1.jpg" gives "b1.jpg", read from the external storage root +
                        // "/AngelClub/b1.jpg", so the files must already be on the device.
                        int total_i = Integer.parseInt(jobj.getString("total"));
                        JSONArray data = jobj.getJSONArray("data");

                        if(result_i.equals("true") && total_i > 0){
                            for(int i = 0; i < total_i; i++){
                                String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                                //파일 이름 잘라내기 위해 / 위치값 인덱스 추출
                                int getIndex = data.getString(i).lastIndexOf('/');
                                String filename = data.getString(i).substring(getIndex+1,data.getString(i).length());
                                mainBanner.add(sdCard + "/" + folderName + "/" + filename);
                            }
                        }
                        if(mainBanner.size()>0){
                            // The first banner is shown right away, scaled to the banner area's
                            // size at that moment.
                            Bitmap bmp = BitmapFactory.decodeFile(mainBanner.get(0));
                            Bitmap resized = Bitmap.createScaledBitmap(bmp, main_layout.getWidth(), main_layout.getHeight(), true);
                            main_img.setImageBitmap(resized);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                threadChk = true;
                // Starts the thread only if it is not already running, since a Thread can be
                // started just once.
                if(!mThread.isAlive()) {
                    mThread.start();
                }
            }
        }
    }

    private class IntroDataJSON extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];
            try
            {
                // 웹 접속
                HttpClient client = new DefaultHttpClient();
                HttpGet mainget = new HttpGet(url);

                HttpResponse response = client.execute(mainget);
                HttpEntity entity = response.getEntity();

                result_txt = EntityUtils.toString(entity);

                return true; //true 성공
            }
            catch (Exception e)
            {
                return false; //false 실패
            }

        }

        /**
         * On a "true" result with total above 0, stores i_content in intro; any other result hides
         * the view with id imageView.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {

                JSONObject jobj;

                try
                {
                    jobj = new JSONObject(result_txt);

                    String result_i = jobj.getString("result");

                    if (result_i.equals("true")) {
                        int total = Integer.parseInt(jobj.getString("total"));
                        JSONObject data = jobj.getJSONObject("data");

                        if(result_i.equals("true") && total > 0){
                            intro = data.getString("i_content");
                        }
                    }else{
                        ((ImageView)findViewById(R.id.imageView)).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Log.e("IntroDataJSON", "JSONException");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses a yyyy-MM-dd date, adds the given number of days and formats it back; Calendar.add
     * rolls over month and year, so 3 days after the 30th of a 31-day month gives the 2nd of the
     * next month. A parse failure returns null, and the caller's later parse of "null ..." then
     * fails.
     */
    private String getLaterDay(String sdate, int day) {

        String return_val = null;

        try {
            Calendar cal = Calendar.getInstance();

            final Date currentTime = new Date();
            final SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

            cal.setTime(sdformat.parse(sdate));
            cal.add(Calendar.DATE, day);
            return_val = sdformat.format(cal.getTime());
        } catch (ParseException e) {
        }

        return return_val;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and each value maps to a one-letter weekday
     * in parentheses. An unparseable date throws ParseException, which HomeMatchData catches with
     * its outer handler.
     */
    public String dayOfWeek(String date) throws ParseException { //요일 구하는 함수
        String code = "";
        String input = date; // 년월일 받는다

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Log.e("dayOfWeek", date);

        c.setTime(sdf.parse(input));
        Log.e("dayOfWeek", c.get(Calendar.DAY_OF_WEEK)+"");

        int nweek = c.get(Calendar.DAY_OF_WEEK);

        switch (nweek) {
            case Calendar.SUNDAY:
                code = "(일)";
                break;
            case Calendar.MONDAY:
                code = "(월)";
                break;
            case Calendar.TUESDAY:
                code = "(화)";
                break;
            case Calendar.WEDNESDAY:
                code = "(수)";
                break;
            case Calendar.THURSDAY:
                code = "(목)";
                break;
            case Calendar.FRIDAY:
                code = "(금)";
                break;
            case Calendar.SATURDAY:
                code = "(토)";
                break;
        }

        return code;
    }
}
