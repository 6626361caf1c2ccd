/*
 * Runs the app's start as a user would, through IntroActivity's consent dialog. It checks what
 * agreeing writes to the preferences and to external storage, and which activity comes next. It
 * also checks that declining, by the back key or by an unticked box, keeps the dialog up and the
 * screen in place. The member case then follows the started intent into MainActivity and reads the
 * member counts shown on home.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrarex.angelclub.main.IntroActivity;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: consent, the member check, the banners, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void memberStartsThroughConsentAndSeesHome() throws Exception {
        AppHost.server();
        // The phone is given in +82 form, yet the stored phone below is "01012345678": the test
        // expects the country code to come back as a leading 0.
        AppHost.install("+821012345678");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        // Agreeing with the box unticked must only toast; the dialog stays shown and intro does
        // not finish.
        consent.findViewById(R.id.agree_btn).performClick();
        assertEquals("개인 정보 동의를 하셔야 앱이 시작됩니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.isShowing());
        assertFalse(intro.isFinishing());

        ((CheckBox) consent.findViewById(R.id.agree_check)).setChecked(true);
        consent.findViewById(R.id.agree_btn).performClick();
        // The test waits on isFinishing instead of asserting at once, so every check below runs
        // only after intro has begun to finish.
        AppHost.waitFor(intro::isFinishing);

        AcPreferences pref = new AcPreferences(intro);
        assertEquals(1, pref.getInt("access", 0));
        assertEquals("김엔젤", pref.getString("name", ""));
        assertEquals("01012345678", pref.getString("phone", ""));
        assertEquals("회장", pref.getString("position", ""));
        assertEquals(1, pref.getInt("position_num", 0));
        assertEquals("m1.png", pref.getString("prof", ""));
        for (String banner : new String[] {"banner1.png", "banner2.png", "banner3.png"}) {
            // Each banner must exist under external storage's AngelClub folder with non-zero
            // length; File.length() gives 0 for a missing file, so absence fails too.
            File file = new File(Environment.getExternalStorageDirectory(), "AngelClub/" + banner);
            assertTrue(banner, file.length() > 0);
        }

        // getNextStartedActivity hands back the intent intro started, and it is reused to build
        // home with the same extras.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        TextView counts = home.get().findViewById(R.id.textView2);
        // The counts text fills in later, so the test polls until it is non-empty before
        // comparing; 8 in total equals 7 angels plus 1 NCO.
        AppHost.waitFor(() -> counts.getText().length() > 0);
        assertEquals("총 : 8명 엔젤 : 7명 엔씨오 : 1명", counts.getText().toString());
        home.destroy();
    }

    @Test
    public void unknownPhoneStartsAsNonMember() throws Exception {
        Intent next = AppHost.start("01099998888");

        AcPreferences pref = new AcPreferences(RuntimeEnvironment.getApplication());
        // The default is 1, so a missing "access" key fails; the value must be stored as 0.
        assertEquals(0, pref.getInt("access", 1));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void consentStaysOpenOnTheBackKeyWithoutAgreeing() throws Exception {
        AppHost.server();
        AppHost.install(AppHost.MEMBER_PHONE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        consent.onBackPressed();
        // Idling the main looper runs anything the back press posted before the dialog and intro
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(consent.isShowing());
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
        // With "false" as the default, this passes whether "agree" was never written or was
        // written as "false"; it only fails for another stored value.
        assertEquals("false", new AcPreferences(intro).getString("agree", "false"));
    }
}
