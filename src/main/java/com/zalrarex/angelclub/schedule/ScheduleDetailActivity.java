/*
 * Shows the details of one scheduled event and lets the user vote yes or no on it. onCreate picks
 * the event code, binds the views, wires the vote listeners through voteInit and starts a
 * ScheduleLoad GET. Its onPostExecute hands the shared result_txt string to LoadDataJson, which
 * fills the texts, vote images, counts and name lists. A vote tap runs voteSave, which POSTs
 * my_phone, e_no and e_hope and redraws the vote area from the reply. onResume starts a fresh load
 * every time, so coming back from CalendarMemberActivity refreshes the screen.
 */
package com.zalrarex.angelclub.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.util.Date;
import java.util.List;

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
 * Event detail screen whose views are filled only after a network reply, so most String fields
 * stay null until LoadDataJson has run once.
 */
public class ScheduleDetailActivity extends AppCompatActivity {
    Toolbar tb; //header
    public static Activity ac;
    TextView tb_title;//header
    Button tb_bt1; // back button
    LinearLayout toolbar2_bt_2; //actionbar
    LinearLayout home_text;
    ServerAddress sa;
    /**
     * The same base URL serves both the GET that loads the event and the POST that saves a vote.
     */
    String SCHEDULE_LOAD = ServerAddress.SCHEDULE_DATA;
    AcPreferences pref;
    String name;
    String phone;
    String my_phone;
    String sTitle;
    String sContent;
    String sloc;
    String sSeq;
    String sSDay;
    String sEDay;
    String sETime;
    String e_no;
    String e_hope;
    String eCode;
    boolean moveChk = true;
    /**
     * Shared between both AsyncTasks: each doInBackground writes the raw reply here and the
     * matching onPostExecute parses it on the main thread, so it holds whichever reply arrived
     * last.
     */
    String result_txt = null;
    TextView loc;
    TextView title2;
    TextView title;
    TextView time;
    TextView content;
    LinearLayout voteNo1;
    LinearLayout voteOk1;
    TextView voteNoList;
    TextView voteOkList;
    TextView voteNo2;
    LinearLayout voteNoBack;
    TextView voteNototal;
    TextView voteOk2;

    LinearLayout voteOkBack;
    TextView voteOktotal;
    LinearLayout vote;

    ImageView voteImg1;
    ImageView voteImg2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        Bundle extras = getIntent().getExtras();
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        ac = ScheduleDetailActivity.this;
        pref = new AcPreferences(ScheduleDetailActivity.this);
        name = pref.getString("name", "");
        phone = pref.getString("phone", "");

        // A push notification carries the event code under "code"; any other launch passes it as
        // "e_no". The two are not merged, so "code" wins when both are present.
        if(extras.getString("code") != null ){//push키값
            eCode = extras.getString("code");
        }else {
            eCode = getIntent().getStringExtra("e_no");
        }
        tb_bt1 = (Button) tb.findViewById(R.id.toolbar2_bt_1);
        toolbar2_bt_2 = (LinearLayout) tb.findViewById(R.id.toolbar2_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);


        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back2));
        tb_title.setText("경기일정");
        toolbar2_bt_2.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.txt_sc_detail_title);
        title2 = (TextView) findViewById(R.id.sc_content);
        time = (TextView) findViewById(R.id.txt_sc_detail_time);
        content = (TextView) findViewById(R.id.txt_sc_detail_content);
        loc = (TextView) findViewById(R.id.txt_sc_detail_loc);

        // Back in the toolbar does the same as the hardware back key: it reopens ScheduleActivity
        // and leaves detailChk and the event's start day in preferences before finishing.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleActivity.class);
                pref.putString("detailChk", "true");
                pref.putString("detaildate",sSDay);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        // Must run before the first load, because LoadDataJson writes into the vote views that
        // voteInit looks up.
        voteInit();//투표초기화

        // onResume also starts a load right after onCreate, so a fresh launch sends two GETs that
        // both write result_txt.
        new ScheduleLoad().execute(SCHEDULE_LOAD);

    }
    /**
     * sSDay is only set once LoadDataJson has parsed a reply, so pressing back before then stores
     * whatever sSDay holds, initially null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleActivity.class);
        pref.putString("detailChk", "true");
        pref.putString("detaildate",sSDay);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Parses result_txt and draws the event. It only acts when "result" is the string "true"; any
     * other value leaves the screen unchanged.
     */
    private void LoadDataJson(){
        try {
            JSONObject jsonObject = new JSONObject(result_txt);
            String result = jsonObject.getString("result");//첫번째
            boolean result_code ;
            if(result.equals("true")){
                result_code = true;
            }else{
                result_code = false;
            }
            if(result_code) {
                // "data" and "event" are read as strings and parsed again. getString on a nested
                // object returns its JSON text, so this gives the same object as getJSONObject.
                String data = jsonObject.getString("data");//데이터객체
                JSONObject jsonObject_data = new JSONObject(data);
                String event = jsonObject_data.getString("event");//첫번째 내용
                JSONArray yesArray = jsonObject_data.getJSONArray("yes");//2번째
                JSONArray noArray = jsonObject_data.getJSONArray("no");//3번째
                String yes = jsonObject_data.getString("yes");
                String no = jsonObject_data.getString("no");
                String voteFlag = jsonObject_data.getString("vote");//투표여부
                String status = jsonObject_data.getString("status");//Y,N,E

                JSONObject jobObject_event = new JSONObject(event); //첫번째 연결

                sTitle = jobObject_event.getString("e_title");
                sSeq = jobObject_event.getString("e_idx");
                sContent = jobObject_event.getString("e_content");
                sloc = jobObject_event.getString("e_location");

                sSDay = jobObject_event.getString("e_start");
                sEDay = jobObject_event.getString("e_end");
                sETime = jobObject_event.getString("e_time");
                e_no = jobObject_event.getString("e_code");
                String home_away = jobObject_event.getString("e_home_away");//홈과 어웨이 구분
                // Home events ("H") hide the whole vote block and show home_text instead; other
                // values leave the vote block visible.
                if(home_away.equals("H")){
                    vote.setVisibility(View.GONE);
                    home_text.setVisibility(View.VISIBLE);
                }
                title2.setText(sTitle);
                // dayOfWeek can throw ParseException. If it does, the catch below skips everything
                // after this line, so time, location, content and votes are not drawn.
                title.setText(sSDay + " " + dayOfWeek(sSDay));
                if ((sETime.equals("") || sETime.equals("null") || sETime == null)) {
                    time.setText("");
                } else {
                    time.setText(sETime);
                }
                loc.setText(sloc);
                content.setText(sContent);
                // A "vote" value of "false" locks all four vote buttons and uses the f1/f2 image
                // set. Otherwise the on/off set is used and only the side already chosen is
                // locked. Status Y marks voteImg1, N marks voteImg2, and E marks neither.
                if(voteFlag.equals("false")) {
                    voteClickFalse(); //vote값이 false인 경우 모두 비활성화 시킨다.
                    // Even with voting closed, the highlighted image still shows the user's
                    // earlier choice.
                    if(status.equals("Y")) {
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f2).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg2);
                        voteOkFalse();
                    }else if(status.equals("N")){
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f2).into(voteImg2);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg1);
                        voteNoFalse();
                    }else if(status.equals("E")){
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_f1).into(voteImg2);
                    }
                }else{
                    // With voting open, locking only the chosen side leaves the other side's
                    // buttons clickable, so the user can change their vote.
                    if(status.equals("Y")) {
                        Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);
                        voteOkFalse();
                    }else if(status.equals("N")){
                        Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg2);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);
                        voteNoFalse();
                    }else if(status.equals("E")){
                        Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);
                        Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);
                    }
                }

                // The totals are the array lengths. For example, two yes rows and no no-rows show
                // "2" and "0".
                voteOktotal.setText("" + yesArray.length());
                voteNototal.setText("" + noArray.length());

                // Joins m_name values with commas and no trailing comma, so rows A, B, C give
                // "A,B,C". An empty array leaves the string empty.
                String okmemberString = "";
                if (yesArray != null && yesArray.length() > 0) {
                    for (int i = 0; i < yesArray.length(); i++) {
                        JSONObject row = yesArray.getJSONObject(i);
                        String okname = row.getString("m_name");
                        if (i == yesArray.length() - 1) {
                            okmemberString += okname;
                        } else {
                            okmemberString += okname + ",";
                        }
                    }

                } else if (yesArray.length() < 1) {
                    // setOnClickListener in voteInit already made these views clickable, so this
                    // method only has to switch them off when there are no names to list.
                    voteOktotal.setClickable(false);
                    voteOkList.setClickable(false);
                    voteOkBack.setClickable(false);
                }
                voteOkList.setText(okmemberString);

                String nomemberString = "";
                if (noArray != null && noArray.length() > 0) {
                    for (int i = 0; i < noArray.length(); i++) {
                        JSONObject row = noArray.getJSONObject(i);
                        String noname = row.getString("m_name");

                        if (i == noArray.length() - 1) {
                            nomemberString += noname;
                        } else {
                            nomemberString += noname + ",";
                        }
                    }
                } else if (noArray.length() < 1) {
                    voteNoBack.setClickable(false);
                    voteNototal.setClickable(false);
                    voteNoList.setClickable(false);
                }
                voteNoList.setText(nomemberString);

            }
        } catch (JSONException e) {
            // A missing key or malformed reply stops parsing at that point; views set before the
            // failure keep their new values.
            Log.e("test", "error");
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up every vote view and attaches its listener. Each side has two tappable controls that
     * vote (Ok1/Ok2 send "Y", No1/No2 send "N"). It also has three controls (total, list,
     * background) that open that side's member list.
     */
    private void voteInit(){
        vote = (LinearLayout)findViewById(R.id.vote);
        voteNo1 = (LinearLayout)findViewById(R.id.voteNo1);
        voteNo2 = (TextView)findViewById(R.id.voteNo2);

        voteNoBack = (LinearLayout)findViewById(R.id.voteNoback);
        voteNoList = (TextView)findViewById(R.id.voteNoList);
        voteNototal = (TextView)findViewById(R.id.voteNototal);

        voteOk1 = (LinearLayout)findViewById(R.id.voteOk1);
        voteOk2 = (TextView)findViewById(R.id.voteOk2);

        voteOkBack = (LinearLayout)findViewById(R.id.voteOkBack);
        voteOkList = (TextView)findViewById(R.id.voteOkList);
        voteOktotal = (TextView)findViewById(R.id.voteOktotal);
        voteImg1 = (ImageView)findViewById(R.id.voteImg1);
        voteImg2 = (ImageView)findViewById(R.id.voteImg2);
        home_text = (LinearLayout)findViewById(R.id.home_text);
        // The POST sends e_no, which is only filled by LoadDataJson. A tap before the first load
        // completes sends a null event number.
        voteOk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        voteNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Saves the user's yes/no choice, identified by the device's phone number, and redraws the
     * vote area from the server's reply.
     */
    private class voteSave extends AsyncTask<String, Void, Boolean> {
        @SuppressLint("MissingPermission")
        @Override
        protected Boolean doInBackground(String... params) {
            Log.e("voteSave", "voteSave");
            String url = params[0];
            // re-enable the vote buttons
            handler.sendEmptyMessage(1);

            try {
                // getLine1Number may return null. A number starting with the +82 country prefix is
                // rewritten to a leading 0, so "+821012345678" becomes "01012345678".
                TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                my_phone = tMgr.getLine1Number();
                if(my_phone != null && my_phone.startsWith("+82") ){
                    my_phone = my_phone.replace("+82","0");
                    Log.e("Phone Number", my_phone);
                }
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("my_phone", my_phone));
                nameValuePairs.add(new BasicNameValuePair("e_no", e_no));
                nameValuePairs.add(new BasicNameValuePair("e_hope", e_hope));
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                // Any IO failure returns false, and onPostExecute then leaves the screen as it
                // was.
                HttpResponse response = client.execute(post);
                HttpEntity responseEntity = response.getEntity();
                result_txt = EntityUtils.toString(responseEntity);
                Log.e("result_txt",result_txt);

            } catch (ClientProtocolException e) {
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        /**
         * Runs on the main thread. Because the handler message re-enabled all four vote buttons,
         * locking the chosen side here leaves only the opposite choice tappable.
         */
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("voteSave", result_txt);
                try {
                    JSONObject jsonObject = new JSONObject(result_txt);
                    String resultx = jsonObject.getString("result");//첫번째
                        // "data", "yes" and "no" are read before "result" is checked, so a reply
                        // without them throws and is only logged.
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        JSONArray yesArray = jsonObject_data.getJSONArray("yes");//2번째
                        JSONArray noArray = jsonObject_data.getJSONArray("no");//3번째
                    if(resultx.equals("true")) {
                        String status = jsonObject_data.getString("status");
                        // Unlike LoadDataJson, status N here also sets voteImg1 to off explicitly,
                        // and E changes no images.
                        if (status.equals("Y")) {
                            Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg1);
                            Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg2);
                            voteOkFalse();
                        } else if (status.equals("N")) {
                            Glide.with(getApplicationContext()).load(R.drawable.vote_off).into(voteImg1);
                            Glide.with(getApplicationContext()).load(R.drawable.vote_on).into(voteImg2);
                            voteNoFalse();
                        }
                        voteOktotal.setText("" + yesArray.length());
                        String okmemberString = "";
                        if (yesArray != null && yesArray.length() > 0) {
                            for (int i = 0; i < yesArray.length(); i++) {
                                JSONObject row = yesArray.getJSONObject(i);
                                String okname = row.getString("m_name");
                                if (i == yesArray.length() - 1) {
                                    okmemberString += okname;
                                } else {
                                    okmemberString += okname + ",";
                                }
                            }
                            // The list controls are switched back on here because a side that was
                            // empty at load time had them disabled, and new votes may have filled
                            // it.
                            voteOktotal.setClickable(true);
                            voteOkList.setClickable(true);
                            voteOkBack.setClickable(true);
                        } else if (yesArray.length() < 1) {
                            voteOktotal.setClickable(false);
                            voteOkList.setClickable(false);
                            voteOkBack.setClickable(false);
                        }
                        voteOkList.setText(okmemberString);
                        voteNototal.setText("" + noArray.length());
                        String nomemberString = "";
                        if (noArray != null && noArray.length() > 0) {
                            for (int j = 0; j < noArray.length(); j++) {
                                JSONObject row2 = noArray.getJSONObject(j);
                                String noname = row2.getString("m_name");
                                if (j == noArray.length() - 1) {
                                    nomemberString += noname;
                                } else {
                                    nomemberString += noname + ",";
                                }
                            }
                            voteNoBack.setClickable(true);
                            voteNototal.setClickable(true);
                            voteNoList.setClickable(true);
                        } else if (noArray.length() < 1) {
                            voteNoBack.setClickable(false);
                            voteNototal.setClickable(false);
                            voteNoList.setClickable(false);
                        }
                        voteNoList.setText(nomemberString);
                        Log.e("voteSave", "end");
                    }
                } catch (JSONException e) {
                    Log.e("voteSave", "Exception");
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Fetches the event with a GET of the form base/eCode/phone and leaves the raw reply in
     * result_txt.
     */
    private class ScheduleLoad extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            try {
                HttpClient client = new DefaultHttpClient();
                // Dashes are removed from the stored phone field itself, so "010-1234-5678" is
                // sent as "01012345678" and later loads reuse the stripped value.
                phone = phone.replace("-","");
                HttpGet get = new HttpGet (url+ "/" + eCode + "/" + phone);
                HttpResponse response = client.execute(get);
                HttpEntity responseEntity = response.getEntity();
                result_txt = EntityUtils.toString(responseEntity);
                Log.e("Response Value", result_txt);
            } catch (Exception e) {
                // Any exception, including a null phone or eCode, reports failure, and
                // onPostExecute only logs it.
                return false;
            }
            return true;
        }
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("Load","Load Success");
                LoadDataJson();
            }else{
                Log.e("Load","Load Error");
            }
        }
    }
    /**
     * Runs after onCreate and on every return, for example from CalendarMemberActivity, so the
     * event and vote lists are always reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // moveChk is false while this screen is in front and true once moveList has sent the user
        // to the member list.
        moveChk = false;
        // A push's code, read in onCreate, comes before e_no.
        if(getIntent().getStringExtra("code") == null) {
            eCode = getIntent().getStringExtra("e_no");
        }
        new ScheduleLoad().execute(SCHEDULE_LOAD);
        Log.e("test", "onResume");

    }
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there. This
     * lets voteSave's background thread change button state through messages.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 makes all four vote buttons clickable. Message 2 and any other code change
            // nothing.
            switch (msg.what) {
                case 1:
                    voteNo1.setClickable(true);
                    voteOk1.setClickable(true);
                    voteOk2.setClickable(true);
                    voteNo2.setClickable(true);
                    break;
                case 2:
                    break;
                default:
                    // DO NOTHING
                    break;
            }
        }
    };
    /**
     * str is "ok" or "no" and selects which side's members to list. It is stored with the event
     * code under the preference keys "vote" and "code" before CalendarMemberActivity starts.
     */
    private void moveList(String str){//넘어가는 매개변수
        Intent p = new Intent(ScheduleDetailActivity.this, CalendarMemberActivity.class);
        pref = new AcPreferences(ScheduleDetailActivity.this);
        pref.putString("vote",str);//매개변수
        pref.putString("code",eCode);//코드
        moveChk = true;
        // No onActivityResult is handled here; the refresh on return comes from onResume.
        startActivityForResult(p, 0);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
    /**
     * Locks both sides, used when the server reports that voting is closed.
     */
    private void voteClickFalse(){
        voteOkFalse();
        voteNoFalse();
    }
    /**
     * Locks only the yes controls; their list controls stay tappable.
     */
    private void voteOkFalse(){
        voteOk1.setClickable(false);
        voteOk2.setClickable(false);
    }
    private void voteNoFalse(){
        voteNo1.setClickable(false);
        voteNo2.setClickable(false);
    }
    /**
     * Returns the Korean weekday label in parentheses for a date string that begins with
     * year-month-day.
     */
    public String dayOfWeek(String date) throws ParseException {
        String day = "";
        Calendar start = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.e("dayOfWeek",date);
        // parse reads from the start of the string and ignores trailing text, so a value with a
        // time after the date still parses. Text that does not start with a date throws
        // ParseException to the caller.
        Date startDate = sdf.parse(date);
        start.setTime(startDate);
        Log.e("dayOfWeek",start.get(Calendar.DAY_OF_WEEK)+"");
        // DAY_OF_WEEK always has one of these seven values, so day is never left empty after a
        // successful parse.
        switch (start.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "(일)";
                break;
            case Calendar.MONDAY:
                day = "(월)";
                break;
            case Calendar.TUESDAY:
                day = "(화)";
                break;
            case Calendar.WEDNESDAY:
                day = "(수)";
                break;
            case Calendar.THURSDAY:
                day = "(목)";
                break;
            case Calendar.FRIDAY:
                day = "(금)";
                break;
            case Calendar.SATURDAY:
                day = "(토)";
                break;
        }
        return day;
    }
}
