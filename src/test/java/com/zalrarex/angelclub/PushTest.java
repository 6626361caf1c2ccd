/*
 * Drives FirebaseMessagingService and FirebaseInstanceIDService under Robolectric with intents
 * carrying the from, title, body and code fields. It then reads what they posted through the
 * shadow NotificationManager. push sends one message and requires exactly one notification, so
 * each test sees only its own. An event code makes the notification's tap open
 * ScheduleDetailNotiActivity on that event, an integer code gives no tap target, and a message
 * without title and body posts nothing. The token test fills the live FirebaseMessaging topic set
 * directly, then checks what the refresh stores and unsubscribes.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zalrarex.angelclub.push.FirebaseInstanceIDService;
import com.zalrarex.angelclub.push.FirebaseMessagingService;
import com.zalrarex.angelclub.schedule.ScheduleDetailNotiActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pushes through the Firebase stand-in: the notification, its tap into the event, and the token refresh. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void eventPushNotifiesAndItsTapOpensTheEventToVoteOn() throws Exception {
        // A signed-in member is needed because the tapped event screen votes as this member.
        AppHost.start(AppHost.MEMBER_PHONE);
        // An event code such as E1004 is what gives the notification a tap target.
        Notification n = push("E1004", "원정 응원 투표", "참석 여부를 알려주세요.");
        assertEquals("원정 응원 투표", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("참석 여부를 알려주세요.", n.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent is what a tap would start, so building the activity
        // from it replays the tap.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ScheduleDetailNotiActivity.class.getName(), tap.getComponent().getClassName());

        // The controller is kept so this screen can be destroyed before a second one opens on
        // another event.
        ActivityController<ScheduleDetailNotiActivity> c = Robolectric.buildActivity(ScheduleDetailNotiActivity.class, tap).setup();
        ScheduleDetailNotiActivity d = c.get();
        // The event already has one yes vote, and the wait ensures the server's answer has been
        // shown before reading any field.
        AppHost.waitFor(() -> text(d, R.id.voteOktotal).equals("1"));
        assertEquals("전북 vs 대구FC 원정 응원", text(d, R.id.sc_content));
        LocalDate day = LocalDate.now().plusDays(12);
        // The event lies twelve days after today, so only the month, day and opening parenthesis
        // of the weekday are fixed.
        assertTrue(text(d, R.id.txt_sc_detail_title).startsWith(day.getMonthValue() + "월 " + day.getDayOfMonth() + "일 ("));
        assertEquals("16:00", text(d, R.id.txt_sc_detail_time));
        // Voting yes raises the total from 1 to 2 and appends this member's name after the
        // existing voter.
        d.findViewById(R.id.voteOk1).performClick();
        AppHost.waitFor(() -> text(d, R.id.voteOktotal).equals("2"));
        assertEquals("강하늘,김엔젤", text(d, R.id.voteOkList));
        // Once voted yes, that button stops taking clicks.
        assertFalse(d.findViewById(R.id.voteOk1).isClickable());
        // The server's record for this member and event now holds status Y.
        assertEquals("Y", new JSONObject(get("/mobile/event/E1004/" + AppHost.MEMBER_PHONE))
                .getJSONObject("data").getString("status"));
        c.pause().stop().destroy();

        // Opened by e_no instead of a push, the same screen loads a different event.
        ScheduleDetailNotiActivity other = Robolectric.buildActivity(ScheduleDetailNotiActivity.class,
                new Intent().putExtra("e_no", "E1002")).setup().get();
        AppHost.waitFor(() -> text(other, R.id.voteOktotal).equals("2"));
        assertEquals("1", text(other, R.id.voteNototal)); // 정우성
    }

    @Test
    public void integerCodePushHasNoTapTarget() throws Exception {
        // Only the server is started here, with no member installed.
        AppHost.server();
        // A numeric code such as 7 yields a notification with title and text but a null
        // contentIntent.
        Notification n = push("7", "가입 승인", "회원 가입이 승인되었습니다.");
        assertEquals("가입 승인", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("회원 가입이 승인되었습니다.", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.contentIntent);
    }

    @Test
    public void aPushWithoutTitleOrBodyShowsNothing() {
        // Carries from and code but neither title nor body, and the check below expects no
        // notification at all.
        Robolectric.buildService(FirebaseMessagingService.class,
                new Intent().putExtra("from", "/topics/angel").putExtra("code", "E1004")).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenRefreshKeepsTheTokenAndLeavesTheAppTopic() {
        Context app = RuntimeEnvironment.getApplication();
        // The app's topic is its app-name string, which the refresh must unsubscribe from.
        String topic = app.getString(R.string.this_app_name);
        // The set is live, so adding to it seeds the service's view of subscriptions, and clearing
        // it at the end keeps it empty for later tests.
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        topics.clear();
        topics.add(topic);
        topics.add("other");
        Robolectric.buildService(FirebaseInstanceIDService.class, new Intent()).create().startCommand(0, 1);
        // The refreshed token is stored under "token" in the com.google.firebase.iid preferences
        // and must equal the service's static tk.
        String kept = app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).getString("token", null);
        assertTrue(kept != null && kept.equals(FirebaseInstanceIDService.tk));
        // Only the app topic is removed, and an unrelated topic stays subscribed.
        assertEquals(Set.of("other"), topics);
        topics.clear();
    }

    private static Notification push(String code, String title, String body) {
        Intent message = new Intent().putExtra("from", "/topics/angel").putExtra("title", title)
                .putExtra("body", body).putExtra("code", code);
        // startCommand delivers the message intent as the service's start command.
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is required, so a duplicate post or a silent drop both fail
        // here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String text(ScheduleDetailNotiActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String get(String path) throws Exception {
        // Reads the whole response as UTF-8 text.
        try (InputStream in = new URL(System.getProperty("angelclub.server") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
