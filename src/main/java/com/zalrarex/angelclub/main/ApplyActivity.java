/*
 * Shows the membership-application menu screen: a custom toolbar, a write button and five section
 * tiles, with the button and tiles routed through one click handler. The integer preference
 * "access", read once in onCreate, decides whether the toolbar's settings button is visible and
 * whether the write button opens ApplyWriteActivity or only shows a toast. Each navigation starts
 * its target with the same fade/hold transition. Every target except the write form also finishes
 * this activity, so back from the new screen does not return here.
 */
package com.zalrarex.angelclub.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.apply.ApplyWriteActivity;
import com.zalrarex.angelclub.others.BackPressCloseHandler;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.zalrarex.angelclub.user.UserActivity;

public class ApplyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Value of the "access" preference: 1 shows the settings button and blocks the write form,
     * while any other value, including the default 0 when the key is unset, does the reverse. It
     * is read only in onCreate, so a later change shows only after the activity is recreated.
     */
    private int access;
    private AcPreferences pref;

    //툴바
    Toolbar tb;
    Button tb_bt1;
    /**
     * Settings button, bound to the toolbar's toolbar_bt_2 view and shown only when access is 1.
     */
    Button tb_bt3;
    TextView tb_title;

    Button bt_write;
    Button bt_down;

    LinearLayout layout_member;
    LinearLayout layout_apply;
    LinearLayout layout_news;
    LinearLayout layout_notice;
    LinearLayout layout_schedule;

    BackPressCloseHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);

        //커스텀 불러오기
        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        pref = new AcPreferences(this);
        access = pref.getInt("access", 0);

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar_bt_1);
        tb_bt3 = (Button) tb.findViewById(R.id.toolbar_bt_2);
        tb_title = (TextView) tb.findViewById(R.id.toolbar_text);

        //툴바 버튼에 배경 넣기(drawable)
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_home));
        tb_bt3.setBackground(getResources().getDrawable(R.drawable.bt_setting));

        //메뉴에 따른 타이틀 변경
        tb_title.setText("가입신청");

        // GONE rather than INVISIBLE, so the hidden button takes no room in the toolbar.
        if (access == 1) {
            tb_bt3.setVisibility(View.VISIBLE);
        } else {
            tb_bt3.setVisibility(View.GONE);
        }

        bt_write = (Button) findViewById(R.id.bt_write);
        bt_down = (Button) findViewById(R.id.bt_down);

        layout_member = (LinearLayout) findViewById(R.id.layout_ap_member);
        layout_apply = (LinearLayout) findViewById(R.id.layout_ap_apply);
        layout_news = (LinearLayout) findViewById(R.id.layout_ap_news);
        layout_notice = (LinearLayout) findViewById(R.id.layout_ap_notice);
        layout_schedule = (LinearLayout) findViewById(R.id.layout_ap_schedule);

        //툴바 버튼 클릭 이벤트
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                // Finishing here keeps this screen off the back stack behind MainActivity.
                ApplyActivity.this.finish();
            }
        });

        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyActivity.this, UserActivity.class);
                // Passes the integer extra "act" = 2, which UserActivity reads.
                intent.putExtra("act", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                ApplyActivity.this.finish();
            }
        });

        //버튼 클릭 이벤트
        bt_write.setOnClickListener(this);
        bt_down.setOnClickListener(this);
        // All tiles share this activity's onClick, which dispatches on the view id.
        layout_member.setOnClickListener(this);
        layout_apply.setOnClickListener(this);
        layout_news.setOnClickListener(this);
        layout_notice.setOnClickListener(this);
        layout_schedule.setOnClickListener(this);

    }

    /**
     * Single dispatcher for the write button and the tiles; an id with no case matches nothing in
     * the switch and the click does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_write: {

                // With access 1 only a toast appears and no screen opens.
                if (access == 1) {
                    Toast.makeText(getApplicationContext(), "이미 예시모임의 회원이십니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // The write form is stacked on top without finishing, so back from it returns
                    // here.
                    startActivity(new Intent(ApplyActivity.this, ApplyWriteActivity.class));
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }

            }
            break;

            case R.id.layout_ap_member: {
                startActivity(new Intent(ApplyActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                ApplyActivity.this.finish();
            }
            break;

            // Clicking the apply tile does nothing while already on this screen.
            case R.id.layout_ap_apply:
                break;

            case R.id.layout_ap_schedule: {
                startActivity(new Intent(ApplyActivity.this, ScheduleActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                ApplyActivity.this.finish();
            }
            break;

            case R.id.layout_ap_notice: {
                startActivity(new Intent(ApplyActivity.this, NoticeActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);
                ApplyActivity.this.finish();
            }
            break;

            case R.id.layout_ap_news: {
                Intent intent = new Intent(ApplyActivity.this, NewsActivity.class);
                // NewsActivity receives the integer extra "news" = 1.
                intent.putExtra("news", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                ApplyActivity.this.finish();
            }
            break;

        }
    }
}
