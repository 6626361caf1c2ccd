/*
 * Exercises the notice screens under Robolectric against the club server at the address in the
 * system property angelclub.server. Each test prepares the app through AppHost and builds
 * NoticeActivity. It then builds every following screen from the intent the previous one started,
 * so a test fails when a click starts the wrong screen. openList waits for the list adapter
 * because rows arrive after setup. row and rowText inflate rows straight from the adapter instead
 * of reading laid-out children. Deletes and writes change the server's data, so the row counts
 * asserted here depend on what the server holds when each test begins.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarex.angelclub.main.NoticeActivity;
import com.zalrarex.angelclub.notice.NoticeAddActivity;
import com.zalrarex.angelclub.notice.NoticeDetailActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices: the list, a notice's detail, writing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /** Open to all: a guest sees the list with the pinned marker and a notice's detail, but neither write nor delete. */
    @Test
    public void guestReadsTheListAndANotice() throws Exception {
        // The member tests call AppHost.start, but this one calls only server and install, and the
        // assertions then expect no write or delete controls.
        AppHost.server();
        AppHost.install(AppHost.MEMBER_PHONE);
        NoticeActivity notices = openList();
        ListView list = notices.findViewById(R.id.list_notice);
        // The server's notice list begins with four rows, and row 0 is the only one asserted to
        // carry the pinned marker.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("시즌 좌석 예약 안내", rowText(list, 0, R.id.txt_no_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_no_public).getVisibility());
        assertEquals("회비 납부 안내", rowText(list, 1, R.id.txt_no_title));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_no_public).getVisibility());
        // The write button stays hidden for this user, so there is no path to NoticeAddActivity
        // from here.
        assertEquals(View.GONE, notices.findViewById(R.id.fab).getVisibility());

        // Tapping row 0 opens the detail of the pinned notice; openDetail checks that the started
        // intent targets NoticeDetailActivity.
        NoticeDetailActivity detail = openDetail(notices, list, 0);
        assertEquals("시즌 좌석 예약 안내", text(detail, R.id.txt_no_detail_title));
        assertEquals("관리자", text(detail, R.id.txt_no_detail_writer));
        // The day must be four digits, two and two, separated by dots; any other separator or
        // unpadded month fails the match.
        assertTrue(text(detail, R.id.txt_no_detail_day).matches("\\d{4}\\.\\d{2}\\.\\d{2}"));
        assertTrue(text(detail, R.id.txt_no_detail_content).startsWith("홈 경기 좌석은"));
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar2_bt_2).getVisibility());
        // The back button both finishes the detail and starts the list again, and the started call
        // below checks the second part.
        detail.findViewById(R.id.toolbar2_bt_1).performClick();
        assertTrue(detail.isFinishing());
        started(detail, NoticeActivity.class);
    }

    @Test
    public void noNoticesShowsTheEmptyText() throws Exception {
        AppHost.server();
        AppHost.install(AppHost.MEMBER_PHONE);
        // Deletes sequence numbers 1 to 4 through the server's delete form, leaving no notices
        // before the screen opens.
        for (int n = 1; n <= 4; n++) {
            post("/android/notice_delete.php", "nt_seq=" + n);
        }
        // Built without openList, and the test waits for the empty-text view instead of an
        // adapter.
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent()).setup().get();
        View empty = notices.findViewById(R.id.no_list_notice);
        AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, notices.findViewById(R.id.list_notice).getVisibility());
    }

    @Test
    public void memberWritesANotice() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NoticeActivity notices = openList();
        // The floating button starts the add screen, whose intent started takes from the list
        // activity's queue.
        notices.findViewById(R.id.fab).performClick();
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class,
                started(notices, NoticeAddActivity.class)).setup().get();
        // The writer field is filled in from the signed-in member, not typed by the test.
        assertEquals("김엔젤", text(add, R.id.nt_add_writer));

        View register = add.findViewById(R.id.toolbar2_bt_2);
        // Validation runs title before content: with both empty, the toast names the title, and
        // only once a title is set does it name the content.
        register.performClick();
        assertEquals("공지사항 제목을 입력하여 주세요.", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.nt_add_title)).setText("봄 소풍 안내");
        register.performClick();
        assertEquals("공지사항 내용을 입력하여 주세요.", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.nt_add_content)).setText("4월에 소풍을 갑니다.");
        // Choosing the normal type keeps the new notice unpinned, which is why its row below shows
        // no pinned marker.
        add.findViewById(R.id.rb_normal).performClick();
        register.performClick();
        // Registering posts to the server, so the test waits for the add screen to finish before
        // reading its started intent.
        AppHost.waitFor(add::isFinishing);

        NoticeActivity after = openList(started(add, NoticeActivity.class));
        ListView list = after.findViewById(R.id.list_notice);
        // Four fixture rows plus the new one.
        assertEquals(5, list.getAdapter().getCount());
        // pinned first, then the newest
        assertEquals("봄 소풍 안내", rowText(list, 1, R.id.txt_no_title));
        // The new row sits below the pinned one and carries no marker because rb_normal was
        // chosen.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_no_public).getVisibility());
    }

    @Test
    public void memberDeletesANoticeAfterConfirming() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NoticeActivity notices = openList();
        ListView list = notices.findViewById(R.id.list_notice);
        // Row 2 is the notice to delete, checked by title first so the later absence check is
        // meaningful.
        assertEquals("정기 총회 안내", rowText(list, 2, R.id.txt_no_title));
        NoticeDetailActivity detail = openDetail(notices, list, 2);
        View delete = detail.findViewById(R.id.toolbar2_bt_2);
        // Unlike the guest, the member sees the delete button on the detail.
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("공지사항을 삭제하시겠습니까?", shadowOf(confirm).getMessage().toString());
        // The negative button only closes the dialog: the detail stays open and nothing is
        // deleted.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitFor(() -> !confirm.isShowing());
        assertFalse(detail.isFinishing());

        delete.performClick();
        // The second confirm uses the positive button, after which the detail finishes once the
        // server answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(detail::isFinishing);
        NoticeActivity after = openList(started(detail, NoticeActivity.class));
        ListView rows = after.findViewById(R.id.list_notice);
        // One of the four rows is gone, and the loop confirms it is the deleted title and not some
        // other row.
        assertEquals(3, rows.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertFalse("정기 총회 안내".equals(rowText(rows, i, R.id.txt_no_title)));
        }
    }

    private static NoticeActivity openList() {
        return openList(new Intent());
    }

    private static NoticeActivity openList(Intent intent) {
        // setup drives the activity through create, start and resume before its list is read.
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        ListView list = notices.findViewById(R.id.list_notice);
        // The adapter is set only after the server answers, so callers get a list that already has
        // rows to read.
        AppHost.waitFor(() -> list.getAdapter() != null);
        return notices;
    }

    private static NoticeDetailActivity openDetail(NoticeActivity notices, ListView list, int position) {
        // Passes the position as the item id as well, and the row view is a freshly inflated one
        // from row.
        list.performItemClick(row(list, position), position, position);
        return Robolectric.buildActivity(NoticeDetailActivity.class,
                started(notices, NoticeDetailActivity.class)).setup().get();
    }

    /** The intent the activity started last, which must be for the given screen. */
    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one; with none queued it is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each call, so the list need not
        // be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void post(String path, String form) throws Exception {
        // The server address comes from the same system property the app uses in these tests.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("angelclub.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request, and anything other than 200 fails the test
        // before disconnecting.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
