/*
 * Lets the user create a schedule entry and upload it to the server. The date field starts at
 * today. The user can pick a date and start and end times in platform picker dialogs. The
 * toolbar's register button checks that a title and a date are set, then posts the form in the
 * background. The picker listeners write their formatted results into the m-prefixed fields, and
 * the background task reads those same fields to build the POST body, so those fields are the
 * state shared between the UI and the upload. A successful upload, the hardware back key and the
 * toolbar back button each return to ScheduleActivity and finish this screen.
 */
package com.zalrarex.angelclub.schedule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.ScheduleActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class ScheduleAddActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener{
    AcPreferences pref;
    Toolbar tb;
    Button tb_bt1,tb_bt2;
    TextView tb_title;

    /**
     * Read from preferences once in onCreate, defaulting to an empty string, and sent with every
     * insert as the author's name and phone.
     */
    String writer,writer_phone;

    EditText ed_title,ed_content;
    TextView ed_day,ed_s_time,ed_e_time;

    String result_txt;

    //DatePicker
    DatePickerDialog dPickerDialog;
    TimePickerDialog tPickerDialog;
    /**
     * The date picker's starting values, set to today in onCreate; onDateSet does not change them,
     * so the picker reopens at today rather than at the last chosen date.
     */
    int year,month,day;

    /**
     * These defaults are posted as the times when the user never opens a time picker; mDay is
     * replaced in onCreate and mTitle is read from the EditText on submit.
     */
    String mTitle = null,mDay = "",mSTime = "오전 00:00",mETime = "오전 00:00",mContent = "";
    /**
     * Both hold Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; mWeek is the one
     * posted to the server.
     */
    int mWeek = 0;
    int week;
    /**
     * Tells the shared time listener which field to fill: 0 for the start time, 1 for the end
     * time; onClick sets it before showing the dialog.
     */
    int state;
    ServerAddress sa;
    private final String MAIN_ADDRESS = sa.MAIN_ADDRESS;
    /**
     * Appended to MAIN_ADDRESS in doInBackground to form the POST URL.
     */
    private final String SCHEDULE_INSERT = "/schedule_data_insert.php";
    /**
     * Created in onCreate, shown in onPreExecute and dismissed in onPostExecute of ScheduleInsert.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add);

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        // Built before any click listener is registered, so onPreExecute can rely on it being
        // non-null.
        dialog = new ProgressDialog(ScheduleAddActivity.this);

        pref = new AcPreferences(ScheduleAddActivity.this);
        writer = pref.getString("name","");
        writer_phone = pref.getString("phone","");

        tb_bt1 = (Button)tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt2 = (Button)tb.findViewById(R.id.toolbar2_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);

        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back));
        tb_bt2.setText("등록");
        tb_title.setText("일정등록");

        ed_title = (EditText) findViewById(R.id.ed_sc_add_title);
        ed_content = (EditText) findViewById(R.id.ed_sc_add_content);
        ed_day = (TextView) findViewById(R.id.ed_sc_add_day);
        ed_s_time = (TextView) findViewById(R.id.ed_sc_add_s_time);
        ed_e_time = (TextView) findViewById(R.id.ed_sc_add_e_time);

        // Toolbar back goes to ScheduleActivity with the same fade transition used by the back key
        // and after a successful insert.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent myIntent = new Intent(ScheduleAddActivity.this, ScheduleActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });
        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the title and content are read here; the date, weekday and times are
                // already in the fields, written by the picker listeners.
                mTitle = ed_title.getText().toString();
                mContent = ed_content.getText().toString();

                // The title must be non-empty. mDay is filled in onCreate, so on the normal path
                // the date check passes and the task starts.
                if(!mTitle.equals(null) && !mTitle.equals("")){
                    if(!mDay.equals(null) && !mDay.equals("")){
                        Log.e("Schedule Add Info","제목 : " + mTitle + "\n날짜 : "+ mDay + "(" + week + ")"+ "\n시작시간 : " + mSTime + "\n종료시간 : " + mETime + "\n내용 : " +mContent);
                        // The address is passed as the task's only argument and read back as
                        // urls[0].
                        new ScheduleInsert().execute(MAIN_ADDRESS);
                    }else{
                        Toast.makeText(ScheduleAddActivity.this,"일정 날짜를 선택하여 주세요.",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(ScheduleAddActivity.this,"일정 제목을 입력하여 주세요.",Toast.LENGTH_LONG).show();
                }
            }
        });

        ed_day.setOnClickListener(this);
        ed_s_time.setOnClickListener(this);
        ed_e_time.setOnClickListener(this);

        ed_title.setOnFocusChangeListener(this);
        ed_content.setOnFocusChangeListener(this);

        // The pattern zero-pads month and day, so mDay has the same shape that onDateSet builds
        // later.
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
        mDay = mFormat.format(mReDate);

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so month is passed
        // to it unchanged.
        GregorianCalendar cal = new GregorianCalendar();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        week = cal.get(Calendar.DAY_OF_WEEK);
        mWeek = week;
        // Shows the date followed by the weekday character from setWeek in parentheses.
        ed_day.setText(mDay+"("+setWeek(week)+")");
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.ed_sc_add_day:
                // A new dialog is created on every click, always starting at the year, month and
                // day fields.
                dPickerDialog = new DatePickerDialog(ScheduleAddActivity.this, dateSetListener, year, month, day);
                dPickerDialog.show();
                break;

            case R.id.ed_sc_add_s_time:
                state = 0;
                // Opens at 12:00 in 24-hour mode every time, whatever time was chosen before.
                tPickerDialog = new TimePickerDialog(ScheduleAddActivity.this, listener, 12, 0, true);
                tPickerDialog.show();
                break;

            case R.id.ed_sc_add_e_time:
                state = 1;
                tPickerDialog = new TimePickerDialog(ScheduleAddActivity.this, listener, 12, 0, true);
                tPickerDialog.show();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the toolbar back button. Returning false after finish
        // reports the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 지정된 키일때
            Intent myintent = new Intent(ScheduleAddActivity.this, ScheduleActivity.class);
            startActivity(myintent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Swaps between the focused and unfocused background drawables to highlight the field that
        // is being edited.
        switch(view.getId()){
            case R.id.ed_sc_add_title:
                if(hasFocus){
                    ed_title.setBackgroundResource(R.drawable.xml_border_underline_focus);
                }else{
                    ed_title.setBackgroundResource(R.drawable.xml_border_underline);
                }
                break;
            case R.id.ed_sc_add_content:
                if(hasFocus){
                    ed_content.setBackgroundResource(R.drawable.xml_border_box_focus);
                }else{
                    ed_content.setBackgroundResource(R.drawable.xml_border_box);
                }
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = "";
            String day = "";
            String con_date = "";
            // DatePicker gives a zero-based month; adding 1 gives the month number for the text,
            // and cal.set below subtracts it again.
            monthOfYear = monthOfYear + 1;
            // Pads to two digits to match MM and dd in onCreate, for example month 3 becomes "03월"
            // and day 12 stays "12일".
            if(monthOfYear < 10){
                month = "0"+monthOfYear+"월";
            }else{
                month = monthOfYear+"월";
            }
            if(dayOfMonth < 10) {
                day = "0"+dayOfMonth+"일";
            }else{
                day = dayOfMonth+"일";
            }
            // Month 2, day 7 give "…년 02월 07일", matching the onCreate format.
            con_date = String.format("%d년 ", year) + month + " " + day;
            mDay = con_date;
            GregorianCalendar cal = new GregorianCalendar();
            // Calendar months are zero-based
            cal.set(year, monthOfYear - 1, dayOfMonth);
            // Recomputes the weekday for the picked date so that the posted sc_week matches
            // sc_day.
            week = cal.get(Calendar.DAY_OF_WEEK);
            mWeek = week;
            ed_day.setText(con_date + " (" + setWeek(week) + ")");
        }
    };
    private TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            String reHour = "";
            int with_pm_hour = 0;
            // Converts the 24-hour picker value to a 12-hour hour with an AM (오전) or PM (오후)
            // prefix. Traces: 15 gives "오후 03", 12 gives "오후 12", 10 gives "오전 10", 7 gives "오전
            // 07", 0 gives "오전 00".
            if(hour >= 10 && hour != 0){
                if(hour > 12){
                    with_pm_hour = hour - 12;
                    if(with_pm_hour < 10){
                        reHour = "오후 0" + with_pm_hour;
                    }else {
                        reHour = "오후 " + with_pm_hour;
                    }
                }else if(hour == 12){
                    reHour = "오후 " + hour;
                }else{
                    reHour = "오전 " + hour;
                }}else{
                reHour = "오전 0" + hour;
            }

            String reMinute = "";
            // Pads minutes to two digits, for example 5 becomes "05".
            if(minute < 10) {
                reMinute = "0"+minute;
            }else {
                reMinute = Integer.toString(minute);
            }
            // With state 0, picking 15:05 sets both the start field text and mSTime to "오후 03:05";
            // any other state writes the end time instead.
            if(state == 0){
                ed_s_time.setText(reHour + ":" + reMinute);
                mSTime = reHour + ":" + reMinute;
            }else{
                ed_e_time.setText(reHour + ":" + reMinute);
                mETime = reHour + ":" + reMinute;
            }
        }
    };
    /**
     * Maps the Calendar weekday constants to single Korean weekday characters; any other value
     * yields an empty string.
     */
    private String setWeek(int week){
        String result = "";
        switch(week){
            case Calendar.SUNDAY:
                result = "일";
                break;
            case Calendar.MONDAY:
                result = "월";
                break;
            case Calendar.TUESDAY:
                result = "화";
                break;
            case Calendar.WEDNESDAY:
                result = "수";
                break;
            case Calendar.THURSDAY:
                result = "목";
                break;
            case Calendar.FRIDAY:
                result = "금";
                break;
            case Calendar.SATURDAY:
                result = "토";
                break;
        }
        return result;
    }
    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground posts the form off
     * it, and onPostExecute either navigates back or shows an error toast.
     */
    private class ScheduleInsert extends AsyncTask<String,Void,Boolean> {
        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }
        @Override
        protected Boolean doInBackground(String... urls) {
            String MAIN_ADDRESS = urls[0];
            try {
                // Eight url-encoded form fields; their names are the keys the server script reads.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("sc_title",mTitle));
                params.add(new BasicNameValuePair("sc_day",mDay));
                // The weekday is sent as its Calendar number, 1 to 7, not as the display
                // character.
                params.add(new BasicNameValuePair("sc_week", Integer.toString(mWeek)));
                params.add(new BasicNameValuePair("sc_s_time",mSTime));
                params.add(new BasicNameValuePair("sc_e_time",mETime));
                params.add(new BasicNameValuePair("sc_content",mContent));
                params.add(new BasicNameValuePair("sc_writer",writer));
                params.add(new BasicNameValuePair("sc_writer_phone",writer_phone));

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(MAIN_ADDRESS+SCHEDULE_INSERT);
                // UTF-8 encoding keeps the Korean title, date and time text intact in the form
                // body.
                post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpResponse response = client.execute(post);
                HttpEntity result = response.getEntity();
                // Success here means that a response arrived with status 200. The body is only
                // logged.
                result_txt = EntityUtils.toString(result);
                Log.e("result_txt", result_txt);
                // The status is checked only after the body has been read and logged; any status
                // other than 200 counts as a failure.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return false;
                }

            }catch (ClientProtocolException e) {
                Log.e("doInBackground Error",e.getMessage());
                return false;
            }catch (IOException e1) {
                e1.printStackTrace();
                Log.e("doInBackground Error",e1.getMessage());
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // On success the screen goes back to the schedule list and finishes; the log lines run
            // after finish is called.
            if (result) {
                Intent myIntent = new Intent(ScheduleAddActivity.this, ScheduleActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                Log.e("Insert Register Data","제목 : " + mTitle + "\n날짜 : "+ mDay + "(" + mWeek + ")"+ "\n시작시간 : " + mSTime + "\n종료시간 : " + mETime + "\n내용 : " +mContent + "\n작성자 : " + writer + "\n전화번호 : " + writer_phone);
                Log.e("ScheduleAddActivity", "Insert Success");

            }else{
                Toast.makeText(ScheduleAddActivity.this,"Error",Toast.LENGTH_LONG).show();
            }
            // Dismissed on both outcomes, so the dialog does not stay up after a failed upload.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
}
