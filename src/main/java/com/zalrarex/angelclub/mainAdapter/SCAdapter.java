/*
 * Binds a list of SCItem objects to rows of sc_list_item, writing each item's start, end and text
 * strings into three TextViews, while its day and content strings are not displayed. The caller's
 * list is held by reference, so changes to it appear once the list view refreshes. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.zalrarex.angelclub.mainAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrarex.angelclub.R;

import java.util.ArrayList;

public class SCAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater lv;
    private ArrayList<SCItem> mItem;
    private SCItem mSCItem;

    public class ViewHolder {
        public TextView start;
        public TextView end;
        public TextView txt;
    }

    public SCAdapter(Context mContext, ArrayList<SCItem> mItem) {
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

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null view means no row is available for reuse, so one is inflated and its three
        // TextViews are looked up once and stored as the tag; otherwise the holder saved on an
        // earlier call is read back from the tag.
        if(v==null){
            v = lv.inflate(R.layout.sc_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.start = (TextView) v.findViewById(R.id.sc_start);
            mViewHolder.end = (TextView) v.findViewById(R.id.sc_end);
            mViewHolder.txt = (TextView) v.findViewById(R.id.sc_content);
            v.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)v.getTag();
        }

        mSCItem = mItem.get(position);
        mViewHolder.start.setText(mSCItem.getmStart());
        mViewHolder.end.setText(mSCItem.getmEnd());
        mViewHolder.txt.setText(mSCItem.getmTxt());

        return v;
    }
}
