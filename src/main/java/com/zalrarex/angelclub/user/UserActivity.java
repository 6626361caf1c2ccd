/*
 * Shows the member's name, position, phone and profile picture, all read from the AcPreferences
 * values IntroActivity stored, and returns to the screen that opened it. The int extra "act" read
 * in onCreate is the only state goBack needs. The toolbar's back button and the system back both
 * go through goBack, which starts the matching screen and finishes this one. The picture is
 * fetched by its stored file name from the server's image folder through Universal Image Loader.
 * The default drawable is shown instead when no name is stored.
 */
package com.zalrarex.angelclub.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.ApplyActivity;
import com.zalrarex.angelclub.main.MainActivity;
import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.main.NoticeActivity;
import com.zalrarex.angelclub.main.ReviewActivity;
import com.zalrarex.angelclub.main.ScheduleActivity;
import com.zalrarex.angelclub.main.SearchActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 내 정보: shows the name, position, phone and photo saved in the preferences at the app's start.
 * Every toolbar's user button opens it with an int extra "act" naming the screen it came from,
 * and its back starts that screen again (the caller has finished itself).
 */
public class UserActivity extends AppCompatActivity {

    Toolbar tb;
    Button tb_bt1;
    TextView tb_title;

    ImageView user_prof;
    TextView user_name, user_position, user_phone;

    private AcPreferences pref;
    /**
     * Origin screen code from the "act" extra; it is 0 when the extra is missing, which goBack
     * treats as main.
     */
    private int act;

    /**
     * Base URL that the stored prof file name is appended to, e.g. PROF_IMG + "me.jpg".
     */
    private final String PROF_IMG = ServerAddress.IMAGE_FOLDER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        // 0 메인, 1 회원검색, 2 신청, 3 톡톡톡, 4 공지사항, 5 일정, 6 리뷰
        act = getIntent().getIntExtra("act", 0);

        pref = new AcPreferences(this);

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar2_bt_1);
        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);
        tb_title.setText("내 정보");

        user_prof = (ImageView) findViewById(R.id.user_prof);
        user_name = (TextView) findViewById(R.id.user_name);
        user_position = (TextView) findViewById(R.id.user_position);
        user_phone = (TextView) findViewById(R.id.user_phone);

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // These read as empty strings when IntroActivity never stored the values, e.g. after a
        // failed member check.
        String prof = pref.getString("prof", "");
        user_name.setText(pref.getString("name", ""));
        user_position.setText(pref.getString("position", ""));
        user_phone.setText(pref.getString("phone", ""));

        Log.e("My Data", prof + ", " + user_name.getText() + ", " + user_position.getText() + ", " + user_phone.getText());

        // 프로필 사진: 없거나 "null"이면 기본 이미지
        if (prof.equals("") || prof.equals("null")) {
            user_prof.setImageResource(R.drawable.default_prof);
        } else {
            // Memory cache keeps one size per image URL, disk cache files are named by the MD5 of
            // the URL, and queued loads run newest first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);

            // The default picture covers loading, an empty URI and failure, so the view is never
            // blank; 90 is the corner radius in pixels given to RoundedBitmapDisplayer.
            DisplayImageOptions profOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_prof)
                    .showImageForEmptyUri(R.drawable.default_prof)
                    .showImageOnFail(R.drawable.default_prof)
                    .displayer(new RoundedBitmapDisplayer(90))
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();

            ImageLoader.getInstance().displayImage(PROF_IMG + prof, user_prof, profOptions);
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same route as the toolbar button instead of just finishing, so the
        // origin screen reappears.
        goBack();
    }

    /**
     * Starts the screen that "act" names and finishes this one. An unknown value goes to main.
     */
    private void goBack() {
        Intent intent;
        switch (act) {
            case 1:
                intent = new Intent(this, SearchActivity.class);
                break;
            case 2:
                intent = new Intent(this, ApplyActivity.class);
                break;
            case 3:
                intent = new Intent(this, NewsActivity.class);
                break;
            case 4:
                intent = new Intent(this, NoticeActivity.class);
                break;
            case 5:
                intent = new Intent(this, ScheduleActivity.class);
                break;
            case 6:
                intent = new Intent(this, ReviewActivity.class);
                // Only this case adds extras: the page path and the title ReviewActivity is opened
                // with, the same page the home's review tile shows.
                intent.putExtra("page", "/community/review");
                intent.putExtra("title", "리뷰");
                break;
            // Covers 0 and any value outside 1 to 6, e.g. a caller that never set the extra.
            default:
                intent = new Intent(this, MainActivity.class);
                break;
        }
        // The origin finished itself when it opened this screen, so it is started fresh rather
        // than resumed; the fade and hold pair animates the switch.
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
}
