/*
 * Feeds a ListView with rows that each show one BirthItem's name and birth text, built from the
 * birth_list_item layout. The adapter keeps the caller's list itself rather than a copy, so every
 * count, item and row lookup reads that list directly. getView reuses recycled rows through a
 * ViewHolder stored in the view's tag.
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

// 생일자를 표시해줄 어댑터
public class BirthAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater lv;
    private ArrayList<BirthItem> mItem;
    private BirthItem mBirthItem;

    /**
     * Caches the two TextViews of a row so that a recycled row is rebound without calling
     * findViewById again.
     */
    public class ViewHolder {
        public TextView name;
        public TextView birth;
    }

    public BirthAdapter(Context mContext, ArrayList<BirthItem> mItem) {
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
        // The id is just the position, so an item's id changes whenever entries are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(v==null){
            v = lv.inflate(R.layout.birth_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) v.findViewById(R.id.item_u_name);
            mViewHolder.birth = (TextView) v.findViewById(R.id.item_birth);
            v.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)v.getTag();
        }

        // 어댑터 데이터 셋팅
        mBirthItem = mItem.get(position);
        mViewHolder.name.setText(mBirthItem.getmName());
        mViewHolder.birth.setText(mBirthItem.getmBirth());

        return v;
    }
}
