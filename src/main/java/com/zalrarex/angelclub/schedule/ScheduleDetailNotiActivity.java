/*
 * Shows one schedule event's details and lets the user vote to attend or not. onCreate takes the
 * event code from the launching intent and binds the views, with voteInit adding the vote views
 * and their listeners. It then starts ScheduleLoad, which fetches the event by code and phone
 * number; LoadDataJson parses that reply into the text views, the vote images and which buttons
 * can be clicked. A vote button sets e_hope and starts voteSave, which posts my_phone, e_no and
 * e_hope and redraws the vote area from the reply. Both tasks write result_txt, and e_no is filled
 * only by LoadDataJson, so a vote needs a finished load first.
 */
package com.zalrarex.angelclub.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.ScheduleActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields are shared between the UI thread and the background tasks. The view fields are
 * bound in onCreate and voteInit before any task runs.
 */
public class ScheduleDetailNotiActivity extends AppCompatActivity {

    String name;
    /**
     * Raw body of the latest HTTP reply, written in doInBackground of either task and parsed later
     * in its onPostExecute.
     */
    String result_txt;
    /**
     * Phone number from preferences; ScheduleLoad strips its dashes in place, so later loads reuse
     * the stripped value.
     */
    String phone;
    /**
     * Device line number read by voteSave just before each vote post.
     */
    String my_phone;

    //  웹서버 프로젝트 디렉토리
    ServerAddress sa;
    /**
     * One base URL serves both requests: ScheduleLoad appends "/code/phone" for a GET, and
     * voteSave posts form fields to it unchanged.
     */
    String SCHEDULE_LOAD = ServerAddress.SCHEDULE_DATA;
    /**
     * Event fields filled by LoadDataJson; sSDay is also written to preferences when the screen is
     * left, and is null until a load has succeeded.
     */
    String sTitle, sSeq, sContent, sSDay, sEDay, sETime, sloc;
    /**
     * Event code from the intent, used in the load URL and handed to the member list screen
     * through preferences.
     */
    String eCode;
    /**
     * e_no is the event's e_code from the load reply; e_hope is "Y" or "N", set by a vote button
     * right before voteSave runs.
     */
    String e_no, e_hope;

    //preference
    AcPreferences pref;
    TextView title, content, time, loc, title2;
    Button tb_bt1;
    Toolbar tb;
    TextView tb_title;
    LinearLayout vote;
    // 투표시
    ImageView voteImg1, voteImg2;
    TextView voteOktotal, voteNototal, voteNoList, voteOkList, voteOk2, voteNo2;
    LinearLayout voteNoBack, voteOkBack, voteNo1, voteOk1;
    LinearLayout home_text,toolbar2_bt_2 ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        // The event code comes from the "code" extra when present, otherwise from the "e_no"
        // string extra. Either way it ends up in eCode, which the load request needs.
        Bundle extra = getIntent().getExtras();

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        pref = new AcPreferences(this);
        // An empty default phone still builds a URL, but with an empty last path segment.
        name = pref.getString("name", "");
        phone = pref.getString("phone", "");

        //공지에서 오는 경우 extra안에 code있음
        if (extra.getString("code") != null) {
            eCode = extra.getString("code");
        } else {
            //푸시에서 온 경우 e_no안에 code있음
            Intent intent = getIntent();
            eCode = intent.getStringExtra("e_no");
        }

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar2_bt_1);
        toolbar2_bt_2 = (LinearLayout)tb.findViewById(R.id.toolbar2_bt_2);


        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);

        // Reuses a shared toolbar layout: the first button becomes a back arrow, the second is
        // hidden and the title is fixed.
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back2));
        toolbar2_bt_2.setVisibility(View.GONE);
        tb_title.setText("경기일정");

        title = (TextView) findViewById(R.id.txt_sc_detail_title);
        title2 = (TextView) findViewById(R.id.sc_content);
        time = (TextView) findViewById(R.id.txt_sc_detail_time);
        content = (TextView) findViewById(R.id.txt_sc_detail_content);
        loc = (TextView) findViewById(R.id.txt_sc_detail_loc);

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetailNotiActivity.this, ScheduleActivity.class);
                // Before returning to ScheduleActivity the screen writes detailChk and the event's
                // start day into preferences, then finishes itself so it is not left on the back
                // stack.
                pref.putString("detailChk", "true");
                pref.putString("detaildate", sSDay);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();


            }
        });

        //Voteinit는 투표 관련 함수
        voteInit();
        //JSON 관련하여 LOAD
        new ScheduleLoad().execute(SCHEDULE_LOAD);

    }

    public void onBackPressed(){
        super.onBackPressed();
        // The same preference writes and transition as the toolbar back button, run after the
        // default back handling.
        Intent intent = new Intent(ScheduleDetailNotiActivity.this, ScheduleActivity.class);
        pref.putString("detailChk", "true");
        pref.putString("detaildate", sSDay);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
    /**
     * Built on the main thread, so messages posted from voteSave's background thread run here.
     * Message 1 makes all four vote buttons clickable again; other message values do nothing.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                voteNo1.setClickable(true);
                voteOk1.setClickable(true);
                voteOk2.setClickable(true);
                voteNo2.setClickable(true);
            } else if (msg.what == 2) {
            } else{

            }
        }
    };

    //Json Parsing
    private void LoadDataJson() {

        // Parses result_txt and changes the screen only when "result" is the string "true". "data"
        // and "event" are read with getString and parsed again, which works whether the server
        // sends them as nested objects or as JSON text.
        String eventJson = "";
        String vote = "";
        String status = "";

        String yes = "";
        String no = "";
        try {
            JSONObject root = new JSONObject(result_txt);
            String result = root.getString("result");


            if (result.equals("true")) {

                String data = root.getString("data");

                JSONObject json = new JSONObject(data);
                eventJson = json.getString("event");
                // The yes and no arrays give the vote counts and the names of each side.
                JSONArray yesList = json.getJSONArray("yes");
                JSONArray noList = json.getJSONArray("no");


                yes = json.getString("yes");
                no = json.getString("no");

                // vote and status together choose the vote images and which buttons stay
                // clickable, as laid out below.
                vote = json.getString("vote");
                status = json.getString("status");


                // 행사 상세 정보부터.
                JSONObject eventObject = new JSONObject(eventJson);
                sTitle = eventObject.getString("e_title");
                sSeq = eventObject.getString("e_idx");
                sContent = eventObject.getString("e_content");
                sloc = eventObject.getString("e_location");
                sSDay = eventObject.getString("e_start");
                sEDay = eventObject.getString("e_end");
                sETime = eventObject.getString("e_time");
                e_no = eventObject.getString("e_code");

                //홈 경기일 경우 투표를 활성화 시키지 않음
                boolean ha = eventObject.getString("e_home_away").equals("H");
                // Home games, where e_home_away is "H", hide the vote block and show the home
                // notice instead.
                if (ha){
                    this.vote.setVisibility(View.GONE);
                    home_text.setVisibility(View.VISIBLE);

                }

                Log.e("error", eventJson);


                // Dates arrive as yyyy-MM-dd, and parsing each dash-separated part as an int drops
                // leading zeros: month "03", day "05" gives date1 "3월 5일".
                int sDayInt = Integer.parseInt(sSDay.split("-")[2]);
                int eDayInt = Integer.parseInt(sEDay.split("-")[2]);
                // date는 시작, 마무리 날자 지정해줌
                String date1 = Integer.parseInt(sSDay.split("-")[1]) + "월 " + sDayInt + "일";
                String date2 = Integer.parseInt(sEDay.split("-")[1]) + "월 " + eDayInt + "일";

                title2.setText(sTitle);
                // dayOfWeek adds the weekday in parentheses; a ParseException from it jumps to the
                // catch below and leaves the remaining views unset.
                title.setText(date1+" "+dayOfWeek(sSDay));
                // A JSON null read through getString comes back as the text "null", so that text
                // and an empty string both show "-".
                if (sETime.equals("") || sETime.equals("null") || sETime == null) {
                    time.setText("-");
                } else {
                    time.setText(sETime);

                }

                loc.setText(sloc);

                content.setText(sContent);
                // With vote "false", both sides are disabled and the f1/f2 images are used: Y puts
                // f2 on the attend image, N puts it on the absent image, E puts f1 on both.
                // Otherwise Y or N lights that side with vote_on and disables only that side, and
                // E shows vote_off on both and leaves the buttons clickable. Any other status
                // leaves the images unchanged.
                if (vote.equals("false")) {
                    voteClickFalse();
                    if (status.equals("Y")) {
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f2).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg2);

                        voteOkFalse();
                    } else if (status.equals("N")) {
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f2).into(voteImg2);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg1);
                        voteNoFalse();
                    } else if (status.equals("E")) {
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg2);
                    }
                } else if (status.equals("Y")) {
                    Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg1);
                    Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);

                    voteOkFalse();
                } else if (status.equals("N")) {
                    Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg2);
                    Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);

                    voteNoFalse();
                } else if (status.equals("E")) {
                    Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);
                    Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);
                }

                // yesList -> 참석 ,noList -> 불참
                // yes -> 참석 사람 이름 배열 , no-> 불참 사람 이름 배열

                voteOktotal.setText(yesList.length() + "");
                // The counts are the array lengths, so they match the number of names joined
                // below.
                voteNototal.setText(noList.length() + "");

                // Names are joined with commas and no trailing comma: entries A, B, C give
                // "A,B,C". An empty list leaves "" and makes the three views that open the
                // attendee list unclickable.
                String yesStr = "";
                if (yesList != null && yesList.length() > 0) {
                    for (int i = 0; i < yesList.length(); i++) {
                        JSONObject jsonObject = yesList.getJSONObject(i);
                        String personName = jsonObject.getString("m_name");
                        if (i == yesList.length() - 1) {
                            yesStr += personName;
                        } else {
                            yesStr += personName + ",";
                        }
                    }
                    voteOktotal.setClickable(true);
                    voteOkList.setClickable(true);
                    voteOkBack.setClickable(true);
                } else {
                    if (yesList.length() < 1) {
                        voteOktotal.setClickable(false);
                        voteOkList.setClickable(false);
                        voteOkBack.setClickable(false);
                    }
                }
                voteOkList.setText(yesStr);

                // Same join and clickability rule for the absent side.
                String noStr = "";
                if (noList != null && noList.length() > 0) {
                    for (int i = 0; i < noList.length(); i++) {
                        JSONObject jsonObject = noList.getJSONObject(i);
                        String personName = jsonObject.getString("m_name");
                        if (i == noList.length() - 1) {
                            noStr += personName;
                        } else {
                            noStr += personName + ",";
                        }
                    }
                    voteNoBack.setClickable(true);
                    voteNototal.setClickable(true);
                    voteNoList.setClickable(true);
                } else {
                    if (noList.length() < 1) {
                        voteNoBack.setClickable(false);
                        voteNototal.setClickable(false);
                        voteNoList.setClickable(false);
                    }
                }
                voteNoList.setText(noStr);
            }
        } catch (JSONException e) {
            // Parse errors are only logged; views filled before the failing key keep their new
            // values, the rest keep their old ones.
            Log.e("test", "error");
        }  catch (ParseException e) {
            e.printStackTrace();
        }


    }

    private void voteInit() {
        // Must run before any load finishes, because LoadDataJson and voteSave use these fields.
        // onCreate calls it before starting ScheduleLoad.
        vote = (LinearLayout) findViewById(R.id.vote);
        voteNo1 = (LinearLayout) findViewById(R.id.voteNo1);
        voteNo2 = (TextView) findViewById(R.id.voteNo2);
        voteNoBack = (LinearLayout) findViewById(R.id.voteNoback);
        voteNoList = (TextView) findViewById(R.id.voteNoList);
        voteNototal = (TextView) findViewById(R.id.voteNototal);

        voteOk1 = (LinearLayout) findViewById(R.id.voteOk1);
        voteOk2 = (TextView) findViewById(R.id.voteOk2);
        voteOkBack = (LinearLayout) findViewById(R.id.voteOkBack);
        voteOkList = (TextView) findViewById(R.id.voteOkList);
        voteOktotal = (TextView) findViewById(R.id.voteOktotal);

        voteImg1 = (ImageView) findViewById(R.id.voteImg1);
        voteImg2 = (ImageView) findViewById(R.id.voteImg2);

        home_text = (LinearLayout)findViewById(R.id.home_text);

        //참석
        voteOk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both attend views post the same vote. Each click starts a new task, so repeated
                // taps send repeated posts.
                e_hope = "Y";

                new voteSave().execute(SCHEDULE_LOAD);

            }
        });

        voteOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_hope = "Y";
                new voteSave().execute(SCHEDULE_LOAD);
            }
        });

        voteOkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count, name list and background of the attend side all open the member list
                // with "ok"; the absent side uses "no".
                moveList("ok");
            }
        });
        voteOkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveList("ok");
            }
        });
        voteOktotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveList("ok");
            }
        });

        voteNototal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveList("no");
            }
        });
        voteNoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveList("no");
            }
        });
        voteNoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveList("no");
            }
        });

        //불참
        voteNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both absent views post "N" in the same way as the attend views.
                e_hope = "N";
                new voteSave().execute(SCHEDULE_LOAD);
            }
        });

        voteNo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                e_hope = "N";
                new voteSave().execute(SCHEDULE_LOAD);
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloads whenever the screen comes back, for example from the member list, so the counts
        // are refreshed. This also runs right after onCreate, so the first display issues two
        // loads.
        super.onResume();
        new ScheduleLoad().execute(SCHEDULE_LOAD);
        Log.e("test", "onResume");
    }

    //voteList로 이동
    private void moveList(String str) {
        // The side and event code go to CalendarMemberActivity through preferences, not intent
        // extras. A new AcPreferences replaces the field first.
        Intent intent = new Intent(ScheduleDetailNotiActivity.this, CalendarMemberActivity.class);
        pref = new AcPreferences(this);
        pref.putString("vote", str);
        pref.putString("code", eCode);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.fade, R.anim.hold);

    }

    private void voteClickFalse() {
        // Disables both vote sides at once; the list-opening views are not touched.
        Log.e("voteClick", "false");
        voteOkFalse();
        voteNoFalse();
    }

    private void voteOkFalse() {
        voteOk1.setClickable(false);
        voteOk2.setClickable(false);
    }

    private void voteNoFalse() {
        voteNo1.setClickable(false);
        voteNo2.setClickable(false);
    }

    /**
     * GETs base/eCode/phone on a background thread and keeps the body in result_txt. Any exception
     * becomes false, which onPostExecute only logs, so the screen stays as it was.
     */
    private class ScheduleLoad extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];
            try {
                HttpClient client = new DefaultHttpClient();
                // Dashes are removed before the phone goes into the path, for example "12-34"
                // becomes "1234".
                phone = phone.replace("-", "");
                HttpGet get = new HttpGet(url + "/" + eCode + "/" + phone);
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);
                return true;
            } catch (Exception e) {

            }

            return false;
        }

        protected void onPostExecute(Boolean bool) {
            if (bool) {
                Log.e("Load", "Load Success");
                // Parsing runs here on the main thread because LoadDataJson updates views.
                LoadDataJson();
            } else {
                Log.e("Load", "Load Error");
            }

        }
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and maps Calendar.DAY_OF_WEEK to a
     * Korean one-letter weekday in parentheses. An unparseable string throws ParseException to the
     * caller.
     */
    public String dayOfWeek(String inFormat) throws ParseException {
        String strWeek = "";
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance() ;
        c.setTime(fm.parse (inFormat));


        int day = c.get(Calendar.DAY_OF_WEEK) ;
        Log.e("dayOfWeek", day+"");
        switch (day) {
            case Calendar.SUNDAY:
                strWeek = "(일)";
                break;
            case Calendar.MONDAY:
                strWeek = "(월)";
                break;

            case Calendar.TUESDAY:
                strWeek = "(화)";
                break;

            case Calendar.WEDNESDAY:
                strWeek = "(수)";
                break;

            case Calendar.THURSDAY:
                strWeek = "(목)";
                break;

            case Calendar.FRIDAY:
                strWeek = "(금)";
                break;

            case Calendar.SATURDAY:
                strWeek = "(토)";
                break;
        }
        return strWeek;
    }

    private class voteSave extends AsyncTask<String, Void, Boolean> {

        @SuppressLint("MissingPermission")
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("voteSave", "voteSave");
            String url = params[0];
            // Sent before the network call, so the handler re-enables every vote button on the
            // main thread; onPostExecute later disables the side matching the returned status.
            handler.sendEmptyMessage(1);
            try {
                //내 핸드폰번호
                TelephonyManager tMgr = (TelephonyManager) ScheduleDetailNotiActivity.this.getSystemService(Context.TELEPHONY_SERVICE);

                // Reading the line number needs phone-state permission, hence the lint
                // suppression; a null result is posted as is.
                my_phone = tMgr.getLine1Number();
                if (my_phone != null && my_phone.startsWith("+82")) {
                    // Turns the +82 country prefix into a leading 0 to match the domestic form.
                    my_phone = my_phone.replace("+82", "0");
                    Log.e("Phone Number", my_phone);
                }

                // The form is encoded as UTF-8 so the server can read the fields as they were set.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("my_phone", my_phone));
                nameValuePairs.add(new BasicNameValuePair("e_no", e_no));
                nameValuePairs.add(new BasicNameValuePair("e_hope", e_hope));

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("result_txt", result_txt);
            } catch (ClientProtocolException e) {

                // A protocol error returns false without logging; an IOException prints its stack
                // trace. In both cases onPostExecute does nothing.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * Unlike LoadDataJson, this requires "data" to be a real JSON object and reads the yes and
         * no arrays before checking "result". A reply missing any of these ends in the catch and
         * leaves the screen unchanged.
         */
        protected void onPostExecute(Boolean bool) {
            if (bool) {

                Log.e("voteSave", result_txt);
                try {
                    JSONObject json = new JSONObject(result_txt);
                    String result = json.getString("result");
                    JSONObject dataObject = json.getJSONObject("data");

                    JSONArray yesList = dataObject.getJSONArray("yes");
                    JSONArray noList = dataObject.getJSONArray("no");

                    if (result.equals("true")) {
                        String status = dataObject.getString("status");

                        // Only Y or N changes the images, with vote_on on the chosen side and that
                        // side disabled. Any other status keeps the current images, with all
                        // buttons clickable from the handler.
                        if (status.equals("Y")) {
                            Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg1);
                            Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);
                            voteOkFalse();
                        } else if (status.equals("N")) {
                            Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);
                            Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg2);
                            voteNoFalse();
                        }

                        // yesList -> 참석 ,noList -> 불참
                        // yes -> 참석 사람 이름 배열 , no-> 불참 사람 이름 배열

                        voteOktotal.setText(yesList.length() + "");

                        // Rebuilds the attend side with the same comma join and clickability rule
                        // as LoadDataJson.
                        String yesStr = "";
                        if (yesList != null && yesList.length() > 0) {
                            for (int i = 0; i < yesList.length(); i++) {
                                JSONObject jsonObject = yesList.getJSONObject(i);
                                String personName = jsonObject.getString("m_name");
                                if (i == yesList.length() - 1) {
                                    yesStr += personName;
                                } else {
                                    yesStr += personName + ",";
                                }
                            }
                            voteOktotal.setClickable(true);
                            voteOkList.setClickable(true);
                            voteOkBack.setClickable(true);
                        } else {
                            if (yesList.length() < 1) {
                                voteOktotal.setClickable(false);
                                voteOkList.setClickable(false);
                                voteOkBack.setClickable(false);
                            }
                        }
                        voteOkList.setText(yesStr);
                        // The absent count is set here, after the attend side, and then rebuilt
                        // the same way.
                        voteNototal.setText(noList.length() + "");
                        String noStr = "";
                        if (noList != null && noList.length() > 0) {
                            for (int i = 0; i < noList.length(); i++) {
                                JSONObject jsonObject = noList.getJSONObject(i);
                                String personName = jsonObject.getString("m_name");
                                if (i == noList.length() - 1) {
                                    noStr += personName;
                                } else {
                                    noStr += personName + ",";
                                }
                            }
                            voteNoBack.setClickable(true);
                            voteNototal.setClickable(true);
                            voteNoList.setClickable(true);
                        } else {
                            if (noList.length() < 1) {
                                voteNoBack.setClickable(false);
                                voteNototal.setClickable(false);
                                voteNoList.setClickable(false);
                            }
                        }
                        voteNoList.setText(noStr);
                        Log.e("voteSave", "end");

                    }
                } catch (JSONException e) {
                    // JSON errors are logged with a stack trace; views set before the error keep
                    // their new values.
                    Log.e("voteSave", "Exception");
                    e.printStackTrace();
                }
            }
        }

    }

}
