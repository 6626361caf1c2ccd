/*
 * Shows a paged feed of news posts and a bottom bar that switches to sibling screens. onCreate
 * builds the views and starts NewsDataLoad for page 1. The task fetches one page as text into
 * result_txt, and doJSONParser turns it into NewsItem rows appended to mNewsItem, which the
 * adapter displays. The scroll listener asks for the next page when the last row is visible and
 * mLockListView is clear. The page counter and lock are shared by the task, the parser, the
 * listener and onActivityResult, so all four must keep them in step.
 */
package com.zalrarex.angelclub.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.news.NewsAdapter;
import com.zalrarex.angelclub.news.NewsAddActivity;
import com.zalrarex.angelclub.news.NewsDetailActivity;
import com.zalrarex.angelclub.news.NewsItem;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.user.UserActivity;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick handles the bottom bar layouts and the floating
 * button.
 */
public class NewsActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar tb;
    TextView tb_title, txt_n_noList;
    LinearLayout tb_bt2, layout_member, layout_apply, layout_news, layout_notice, layout_schedule;
    Button tb_bt1;
    /**
     * Read from the "access" preference with a default of 0; only the value 1 makes tb_bt2
     * visible.
     */
    private int access;
    /**
     * Both statics are set to this instance in onCreate, so they refer to the most recently
     * created NewsActivity.
     */
    public static Activity act;
    public static Context con;
    private AcPreferences pref;
    private FloatingActionButton fab;
    BackPressCloseHandler mHandler;
    ServerAddress sa;
    private final String MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
    /**
     * Joined with MAIN_ADDRESS and a page query in doInBackground to form the request URL.
     */
    private final String NEWS_DATA = "/news_data_load.php";
    Intent webView;
    ListView mList;
    ProgressDialog dialog;
    NewsAdapter mAdapter;
    ArrayList<NewsItem> mNewsItem;
    /**
     * Holds the fields of one JSON object while it is parsed; each is overwritten for every
     * object, and the image fields become "" when the JSON value is null or absent.
     */
    private String mSeq, mWriter, mWriterPos, mPhone, mDay, mTxt, mImg1 = "", mImg2 = "", mImg3 = "", mImg4 = "", mImg5 = "";
    private String mProf = "";
    private String myProfile = "";
    /**
     * pos takes the "pos" intent extra and stays 0 when the extra is missing; mCCount holds the
     * parsed n_c_count of the current object.
     */
    int mCCount, pos = 0;
    NewsItem mItem;
    long dayLong;

    private List<String> list;
    private ProgressBar progressBar;
    /**
     * Written by the background thread in doInBackground and read by doJSONParser on the main
     * thread, after onPostExecute runs.
     */
    String result_txt;

    private boolean lastItemVisibleFlag = false;
    /**
     * One-based page number sent to the server; the scroll listener raises it before a load, a
     * failed load lowers it again, and a refresh resets it to 1.
     */
    private int page = 1;
    private final int OFFSET = 10;
    /**
     * True while a page request is pending, which keeps the scroll listener from starting another
     * load.
     */
    private boolean mLockListView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Log.e("test", "NewsActivity onCreate");
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        act = this;
        con = this;
        pref = new AcPreferences(this);
        access = pref.getInt("access", 0);

        // Using pos as the default means the field keeps its initial 0 when no extra was passed.
        pos = getIntent().getIntExtra("pos", pos);
        mHandler = new BackPressCloseHandler(this);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        tb_bt1 = (Button)tb.findViewById(R.id.toolbar_bt_1);
        tb_bt2 = (LinearLayout)tb.findViewById(R.id.toolbar_bt_2);
        tb_title = (TextView)tb.findViewById(R.id.toolbar_text);
        tb_title.setText("톡톡톡");
        txt_n_noList = (TextView)findViewById(R.id.no_n_list);
        layout_member = (LinearLayout)findViewById(R.id.layout_n_member);
        layout_apply = (LinearLayout)findViewById(R.id.layout_n_apply);
        layout_news = (LinearLayout)findViewById(R.id.layout_n_news);
        layout_notice = (LinearLayout)findViewById(R.id.layout_n_notice);
        layout_schedule = (LinearLayout)findViewById(R.id.layout_n_schedule);
        fab = (FloatingActionButton)findViewById(R.id.fab);

        // access is read once here, so a change to the preference shows only when the activity is
        // created again.
        if(access == 1) {
            tb_bt2.setVisibility(View.VISIBLE);
        } else {
            tb_bt2.setVisibility(View.GONE);
        }

        mList = (ListView)findViewById(R.id.news_list);
        mList.setOnScrollListener(onScroll);
        mNewsItem = new ArrayList<>();
        // The adapter wraps the same list object, so rows added to mNewsItem appear after
        // notifyDataSetChanged without handing the adapter a new list.
        mAdapter = new NewsAdapter(this, mNewsItem);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes mNewsItem directly because the list has no header rows and
                // the adapter shows that list in order.
                mItem = mNewsItem.get(position);
                Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);

                intent.putExtra("pos", position);
                intent.putExtra("seq", mItem.getSeq());
                intent.putExtra("prof", mItem.getProf());
                intent.putExtra("writer", mItem.getWriter());
                intent.putExtra("writerPos", mItem.getWriterPos());
                intent.putExtra("phone", mItem.getPhone());
                intent.putExtra("day", mItem.getDay());
                intent.putExtra("txt", mItem.getTxt());
                intent.putExtra("img1", mItem.getImg1());
                intent.putExtra("img2", mItem.getImg2());
                intent.putExtra("img3", mItem.getImg3());
                intent.putExtra("img4", mItem.getImg4());
                intent.putExtra("img5", mItem.getImg5());

                // Request code 101 is matched in onActivityResult, where a RESULT_OK reply reloads
                // the feed from page 1.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                Log.e("News Item Position", position + "");
            }
        });

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity and finishes this screen, the same path onBackPressed takes.
                Intent intent = new Intent(NewsActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsActivity.this, UserActivity.class);
                // The "act" extra 3 is passed to UserActivity for its own handling.
                intent.putExtra("act", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);
        fab.setOnClickListener(this);

        Log.e("Current Millis", "" + String.valueOf(System.currentTimeMillis()));
        // page is still 1 here, so the first request asks for page 1.
        mNewsItem.clear();
        new NewsDataLoad().execute(MAIN_ADDRESS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Every handled case finishes this activity after starting the target. layout_n_news is
        // registered but matches no case, so a tap on it does nothing.
        switch (view.getId()) {
            case R.id.layout_n_member:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.layout_n_apply:
                webView = new Intent(NewsActivity.this, ReviewActivity.class);
                // ReviewActivity receives the path to show and the toolbar title as extras.
                webView.putExtra("page", "/community/review");
                webView.putExtra("title", "리뷰");
                startActivity(webView);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.layout_n_schedule:
                startActivity(new Intent(this, ScheduleActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.layout_n_notice:
                startActivity(new Intent(this, NoticeActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.fab:
                startActivity(new Intent(this, NewsAddActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to MainActivity instead of the previous screen on the task stack.
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    private class NewsDataLoad extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Set before the request so scrolling cannot start a second load of the same page. It
            // is released per parsed item in doJSONParser, or in onPostExecute when the load fails.
            mLockListView = true;
        }

        @Override
        protected Boolean doInBackground(String... path) {
            // The only argument passed to execute is the base server address.
            String mainAddress = path[0];
            try {
                HttpClient client = new DefaultHttpClient();
                // For page 2 the request becomes MAIN_ADDRESS + "/news_data_load.php?page=2".
                HttpGet get = new HttpGet(mainAddress + NEWS_DATA + "?page=" + page);
                HttpResponse response = client.execute(get);
                HttpEntity entity = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);
            } catch (Exception e) {
                // Any network or read failure ends the task with false, and no retry is made here.
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("News", "Insert Success");
                // The page is parsed here, on the main thread, which owns the views and the
                // adapter's list, and the adapter is told at once.
                doJSONParser();
                mAdapter.notifyDataSetChanged();
            } else {
                Log.e("News", "Error");
                // The failed page is asked for again on the next scroll to the bottom.
                page--;
                mLockListView = false;
            }
        }
    }

    public void doJSONParser() {
        Log.e("doJSONParser", "Enter Function");
        // A body of exactly "Not Found" means the page has no rows. The empty-list text replaces
        // the list only for page 1, so an empty later page leaves the rows already loaded on
        // screen.
        if (result_txt.equals("Not Found")) {
            if(page == 1 && mList.getVisibility() == View.VISIBLE) {
                mList.setVisibility(View.GONE);
                txt_n_noList.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other body counts as data, so the list is shown again in case an earlier empty
            // result hid it.
            if(mList.getVisibility() == View.GONE) {
                mList.setVisibility(View.VISIBLE);
                txt_n_noList.setVisibility(View.GONE);
            }
            try {
                JSONArray ja = new JSONArray(result_txt);
                // Sorting orders only the rows of this page, newest n_seq first; the order across
                // pages depends on what the server returns for each page number.
                ja = sortSeqJsonArray(ja); //Default Sorting
                Log.e("Parser JSONArray Length", Integer.toString(ja.length()));
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    mSeq = jo.getString("n_seq");
                    // isNull is true both for a missing key and for JSON null. Without this check
                    // getString would return the text "null" for a JSON null.
                    if (jo.isNull("n_prof")) {
                        mProf = "";
                    } else {
                        mProf = jo.getString("n_prof");
                    }
                    // These keys are read with getString, so a missing one throws JSONException
                    // and stops the loop, keeping the rows added before it.
                    mWriter = jo.getString("n_writer");
                    mWriterPos = jo.getString("n_writer_pos");
                    mPhone = jo.getString("n_phone");
                    mDay = jo.getString("n_day");
                    mTxt = jo.getString("n_txt");
                    Log.e("test", mWriterPos + ":" + mWriter);
                    if (jo.isNull("n_img1")) {
                        mImg1 = "";
                    } else {
                        mImg1 = jo.getString("n_img1");
                        Log.e("test1111111111111111111", mImg1);
                    }
                    if (jo.isNull("n_img2")) {
                        mImg2 = "";
                    } else {
                        mImg2 = jo.getString("n_img2");
                    }
                    if (jo.isNull("n_img3")) {
                        mImg3 = "";
                    } else {
                        mImg3 = jo.getString("n_img3");
                    }
                    if (jo.isNull("n_img4")) {
                        mImg4 = "";
                    } else {
                        mImg4 = jo.getString("n_img4");
                    }
                    if (jo.isNull("n_img5")) {
                        mImg5 = "";
                    } else {
                        mImg5 = jo.getString("n_img5");
                    }
                    // A non-numeric n_c_count throws NumberFormatException, caught below with the
                    // JSON errors; the items already added from this page stay in the list.
                    mCCount = Integer.parseInt(jo.getString("n_c_count"));

                    mNewsItem.add(new NewsItem(mSeq, mProf, mWriter, mWriterPos, mPhone, mDay, mTxt, mImg1, mImg2, mImg3, mImg4, mImg5, mCCount));
                    // Clearing the lock inside the loop means it is released once at least one row
                    // of the page was added.
                    mLockListView = false;
                }
            } catch (JSONException | NumberFormatException e) {
                Log.e("JSONException", "Exception!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the objects into a list, sorts them by n_seq as an integer in descending order, and
     * builds a new JSONArray from them. For example, seqs 3, 10 and 7 come out as 10, 7 and 3.
     */
    public static JSONArray sortSeqJsonArray(JSONArray array) throws JSONException {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.getJSONObject(i));
        }
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                // If the left n_seq fails to parse, both ids stay 0 and the pair compares equal.
                // If only the right one fails, the right side counts as 0.
                int lId = 0, rId = 0;
                try {
                    lId = Integer.parseInt(lhs.getString("n_seq"));
                    rId = Integer.parseInt(rhs.getString("n_seq"));
                    Log.e("LId, Rid", lId + ", " + rId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The comparison is inverted to give descending order. Collections.sort is stable,
                // so objects with equal ids keep their input order.
                if (lId < rId) {
                    return 1;
                } else if (lId > rId) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return new JSONArray(jsons);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply triggers the refresh, and other request codes fall through to the
        // superclass.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Clearing and notifying first empties the screen, so old rows are not shown
                    // with the new page 1 appended after them.
                    mNewsItem.clear();
                    mAdapter.notifyDataSetChanged();
                    page = 1;
                    new NewsDataLoad().execute(MAIN_ADDRESS);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //리스트뷰를 내려서 새롭게 데이터를 로드하는 부분
    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A load starts only when scrolling comes to rest with the last row visible and no
            // request pending. This avoids a request on every scroll frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lastItemVisibleFlag) {
                    if (!mLockListView) {
                        page++;
                        new NewsDataLoad().execute(MAIN_ADDRESS);
                    }
                }
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, with firstVisibleItem 5, visibleItemCount 5 and totalItemCount 10, the
            // sum 10 reaches the total and the flag becomes true. An empty list never sets it.
            lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
        }
    };
}
