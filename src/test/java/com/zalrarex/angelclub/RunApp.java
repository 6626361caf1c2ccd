package com.zalrarex.angelclub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrarex.angelclub.main.IntroActivity;
import com.zalrarex.angelclub.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test): starts the stand-in club server, then runs the app in
 * Robolectric, its host, as a user starts it — the launcher, the consent dialog when it shows, the
 * home screen — and prints the texts of the screen on top at each step.
 * Usage: mvn test-compile exec:java [-Dexec.args=SIM number]
 */
public class RunApp {
    public static void main(String[] args) {
        // A system property, since Robolectric loads the Session class anew in its sandbox.
        System.setProperty("angelclub.sim", args.length > 0 ? args[0] : AppHost.MEMBER_PHONE);
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            String phone = System.getProperty("angelclub.sim");
            AppHost.server();
            AppHost.install(phone);
            System.out.println("== SIM " + phone + ", server " + System.getProperty("angelclub.server"));

            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing()) {
                System.out.println("== 개인정보 동의");
                print(consent.getWindow().getDecorView());
                ((CheckBox) consent.findViewById(R.id.agree_check)).setChecked(true);
                consent.findViewById(R.id.agree_btn).performClick();
            }
            AppHost.waitFor(intro::isFinishing);

            Intent next = shadowOf(intro).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            TextView notice = home.findViewById(R.id.notice2);
            AppHost.waitFor(() -> notice.getText().length() > 0);
            System.out.println("== 홈");
            print(home.getWindow().getDecorView());
        }

        private static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof WebView && ((WebView) view).getUrl() != null) {
                System.out.println("[웹] " + ((WebView) view).getUrl());
            } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println((view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[v] " : "[ ] ") : "")
                        + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
