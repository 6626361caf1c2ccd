/*
 * Shows a month calendar with event markers above a list of schedule rows, which are fetched as
 * JSON one month at a time, and links to other screens. onCreate wires the views and listeners.
 * onResume clears the shared lists and starts ScheduleDataJSON for the current month; after a
 * detail visit it may instead load the stored detail date's month through ScheduleDataJSON2. Both
 * tasks fetch into result_txt on a background thread. On the main thread they fill mListItem and
 * the parallel re_year, re_mon and re_day lists, add markers and set the adapter. A calendar month
 * scroll sets changeDay and starts ScheduleDataJSON2, while only ScheduleDataJSON calls
 * getCalendar.
 */
package com.zalrarex.angelclub.main;

import android.content.Intent;
import android.graphics.Color;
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

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.schedule.GridDayInfo;
import com.zalrarex.angelclub.schedule.ListAdapter;
import com.zalrarex.angelclub.schedule.ListItem;
import com.zalrarex.angelclub.schedule.ScheduleAddActivity;
import com.zalrarex.angelclub.schedule.ScheduleDetailActivity;
import com.zalrarex.angelclub.user.UserActivity;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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
 * Implements View.OnClickListener so that the bottom navigation layouts and the two month arrows
 * share one handler, onClick.
 */
public class ScheduleActivity extends AppCompatActivity implements View.OnClickListener{
    LinearLayout layout_member,layout_apply, layout_news, layout_notice, layout_schedule;
    ServerAddress sa;
    /**
     * Rows shown in mList, in the order the server returned them. A row index here is what po,
     * setSelection and onItemClick refer to.
     */
    private ArrayList<ListItem> mListItem;
    private final String MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
    private final String SCHEDULE_DATA = ServerAddress.SCHEDULE_DATA;
    /**
     * Day 1 of the current month, set by ScheduleDataJSON just before it calls getCalendar.
     * getCalendar reads this field for the title, so it must be set first.
     */
    Calendar mThisMonthCalendar;
    GridDayInfo day;
    private CompactCalendarView mGvCalendar;
    private TextView mTvCalendarTitle;
    /**
     * Shared yyyy-MM-dd format, used to compare clicked days with row start dates, to split a
     * scrolled month into parts and to parse the stored detail date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parallel lists: index i across all three describes the start of row i of mListItem, so they
     * are cleared with it.
     */
    List<String> re_year = new ArrayList<String>();
    List<String> re_mon = new ArrayList<String>();
    List<String> re_day = new ArrayList<String>();
    /**
     * Raw body of the latest response. Whichever task's doInBackground ran last writes it, and
     * that task's onPostExecute reads it; both tasks share this one field.
     */
    String result_txt;
    TextView no_cal_list;
    /**
     * Scratch fields, overwritten for each JSON row before it becomes a ListItem, so afterwards
     * they hold the last row's values.
     */
    String sc_s_date,sc_seq, sc_content,sc_e_date,sc_e_time,sc_location,sc_title;
    AcPreferences pref;
    /**
     * Cells of the 42-cell month grid built by getCalendar: the tail of the previous month, the
     * month itself, then the head of the next, with inMonth telling them apart.
     */
    private ArrayList<GridDayInfo> mDayList;
    /**
     * Day numbers, as strings, of the rows that fall in the month that getCalendar last built.
     */
    private ArrayList<GridDayInfo> mScDayList;
    BackPressCloseHandler mHandler;
    Button tb_bt1, tb_bt2;
    LinearLayout tb_bt3;
    TextView tb_title;
    Toolbar tb;
    /**
     * Month to request as yyyyMM, e.g. "202603". It is set before each ScheduleDataJSON2 start.
     */
    String changeDay = "";
    Intent webView;
    /**
     * Index into mListItem that the list scrolls to. getCalendar chooses it, and ScheduleDataJSON2
     * reuses it without recomputing it.
     */
    int po = 0;
    private LinearLayout bLastMonth,bNextMonth;
    GridDayInfo scDay;
    private Event event;
    /**
     * Calendar.SUNDAY, which is 1, under a shorter name. getCalendar uses it for its leading-week
     * rule.
     */
    public static int SUNDAY = Calendar.SUNDAY;
    /**
     * click is 0 until a month arrow goes through onClick, then 1 for the life of the activity.
     * getCalendar uses it to choose between today's row and the month's first row.
     */
    int currentYear, currentMonth, currentDay, click;
    private ListView mList;
    private ListAdapter mListAdapter;
    private int access;
    private int position_num;
    private ListItem mItem;
    /**
     * Month numbers 1 to 12: nowMonth is today's month, detailMonth the stored detail date's month
     * (0 until one is read), and todayMonth the month that ScheduleDataJSON last built the grid
     * for.
     */
    int nowMonth, todayMonth, detailMonth;

    /**
     * Sets up views and listeners only. No data is loaded here, because onResume runs after
     * onCreate and starts the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);
        click = 0;
        mHandler = new BackPressCloseHandler(this);
        pref = new AcPreferences(this);
        // position_num is only logged, and access decides which toolbar buttons show.
        position_num = pref.getInt("position_num",0);
        access = pref.getInt("access",0);
        Log.e("Group Position","" + position_num);
        tb_bt1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        tb_bt2 = (Button) tb.findViewById(R.id.toolbar_bt_3);
        tb_bt3 = (LinearLayout) tb.findViewById(R.id.toolbar_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar_text);
        tb_title.setText("경기일정");

        no_cal_list = (TextView) findViewById(R.id.no_cal_list);

        layout_member = (LinearLayout)findViewById(R.id.layout_sc_member);
        layout_apply = (LinearLayout)findViewById(R.id.layout_sc_apply);
        layout_news = (LinearLayout)findViewById(R.id.layout_sc_news);
        layout_notice = (LinearLayout)findViewById(R.id.layout_sc_notice);
        layout_schedule = (LinearLayout)findViewById(R.id.layout_sc_schedule);
        // Only access level 1 sees the user and write buttons.
        if(access == 1){
            tb_bt3.setVisibility(View.VISIBLE);
            tb_bt2.setVisibility(View.VISIBLE);
        }else{
            tb_bt3.setVisibility(View.GONE);
            tb_bt2.setVisibility(View.GONE);
        }

        // Each toolbar button opens another screen and finishes this one. This screen is therefore
        // rebuilt, and reloaded in onResume, when it is opened again.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(ScheduleActivity.this,MainActivity.class);
                startActivity(main);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });
        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add = new Intent(ScheduleActivity.this,ScheduleAddActivity.class);
                startActivity(add);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });
        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main = new Intent(ScheduleActivity.this,UserActivity.class);
                main.putExtra("act",5);
                startActivity(main);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
            }
        });

        // All five layouts go to onClick. layout_schedule has no case there, so pressing it does
        // nothing.
        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);

        mTvCalendarTitle = (TextView)findViewById(R.id.cal_month);
        mGvCalendar = (CompactCalendarView) findViewById(R.id.cal_grid);
        bLastMonth = (LinearLayout) findViewById(R.id.bt_cal_pre);
        bNextMonth = (LinearLayout) findViewById(R.id.bt_cal_next);
        bLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGvCalendar.showPreviousMonth();
            }
        });
        bNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGvCalendar.showNextMonth();
            }
        });
        // These calls replace the anonymous listeners set just above. Arrow presses therefore go
        // through onClick, which sets click to 1 before it changes the month.
        bLastMonth.setOnClickListener(this);
        bNextMonth.setOnClickListener(this);

        mGvCalendar.setEventIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
        mGvCalendar.setCurrentSelectedDayIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
        mGvCalendar.setCurrentDayIndicatorStyle(32);

        long currentTime = System.currentTimeMillis();
        Date date_now = new Date(currentTime);
        // The calendar gets the device zone, the one dateFormat and the month requests use, and the
        // Korean locale.
        TimeZone tz = TimeZone.getDefault();

        mGvCalendar.setCurrentDate(date_now);
        mGvCalendar.setLocale(tz, Locale.KOREA);
        mGvCalendar.setUseThreeLetterAbbreviation(true);

        mGvCalendar.shouldSelectFirstDayOfMonthOnScroll(false);
        mGvCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                mGvCalendar.setCurrentSelectedDayBackgroundColor(Color.parseColor("#ffdddddd"));
                String date_click = dateFormat.format(dateClicked);
                Date d = null;
                // Scrolls the list to the first row whose start date, parsed and re-formatted with
                // dateFormat, equals the clicked day. A start that fails to parse is skipped with
                // a stack trace, and with no match the list stays where it is.
                for(int i = 0; i < mListItem.size(); i++){
                    try {
                        d = dateFormat.parse(mListItem.get(i).getSDate());
                        String format_d = dateFormat.format(d);
                        if(format_d.equals(date_click)){
                            mList.setSelection(i);
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // For example, "2026-03-01" gives year 2026 and month 3 for the title. changeDay
                // "202603" is joined from the unparsed parts, which keeps the zero-padded month,
                // as in the yyyyMM path of ScheduleDataJSON.
                String calendarChange = dateFormat.format(firstDayOfNewMonth);
                final int intYear= Integer.parseInt(calendarChange.split("-")[0]);
                final int intMonth= Integer.parseInt(calendarChange.split("-")[1]);
                final int intDay= Integer.parseInt(calendarChange.split("-")[2]);
                mTvCalendarTitle.setText(intYear+"년"+intMonth+"월");
                changeDay = calendarChange.split("-")[0]+calendarChange.split("-")[1];
                new ScheduleDataJSON2().execute(SCHEDULE_DATA);
                Log.e("Slide Date Info", calendarChange + " : " + intYear + ", " + intMonth + ", " + intDay);
            }
        });

        mGvCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        mDayList = new ArrayList<GridDayInfo>();
        mScDayList = new ArrayList<GridDayInfo>();
        mList = (ListView) findViewById(R.id.cal_list);
        mListItem = new ArrayList<ListItem>();
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets detailChk to "true" before leaving, so that onResume on return takes the
                // branch that may reopen the detail date's month. Unlike the navigation buttons,
                // this does not finish the activity.
                mItem = mListItem.get(position);
                Intent detail = new Intent(ScheduleActivity.this,ScheduleDetailActivity.class);
                detail.putExtra("e_no",mItem.getSeq());
                pref.putString("detailChk","true");
                startActivity(detail);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
    }

    /**
     * Runs after onCreate and on every return to the screen. It empties the list and the parallel
     * lists first, because ScheduleDataJSON only appends to them.
     */
    @Override
    public void onResume() {
        super.onResume();

        long currentTime = System.currentTimeMillis();
        Date date_now = new Date(currentTime);

        mDayList.clear();
        mScDayList.clear();
        mListItem.clear();
        re_year.clear();
        re_mon.clear();
        re_day.clear();

        // detailChk is set to "true" by onItemClick. Otherwise the calendar jumps to today and the
        // current month is loaded.
        if(pref.getString("detailChk","false").equals("false")){
            mGvCalendar.setCurrentDate(date_now);
            // Loads the device's current month. The grid, the markers and the list position all
            // follow from its result.
            new ScheduleDataJSON().execute(SCHEDULE_DATA);

        }else{
            // The flag is reset first, so the next resume without another detail visit goes back
            // to today.
            pref.putString("detailChk","false");
            Date date_d = new Date(currentTime);
            String date_click = dateFormat.format(date_d);

            String get_detailDate = pref.getString("detaildate","");
            // substring(5,7) takes the month of a yyyy-MM-dd string, e.g. "2026-03-15" gives 3.
            nowMonth = Integer.parseInt(date_click.substring(5,7));

            // With no stored detaildate, detailMonth keeps its earlier value (0 at first) and
            // date_click stays today's date.
            if(get_detailDate != null && get_detailDate != ""){
                detailMonth = Integer.parseInt(get_detailDate.substring(5,7));
                date_click = get_detailDate;
            }
            // A detail date in the same month number as today reloads like a normal start. Only
            // the month number is compared.
            if(nowMonth == detailMonth){
                mGvCalendar.setCurrentDate(date_now);
                new ScheduleDataJSON().execute(SCHEDULE_DATA);
            }else{
                // If parsing fails, date_d keeps the current time, so the calendar shows today.
                try {
                    date_d = dateFormat.parse(date_click);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mGvCalendar.setCurrentDate(date_d);
                mGvCalendar.setCurrentSelectedDayBackgroundColor(Color.parseColor("#e18122"));
                // Title and changeDay are built as in onMonthScroll, e.g. "2026-05-20" gives
                // "2026년5월" and "202605".
                final int intYear= Integer.parseInt(date_click.split("-")[0]);
                final int intMonth= Integer.parseInt(date_click.split("-")[1]);
                mTvCalendarTitle.setText(intYear+"년"+intMonth+"월");
                changeDay = date_click.split("-")[0]+date_click.split("-")[1];
                new ScheduleDataJSON2().execute(SCHEDULE_DATA);
            }
        }
    }

    /**
     * Handles the bottom bar and the month arrows. Each bottom-bar case opens another screen and
     * finishes this one with the same fade transition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_sc_member: //회원찾기
                Intent group = new Intent(ScheduleActivity.this, SearchActivity.class);
                startActivity(group);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.layout_sc_apply: //리뷰
                webView = new Intent(ScheduleActivity.this,ReviewActivity.class);
                // ReviewActivity receives the page path and its title as extras.
                webView.putExtra("page", "/community/review");
                webView.putExtra("title","리뷰");
                startActivity(webView);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.layout_sc_news: //소식
                Intent news = new Intent(ScheduleActivity.this, NewsActivity.class);
                startActivity(news);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.layout_sc_notice: //공지사항
                Intent notice = new Intent(ScheduleActivity.this, NoticeActivity.class);
                startActivity(notice);
                overridePendingTransition(R.anim.fade,R.anim.hold);
                finish();
                break;
            case R.id.bt_cal_next://월 변경
            click = 1;
            mGvCalendar.showNextMonth();
            break;

            case R.id.bt_cal_pre://월 변경
            click = 1;
            mGvCalendar.showPreviousMonth();
            break;
        }
    }

    /**
     * Back always opens MainActivity and finishes, instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent main = new Intent(ScheduleActivity.this,MainActivity.class);
        startActivity(main);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Expects a calendar set to day 1 of the month to show, as ScheduleDataJSON passes
     * mThisMonthCalendar. It reads the year and month, picks po, fills mScDayList and rebuilds
     * mDayList as six Sunday-first weeks, 42 cells in all.
     */
    private void getCalendar(Calendar calendar)
    {
        Log.e("Int Click", "" + click);
        mDayList.clear();
        int lastMonthStartDay;
        int firstDayOfWeek;
        int thisMonthLastDay;
        // The weekday (1 = Sunday … 7 = Saturday) of the calendar's date. Callers set the day to
        // 1, so it is the weekday of the month's first day.
        firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        thisMonthLastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        // currentDay is today's day of the month. It comes from a fresh Calendar, not from the one
        // passed in.
        currentDay = Calendar.getInstance().get(Calendar.DATE);

        Log.e("현재 월은", currentMonth + "월 " + currentDay + "일 입니다.");
        // With click 0, po becomes the first row that starts today in the shown month. With click
        // 1, it is the first row anywhere in the shown month. If no row matches, po keeps its
        // previous value.
        if(click == 0 ){
            for(int i = 0; i < re_mon.size(); i++){
                if(re_year.get(i).equals("" + currentYear) && re_mon.get(i).equals("" + currentMonth) && re_day.get(i).equals("" + currentDay) ){
                    po = i;
                    break;
                }
            }
        }else{
            for(int i = 0; i < re_mon.size(); i++){
                if(re_year.get(i).equals("" + currentYear) && re_mon.get(i).equals("" + currentMonth)){
                    po = i;
                    break;
                }
            }

        }
        mScDayList.clear();
        // Collects every row of the shown month in row order, including several rows on the same
        // day.
        for(int i = 0; i < re_mon.size(); i++){
            if(re_year.get(i).equals("" + currentYear) && re_mon.get(i).equals("" + currentMonth)) {
                scDay = new GridDayInfo();
                Log.e("ReMon Position",i + ", " + re_day.get(i));
                String dayChk = re_day.get(i);
                scDay.setScDay(dayChk);
                mScDayList.add(scDay);
            }
        }
        Log.e("List Position","" + po);

        // Because the day is 1, stepping back a month and forward again returns to exactly the
        // starting date. Meanwhile getActualMaximum gives the previous month's length, e.g. 28 for
        // February 2026.
        calendar.add(Calendar.MONTH, -1);
        Log.e("지난달 마지막일",""+ calendar.get(Calendar.DAY_OF_MONTH));
        // 지난달 마지막 일
        int lastMonthDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, 1);
        Log.e("이번달 시작일",""+ calendar.get(Calendar.DAY_OF_MONTH));
        // A month starting on Sunday gets a full leading week of the previous month instead of
        // none. After this, firstDayOfWeek runs 2 to 8, so there are always 1 to 7 leading cells.
        if (firstDayOfWeek == SUNDAY) {
            firstDayOfWeek += 7;
        }
        // 그리드 앞쪽에 채울 지난달 날짜의 시작일
        lastMonthStartDay = lastMonthDay - (firstDayOfWeek - 1) + 1;
        // The title reads mThisMonthCalendar, which is the very calendar passed in when
        // ScheduleDataJSON calls this.
        mTvCalendarTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) +
                "년 " + (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");

        Log.e("DayOfMOnth", firstDayOfWeek +"");

        // Example: a month starting on Wednesday (DAY_OF_WEEK 4) after a 30-day month gives
        // lastMonthStartDay 30 - 3 + 1 = 28, so cells 28, 29 and 30 lead.
        for (int i = 0; i < firstDayOfWeek - 1; i++) {
            int date = lastMonthStartDay + i;
            day = new GridDayInfo();
            day.setDay(Integer.toString(date));
            day.setInMonth(false);
            mDayList.add(day);
        }
        for (int i = 1; i <= thisMonthLastDay; i++) {
            day = new GridDayInfo();
            day.setDay(Integer.toString(i));
            day.setInMonth(true);
            mDayList.add(day);
        }
        // Fills the rest up to 42 cells. In the example, 42 - (31 + 3) = 8 cells numbered 1 to 8.
        // At most 7 + 31 = 38 cells come before, so at least 4 remain.
        for (int i = 1; i < 42 - (thisMonthLastDay + firstDayOfWeek - 1) + 1; i++) {
            day = new GridDayInfo();
            day.setDay(Integer.toString(i));
            day.setInMonth(false);
            mDayList.add(day);
        }
    }

    /**
     * Moves the given calendar in place to day 1 of the previous month and returns it. Setting day
     * 1 first keeps add from clamping, so 31 March yields 1 February. The title reflects the move
     * only when the calendar is mThisMonthCalendar.
     */
    private Calendar getLastMonth(Calendar calendar)
    {
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.MONTH, -1);
        mTvCalendarTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) + "년 " +
                (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");
        return calendar;
    }

    /**
     * Same as getLastMonth, but one month forward, with the same day-1 step and title rule.
     */
    private Calendar getNextMonth(Calendar calendar)
    {
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.MONTH, 1);
        mTvCalendarTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) + "년 " +
                (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");
        return calendar;
    }
    /**
     * Returns an orange (225, 129, 34) marker at mills for colour code 1, and null for any other
     * code.
     */
    private Event addEvent(long mills, int customColor){
        if(customColor == 1){

            return new Event(Color.rgb(225, 129, 34), mills);
        }else {
            return null;
        }

    }
    /**
     * Marks the given date on mGvCalendar. The starts passed in are parsed at local midnight, so
     * each marker sits on that day in the device's zone.
     */
    public void setCalendarData(Date date){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        event = addEvent(calendar.getTimeInMillis() , 1);
        mGvCalendar.removeEvent(event);
        mGvCalendar.addEvent(event);
    }
    /**
     * Loads the month of the device's current date. Unlike ScheduleDataJSON2, it rebuilds the grid
     * through getCalendar and picks the list position. It appends to the shared lists without
     * clearing them, so onResume clears them before each start.
     */
    private class ScheduleDataJSON extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute(){ // 실행 전
        }
        @Override
        protected Boolean doInBackground(String... urls) {
            String url = urls[0];
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The path ends in the current month as yyyyMM in the device zone, e.g. "/202603".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                String date = sdf.format(new Date());
                HttpGet httpGet = new HttpGet(url + "/" + date);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity ht = response.getEntity();
                // The body is stored in the shared field rather than returned. A network or read
                // failure returns false and leaves the screen unchanged apart from a log line.
                result_txt = EntityUtils.toString(ht);

                return true;
            } catch (Exception e) {
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("Search", "Insert Success");
                int i = 0;
                // The literal body "Not Found" swaps the list for the empty-state text. The grid
                // below is still built.
                if(result_txt.equals("Not Found")){
                    if(mList.getVisibility() == View.VISIBLE){
                        mList.setVisibility(View.GONE);
                        no_cal_list.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mList.getVisibility() == View.GONE){
                        mList.setVisibility(View.VISIBLE);
                        no_cal_list.setVisibility(View.GONE);
                    }
                    try {
                        String jsonInfo = result_txt;

                        JSONObject jo = new JSONObject(jsonInfo);
                        String t_result = jo.getString("result");
                        // total arrives as a string and drives the loop. A total larger than data
                        // makes getJSONObject throw: rows added so far stay in the lists, but no
                        // adapter is set.
                        int t_total = Integer.parseInt(jo.getString("total"));
                        JSONArray t_data = jo.getJSONArray("data");
                        // A result other than "true" shows the empty-state text. A true result
                        // with total 0 leaves the list and its adapter as they were.
                        if(t_result.equals("true")){
                            if(t_total > 0) {
                                for (i = 0; i < t_total; i++) {
                                    JSONObject order = t_data.getJSONObject(i);
                                    sc_title = order.getString("e_title");
                                    sc_seq = order.getString("e_no");
                                    sc_content = order.getString("e_content");
                                    sc_location = order.getString("e_location");
                                    sc_s_date = order.getString("e_start");
                                    sc_e_date = order.getString("e_end");
                                    sc_e_time = order.getString("e_time");
                                    mListItem.add(new ListItem(sc_seq, sc_s_date, sc_e_date, sc_e_time, sc_location, sc_content,sc_title));
                                    String call_s = sc_s_date;
                                    // yyyy-MM-dd gives the year, and the month and day in the
                                    // unpadded form getCalendar compares, e.g. "2026", "3", "7".
                                    String yy = call_s.split("-")[0];
                                    String mm = "" + Integer.parseInt(call_s.split("-")[1]);
                                    String dd = "" + Integer.parseInt(call_s.split("-")[2]);
                                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d = null;
                                    // A start that fails to parse gets no marker, but it still
                                    // gets a list row and re_ entries, which keeps the lists
                                    // parallel.
                                    try {
                                        d = sfd.parse(sc_s_date);
                                        setCalendarData(d);
                                    }
                                    catch(Exception e) {
                                    }
                                    re_year.add(yy);
                                    re_mon.add(mm);
                                    re_day.add(dd);
                                }
                                mListAdapter = new ListAdapter(ScheduleActivity.this, mListItem);
                                mList.setAdapter(mListAdapter);
                                mListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if(mList.getVisibility() == View.VISIBLE){
                                mList.setVisibility(View.GONE);
                                no_cal_list.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("test","error");
                    }
                }
                // The grid month is always the current month at day 1, whatever the response was.
                mThisMonthCalendar = Calendar.getInstance();
                mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
                for (i = 0; i < re_mon.size(); i++) {
                    Log.e("Array Size",
                            "M : " + re_mon.get(i).toString() + ", D : " + re_day.get(i).toString());
                    Log.e("This Month",""+(mThisMonthCalendar.get(Calendar.MONTH) + 1));
                    day = new GridDayInfo();
                    day.setScMon(re_mon.get(i));
                    day.setScDay(re_day.get(i));
                    mDayList.add(day);
                    Log.e("ReMon & ReDay", mThisMonthCalendar.get(Calendar.MONTH) + 1 + " / " + "ReMon : " + re_mon.get(i).toString() + ", ReDay : " + re_day.get(i).toString());
                }
                todayMonth = mThisMonthCalendar.get(Calendar.MONTH) + 1;
                Log.e("이번달은 ", todayMonth+"월 입니다.");
                getCalendar(mThisMonthCalendar);
                // po is the row getCalendar found, so the selection follows it.
                if(mListItem.size() > 0) mList.setSelection(po);
            } else {
                Log.e("Search", "Error");
            }
        }
    }


    /**
     * Loads the month in changeDay. It clears the list rows and re_year, re_mon and re_day first,
     * but markers keep accumulating, and it does not rebuild the day grid.
     */
    private class ScheduleDataJSON2 extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute(){ // 실행 전
        }
        @Override
        protected Boolean doInBackground(String... urls) {
            String url = urls[0];
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // changeDay is read on the background thread, so it must be set before execute, as
                // onMonthScroll and onResume do.
                HttpGet httpGet = new HttpGet(url + "/" +changeDay);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity ht = response.getEntity();
                result_txt = EntityUtils.toString(ht);
                Log.e("Response Value", result_txt);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Log.e("Search", "Insert Success");
                int i = 0;
                // Clearing happens only once a response has arrived, so after a network failure
                // the previous rows stay on screen.
                mListItem.clear();
                re_year.clear();
                re_mon.clear();
                re_day.clear();
                if(result_txt.equals("Not Found")){
                    if(mList.getVisibility() == View.VISIBLE){
                        mList.setVisibility(View.GONE);
                        no_cal_list.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(mList.getVisibility() == View.GONE){
                        mList.setVisibility(View.VISIBLE);
                        no_cal_list.setVisibility(View.GONE);
                    }
                    try {
                        String jsonInfo = result_txt;

                        JSONObject jo = new JSONObject(jsonInfo);
                        String t_result = jo.getString("result");
                        int t_total = Integer.parseInt(jo.getString("total"));
                        JSONArray t_data = jo.getJSONArray("data");
                        if(t_result.equals("true")){
                            if(t_total > 0) {
                                for (i = 0; i < t_total; i++) {
                                    JSONObject order = t_data.getJSONObject(i);
                                    sc_title = order.getString("e_title");
                                    sc_seq = order.getString("e_no");
                                    sc_content = order.getString("e_content");
                                    sc_location = order.getString("e_location");
                                    sc_s_date = order.getString("e_start");
                                    sc_e_date = order.getString("e_end");
                                    sc_e_time = order.getString("e_time");
                                    mListItem.add(new ListItem(sc_seq, sc_s_date, sc_e_date, sc_e_time, sc_location, sc_content,sc_title));
                                    String call_s = sc_s_date;
                                    String yy = call_s.split("-")[0];
                                    String mm = "" + Integer.parseInt(call_s.split("-")[1]);
                                    String dd = "" + Integer.parseInt(call_s.split("-")[2]);
                                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d = null;
                                    try {
                                        d = sfd.parse(sc_s_date);
                                        setCalendarData(d);
                                    }
                                    catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    re_year.add(yy);
                                    re_mon.add(mm);
                                    re_day.add(dd);
                                }
                            }
                        } else {
                            if(mList.getVisibility() == View.VISIBLE){
                                mList.setVisibility(View.GONE);
                                no_cal_list.setVisibility(View.VISIBLE);
                            }
                        }
                        // Reached for any parsed response, with or without rows, so the list shows
                        // the refilled mListItem. The "Not Found" path and a JSON error skip this,
                        // and po is left unchanged.
                        mListAdapter = new ListAdapter(ScheduleActivity.this, mListItem);
                        mList.setAdapter(mListAdapter);
                        mListAdapter.notifyDataSetChanged();
                        if(mListItem.size() > 0) mList.setSelection(po);
                    } catch (JSONException e) {
                        Log.e("test","error");
                    }
                }

            } else {
                Log.e("Search", "Error");
            }
        }
    }
}
