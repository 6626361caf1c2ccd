/*
 * Shows a list of notices downloaded as JSON from the server, with toolbar buttons, a bottom tab
 * row and a write button. onCreate reads the stored access level, wires the views, then starts
 * NoticeDataJSON. That task shows a blocking progress dialog and fetches the body into result_txt
 * in the background. Back on the UI thread it either shows the empty-list text or parses the
 * entries into mNoticeItem and binds them through a NoticeAdapter. Each navigation handler starts
 * the next screen with a fade and then finishes this one.
 */
package com.zalrarex.angelclub.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.notice.NoticeAdapter;
import com.zalrarex.angelclub.notice.NoticeAddActivity;
import com.zalrarex.angelclub.notice.NoticeDetailActivity;
import com.zalrarex.angelclub.notice.NoticeItem;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.user.UserActivity;

import java.util.ArrayList;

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
 * Acts as the click listener for the tab row and the floating button, and as the item listener for
 * the notice list.
 */
public class NoticeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Toolbar tb;
    Button tb_bt1;
    LinearLayout tb_bt3;
    TextView tb_title;
    BackPressCloseHandler mHandler;
    AcPreferences pref;
    private int access;
    private String position;
    private int position_num;
    TextView no_list_notice;
    LinearLayout layout_member, layout_apply, layout_news, layout_notice, layout_schedule;
    ServerAddress sa;
    /**
     * The URL handed to NoticeDataJSON when onCreate runs.
     */
    private final String NOTICE_DATA = ServerAddress.NOTICE_DATA;
    ListView list;
    private FloatingActionButton fab;
    /**
     * Rows are built from this list, so an adapter position indexes straight into it in
     * onItemClick.
     */
    private ArrayList<NoticeItem> mNoticeItem;
    private NoticeAdapter nAdapter;
    ProgressDialog dialog;
    /**
     * result_txt is written by doInBackground on the worker thread and read only in onPostExecute,
     * after the background step has finished.
     */
    String result_txt, nt_title, nt_content, nt_day, n_top;
    int nt_seq;
    private NoticeItem mItem;

    Intent webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        mHandler = new BackPressCloseHandler(this);

        pref = new AcPreferences(this);
        // Missing keys fall back to "" and 0; an access of 0 is the value that the tab handlers
        // below refuse.
        position = pref.getString("position", "");
        position_num = pref.getInt("position_num", 0);
        access = pref.getInt("access", 0);

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        tb_bt3 = (LinearLayout) tb.findViewById(R.id.toolbar_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar_text);
        tb_bt3.setBackground(null);
        tb_title.setText("공지사항");

        no_list_notice = (TextView) findViewById(R.id.no_list_notice);
        layout_member = (LinearLayout) findViewById(R.id.layout_nt_member);
        layout_apply = (LinearLayout) findViewById(R.id.layout_nt_apply);
        layout_news = (LinearLayout) findViewById(R.id.layout_nt_news);
        layout_notice = (LinearLayout) findViewById(R.id.layout_nt_notice);
        layout_schedule = (LinearLayout) findViewById(R.id.layout_nt_schedule);


        list = (ListView) findViewById(R.id.list_notice);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        mNoticeItem = new ArrayList<NoticeItem>();

        // Only access 1 shows the user and write buttons; every other value, including the
        // default 0, hides them.
        if (access == 1) {
            tb_bt3.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        } else {
            tb_bt3.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }

        // The toolbar back button does the same thing as onBackPressed: it opens MainActivity and
        // closes this screen.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeActivity.this, UserActivity.class);
                // The "act" extra passed to UserActivity is 4 here and 6 from ReviewActivity.
                intent.putExtra("act", 4);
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

        // The dialog must exist before the task is executed, because onPreExecute shows it
        // straight away.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        // The list listener is attached after execute(), but rows appear only once onPostExecute
        // has set the adapter, so no click can arrive before mNoticeItem is filled.
        new NoticeDataJSON().execute(NOTICE_DATA);

        list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nt_member :
                // Any non-zero access opens member search, not only 1; 0 gets the sign-up toast
                // instead.
                if(access != 0) {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_nt_news :
                if(access != 0) {
                    Intent intent = new Intent(this, NewsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
            // The review tab has no access check. Its extras give ReviewActivity a path to append
            // to its home address and a title for its toolbar.
            case R.id.layout_nt_apply :
                webView = new Intent(this, ReviewActivity.class);
                webView.putExtra("page", "/community/review");
                webView.putExtra("title", "리뷰");
                startActivity(webView);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
            case R.id.layout_nt_schedule :
                if(access != 0) {
                    Intent intent = new Intent(this, ScheduleActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "권한이 없습니다. 회원 가입 후 이용해주세요.", Toast.LENGTH_SHORT).show();
                }
                break;
            // The handler has no access check of its own; only members with access 1 see the
            // button, because onCreate hides it for everyone else.
            case R.id.fab :
                startActivity(new Intent(this, NoticeAddActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Fetches the notice body with a single GET, then updates the list on the UI thread. The
     * progress dialog covers the whole round trip.
     */
    private class NoticeDataJSON extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            // Only the first URL is used; any extra arguments are ignored.
            String url = urls[0];
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response = client.execute(get);
                HttpEntity result = response.getEntity();
                result_txt = EntityUtils.toString(result);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On false the method only logs and dismisses the dialog, so the list stays as it was.
            if (result) {
                Log.e("Notice", "Load Success");
                Log.e("doJSONParser", "Enter Function");
                // The server's literal "Not Found" body, matched exactly, is treated as there
                // being no notices at all.
                if (result_txt.equals("Not Found")) {
                    // The list is swapped for the empty text only if it is showing.
                    if (list.getVisibility() == View.VISIBLE) {
                        list.setVisibility(View.GONE);
                        no_list_notice.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (list.getVisibility() == View.GONE) {
                        list.setVisibility(View.VISIBLE);
                        no_list_notice.setVisibility(View.GONE);
                    }
                    try {
                        JSONObject root = new JSONObject(result_txt);
                        String status = root.getString("result");
                        int total = Integer.parseInt(root.getString("total"));
                        JSONArray ja = root.getJSONArray("data");

                        // The loop counts up to total, not up to ja.length(). If "data" holds
                        // fewer entries, getJSONObject throws JSONException at the first missing
                        // index. The catch then skips setting the adapter, and the items already
                        // added stay in mNoticeItem.
                        if (status.equals("true") && total > 0) {
                            for (int i = 0; i < total; i++) {
                                JSONObject temp = ja.getJSONObject(i);
                                nt_seq = Integer.parseInt(temp.getString("n_no"));
                                nt_title = temp.getString("n_title");
                                nt_content = temp.getString("n_content");
                                nt_day = temp.getString("n_date");
                                n_top = temp.getString("n_top");

                                // The author text and the numeric argument are fixed values and
                                // are not taken from the response. Day is passed before content.
                                mNoticeItem.add(new NoticeItem(nt_seq, nt_title, nt_day, nt_content, "관리자", 0,n_top));

                            }

                            // A fresh adapter is built over the same mNoticeItem list that
                            // onItemClick reads from.
                            nAdapter = new NoticeAdapter(getApplicationContext(), mNoticeItem);
                            list.setAdapter(nAdapter);
                            nAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // The dismiss is reached after a JSONException as well, because the catch only
                // prints the stack trace and then falls through.
                dialog.dismiss();
            } else {
                Log.e("Notice", "Error");
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes the adapter shows mNoticeItem in its own order; the selected item's fields are
        // copied into extras for the detail screen.
        mItem = mNoticeItem.get(position);

        Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
        intent.putExtra("seq", mItem.getmSeq());
        intent.putExtra("day", mItem.getmDay());
        intent.putExtra("content", mItem.getmContent());
        intent.putExtra("title", mItem.getmTitle());
        intent.putExtra("writer", mItem.getmWriter());
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
}
