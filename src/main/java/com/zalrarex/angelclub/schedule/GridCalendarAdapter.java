/*
 * Adapter for a month grid that turns each entry of the day list into one square cell. Each cell
 * is coloured by its column and by whether it falls in the month, today is circled, and a line
 * marks days that match a schedule entry. Cells are recycled through a DayViewHolde kept in the
 * view tag, so getView resets the background and marker before applying the current day. The
 * column is position % 7: column 0 is drawn red and column 6 blue.
 */
package com.zalrarex.angelclub.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrarex.angelclub.R;

import java.util.ArrayList;
import java.util.Calendar;

public class GridCalendarAdapter extends BaseAdapter{
    private Context mContext;

    /**
     * One entry per grid cell; inMonth flags the cells outside the shown month.
     */
    private ArrayList<GridDayInfo> mDayList;
    /**
     * Days that carry a schedule; only their sc_day is read here.
     */
    private ArrayList<GridDayInfo> mScDayList;

    private int mResource;

    private LayoutInflater mLiInflater;

    public GridCalendarAdapter(Context context, int resource, ArrayList<GridDayInfo> dayList, ArrayList<GridDayInfo> scDayList) {
        super();
        mContext = context;
        mDayList = dayList;
        mScDayList = scDayList;
        mResource = resource;
        mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return mDayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GridDayInfo mDayInfo = mDayList.get(position);

        final DayViewHolde holde;

        if(convertView == null){

            convertView = mLiInflater.inflate(mResource, null);


            // Size is set only on inflation. Width and height are both widthPixels / 12, so a 1080
            // px wide screen gives 90 by 90 px cells, and recycled views keep that size.
            if(position % 7 == 6){
                convertView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));
            }
            else{
                convertView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP() , getCellHeightDP()));
            }

            holde = new DayViewHolde();

            holde.llBackground = (RelativeLayout)convertView.findViewById(R.id.day_cell_ll_background);
            holde.tvDay = (TextView)convertView.findViewById(R.id.day_cell_tv_day);
            holde.dayLine = (ImageView)convertView.findViewById(R.id.day_cell_line);

            convertView.setTag(holde);
        }else{
            holde = (DayViewHolde)convertView.getTag();
        }

        // A null entry leaves the cell as inflated or as last recycled.
        if(mDayInfo != null){

            holde.tvDay.setText(mDayInfo.getDay());    // 그리드 달력에 날짜를 입력한다.
            // A recycled cell drops the today circle and the marker of the day it showed before.
            holde.llBackground.setBackgroundResource(0);
            holde.dayLine.setVisibility(View.GONE);

            Calendar cd = Calendar.getInstance();

            // Today is the current day of month as a plain decimal, so "5" and not "05"; day
            // strings must use the same form to match.
            String toDay = Integer.toString(cd.get(Calendar.DAY_OF_MONTH));

            // Only in-month cells get today's circle, column colours and markers; outside days are
            // grey.
            if(mDayInfo.isInMonth()){

                // Month and year are not compared, so the same day number is circled in whatever
                // month is shown.
                if(mDayInfo.getDay().equals(toDay)){
                    holde.llBackground.setBackgroundResource(R.drawable.circle_shape_today);
                    holde.tvDay.setTextColor(Color.BLACK);
                }
                else{
                    if (position % 7 == 0) {
                        holde.tvDay.setTextColor(Color.RED);
                    } else if (position % 7 == 6) {
                        holde.tvDay.setTextColor(Color.BLUE);
                    } else {
                        holde.tvDay.setTextColor(Color.BLACK);
                    }
                }

                // Matches on day text alone and never reads sc_mon; several matches just set the
                // marker visible again.
                for(int i=0;i<mScDayList.size();i++){
                    if(mDayInfo.getDay().equals(mScDayList.get(i).getScDay())){
                        Log.e("ScDayList", mScDayList.get(i).getScDay());
                        holde.dayLine.setVisibility(View.VISIBLE);
                    }
                }

            }else{
                holde.tvDay.setTextColor(Color.GRAY);
            }

        }

        return convertView;
    }

    /**
     * Cached child views of one cell, stored in the view tag.
     */
    public class DayViewHolde {

        public RelativeLayout llBackground;
        public TextView tvDay;
        public ImageView dayLine;
    }

    private int getCellWidthDP(){
        return ((mContext.getResources().getDisplayMetrics().widthPixels)/12);   // 달력 그리드의 폭과 기기 해상도에 따라  그리드 한칸의 폭을 구한다.
    }

    private int getRestCellWidthDP(){
        return ((mContext.getResources().getDisplayMetrics().widthPixels)%7);
    }

    private int getCellHeightDP(){
        return ((mContext.getResources().getDisplayMetrics().widthPixels)/12);   // 달력 그리드의 높이와 기기 해상도에 따라 그리드 한칸의 높이를 구한다.
    }
}
