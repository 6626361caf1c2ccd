/*
 * Checks how the screens link to each other. Each test builds an activity, clicks a view or sends
 * back, and then reads the Intent that Robolectric recorded through getNextStartedActivity. It
 * asserts the target class, the extras, and whether the source activity is finishing. Member or
 * non-member access depends on the phone number passed to AppHost.start. ReviewActivity is always
 * built with the page and title extras that review() supplies, through open.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalrarex.angelclub.main.ApplyActivity;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.main.NoticeActivity;
import com.zalrarex.angelclub.main.ReviewActivity;
import com.zalrarex.angelclub.main.ScheduleActivity;
import com.zalrarex.angelclub.main.SearchActivity;
import com.zalrarex.angelclub.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The footer tiles, the user button and 내 정보, and back twice on home. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Compared with startsWith, so the access-denied toast may carry more text after this prefix.
     */
    private static final String NO_ACCESS = "권한이 없습니다";
    /**
     * The order matters: a screen's index here is the "act" extra it sends to UserActivity, and
     * index 6, ReviewActivity, is the only screen that gets a page extra back.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, SearchActivity.class, ApplyActivity.class,
            NewsActivity.class, NoticeActivity.class, ScheduleActivity.class, ReviewActivity.class};

    @Test
    public void everyFooterTileOpensItsScreenForAMember() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        // Each row lists a screen, then its five tile ids in the order of targets. 0 marks a tile
        // that screen lacks. The second column is the apply tile, and it opens ReviewActivity.
        Object[][] footers = {
                {MainActivity.class, R.id.layout_member, R.id.layout_apply, R.id.layout_news, R.id.layout_notice, R.id.layout_schedule},
                {ReviewActivity.class, R.id.layout_member, 0, R.id.layout_news, R.id.layout_notice, R.id.layout_schedule},
                {SearchActivity.class, 0, R.id.layout_m_apply, R.id.layout_m_news, R.id.layout_m_notice, R.id.layout_m_schedule},
                {NewsActivity.class, R.id.layout_n_member, R.id.layout_n_apply, 0, R.id.layout_n_notice, R.id.layout_n_schedule},
                {NoticeActivity.class, R.id.layout_nt_member, R.id.layout_nt_apply, R.id.layout_nt_news, 0, R.id.layout_nt_schedule},
                {ScheduleActivity.class, R.id.layout_sc_member, R.id.layout_sc_apply, R.id.layout_sc_news, R.id.layout_sc_notice, 0},
                {ApplyActivity.class, R.id.layout_ap_member, 0, R.id.layout_ap_news, R.id.layout_ap_notice, R.id.layout_ap_schedule},
        };
        Class<?>[] targets = {SearchActivity.class, ReviewActivity.class, NewsActivity.class, NoticeActivity.class,
                ScheduleActivity.class};
        // One screen instance takes every click in its row. getNextStartedActivity removes each
        // recorded Intent, so the next read sees only the next click's start.
        for (Object[] row : footers) {
            ActivityController<? extends Activity> screen = open((Class<?>) row[0], review());
            for (int i = 0; i < targets.length; i++) {
                // For example, the ReviewActivity row holds 0 at i = 1, so its own review tile is
                // skipped.
                int id = (Integer) row[i + 1];
                if (id == 0) {
                    continue;
                }
                screen.get().findViewById(id).performClick();
                Intent next = shadowOf(screen.get()).getNextStartedActivity();
                // Labels a failing assertion with the screen class and the tile index.
                String where = row[0] + " tile " + i;
                assertEquals(where, targets[i].getName(), next.getComponent().getClassName());
                // The apply tile must open ReviewActivity at the review page, not just open the
                // class.
                if (targets[i] == ReviewActivity.class) {
                    assertEquals(where, "/community/review", next.getStringExtra("page"));
                }
                // Every tile also finishes the screen it was pressed on.
                assertTrue(where, screen.get().isFinishing());
            }
            screen.destroy();
        }
    }

    @Test
    public void nonMemberGetsOnlyNoticeFromTheFooter() throws Exception {
        // This number is not the member phone, so the app treats the user as a non-member; the
        // returned Intent becomes the home screen's Intent.
        Intent home = AppHost.start("01099998888");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity activity = main.get();
        // The user button is hidden for a non-member.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_bt_2).getVisibility());
        for (int id : new int[] {R.id.layout_member, R.id.layout_news, R.id.layout_schedule}) {
            // Cleared on each pass, so the latest toast comes from this click and not from an
            // earlier one.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(NO_ACCESS));
            // A refused tile only toasts: nothing is started, and the screen stays open.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
        // Notice is the one tile a non-member may open.
        activity.findViewById(R.id.layout_notice).performClick();
        assertEquals(NoticeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void myInfoFromEachScreenShowsThePrefsAndGoesBackThere() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        // For each screen, act is the index expected back from UserActivity.
        for (int act = 0; act < SCREENS.length; act++) {
            ActivityController<? extends Activity> screen = open(SCREENS[act], review());
            screen.get().findViewById(R.id.toolbar_bt_2).performClick();
            Intent toUser = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(UserActivity.class.getName(), toUser.getComponent().getClassName());
            assertEquals(act, toUser.getIntExtra("act", -1));
            // The source screen is destroyed first, since UserActivity returns by starting that
            // screen again, not by finishing back to it.
            screen.destroy();

            UserActivity user = Robolectric.buildActivity(UserActivity.class, toUser).setup().get();
            // The profile fields come from the same stored data on every pass, so they are checked
            // only once, on the first screen.
            if (act == 0) {
                assertEquals("김엔젤", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
                assertEquals("회장", ((TextView) user.findViewById(R.id.user_position)).getText().toString());
                assertEquals(AppHost.MEMBER_PHONE, ((TextView) user.findViewById(R.id.user_phone)).getText().toString());
                ImageView photo = user.findViewById(R.id.user_prof);
                AppHost.waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
            }
            // The toolbar button and the back key are tried in turn, and each started Intent is
            // read right after its action.
            user.findViewById(R.id.toolbar2_bt_1).performClick();
            Intent byButton = shadowOf(user).getNextStartedActivity();
            // The full press, down and then up, is sent, so the check holds whether the screen
            // reacts on key down or on key up.
            user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            user.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Intent byKey = shadowOf(user).getNextStartedActivity();
            for (Intent back : new Intent[] {byButton, byKey}) {
                assertEquals(SCREENS[act].getName(), back.getComponent().getClassName());
                // Only ReviewActivity, at act 6, gets its page extra back; every other screen gets
                // no "page" extra, which reads as null.
                assertEquals(act == 6 ? "/community/review" : null, back.getStringExtra("page"));
            }
            // After either way back, the user screen is finishing.
            assertTrue(user.isFinishing());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesHome() throws Exception {
        Intent home = AppHost.start(AppHost.MEMBER_PHONE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity activity = main.get();
        // The time before the first press gives a lower bound for when its two-second window
        // began.
        long first = System.currentTimeMillis();
        activity.onBackPressed();
        // The first press only toasts and leaves the activity open.
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the handler reads the wall clock: a press more than two seconds later only toasts again
        AppHost.waitFor(() -> System.currentTimeMillis() > first + 2000);
        // Cleared so the assertion below sees the toast from this press.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // This press comes right after the second, inside its two-second window, so it finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        main.destroy();
    }

    /** Opens a screen as its callers do (ReviewActivity gets its page and title). */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Class<?> screen, Intent review) {
        // Every other screen gets an empty Intent.
        Intent intent = screen == ReviewActivity.class ? review : new Intent();
        return Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup();
    }

    private static Intent review() {
        // The page and title extras for ReviewActivity, as the footer and UserActivity supply
        // them.
        return new Intent().putExtra("page", "/community/review").putExtra("title", "리뷰");
    }
}
