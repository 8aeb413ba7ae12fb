/*
 * Feeds a pinned-section list with search results made of two row kinds: type 0 is a group header,
 * which the pinned list keeps stuck at the top, and type 1 is an event. setAdapterData copies the
 * caller's rows into the adapter's own list, and getView inflates or reuses the layout for the
 * row's type and fills it from the row's EventDao. Colors and text sizes are picked once in the
 * constructor from light/dark mode and the app font-size setting. A change to either only reaches
 * adapters built afterwards. Taps and long presses on event rows go to the optional listeners with
 * the row position.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.PinnedSectionType;
import com.elnovel.tinycalendar.exinterface.OnItemClickListener;
import com.elnovel.tinycalendar.exinterface.OnItemLongClickListener;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CycleShape;
import com.elnovel.tinycalendar.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchEventListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Each row's type must be 0 or 1, since getView only builds those two layouts and
     * getViewTypeCount reports two types.
     */
    public List<PinnedSectionType> list;
    public Context context;
    public int titleColor;
    public int backgoundColor;
    public float itemTextSize, itemSunSize1, itemTitleSize;
    public LayoutInflater layoutInflater;
    public HashSet<Long> hashSet = new HashSet<>();
    /**
     * For each header row, holds the index of the row just before it. For example, headers at 0
     * and 3 give {-1, 2}.
     */
    public HashSet<Integer> indexs = new HashSet<>();


    public SearchEventListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        list = new ArrayList<>();

        if (Utils.isLightMode(this.context)) {
            titleColor = ContextCompat.getColor(this.context, R.color.text_black18);
            backgoundColor = ContextCompat.getColor(this.context, R.color.white);
        } else {
            titleColor = ContextCompat.getColor(this.context, R.color.white);
            backgoundColor = ContextCompat.getColor(this.context, R.color.theme_dark3);
        }

        // Font size setting 1 makes every size one step larger: 16/17/14 instead of 15/16/13.
        // setTextSize(float) reads these as sp.
        if (MyApplication.fontSize == 1){
            itemTextSize = 16;
            itemTitleSize = 17;
            itemSunSize1 = 14;
        }else {
            itemTextSize = 15;
            itemTitleSize = 16;
            itemSunSize1 = 13;
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles a convertView only among rows of the same type, so the tag cast in
        // getView always finds the holder built for that layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows (type 0) are pinned by PinnedSectionListView.
        return viewType == 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 0 = group header, 1 = event item
        int type = list.get(i).type;

        ViewHolder viewHolder = null;
        // The holder caches the findViewById lookups in the view's tag, so a recycled row skips
        // them.
        if (view == null) {
            viewHolder = new ViewHolder();
            // A type other than 0 or 1 leaves view null here, and setTag then throws a
            // NullPointerException.
            switch (type) {
                case 0:
                    // With a null parent, the root layout params of the inflated XML are not
                    // applied.
                    view = layoutInflater.inflate(R.layout.item_group, null);
                    viewHolder.te_group = view.findViewById(R.id.textView);
                    viewHolder.re1 = view.findViewById(R.id.re1);
                    break;
                case 1:
                    view = layoutInflater.inflate(R.layout.item_child, null);
                    viewHolder.event_title = view.findViewById(R.id.textView16);
                    viewHolder.event_date = view.findViewById(R.id.textView17);
                    viewHolder.re = view.findViewById(R.id.re);
                    viewHolder.li = view.findViewById(R.id.li);
                    break;

            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both row kinds read from the same EventDao. Header rows use only its group key.
        EventDao event = list.get(i).getMap();


        switch (type) {
            case 0:
                String groupName = event.getGroupKey();

                viewHolder.te_group.setText(groupName);
                viewHolder.te_group.setTextColor(titleColor);
                viewHolder.te_group.setTextSize(itemTitleSize);
                viewHolder.re1.setBackgroundColor(backgoundColor);
                break;
            case 1:

                viewHolder.event_title.setText(event.getSummary());

                viewHolder.event_date.setText(Utils.getYYMMDD1(context, event.getBegin()));
                viewHolder.event_title.setTextColor(titleColor);
                viewHolder.event_date.setTextColor(titleColor);
                viewHolder.event_title.setTextSize(itemTextSize);
                viewHolder.event_date.setTextSize(itemSunSize1);

                int colour;
                // The Activity cast means the adapter must be built with an Activity context, or
                // this throws ClassCastException. The same holds for date2Show1 below.
                colour = ApiColors.getColor(((Activity) context), event);

                ShapeDrawable shapeDrawable = new ShapeDrawable();

                // Draws the colored circle behind the event marker, passing 2dp converted to
                // pixels.
                CycleShape cycleShape = new CycleShape(context, colour, Utils.dp2px(context, 2));
                shapeDrawable.setShape(cycleShape);

                viewHolder.li.setBackground(shapeDrawable);

                // The listeners are set again on every bind so the captured position i matches the
                // row the recycled view now shows.
                viewHolder.re.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, i);
                    }
                });
                viewHolder.re.setOnLongClickListener(v -> {
                    if (onItemLongClickListener != null){
                        return onItemLongClickListener.onItemLongClick(v, i);
                    }
                    return false;
                });

                // All-day events (getAllday() == 1) hide the time line, though its text is still
                // set below.
                if (event.getAllday() == 1) {
                    viewHolder.event_date.setVisibility(View.GONE);
                } else {
                    viewHolder.event_date.setVisibility(View.VISIBLE);
                }
                String beginTime = FormatDateTime2Show.time2Show1(context, event.getBegin());
                String endTime = FormatDateTime2Show.time2Show1(context, event.getEnd());
                // When begin and end fall on different days (day offset > 0), the dates are added:
                // "beginDate, beginTime - endDate, endTime". An event from 22:00 to 01:00 the next
                // day takes this branch. A same-day event shows only "beginTime - endTime".
                if (MonthHelper.getDayOffest(event.getBegin(), event.getEnd()) > 0){
                   beginTime = FormatDateTime2Show.date2Show1((Activity) context, event.getBegin())+", "+ beginTime + " - " + FormatDateTime2Show.date2Show1((Activity) context, event.getEnd())+", " + endTime;
                }else {
                    beginTime = beginTime + " - " + endTime;
                }


                viewHolder.event_date.setText(beginTime);
                break;
        }
        return view;
    }

    /**
     * clear plus addAll keeps the adapter's own list object, so later changes to the caller's list
     * do not show here. Nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setAdapterData(List<PinnedSectionType> list) {

        this.list.clear();
        this.list.addAll(list);

        for (int i = 0;i < list.size(); i++){
            if (list.get(i).type == 0){
                indexs.add(i - 1);
            }
        }
    }

    /**
     * Only the header fields are set for type 0 rows and only the event fields for type 1 rows.
     * The others stay null.
     */
    class ViewHolder {
        TextView te_group, event_title;
        RelativeLayout re;
        LinearLayout li;
        RelativeLayout re1;
        TextView event_date;

    }

}
