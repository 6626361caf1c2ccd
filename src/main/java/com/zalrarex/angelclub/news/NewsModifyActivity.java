/*
 * Edits an existing news post: the starting intent supplies the post's text and up to five image
 * names, which fill an edit box and five image slots, and the user can replace attached photos
 * through a photo picker. Picked photos are rotated by their EXIF orientation, scaled to at most
 * 1200 pixels high, saved as JPEG copies in an AngelClub folder on external storage, and placed
 * into the first empty slots, whose names go into mImg1 to mImg5. On confirm, registerData runs
 * ImageUpload first when the picker has returned photos, and its success starts NewsModify;
 * otherwise NewsModify runs directly. NewsModify posts the sequence number, text and five slot
 * names as a form, and on success posted() replaces the open detail screen with one built from the
 * edited fields. The slot names, the name and path lists and one progress dialog are shared by the
 * dialogs, the picker result and both tasks.
 */
package com.zalrarex.angelclub.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.yongbeam.y_photopicker.util.photopicker.utils.YPhotoPickerIntent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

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
 * Implements View.OnClickListener only for the photo button; the toolbar buttons get their own
 * listeners in onCreate. readExtras, confirmMessage, postPath, formData and posted are protected
 * and are called from onCreate, the confirm button and NewsModify, so overriding them changes what
 * is read, shown, posted and done afterwards.
 */
public class NewsModifyActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "NewsAddActivity";

    Toolbar tb;
    Button tb_bt1, tb_bt2;
    LinearLayout tb_right;
    TextView tb_title;

    LinearLayout picture;
    ImageView img1, img2, img3, img4, img5;

    EditText content;
    NewsDetailActivity ndAct;

    /**
     * Holds the body of the last form post; it is only logged.
     */
    String result_txt;
    ProgressDialog mDialog;
    /**
     * Set from each upload's HTTP status and only logged.
     */
    int serverResponseCode = 0;
    /**
     * Reused for each upload: first the full local path, then the encoded file name sent to the
     * server.
     */
    String uploadFilePath;
    /**
     * First line of an upload response whose message is "OK"; it is only logged.
     */
    String responseImgName;

    /**
     * Last image URL built in onCreate; NewsModify's doInBackground uses its own local variable of
     * the same name.
     */
    private String url;
    private String fileName;
    /**
     * Name of the photo most recently processed in onActivityResult.
     */
    private String imgName;
    private String filePath;
    /**
     * Resized copies are written to the external storage root plus this folder, as
     * root/AngelClub/<name>.
     */
    private String folderName = "AngelClub";
    private String folderPath;

    ServerAddress sa;
    private final String IMG_UPLOAD = ServerAddress.BOARD_IMAGE_UPLOAD;
    private final String MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
    private final String NEWS_MODIFY = "/news_data_modify.php";
    private final String NEWS_IMG = ServerAddress.NEWS_IMG_DATA;

    /**
     * Names of the images in the slots, in the order they were added; imgPathArray holds the
     * picked source paths, imgPathArray2 the paths of the resized copies that ImageUpload sends,
     * and dataArr the raw picker result.
     */
    ArrayList<String> imgNameArray = new ArrayList<>();
    ArrayList<String> imgPathArray = new ArrayList<>();
    ArrayList<String> imgPathArray2 = new ArrayList<>();
    ArrayList<String> dataArr = new ArrayList<>();

    Date date;
    long cTime;
    SimpleDateFormat currentTime;
    String mProf, mWriter, mWriterPos, mPhone, mTxt, mDay, mCCount;
    /**
     * An empty string marks an empty slot. doTakeAlbum and onActivityResult walk slots 1 to 5 and
     * treat the first empty one as where new photos start.
     */
    String mImg1, mImg2, mImg3, mImg4, mImg5;
    String mSeq;
    Bitmap bm = null;
    /**
     * imgState is set to the name count in registerData and only logged.
     */
    int pos, imgState = 0;
    /**
     * Becomes true once the picker returns photos; registerData then uploads before posting the
     * form.
     */
    boolean imgChange = false;
    /**
     * Degrees from the last EXIF orientation lookup, written by exifOrientationToDegrees.
     */
    int rotate = 0;
    Camera mCamera;

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_ALBUM = 2;
    private static final int REQUEST_IMAGE_PICKER = 3;

    AcPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_modify);

        tb = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(tb);

        // Static reference taken from NewsDetailActivity; posted() calls finish on it, so the
        // detail screen must have set act before this screen opens.
        ndAct = (NewsDetailActivity) NewsDetailActivity.act;

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();

        ImageLoader.getInstance().init(config);

        // Options for the server images: a placeholder while loading and for empty URIs, a one
        // second delay before loading, memory and disk caching, and EXIF-aware decoding.
        DisplayImageOptions def = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .resetViewBeforeLoading(false).delayBeforeLoading(1000)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // One dialog serves both tasks; each task sets its message and shows it, and every task
        // exit path dismisses it.
        mDialog = new ProgressDialog(NewsModifyActivity.this);
        mDialog.setCanceledOnTouchOutside(false);

        // Must run before setText and the slot checks below, since they read mTxt and mImg1 to
        // mImg5.
        readExtras(getIntent());

        tb_bt1 = (Button) tb.findViewById(R.id.toolbar2_bt_1);
        tb_bt2 = (Button) tb.findViewById(R.id.toolbar2_bt_2);
        tb_right = (LinearLayout) tb.findViewById(R.id.toolbar2_right);
        tb_title = (TextView) tb.findViewById(R.id.toolbar2_text);

        // The right toolbar button submits and the left one goes back.
        tb_bt2.setText("수정");
        tb_bt1.setBackground(getResources().getDrawable(R.drawable.bt_back));
        tb_title.setText("수정하기");

        picture = (LinearLayout) findViewById(R.id.bt_news_modify_camera);
        img1 = (ImageView) findViewById(R.id.modify_img_one);
        img2 = (ImageView) findViewById(R.id.modify_img_two);
        img3 = (ImageView) findViewById(R.id.modify_img_three);
        img4 = (ImageView) findViewById(R.id.modify_img_four);
        img5 = (ImageView) findViewById(R.id.modify_img_five);
        content = (EditText) findViewById(R.id.bt_news_modify_txt);

        content.setText(mTxt);

        // Each non-empty slot name becomes NEWS_IMG + name, loads into the matching view and is
        // appended to imgNameArray. Example: mImg1 "a.jpg" and mImg2 "" load only img1, leaving
        // imgNameArray as [a.jpg].
        if(!mImg1.equals(null) && !mImg1.equals("")) {
            url = NEWS_IMG + mImg1;
            imgNameArray.add(mImg1);
            ImageLoader.getInstance().displayImage(url, img1, def);
        }
        if(!mImg2.equals(null) && !mImg2.equals("")) {
            url = NEWS_IMG + mImg2;
            imgNameArray.add(mImg2);
            ImageLoader.getInstance().displayImage(url, img2, def);
        }
        if(!mImg3.equals(null) && !mImg3.equals("")) {
            url = NEWS_IMG + mImg3;
            imgNameArray.add(mImg3);
            ImageLoader.getInstance().displayImage(url, img3, def);
        }
        if(!mImg4.equals(null) && !mImg4.equals("")) {
            url = NEWS_IMG + mImg4;
            imgNameArray.add(mImg4);
            ImageLoader.getInstance().displayImage(url, img4, def);
        }
        if(!mImg5.equals(null) && !mImg5.equals("")) {
            url = NEWS_IMG + mImg5;
            imgNameArray.add(mImg5);
            ImageLoader.getInstance().displayImage(url, img5, def);
        }

        // Leaves without sending anything.
        tb_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tb_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty body is refused; spaces alone are not equal to "" and pass the
                // check.
                String checkEdt = content.getText().toString();
                // 공백확인
                if (!checkEdt.equals(null) && !checkEdt.equals("")) {

                    // 확인 버튼 클릭
                    DialogInterface.OnClickListener mdl = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            registerData();
                        }
                    };
                    // 취소 버튼 클릭
                    DialogInterface.OnClickListener mdl2 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };

                    // The message comes from confirmMessage(); only the positive button calls
                    // registerData.
                    new AlertDialog.Builder(NewsModifyActivity.this)
                            .setTitle("톡톡톡")
                            .setMessage(confirmMessage())
                            .setPositiveButton("확인", mdl)
                            .setNegativeButton("취소", mdl2)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(), "본문을 입력하여 주세요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        picture.setOnClickListener(this);
    }

    /**
     * Reads the post being edited. NewsAddActivity overrides this, as it starts with no extras.
     */
    protected void readExtras(Intent intent) {
        pos = intent.getIntExtra("pos", 0);
        mSeq = intent.getStringExtra("seq");
        mProf = intent.getStringExtra("prof");
        mWriter = intent.getStringExtra("writer");
        mWriterPos = intent.getStringExtra("writerPos");
        mPhone = intent.getStringExtra("phone");
        mDay = intent.getStringExtra("day");
        mTxt = intent.getStringExtra("txt");
        mImg1 = intent.getStringExtra("img1");
        mImg2 = intent.getStringExtra("img2");
        mImg3 = intent.getStringExtra("img3");
        mImg4 = intent.getStringExtra("img4");
        mImg5 = intent.getStringExtra("img5");
        mCCount = intent.getStringExtra("cCount");
    }

    /**
     * Text of the dialog that confirms the toolbar's right button.
     */
    protected String confirmMessage() {
        return "등록한 소식을 수정하시겠습니까?";
    }

    @Override
    public void onClick(View v) {
        // Only the photo button is registered with this listener.
        switch (v.getId()) {
            case R.id.bt_news_modify_camera:
                DialogInterface.OnClickListener mDl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doTakeAlbum();
                    }
                };

                DialogInterface.OnClickListener mDl2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empties every view and name and all three lists, so a later upload sends
                        // only photos picked afterwards; imgChange keeps its current value.
                        img1.setImageBitmap(null);
                        mImg1 = "";
                        img2.setImageBitmap(null);
                        mImg2 = "";
                        img3.setImageBitmap(null);
                        mImg3 = "";
                        img4.setImageBitmap(null);
                        mImg4 = "";
                        img5.setImageBitmap(null);
                        mImg5 = "";

                        imgNameArray.clear();
                        imgPathArray.clear();
                        imgPathArray2.clear();
                        Log.e("Array", imgNameArray.toString() + "\n" +
                                imgPathArray.toString());
                    }
                };

                DialogInterface.OnClickListener mDl3 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // The dialog offers picking photos, removing all attachments, or cancelling.
                new AlertDialog.Builder(this)
                        .setTitle("사진첨부는 최대 5장 까지 가능합니다.")
                        .setPositiveButton("사진선택", mDl)
                        .setNeutralButton("첨부사진삭제", mDl2)
                        .setNegativeButton("취소", mDl3)
                        .show();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen without sending, like the toolbar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the confirm dialog's positive button; the text is read again here so the form gets
     * what is in the box at that moment.
     */
    public void registerData() {
        mTxt = content.getText().toString();

        // With new photos the chain is ImageUpload, then NewsModify from its onPostExecute;
        // otherwise only the form is posted.
        if (imgChange == true) {
            imgState = imgNameArray.size();
            Log.e("Array Size", imgState + "");
            new ImageUpload().execute(IMG_UPLOAD);
        } else {
            new NewsModify().execute(MAIN_ADDRESS);
        }
    }

    /**
     * The path NewsModify posts to, under MAIN_ADDRESS. NewsAddActivity posts new posts elsewhere.
     */
    protected String postPath() {
        // Appended to the base URL given to NewsModify, making MAIN_ADDRESS +
        // "/news_data_modify.php".
        return NEWS_MODIFY;
    }

    /**
     * The form NewsModify posts: n_seq, n_txt and n_img1 to n_img5.
     */
    protected ArrayList<NameValuePair> formData() {
        // Cleared slots are sent as empty strings, so the five names always go in slot order.
        ArrayList<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("n_seq", mSeq));
        nvp.add(new BasicNameValuePair("n_txt", mTxt));
        nvp.add(new BasicNameValuePair("n_img1", mImg1));
        nvp.add(new BasicNameValuePair("n_img2", mImg2));
        nvp.add(new BasicNameValuePair("n_img3", mImg3));
        nvp.add(new BasicNameValuePair("n_img4", mImg4));
        nvp.add(new BasicNameValuePair("n_img5", mImg5));
        return nvp;
    }

    /**
     * After a successful post: the open detail screen is closed and a new one is started with the
     * edited text and slot names. The extras keys match the ones read in onCreate, so the new
     * screen loads the changed post.
     */
    protected void posted() {
        // The old detail screen is closed before its replacement is started.
        ndAct.finish();

        Intent intent = new Intent(NewsModifyActivity.this, NewsDetailActivity.class);

        intent.putExtra("pos", pos);
        intent.putExtra("seq", mSeq);
        intent.putExtra("prof", mProf);
        intent.putExtra("writer", mWriter);
        intent.putExtra("writerPos", mWriterPos);
        intent.putExtra("phone", mPhone);
        intent.putExtra("day", mDay);
        intent.putExtra("txt", mTxt);
        intent.putExtra("img1", mImg1);
        intent.putExtra("img2", mImg2);
        intent.putExtra("img3", mImg3);
        intent.putExtra("img4", mImg4);
        intent.putExtra("img5", mImg5);
        intent.putExtra("cCount", mCCount);

        // This screen finishes right after starting the new detail screen, so going back from
        // there does not return to the editor.
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();

        mDialog.dismiss();

        Log.e("Update", "Update Success");
        Log.e("Insert Register Data", "prof : " + mProf + "\nname : " + mWriter + "\ngroup : " + mWriterPos + "\nday : " + mDay + "\ntxt : " + mTxt + "\nimgName : " + imgNameArray.toString());
    }

    /**
     * Posts formData() as a UTF-8 form to MAIN_ADDRESS plus postPath().
     * Any exception returns false.
     */
    private class NewsModify extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the post starts.
            mDialog.setMessage("잠시만 기다려주세요.... ");
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            try {
                // Called on the background thread; the fields it reads were set on the UI thread
                // before execute.
                ArrayList<NameValuePair> nvp = formData();

                HttpClient hc = new DefaultHttpClient();
                // The base URL arrives as the task parameter and the path comes from postPath().
                HttpPost hp = new HttpPost(url + postPath());

                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvp, "utf-8");
                hp.setEntity(formEntity);

                HttpResponse hr = hc.execute(hp);
                HttpEntity he = hr.getEntity();
                // Success means only that the request completed; the body is stored and logged but
                // not checked, so any reply returns true.
                result_txt = EntityUtils.toString(he);
                Log.e("Response Value", result_txt);

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                posted();
            } else {
                // On failure the progress dialog closes and the screen stays, with the input kept.
                Log.e("Update", "Update Error");
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets the picker select 5 minus the number of filled slots, counting only the leading run
     * from slot 1. Example: slots 1 and 2 named and slot 3 empty allows 3 photos. If slot 1 is
     * empty the limit is 5 whatever the later slots hold.
     */
    public void doTakeAlbum() {
        YPhotoPickerIntent intent = new YPhotoPickerIntent(NewsModifyActivity.this);
        if (!mImg1.equals(null) && !mImg1.equals("")) {

            if (!mImg2.equals(null) && !mImg2.equals("")) {

                if (!mImg3.equals(null) && !mImg3.equals("")) {

                    if (!mImg4.equals(null) && !mImg4.equals("")) {

                        if (!mImg5.equals(null) && !mImg5.equals("")) {
                            // All five slots are named, so only a toast is shown and the picker is
                            // not opened.
                            Toast.makeText(getApplicationContext(), "더 이상 첨부 할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setMaxSelectCount(1);
                            intent.setShowCamera(true);
                            intent.setShowGif(true);
                            intent.setSelectCheckBox(false);
                            intent.setMaxGrideItemCount(3);

                            startActivityForResult(intent, REQUEST_IMAGE_PICKER);
                        }
                    } else {
                        intent.setMaxSelectCount(2);
                        intent.setShowCamera(true);
                        intent.setShowGif(true);
                        intent.setSelectCheckBox(false);
                        intent.setMaxGrideItemCount(3);

                        startActivityForResult(intent, REQUEST_IMAGE_PICKER);
                    }
                } else {
                    intent.setMaxSelectCount(3);
                    intent.setShowCamera(true);
                    intent.setShowGif(true);
                    intent.setSelectCheckBox(false);
                    intent.setMaxGrideItemCount(3);

                    startActivityForResult(intent, REQUEST_IMAGE_PICKER);
                }
            } else {
                intent.setMaxSelectCount(4);
                intent.setShowCamera(true);
                intent.setShowGif(true);
                intent.setSelectCheckBox(false);
                intent.setMaxGrideItemCount(3);

                startActivityForResult(intent, REQUEST_IMAGE_PICKER);
            }
        } else {
            intent.setMaxSelectCount(5);
            intent.setShowCamera(true);
            intent.setShowGif(true);
            intent.setSelectCheckBox(false);
            intent.setMaxGrideItemCount(3);

            startActivityForResult(intent, REQUEST_IMAGE_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result is handled; the capture and album request codes get no
        // branch here.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_IMAGE_PICKER) {   // 라이브러리 선택으로 받아오는지 확인!!
                imgChange = true;

                // The names of the filled leading slots are appended to imgNameArray, and the
                // views of the slots from the first empty one on are cleared before new photos go
                // in. With all five filled nothing changes here.
                if (!mImg1.equals(null) && !mImg1.equals("")) {

                    if (!mImg2.equals(null) && !mImg2.equals("")) {

                        if (!mImg3.equals(null) && !mImg3.equals("")) {

                            if (!mImg4.equals(null) && !mImg4.equals("")) {

                                if (!mImg5.equals(null) && !mImg5.equals("")) {

                                } else {
                                    imgNameArray.add(mImg1);
                                    imgNameArray.add(mImg2);
                                    imgNameArray.add(mImg3);
                                    imgNameArray.add(mImg4);
                                    img5.setImageBitmap(null);
                                }
                            } else {
                                imgNameArray.add(mImg1);
                                imgNameArray.add(mImg2);
                                imgNameArray.add(mImg3);
                                img4.setImageBitmap(null);
                                img5.setImageBitmap(null);
                            }
                        } else {
                            imgNameArray.add(mImg1);
                            imgNameArray.add(mImg2);
                            img3.setImageBitmap(null);
                            img4.setImageBitmap(null);
                            img5.setImageBitmap(null);
                        }
                    } else {
                        imgNameArray.add(mImg1);
                        img2.setImageBitmap(null);
                        img3.setImageBitmap(null);
                        img4.setImageBitmap(null);
                        img5.setImageBitmap(null);
                    }

                } else {
                    img1.setImageBitmap(null);
                    img2.setImageBitmap(null);
                    img3.setImageBitmap(null);
                    img4.setImageBitmap(null);
                    img5.setImageBitmap(null);
                }

                // Picker results without data skip the photo processing, though imgChange is
                // already true.
                if (data != null) {
                    // The picker returns local file paths under "SELECTED_PHOTOS"; each is
                    // decoded, saved and placed in order.
                    dataArr = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // imgPathArray == 선택된 이미지 주소(경로)를 갖는 변수

                    for (int i = 0; i < dataArr.size(); i++) {
                        imgPathArray.add(dataArr.get(i));
                    }
                    Log.e("Select Photos", imgPathArray.toString());

                    for (int i = 0; i < dataArr.size(); i++) {
                        File f = new File(dataArr.get(i));
                        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

                        // The bitmap is decoded before the EXIF read, and when the read fails it
                        // is dropped and the photo gets no name, copy or slot.
                        ExifInterface ei = null;
                        try {
                            ei = new ExifInterface(f.getAbsolutePath());
                        } catch (IOException e) {
                            // The file can't be read, so this photo is left out.
                            e.printStackTrace();
                            continue;
                        }

                        // Files without an orientation tag count as normal, which maps to 0
                        // degrees.
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int degrees = exifOrientationToDegrees(orientation);
                        // rotate() may recycle the decoded bitmap, so only rotatedBitmap is used
                        // after this.
                        Bitmap rotatedBitmap = rotate(bitmap, degrees);

                        int height = rotatedBitmap.getHeight();
                        int width = rotatedBitmap.getWidth();
                        double h = height;
                        double w = width;

                        // Only height is limited: above 1200 the height becomes 1200 and the width
                        // is divided by the same rate. Example: 1000 wide and 1500 high gives rate
                        // 1.25, so 800 by 1200. Wide images up to 1200 high keep their size.
                        if (height > 1200) {
                            if (width == height) {
                                h = 1200.0;
                                w = 1200.0;
                            } else {
                                double rate = h / 1200.0;
                                w = w / rate;
                                h = 1200.0;
                            }
                        }

                        Log.e("test", h + "높이");
                        Log.e("test", w + "너비");

                        // The casts drop any fraction, so a width of 833.33 becomes 833.
                        Bitmap resImg = Bitmap.createScaledBitmap(rotatedBitmap, (int) w, (int) h, true);

                        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

                        FileOutputStream outStream = null;

                        try {
                            // The copy keeps the source file name and overwrites a file of that
                            // name; a missing AngelClub folder makes this throw
                            // FileNotFoundException, which is printed and not rethrown.
                            outStream = new FileOutputStream(new File(root + "/" + folderName, f.getName()), false);
                            resImg.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
                            outStream.flush();
                            outStream.close();
                            // This asks the media scanner to pick up the new file. Above SDK 17 a
                            // scan-file intent on the new file is sent, and below it a
                            // media-mounted broadcast.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(root + "/" + folderName, f.getName())));
                                sendBroadcast(intent);
                            } else {
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment
                                                .getExternalStorageDirectory())));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The name is the text after the last slash, so "/sdcard/DCIM/a.jpg" gives
                        // "a.jpg". The name and copy path are recorded here whether or not the
                        // write above succeeded.
                        imgName = dataArr.get(i).substring(dataArr.get(i).lastIndexOf("/") + 1);
                        imgNameArray.add(imgName);
                        imgPathArray2.add(root + "/" + folderName + "/" + imgName);

                        // The photo goes into the first empty slot of the leading run.
                        // setBmpAndArr names that slot, so the next photo lands in the next one.
                        // Example: with slots 1 and 2 filled, two picks go to index 2 and 3, slots
                        // 3 and 4. The view shows the rotated bitmap before scaling.
                        if (!mImg1.equals(null) && !mImg1.equals("")) {

                            if (!mImg2.equals(null) && !mImg2.equals("")) {

                                if (!mImg3.equals(null) && !mImg3.equals("")) {

                                    if (!mImg4.equals(null) && !mImg4.equals("")) {

                                        // When all five slots are named, the photo is still saved
                                        // and recorded in the lists but shown nowhere.
                                        if (!mImg5.equals(null) && !mImg5.equals("")) {

                                        } else {
                                            setBmpAndArr(rotatedBitmap, 4, imgName);
                                        }
                                    } else {
                                        setBmpAndArr(rotatedBitmap, 3, imgName);
                                    }
                                } else {
                                    setBmpAndArr(rotatedBitmap, 2, imgName);
                                }
                            } else {
                                setBmpAndArr(rotatedBitmap, 1, imgName);
                            }
                        } else {
                            setBmpAndArr(rotatedBitmap, 0, imgName);
                        }
                    }
                    Log.e("Image Name", imgNameArray.toString());
                    Log.e("mImge", mImg1 + ", " + mImg2 + ", " + mImg3 + ", " + mImg4 + ", " + mImg5);
                }
            }
        }
    }

    /**
     * index 0 to 4 selects slot 1 to 5, setting both the view and the name sent to the server.
     * Any other value changes nothing.
     */
    public void setBmpAndArr(Bitmap bmp, int index, String name) {
        // index is the zero-based slot number picked by the nested checks in onActivityResult.
        Log.e("i value", index + "");

        if (index == 0) {
            img1.setImageBitmap(bmp);
            mImg1 = name;
        } else if (index == 1) {
            img2.setImageBitmap(bmp);
            mImg2 = name;
        } else if (index == 2) {
            img3.setImageBitmap(bmp);
            mImg3 = name;
        } else if (index == 3) {
            img4.setImageBitmap(bmp);
            mImg4 = name;
        } else if (index == 4) {
            img5.setImageBitmap(bmp);
            mImg5 = name;
        }
    }

    /**
     * Returns the input unchanged when degree is 0 or the bitmap is null. Otherwise the new bitmap
     * replaces it and the input is recycled, so callers must stop using the bitmap they passed in.
     */
    public Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotating about the centre, with createBitmap fitting the result, so 90 or 270
            // degrees swaps width and height.
            m.setRotate(degree, bitmap.getWidth() / (float) 2, bitmap.getHeight() / (float) 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can hand back the same object, which must not be recycled.
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
                // 메모리가 부족하여 회전을 시키지 못할 경우 그냥 원본을 반환합니다.
            }
        }
        return bitmap;
    }

    /**
     * Maps only the three plain rotation tags to 90, 180 and 270; every other value, including
     * normal and the flipped orientations, gives 0. The result is also stored in rotate.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotate = 90;
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotate = 180;
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotate = 270;
            return 270;
        }
        rotate = 0;
        return 0;
    }

    /* 업로드 작업 */
    private class ImageUpload extends AsyncTask<String, Void, Boolean> {

        /**
         * Runs on the UI thread before any upload starts.
         */
        @Override
        protected void onPreExecute() {
            mDialog.setMessage("잠시만 기다려주세요...");
            mDialog.show();
        }

        /**
         * Sends each path in imgPathArray2 as its own multipart POST with boundary "*****". The
         * first exception stops the loop and returns false, so the post is not modified.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            String urls = params[0];

            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            // Chunk limit of 1024 * 720 = 737,280 bytes.
            int maxBufferSize = 1024 * 720;

            // Files are sent one per connection, in the order they were picked; the file's own
            // failure stops the rest, while earlier files stay on the server.
            for (int i = 0; i < imgPathArray2.size(); i++) {
                try {
                    uploadFilePath = imgPathArray2.get(i);
                    Log.e("FilePath", uploadFilePath);
                    // The stream is opened on the full path before uploadFilePath is cut down to
                    // the name.
                    FileInputStream fileInputStream = new FileInputStream(uploadFilePath);

                    // The cut keeps the leading slash, which URLEncoder turns into %2F:
                    // ".../AngelClub/a.jpg" becomes "/a.jpg", then "%2Fa.jpg". A space would
                    // become "+".
                    uploadFilePath = uploadFilePath.substring(uploadFilePath.lastIndexOf("/"));
                    uploadFilePath= URLEncoder.encode(uploadFilePath, "UTF-8");

                    URL connectUrl = new URL(urls);

                    // The URL is the upload address passed to execute, opened fresh for every
                    // file.
                    HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("ENCTYPE", "multipart/form-data");
                    // The boundary named here must match the "*****" delimiters written into the
                    // body below, and each line in the body ends with CRLF.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    conn.setRequestProperty("uploaded_file", uploadFilePath);
                    Log.e("uploadFilePath", uploadFilePath);

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream()) ;
                    // One part named uploaded_file carries the file, followed by a blank line
                    // before the raw bytes.
                    dos.writeBytes("--" + "*****" + "\r\n") ;
                    dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + uploadFilePath + "\"" + "\r\n") ;
                    dos.writeBytes("\r\n") ;

                    // Each chunk is sized by available(), capped at maxBufferSize. When
                    // available() reaches 0 the next read asks for 0 bytes and returns 0, which
                    // ends the loop.
                    bytesAvailable = fileInputStream.available() ;
                    bufferSize = Math.min(bytesAvailable, maxBufferSize) ;
                    buffer = new byte[bufferSize] ;

                    bytesRead = fileInputStream.read(buffer, 0, bufferSize) ;
                    while (bytesRead > 0) {
                        dos.write(buffer, 0, bufferSize) ;
                        bytesAvailable = fileInputStream.available() ;
                        bufferSize = Math.min(bytesAvailable, maxBufferSize) ;
                        bytesRead = fileInputStream.read(buffer, 0, bufferSize) ;
                    }

                    dos.writeBytes("\r\n") ;
                    // The closing delimiter adds "--" after the boundary to end the multipart
                    // body.
                    dos.writeBytes("--" + "*****" + "--" + "\r\n") ;

                    // Asking for the response code sends the request and waits for the server.
                    serverResponseCode = conn.getResponseCode() ;
                    String serverResponseMessage = conn.getResponseMessage() ;

                    Log.e("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode) ;

                    fileInputStream.close() ; dos.flush() ; dos.close() ;

                    // Only the message "OK" makes the first line of the reply be read; any other
                    // message does not fail the loop, as only exceptions return false.
                    if (serverResponseMessage.equals("OK")){
                        InputStreamReader tmp = new InputStreamReader(conn.getInputStream());
                        BufferedReader br = new BufferedReader(tmp);
                        responseImgName = br.readLine();
                        Log.e("Response Register", responseImgName);
                    }
                } catch (Exception e) { e.printStackTrace(); return false; }
            }
            // Reached only when every file went through without an exception.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is closed, and on success NewsModify then shows it again with its own
            // message.
            if (result) {
                // The form post is started only after all uploads, so its slot names refer to
                // files already on the server.
                Log.e("img upload", result.toString());
                mDialog.dismiss();
                new NewsModify().execute(MAIN_ADDRESS);
            } else {
                mDialog.dismiss();
                Toast.makeText(getApplicationContext(), "작성에 실패하였습니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
