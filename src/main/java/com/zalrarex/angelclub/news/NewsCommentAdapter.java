/*
 * Shows a list of news comments, each row with a profile image, writer, time and text, and lets
 * users delete their own comments. A row's delete button opens a confirmation dialog. Confirming
 * copies that comment's keys and count into adapter fields and runs CommentDelete. If the delete
 * succeeds it starts CCUpdate, and if that succeeds the detail activity's onResume is called. Both
 * tasks read the shared cSeq, nSeq, cCount and result_txt fields rather than parameters, so they
 * act on whichever row was clicked last.
 */
package com.zalrarex.angelclub.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.zalrarex.angelclub.preference.AcPreferences;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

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

public class NewsCommentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NewsCommentItem> mItem;
    private NewsCommentItem mListItem;
    private LayoutInflater lv;
    private String url;
    /**
     * Response body of the latest request from either task; CCUpdate's failure branch logs
     * whatever it last held.
     */
    String result_txt;
    ServerAddress sa;
    /**
     * pos, cSeq, nSeq and cCount are set on each delete click and read later by the background
     * tasks.
     */
    int pos, cCount;
    String cSeq, nSeq;
    long dayLong;
    String PROF_IMG = ServerAddress.IMAGE_FOLDER;
    String NEWS_COMMENT_DELETE = "/news_comment_delete.php"
          , NEWS_CC_UPDATE = "/news_data_cc_update.php"
          , MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
    /**
     * Read once in the constructor from preferences; name decides which rows show a delete button.
     */
    String name, number;

    /**
     * Taken from the static NewsDetailActivity.act and cast; CCUpdate calls its onResume after the
     * count update.
     */
    NewsDetailActivity dact;
    AcPreferences pref;

    /**
     * Keeps a row's child views so a recycled row is filled through its tag instead of repeated
     * findViewById calls.
     */
    public class ViewHolder{
        private ImageView prof;
        private TextView writer;
        private TextView day;
        private TextView comment;
        private Button cDelete;
    }

    public NewsCommentAdapter(Context mContext, ArrayList<NewsCommentItem> mItem) {
        this.mContext = mContext;
        this.mItem = mItem;
        lv = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dact = (NewsDetailActivity) NewsDetailActivity.act;
        pref = new AcPreferences(mContext);
        name = pref.getString("name", "");
        number = pref.getString("phone", "");
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not a comment key.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // Builds and applies the shared loader configuration on every call: lower thread priority,
        // one cached size per image in memory, MD5 disk file names, newest request first.
        ImageLoaderConfiguration inConfig = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(inConfig);

        // Profile images use the default picture while loading, for an empty URI or on failure,
        // and get rounded corners of radius 90; RGB_565 uses two bytes per pixel instead of four.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_prof)
                .showImageForEmptyUri(R.drawable.default_prof)
                .showImageOnFail(R.drawable.default_prof)
                .displayer(new RoundedBitmapDisplayer(90))
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // A null convertView means no recycled row, so one is inflated and its holder stored as
        // the tag; otherwise the stored holder is reused.
        if(convertView == null){
            convertView = lv.inflate(R.layout.news_comment_item, null);

            holder.prof = (ImageView) convertView.findViewById(R.id.news_comment_prof);
            holder.writer = (TextView) convertView.findViewById(R.id.news_comment_writer);
            holder.day = (TextView) convertView.findViewById(R.id.news_comment_day);
            holder.comment = (TextView) convertView.findViewById(R.id.news_comment_txt);
            holder.cDelete = (Button) convertView.findViewById(R.id.bt_comment_delete);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        mListItem = mItem.get(position);

        if(mListItem != null){

            holder.writer.setText(mListItem.getCWriter());
            // Swaps the PM and AM markers for the Korean 오후 and 오전, so "3:10 PM" shows as "3:10
            // 오후".
            holder.day.setText(mListItem.getDay().replace("PM", "오후").replace("AM", "오전"));
            holder.comment.setText(mListItem.getComment());

            holder.cDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so each listener refers to its own row even after the row
                    // is recycled.
                    pos    = position;
                    cSeq   = mItem.get(pos).getSeq();
                    nSeq   = mItem.get(pos).getnSeq();
                    cCount = mItem.get(pos).getTotalCount();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("톡톡톡");
                    builder.setMessage("댓글을 삭제하시겠습니까?");
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("Comment Pos", position+"");
                            Log.e("Comment Seq", cSeq+", "+cCount);
                            Log.e("Comment nSeq", nSeq+", "+mItem.get(position).getComment());
                            // The delete starts only after confirmation; the negative button just
                            // closes the dialog.
                            new CommentDelete().execute(MAIN_ADDRESS);
                        }
                    });
                    builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });

            Log.e("Comment nSeq", cSeq+", "+mListItem.getnSeq()+", "+mListItem.getComment());
            // 프로필 이미지
            if(mListItem.getProf() != null && !mListItem.getProf().equals("")){
                url = PROF_IMG+mListItem.getProf();
                ImageLoader.getInstance().displayImage(url, holder.prof, options);
                Log.e("Comment PROFILE", position + ":EXIST");
            }else{
                holder.prof.setImageResource(R.drawable.default_prof);
                Log.e("Comment PROFILE", position + ":NONE");
            }

            // Set on every bind because a recycled row keeps the visibility from its previous
            // comment.
            if(mListItem.getCWriter().equals(name)){
                holder.cDelete.setVisibility(View.VISIBLE);
            }else{
                holder.cDelete.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @SuppressLint("LongLogTag")
    private class CommentDelete extends AsyncTask<String , Void ,Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String main_address = params[0];
            String link = main_address + NEWS_COMMENT_DELETE;

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("c_seq", cSeq));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(link);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity_response = response.getEntity();
                result_txt = EntityUtils.toString(entity_response);
                Log.e("Response Value", result_txt);
                return true;
            } catch (Exception e){
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                Log.e("Delete", "Delete Success");
                new CCUpdate().execute(MAIN_ADDRESS);
            }else{
                Log.e("Delete", "Delete Error");
            }
        }
    }

    @SuppressLint("LongLogTag")
    private class CCUpdate extends AsyncTask<String , Void ,Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String main_address = params[0];
            String link = main_address + NEWS_CC_UPDATE;

            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("n_seq", nSeq));
                nameValuePairs.add(new BasicNameValuePair("n_c_count", (cCount-1)+""));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(link);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity_response = response.getEntity();

                result_txt = EntityUtils.toString(entity_response);
                Log.e("result_txt", result_txt);

            }catch (ClientProtocolException cpe){
                return false;
            }catch (IOException ioe){
                ioe.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                Log.e("CCount Update", result_txt);

                dact.onResume();
            }else{
                Log.e("CCount Update", result_txt);
            }
        }
    }
}
