/*
 * Shows a list of entries fetched from the server and lets the user filter it by keyword, open an
 * entry's details, or jump to other screens. Each request runs as an AsyncTask: its background
 * step stores the raw response body in result_txt, and its onPostExecute clears items, has
 * doJSONAllParser rebuild it from that body, and binds a new EntryAdapter over it. Three pieces of
 * state are shared: items (used by the parser, the adapter and onItemClick), result_txt (passed
 * from the background step to the parser) and search_content (the keyword read by the search
 * task). Tiles and toolbar buttons start another activity and finish this one.
 */
package com.zalrarex.angelclub.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.search.DetailActivity;
import com.zalrarex.angelclub.search.EntryAdapter;
import com.zalrarex.angelclub.search.EntryItem;
import com.zalrarex.angelclub.user.UserActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AcPreferences pref;
    /**
     * Read from the "access" preference, defaulting to 0; it decides whether the toolbar user
     * button is shown.
     */
    private int access;

    Toolbar tb;
    Button tb_bt1;
    LinearLayout tb_bt3;
    TextView tb_title;
    BackPressCloseHandler mHandler;
    ImageButton bt_search;

    EditText ed_search;

    /**
     * Only the review tile assigns this Intent, and it carries that screen's extras.
     */
    Intent webView;

    ProgressDialog dialog;

    LinearLayout layout_member, layout_apply, layout_news, layout_notice, layout_schedule;
    ListView list;
    TextView tv;

    /**
     * Raw response body, written by whichever task's background step ran last and read by
     * doJSONAllParser on the main thread.
     */
    String result_txt;
    ArrayList<EntryItem> items;
    EntryAdapter adpt;
    /**
     * Keyword captured when the search button is pressed and read later by SearchDataJSON's
     * background step.
     */
    String search_content;
    ServerAddress sa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);


        pref = new AcPreferences(SearchActivity.this);
        access = pref.getInt("access", 0);

        dialog = new ProgressDialog(this);
        // Touching outside the dialog does not close it; only the tasks' onPostExecute dismisses
        // it.
        dialog.setCanceledOnTouchOutside(false);

        mHandler = new BackPressCloseHandler(this);

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        tb_bt3 = (LinearLayout) tb.findViewById(R.id.toolbar_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar_text);



        layout_member = (LinearLayout) findViewById(R.id.layout_m_member);
        layout_apply = (LinearLayout) findViewById(R.id.layout_m_apply);
        layout_news = (LinearLayout) findViewById(R.id.layout_m_news);
        layout_notice = (LinearLayout) findViewById(R.id.layout_m_notice);
        layout_schedule = (LinearLayout) findViewById(R.id.layout_m_schedule);

        tv = (TextView) findViewById(R.id.list_empty1);

        tb_title.setText("엔젤");

        // Only the value 1 shows the user button; any other value, including the default 0, hides
        // it.
        if(access ==1){
            tb_bt3.setVisibility(View.VISIBLE);
        }
        else
            tb_bt3.setVisibility(View.GONE);

        bt_search = (ImageButton) findViewById(R.id.bt_search);

        ed_search = (EditText) findViewById(R.id.ed_search);

        items = new ArrayList<EntryItem>();

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        list.setEmptyView(tv);
        // Loads the full unfiltered list as soon as the screen opens, before any keyword is
        // entered.
        new EntryDataJSON().execute(MEMBER_DATA);

        // 툴바 이전 버튼 클릭시
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent member_intent = new Intent(SearchActivity.this, MainActivity.class);
                startActivity(member_intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        // 툴바 유저 버튼 클릭시
        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent user_intent = new Intent(SearchActivity.this, UserActivity.class);
                user_intent.putExtra("act", 1);
                startActivity(user_intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        // 검색 버튼 클릭 시
        bt_search.setOnClickListener(this);

        // 에딧 텍스트 글자 입력시
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This only hides the keyboard; searching still needs the button.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                    ed_search.clearFocus();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });

        // All five tiles share the onClick switch. A view id with no case there falls to default
        // and does nothing.
        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
                ed_search.clearFocus();

                // A non-empty keyword runs the filtered search, while empty text reloads the full
                // list. For example, clearing the field and pressing search runs EntryDataJSON
                // again.
                search_content = ed_search.getText().toString();
                Log.e("Edit Search Text", ed_search.getText().toString());
                if (!search_content.equals(null) && !search_content.equals(""))
                    new SearchDataJSON().execute(SEARCH_DATA);

                else
                    new EntryDataJSON().execute(MEMBER_DATA);
                break;

            case R.id.layout_m_apply:
                webView = new Intent(SearchActivity.this, ReviewActivity.class);
                // The review screen receives a page path and a title as string extras.
                webView.putExtra("page", "/community/review");
                webView.putExtra("title", "리뷰");
                startActivity(webView);

                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;

            case R.id.layout_m_news:
                Intent news_intent = new Intent(SearchActivity.this, NewsActivity.class);
                startActivity(news_intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;

            case R.id.layout_m_notice:
                Intent notice_intent = new Intent(SearchActivity.this, NoticeActivity.class);
                startActivity(notice_intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;

            case R.id.layout_m_schedule:
                Intent schedule_intent = new Intent(SearchActivity.this, ScheduleActivity.class);
                startActivity(schedule_intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;


            default:
                break;
        }
    }


    /**
     * Holds the current entry's values while parsing and is overwritten on each loop pass. Only
     * m_prof starts as an empty string.
     */
    String m_prof = "", m_name, m_enroll, m_position, m_company, m_phone;

    /**
     * Expects an object with a string "result", a numeric string "total" and a "data" array, and
     * appends one EntryItem per index. It never clears items, so callers clear first. If result
     * isn't "true" or total is 0 or less, nothing is added. A missing key throws JSONException,
     * which is only logged.
     */
    public void doJSONAllParser() {
        Log.e("doJSONAllParser", "Enter Function");
        try {
            JSONObject root = new JSONObject(result_txt);
            String result = root.getString("result");
            // A non-numeric total throws NumberFormatException, caught below with the JSON errors.
            int total = Integer.parseInt(root.getString("total"));
            // "data" is read before result is checked, so a response without that array throws and
            // adds nothing even when result is false.
            JSONArray arr_member = root.getJSONArray("data");
            if (result.equals("true") && total > 0) {
                // The loop bound comes from total, not the array length. For example, with total
                // "3" and two elements, indices 0 and 1 are added, then index 2 throws and is
                // caught, leaving two items.
                for (int i = 0; i < total; i++) {
                    JSONObject obj = arr_member.getJSONObject(i);
                    m_prof = obj.getString("m_prof");
                    m_name = obj.getString("m_name");
                    m_enroll = obj.getString("m_enroll");
                    m_position = obj.getString("m_position");
                    m_company = obj.getString("m_company");
                    m_phone = obj.getString("m_phone");

                    items.add(new EntryItem(m_prof, m_name, m_enroll, m_position, m_company, m_phone));
                }
            }
            Log.e("doJSONAllParser", "end");
        } catch (JSONException | NumberFormatException e) {
            Log.e("SearchActivity", "error");
        }
    }


    /**
     * Fetches the unfiltered member list; runs the request off the UI thread, then parses and
     * rebinds the list on it.
     */
    private 	class EntryDataJSON 		extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        /**
         * No HTTP status check is made, so any response whose body can be read counts as success.
         * Any exception, including a network failure, returns false and leaves result_txt as it
         * was.
         */
        protected Boolean doInBackground(String... urls) {
            String url 	= urls[0];
            try {
                HttpClient 		client 	= new DefaultHttpClient();
                HttpGet 		get 	= new HttpGet(url);
                HttpResponse 	res 	= client.execute(get);
                HttpEntity		entity	= res.getEntity();
                result_txt	= EntityUtils.toString(entity);

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        protected	void onPostExecute(Boolean result) {
            if(result) {
                Log.e("Search", "Insert Success");
                // Cleared and parsed here on the main thread, which the bound list reads from, so a
                // failed download leaves the previous results untouched, while a failed parse can
                // leave a partial list.
                items.clear();
                doJSONAllParser();
                // A fresh adapter is built over the same items list, so onItemClick positions line
                // up with it.
                adpt = new EntryAdapter(SearchActivity.this, items);
                list.setAdapter(adpt);
                adpt.notifyDataSetChanged();
                dialog.dismiss();
            }else{
                Log.e("Search","Error");
                adpt = new EntryAdapter(SearchActivity.this, items);
                adpt.notifyDataSetChanged();
                dialog.dismiss();
            }
        }
    }
    /**
     * Same flow as EntryDataJSON, except the request adds the keyword as query parameter k.
     */
    private 	class SearchDataJSON 		extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        protected Boolean doInBackground(String... urls) {
            String url 	= urls[0];
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                HttpClient 		client 	= new DefaultHttpClient();
                Log.e("Get Param",url + "?" + search_content);
                // URLEncoder turns the keyword into form encoding under UTF-8, so "a b" is sent as
                // "k=a+b".
                HttpGet 		get 	= new HttpGet(url + "?k=" + URLEncoder.encode(search_content, "UTF-8"));
                HttpResponse 	res 	= client.execute(get);
                HttpEntity		entity	= res.getEntity();
                result_txt	= EntityUtils.toString(entity);

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Success clears items before parsing, so a parse error partway through leaves only the
         * entries read before it.
         */
        protected	void onPostExecute(Boolean result) {
            if(result) {
                Log.e("Search", "Insert Success");
                items.clear();
                doJSONAllParser();
                adpt = new EntryAdapter(SearchActivity.this, items);
                list.setAdapter(adpt);
                adpt.notifyDataSetChanged();
                dialog.dismiss();
            }else{
                Log.e("Search","Error");
                // On failure the adapter is rebuilt and rebound over the unchanged items, so the
                // previous results stay visible.
                adpt = new EntryAdapter(SearchActivity.this, items);
                list.setAdapter(adpt);
                adpt.notifyDataSetChanged();
                dialog.dismiss();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity and finishes this screen instead of popping the back
        // stack.
        Intent member_intent = new Intent(SearchActivity.this, MainActivity.class);
        startActivity(member_intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
    /**
     * Instance fields are initialized at construction, so both addresses are set before onCreate
     * runs, even though they are declared below it.
     */
    private final String MEMBER_DATA	= ServerAddress.MEMBER_DATA;
    private final String SEARCH_DATA	= ServerAddress.SEARCH_DATA;




    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into items, because each adapter is built over that same
        // list.
        EntryItem temp = items.get(position);
        Log.e("Item State", temp.getName() + ", " + temp.getEnroll() + ", " + temp.getPosition() + ", " + temp.getCompany() + ", " + temp.getPhone());

        // Each field is passed as a separate string extra under a short key, so DetailActivity
        // needs no EntryItem.
        Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
        intent.putExtra("prof", temp.getProf());
        intent.putExtra("name", temp.getName());
        intent.putExtra("enroll", temp.getEnroll());
        intent.putExtra("position", temp.getPosition());
        intent.putExtra("company", temp.getCompany());
        intent.putExtra("phone", temp.getPhone());

        startActivity(intent);
    }
}
