/*
 * Checks the home screen after a full launch for three kinds of user: a member, an NCO member with
 * a season allowance, and a phone the server does not know. openHome runs AppHost.start, builds
 * MainActivity from the intent it returns and waits until the banner bitmap is laid out; most
 * tests begin there. The tests then tap views and read the dialogs, toasts and log tags the app
 * produces. They compare the club server's stored state through the plain HTTP helpers get and
 * post. The last built controller is kept in home so that openHome and the @After method can
 * destroy it.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarex.angelclub.main.JoinActivity;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.main.ReviewActivity;
import com.zalrarex.angelclub.notice.NoticeDetailActivity;
import com.zalrarex.angelclub.others.ServerAddress;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs: counts, next match, notices, banners, seat reservation, web pages and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Seeded phone whose member is in the NCO group with a season remainder of 1 seat.
     */
    private static final String NCO_PHONE = "01078901234";
    /**
     * Unknown to the server, so the access check stores access 0.
     */
    private static final String STRANGER = "01099998888";
    /**
     * The exact text the SMS intent must carry, on one line.
     */
    private static final String INVITE = "[새봄축구후원회] 대구 축구를 사랑하고 더 나아가 대구를 사랑하는 이들의 행복한 릴레이에 초대합니다. http://bit.ly/2HQW1Qs";

    private ActivityController<MainActivity> home;

    /**
     * Runs the last opened home screen's destroy step after each test; tests that never open one
     * leave home null.
     */
    @After
    public void stopBanners() {
        if (home != null) {
            home.destroy();
        }
    }

    @Test
    public void homeShowsCountsMatchNoticeAndBanner() throws Exception {
        MainActivity main = openHome(AppHost.MEMBER_PHONE);
        // The seeded match is expected five days after today; its date shows as two-digit month
        // and day with the short Korean weekday, then the kick-off time.
        LocalDate game = LocalDate.now().plusDays(5);
        String day = game.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.KOREAN);
        assertEquals(LocalDate.now().getMonthValue() + "월", text(main, R.id.textView));
        // Counts per group as the server reports them: 7 plus 1 gives the total of 8.
        assertEquals("총 : 8명 엔젤 : 7명 엔씨오 : 1명", text(main, R.id.textView2));
        assertEquals("대구FC vs 서울FC", text(main, R.id.main_event_tv1));
        assertEquals(String.format("DGB대구은행파크 %02d-%02d(%s) 19:30", game.getMonthValue(), game.getDayOfMonth(), day),
                text(main, R.id.main_event_tv2));
        // The top-left pixel must match the first banner file IntroActivity saved, showing that
        // the first listed banner is displayed first.
        assertEquals(0xffe18122, banner(main).getPixel(0, 0)); // banner1.png, the first downloaded

        main.findViewById(R.id.main_img).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse(ServerAddress.HOME_ADDRESS), site.getData());

        assertEquals("시즌 좌석 예약 안내", text(main, R.id.notice2)); // the pinned notice comes first
        main.findViewById(R.id.notice2).performClick();
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, notice).setup().get();
        assertEquals("시즌 좌석 예약 안내", text(detail, R.id.txt_no_detail_title));
        assertEquals("관리자", text(detail, R.id.txt_no_detail_writer));
        // Opening a notice finishes the home screen, as the other screens here do when they hand
        // on.
        assertTrue(main.isFinishing());
    }

    @Test
    public void memberReservesUpToTheLimitThenSeesTheHistory() throws Exception {
        MainActivity main = openHome(AppHost.MEMBER_PHONE);
        main.findViewById(R.id.match_event).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        assertEquals("서울FC", text(reserve, R.id.reserve_info_title));
        assertEquals("엔젤", text(reserve, R.id.reserve_info_group));
        // The member group's limit per request is 4, and the count starts at 1.
        assertEquals("/4", text(reserve, R.id.reserve_up_max));
        // Going below 1 is refused with a toast, and the count stays 1.
        reserve.findViewById(R.id.reserve_down).performClick();
        assertEquals("최소 1장부터 가능합니다.", ShadowToast.getTextOfLatestToast());
        // From 1, three taps reach 4 and the fourth is refused, so the last toast is the maximum
        // message and the count stays 4.
        for (int i = 0; i < 4; i++) {
            reserve.findViewById(R.id.reserve_up).performClick();
        }
        assertEquals("최대 4장까지 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("4", text(reserve, R.id.reserve_count));

        // Each reload of the home match logs under this tag; counting entries before the tap lets
        // the wait tell a fresh reload from earlier ones.
        int loads = ShadowLog.getLogsForTag("경기 정보").size();
        reserve.findViewById(R.id.reserve_btn).performClick();
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("경기 정보").size() > loads); // dismissed, home match reloaded
        assertEquals("예약이 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The server's history for this phone now holds a request for 4 seats.
        assertTrue(get(ServerAddress.RESERVE_HISTORY + AppHost.MEMBER_PHONE).contains("\"req_num\":\"4\""));

        // With all 4 used, the tap shows an alert instead of the reservation dialog; its positive
        // button opens the history dialog.
        main.findViewById(R.id.match_event).performClick();
        AlertDialog used = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(used).getMessage().toString().startsWith("현재 가능한 예약매수가 없습니다."));
        used.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != used);
        Dialog history = ShadowDialog.getLatestDialog();
        ListView list = history.findViewById(R.id.reserve_list);
        // The history list fills after its own request, so the adapter is awaited.
        AppHost.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("서울FC", ((TextView) row.findViewById(R.id.reserve_title)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.reserve_count)).getText().toString());
        assertEquals("승인 완료", ((TextView) row.findViewById(R.id.reserve_status)).getText().toString());
    }

    @Test
    public void ncoMemberIsHeldToTheSeasonRemainder() throws Exception {
        MainActivity main = openHome(NCO_PHONE);
        main.findViewById(R.id.match_event).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        assertEquals("엔씨오", text(reserve, R.id.reserve_info_group));
        // The NCO member's remaining seats for the season are shown apart from the group's total.
        assertEquals("(시즌잔여 : 1매)", text(reserve, R.id.reserve_info_nco));
        // The total shows 2 while the request is capped at 1 by the season remainder, so from the
        // starting count of 1 the first tap is already refused.
        assertEquals("2", text(reserve, R.id.reserve_total_max));
        reserve.findViewById(R.id.reserve_up).performClick();
        assertEquals("최대 1장까지 가능합니다.", ShadowToast.getTextOfLatestToast());

        int loads = ShadowLog.getLogsForTag("경기 정보").size();
        reserve.findViewById(R.id.reserve_btn).performClick();
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("경기 정보").size() > loads);
        main.findViewById(R.id.match_event).performClick();
        // the group still has a seat, but the season remainder is used up
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("현재 가능한 예약매수가 없습니다."));
    }

    @Test
    public void withoutALineNumberTheHomeStillLoadsAndTheTransferTileStays() throws Exception {
        // The launch completes with the number, so IntroActivity's stored phone and access stay;
        // only SIM reads made later get none.
        Intent start = AppHost.start(AppHost.MEMBER_PHONE);
        AppHost.install(null); // the SIM gives no number
        home = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = home.get();
        // The notice text appearing shows the home loaded its data without a SIM number.
        AppHost.waitFor(() -> text(main, R.id.notice2).length() > 0);
        assertEquals("시즌 좌석 예약 안내", text(main, R.id.notice2));

        main.findViewById(R.id.click_join).performClick();
        // The tile starts nothing and the home stays open.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void reservationTheServerRefusesOrNeverGetsKeepsTheDialog() throws Exception {
        MainActivity main = openHome(AppHost.MEMBER_PHONE);
        main.findViewById(R.id.match_event).performClick();
        Dialog reserve = ShadowDialog.getLatestDialog();
        // The count goes to 2.
        reserve.findViewById(R.id.reserve_up).performClick();
        // the seats go meanwhile (another device): 3 of 4 left
        post(ServerAddress.RESERVE_REQUEST, "e_code=E1001&my_phone=" + AppHost.MEMBER_PHONE + "&req_num=3");
        // 2 seats are requested against 1 left, so the server refuses; the dialog stays open for
        // another try.
        reserve.findViewById(R.id.reserve_btn).performClick();
        AppHost.waitFor(() -> "예약이 실패 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reserve.isShowing());

        // Counting shown toasts instead of reading the text tells this failure from the identical
        // message above.
        int toasts = ShadowToast.shownToastCount();
        // With the server stopped the request fails outright, yet the user gets the same toast and
        // keeps the dialog; the next AppHost.server() call starts it again.
        AppHost.offline();
        reserve.findViewById(R.id.reserve_btn).performClick();
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("예약이 실패 되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(reserve.isShowing());
    }

    @Test
    public void nonMemberCannotReserveAndIsOfferedTheJoinPage() throws Exception {
        MainActivity main = openHome(STRANGER);
        main.findViewById(R.id.match_event).performClick();
        // The reservation dialog never opens for access 0, and the toolbar's second button is
        // hidden for the same user.
        assertEquals("권한이 없습니다. 회원 가입 후 이용해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_bt_2).getVisibility());

        main.findViewById(R.id.click_join).performClick();
        JoinActivity join = openWebPage(shadowOf(main).getNextStartedActivity(), JoinActivity.class);
        // A non-member's tile opens the join page, while a member's opens the modify page with the
        // phone appended, as the next test checks.
        assertEquals(ServerAddress.HOME_ADDRESS + "/support/joinm", lastUrl(join));
        assertEquals("회원가입", text(join, R.id.toolbar_text));
    }

    @Test
    public void webTilesOpenTheClubSiteAndComeBackHome() throws Exception {
        MainActivity main = openHome(AppHost.MEMBER_PHONE);
        // For a member the tile is labelled as a transfer request and leads to the modify page
        // below.
        assertEquals("자동이체 신청", text(main, R.id.text_joinm));
        main.findViewById(R.id.click_join).performClick();
        JoinActivity join = openWebPage(shadowOf(main).getNextStartedActivity(), JoinActivity.class);
        assertEquals(ServerAddress.HOME_ADDRESS + "/support/modifym/" + AppHost.MEMBER_PHONE, lastUrl(join));
        WebView web = join.findViewById(R.id.webView);
        // The page's finish callback is called by hand, and the screen must still leave through
        // its toolbar back button afterwards.
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(join));
        join.findViewById(R.id.toolbar_bt_1).performClick();
        assertHome(join);

        String[][] tiles = {{"policy", "/support/policym"}, {"intro", "/business/donatem"}};
        for (String[] tile : tiles) {
            // Each tile starts from a fresh home, because the previous one finished when it handed
            // on.
            main = openHome(AppHost.MEMBER_PHONE);
            main.findViewById(tile[0].equals("policy") ? R.id.policy_layout : R.id.intro_layout).performClick();
            join = openWebPage(shadowOf(main).getNextStartedActivity(), JoinActivity.class);
            assertEquals(ServerAddress.HOME_ADDRESS + tile[1], lastUrl(join));
            // The back key goes through onKeyDown, the path a hardware key takes, rather than
            // onBackPressed.
            join.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertHome(join);
        }

        main = openHome(AppHost.MEMBER_PHONE);
        main.findViewById(R.id.layout_apply).performClick();
        ReviewActivity review = openWebPage(shadowOf(main).getNextStartedActivity(), ReviewActivity.class);
        assertEquals(ServerAddress.HOME_ADDRESS + "/community/review", lastUrl(review));
        web = review.findViewById(R.id.webView);
        // The start callback is driven by hand as well, so a key press after a page has begun
        // loading is what gets tested.
        shadowOf(web).getWebViewClient().onPageStarted(web, lastUrl(review), null);
        review.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(review.isFinishing()); // only the back key leaves
        review.findViewById(R.id.toolbar_bt_1).performClick();
        assertHome(review);
    }

    @Test
    public void invitationIsSharedByKakaoAndSms() throws Exception {
        MainActivity main = openHome(AppHost.MEMBER_PHONE);
        // Registers a sharing target for plain-text ACTION_SEND, so the share tap finds an app to
        // hand the invitation to.
        ResolveInfo kakao = new ResolveInfo();
        kakao.activityInfo = new ActivityInfo();
        kakao.activityInfo.packageName = "com.kakao.talk";
        kakao.activityInfo.name = "com.kakao.talk.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), kakao);

        main.findViewById(R.id.click_kakao).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feed.getAction());
        // The shared text breaks the title onto its own line, unlike the one-line SMS body below.
        assertTrue(feed.getStringExtra(Intent.EXTRA_TEXT).startsWith("[새봄축구후원회]\n대구 축구를 사랑하고"));
        // The share path logs under this tag when it succeeds.
        assertFalse(ShadowLog.getLogsForTag("MainActivity onSuccess").isEmpty());

        main.findViewById(R.id.click_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        // SMS is opened by MIME type, with the text in the sms_body extra as the exact INVITE
        // string.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(INVITE, sms.getStringExtra("sms_body"));
    }

    /** The launcher's start for this phone, then the home screen once it has loaded its banner. */
    private MainActivity openHome(String phone) throws Exception {
        if (home != null) {
            home.destroy();
        }
        home = Robolectric.buildActivity(MainActivity.class, AppHost.start(phone)).setup();
        MainActivity main = home.get();
        // The banner counts as loaded once it is a bitmap as wide as the home layout, not merely
        // once some drawable is set.
        AppHost.waitFor(() -> ((ImageView) main.findViewById(R.id.main_img)).getDrawable() instanceof BitmapDrawable
                && banner(main).getWidth() == main.findViewById(R.id.main_layout).getWidth());
        return main;
    }

    private static Bitmap banner(MainActivity main) {
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    private static <T extends android.app.Activity> T openWebPage(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String lastUrl(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void assertHome(android.app.Activity page) {
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server directly, outside the app, to check what it stored.
     */
    private static String get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * Sends a form the way another device would; fails the test unless the server answers result
     * true.
     */
    private static void post(String url, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertTrue(read(c.getInputStream()).contains("\"result\":\"true\""));
    }

    /**
     * The stream is closed whether or not reading fails.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
