/*
 * Displays one notice from the seq, title, writer, day and content Intent extras, and offers a
 * delete action to users whose stored access value is 1. onCreate reads preferences, fills four
 * TextViews, and shows the right toolbar control only for that access value. Tapping that control
 * opens a confirmation dialog; confirming runs NoticeDelete, which posts nt_seq to the delete
 * endpoint. The left toolbar button, the back button and a successful delete all start
 * NoticeActivity and finish this screen.
 */
package com.zalrarex.angelclub.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.NoticeActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Shows one notice entirely from Intent extras; nothing is fetched here. Members can delete it.
 */
public class NoticeDetailActivity extends AppCompatActivity {

    Toolbar tb;
    Button tb_bt1;
    LinearLayout tb_right;
    TextView tb_title;

    String result_txt;

    TextView title;
    TextView writer;
    TextView day;
    TextView content;

    AcPreferences pref;
    int position_num;
    int access;

    int sSeq;
    String sTitle;
    String sWriter;
    String sDay;
    String sContent;

    ServerAddress sa;
    String NOTICE_DELETE = "/notice_delete.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        tb = (Toolbar)findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        pref = new AcPreferences(this);
        // Unset preferences give 9 and 0, so a user with no stored access never sees the delete
        // control.
        position_num = pref.getInt("position_num", 9);
        access = pref.getInt("access", 0);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and that 0 would then be posted as nt_seq on
        // delete.
        sSeq = intent.getIntExtra("seq", 0);
        // A missing string extra comes back as null.
        sTitle = intent.getStringExtra("title");
        sWriter = intent.getStringExtra("writer");
        sDay = intent.getStringExtra("day");
        sContent = intent.getStringExtra("content");

        tb_bt1 = (Button)tb.findViewById(R.id.toolbar2_bt_1);
        tb_title = (TextView)tb.findViewById(R.id.toolbar2_text);
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back2));
        // The right toolbar element is looked up as a LinearLayout, unlike the left control, which
        // is a Button.
        tb_right = (LinearLayout)tb.findViewById(R.id.toolbar2_bt_2);
        tb_title.setText("공지사항");
        // The right toolbar button deletes the notice; only access 1 (members) sees it.
        if (access == 1) {
            tb_right.setVisibility(View.VISIBLE);
        } else {
            tb_right.setVisibility(View.GONE);
        }

        title = (TextView)findViewById(R.id.txt_no_detail_title);
        writer = (TextView)findViewById(R.id.txt_no_detail_writer);
        day = (TextView)findViewById(R.id.txt_no_detail_day);
        content = (TextView)findViewById(R.id.txt_no_detail_content);

        // Lets long content scroll inside its own TextView.
        content.setMovementMethod(new ScrollingMovementMethod());
        title.setText(sTitle);
        writer.setText(sWriter);
        day.setText(sDay);
        content.setText(sContent);

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeDetailActivity.this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        tb_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(NoticeDetailActivity.this);
                alert.setTitle("공지사항");
                // Because the dialog is not cancelable, neither the back key nor an outside tap
                // closes it; only the two buttons do.
                alert.setMessage("공지사항을 삭제하시겠습니까?")
                        .setCancelable(false)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id){
                                        // The base address is passed in, and doInBackground
                                        // appends NOTICE_DELETE to it.
                                        new NoticeDelete().execute(ServerAddress.MAIN_ADDRESS);
                                    }
                                })
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int id){
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert_ = alert.create();
                alert_.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Uses the same navigation as the left toolbar button: it opens NoticeActivity with the
        // fade transition and finishes this screen.
        Intent intent = new Intent(NoticeDetailActivity.this, NoticeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    private class NoticeDelete extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String address = params[0];

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The sequence number is the only field sent to identify the notice to delete.
                nameValuePairs.add(new BasicNameValuePair("nt_seq", Integer.toString(sSeq)));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(address + NOTICE_DELETE);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                // The reply body is logged, but neither it nor the status code is checked. Any
                // exception gives false; every completed request gives true.
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);

            }catch (Exception e){
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                Log.e("Delete","Delete Success");

                Intent intent = new Intent(NoticeDetailActivity.this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();

            }else{
                // A failed delete is only logged, and the screen stays open.
                Log.e("Delete","Delete Error");
            }
        }
    }
}
