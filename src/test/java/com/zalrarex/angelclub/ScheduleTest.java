/*
 * Covers the month schedule, event detail, votes, voter lists and adding an event, each screen
 * built under Robolectric from the intent the previous one started. open records every controller
 * so the @After method pauses, stops and destroys each screen a test opened. Month expectations
 * are read from the server's own month answer through serverRows, so they hold on any day the
 * tests run. The fixed facts lie in the server data: next month's 10th and 20th, and events E1001
 * to E1003. Vote changes go to the server, and status reads them back for this member.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalrarex.angelclub.main.ScheduleActivity;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.schedule.CalendarMemberActivity;
import com.zalrarex.angelclub.schedule.ListItem;
import com.zalrarex.angelclub.schedule.ScheduleAddActivity;
import com.zalrarex.angelclub.schedule.ScheduleDetailActivity;
import com.zalrarex.angelclub.search.DetailActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The month schedule, event detail, attendance votes and lists, and adding an event, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Filled by open in the order screens are built and destroyed in that same order after each
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroy() {
        // Each screen gets pause, stop and destroy so no activity outlives its test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void monthShowsEventsAndMarkersButtonsChangeMonthDayTapSelects() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ScheduleActivity s = open(ScheduleActivity.class, new Intent());
        LocalDate now = LocalDate.now();
        // The list fills after the server answers, so titles stays empty until then.
        AppHost.waitFor(() -> titles(s).size() > 0);
        assertEquals(serverTitles(now), titles(s));
        // The list goes to today's event; its log tells the row, as outside touch mode the list's
        // first focus may select row 0 before it lays out.
        assertEquals(String.valueOf(serverStarts(now).indexOf(now.toString())), ShadowLog.getLogsForTag("List Position").get(0).msg);
        CompactCalendarView cal = s.findViewById(R.id.cal_grid);
        // One marker per start day is expected, so starts on days 3, 3 and 10 count as two.
        assertEquals(serverStarts(now).stream().distinct().count(), cal.getEventsForMonth(date(now)).size());

        // Next month holds the 수원 match (10th) and the 정기 총회 (20th), and the events near today
        // that cross into it late in a month: the expectations follow the server's answer.
        s.findViewById(R.id.bt_cal_next).performClick();
        // Taking the 1st before adding a month keeps a 31st from clamping to a shorter month's
        // last day.
        LocalDate next = now.withDayOfMonth(1).plusMonths(1);
        AppHost.waitFor(() -> titles(s).contains("엔젤클럽 정기 총회"));
        List<String> nextTitles = serverTitles(next);
        List<String> nextStarts = serverStarts(next);
        assertTrue(nextTitles.containsAll(List.of("수원 vs 대구FC 원정 응원", "엔젤클럽 정기 총회")));
        assertEquals(nextTitles, titles(s));
        // The header joins year and month with no space and leaves the month unpadded.
        assertEquals(next.getYear() + "년" + next.getMonthValue() + "월", text(s, R.id.cal_month));
        assertEquals(nextStarts.stream().distinct().count(), cal.getEventsForMonth(date(next)).size());
        LocalDate twentieth = next.withDayOfMonth(20);
        // The 20th holds as many markers as server rows starting that day.
        assertEquals(Collections.frequency(nextStarts, twentieth.toString()), cal.getEvents(date(twentieth)).size());

        // A day tap selects the first row of that day.
        ListView list = s.findViewById(R.id.cal_list);
        // Calls the calendar's own listener directly, as a day tap would, instead of simulating a
        // touch.
        listener(cal).onDayClick(date(twentieth));
        // The selection lands on the first row whose start is the tapped day.
        assertEquals(nextStarts.indexOf(twentieth.toString()), list.getSelectedItemPosition());
        assertEquals("엔젤클럽 정기 총회", titles(s).get(list.getSelectedItemPosition()));
        LocalDate tenth = next.withDayOfMonth(10);
        listener(cal).onDayClick(date(tenth));
        assertEquals(nextStarts.indexOf(tenth.toString()), list.getSelectedItemPosition());

        // The month after next is expected to hold no events, so the empty view shows and the list
        // hides.
        s.findViewById(R.id.bt_cal_next).performClick();
        AppHost.waitFor(() -> s.findViewById(R.id.no_cal_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        s.findViewById(R.id.bt_cal_pre).performClick();
        // Going back one month restores next month's rows and makes the list visible again.
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && titles(s).equals(nextTitles));
    }

    @Test
    public void rowOpensDetailAndBackReturnsToItsMonth() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ScheduleActivity s = open(ScheduleActivity.class, new Intent());
        AppHost.waitFor(() -> titles(s).size() > 0);
        s.findViewById(R.id.bt_cal_next).performClick();
        AppHost.waitFor(() -> titles(s).contains("엔젤클럽 정기 총회"));
        ListView list = s.findViewById(R.id.cal_list);
        int row = titles(s).indexOf("수원 vs 대구FC 원정 응원");
        // getChildAt assumes the row is laid out; the click passes id 0.
        list.performItemClick(list.getChildAt(row), row, 0);

        ScheduleDetailActivity d = open(ScheduleDetailActivity.class, shadowOf(s).getNextStartedActivity());
        AppHost.waitFor(() -> text(d, R.id.sc_content).length() > 0);
        // The 10th of next month, built the same way as in the month test.
        LocalDate day = LocalDate.now().withDayOfMonth(1).plusMonths(1).withDayOfMonth(10);
        assertEquals("수원 vs 대구FC 원정 응원", text(d, R.id.sc_content));
        // The detail title is the ISO date, a space and the weekday in parentheses.
        assertEquals(day + " " + weekday(day), text(d, R.id.txt_sc_detail_title));
        assertEquals("18:00", text(d, R.id.txt_sc_detail_time));
        assertEquals("수원월드컵경기장", text(d, R.id.txt_sc_detail_loc));
        assertEquals("다음 달 원정 응원입니다.", text(d, R.id.txt_sc_detail_content));
        // A new event starts with no yes votes and a clickable yes button.
        assertEquals("0", text(d, R.id.voteOktotal));
        assertTrue(d.findViewById(R.id.voteOk1).isClickable());

        d.findViewById(R.id.toolbar2_bt_1).performClick();
        assertTrue(d.isFinishing());
        // Back finishes the detail and starts the schedule again on the event's month, not the
        // current one.
        ScheduleActivity back = open(ScheduleActivity.class, shadowOf(d).getNextStartedActivity());
        AppHost.waitFor(() -> titles(back).size() > 0);
        assertEquals(serverTitles(day), titles(back));
        assertEquals(day.getYear() + "년" + day.getMonthValue() + "월", text(back, R.id.cal_month));
    }

    @Test
    public void votesAreKeptAndSwapTheListsAndEnabledSide() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        // E1002 starts with two yes votes and one no.
        ScheduleDetailActivity d = open(ScheduleDetailActivity.class, new Intent().putExtra("e_no", "E1002"));
        AppHost.waitFor(() -> text(d, R.id.voteOkList).length() > 0);
        assertEquals("이서준,박지훈", text(d, R.id.voteOkList));
        assertEquals("정우성", text(d, R.id.voteNoList));

        // A yes vote raises the yes total to 3, appends the member, disables the yes side and
        // leaves the no side clickable.
        d.findViewById(R.id.voteOk1).performClick();
        AppHost.waitFor(() -> text(d, R.id.voteOktotal).equals("3"));
        assertEquals("이서준,박지훈,김엔젤", text(d, R.id.voteOkList));
        assertFalse(d.findViewById(R.id.voteOk1).isClickable());
        assertTrue(d.findViewById(R.id.voteNo1).isClickable());
        assertEquals("Y", status("E1002"));

        // Switching to no moves the name from the yes list to the end of the no list, and the
        // enabled side swaps.
        d.findViewById(R.id.voteNo2).performClick();
        AppHost.waitFor(() -> text(d, R.id.voteNototal).equals("2"));
        assertEquals("이서준,박지훈", text(d, R.id.voteOkList));
        assertEquals("정우성,김엔젤", text(d, R.id.voteNoList));
        assertFalse(d.findViewById(R.id.voteNo1).isClickable());
        assertTrue(d.findViewById(R.id.voteOk2).isClickable());
        // The server keeps only the latest answer, now N.
        assertEquals("N", status("E1002"));

        // Reopened, the detail shows the kept answer.
        ScheduleDetailActivity again = open(ScheduleDetailActivity.class, new Intent().putExtra("e_no", "E1002"));
        // A fresh screen reads the kept no vote and disables the no side from the start.
        AppHost.waitFor(() -> text(again, R.id.voteNototal).equals("2"));
        assertFalse(again.findViewById(R.id.voteNo2).isClickable());
        assertTrue(again.findViewById(R.id.voteOk2).isClickable());

        // Opened with a push's code alone, it loads that event too.
        ScheduleDetailActivity pushed = open(ScheduleDetailActivity.class, new Intent().putExtra("code", "E1002"));
        // A code extra alone, as a push carries, loads the same event as e_no.
        AppHost.waitFor(() -> text(pushed, R.id.voteNototal).equals("2"));
    }

    @Test
    public void homeAndPastEventsTakeNoVote() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ScheduleDetailActivity home = open(ScheduleDetailActivity.class, new Intent().putExtra("e_no", "E1001"));
        AppHost.waitFor(() -> text(home, R.id.sc_content).length() > 0);
        // E1001 hides the vote panel and shows the home text in its place.
        assertEquals(View.GONE, home.findViewById(R.id.vote).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_text).getVisibility());

        ScheduleDetailActivity past = open(ScheduleDetailActivity.class, new Intent().putExtra("e_no", "E1003"));
        // E1003 shows its one yes vote, but every vote button refuses clicks.
        AppHost.waitFor(() -> text(past, R.id.voteOktotal).equals("1"));
        assertEquals(View.VISIBLE, past.findViewById(R.id.vote).getVisibility());
        for (int id : new int[] {R.id.voteOk1, R.id.voteOk2, R.id.voteNo1, R.id.voteNo2}) {
            assertFalse(past.findViewById(id).isClickable());
        }
    }

    @Test
    public void countOpensWhoVotedAndARowOpensTheMember() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ScheduleDetailActivity d = open(ScheduleDetailActivity.class, new Intent().putExtra("e_no", "E1002"));
        AppHost.waitFor(() -> text(d, R.id.voteNototal).equals("1"));
        // Tapping the yes total opens the list of who voted yes.
        d.findViewById(R.id.voteOktotal).performClick();

        CalendarMemberActivity m = open(CalendarMemberActivity.class, shadowOf(d).getNextStartedActivity());
        ListView list = m.findViewById(R.id.list);
        // Waits until the list holds the two yes voters.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("참석", text(m, R.id.toolbar2_text));
        // The second yes voter's row starts the member detail with that voter's name and phone as
        // extras.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent member = shadowOf(m).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("박지훈", member.getStringExtra("name"));
        assertEquals("010-3456-7890", member.getStringExtra("phone"));

        // The no list text opens the no voters the same way, with its own toolbar title.
        d.findViewById(R.id.voteNoList).performClick();
        CalendarMemberActivity no = open(CalendarMemberActivity.class, shadowOf(d).getNextStartedActivity());
        ListView noList = no.findViewById(R.id.list);
        AppHost.waitFor(() -> noList.getAdapter() != null && noList.getAdapter().getCount() == 1);
        assertEquals("불참", text(no, R.id.toolbar2_text));
        noList.performItemClick(noList.getChildAt(0), 0, 0);
        assertEquals("정우성", shadowOf(no).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void writeButtonAddsAnEventThatShowsInItsMonthAndDetail() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ScheduleActivity s = open(ScheduleActivity.class, new Intent());
        View write = s.findViewById(R.id.toolbar_bt_3);
        // The write button shows under the access level the member starts with.
        assertEquals(View.VISIBLE, write.getVisibility());
        write.performClick();
        ScheduleAddActivity add = open(ScheduleAddActivity.class, shadowOf(s).getNextStartedActivity());

        add.findViewById(R.id.toolbar2_bt_2).performClick();
        // Saving with no title only toasts, and the add screen stays open.
        assertEquals("일정 제목을 입력하여 주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_sc_add_title)).setText("봄 야유회");
        ((EditText) add.findViewById(R.id.ed_sc_add_content)).setText("김밥을 준비합니다.");
        // The 7th of the month after next, in a month the earlier test expects to be empty.
        LocalDate day = LocalDate.now().withDayOfMonth(1).plusMonths(2).withDayOfMonth(7);
        add.findViewById(R.id.ed_sc_add_day).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, hence the minus one.
        dp.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the picker's callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The field pads month and day to two digits and shows the weekday character alone, which
        // substring takes from "(x)".
        assertEquals(String.format("%d년 %02d월 07일 (%s)", day.getYear(), day.getMonthValue(),
                weekday(day).substring(1, 2)), text(add, R.id.ed_sc_add_day));
        add.findViewById(R.id.ed_sc_add_s_time).performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 13:05 shows as the afternoon marker with 01:05, but the detail later shows it as 13:05.
        tp.updateTime(13, 5);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("오후 01:05", text(add, R.id.ed_sc_add_s_time));

        add.findViewById(R.id.toolbar2_bt_2).performClick();
        AppHost.waitFor(add::isFinishing);
        ScheduleActivity after = open(ScheduleActivity.class, shadowOf(add).getNextStartedActivity());
        AppHost.waitFor(() -> titles(after).size() > 0);
        after.findViewById(R.id.bt_cal_next).performClick();
        // Two clicks move to the added event's month.
        after.findViewById(R.id.bt_cal_next).performClick();
        AppHost.waitFor(() -> titles(after).contains("봄 야유회"));
        ListView list = after.findViewById(R.id.cal_list);
        // Opens the first row, expected to be the new event.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ScheduleDetailActivity d = open(ScheduleDetailActivity.class, shadowOf(after).getNextStartedActivity());
        AppHost.waitFor(() -> text(d, R.id.sc_content).length() > 0);
        assertEquals("봄 야유회", text(d, R.id.sc_content));
        assertEquals(day + " " + weekday(day), text(d, R.id.txt_sc_detail_title));
        assertEquals("13:05", text(d, R.id.txt_sc_detail_time));
        assertEquals("김밥을 준비합니다.", text(d, R.id.txt_sc_detail_content));

        // Setting access to 0 in the preferences makes a freshly opened schedule hide the write
        // button.
        new AcPreferences(add).putInt("access", 0);
        assertEquals(View.GONE, open(ScheduleActivity.class, new Intent()).findViewById(R.id.toolbar_bt_3).getVisibility());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ScheduleActivity s) {
        ListView list = s.findViewById(R.id.cal_list);
        List<String> out = new ArrayList<>();
        // Stops at once when no adapter is set, giving an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((ListItem) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private static Date date(LocalDate day) {
        // Midnight in the system zone, the instant the calendar looks up for that day.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String weekday(LocalDate day) {
        // getValue runs 1 for Monday to 7 for Sunday, so Sunday picks index 6, the last character.
        return "(" + "월화수목금토일".charAt(day.getDayOfWeek().getValue() - 1) + ")";
    }

    private static CompactCalendarView.CompactCalendarViewListener listener(CompactCalendarView cal) throws Exception {
        // Reads the calendar library's private controller and its listener by field name, so a
        // rename in the library breaks this helper.
        Field f = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        f.setAccessible(true);
        Object controller = f.get(cal);
        Field l = controller.getClass().getDeclaredField("listener");
        l.setAccessible(true);
        return (CompactCalendarView.CompactCalendarViewListener) l.get(controller);
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("angelclub.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String status(String eventNo) throws Exception {
        // Reads this member's stored answer for the event from the server's JSON.
        return new JSONObject(get("/mobile/event/" + eventNo + "/" + AppHost.MEMBER_PHONE))
                .getJSONObject("data").getString("status");
    }

    /** One field of each row the server answers for the month, in its order; empty when it has none. */
    private static List<String> serverRows(LocalDate month, String field) throws Exception {
        List<String> out = new ArrayList<>();
        // The month path is the year followed by a two-digit month, so month 3 becomes 03.
        String body = get(String.format("/mobile/event/%d%02d", month.getYear(), month.getMonthValue()));
        // A "Not Found" body means the month has no rows and gives an empty list; otherwise the
        // body is parsed again on every pass.
        for (int i = 0; !body.equals("Not Found") && i < new JSONObject(body).getJSONArray("data").length(); i++) {
            out.add(new JSONObject(body).getJSONArray("data").getJSONObject(i).getString(field));
        }
        return out;
    }

    private static List<String> serverTitles(LocalDate month) throws Exception {
        // Event titles in the server's row order, matched against the screen's list order.
        return serverRows(month, "e_title");
    }

    private static List<String> serverStarts(LocalDate month) throws Exception {
        // Start days in row order, which indexOf uses to find the first row of a day.
        return serverRows(month, "e_start");
    }
}
