package com.zalrarex.angelclub.others;

import android.app.Activity;
import android.widget.Toast;

/**
 * 뒤로가기 두번으로 종료. The first back press only shows a toast; a second one within two
 * seconds finishes the activity.
 */
public class BackPressCloseHandler {

    private long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            // 첫번째 누름 (또는 2초가 지난 뒤): 안내 토스트만 띄운다.
            backKeyPressedTime = System.currentTimeMillis();
            toast = Toast.makeText(activity, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // 2초 안에 한번 더 누름: 종료
            toast.cancel();
            activity.finish();
        }
    }
}
