/*
 * Binds NewsItem objects to news_item feed rows: writer, time with Korean AM/PM labels, body text
 * capped at ten lines, comment count, a rounded profile picture and the first attached image. Each
 * getView call initializes the Universal Image Loader singleton and builds display options, then
 * reuses the holder of a recycled row or inflates a new one, and fills the views from the item at
 * that position. Every text and visibility is set explicitly on each bind, because a recycled row
 * still shows the previous item's state.
 */
package com.zalrarex.angelclub.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;
import com.zalrarex.angelclub.others.ServerAddress;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater lv;
    private ArrayList<NewsItem> mItem;
    private NewsItem mListItem;

    private String seq;
    private String url;

    private String im2 = "", im3 = "", im4 = "", im5 = "";

    private int num = 0;

    /**
     * Base addresses are copied from ServerAddress in the constructor; an item's file name is
     * appended to PROF_IMG or NEWS_IMG to form its image URL.
     */
    String PROF_IMG, NEWS_IMG, MAIN_ADDRESS, NEWS_C_COUNT;
    ServerAddress sa;

    String result_txt;

    long dayLong;

    public class ViewHolder{

        public int position;

        private ImageView prof, img;
        private TextView writer, day, txt, cCount;
        private TextView txt_more;
        private LinearLayout img_more;
    }

    public NewsAdapter(Context mContext, ArrayList<NewsItem> mItem) {
        PROF_IMG = ServerAddress.IMAGE_FOLDER;
        NEWS_IMG = ServerAddress.NEWS_IMG_DATA;
        MAIN_ADDRESS = ServerAddress.MAIN_ADDRESS;
        NEWS_C_COUNT = "/news_comment_count.php";

        this.mContext = mContext;
        this.mItem = mItem;

        lv = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A fresh holder is created on every call, but when a recycled view arrives it is replaced
        // by the holder stored in that view's tag.
        NewsAdapter.ViewHolder mViewHolder = new NewsAdapter.ViewHolder();

        //Image Loader Library. => Use on getView

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // The global ImageLoader must be initialized before displayImage is called below; this
        // configuration runs queued loads LIFO, so the newest requests start first, and names disk
        // cache files by an MD5 hash of the URL.
        ImageLoader.getInstance().init(config);

        // Circle Image Loader, Options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_prof) //default
                .showImageForEmptyUri(R.drawable.default_prof)
                .showImageOnFail(R.drawable.default_prof) //error
                .displayer(new RoundedBitmapDisplayer(90)) //라운드 적용
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // With no row to reuse, the layout is inflated without a parent, so layout parameters on
        // its root element are ignored, and each child view is looked up once and saved in the
        // tag.
        if(v==null){

            v = lv.inflate(R.layout.news_item, null);

            mViewHolder.prof = (ImageView) v.findViewById(R.id.news_prof);
            mViewHolder.writer = (TextView) v.findViewById(R.id.news_writer);
            mViewHolder.day = (TextView) v.findViewById(R.id.news_day);
            mViewHolder.txt = (TextView) v.findViewById(R.id.news_txt);
            mViewHolder.img = (ImageView) v.findViewById(R.id.news_img);
            mViewHolder.cCount = (TextView) v.findViewById(R.id.news_c_count);
            mViewHolder.img_more = (LinearLayout) v.findViewById(R.id.news_img_more);
            mViewHolder.txt_more = (TextView) v.findViewById(R.id.news_txt_more);

            v.setTag(mViewHolder);

        }else{
            mViewHolder = (NewsAdapter.ViewHolder)v.getTag();
        }

        mListItem = mItem.get(position);

        if(mListItem != null) {

            mViewHolder.writer.setText(mListItem.getWriter());

            // The day string must not be null; its markers are swapped for Korean ones, e.g. "PM
            // 3:10" becomes "오후 3:10".
            mViewHolder.day.setText(mListItem.getDay().replace("PM", "오후").replace("AM", "오전"));

            // The line limit and the hidden more-text label are reset on every bind, since a
            // recycled row may still carry another item's settings.
            mViewHolder.txt.setMaxLines(10);
            mViewHolder.txt.setText(mListItem.getTxt());
            // Appending an empty string turns the count into text, so setText gets a CharSequence
            // rather than an int that it would take as a resource id.
            mViewHolder.cCount.setText(mListItem.getCCount()+"");
            mViewHolder.txt_more.setVisibility(View.GONE);

            im2 = mListItem.getImg2();
            im3 = mListItem.getImg3();
            im4 = mListItem.getImg4();
            im5 = mListItem.getImg5();

            Log.e("IMG CHECK", mViewHolder.txt.getLineCount() + ", " + mListItem.getProf() + ", " + mListItem.getImg1() + ", " + im2 + ", " + im3 + ", " + im4 + ", " + im5);

            // PROFILE CHECK IN DISPLAY NEWS FEED
            if (mListItem.getProf() == null || mListItem.getProf().equals("")) {
                // A null or empty profile name shows the bundled default picture; otherwise the
                // URL is loaded with the rounded options, which also show that default while
                // loading, for an empty URI and on failure.
                mViewHolder.prof.setImageResource(R.drawable.default_prof);
                Log.e("PROFILE", position + ":NONE");
            } else {
                num = 1;
                url = PROF_IMG+mListItem.getProf();

                ImageLoader.getInstance().displayImage(url, mViewHolder.prof, options);

                Log.e("PROFILE", position + ":EXIST");

            }

            // NEWS FEED SET IMAGE VIEW
            if (mListItem.getImg1() == null || mListItem.getImg1().equals("")) {
                // Without a first image, both the image and the more-images strip are hidden; the
                // strip is shown only when image 1 and image 2 are both present.
                mViewHolder.img.setVisibility(View.GONE);
                mViewHolder.img_more.setVisibility(View.GONE);
            } else {
                num = 2;
                mViewHolder.img.setVisibility(View.VISIBLE);
                // Glide loads the first image from NEWS_IMG plus its file name with a cross-fade,
                // while profile pictures go through the other loader.
                url = NEWS_IMG + mListItem.getImg1();

                // Loading Image!!!
                Glide.with(mContext).load(url).crossFade().into(mViewHolder.img);

                if (mListItem.getImg2() == null || mListItem.getImg2().equals("")) {
                    mViewHolder.img_more.setVisibility(View.GONE);
                }else{
                    mViewHolder.img_more.setVisibility(View.VISIBLE);
                }

                seq = mListItem.getSeq();

            }
        }

        return v;
    }

}
