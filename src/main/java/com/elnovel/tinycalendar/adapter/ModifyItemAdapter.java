/*
 * Supplies the labels of a small operation menu, fixed at construction from type and pcheck. Type
 * 0 gives edit and delete; any other type gives delete alone when pcheck is true, or rename and
 * delete when it is false. Text color follows lightTheme, and size follows MyApplication.fontSize.
 * getItem returns null, so callers identify the chosen operation by position.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;

public class ModifyItemAdapter extends BaseAdapter {

    private String[] items;
    private Context mContext;
    private int textSize, TxtColor;

    public ModifyItemAdapter(boolean pcheck, Context context, int type, boolean lightTheme) {
        mContext = context;
        if (type == 0) {
            items = new String[2];
            items[0] = mContext.getString(R.string.edit_label);
            items[1] = mContext.getString(R.string.del_label);
        } else {
            if (pcheck) {
                items = new String[1];
                items[0] = mContext.getString(R.string.del_label);
            } else {
                items = new String[2];
                items[0] = mContext.getString(R.string.rename_label);
                items[1] = mContext.getString(R.string.del_label);
            }
        }

        if (lightTheme) {
            TxtColor = ContextCompat.getColor(mContext, R.color.text_black18);
        } else {
            TxtColor = ContextCompat.getColor(mContext, R.color.white);
        }
        // A fontSize of 1 gives 16sp text; any other value gives 15sp.
        if (MyApplication.fontSize == 1) {
            textSize = 16;
        } else {
            textSize = 15;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder stored as the tag lets recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upcoming_item_operation_item, null);
            viewHolder.textView1 = convertView.findViewById(R.id.diaTextView1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView1.setTextSize(textSize);
        // Position indexes items directly. With pcheck true and a non-zero type, position 0 is
        // delete; in every other case delete is position 1.
        viewHolder.textView1.setText(items[position]);
        viewHolder.textView1.setTextColor(TxtColor);

        return convertView;
    }

    static class ViewHolder {
        private View view;
        private TextView textView1;
    }
}
