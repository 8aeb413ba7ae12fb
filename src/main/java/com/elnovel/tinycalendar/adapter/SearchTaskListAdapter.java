/*
 * Lists task search results from maps keyed "taksName", "due", "completedTime" and "icon". An open
 * task with a due time shows that date. A completed task shows its completion date, with
 * struck-through text in the completed color. An open task without a due time hides the date line.
 * The icon is chosen by completed state. Times are epoch milliseconds, where 0 means unset. "due"
 * and "completedTime" must hold Long values and "icon" an Integer, because the casts in getView
 * unbox them.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SearchTaskListAdapter extends BaseAdapter {

    private List<Map<String, Object>> mData;
    public int titleColor;
    public int complete;
    public LayoutInflater layoutInflater;
    public DateFormat df;
    public float itemTextSize, itemTitleSize;

    public SearchTaskListAdapter(Context context) {
        mData = new ArrayList<Map<String, Object>>();

        layoutInflater = LayoutInflater.from(context);
        // Formats completion dates in UTC, so 86400000 ms shows as "01/02/1970" whatever the
        // device zone.
        df = new SimpleDateFormat("MM/dd/yyyy");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (Utils.isLightMode(context)) {
            titleColor = ContextCompat.getColor(context, R.color.text_black18);
        } else {
            titleColor = ContextCompat.getColor(context, R.color.white);
        }
        // Title color for completed tasks. It replaces titleColor after that is set in getView.
        complete = ContextCompat.getColor(context, R.color.text_black12);

        if (MyApplication.fontSize == 1) {
            itemTextSize = 16;
            itemTitleSize = 17;
        } else {
            itemTextSize = 15;
            itemTitleSize = 16;
        }

    }

    public void setAdapterData(List<Map<String, Object>> list) {

        // Each call builds a new list copy, so the caller's list and any earlier list are never
        // modified. Redrawing is left to the caller.
        mData = new ArrayList<Map<String, Object>>();

        mData.addAll(list);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_task, null);
            viewHolder.date = convertView.findViewById(R.id.textView19);
            viewHolder.title = convertView.findViewById(R.id.textView18);
            viewHolder.iv = convertView.findViewById(R.id.imageView7);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(mData.get(position).get("taksName").toString());
        viewHolder.title.setTextColor(titleColor);


        // A missing key makes the unboxing cast throw NullPointerException. A non-Long value
        // throws ClassCastException.
        long due = (long) mData.get(position).get("due");
        long completedTime = (long) mData.get(position).get("completedTime");
        if (due != 0) {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so this calendar
            // works in GMT.
            GregorianCalendar s = new GregorianCalendar(TimeZone.getTimeZone("GTM"));
            if (completedTime == 0) {
                s.setTimeInMillis(due);
                viewHolder.date.setText(FormatDateTime2Show.getMMMDDYYYY(s));
                // Resetting to 0 clears a strike-through left on a recycled view by a completed
                // task. It also clears anti-aliasing, which is turned back on further down.
                viewHolder.title.getPaint().setFlags(0);
            } else {
                s.setTimeInMillis(completedTime);
                viewHolder.date.setText(df.format(s.getTime()));
                viewHolder.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.title.setTextColor(complete);
            }


            viewHolder.date.setVisibility(View.VISIBLE);
        } else {

            // No due time and not completed: the date line is hidden.
            if (completedTime == 0) {
                viewHolder.date.setVisibility(View.GONE);
                viewHolder.title.getPaint().setFlags(0);
            } else {
                GregorianCalendar s = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                s.setTimeInMillis(completedTime);
                viewHolder.date.setText(df.format(s.getTime()));
                viewHolder.date.setVisibility(View.VISIBLE);
                viewHolder.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.title.setTextColor(complete);
            }
        }
        // The setFlags calls above replace all paint flags, anti-aliasing included, so it must be
        // enabled again after them.
        viewHolder.title.getPaint().setAntiAlias(true);
        viewHolder.title.setTextSize(itemTitleSize);
        viewHolder.date.setTextSize(itemTextSize);

        long coplete = (long) mData.get(position).get("completedTime");
        int icon = (int) mData.get(position).get("icon");
        // getTaskIcon receives the completed state and the stored icon index and returns a
        // drawable resource ID.
        if (coplete == 0) {
            int rs = ApiColors.getTaskIcon(false, icon);
            viewHolder.iv.setImageResource(rs);
        } else {
            int rs = ApiColors.getTaskIcon(true, icon);
            viewHolder.iv.setImageResource(rs);
        }

        return convertView;


    }

    class ViewHolder {
        TextView title;
        TextView date;
        ImageView iv;
    }
}
