/*
 * Tests the member directory under Robolectric. SearchActivity fills its list off the test thread,
 * and each search replaces the list's adapter. Tapping a row records a start of DetailActivity,
 * and the test builds that activity itself from the captured Intent. Loading is asynchronous, so
 * every check first polls with AppHost.waitFor, either for an adapter, a replaced adapter, a
 * filled recommend field or a displayed drawable. Each test calls AppHost.start with a phone
 * number before it builds any activity.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalrarex.angelclub.main.SearchActivity;
import com.zalrarex.angelclub.search.DetailActivity;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The member directory: the list, the search, a member's detail. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Test
    public void listSearchAndDetailOfAMember() throws Exception {
        // Starts as the member whose phone is AppHost.MEMBER_PHONE; the Intent that start returns
        // is not needed here.
        AppHost.start(AppHost.MEMBER_PHONE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ListView list = search.findViewById(R.id.list);
        // The adapter stays null until the list has loaded, so counting rows before this wait
        // would throw a NullPointerException.
        AppHost.waitFor(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its fields can be read without
        // the ListView having laid out any children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("김엔젤", ((TextView) row.findViewById(R.id.list_name)).getText().toString());
        assertEquals("엔젤정밀(주)", ((TextView) row.findViewById(R.id.list_position)).getText().toString());
        ImageView photo = row.findViewById(R.id.list_prof);
        // RoundedDrawable is the type RoundedBitmapDisplayer sets, so this wait passes only once
        // the image loader has displayed the profile photo.
        AppHost.waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // by name or company; nobody; everyone again
        searchFor(search, "소프트");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("엔씨소프트 대구지사", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.list_position)).getText().toString());
        searchFor(search, "없는회원");
        assertEquals(0, list.getAdapter().getCount());
        // An empty result shows the list_empty1 view instead of rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty1).getVisibility());
        searchFor(search, "");
        // An empty keyword brings back all 8 members, the same count as the first load.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.list_empty1).getVisibility());

        // Robolectric records the started activity instead of launching it, so the test reads the
        // Intent and builds DetailActivity from it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        TextView recommend = detail.findViewById(R.id.recommend);
        ImageView prof = detail.findViewById(R.id.detail_img);
        // The recommender's name and the photo arrive separately, so the wait needs both. It also
        // needs a bitmap 8 pixels wide, so a drawable of any other size does not end the wait.
        AppHost.waitFor(() -> recommend.length() > 0 && prof.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) prof.getDrawable()).getBitmap().getWidth() == 8);
        assertEquals("이서준", text(detail, R.id.detail_name));
        assertEquals("부회장", text(detail, R.id.detail_position));
        // The birth date is shown with spaced dashes between year, month and day.
        assertEquals("1972 - 7 - 4", text(detail, R.id.detail_birth));
        assertEquals("대구건설(주)", text(detail, R.id.detail_company));
        assertEquals("김엔젤", recommend.getText().toString());
        // The quit button finishes the detail screen without starting any other screen.
        detail.findViewById(R.id.detail_quit).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A member nobody recommended shows 시드회원; a long company name breaks at a space past the middle. */
    @Test
    public void seedMemberAndLongCompany() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ListView list = search.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getAdapter() != null);
        // openDetail returns only after the recommend field is filled, so the seed text is read
        // after it has loaded.
        DetailActivity seed = openDetail(search, list, 0);
        assertEquals("시드회원", text(seed, R.id.recommend));
        DetailActivity longName = openDetail(search, list, 2);
        // The company name is split across two lines at a space.
        assertEquals("한빛 소프트웨어\n코리아", text(longName, R.id.detail_company));
    }

    /** A card without a photo opens; one closed while its photo loads takes the progress dialog along. */
    @Test
    public void cardWithoutPhotoAndCardClosedWhileLoading() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        // No "prof" extra is given, so the card has no photo to load, and setup must still
        // complete.
        Intent card = new Intent().putExtra("name", "정우성").putExtra("enroll", "1978년5월30일")
                .putExtra("position", "이사").putExtra("company", "우성물산").putExtra("phone", "010-5678-9012");
        DetailActivity plain = Robolectric.buildActivity(DetailActivity.class, card).setup().get();
        assertEquals("정우성", text(plain, R.id.detail_name));

        // ServerSocket(0) binds a free port but never accepts or answers, so the photo request
        // stays pending while the activity is torn down. Try-with-resources closes the socket
        // afterwards.
        try (ServerSocket slow = new ServerSocket(0)) { // a photo server that has not answered yet
            ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
                    new Intent(card).putExtra("prof", "http://127.0.0.1:" + slow.getLocalPort() + "/m2.png")).setup();
            // The latest dialog is the progress dialog that the pending photo load opened.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Running the lifecycle down to destroy must also dismiss that dialog.
            c.pause().stop().destroy();
            assertFalse(progress.isShowing());
        }
    }

    private static DetailActivity openDetail(SearchActivity search, ListView list, int position) {
        // Uses the row's position as its id too, as the other row clicks here do.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView recommend = detail.findViewById(R.id.recommend);
        // recommend is filled asynchronously for every member, including a seed member, so a
        // non-empty field marks the detail as loaded.
        AppHost.waitFor(() -> recommend.length() > 0);
        return detail;
    }

    /** Types the keyword and presses search; waits for the list's new adapter. */
    private static void searchFor(SearchActivity search, String keyword) {
        ListView list = search.findViewById(R.id.list);
        // The wait compares adapter identity, because a row count can match before and after a
        // search: the empty search gives 8 rows, as the first load does.
        Adapter before = list.getAdapter();
        ((TextView) search.findViewById(R.id.ed_search)).setText(keyword);
        search.findViewById(R.id.bt_search).performClick();
        AppHost.waitFor(() -> list.getAdapter() != before);
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
