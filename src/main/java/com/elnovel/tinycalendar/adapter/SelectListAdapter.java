/*
 * Shows a list of chosen contacts. Each row has the name, the phone number, a round photo loaded
 * with Glide, and a delete button. setDatas replaces the contents in place, and getDatas hands out
 * that same live list, so callers may edit it and then ask the adapter to redraw. A tap on a row's
 * delete button goes to the registered listener with the row position. The listener must be set
 * before any tap.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selleria.contact.model.ContactsInfo;
import com.selleria.contact.model.ContactsPickerHelper;
import com.selleria.contact.widget.GlideCircleTransform;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class SelectListAdapter extends BaseAdapter {

    private Activity mActivity;
    private Context context;
    private LayoutInflater mLayoutInflater;
    protected List<ContactsInfo> datas;
    private OnDelteItemClickListener onDelteItemClickListener;
    private boolean isLight;
    private int backgound;
    private int textColor;

    public SelectListAdapter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException. The inflater is
        // taken from that Activity.
        mActivity = (Activity) context;
        datas = new ArrayList<>();
        mLayoutInflater = mActivity.getLayoutInflater();

        isLight = Utils.isLightMode(mActivity);
        if (isLight) {
            backgound = ContextCompat.getColor(context, R.color.white);
            textColor = ContextCompat.getColor(context, R.color.text_black18);
        } else {
            backgound = ContextCompat.getColor(context, R.color.theme_dark3);
            textColor = ContextCompat.getColor(context, R.color.white);
        }
    }


    public List<ContactsInfo> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();

            view = mLayoutInflater.inflate(R.layout.dropdown_item, viewGroup, false);
            viewHolder.email = view.findViewById(R.id.text1);
            viewHolder.name = view.findViewById(R.id.title);
            viewHolder.li = view.findViewById(R.id.li);
            viewHolder.icon = view.findViewById(R.id.icon);
            viewHolder.delete = view.findViewById(R.id.delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.email.setTextColor(textColor);
        viewHolder.name.setTextColor(textColor);
        // The field named email shows the contact's phone number.
        viewHolder.email.setText(datas.get(i).getPhone());
        viewHolder.name.setText(datas.get(i).getName());
        viewHolder.li.setBackgroundColor(backgound);
        // Loads the contact's photo bytes, crops them to a circle, and shows the default contact
        // picture while loading.
        Glide.with(context).load(ContactsPickerHelper.getPhotoByte(context, datas.get(i).getContactId())).
                transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).
                placeholder(R.mipmap.ic_contact_picture).into(viewHolder.icon);

        // Set again on every bind so i matches the row shown. A tap before
        // setOnDelteItemClickListener throws a NullPointerException.
        viewHolder.delete.setOnClickListener(view1 -> {
            onDelteItemClickListener.onItemClick(view1, i);
        });
        return view;
    }


    /**
     * clear plus addAll keeps the same list object, so references from getDatas stay valid.
     * Redrawing is left to the caller.
     */
    public void setDatas(List<ContactsInfo> mSourceData) {
        datas.clear();
        datas.addAll(mSourceData);

    }

    public class ViewHolder {
        TextView email, name;
        RelativeLayout li, delete;
        ImageView icon;
    }

    public void setOnDelteItemClickListener(OnDelteItemClickListener onDelteItemClickListener) {
        this.onDelteItemClickListener = onDelteItemClickListener;
    }

    public interface OnDelteItemClickListener {
        public void onItemClick(View view, int position);
    }
}
