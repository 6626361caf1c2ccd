/*
 * Lets the signed-in user write a notice and post it to the server. onCreate takes the writer from
 * the stored "name" preference, stamps today's date, and wires the toolbar: the left button and
 * the back key both return to NoticeActivity. The right button checks the title and content, then
 * starts NoticeInsert. NoticeInsert reads the mTitle, mContent, mWriter, mDay and mPublic fields
 * on its background thread, and these are all set on the UI thread before execute is called. The
 * progress dialog shown in onPreExecute stays up until onPostExecute, which on success reopens
 * NoticeActivity and finishes this screen.
 */
package com.zalrarex.angelclub.notice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.NoticeActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NoticeAddActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    Toolbar tb;
    Button tb_bt1;
    Button tb_bt2;
    TextView tb_title;

    EditText ed_title;
    EditText ed_content;
    TextView txt_day;
    TextView txt_writer;

    RadioGroup rg;
    RadioButton rb_normal;
    RadioButton rb_notice;

    ProgressDialog dialog;

    ServerAddress sa;

    String result_txt;
    AcPreferences pref;

    String mTitle;
    String mContent;
    String mWriter;
    String mDay;
    String mPosition;
    int mPosition_num;
    /**
     * Starts at 1, the same value onClick gives for rb_notice, while rb_normal sets it to 0. It is
     * posted as the nt_public form field.
     */
    int mPublic = 1;

    /**
     * Base server address; doInBackground appends NOTICE_INSERT to the address it receives to
     * build the endpoint.
     */
    private final String MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
    private final String NOTICE_INSERT = "/notice_insert.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_add);

        tb = (Toolbar)findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        dialog = new ProgressDialog(this);
        // One dialog is reused for every submission, and touches outside it do not close it while
        // a post is running.
        dialog.setCanceledOnTouchOutside(false);

        pref = new AcPreferences(this);
        // Falls back to an empty string when no name is stored; this value is both shown as the
        // writer and posted as nt_writer.
        mWriter = pref.getString("name", "");
        mPosition = pref.getString("position", "");

        tb_bt1 = (Button)tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt2 = (Button)tb.findViewById(R.id.toolbar2_bt_2);
        tb_title = (TextView)tb.findViewById(R.id.toolbar2_text);
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back));
        tb_bt2.setText("등록");
        tb_title.setText("공지사항 등록");

        ed_title = (EditText)findViewById(R.id.nt_add_title);
        ed_content = (EditText)findViewById(R.id.nt_add_content);
        txt_day = (TextView)findViewById(R.id.nt_add_day);
        txt_writer = (TextView)findViewById(R.id.nt_add_writer);

        rg = (RadioGroup)findViewById(R.id.rg);
        rb_notice = (RadioButton)findViewById(R.id.rb_notice);
        rb_normal = (RadioButton)findViewById(R.id.rb_normal);
        rb_notice.setOnClickListener(this);
        rb_normal.setOnClickListener(this);

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeAddActivity.this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read only when the button is pressed, so the task posts exactly
                // what the inputs held at that moment.
                mTitle = ed_title.getText().toString();
                mContent = ed_content.getText().toString();

                // The checks run in order: title, then content, then mPublic. The first failure
                // shows its toast and nothing is sent, so if both the title and content are empty,
                // only the title message appears.
                if(mTitle.equals(null) || mTitle.equals("")){
                    Toast.makeText(NoticeAddActivity.this, "공지사항 제목을 입력하여 주세요.", Toast.LENGTH_LONG).show();
                }else if(mContent.equals(null) || mContent.equals("")){
                    Toast.makeText(NoticeAddActivity.this, "공지사항 내용을 입력하여 주세요.", Toast.LENGTH_LONG).show();
                }else {
                    if (mPublic == 2) {
                        Toast.makeText(NoticeAddActivity.this, "공지 여부를 선택하여 주세요.", Toast.LENGTH_LONG).show();
                    } else {
                        Log.e("Schedule Add Info", "제목 : " + mTitle + "\n"
                                + "날짜 : " + mDay + "\n"
                                + "작성자 : " + mWriter + "\n"
                                + "공지 : " + mPublic + "\n"
                                + "내용 : " + mContent
                        );

                        // The base address is passed as the task parameter. Each valid tap starts
                        // a separate NoticeInsert.
                        new NoticeInsert().execute(MAIN_ADDRESS);
                    }
                }
            }
        });

        ed_title.setOnFocusChangeListener(this);
        ed_content.setOnFocusChangeListener(this);

        // The date is taken once when the screen is created, so a form left open past midnight
        // still posts the day it was opened.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Formatting uses the device's default locale and time zone.
        SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy.MM.dd");
        mDay = sdf_day.format(date);

        txt_day.setText(mDay);
        txt_writer.setText(mWriter);
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the two radio buttons, which were registered with this activity as
        // their listener in onCreate.
        switch (v.getId()) {
            // 라디오 버튼을 클릭 했을 때
            case R.id.rb_notice:
                mPublic = 1;
                break;
            case R.id.rb_normal:
                mPublic = 0;
                break;
        }
    }

    /**
     * Posts the form. It returns true when the server answered with status 200. The body is
     * logged but not inspected.
     */
    private class NoticeInsert extends AsyncTask<String, Void, Boolean>{

        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String address = params[0];
            try {
                // The five form fields are URL-encoded as UTF-8, so non-ASCII titles and content
                // reach the server intact.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("nt_public", Integer.toString(mPublic)));
                nameValuePairs.add(new BasicNameValuePair("nt_writer", mWriter));
                nameValuePairs.add(new BasicNameValuePair("nt_day", mDay));
                nameValuePairs.add(new BasicNameValuePair("nt_title", mTitle));
                nameValuePairs.add(new BasicNameValuePair("nt_content", mContent));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(address + NOTICE_INSERT);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                // The body is read in full before the status check, so result_txt holds the
                // server's reply even when the status is not 200.
                result_txt = EntityUtils.toString(entity);

                Log.e("result_txt", result_txt);
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return false;
                }

            } catch (ClientProtocolException cp) {
                // A protocol error and an I/O error both end in false, which makes onPostExecute
                // show the error toast.
                Log.e("doInBackground Error", cp.getMessage());
                return false;
            } catch (IOException ie) {
                ie.printStackTrace();
                Log.e("doInBackground Error", ie.getMessage());
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the list screen is started and this one finished before the log lines
            // run; those lines still read the field values held in memory.
            if(aBoolean){
                Intent intent = new Intent(NoticeAddActivity.this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();

                Log.e("Insert Register Data", "제목 : " + mTitle + "\n"
                        + "날짜 : " + mDay + "\n"
                        + "작성자 : " + mWriter + "\n"
                        + "공지 : " + mPublic + "\n"
                        + "내용 : " + mContent);
                Log.e("ScheduleAddActivity", "Insert Success");
            }else {
                // On failure the form keeps what was entered, so the user can submit again.
                Toast.makeText(NoticeAddActivity.this, "Error", Toast.LENGTH_LONG).show();
            }
            // This runs after both branches, so the dialog is dismissed on success as well as on
            // failure.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    // 키 이벤트를 받아오는 메소드
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted so that it explicitly opens NoticeActivity. For this key
        // super is never called, and any other key falls through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(NoticeAddActivity.this, NoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps background drawables to show focus: the title uses the underline style and the
        // content uses the box style.
        switch (v.getId()) {
            case R.id.nt_add_title:
                if (hasFocus) {
                    ed_title.setBackgroundResource(R.drawable.xml_border_underline_focus);
                } else {
                    ed_title.setBackgroundResource(R.drawable.xml_border_underline);
                }
                break;
            case R.id.nt_add_content:
                if (hasFocus) {
                    ed_content.setBackgroundResource(R.drawable.xml_border_box_focus);
                } else {
                    ed_content.setBackgroundResource(R.drawable.xml_border_box);
                }
                break;
        }
    }
}
