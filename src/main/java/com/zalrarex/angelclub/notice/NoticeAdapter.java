/*
 * Binds a list of NoticeItem objects to list rows for an AdapterView. The list passed to the
 * constructor is kept by reference, so getCount, getItem and getView all read it as it currently
 * is. getView inflates a row only when no recycled view is offered, caches the row's four
 * TextViews in a ViewHolder stored as the view's tag, and then fills them from the item at that
 * position.
 */
package com.zalrarex.angelclub.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrarex.angelclub.R;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<NoticeItem> mItem;
    /**
     * Holds only the item most recently bound by getView; it is overwritten on every call and is
     * not tied to any one row.
     */
    private NoticeItem mNoticeItem;

    private LayoutInflater lv;


    public NoticeAdapter(Context mContext, ArrayList<NoticeItem> mItem) {
        this.mContext = mContext;
        this.mItem = mItem;

        lv = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        public TextView title;
        public TextView writer;
        public TextView day;
        public TextView n_top;
    }

    //Item 의 총 개수를 설정 해 주는 메소드.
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
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular notice and changes if the list is reordered.
        return position;
    }

    // 1개의 Item을 뷰로 만드는 메소드
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is built only when the AdapterView has no recycled view to offer; the four
            // lookups below then run once per inflated row.
            convertView = lv.inflate(R.layout.notice_list_item, null);

            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.txt_no_title);
            holder.writer = (TextView)convertView.findViewById(R.id.txt_no_writer);
            holder.day = (TextView)convertView.findViewById(R.id.txt_no_day);
            holder.n_top = (TextView)convertView.findViewById(R.id.txt_no_public);

            convertView.setTag(holder);

        } else {
            // A recycled view already carries the ViewHolder attached when it was first inflated,
            // so the findViewById lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        mNoticeItem = mItem.get(position);
        if (mNoticeItem != null) {
            holder.title.setText(mNoticeItem.getmTitle());
            holder.writer.setText("작성자 : " + mNoticeItem.getmWriter());
            holder.day.setText("작성일 : " + mNoticeItem.getmDay());

            // Only the exact value "N" hides the marker, and GONE also removes its space from the
            // layout; any other value shows it.
            if (mNoticeItem.getN_top().equals("N"))
                holder.n_top.setVisibility(View.GONE);
            else
                holder.n_top.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
