/*
 * Drives the application flow end to end against the club server started by AppHost. A member who
 * reaches ApplyActivity through UserActivity's back route is turned away with a toast. A
 * non-member reaches ApplyWriteActivity, is walked through its field checks one by one, and
 * submits once. A second application with the same number is then refused. The helpers set and
 * send fill one field by its resource name and submit the form through its confirm dialog.
 */
package com.zalrarex.angelclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalrarex.angelclub.apply.ApplyWriteActivity;
import com.zalrarex.angelclub.main.ApplyActivity;
import com.zalrarex.angelclub.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 가입신청: the menu's write button, the form's checks, and the server keeping the application. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void memberReachesApplyFromMyInfoAndIsToldHeIsAMember() throws Exception {
        AppHost.start(AppHost.MEMBER_PHONE);
        // act 2 makes UserActivity's back go to ApplyActivity; the intent it starts is reused to
        // build that screen.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, new Intent().putExtra("act", 2)).setup().get();
        user.onBackPressed();
        Intent toApply = shadowOf(user).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), toApply.getComponent().getClassName());

        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class, toApply).setup().get();
        apply.findViewById(R.id.bt_write).performClick();
        assertEquals("이미 예시모임의 회원이십니다.", ShadowToast.getTextOfLatestToast());
        // A member gets no form: nothing is started after the toast.
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void nonMemberAppliesOnceAndTheSameTelIsRefused() throws Exception {
        AppHost.start("01099998888");
        ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        apply.findViewById(R.id.bt_write).performClick();
        Intent toForm = shadowOf(apply).getNextStartedActivity();
        assertEquals(ApplyWriteActivity.class.getName(), toForm.getComponent().getClassName());

        // each check names the first missing field, in the code's order
        ApplyWriteActivity form = Robolectric.buildActivity(ApplyWriteActivity.class, toForm).setup().get();
        // Each row holds the toast expected when submitting with this field still empty, the
        // field's id name, and the value to fill. Submitting before row n is filled shows that
        // every earlier row passes and row n is the first missing.
        String[][] steps = {
                {"이름을 입력하여주세요.", "ed_apply_name", "홍길동"},
                {"연락처를 입력하여주세요.", "ed_apply_tel", "010-9999-8888"},
                {"이미일을 입력하여주세요.", "ed_apply_email", "hong@example.com"},
                {"첫번째 시간을 입력하여주세요.", "sp_first", "2"},
                {"두번째 시간을 입력하여주세요.", "sp_second", "4"},
                {"업체명을 입력하여주세요.", "ed_apply_company", "길동상사"},
        };
        for (String[] step : steps) {
            form.findViewById(R.id.toolbar2_bt_2).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            set(form, step[1], step[2]);
        }
        assertTrue(send(form));
        assertEquals("작성이 완료되었습니다.", ShadowToast.getTextOfLatestToast());

        // the server kept that tel: a second application with it (written without dashes) answers "0"
        ApplyWriteActivity again = Robolectric.buildActivity(ApplyWriteActivity.class, toForm).setup().get();
        // Same values except the tel, which is given without dashes; the refusal below shows the
        // server takes it as the number already applied with.
        for (String[] step : steps) {
            set(again, step[1], step[1].equals("ed_apply_tel") ? "01099998888" : step[2]);
        }
        assertFalse(send(again));
        assertEquals("작성에 실패하였습니다. 다시한번 시도해주세요.", ShadowToast.getTextOfLatestToast());
        // A refused form stays open with its fields kept.
        assertEquals("홍길동", ((EditText) again.findViewById(R.id.ed_apply_name)).getText().toString());
    }

    private static void set(ApplyWriteActivity form, String field, String value) {
        int id = form.getResources().getIdentifier(field, "id", form.getPackageName());
        // The value is a spinner index, e.g. "2" selects the third entry; idling the main looper
        // lets the form's selection listener run before the next check.
        if (field.startsWith("sp_")) {
            ((Spinner) form.findViewById(id)).setSelection(Integer.parseInt(value));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            ((EditText) form.findViewById(id)).setText(value);
        }
    }

    /** Taps 신청, confirms, waits for the answer; true if the form closed. */
    private static boolean send(ApplyWriteActivity form) {
        // Cleared so the wait below ends on this submission's toast, not an earlier one.
        ShadowToast.reset();
        form.findViewById(R.id.toolbar2_bt_2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("작성하신 정보로 신청하시겠습니까?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer arrives off the main thread; its toast marks the end of the round trip.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return form.isFinishing();
    }
}
