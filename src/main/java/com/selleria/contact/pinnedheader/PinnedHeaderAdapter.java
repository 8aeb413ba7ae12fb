/*
 * Adapter base for lists with pinned headers: subclasses mark which positions start a pinned
 * section, and by default the pinned header view is created and bound exactly like a normal row.
 */
package com.selleria.contact.pinnedheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * 设置该position是否是header
     * @param position the holder pos.
     * @return true 表示是刚开始的position，header应该开始固定。
     */
    public abstract boolean isPinnedPosition(int position);

    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    public void onBindPinnedViewHolder(T holder, int position) {
        onBindViewHolder(holder, position);
    }
}
