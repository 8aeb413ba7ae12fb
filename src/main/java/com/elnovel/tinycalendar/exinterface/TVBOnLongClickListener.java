/*
 * Decides on a long press whether a calendar event may be dragged and, if so, starts an Android
 * drag-and-drop that carries it. onLongClick checks access level, end time or sync id, account
 * type and ownership via EditEventHelper.isOwne, then calls myStartDrag. That method puts the
 * event id in ClipData and puts a DODrop holding the event and its view into local state. Refusals
 * show a toast or a one-time dialog.
 */
package com.elnovel.tinycalendar.exinterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DODrop;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.TextViewBorder;

/**
 * 长按事件监听器
 */
public class TVBOnLongClickListener implements View.OnLongClickListener {

	private Activity mActivity;
	private DOEvent mDoEvent;
	private boolean mIsDayOrWeek;
	public TVBOnLongClickListener(Activity mActivity, DOEvent mDoEvent, boolean isDayOrWeek) {
		this.mActivity = mActivity;
		this.mDoEvent = mDoEvent;
		// A null event or a null account type leaves mIsLocalEvent false, so onLongClick treats
		// such an event like a Google one.
		if(mDoEvent != null && mDoEvent.getAccount_type() != null)
			mIsLocalEvent =  mDoEvent.getAccount_type().equals("com.google") ? false : true;
		this.mIsDayOrWeek = isDayOrWeek;
	}

	/**
	 * Field initializers run before the constructor body, so this false default does not overwrite
	 * the value the constructor set.
	 */
	private boolean mIsLocalEvent = false;
	@Override
	public boolean onLongClick(View v) {
		if(mDoEvent != null ){
		    //可编辑权限
			if(mDoEvent.getCalendar_access_level() > 200){
				// An event with a non-zero end time or a sync id goes straight to the ownership
				// check. Only one with dtend 0 and no sync id reaches the local/Google split
				// below.
				if(mDoEvent.getDtend() != 0 || (mDoEvent.get_sync_id() != null)  ){
					if(EditEventHelper.isOwne(mDoEvent)){
						myStartDrag(v,mDoEvent,mIsDayOrWeek);
					}
					else
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit), Toast.LENGTH_SHORT).show();
				}else{
					String prefsName = mActivity.getPackageName() + "_preferences";
					SharedPreferences mSharedPrefs = mActivity.getSharedPreferences(prefsName,Context.MODE_MULTI_PROCESS);
					boolean isLight = Utils.isLightMode( mActivity);
					if( mIsLocalEvent){
						if(EditEventHelper.isOwne(mDoEvent)){
							myStartDrag(v,mDoEvent,mIsDayOrWeek);
						}
						else
							Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit), Toast.LENGTH_SHORT).show();
					}
					else{
						// The key defaults to true, so the first such Google long press shows the
						// dialog and commits false. Every later one shows the long toast instead.
						if(mSharedPrefs.getBoolean("not_sync_first_google", true)){
							showDialog(mActivity,!isLight);
							SharedPreferences.Editor editor = mSharedPrefs.edit();
							editor.putBoolean("not_sync_first_google", false);
							editor.commit();
						}else{
							Toast.makeText(mActivity, mActivity.getString(R.string.drag_google_sencond_toast), Toast.LENGTH_LONG).show();
						}
					}
				}
			}else{
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.drop_no_edit), Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}

	/**
	 * 开始拖动
	 */
	private void myStartDrag(View v,DOEvent mData, boolean isDayWeek){
		View.DragShadowBuilder shadowBuilder;
		if(isDayWeek){
			shadowBuilder= new View.DragShadowBuilder(v);
		}else{
			shadowBuilder= new View.DragShadowBuilder(v);
			//隐藏当前的item视图，这样就好像它被拖走了一样
			v.setVisibility(View.GONE);
		}

		// Only the event id travels as plain text in the clip; the full event rides in the DODrop
		// local state.
		ClipData.Item item = new ClipData.Item(""+mData.getEvent_id());
		String[] clipDescription = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN};
		// The clip label comes from the view's tag, so the pressed view must carry a non-null tag.
		ClipData dragData = new ClipData(v.getTag().toString(),
				clipDescription,
				item);
		DODrop doDrop = new DODrop() ;
		doDrop.setDoe(mData);
		// The cast requires the long-pressed view to be a TextViewBorder.
		doDrop.setTvb((TextViewBorder) v);
		//启动拖动操作，同时传递本地数据
		v.startDrag(dragData,  // the data to be dragged
				shadowBuilder,  // the drag shadow builder
				doDrop,      // local state
				0          // flags
		);
	}

	/*
	 * A drag shadow builder class.
	 */
	public class MyDragShadowBuilder  extends View.DragShadowBuilder {

		public MyDragShadowBuilder(View view) {
			super(view);
		}

		public MyDragShadowBuilder() {
		}

		//Defines a callback that sends the drag shadow dimensions and touch point back to the
		//system
		@Override
		public void onProvideShadowMetrics (Point size, Point touch){
		}
	}

	private AlertDialog showDialog(Activity context, boolean isLightMode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tips_label));
		builder.setMessage(context.getString(R.string.drag_google_message));
		builder.setPositiveButton(context.getString(R.string.ok_label), null);
		return builder.show();
	}
}
