/*
 * Handles long presses on the TextViewBorder cells of the day, week and month views. It decides
 * whether the pressed event may be dragged and, if so, starts a platform drag. A drag carries the
 * event uuid as plain text in the ClipData and an EventDaoDrop as local state for the drop side.
 * Permission is checked in order: access role first, then the upload flag together with the local
 * flag, then ownership through EditEventHelper. A non-local event with upload 1 is never dragged;
 * instead the user gets a one-time dialog, remembered in shared preferences, and a toast after
 * that. onLongClick always returns true, so the long press is consumed even when no drag starts.
 */
package com.elnovel.tinycalendar.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.MyDragShadowBuilder;
import com.elnovel.tinycalendar.api.entity.MyDragShadowBuilderAnim;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.view.TextViewBorder;

/**
 * 日 周 月设置 长按 TextView
 * */

public class TVBOnLongClickListenerApi implements View.OnLongClickListener{

  private Activity mActivity;
  private EventDao mDoEvent;
  /**
   * mIsLocalEvent becomes true only in the constructor, when the event is non-null and its type is
   * not 1. mIsDayOrWeek is passed on to choose the drag shadow and how the cell is marked.
   */
  private boolean mIsDayOrWeek,mIsLocalEvent = false;
    public TVBOnLongClickListenerApi(Activity activity, EventDao mDayEvent, boolean mIsDayOrWeek) {

      this.mActivity = activity ;
      this.mDoEvent = mDayEvent ;
      if (mDoEvent != null && mDoEvent.getType()!= 1) {
          mIsLocalEvent = true;
      }
      this. mIsDayOrWeek = mIsDayOrWeek ;
    }

    @Override
    public boolean onLongClick(View view) {
        // With a null event nothing is dragged or shown. The press is only logged, and it is still
        // consumed.
        if (mDoEvent != null) {
            Log.e("++++++++++++++++", "=================================MotionEvent"
                    + mDoEvent.getTimeZone()+" "+mDoEvent.getUpload()+" "+mDoEvent.getEnd()+" arg0："+ MyApplication.getInstance().multiPoint);
            // A role of 200 or less is refused with a long drop_no_edit toast before any other
            // check.
            if (mDoEvent.getAccessRole()> 200) {

                // For upload 1, local events go to the ownership check, and other events only get
                // the dialog or toast. For any other upload value, the local flag is ignored and
                // only ownership decides.
                if (mDoEvent.getUpload()== 1 ){
                    String PKG_NAME = mActivity.getPackageName();
                    // Reads the default preferences file, named after the package plus
                    // "_preferences", in multi-process mode.
                    SharedPreferences sharedPreferences = mActivity.getSharedPreferences(PKG_NAME + "_preferences",
                            Context.MODE_MULTI_PROCESS);
                    /** local and google event Edit  */
                    if (mIsLocalEvent) {
                        if(EditEventHelper.isOwneEventDao(mDoEvent)){
                            // Edit event
                            myStartDragEventDao(view, mDoEvent,mIsDayOrWeek);
                        }else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit)
                                    , Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        // The key defaults to true, so the first press shows the dialog and stores
                        // false. commit writes it synchronously, so every later press shows only
                        // the toast.
                        if(sharedPreferences.getBoolean("not_sync_first_google",  true)){
                            // first google
                            showDialog(mActivity);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("not_sync_first_google",  false);
                            editor.commit();
                        }else{
                            // tips for google
                            Toast.makeText(mActivity, mActivity.getString(R.string.drag_google_sencond_toast),
                                            Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    if(EditEventHelper.isOwneEventDao(mDoEvent)){
                        // Edit event
                        myStartDragEventDao(view, mDoEvent,mIsDayOrWeek);
                    }else {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit)
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit)
                        , Toast.LENGTH_LONG).show();
            }
        }else {
            Log.e("++++++++++++++++", "=================================MotionEventnullllll"
                    +" arg0："+ MyApplication.getInstance().multiPoint);
        }

        return true;
    }
    /** 开始拖拽 空事件（设置）*/
    private void myStartDragBlank(View view){
        // Builds the same drag as for an event, but the local state holds a new EventDao whose
        // uuid is "myStartDragBlank", and the clip text is "11". The cell is always marked as
        // dragged and its text is set to white.
        View.DragShadowBuilder shadowBuilder ;
        shadowBuilder = new MyDragShadowBuilderAnim(view,mActivity);
        ClipData.Item item = new ClipData.Item("11");
        String[] mimeTypes = new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };
        // The ClipData label comes from view.getTag().toString(), so the view must carry a tag.
        ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
        EventDaoDrop edd = new EventDaoDrop();
        EventDao de = new EventDao();
        de.setUuid("myStartDragBlank");
        edd.setDoe(de);
        TextViewBorder tvb = ((TextViewBorder) view);
        tvb.setColorDrag(true);
        tvb.setTextColor(Color.WHITE);
        edd.setView(view);
        edd.setDragShadowBuilder(shadowBuilder);
        edd.setTvb((TextViewBorder) view);
        // edd is the local state that drop listeners receive through DragEvent.getLocalState.
        view.startDrag(data, shadowBuilder, edd, 0);
    }
    /** 开始拖拽
     * @param view
     * @param eventday
     * @param IsDayOrWeek
     * 星期  -- 只需要一个拖影
     */

    @SuppressLint("NewApi")
	private void myStartDragEventDao(View view, EventDao eventday, boolean IsDayOrWeek) {
        try {
            View.DragShadowBuilder shadowBuilder ;
            // Day and week views always use the animated shadow. Other views use the plain
            // MyDragShadowBuilder when the application zoom flag is set.
            if (IsDayOrWeek) {
                shadowBuilder = new MyDragShadowBuilderAnim(view,mActivity);
            } else {
                if (MyApplication.getInstance().zoom) {
                    shadowBuilder = new MyDragShadowBuilder();
                } else {
                    shadowBuilder = new MyDragShadowBuilderAnim(view,mActivity);
                }
            }

            // String concatenation turns a null uuid into the text "null" instead of failing.
            ClipData.Item item = new ClipData.Item("" + eventday.getUuid());
            String[] mimeTypes = new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN };
            ClipData data = new ClipData(view.getTag().toString(), mimeTypes, item);
            EventDaoDrop edd = new EventDaoDrop();
            // The cast requires the pressed view to be a TextViewBorder. A ClassCastException
            // here, or any other exception, is caught and printed, and no drag starts.
            TextViewBorder tvb = ((TextViewBorder) view);
            /** 非日/周视图：标记拖拽中的 TextView */
            if (IsDayOrWeek == false) {
                tvb.setColorDrag(true);
                tvb.setTextColor(Color.WHITE);
                edd.setView(view);
                edd.setDragShadowBuilder(shadowBuilder);
            }
            edd.setDoe(eventday);
            edd.setTvb((TextViewBorder) view);
            view.startDrag(data, shadowBuilder, edd, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 首次使用 谷歌日历的权限提示框
     * */
    public AlertDialog showDialog(Activity mActivity){
        // The OK button has a null listener, so pressing it only dismisses the dialog. The shown
        // dialog is returned, and onLongClick does not use it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String tips_label =mActivity.getString(R.string.tips_label);
        builder.setTitle(tips_label);
        String drag_google_message = mActivity.getString(R.string.drag_google_message);
        builder.setMessage(drag_google_message);
        String ok_label =mActivity.getString(R.string.ok_label);
        // 确定按钮
        builder.setPositiveButton(ok_label, null);

        return builder.show();
    }
}
