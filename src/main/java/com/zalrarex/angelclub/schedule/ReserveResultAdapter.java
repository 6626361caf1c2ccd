/*
 * Feeds a ListView with the ReserveResultItem rows built by ReserveResultDialog. getView reuses a
 * recycled row through the ViewHolder kept in its tag, then fills in the title, start date, ticket
 * count and state. It tints the row when the state equals the approved label and the row's date is
 * today or later.
 */
package com.zalrarex.angelclub.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReserveResultAdapter extends BaseAdapter{
    /**
     * getView reassigns this on every call before using it, so it holds only the current row's
     * holder.
     */
    ViewHolder holder;
    private Context mContext;
    private ArrayList<ReserveResultItem> mItem;

    public ReserveResultAdapter(Context context, ArrayList<ReserveResultItem> item){
        mContext = context;
        mItem = item;
    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public Object getItem(int i) {
        return mItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null view means there is no recycled row, so one is inflated and its child lookups are
        // cached in a holder stored as the tag; later reuse skips findViewById.
        if (view == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reserve_result_item, viewGroup, false);

            holder = new ViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.reserve_layout);
            holder.title = (TextView) view.findViewById(R.id.reserve_title);
            holder.dt = (TextView) view.findViewById(R.id.reserve_dt);
            holder.tCount = (TextView) view.findViewById(R.id.reserve_count);
            holder.stauts = (TextView) view.findViewById(R.id.reserve_status);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Keep only the part of the title after "vs"
        String str = mItem.get(i).getTitle();
        try{
            // Same rule as the reservation dialog: "X vs Y" shows "Y", and a title without "vs"
            // stays whole.
            str = str.split("vs")[1].trim();
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.title.setText(str);
        holder.dt.setText(mItem.get(i).getRegdt());
        holder.tCount.setText(mItem.get(i).getTicketCount());
        holder.stauts.setText(mItem.get(i).getState());

        // Parsing stops after the yyyy-MM-dd prefix and ignores any trailing time, so dates
        // compare at day precision.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

        Date now = new Date();
        Date time = new Date();
        try{
            time = format1.parse(mItem.get(i).getRegdt());
            // Today at midnight, so a reservation dated today still counts.
            now = format1.parse(format1.format(now));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Highlight approved reservations that are not yet past
        if(mItem.get(i).getState().equals("승인 완료") && now.getTime() <= time.getTime()){
            holder.layout.setBackgroundColor(Color.parseColor("#f9ebdf"));
        }else{
            // Set explicitly because a recycled view may still carry the highlight from another
            // position.
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        return view;
    }

    /**
     * Static, so it keeps no reference to the adapter; one instance lives in each row view's tag.
     */
    public static class ViewHolder{
        LinearLayout layout;
        TextView title, dt, tCount, stauts;
    }
}
