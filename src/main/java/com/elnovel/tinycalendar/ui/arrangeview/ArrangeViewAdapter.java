/*
 * Renders the arrange-view list as two row kinds. Entries with adapterType 0 get a title row; all
 * others get an item row with icon, name, divider and drag handle. The activity supplies rows
 * through setAdapterData, which copies them and counts those with visibility 1. It also supplies a
 * position-to-flag map through setMap, which decides whether each item row's handle can be used.
 * Colors and icons are chosen once in the constructor from light or dark mode, and text sizes from
 * the app font size setting.
 */
package com.elnovel.tinycalendar.ui.arrangeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds its own copy of the rows, so changes to the caller's list appear only after setAdapterData
 * and notifyDataSetChanged.
 */
public class ArrangeViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> list;
    private LayoutInflater inflater;
    public float itemTextSize;
    public boolean isLight;
    public Drawable move_iv;
    private final int TITLE_STYLE = 0;
    private final int SUB_STYLE = 1;
    /**
     * Number of rows with visibility 1 in the last list passed to setAdapterData. The header row
     * has visibility 0 and is not counted.
     */
    private int count;
    /**
     * Map from setMap. It must hold an entry for every item row position before getView runs,
     * since a missing entry unboxes null and throws.
     */
    private Map<Integer, Boolean> map;
    public int backgoundColor;
    public int lineColor;
    /**
     * Icons for view ids, picked in getView. item6 is used for id 7 and item7 for id 6. item4 is
     * not used, because id 4 looks up its icon by name.
     */
    public Drawable item1;
    public Drawable item2;
    public Drawable item3;
    public Drawable item4;
    public Drawable item5;
    public Drawable item6;
    public Drawable item7;
    public int titleColor;
    public Drawable item8;
    public float titleTextSize;
    public int backgoundColor1;

    /**
     * Resolves every color and drawable once for the current mode, so getView only assigns them.
     * The forecast icon is the same in both modes.
     */
    public ArrangeViewAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        isLight = Utils.isLightMode(context);
        if (!isLight) {
            backgoundColor = ContextCompat.getColor(context, R.color.theme_dark4);
            backgoundColor1 = ContextCompat.getColor(context, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(context, R.color.white);
            lineColor = ContextCompat.getColor(context, R.color.theme_dark2);
            move_iv = ContextCompat.getDrawable(context, R.drawable.dark_arrange_views_drag);
            item1 = ContextCompat.getDrawable(context, R.drawable.day);
            item2 = ContextCompat.getDrawable(context, R.drawable.dark_drawer_navigation_week);
            item3 = ContextCompat.getDrawable(context, R.drawable.dark_drawer_navigation_month);
            item4 = ContextCompat.getDrawable(context, R.drawable.dark_drawer_navigation_4day);
            item5 = ContextCompat.getDrawable(context, R.drawable.dark_drawer_navigation_agenda);
            item6 = ContextCompat.getDrawable(context, R.drawable.dark_forecast_light);
            item7 = ContextCompat.getDrawable(context, R.drawable.dark_arrange_views_tasks);
            item8 = ContextCompat.getDrawable(context, R.drawable.dark_arrange_views_year);
        } else {
            backgoundColor = ContextCompat.getColor(context, R.color.white8);
            backgoundColor1 = ContextCompat.getColor(context, R.color.white);
            titleColor = ContextCompat.getColor(context, R.color.text_black18);
            lineColor = ContextCompat.getColor(context, R.color.text_black28);
            move_iv = ContextCompat.getDrawable(context, R.drawable.white_arrange_views_drag);
            item1 = ContextCompat.getDrawable(context, R.drawable.day_dark);
            item2 = ContextCompat.getDrawable(context, R.drawable.white_drawer_navigation_week);
            item3 = ContextCompat.getDrawable(context, R.drawable.white_drawer_navigation_month);
            item4 = ContextCompat.getDrawable(context, R.drawable.white_drawer_navigation_4day);
            item5 = ContextCompat.getDrawable(context, R.drawable.white_drawer_navigation_agenda);
            item6 = ContextCompat.getDrawable(context, R.drawable.dark_forecast_light);
            item7 = ContextCompat.getDrawable(context, R.drawable.white_arrange_views_tasks);
            item8 = ContextCompat.getDrawable(context, R.drawable.white_arrange_views_year);
        }
        // fontSize 1 raises item and title text to 17 sp; any other value gives 16.
        if (MyApplication.fontSize == 1) {
            this.itemTextSize = 17f;
            titleTextSize = 17;
        } else {
            this.itemTextSize = 16f;
            titleTextSize = 16;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so a recycled view is only reused for a
        // row of the same kind.
        return 2;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are reordered.
        return (long) position;
    }

    /**
     * Caches the child views of an inflated row. Only the fields for that row's own kind are set.
     */
    private class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView title;
        private RelativeLayout re_goup;
        private RelativeLayout relativeLayout;
        private ImageView move_iv;
        private View v1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        Map<String, Object> map = this.list.get(position);

        // Every row must carry an int adapterType: 0 means the header title, and any other value
        // means an item row.
        int adapterType = (int) map.get("adapterType");
        if (adapterType == 0) {
            viewType = TITLE_STYLE;
        } else {
            viewType = SUB_STYLE;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = this.getItemViewType(position);
        ArrangeViewAdapter.ViewHolder holder;
        // New views are inflated per kind and their holder stored as the tag. A recycled view is
        // always of the same kind, thanks to the view type count.
        if (convertView == null) {
            holder = new ArrangeViewAdapter.ViewHolder();
            switch (type) {
                case TITLE_STYLE:
                    convertView = this.inflater.inflate(R.layout.arrange_item_title, null);
                    holder.title = convertView.findViewById(R.id.title);
                    holder.re_goup = convertView.findViewById(R.id.re_goup);
                    break;
                case SUB_STYLE:
                    convertView = this.inflater.inflate(R.layout.arrange_item, null);
                    holder.icon = convertView.findViewById(R.id.imageView2);
                    holder.move_iv = convertView.findViewById(R.id.move_iv);
                    holder.name = convertView.findViewById(R.id.textView35);
                    holder.relativeLayout = convertView.findViewById(R.id.re5);
                    holder.v1 = convertView.findViewById(R.id.v1);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TITLE_STYLE:
                String title = (String) this.list.get(position).get("title");
                holder.title.setText(title);
                holder.title.setTextSize(titleTextSize);
                holder.re_goup.setBackgroundColor(backgoundColor);
                break;
            case SUB_STYLE:
                holder.relativeLayout.setBackgroundColor(backgoundColor1);
                holder.move_iv.setImageDrawable(move_iv);
                String name = (String) this.list.get(position).get("viewName");
                holder.name.setText(name);
                holder.name.setTextSize(itemTextSize);
                holder.v1.setBackgroundColor(lineColor);
                // A false flag, or position 0 when it is the only visible row, hides the handle
                // and renames its id to move_iv_change. The controller, which looks for move_iv,
                // then finds no handle there. Otherwise the id is restored, which recycled views
                // need.
                if (map.get(position)) {
                    // The only remaining shortcut cannot be dragged away
                    if (position == 0 && count == 1) {
                        holder.move_iv.setId(R.id.move_iv_change);
                        holder.move_iv.setVisibility(View.GONE);
                    } else {
                        holder.move_iv.setId(R.id.move_iv);
                        holder.move_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.move_iv.setId(R.id.move_iv_change);
                    holder.move_iv.setVisibility(View.GONE);
                }
                // _id must be an int. Ids 1 to 8 each pick an icon, and any other id falls back to
                // item1. Id 4 gets its icon from Utils.getCustomView, using the row's name and
                // mode.
                int viewId = (int) this.list.get(position).get("_id");
                if (viewId == 1) {
                    holder.icon.setImageDrawable(item1);
                } else if (viewId == 2) {
                    holder.icon.setImageDrawable(item2);
                } else if (viewId == 3) {
                    holder.icon.setImageDrawable(item3);
                } else if (viewId == 4) {
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, Utils.getCustomView(name, isLight)));
                } else if (viewId == 5) {
                    holder.icon.setImageDrawable(item5);
                } else if (viewId == 6) {
                    holder.icon.setImageDrawable(item7);
                } else if (viewId == 7) {
                    holder.icon.setImageDrawable(item6);
                } else if (viewId == 8) {
                    holder.icon.setImageDrawable(item8);
                } else {
                    holder.icon.setImageDrawable(item1);
                }
                // Rows with id 7 get the fore_check text color, and all others the mode's title
                // color. It is set every time because views are recycled.
                if (viewId == 7) {
                    holder.name.setTextColor(ContextCompat.getColor(context, R.color.fore_check));
                } else {
                    holder.name.setTextColor(titleColor);
                }
                break;
        }
        return convertView;
    }

    /**
     * Replaces the rows with a copy of the given list and recounts the visible ones. Every entry,
     * header included, must hold an int visibility. Example: three rows with visibility 1, a
     * header and two hidden rows give count 3.
     */
    public void setAdapterData(List<Map<String, Object>> list) {
        this.list.clear();
        this.list.addAll(list);
        count = 0;
        for (Map<String, Object> map : list) {
            if ((int) map.get("visibility") == 1) {
                count++;
            }
        }
    }

    public void setMoved(Boolean moved) {

    }

    /**
     * Keeps a reference rather than a copy, so the activity's later edits to the map take effect
     * on the next getView.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }
}
