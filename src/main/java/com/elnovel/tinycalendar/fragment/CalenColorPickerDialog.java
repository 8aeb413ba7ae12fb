/*
 * Shows a grid of calendar colors in a dialog and hands the chosen color back to the hosting
 * activity. onAttach reads the current color and the calendar object from the arguments and loads
 * the color table from resources. onCreateDialog builds the grid. A tap dismisses the dialog and
 * passes the calendar and the tapped color to the activity's changeColor. The arguments bundle
 * must carry "color" and "doc" before the fragment attaches.
 */
package com.elnovel.tinycalendar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.CalenColorAdapter;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;

public class CalenColorPickerDialog extends DialogFragment {
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private Activity mActivity;
    private DOCalendar mDoCalendar;
    private int mColor;
    private int[] mColorArray;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Fragment2ActivityInterface; otherwise this cast throws
        // ClassCastException during attach.
        mFragment2ActivityInterface = (Fragment2ActivityInterface) activity;
        mActivity = activity;
        mColor = getArguments().getInt("color");
        mDoCalendar = (DOCalendar) getArguments().getSerializable("doc");
        mColorArray = mActivity.getResources().getIntArray(R.array.calen_rgb_after_nonallday);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(mActivity);

        mDialog.setTitle(mActivity.getString(R.string.calen_color_label));
        View view = View.inflate(mActivity, R.layout.calendar_color_choicer, null);
        GridView colors_gridView = (GridView) view.findViewById(R.id.colors_gridView);
        // The adapter receives the current color, while a click maps the grid position straight
        // into mColorArray. Position n therefore returns the nth value of the
        // calen_rgb_after_nonallday array.
        colors_gridView.setAdapter(new CalenColorAdapter(mActivity, mColor));
        colors_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The dialog is dismissed before the callback runs, so the activity handles the
                // color change after the picker has closed.
                mFragment2ActivityInterface.changeColor(mDoCalendar, mColorArray[position]);
            }
        });
        mDialog.setContentView(view);
        return mDialog;
    }
}
