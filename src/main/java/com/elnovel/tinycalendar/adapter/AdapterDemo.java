/*
 * Generic base adapter that owns an in-memory list and leaves only getView to subclasses. Every
 * mutator except addInfo calls notifyDataSetChanged so the attached list view redraws. getItemId
 * returns the position, so ids shift whenever items are inserted or removed.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterDemo<T> extends BaseAdapter {
    /**
     * Owned by the adapter; addListData copies elements in rather than keeping the caller's list.
     */
    private List<T> list = new ArrayList<>();
    protected Context context;                      //上下文
    protected LayoutInflater inflater;                //布局填充器

    public AdapterDemo(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    //添加集合数据
    public void addListData(List<T> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged and the caller
     * must refresh the view.
     */
    public List<T> getList() {
        return list;
    }

    //添加一条数据
    public void addData(T o) {
        list.add(o);
        notifyDataSetChanged();
    }

    //添加一条数据（在指定位置）
    public void addData(int index, T o) {
        list.add(index, o);
        notifyDataSetChanged();
    }

    /**
     * Inserts without notifying, letting callers batch several inserts and refresh once
     * themselves.
     */
    public void addInfo(int index, T o){
        list.add(index, o);
    }

    //在指定位置插入数据
    public void insertData(int index, T o) {
        list.add(index, o);
        notifyDataSetChanged();
    }


    //删除指定数据
    public void delData(T o) {
        list.remove(o);
        notifyDataSetChanged();
    }
    //删除指定数据
    public void delData(int index) {
        list.remove(index);
        notifyDataSetChanged();
    }

    //清空数据源
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }
    //删除最后一条数据
    public void clearlastData() {
        // Requires a non-empty list; on an empty one list.get(-1) throws
        // IndexOutOfBoundsException. It removes by value, so if an equal element sits earlier in
        // the list, that earlier one is removed.
        list.remove(list.get(list.size()-1));
        notifyDataSetChanged();
    }

    //移除一项并返回
    public T remove(int position) {
        T o = list.remove(position);
        notifyDataSetChanged();
        return o;
    }
}
