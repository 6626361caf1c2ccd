/*
 * Tests the news feed and its posts. NewsActivity loads pages of posts into news_list, and a
 * scroll to the end through the list's scroll listener asks for the next page. A row opens
 * NewsDetailActivity with its photos and comments, and a post's own writer gets a menu to delete
 * it or to edit it in NewsModifyActivity. Writes are checked twice: once on screen, and once by
 * reading the server directly over HTTP through get, status and serverPost, at the base URL in the
 * "angelclub.server" system property. Dialog buttons and photo-picker results are driven through
 * Robolectric shadows, and asynchronous work is awaited with AppHost.waitFor and by idling the
 * main looper.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.news.NewsAddActivity;
import com.zalrarex.angelclub.news.NewsDetailActivity;
import com.zalrarex.angelclub.news.NewsItem;
import com.zalrarex.angelclub.news.NewsModifyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** News (톡톡톡): the feed, writing, reading, comments, deleting and editing posts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void feedShowsFirstPageAndScrollingLoadsTheNextUntilNoMore() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
        // The first page holds ten posts, so the wait ends once ten rows exist.
        ListView list = feed(c.get(), 10);
        View row = list.getChildAt(0); // n_seq 13: 강하늘, today-1 09:15, news2.png, 2 comments
        assertEquals("강하늘", text(row, R.id.news_writer));
        // Times are shown in 12-hour form with a 오전 or 오후 marker, so 20:30 appears as 오후 08:30.
        assertTrue(text(row, R.id.news_day).endsWith("오전 09:15"));
        assertEquals("개막전이 기다려집니다.", text(row, R.id.news_txt));
        assertEquals("2", text(row, R.id.news_c_count));
        // A post with a single photo hides the more-photos marker; the second row has three photos
        // and shows it.
        assertEquals(View.GONE, row.findViewById(R.id.news_img_more).getVisibility());
        ImageView prof = row.findViewById(R.id.news_prof);
        ImageView img = row.findViewById(R.id.news_img);
        // The profile photo is matched on its class-name suffix, RoundedDrawable, and the post
        // image only has to be non-null.
        AppHost.waitFor(() -> img.getDrawable() != null && prof.getDrawable().getClass().getName().endsWith("RoundedDrawable"));
        View second = list.getAdapter().getView(1, null, list); // n_seq 12: three photos, 20:30
        assertTrue(text(second, R.id.news_day).endsWith("오후 08:30"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.news_img_more).getVisibility());

        AppHost.offline(); // page 2 fails, and the next scroll asks for it again
        // Log lines tagged "News" are counted first, because a failed page leaves the row count at
        // 10 and only a new log line shows the failure.
        int failed = ShadowLog.getLogsForTag("News").size();
        scrollToEnd(list);
        AppHost.waitFor(() -> ShadowLog.getLogsForTag("News").size() > failed);
        // With the server back, the retried page 2 adds three rows: 10 + 3 = 13.
        AppHost.server();
        scrollToEnd(list);
        feed(c.get(), 13);
        // The last row is n_seq 1, so page 2 reaches the end of the feed.
        assertEquals("1", ((NewsItem) list.getAdapter().getItem(12)).getSeq());
        scrollToEnd(list); // page 3 is "Not Found": the rows stay
        // Nothing changes when a page is empty, so there is no event to wait for; the test lets
        // half a second of wall time pass before it checks that the 13 rows and the list remain.
        long end = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(13, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        c.destroy();
    }

    @Test
    public void writingAPostUploadsItsPhotosAndPutsItAtTheHeadOfTheFeed() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsActivity feed = Robolectric.buildActivity(NewsActivity.class).setup().get();
        feed.findViewById(R.id.fab).performClick();
        // pick and confirm take a NewsModifyActivity, so NewsAddActivity is one of its subclasses
        // and shares its buttons and dialogs.
        NewsAddActivity add = Robolectric.buildActivity(NewsAddActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        // With no text entered, confirming only toasts and sends nothing.
        add.findViewById(R.id.toolbar2_bt_2).performClick();
        assertEquals("본문을 입력하여 주세요.", ShadowToast.getTextOfLatestToast());

        pick(add, photo("w1.png"), photo("w2.png"));
        ((EditText) add.findViewById(R.id.bt_news_modify_txt)).setText("새 소식입니다.");
        confirm(add);
        // The add screen finishes only after the post and its uploads have gone through.
        AppHost.waitFor(add::isFinishing);

        // The add screen starts NewsActivity again, and the new post must head the first page.
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class, shadowOf(add).getNextStartedActivity()).setup();
        View row = feed(c.get(), 10).getChildAt(0);
        assertEquals("김엔젤", text(row, R.id.news_writer));
        assertEquals("새 소식입니다.", text(row, R.id.news_txt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_img_more).getVisibility());
        ImageView img = row.findViewById(R.id.news_img);
        AppHost.waitFor(() -> img.getDrawable() != null); // w1.png, served from the uploads folder
        // The new post is n_seq 14, one past the newest seeded post, and the server stored the
        // second photo's name.
        assertEquals("w2.png", serverPost("14").getString("n_img2"));
        // The uploaded file can now be fetched.
        assertEquals(200, status("/uploads/w2.png"));
        c.destroy();
    }

    @Test
    public void aFeedRowOpensThePostWithItsPhotosAndComments() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsDetailActivity detail = open(Robolectric.buildActivity(NewsActivity.class).setup().get(), 1); // n_seq 12
        assertEquals("최민지", text(detail, R.id.news_detail_writer));
        assertTrue(text(detail, R.id.news_detail_day).endsWith("오후 08:30"));
        assertEquals("응원 도구 사진 올립니다.", text(detail, R.id.news_detail_txt));
        int[] images = {R.id.news_detail_img1, R.id.news_detail_img2, R.id.news_detail_img3, R.id.news_detail_img4, R.id.news_detail_img5};
        // Exactly the first three image views are shown for a three-photo post, and the last two
        // stay GONE.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, detail.findViewById(images[i]).getVisibility());
        }
        ListView comments = comments(detail, 1);
        // Row 0 is the header, so row 1 is the post's first comment.
        assertEquals("멋집니다.", text(comments.getAdapter().getView(1, null, comments), R.id.news_comment_txt));
    }

    @Test
    public void aCommentIsAddedAndOnlyOwnCommentsCanBeDeleted() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsDetailActivity detail = open(Robolectric.buildActivity(NewsActivity.class).setup().get(), 0); // n_seq 13
        ListView comments = comments(detail, 2);
        // An empty comment is refused with a toast and is not sent.
        detail.findViewById(R.id.news_detail_comment_enter).performClick();
        assertEquals("댓글을 입력하여 주세요.", ShadowToast.getTextOfLatestToast());

        ((EditText) detail.findViewById(R.id.news_detail_comment)).setText("반갑습니다.");
        detail.findViewById(R.id.news_detail_comment_enter).performClick();
        // The count rises from 2 to 3 once the comment is stored.
        comments(detail, 3);
        View mine = comments.getAdapter().getView(1, null, comments); // 저도요! by 김엔젤
        // Row 2 belongs to another writer, so its delete button is hidden.
        assertEquals(View.GONE, comments.getAdapter().getView(2, null, comments).findViewById(R.id.bt_comment_delete).getVisibility());
        View added = comments.getAdapter().getView(3, null, comments);
        assertEquals("반갑습니다.", text(added, R.id.news_comment_txt));
        // The added comment is the user's own, so it can be deleted.
        assertEquals(View.VISIBLE, added.findViewById(R.id.bt_comment_delete).getVisibility());

        // This deletes the user's own earlier comment; afterwards row 1 holds the comment that was
        // below it.
        mine.findViewById(R.id.bt_comment_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        comments(detail, 2);
        assertEquals("경기장에서 만나요.", text(comments.getAdapter().getView(1, null, comments), R.id.news_comment_txt));
    }

    @Test
    public void onlyOwnPostsHaveTheMenuAndDeletingOneTakesItOffTheFeed() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsActivity feed = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Row 0 was written by someone else, so the detail hides the menu button.
        assertEquals(View.GONE, open(feed, 0).findViewById(R.id.toolbar2_bt_2).getVisibility());
        NewsDetailActivity detail = open(feed, 4); // n_seq 9 by 김엔젤
        menu(detail, R.id.news_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("등록한 소식을 삭제하시겠습니까?", shadowOf(confirm).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(detail::isFinishing);
        // The detail reports RESULT_OK after deleting, which tells the feed to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Hands that result back to the feed as a finished detail would, then waits for a full
        // page that no longer holds n_seq 9.
        shadowOf(feed).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        ListView list = feed(feed, 10);
        for (int i = 0; i < 10; i++) {
            assertFalse(((NewsItem) list.getAdapter().getItem(i)).getSeq().equals("9"));
        }
    }

    @Test
    public void editingOwnPostChangesTextAndPhotosPickedTwice() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsDetailActivity detail = open(Robolectric.buildActivity(NewsActivity.class).setup().get(), 4); // n_seq 9, no photos
        NewsModifyActivity modify = modifyScreen(detail);
        ((EditText) modify.findViewById(R.id.bt_news_modify_txt)).setText("봉사활동 장소가 바뀌었습니다.");
        // Two separate picks add up rather than replace each other: afterwards img2 is shown, img3
        // stays hidden, and the server holds e1 then e2.
        pick(modify, photo("e1.png"));
        pick(modify, photo("e2.png"));
        NewsDetailActivity reopened = saved(modify);
        assertEquals("봉사활동 장소가 바뀌었습니다.", text(reopened, R.id.news_detail_txt));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.news_detail_img2).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.news_detail_img3).getVisibility());
        JSONObject post = serverPost("9");
        assertEquals("봉사활동 장소가 바뀌었습니다.", post.getString("n_txt"));
        assertEquals("e1.png", post.getString("n_img1"));
        assertEquals("e2.png", post.getString("n_img2"));
        assertEquals(200, status("/uploads/e2.png"));
    }

    @Test
    public void anEditThatCannotBeSentKeepsTheScreenAndThePost() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        NewsDetailActivity detail = open(Robolectric.buildActivity(NewsActivity.class).setup().get(), 4); // n_seq 9
        NewsModifyActivity modify = modifyScreen(detail);
        ((EditText) modify.findViewById(R.id.bt_news_modify_txt)).setText("보내지 못한 글");
        pick(modify, photo("f1.png"));
        // The file is removed after it was picked, so the edit still refers to it but its upload
        // cannot read it.
        new File(Environment.getExternalStorageDirectory(), "AngelClub/f1.png").delete(); // its upload fails
        confirm(modify);
        String failed = "작성에 실패하였습니다. 다시한번 시도해주세요.";
        AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // The failed edit left the server's text as it was, and the photo was never uploaded.
        assertEquals("주말 봉사활동 함께해요.", serverPost("9").getString("n_txt"));
        assertEquals(404, status("/uploads/f1.png"));

        // The neutral button of the photo dialog clears the picked photos.
        modify.findViewById(R.id.bt_news_modify_camera).performClick();
        press(DialogInterface.BUTTON_NEUTRAL); // 첨부사진삭제
        // The failure text repeats the earlier one, so a new toast is detected by the shown-toast
        // count and not by its text.
        int toasts = ShadowToast.shownToastCount();
        AppHost.offline();
        confirm(modify);
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // mDialog is the screen's private progress dialog, read by reflection; it must be
        // dismissed after the failure.
        assertFalse(((Dialog) ReflectionHelpers.getField(modify, "mDialog")).isShowing());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void clearingAllPhotosLeavesThePostWithoutAnyAndUploadsNone() throws Exception {
        // Signs in as the writer of n_seq 12, so its menu is available.
        AppHost.start("01045678901"); // 최민지, writer of n_seq 12 (three photos)
        NewsDetailActivity detail = open(Robolectric.buildActivity(NewsActivity.class).setup().get(), 1);
        NewsModifyActivity modify = modifyScreen(detail);
        // Clearing comes after a pick, so it removes both the new photo and the post's three
        // existing ones.
        pick(modify, photo("c1.png"));
        modify.findViewById(R.id.bt_news_modify_camera).performClick();
        press(DialogInterface.BUTTON_NEUTRAL); // 첨부사진삭제
        NewsDetailActivity reopened = saved(modify);
        assertEquals(View.GONE, reopened.findViewById(R.id.news_detail_img1).getVisibility());
        // All photos are gone from the stored post, and c1.png was never uploaded.
        assertTrue(serverPost("12").isNull("n_img1"));
        assertEquals(404, status("/uploads/c1.png"));
    }

    // ------------------------------------------------------------ helpers

    private static ListView feed(NewsActivity feed, int rows) {
        ListView list = feed.findViewById(R.id.news_list);
        // getAdapter is called without a null check, so this helper assumes the adapter is already
        // set.
        AppHost.waitFor(() -> list.getAdapter().getCount() == rows);
        // Advancing the paused main looper by 700 ms runs pending layout, so getChildAt returns
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // lets the list lay out its new rows
        return list;
    }

    private static void scrollToEnd(ListView list) {
        // The listener the activity installed is read by reflection and called directly, because a
        // Robolectric ListView does not scroll on its own.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        int count = list.getAdapter().getCount();
        // With 10 rows this is onScroll(list, 9, 1, 10): the last item is the one visible item,
        // the same report a real scroll to the bottom produces.
        scroll.onScroll(list, count - 1, 1, count);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps feed row i once it is loaded and opens the detail screen it asks for. */
    private static NewsDetailActivity open(NewsActivity feed, int i) {
        // Waits for the first page, so i must be between 0 and 9.
        ListView list = feed(feed, 10);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /** Waits until the detail shows n comments, count and rows (the header is row 0). */
    private static ListView comments(NewsDetailActivity detail, int n) {
        ListView list = detail.findViewById(R.id.comment_list);
        // The adapter has one more row than comments because of the header; for example, n = 2
        // needs "2" in the count and 3 rows.
        AppHost.waitFor(() -> text(detail, R.id.news_detail_c_count).equals(String.valueOf(n))
                && list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
        return list;
    }

    /** The toolbar menu (shown on own posts only) and one of its items. */
    private static void menu(NewsDetailActivity detail, int item) {
        // Fails at once on another writer's post, whose menu button is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.toolbar2_bt_2).getVisibility());
        detail.findViewById(R.id.toolbar2_bt_2).performClick();
        // The menu opens as a dialog, and the item is clicked inside it.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    private static NewsModifyActivity modifyScreen(NewsDetailActivity detail) {
        menu(detail, R.id.news_modify);
        // The modify screen is built from the Intent the menu item recorded.
        return Robolectric.buildActivity(NewsModifyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Confirms the edit and opens the detail screen it starts again. */
    private static NewsDetailActivity saved(NewsModifyActivity modify) {
        confirm(modify);
        // The modify screen finishes only after the save succeeds, then starts the detail again.
        AppHost.waitFor(modify::isFinishing);
        return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(modify).getNextStartedActivity()).setup().get();
    }

    private static void confirm(NewsModifyActivity screen) {
        screen.findViewById(R.id.toolbar2_bt_2).performClick();
        // The toolbar button asks for confirmation before sending.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of the dialog on top; its listener runs from the main looper. */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click's listener is posted to the main looper, so idling runs it before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 사진선택, answered as the picker would. */
    private static void pick(NewsModifyActivity screen, String... paths) {
        // The positive button starts the picker, and the picker's reply is faked with the given
        // paths as SELECTED_PHOTOS.
        screen.findViewById(R.id.bt_news_modify_camera).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths))));
    }

    private static String photo(String name) throws Exception {
        // The photos go in the public Pictures directory; mkdirs creates it if it is missing.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40 by 30 pixel bitmap in one solid color, saved as a PNG at full quality.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2050A0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The absolute path is returned, because the picker reply carries file paths.
        return file.getAbsolutePath();
    }

    private static String text(Object in, int id) {
        // Takes either an Activity or a row View; any other type fails with ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static HttpURLConnection get(String path) throws Exception {
        // The base URL comes from the "angelclub.server" system property.
        return (HttpURLConnection) new URL(System.getProperty("angelclub.server") + path).openConnection();
    }

    private static int status(String path) throws Exception {
        // Only the status is read, not the body: 200 for an uploaded file, 404 for one never
        // uploaded.
        return get(path).getResponseCode();
    }

    /** The post as the server's feed now gives it. */
    private static JSONObject serverPost(String seq) throws Exception {
        // Searches only pages 1 and 2, which hold every post these tests look up; any other seq
        // ends in AssertionError.
        for (int page = 1; page <= 2; page++) {
            HttpURLConnection c = get("/android/news_data_load.php?page=" + page);
            JSONArray rows = new JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("n_seq").equals(seq)) {
                    return rows.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("no post " + seq);
    }
}
