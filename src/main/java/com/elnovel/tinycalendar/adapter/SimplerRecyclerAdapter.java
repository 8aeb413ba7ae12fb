/*
 * Shows a list of named views with one selected row. A tap selects the row, scrolls to it and
 * passes the row's "_id" to MainActivity, so the context must be a MainActivity. getItemViewType
 * returns the position, which gives every position its own view type. viewMap therefore keeps the
 * last view created for each position, and setBackground walks it to paint the selected row and
 * the rest. onBindViewHolder sets text colors the same way. All colors depend on the theme color
 * index read in setData, which must be called before rows are shown.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimplerRecyclerAdapter extends RecyclerView.Adapter<SimplerRecyclerAdapter.ViewHolder> {

    private ArrayList<Map<String, Object>> data;
    private Map<Integer, View> viewMap;
    private RecyclerView recyclerView;
    private Context context;
    private boolean isTable;
    private float itemSize;

    public SimplerRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        viewMap = new HashMap<>();
        data = new ArrayList<>();
        // Tablets get the larger layout. itemSize is 16 only on a phone with font size setting 1,
        // and 15 otherwise.
        isTable = Utils.isTablet(context);

        if (MyApplication.fontSize == 1) {
            if (isTable) {
                itemSize = 15;
            } else {
                itemSize = 16;
            }
        } else {
            if (isTable) {
                itemSize = 15;
            } else {
                itemSize = 15;
            }
        }


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public SimplerRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (isTable) {
            view = LayoutInflater.from(context).inflate(R.layout.large_simple_list_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.simple_list_item, parent, false);
        }
        // The view type equals the position, so this records the view for that position. The
        // selected row gets its background as soon as it is created.
        viewMap.put(viewType, view);
        if (selectPostion == viewType) {
            setBackground(selectPostion);
        }
        return new ViewHolder(view);
    }

    /**
     * Defaults to 0, so the first row counts as selected until something else is chosen.
     */
    private int selectPostion;

    public int getSelectPostion() {
        return selectPostion;
    }

    /**
     * After this call the adapter holds the caller's list itself. The clear() empties the previous
     * list object unless the same list is passed again. "viewName" is rewritten in place in the
     * caller's maps, so passing the same maps again converts names that were already converted.
     */
    public void setData(ArrayList<Map<String, Object>> mData) {
        if (this.data != mData) {
            this.data.clear();
        }
        this.data = mData;
        color = Utils.getThemeColor(context);

        for (Map<String, Object> map : mData) {
            String name = map.get("viewName").toString();
            name = Common.getCustomViewString(context, name);
            map.put("viewName", name);
        }
    }

    /**
     * Moves the selection without repainting backgrounds. setNotifyDataSetChanged repaints them.
     */
    public void setScrollToPosition(RecyclerView r, int position) {
        r.scrollToPosition(position);
        selectPostion = position;
    }

    /**
     * Stays -1 until setData reads the theme color. Values -1, 0 and 3 get their own drawables and
     * text colors below.
     */
    private int color = -1;

    // Each position gets its own view type so viewMap can key views by position.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private void setBackground(int position) {

        // With color 0, the selected row gets view_title_backgound1 and white text, and the others
        // get a transparent background and text_black18. With color 3, the selected row gets
        // backgound2. Any other value gets backgound3 with the theme's color as text, and white
        // text on the other rows.
        for (Map.Entry<Integer, View> entry : viewMap.entrySet()) {
            int key = entry.getKey();
            View v = entry.getValue();
            TextView textView2 = v.findViewById(R.id.textView2);
            if (key == position) {

                if (color == 3) {
                    v.setBackground(ContextCompat.getDrawable(context, R.drawable.view_title_backgound2));
                    textView2.setTextColor(context.getResources().getColor(R.color.white));
                } else if (color == -1 || color == 0) {
                    v.setBackground(ContextCompat.getDrawable(context, R.drawable.view_title_backgound1));
                    textView2.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    v.setBackground(ContextCompat.getDrawable(context, R.drawable.view_title_backgound3));
                    textView2.setTextColor(context.getResources().getColor(Utils.getThemeColor(context, color)));
                }
            } else {
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.view_title_backgound_transparent));
                if (color == -1 || color == 3) {
                    textView2.setTextColor(context.getResources().getColor(R.color.white));
                } else if (color == 0) {
                    textView2.setTextColor(context.getResources().getColor(R.color.text_black18));
                } else {
                    textView2.setTextColor(context.getResources().getColor(R.color.white));
                }

            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull SimplerRecyclerAdapter.ViewHolder holder, int position) {
        // The adapter position is read from the holder and captured by the click lambda below. The
        // tap uses the position at bind time.
        int position1 = holder.getAdapterPosition();
        holder.name.setText(data.get(position1).get("viewName").toString());
        holder.name.setTextSize(itemSize);
        // A tap repaints the selection and scrolls to the row, then hands the row's "_id" to
        // MainActivity. An "_id" that is not an Integer throws ClassCastException.
        holder.li.setOnClickListener(v -> {
            setOnClickItem(position1);
            ((MainActivity) context).adapterSetOnClick((Integer) data.get(position1).get("_id"));
        });
        if (selectPostion == position1) {
            if (color == -1 || color == 3 || color == 0) {
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.name.setTextColor(context.getResources().getColor(Utils.getThemeColor(context, color)));
            }
        } else {
            if (color == 0) {
                holder.name.setTextColor(context.getResources().getColor(R.color.text_black18));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

    }

    /**
     * Repaints the backgrounds of every created view, then rebinds all rows so the text colors
     * match the selection.
     */
    public void setNotifyDataSetChanged() {
        setBackground(selectPostion);
        notifyDataSetChanged();
    }

    /**
     * setBackground takes pos directly, so the order of updating selectPostion does not change the
     * painting.
     */
    public void setOnClickItem(int pos) {
        setBackground(pos);
        selectPostion = pos;
        recyclerView.scrollToPosition(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private LinearLayout li;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView2);
            li = view.findViewById(R.id.li_item);
        }
    }
}
