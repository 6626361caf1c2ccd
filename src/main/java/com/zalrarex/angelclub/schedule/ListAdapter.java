/*
 * Adapter for the schedule list that turns each ListItem into a row showing its start date with a
 * weekday suffix, end time, location and title. getView reuses rows through a ViewHolder kept in
 * the view tag. dayOfWeek turns a yyyy-MM-dd string into a bracketed weekday label, and getView
 * shows the raw date when parsing fails.
 */
package com.zalrarex.angelclub.schedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrarex.angelclub.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Item most recently bound by getView; it persists between calls.
     */
    private ListItem mListItem;
    private ArrayList<ListItem> mItem;
    private LayoutInflater lv;

    public ListAdapter(Context context, ArrayList<ListItem> itemList){
        mContext = context;
        mItem = itemList;
        lv = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id comes from the item's hashCode, so it follows ListItem's hashCode rather than the
        // row position.
        return mItem.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        if(convertView == null) {

            convertView = lv.inflate(R.layout.calendar_list_item, null);

            holder.sc_content = (TextView) convertView.findViewById(R.id.sc_content);
            holder.sc_day = (TextView) convertView.findViewById(R.id.sc_day);
            holder.sc_e_t = (TextView) convertView.findViewById(R.id.sc_e_t);
            holder.sc_loc = (TextView) convertView.findViewById(R.id.sc_loc);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        if(mItem.size() > 0){
            if(position <= mItem.size()){
                mListItem = mItem.get(position);
            }
        }

        if(mListItem != null) {
            try {
                // Day text is the date, a space, then the weekday label, for example the date
                // followed by "(월)" for a Monday.
                holder.sc_day.setText(mListItem.getSDate() + " " + dayOfWeek(mListItem.getSDate()));
            } catch (ParseException e) {
                holder.sc_day.setText(mListItem.getSDate());
                e.printStackTrace();
            }
            holder.sc_loc.setText(mListItem.getLocation());
            holder.sc_e_t.setText(mListItem.geteTime());
            holder.sc_content.setText(mListItem.getTitle());
        }
        return convertView;
    }

    /**
     * Parses with SimpleDateFormat in the device's default time zone. Text it cannot read as
     * yyyy-MM-dd throws ParseException to the caller.
     */
    public String dayOfWeek(String day) throws ParseException {
        String str = "";
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        c.setTime(sdf.parse(day));

        Log.e("dayOfWeek", "" + c.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK is always 1 to 7, so each value hits one case; the default would leave "".
        switch (c.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                str = "(일)";
                break;
            case Calendar.MONDAY:
                str = "(월)";
                break;
            case Calendar.TUESDAY:
                str = "(화)";
                break;
            case Calendar.WEDNESDAY:
                str = "(수)";
                break;
            case Calendar.THURSDAY:
                str = "(목)";
                break;
            case Calendar.FRIDAY:
                str = "(금)";
                break;
            case Calendar.SATURDAY:
                str = "(토)";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Cached text views of one row.
     */
    public class ViewHolder{
        private TextView sc_content;
        private TextView sc_day;
        private TextView sc_e_t;
        private TextView sc_loc;
    }
}
