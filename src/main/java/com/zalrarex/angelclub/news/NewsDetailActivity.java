/*
 * Shows one news post with its images and a comment thread, lets the reader add comments, and lets
 * the post's author edit or delete it. onCreate fills the list header from Intent extras and from
 * the profile values in AcPreferences. onResume starts the refresh chain: CommentCount fetches the
 * number of comments, and if it is non-zero CommentLoad fetches the rows, which doJSONParser sorts
 * and appends to mNewsCItem for the adapter. Posting a comment runs CommentInsert; on success it
 * queues CCUpdate to store the new count and calls onResume to reload. All five tasks POST form
 * fields to a path appended to MAIN_ADDRESS and write the response body into the shared field
 * result_txt; three of them also show and dismiss the shared ProgressDialog.
 */
package com.zalrarex.angelclub.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.main.NewsActivity;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.others.SoftKeyboardDectectorView;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the running instance, so other classes can reach this screen through the
     * class.
     */
    public static Activity act;
    /**
     * Post fields copied from the launching Intent in onCreate; modifyClick sends them back out
     * unchanged, and seq identifies the post in every request.
     */
    String seq, prof, writer, writerPos, phone, day, txt,
        img1, img2, img3, img4, img5;
    /**
     * cCount holds the last comment count parsed by CommentCount and stays 0 until that first
     * succeeds; CommentInsert and CCUpdate both send cCount + 1.
     */
    int pos, cCount;

    NewsMenuDialog nDialog;
    NewsActivity nAct;

    Toolbar tb;
    Button tb_bt1;
    LinearLayout tb_bt3;
    TextView tb_title;

    ImageView pf, im1, im2, im3, im4, im5;
    TextView txt_writer, txt_day, txt_content, txt_count;
    Button enter;
    EditText comment;

    /**
     * Reused for each image request; after onCreate it holds the last URL built.
     */
    private String url;

    ServerAddress sa;
    /**
     * Base address and image folders come from ServerAddress; the PHP paths are appended to the
     * address passed to each task's execute call.
     */
    String MAIN_ADDRESS = sa.MAIN_ADDRESS,
        PROF_IMG = sa.IMAGE_FOLDER,
        NEWS_IMG = sa.NEWS_IMG_DATA,
        NEWS_DELETE = "/news_data_delete.php",
        NEWS_COMMENT_LOAD = "/news_comment_load.php",
        NEWS_COMMENT_INSERT = "/news_comment_insert.php",
        NEWS_C_COUNT = "/news_comment_count.php",
        NEWS_CC_UPDATE = "/news_data_cc_update.php";


    /**
     * After onCreate this is the highest slot (1 to 5) whose image name was non-empty, or 0 if
     * none was; with only img1 and img3 set it ends as 3.
     */
    int num = 0;

    AcPreferences pref;
    ProgressDialog dialog;

    InputMethodManager imm;

    String myProf, myName, myPhone, myPos, myDay, myComment;
    long dayLong;
    /**
     * Response body of whichever task finished last; CommentCount and CommentLoad read it in
     * onPostExecute, so it must not be changed between their background and main-thread halves.
     */
    String result_txt;

    NewsCommentAdapter mCAdapter;
    NewsCommentItem mCItem;
    ListView mCList;
    ArrayList<NewsCommentItem> mNewsCItem;
    /**
     * Scratch fields that doJSONParser overwrites for each JSON row before building a
     * NewsCommentItem.
     */
    String cSeq, cNum, cProf, cWriter, cWriterPos, cPhone, cDay, cTxt, cNewsNum, cNewsWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        act = NewsDetailActivity.this;
        nAct = (NewsActivity)NewsActivity.act;

        // LIFO processing loads the most recently requested images first, and only one decoded
        // size of each image is kept in the memory cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);

        // Post images show the same loading drawable while loading, for an empty URI and on
        // failure, and they are cached in memory and on disk.
        DisplayImageOptions news = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Profile pictures fall back to default_prof and are drawn with a corner radius of 90 px
        // by RoundedBitmapDisplayer.
        DisplayImageOptions profTest = new DisplayImageOptions.Builder()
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

        // One ProgressDialog is shared by NewsDelete, CommentInsert and CommentLoad; touching
        // outside it does not dismiss it, so each task's onPostExecute has to close it.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);

        // My Profile
        pref = new AcPreferences(NewsDetailActivity.this);
        // The signed-in user's profile, used to decide ownership of the post and to fill in new
        // comments; a missing key gives an empty string.
        myProf = pref.getString("prof", "");
        myName = pref.getString("name", "");
        myPhone = pref.getString("phone", "");
        myPos = pref.getString("position", "");

        // Intent Data Import
        Intent intent = getIntent();
        // Every extra except pos is dereferenced further down with equals or replace, so the
        // launching screen has to supply all of them.
        pos = intent.getIntExtra("pos", 0);
        seq = intent.getStringExtra("seq");
        prof = intent.getStringExtra("prof");
        writer = intent.getStringExtra("writer");
        writerPos = intent.getStringExtra("writerPos");
        phone = intent.getStringExtra("phone");
        day = intent.getStringExtra("day");
        txt = intent.getStringExtra("txt");
        img1 = intent.getStringExtra("img1");
        img2 = intent.getStringExtra("img2");
        img3 = intent.getStringExtra("img3");
        img4 = intent.getStringExtra("img4");
        img5 = intent.getStringExtra("img5");

        Log.e("My Data", myProf + ", " + myName + ", " + myPos + ", " + myPhone + ", " + cCount);
        Log.e("Intent Data", prof + ", " + writer + ", " + writerPos + ", " + phone);

        tb_bt1 = (Button)tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt3 = (LinearLayout) tb.findViewById(R.id.toolbar2_bt_2);

        tb_title = (TextView)tb.findViewById(R.id.toolbar2_text);
        tb_title.setText("톡톡톡");

        enter = (Button)findViewById(R.id.news_detail_comment_enter);
        comment = (EditText)findViewById(R.id.news_detail_comment);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mCList = (ListView)findViewById(R.id.comment_list);
        // The post body lives in a header view of the comment ListView, so it scrolls together
        // with the comments and the header's views are looked up on header, not on the activity.
        View header = getLayoutInflater().inflate(R.layout.news_detatil_list_header, null, false);
        mCList.addHeaderView(header);

        pf = (ImageView)header.findViewById(R.id.news_detail_prof);
        im1 = (ImageView)header.findViewById(R.id.news_detail_img1);
        im2 = (ImageView)header.findViewById(R.id.news_detail_img2);
        im3 = (ImageView)header.findViewById(R.id.news_detail_img3);
        im4 = (ImageView)header.findViewById(R.id.news_detail_img4);
        im5 = (ImageView)header.findViewById(R.id.news_detail_img5);

        txt_writer = (TextView)header.findViewById(R.id.news_detail_writer);
        txt_day = (TextView)header.findViewById(R.id.news_detail_day);
        txt_content = (TextView)header.findViewById(R.id.news_detail_txt);
        txt_count = (TextView)header.findViewById(R.id.news_detail_c_count);

        mNewsCItem = new ArrayList<>();

        // The edit/delete button appears only when both the post's writer name and phone match the
        // stored profile; a matching name with a different phone keeps it hidden.
        if (writer.equals(myName) && phone.equals(myPhone)) {
            tb_bt3.setVisibility(View.VISIBLE);
        } else {
            tb_bt3.setVisibility(View.GONE);
        }

        txt_writer.setText(writer);

        // Replaces the English AM/PM markers with their Korean equivalents before display, e.g.
        // "3:10 PM" becomes "3:10 오후".
        String dayS = day.replace("PM", "오후").replace("AM", "오전");
        txt_day.setText(dayS);
        txt_content.setText(txt);

        // An empty file name leaves the default profile drawable in place; otherwise the name is
        // appended to the profile image folder and loaded.
        if (!prof.equals("") && !prof.equals(null)) {
            url = PROF_IMG + prof;
            ImageLoader.getInstance().displayImage(url, pf, profTest);
        } else {
            pf.setImageResource(R.drawable.default_prof);
        }

        // Each of the five slots is shown only when its file name is non-empty and is otherwise
        // GONE, so empty slots take no space in the header.
        if (!img1.equals("") && !img1.equals(null)) {
            num = 1;
            Log.e("Image 1", img1);
            im1.setVisibility(View.VISIBLE);
            url = NEWS_IMG + img1;
            ImageLoader.getInstance().displayImage(url, im1, news);
        } else {
            im1.setVisibility(View.GONE);
        }
        if (!img2.equals("") && !img2.equals(null)) {
            num = 2;
            Log.e("Image 2", img2);
            im2.setVisibility(View.VISIBLE);
            url = NEWS_IMG + img2;
            ImageLoader.getInstance().displayImage(url, im2, news);
        } else {
            im2.setVisibility(View.GONE);
        }
        if (!img3.equals("") && !img3.equals(null)) {
            num = 3;
            Log.e("Image 3", img3);
            im3.setVisibility(View.VISIBLE);
            url = NEWS_IMG + img3;
            ImageLoader.getInstance().displayImage(url, im3, news);
        } else {
            im3.setVisibility(View.GONE);
        }
        if (!img4.equals("") && !img4.equals(null)) {
            num = 4;
            Log.e("Image 4", img4);
            im4.setVisibility(View.VISIBLE);
            url = NEWS_IMG + img4;
            ImageLoader.getInstance().displayImage(url, im4, news);
        } else {
            im4.setVisibility(View.GONE);
        }
        if (!img5.equals("") && !img5.equals(null)) {
            num = 5;
            Log.e("Image 5", img5);
            im5.setVisibility(View.VISIBLE);
            url = NEWS_IMG + img5;
            ImageLoader.getInstance().displayImage(url, im5, news);
        } else {
            im5.setVisibility(View.GONE);
        }

        // The toolbar back button closes the screen with the same fade transition as the hardware
        // back key in onKeyDown.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                Log.e("News Detail Position", pos + "");
            }
        });

        // nDialog is assigned a few lines below; the listener reads the field only when clicked,
        // by which time it is set.
        tb_bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nDialog.show();
            }
        });

        enter.setOnClickListener(this);

        // The menu dialog receives the modifyClick and deleteClick listeners declared at the end
        // of the class.
        nDialog = new NewsMenuDialog(NewsDetailActivity.this, modifyClick, deleteClick);
        nDialog.setTitle("수정/삭제");

        // A full-size detector view is added on top of the layout to report keyboard show and hide
        // events; both listeners only log.
        SoftKeyboardDectectorView softKeyboardDecector = new SoftKeyboardDectectorView(NewsDetailActivity.this);
        addContentView(softKeyboardDecector, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        softKeyboardDecector.setOnShownKeyboard(new SoftKeyboardDectectorView.OnShownKeyboardListener() {
            @Override
            public void onShowSoftKeyboard() {
                Log.e("Keyboard", "show");
            }
        });

        softKeyboardDecector.setOnHiddenKeyboard(new SoftKeyboardDectectorView.OnHiddenKeyboardListener() {
            @Override
            public void onHiddenSoftKeyboard() {
                Log.e("Keyboard", "hide");
            }
        });

    }

    /**
     * Runs after onCreate and again whenever the screen returns to the front, for example after
     * NewsModifyActivity closes, and CommentInsert also calls it directly to reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clearing first matters because doJSONParser only appends; without it a reload would
        // repeat every comment.
        mNewsCItem.clear();
        new CommentCount().execute(MAIN_ADDRESS);

    }

    /**
     * Handles only the comment send button; other views registered on this listener fall to the
     * default branch.
     */
    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        switch (btnId) {
            case R.id.news_detail_comment_enter:
                String myC = comment.getText().toString();
                Log.e("Comment Text", myC);
                // An empty input shows a toast and sends nothing.
                if (!myC.equals("") && !myC.equals(null)) {
                    // The timestamp is milliseconds since the epoch; CommentInsert does not send
                    // it.
                    myDay = Long.toString(System.currentTimeMillis());
                    myComment = comment.getText().toString();
                    new CommentInsert().execute(MAIN_ADDRESS);
                    // myComment already holds the text, so clearing the field does not change what
                    // CommentInsert sends.
                    comment.setText("");
                    comment.clearFocus();
                    imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                } else {
                    Toast.makeText(getApplicationContext(), "댓글을 입력하여 주세요.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back closes the screen with the fade transition and returns false; any other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                NewsDetailActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Deletes the post whose id is seq and, on success, finishes with RESULT_OK so the screen that
     * started this one for a result can refresh its list.
     */
    private class NewsDelete extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String mainAddress = params[0];

            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The server identifies the post only by n_seq.
                nameValuePairs.add(new BasicNameValuePair("n_seq", seq));

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mainAddress + NEWS_DELETE);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity    = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);

            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Any exception in the background sets success to false; the response body itself is
            // only logged, so any reply that arrives counts as success.
            if (success) {
                Log.e("Delete", "Delete Success");
                Intent nIntent = new Intent(NewsDetailActivity.this, NewsActivity.class);
                NewsDetailActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                // The result has to be set before finish() for the caller to receive RESULT_OK.
                setResult(RESULT_OK);
                finish();
                dialog.dismiss();
            } else {
                Log.e("Delete", "Delete Error");
                dialog.dismiss();
            }

        }
    }

    /**
     * Sends a new comment built from the stored profile, the post's fields and myComment; c_num is
     * the next number after the current count.
     */
    private class CommentInsert extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String mainAddress = params[0];

            try {
                Log.e("test", "11111");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Numbered from the count last fetched by CommentCount; with cCount 3 the comment
                // is sent as number 4.
                nameValuePairs.add(new BasicNameValuePair("c_num", (cCount + 1) + ""));
                nameValuePairs.add(new BasicNameValuePair("c_prof", myProf));
                nameValuePairs.add(new BasicNameValuePair("c_writer", writer));
                nameValuePairs.add(new BasicNameValuePair("c_writer_pos", myPos));
                nameValuePairs.add(new BasicNameValuePair("c_phone", myPhone));
                nameValuePairs.add(new BasicNameValuePair("c_txt", myComment));
                nameValuePairs.add(new BasicNameValuePair("c_news_num", seq));
                nameValuePairs.add(new BasicNameValuePair("c_news_writer", myName));

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mainAddress + NEWS_COMMENT_INSERT);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity    = response.getEntity();
                Log.e("test", "2222222");
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // On success CCUpdate is queued, and onResume then queues CommentCount; execute() on
            // current platforms runs AsyncTasks one at a time in submission order, so the count
            // update finishes before the new count is read.
            if (success) {
                Log.e("Insert", "Insert Success");
                new CCUpdate().execute(MAIN_ADDRESS);
                dialog.dismiss();
                onResume();
            } else {
                Log.e("Insert", "Insert Error");
                dialog.dismiss();
            }

        }
    }

    /**
     * Fetches all comments of this post as JSON; the list is rebuilt from the body on the main
     * thread.
     */
    private class CommentLoad extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            dialog.setMessage("잠시만 기다려주세요.... ");
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String mainAddress = params[0];
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("c_news_num", seq));

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mainAddress + NEWS_COMMENT_LOAD);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity    = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("Response Value", result_txt);

            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {
                Log.e("Comment Load", "Load Success");
                // Parsed on the main thread, which the bound comment list reads from.
                doJSONParser();
                Log.e("ItemSize", mNewsCItem.size() + "");
                // A new adapter is set on every load, so the list always reflects mNewsCItem as
                // rebuilt after the clear in onResume.
                mCAdapter = new NewsCommentAdapter(NewsDetailActivity.this, mNewsCItem);
                mCList.setAdapter(mCAdapter);
                mCAdapter.notifyDataSetChanged();
                dialog.dismiss();

            } else {
                Log.e("Comment Load", "Load Error");
                dialog.dismiss();
            }

        }
    }

    /**
     * Stores the post's comment count on the server as cCount + 1 after a successful insert, using
     * the cCount from before the reload; e.g. 3 becomes 4.
     */
    private class CCUpdate extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            String mainAddress = params[0];

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("n_seq", seq));
                // ClientProtocolException is an IOException, so both catch branches return false;
                // anything else thrown here escapes the task.
                nameValuePairs.add(new BasicNameValuePair("n_c_count", (cCount + 1) + ""));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mainAddress + NEWS_CC_UPDATE);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity    = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("result_txt", result_txt);

            } catch (ClientProtocolException e) {
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * Both branches only log the body, so a failed update leaves the screen unchanged.
         */
        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {
                Log.e("CCount Update", result_txt);
            } else {
                Log.e("CCount Update", result_txt);
            }
        }
    }

    /**
     * Asks the server how many comments the post has and decides whether CommentLoad needs to run;
     * its result is a plain number, not JSON.
     */
    private class CommentCount extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            String mainAddress = params[0];

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("c_news_num", seq));
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mainAddress + NEWS_C_COUNT);
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity    = response.getEntity();
                result_txt = EntityUtils.toString(entity);
                Log.e("result_txt", result_txt);

            } catch (ClientProtocolException e) {
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {
                // The body must be a bare integer such as "4"; anything else makes parseInt throw
                // here on the main thread.
                cCount = Integer.parseInt(result_txt);
                txt_count.setText(result_txt);
                // With zero comments the adapter is removed and no load is requested; otherwise
                // CommentLoad reads result_txt again for its own response.
                if (cCount == 0) {
                    mCList.setAdapter(null);
                } else {
                    new CommentLoad().execute(MAIN_ADDRESS);
                }
                Log.e("CCount", "Insert Success : " + cCount);
            }
        }
    }

    /**
     * Reads result_txt as left by CommentLoad, sorts the rows by c_seq and appends one
     * NewsCommentItem per row to mNewsCItem.
     */
    public void doJSONParser() {
        Log.e("doJSONParser", "Enter Function");
        // The server answers the literal text "Not Found" when no rows exist, and the list then
        // stays empty.
        if (result_txt.equals("Not Found")) {
            Log.e("Comment is ", "Not Exist.");
        } else {
            try {
                JSONArray jarray = new JSONArray(result_txt);
                // Sorting here fixes the display order as ascending comment sequence, whatever
                // order the server returned.
                jarray = sortSeqJsonArray(jarray);
                Log.e("Parser JSONArray Length", Integer.toString(jarray.length()));

                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jObject = jarray.getJSONObject(i);
                    cSeq = jObject.getString("c_seq");
                    cNum = jObject.getString("c_num");

                    // A JSON null profile becomes an empty string so the adapter always receives a
                    // String.
                    if (jObject.isNull("c_prof")) {
                        cProf = "";
                    } else {
                        cProf = jObject.getString("c_prof");
                    }

                    cWriter = jObject.getString("c_writer");
                    cWriterPos = jObject.getString("c_writer_pos");
                    cPhone = jObject.getString("c_phone");
                    cDay = jObject.getString("c_day");
                    cTxt = jObject.getString("c_txt");
                    cNewsNum = jObject.getString("c_news_num");
                    cNewsWriter = jObject.getString("c_news_writer");

                    Log.e("JSONArray Comment Data", seq + ", " + cSeq + ", \n" +
                            cProf + ", \n" + cWriter + " " + cWriterPos + ", \n" +
                            cPhone + ", \n" + cDay + ", \n" + cTxt + ", \n" +
                            cNewsNum + ", " + cNewsWriter);

                    // Every item carries the post's seq and the current total cCount alongside its
                    // own fields.
                    mNewsCItem.add(new NewsCommentItem(seq, cSeq, cProf, cWriter,
                            cNewsWriter, cWriterPos, cPhone, cDay, cTxt, cCount));
                }

            } catch (JSONException e) {
                Log.e("JSONException", "Exception!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the array's objects into a list, sorts them ascending by c_seq read as an integer,
     * and returns a new array in that order.
     */
    public static JSONArray sortSeqJsonArray(JSONArray array) throws JSONException {

        List<JSONObject> jsons = new ArrayList<JSONObject>();

        for (int i = 0; i < array.length(); i++) {

            jsons.add(array.getJSONObject(i));
        }

        // Comparing numerically puts "2" before "10", which a string comparison would reverse;
        // Collections.sort is stable, so equal keys keep their server order.
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                int LId = 0;
                int RId = 0;

                // If a c_seq is missing or not a number, the failed side and any side not yet
                // parsed keep 0, so such rows sort as if their sequence were 0.
                try {
                    LId = Integer.parseInt(lhs.getString("c_seq"));
                    RId = Integer.parseInt(rhs.getString("c_seq"));
                    Log.e("LId, Rid", LId + ", " + RId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(LId < RId)
                    return -1;
                else if(LId > RId)
                    return 1;

                return 0;
            }
        });

        // The input array is left unchanged; callers use the returned array.
        return new JSONArray(jsons);
    }

    /**
     * Opens NewsModifyActivity with every post field plus the current comment count; this screen
     * stays on the back stack, and its onResume reloads the comments on return.
     */
    private View.OnClickListener modifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent nIntent = new Intent(NewsDetailActivity.this, NewsModifyActivity.class);

            nIntent.putExtra("pos", pos);
            nIntent.putExtra("seq", seq);
            nIntent.putExtra("prof", prof);
            nIntent.putExtra("writer", writer);
            nIntent.putExtra("writerPos", writerPos);
            nIntent.putExtra("phone", phone);
            nIntent.putExtra("day", day);
            nIntent.putExtra("txt", txt);
            nIntent.putExtra("img1", img1);
            nIntent.putExtra("img2", img2);
            nIntent.putExtra("img3", img3);
            nIntent.putExtra("img4", img4);
            nIntent.putExtra("img5", img5);
            nIntent.putExtra("cCount", cCount);

            startActivity(nIntent);
            NewsDetailActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
            nDialog.dismiss();

        }
    };

    /**
     * Closes the menu, then asks for confirmation before running NewsDelete; cancelling leaves the
     * post untouched.
     */
    private View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nDialog.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(NewsDetailActivity.this);
            alert.setTitle("톡톡톡");
            alert.setMessage("등록한 소식을 삭제하시겠습니까?")
                    .setCancelable(false)
                    .setPositiveButton("확인",
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id){
                                    // The deletion starts only from this positive button, after
                                    // the menu dialog has already been dismissed.
                                    new NewsDelete().execute(MAIN_ADDRESS);
                                }
                            })
                    .setNegativeButton("취소",
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id){
                                    // This dialog is the click handler's parameter, which hides
                                    // the ProgressDialog field of the same name, so it is the
                                    // confirmation box that closes here.
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert_ = alert.create();
            alert_.show();
        }
    };
}
