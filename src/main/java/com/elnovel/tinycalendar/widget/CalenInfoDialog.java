/*
 * Shows the calendar list in a dialog fragment whose view is an always-expanded ExpandableListView
 * filled by CalenInfoAdapter. onCreateView builds the list from the group names and data map given
 * to the constructor, and onStart then sizes the dialog window to three quarters of the screen
 * width.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import androidx.fragment.app.DialogFragment;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.CalendarDao;

import java.util.ArrayList;
import java.util.TreeMap;

public class CalenInfoDialog extends DialogFragment {
  private TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
  private ArrayList<String> mGrouList = new ArrayList<>();
  private Activity activity;

  /**
   * Used when the framework recreates the fragment; the data and group list then stay empty, and
   * activity is null until onCreateView.
   */
  public CalenInfoDialog() {

  }

  public CalenInfoDialog(Activity activity, TreeMap<String, ArrayList<CalendarDao>> mData, ArrayList<String> mGrouList) {
    this.activity = activity;
    this.mData = mData;
    this.mGrouList = mGrouList;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.activity_widget_calendar_list,null);
    AlertDialog.Builder builder = null;
    // Falls back to the attached activity, which must implement
    // CalenInfoAdapter.CalenInfoInterface for the adapter's cast to succeed.
    if(activity==null){
      activity = getActivity();
    }
    builder = new AlertDialog.Builder(activity).setView(view);
    ExpandableListView expandableListView = view.findViewById(R.id.expandableListView);
    expandableListView.setVerticalScrollBarEnabled(false);
    CalenInfoAdapter calenInfoAdapter = new CalenInfoAdapter(activity, mData, mGrouList);
    expandableListView.setAdapter(calenInfoAdapter);
    expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);//该方法作用是将父元素的点击事件悬浮，这样便不可以对父元素进行点击操作了
    expandableListView.setGroupIndicator(null);

    for (int i = 0; i < calenInfoAdapter.getGroupCount(); i++) {//这个循环使ListView初始化时默认展开所有的二级数据
      expandableListView.expandGroup(i);
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // getDialog() is non-null only when the fragment shows as a dialog.
    Window window = getDialog().getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    WindowManager.LayoutParams params = window.getAttributes();
    // The width comes from the activity's display; for example, 1080 pixels wide gives 810.
    params.width = (int) (metrics.widthPixels * 0.75);
    window.setAttributes(params);
  }
}
