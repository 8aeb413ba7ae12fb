/*
 * Shows a list dialog of event colors and passes the tapped row to the host activity. onAttach
 * reads the current color and a serialized calendar from the arguments and writes that calendar's
 * color into slot 0 of the shared ApiColors.EventColorsArray. onCreateDialog builds the list from
 * that array, and a tap dismisses the dialog and calls IEditEevntColor.changeEventColor with the
 * row position.
 */
package com.elnovel.tinycalendar.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.Choosecolordailogitem;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;

public class Newchooseeventcolordialog  extends DialogFragment{
    private AlertDialog mDialog;
    private int mCurrentEventColor;
    private Activity mActivity;
    private IEditEevntColor mImp;
    /**
     * Holds the same array object as ApiColors.EventColorsArray, not a copy, so the slot 0 write
     * in onAttach is seen by every other reader of that array.
     */
    private int[] colors;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The host activity must implement IEditEevntColor, or this cast throws ClassCastException
        // while the fragment attaches.
        mImp = (IEditEevntColor) activity;
        // The arguments must hold an int "color" and a serializable CalendarDao under "doc";
        // without them, getArguments or calendardao is null and this method throws.
        mCurrentEventColor = getArguments().getInt("color");
        CalendarDao calendardao = (CalendarDao) getArguments().getSerializable("doc");
        int calendarColor = ApiColors.CalendarColors(calendardao.getColorId());
        ApiColors.EventColorsArray[0] = calendarColor;
        colors = ApiColors.EventColorsArray;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mActivity = getActivity();

        View view = View.inflate(mActivity, R.layout.addtask_status_pop, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);
        mDialog = builder.create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
        ListView lv = (ListView) view.findViewById(R.id.status_pop_lv);
        // The adapter gets the current color, presumably to mark it, and the colors array whose
        // slot 0 is the calendar's own color.
        lv.setAdapter(new Choosecolordailogitem(mActivity, colors, mCurrentEventColor));
        lv.setDivider(null);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // The position is the row index into colors, so 0 selects the calendar color; the
                // listener dismisses first and then reports.
                mImp.changeEventColor(position);
            }
        });

        return mDialog;
    }

}
