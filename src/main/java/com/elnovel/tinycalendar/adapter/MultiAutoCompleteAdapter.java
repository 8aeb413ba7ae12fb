/*
 * Shows contacts in a dropdown list, giving each row a name, a phone number and a round photo
 * loaded through Glide. resetData swaps in a new list and picks either an in-place rebind or a
 * full refresh, depending on whether the size changed. A row click goes to the OnItemClickListener
 * with the row's position. Any exception thrown by that listener is caught, printed and shown to
 * the user as a toast.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selleria.contact.model.ContactsInfo;
import com.selleria.contact.model.ContactsPickerHelper;
import com.selleria.contact.widget.GlideCircleTransform;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MultiAutoCompleteAdapter extends RecyclerView.Adapter<MultiAutoCompleteAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Starts empty, and resetData never leaves it null; it keeps the caller's list by reference.
     */
    protected List<ContactsInfo> mAllDatas=new ArrayList<ContactsInfo>();
    private OnItemClickListener onItemClickListener;
    private boolean isLight;
    private int textColor;
    public MultiAutoCompleteAdapter(Context context) {
        this.mContext=context;
        // Text color is picked once, from the mode at construction time.
        isLight=Utils.isLightMode(context);
        if(isLight){
            textColor=ContextCompat.getColor(context, R.color.text_black18);
        }else{
            textColor=ContextCompat.getColor(context, R.color.white);
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,email;
        private RelativeLayout delete;
        private RelativeLayout li;
        private CircleImageView icon;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            name=(TextView)itemView.findViewById(R.id.title);
            email=(TextView)itemView.findViewById(R.id.text1);
            li=(RelativeLayout) itemView.findViewById(R.id.li);
            delete=(RelativeLayout)itemView.findViewById(R.id.delete);
            icon=(CircleImageView)itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Treats a null list as size 0.
     */
    public static int getListSize(List<?> paramList) {
        if (paramList == null)
            return 0;
        return paramList.size();
    }




    @Override
    public int getItemCount() {
        return mAllDatas == null ? 0 : mAllDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Reads the position when the row is bound; the click listener captures that value.
        final int position = holder.getAdapterPosition();
        holder.name.setTextColor(textColor);
        holder.email.setTextColor(textColor);
        holder.name.setText(mAllDatas.get(position).getName());
        holder.email.setText(mAllDatas.get(position).getPhone());

        // The delete control is always hidden in this list.
        holder.delete.setVisibility(View.GONE);
        holder.li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Any exception from the callback is caught here, printed and reported with a
                    // long toast, so it does not propagate out of the click handler.
                    try {
                        onItemClickListener.onItemClick(v, position);
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(mContext,"The data is abnormal, please go back and try again", Toast.LENGTH_LONG).show();
                    }


                }
            }
        });
        // Shows the placeholder until the contact's photo bytes load, then crops the photo to a
        // circle.
        Glide.with(mContext)
                .load(ContactsPickerHelper.getPhotoByte(mContext,mAllDatas.get(pos).getContactId()))
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.mipmap.ic_contact_picture)
                .into(holder.icon);

    }

    @Override
    public MultiAutoCompleteAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.dropdown_item,parent,false);

        return new MultiAutoCompleteAdapter.ViewHolder(itemView,viewType);
    }

    /**
     * Compares sizes before and after the swap: with 3 old and 3 new contacts it calls
     * notifyItemRangeChanged(0, 3) to rebind rows in place, while 3 old and 5 new gives
     * notifyDataSetChanged. A null list becomes a new empty list.
     */
    public void resetData(List<ContactsInfo> paramList) {
        int i = getListSize(mAllDatas);
        int j = getListSize(paramList);
        if (paramList == null)
            mAllDatas = new ArrayList<ContactsInfo>();
        else
            mAllDatas = paramList;
        if (i == j)
            notifyItemRangeChanged(0, i);
        else
            notifyDataSetChanged();
    }



    /**
     * Called with the clicked row view and the position captured when that row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

}
