package com.zalrarex.angelclub.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 글쓰기: a new post with text and up to five photos. The layout, the picker, the resizing and the
 * upload are NewsModifyActivity's; only the start (no extras), the request and the way back
 * differ. Back, the toolbar's back button and a finished post all start NewsActivity again,
 * which finished itself when its fab opened this screen.
 */
public class NewsAddActivity extends NewsModifyActivity {

    private final String MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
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
    protected void postData() {
        new NewsInsert().execute(MAIN_ADDRESS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goNews();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        goNews();
    }

    private void goNews() {
        Intent intent = new Intent(NewsAddActivity.this, NewsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    /**
     * Posts n_txt, n_img1 to n_img5 (bare file names, "" for an empty slot) and the writer as a
     * UTF-8 form to MAIN_ADDRESS plus NEWS_INSERT. Any exception returns false.
     */
    private class NewsInsert extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            mDialog.setMessage("잠시만 기다려주세요.... ");
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            try {
                ArrayList<NameValuePair> nvp = new ArrayList<>();
                nvp.add(new BasicNameValuePair("n_writer", mWriter));
                nvp.add(new BasicNameValuePair("n_writer_pos", mWriterPos));
                nvp.add(new BasicNameValuePair("n_phone", mPhone));
                nvp.add(new BasicNameValuePair("n_prof", mProf));
                nvp.add(new BasicNameValuePair("n_txt", mTxt));
                nvp.add(new BasicNameValuePair("n_img1", mImg1));
                nvp.add(new BasicNameValuePair("n_img2", mImg2));
                nvp.add(new BasicNameValuePair("n_img3", mImg3));
                nvp.add(new BasicNameValuePair("n_img4", mImg4));
                nvp.add(new BasicNameValuePair("n_img5", mImg5));

                HttpClient hc = new DefaultHttpClient();
                HttpPost hp = new HttpPost(url + NEWS_INSERT);

                UrlEncodedFormEntity ose = new UrlEncodedFormEntity(nvp, "utf-8");
                hp.setEntity(ose);

                HttpResponse hr = hc.execute(hp);
                HttpEntity he = hr.getEntity();
                // The body is only logged, as in NewsModify.
                result_txt = EntityUtils.toString(he);
                Log.e("Response Value", result_txt);

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            mDialog.dismiss();
            if (result) {
                Log.e("Insert", "Insert Success");
                Log.e("Insert Register Data", "prof : " + mProf + "\nname : " + mWriter + "\ngroup : " + mWriterPos + "\ntxt : " + mTxt + "\nimgName : " + imgNameArray.toString());
                goNews();
            } else {
                // The text and photos stay, so the user can try again.
                Log.e("Insert", "Insert Error");
                Toast.makeText(getApplicationContext(), "등록에 실패하였습니다. 다시 시도하여 주세요.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
