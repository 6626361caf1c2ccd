/*
 * Shows the members who answered a schedule vote, fetched from the server as JSON, and hands the
 * count and names back to the caller. onCreate reads the vote mode, event code and phone from
 * preferences, starts ScheduleLoad and wires the toolbar back button. ScheduleLoad stores the
 * response in result_txt on a background thread. Then, on the UI thread, LoadDataJson fills items
 * and the adapter is attached. Tapping a row opens DetailActivity for that member. Leaving through
 * the toolbar button or the back key either opens MainActivity or finishes with a result carrying
 * voteType, returnTotal and returnList.
 */
package com.zalrarex.angelclub.schedule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.search.DetailActivity;
import com.zalrarex.angelclub.search.EntryAdapter;
import com.zalrarex.angelclub.search.EntryItem;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarMemberActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ServerAddress sa;
    private final String SCHEDULE_LOAD = ServerAddress.SCHEDULE_DATA;

    Button tb_bt1;
    TextView tb_bt3, tb_title;

    BackPressCloseHandler mHandler;

    private AcPreferences pref;

    Toolbar tb;

    ProgressDialog dialog;

    private int access;

    EntryAdapter adpt;

    /**
     * Backing list for both the adapter and onItemClick. It is created once in onCreate and only
     * appended to by LoadDataJson, so its indexes line up with list positions.
     */
    ArrayList<EntryItem> items;

    String m_prof = "";
    /**
     * Scratch fields overwritten for every member while parsing; after a loop they hold the last
     * member's values.
     */
    String m_name, m_enroll, m_position, m_company, m_phone;

    ListView list;

    String eCode;
    String phone;
    /**
     * Raw response body, written by ScheduleLoad on the background thread and read by LoadDataJson
     * in onPostExecute; it stays null until a request succeeds.
     */
    String result_txt;
    /**
     * Vote mode from preferences, defaulting to "false". "ok" lists the yes array and "no" lists
     * the no array. "false" sends back navigation to MainActivity, and any other value loads no
     * rows.
     */
    String vote;

    /**
     * Member count and comma-joined names placed in the result intent. Both stay null until
     * LoadDataJson parses a non-empty array, so leaving before the load ends or with nobody listed
     * returns null extras.
     */
    String returnTotal;
    String returnList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_member);

        tb = (Toolbar)findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        //로그를 위한 sharedpreference 초기화
        pref = new AcPreferences(this);

        access = pref.getInt("access", 0);
        // The defaults "false" and "" go straight into the request path when these keys were never
        // saved.
        eCode = pref.getString("code", "false");
        phone = pref.getString("phone", "");

        vote = pref.getString("vote","false");

        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        mHandler = new BackPressCloseHandler(this); //뒤로가기 핸들러 초기화

        tb_bt1 = (Button)tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt3 = (TextView)tb.findViewById(R.id.tb_btn2);
        tb_title = (TextView)tb.findViewById(R.id.toolbar2_text);

        // Only "ok" gets the first title text; "no", "false" and any other value get the second.
        if(vote.equals("ok"))
            tb_title.setText("참석");
        else
            tb_title.setText("불참");
        tb_bt3.setVisibility(View.GONE);

        items = new ArrayList<EntryItem>();

        list = (ListView)findViewById(R.id.list);
        list.setOnItemClickListener(this);

        // Runs once per creation. Each parse appends to items, so a second run would list every
        // member twice.
        new ScheduleLoad().execute(SCHEDULE_LOAD);

        // 뒤로가기 버튼 클릭 시
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back2));
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "false" no result is returned; MainActivity is started with the fade
                // animation and this screen is finished.
                if(vote.equals("false")) {
                    Intent i = new Intent(CalendarMemberActivity.this, MainActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }else{
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    // Only "ok" maps to "Y"; every other vote value, including "no", reports "N".
                    // Both branches send the same total and list fields.
                    if(vote.equals("ok")) {
                        returnIntent.putExtra("voteType", "Y");
                        returnIntent.putExtra("returnTotal", returnTotal);
                        returnIntent.putExtra("returnList", returnList);
                    }else{
                        returnIntent.putExtra("voteType", "N");
                        returnIntent.putExtra("returnTotal", returnTotal);
                        returnIntent.putExtra("returnList", returnList);
                    }
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                }//MainActivity로 값 넘겨주기
            }
        });
    }

    @Override
    public void onBackPressed() {
        mHandler.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, which matches the rows because the adapter is built
        // over this same list.
        EntryItem item = items.get(position);

        Log.e("Item State", item.getName() + ", " + item.getEnroll() + ", " + item.getPosition() + ", " + item.getCompany() + ", " + item.getPhone() + ", " + item.getProf());

        Intent intent = new Intent(this, DetailActivity.class);

        intent.putExtra("prof", item.getProf());
        intent.putExtra("name", item.getName());
        intent.putExtra("enroll", item.getEnroll());
        intent.putExtra("position", item.getPosition());
        intent.putExtra("company", item.getCompany());
        intent.putExtra("phone", item.getPhone());

        startActivity(intent);
    }

    private class ScheduleLoad extends AsyncTask<String, Void, Boolean>{
        @Override
        protected Boolean doInBackground(String... params) {
            String URL = params[0];

            try{
                HttpClient httpClient = new DefaultHttpClient();
                // Request path is the base address, event code and phone joined by slashes.
                HttpGet httpget = new HttpGet(URL + "/" + eCode + "/" + phone);
                HttpEntity resEntity = httpClient.execute(httpget).getEntity();
                result_txt = EntityUtils.toString(resEntity);
                Log.e("Response Value", result_txt);

                // Any exception, network or parsing, only yields false. result_txt then keeps its
                // previous value, which is null on the first run.
                return true;
            }catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if(result == true){
                Log.e("ScheduleLoad", "Load Success");

                // Parsing finishes before the adapter is created, so the adapter receives the full
                // list at once.
                LoadDataJson();

                adpt = new EntryAdapter(CalendarMemberActivity.this, items);
                list.setAdapter(adpt);
                adpt.notifyDataSetChanged();
            }else{
                // On failure nothing is displayed and items stays empty.
                Log.e("Load", "Load Error");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Json형식의 데이터를 읽어들여 리스트형태로 만들어 보여주는 함수
    private void LoadDataJson(){
        // Rows are added only when "result" is the string "true" and vote is "ok" or "no". A
        // missing key throws JSONException, which ends parsing with only a log line. Members added
        // before that point stay in items, but returnTotal and returnList keep their old values.
        try{
            JSONObject jObject = new JSONObject(result_txt);
            String result = jObject.getString("result");

            if(result.equals("true")) {
                JSONObject dataObject = jObject.getJSONObject("data");
                if(vote.equals("ok")){
                    JSONArray yesArray = dataObject.getJSONArray("yes");

                    Log.e("Load", "" + yesArray.length());

                    String txt = "";

                    // getJSONArray throws rather than returning null for a missing key, so the
                    // length check is what skips an empty array and leaves the return fields
                    // unset.
                    if(yesArray != null){
                        if(yesArray.length() > 0){
                            for(int i=0;i<yesArray.length();i++){
                                JSONObject memberObject = yesArray.getJSONObject(i);
                        
                                m_name = memberObject.getString("m_name");
                                m_enroll = memberObject.getString("m_enroll");
                                m_position = memberObject.getString("m_position");
                                m_company = memberObject.getString("m_company");
                                m_phone = memberObject.getString("m_phone");
                                //사진 파일의 이름이 null일 경우 "null"로 변환
                                m_prof = ServerAddress.IMAGE_FOLDER + memberObject.getString("m_prof");
                                // The test matches "null" anywhere in the whole path, folder
                                // prefix included, and replaces the path with the literal "null".
                                if(m_prof.contains("null"))
                                    m_prof = "null";

                                // Names are joined with commas and no trailing comma: members A, B
                                // and C give returnList "A,B,C" and returnTotal "3".
                                if(i==yesArray.length()-1)
                                    txt += m_name;
                                else
                                    txt += m_name + ",";

                                items.add(new EntryItem(m_prof, m_name, m_enroll, m_position, m_company, m_phone));
                            }
                            returnTotal = "" + yesArray.length();
                            returnList = txt;
                        }
                    }

                }else if(vote.equals("no")){
                    JSONArray noArray = dataObject.getJSONArray("no");

                    String txt = "";

                    if(noArray != null){
                        if(noArray.length() > 0){
                            for(int i=0;i<noArray.length();i++){
                            JSONObject memberObject = noArray.getJSONObject(i);

                                m_name = memberObject.getString("m_name");
                                m_enroll = memberObject.getString("m_enroll");
                                m_position = memberObject.getString("m_position");
                                m_company = memberObject.getString("m_company");
                                m_phone = memberObject.getString("m_phone");
                                m_prof = ServerAddress.IMAGE_FOLDER + memberObject.getString("m_prof");
                                if(m_prof.contains("null"))
                                    m_prof = "null";

                                if(i==noArray.length()-1)
                                    txt += m_name;
                                else
                                    txt += m_name + ",";             

                                items.add(new EntryItem(m_prof, m_name, m_enroll, m_position, m_company, m_phone));
                            }
                            returnList = txt;
                            returnTotal = "" + noArray.length();
                        }
                    }
                }
            }
        }catch (JSONException e){
            Log.e("test", "error");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back key mirrors the toolbar button: "false" goes through the close handler, and any
        // other value returns the result and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(vote.equals("false"))
                mHandler.onBackPressed();
            else{
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                if(vote.equals("ok")) {
                    returnIntent.putExtra("voteType", "Y");
                    returnIntent.putExtra("returnTotal", returnTotal);
                    returnIntent.putExtra("returnList", returnList);
                }else{
                    returnIntent.putExtra("voteType", "N");
                    returnIntent.putExtra("returnTotal", returnTotal);
                    returnIntent.putExtra("returnList", returnList);
                }
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();//MainActivity로 값 넘겨주기
            }
        }

        // Returns false for every key, including back after the branches above have run.
        return false;
    }
}
