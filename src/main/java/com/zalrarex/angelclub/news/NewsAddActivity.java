package com.zalrarex.angelclub.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 글쓰기: a new post with text and up to five photos. The layout, the picker, the resizing and the
 * upload are NewsModifyActivity's; only the start (no extras), the request and the way back
 * differ. Back, the toolbar's back button and a finished post all start NewsActivity again,
 * which finished itself when its fab opened this screen.
 */
public class NewsAddActivity extends NewsModifyActivity {

    private final String NEWS_INSERT = ServerAddress.NEWS_DATA_INSERT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tb_bt2.setText("등록");
        tb_title.setText("글쓰기");

        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNews();
            }
        });
    }

    /**
     * 새 글은 인텐트 값이 없다. The text and all five slots start empty (the slot checks need "",
     * not null), and the writer is the member saved in the preferences.
     */
    @Override
    protected void readExtras(Intent intent) {
        pref = new AcPreferences(this);
        mProf = pref.getString("prof", "");
        mWriter = pref.getString("name", "");
        mWriterPos = pref.getString("position", "");
        mPhone = pref.getString("phone", "");

        mTxt = "";
        mImg1 = "";
        mImg2 = "";
        mImg3 = "";
        mImg4 = "";
        mImg5 = "";
    }

    @Override
    protected String confirmMessage() {
        return "소식을 등록하시겠습니까?";
    }

    @Override
    protected String postPath() {
        return NEWS_INSERT;
    }

    /**
     * n_txt, n_img1 to n_img5 (bare file names, "" for an empty slot) and the writer; a new post
     * has no n_seq.
     */
    @Override
    protected ArrayList<NameValuePair> formData() {
        ArrayList<NameValuePair> nvp = super.formData();
        nvp.remove(0);
        nvp.add(new BasicNameValuePair("n_writer", mWriter));
        nvp.add(new BasicNameValuePair("n_writer_pos", mWriterPos));
        nvp.add(new BasicNameValuePair("n_phone", mPhone));
        nvp.add(new BasicNameValuePair("n_prof", mProf));
        return nvp;
    }

    @Override
    protected void posted() {
        mDialog.dismiss();
        goNews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goNews();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goNews() {
        Intent intent = new Intent(NewsAddActivity.this, NewsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
}
