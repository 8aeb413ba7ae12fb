/*
 * Lists the events and tasks of one day in a pop-up dialog. The constructor takes the activity,
 * the item list, the title, the theme mode and the title color. It parses the title into that
 * day's calendar and chooses light or dark drawables for the line, the divider and the background.
 * onCreateDialog inflates the layout, fills the list through MiniMoreAdapter and builds an
 * AlertDialog. Tapping a row closes the dialog and opens either the task editor or the event
 * detail. The dialog is built entirely from the field values set by the constructor.
 */
package com.elnovel.tinycalendar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.adapter.MiniMoreAdapter;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class MiniMonthMoreDialog extends DialogFragment {
    private Activity mActivity;
    private boolean isLight;
    private boolean isTablet;
    private ArrayList<EventDao> mList;
    private AlertDialog mDialog = null;
    private int titleTxtColor;
    private GregorianCalendar gregorianCalendar;
    private Drawable lineDrawable, dividerDrawable;
    private Drawable mBgDrawable;

    private String mTitle;

    public MiniMonthMoreDialog() {
    }

    /**
     * The title is shown at the top of the dialog and is also parsed by getYYYYMMDD into the day's
     * date, so it must use the format that parser reads. A mode of true selects the light theme.
     */
    public MiniMonthMoreDialog(Activity activity, ArrayList<EventDao> list, String title, boolean mode, int textColor) {
        this.mActivity = activity;
        this.mList = list;
        this.mTitle = title;
        this.isLight = mode;
        gregorianCalendar = FormatDateTime2Show.getYYYYMMDD(title);
        // On tablets, task editing opens in a dialog-styled activity instead of the full-screen
        // editor.
        isTablet = Utils.isTablet(mActivity);
        this.titleTxtColor = textColor;

        // The dark theme uses white7 for the line and divider on a dark background. The light
        // theme uses text_black28 on white.
        if (!isLight) {
            lineDrawable = mActivity.getResources().getDrawable(R.color.white7);
            dividerDrawable = mActivity.getResources().getDrawable(R.color.white7);
            mBgDrawable = new ColorDrawable(Color.rgb(0x28, 0x28, 0x28));
        } else {
            lineDrawable = mActivity.getResources().getDrawable(R.color.text_black28);
            dividerDrawable = mActivity.getResources().getDrawable(R.color.text_black28);
            mBgDrawable = new ColorDrawable(Color.rgb(0xff, 0xff, 0xff));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the attached activity when the no-argument constructor created the
        // fragment.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        View view = View.inflate(mActivity, R.layout.mini_more, null);
        TextView textView = (TextView) view.findViewById(R.id.titleText);
        textView.setText(mTitle);
        textView.setTextColor(titleTxtColor);
        // A fontSize of 1 selects the larger title size: 22 sp, against 20 sp otherwise.
        if (MyApplication.fontSize == 1) {
            textView.setTextSize(22);
        } else {
            textView.setTextSize(20);
        }
        view.findViewById(R.id.line).setBackground(lineDrawable);
        view.setBackground(mBgDrawable);
        ListView lv = (ListView) view.findViewById(R.id.MiniMore_lv);
        lv.setAdapter(new MiniMoreAdapter(mActivity, mList, isLight, gregorianCalendar));
        lv.setDivider(dividerDrawable);
        lv.setDividerHeight(1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDialog is assigned further down in this method, before the dialog is shown, so
                // it is already set by the time a row can be tapped.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The position indexes mList directly; this is the same list given to the adapter,
                // so rows and items line up.
                EventDao eventDao = mList.get(position);
                // 2 = task item
                if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    if (isTablet) {
                        Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                        intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                        intent.putExtra("uuid", eventDao.getTask_uuid());
                        // Both task branches send the same code, the task uuid and request code 3.
                        // Only the target activity differs, so the host activity receives the edit
                        // result under request code 3 either way.
                        mActivity.startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent(mActivity, EditTaskActivity.class);
                        intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                        intent.putExtra("uuid", eventDao.getTask_uuid());
                        mActivity.startActivityForResult(intent, 3);
                    }
                } else {
                    // Every non-task row goes to the shared event detail helper, which also
                    // receives the tablet flag.
                    EditEventHelper.detailEventDao(mActivity, eventDao, isTablet);
                }
            }
        });
        AlertDialog.Builder builder;
        if (!isLight) {
            // The dark theme wraps the context in Theme_Holo_Dialog, so the built dialog picks up
            // dark styling.
            builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Dialog));
        } else {
            builder = new AlertDialog.Builder(mActivity);
        }
        builder.setView(view);
        mDialog = builder.create();
        mDialog.show();
        // With this setting, a tap outside the dialog closes it.
        mDialog.setCanceledOnTouchOutside(true);

        return mDialog;
    }
}
