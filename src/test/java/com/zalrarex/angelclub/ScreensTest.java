/*
 * Builds every activity the installed package lists, one after another, and fails if any of them
 * throws while starting or shows an empty content view. Preferences are filled first with a
 * consented member. The callers map then supplies, for each screen that needs them, the intent
 * extras that screen is opened with. An activity not in the map is opened with a blank intent.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.zalrarex.angelclub.main.IntroActivity;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens as its callers open it, so a missing layout, id or resource fails here. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        AppHost.server();
        AppHost.install(AppHost.MEMBER_PHONE);
        android.content.Context app = RuntimeEnvironment.getApplication();
        AcPreferences pref = new AcPreferences(app);
        // A consented member is seeded before any screen is built: "agree" is stored as the string
        // "true", not a boolean, and "access" as the int 1.
        pref.putString("agree", "true");
        pref.putInt("access", 1);
        pref.putString("name", "홍길동");
        pref.putString("phone", AppHost.MEMBER_PHONE);

        // Keys are activity class names with the package prefix and its dot removed, e.g.
        // "com.zalrarex.angelclub.main.JoinActivity" becomes "main.JoinActivity", matching
        // shortName in the loop below.
        Map<String, Intent> callers = new HashMap<>();
        callers.put("main.JoinActivity", extras("page", "/support/policym", "title", "후원 및 후원금"));
        callers.put("main.ReviewActivity", extras("page", "/community/review", "title", "리뷰"));
        // extras() only adds String values, so the int "pos" is chained on afterwards; the five
        // image extras are empty strings.
        callers.put("news.NewsDetailActivity", extras("seq", "1", "prof", "m1.png", "writer", "홍길동", "writerPos", "회장",
                "phone", "010-1234-5678", "day", "2026-12-01 10:00:00", "txt", "소식", "img1", "", "img2", "",
                "img3", "", "img4", "", "img5", "").putExtra("pos", 0));
        callers.put("news.NewsModifyActivity", extras("seq", "1", "prof", "m1.png", "writer", "홍길동", "writerPos", "회장",
                "phone", "010-1234-5678", "day", "2026-12-01 10:00:00", "txt", "소식", "img1", "", "img2", "",
                "img3", "", "img4", "", "img5", "", "cCount", "0").putExtra("pos", 0));
        callers.put("notice.NoticeDetailActivity", extras("title", "공지", "writer", "관리자", "day", "2026.12.01",
                "content", "내용").putExtra("seq", 1));
        callers.put("schedule.ScheduleDetailActivity", extras("e_no", "E1001"));
        callers.put("schedule.ScheduleDetailNotiActivity", extras("e_no", "E1001"));
        callers.put("search.DetailActivity", extras("prof", "", "name", "홍길동", "enroll", "1990년5월3일",
                "position", "회장", "company", "엔젤상사", "phone", "010-1234-5678"));
        callers.put("user.UserActivity", new Intent().putExtra("act", 0));

        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A floor of 21 keeps the loop from passing vacuously if the package manager returns fewer
        // activities than the manifest declares.
        assertTrue(activities.length >= 21);
        for (ActivityInfo info : activities) {
            String shortName = info.name.replace(app.getPackageName() + ".", "");
            // Any activity absent from callers, including one whose name lies outside the package
            // prefix and so keeps its full name, gets a blank intent.
            Intent intent = callers.containsKey(shortName) ? callers.get(shortName) : new Intent();
            intent.setComponent(new ComponentName(app, info.name));
            // setup() runs the whole start of the lifecycle, so a missing layout, id or resource
            // throws here.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // IntroActivity is exempt from the child check, and the failure message is the
            // activity's class name.
            assertTrue(info.name, content.getChildCount() > 0 || activity instanceof IntroActivity);
        }
    }

    /**
     * pairs must have an even length: an odd count throws ArrayIndexOutOfBoundsException at
     * pairs[i + 1]. For example, extras("e_no", "E1001") yields one String extra.
     */
    private static Intent extras(String... pairs) {
        Intent intent = new Intent();
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return intent;
    }
}
