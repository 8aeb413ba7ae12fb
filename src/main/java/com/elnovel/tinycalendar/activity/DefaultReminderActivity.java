/*
 * Shows and edits the default reminders in two groups of five slots: timed slots use ids 1 to 5
 * and all-day slots use ids 6 to 10. initDate reads every reminder row on a background executor
 * and sorts the rows into in-use lists and per-group slot-occupancy maps. It then swaps them into
 * the fields on the main thread and sends a message to handler, which shows or hides the add rows
 * and fills each in-use slot through setLayout. Clicks open the add or edit screens or clear a
 * slot. onActivityResult reloads after a save and logs a one-time analytics event.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultReminderActivity extends BaseHomeActivity implements View.OnClickListener {
    /**
     * The two "add reminder" rows; the first adds a timed reminder and the second an all-day one,
     * and each is hidden once its group has five reminders in use.
     */
    private LinearLayout li_addreminder, li_allday_addreminder;
    /**
     * Text of each slot row; names without the 1 suffix belong to timed slots 1 to 5, and names
     * with it belong to all-day slots 6 to 10.
     */
    private TextView remindone, remindone1, remindtwo, remindtwo1,
            remindthree, remindthree1, remindfour, remindfour1,
            remindfive, remindfive1;
    /**
     * Containers of each slot row, hidden or shown per slot; a click on one opens that slot's
     * reminder for editing.
     */
    private RelativeLayout re_remindone, re_remindone1, re_remindtwo,
            re_remindtwo1, re_remindthree, re_remindthree1,
            re_remindfour, re_remindfour1,
            re_remindfive, re_remindfive1;
    /**
     * Delete icons, one per slot; a click clears that slot in the database and hides its row at
     * once.
     */
    public ImageView remindone_iv, remindone_iv1, remindtwo_iv, remindtwo_iv1,
            remindthree_iv, remindthree_iv1, remindfour_iv, remindfour_iv1,
            remindfive_iv, remindfive_iv1;
    /**
     * Theme colours are picked once in onCreate from light or dark mode and are not updated while
     * the screen is open.
     */
    public int textColor, textColor1, backgoundColor, lineColor;
    public float textSize;
    private Activity activity;
    public boolean isLight;
    /**
     * In-use timed (list) and all-day (list1) reminder rows; initDate replaces these references
     * whole on the main thread instead of changing them in place.
     */
    private List<Map<String, Object>> list = new ArrayList<>(), list1 = new ArrayList<>();
    /**
     * Slot id of the row last clicked for editing, set before the matching entry is searched for.
     */
    public int mCheckId = 1;
    public Intent intent;
    /**
     * A single thread runs queued loads one at a time in submission order, so an older load cannot
     * be swapped in after a newer one.
     */
    public ExecutorService myThread = Executors.newSingleThreadExecutor();
    /**
     * Slot id mapped to true when that slot is in use and false when it is free: hasIDVal holds
     * timed slots and hasIDVal1 holds all-day slots. The add rows read these maps to pick a free
     * slot.
     */
    private Map<Integer, Boolean> hasIDVal = new HashMap<>(), hasIDVal1 = new HashMap<>();
    /**
     * True once any reminder row exists with isHas other than -1; this gates the one-time
     * analytics event in onActivityResult.
     */
    private boolean hasRemind = false;

    /**
     * Built during activity construction on the main thread, so its callback and the posted swap
     * in initDate run on the main looper, where views may be touched.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Full redraw: updates the add rows, then shows and labels every in-use slot of
                // both groups. Slots missing from the lists are not hidden here; delete clicks
                // hide them directly.
                case 1:
                    // Five is the number of slots per group, so a full group hides its add row;
                    // for example, three in-use timed rows leave the timed add row visible.
                    if (list.size() == 5) {
                        li_addreminder.setVisibility(View.GONE);
                    } else {
                        li_addreminder.setVisibility(View.VISIBLE);
                    }
                    if (list1.size() == 5) {
                        li_allday_addreminder.setVisibility(View.GONE);
                    } else {
                        li_allday_addreminder.setVisibility(View.VISIBLE);
                    }
                    // Each row must carry Integer values for value, _id, allDay and type, because
                    // unboxing a missing key throws.
                    for (Map<String, Object> m : list) {
                        int val = (int) m.get("value");
                        int id = (int) m.get("_id");
                        int allday = (int) m.get("allDay");
                        int type = (int) m.get("type");

                        // The formatter turns type, value and the all-day flag into display
                        // strings, and setLayout uses only element 1.
                        String[] result = FormatDateTime2Show.getReminder2Show(activity, type, val, allday);
                        setLayout(id, result);
                    }
                    for (Map<String, Object> m : list1) {
                        int val = (int) m.get("value");
                        int id = (int) m.get("_id");
                        int allday = (int) m.get("allDay");
                        int type = (int) m.get("type");
                        String[] result = FormatDateTime2Show.getReminder2Show(activity, type, val, allday);
                        setLayout(id, result);
                    }
                    break;
                // Light refresh sent after a delete: only the add rows' visibility changes,
                // because the deleted row was already hidden by the click.
                case 2:
                    if (list.size() == 5) {
                        li_addreminder.setVisibility(View.GONE);
                    } else {
                        li_addreminder.setVisibility(View.VISIBLE);
                    }
                    if (list1.size() == 5) {
                        li_allday_addreminder.setVisibility(View.GONE);
                    } else {
                        li_allday_addreminder.setVisibility(View.VISIBLE);
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract specifies.
            return false;
        }
    });

    /**
     * Maps a slot id to its row: ids 1 to 5 go to the timed rows and 6 to 10 to the all-day rows,
     * for example id 7 shows re_remindtwo1. Any other id is ignored, and result needs at least two
     * elements.
     */
    private void setLayout(int id, String[] result) {
        switch (id) {
            case 1:
                re_remindone.setVisibility(View.VISIBLE);
                remindone.setText(result[1]);
                break;
            case 2:
                re_remindtwo.setVisibility(View.VISIBLE);
                remindtwo.setText(result[1]);
                break;
            case 3:
                re_remindthree.setVisibility(View.VISIBLE);
                remindthree.setText(result[1]);
                break;
            case 4:
                re_remindfour.setVisibility(View.VISIBLE);
                remindfour.setText(result[1]);
                break;
            case 5:
                re_remindfive.setVisibility(View.VISIBLE);
                remindfive.setText(result[1]);
                break;
            case 6:
                re_remindone1.setVisibility(View.VISIBLE);
                remindone1.setText(result[1]);
                break;
            case 7:
                re_remindtwo1.setVisibility(View.VISIBLE);
                remindtwo1.setText(result[1]);
                break;
            case 8:
                re_remindthree1.setVisibility(View.VISIBLE);
                remindthree1.setText(result[1]);
                break;
            case 9:
                re_remindfour1.setVisibility(View.VISIBLE);
                remindfour1.setText(result[1]);
                break;
            case 10:
                re_remindfive1.setVisibility(View.VISIBLE);
                remindfive1.setText(result[1]);
                break;
        }
    }

    /**
     * Fills new lists and slot maps on myThread, swaps them in on the main thread, then posts msg
     * to handler, so the UI never reads them while the load runs. Pass 1 to redraw the reminder rows as
     * well, or 2 to refresh only the add rows.
     */
    public void initDate(int msg) {
        // The database read runs off the main thread; new collections are built locally so the
        // fields in use by the UI are never half-filled.
        myThread.execute(() -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
            Map<Integer, Boolean> hasIDVal = new HashMap<>();
            Map<Integer, Boolean> hasIDVal1 = new HashMap<>();
            // Reads every reminder row, in use or not, so the free-slot maps can be built from the
            // same result.
            List<Map<String, Object>> list2 = TinyCalendarDBHelperUtils.selectAllReminder(activity);
            int isHas, allDay;
            int id;
            for (Map<String, Object> m : list2) {
                isHas = (int) m.get("isHas");
                allDay = (int) m.get("allDay");
                id = (int) m.get("_id");
                // Only rows with isHas equal to 0 count as in use and are shown; allDay picks the
                // group, and a row with any other isHas is left out of both lists.
                if (isHas == 0 && allDay == 0) {
                    list.add(m);
                } else if (isHas == 0 && allDay == 1) {
                    list1.add(m);
                }

                // Every row is recorded in its group's map; for example, timed rows 1 to 3 with
                // isHas 0 and rows 4 and 5 with another value give {1:true, 2:true, 3:true,
                // 4:false, 5:false}.
                if (allDay == 0) {
                    if (isHas == 0) {
                        hasIDVal.put(id, true);
                    } else {
                        hasIDVal.put(id, false);
                    }
                } else {
                    if (isHas == 0) {
                        hasIDVal1.put(id, true);
                    } else {
                        hasIDVal1.put(id, false);
                    }
                }
            }
            // Posting the swap to the main thread keeps field writes on the same thread as the
            // clicks and handler code that read them.
            handler.post(() -> {
                this.list = list;
                this.list1 = list1;
                this.hasIDVal = hasIDVal;
                this.hasIDVal1 = hasIDVal1;
                // The message is sent only after the swap, so handleMessage always sees the new
                // lists.
                handler.obtainMessage(msg).sendToTarget();
            });
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so lambdas and the handler callback can use the activity as a Context.
        activity = this;
        setContentView(R.layout.default_reminder_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        li_addreminder = (LinearLayout) findViewById(R.id.li_addreminder);
        li_allday_addreminder = (LinearLayout) findViewById(R.id.li_allday_addreminder);
        Utils.setCustomToobarColor(activity, toolbar);
        isLight = Utils.isLightMode(activity);
        // Reset and recomputed with a direct database read on the main thread, separate from the
        // background load started at the end of onCreate.
        hasRemind = false;
        List<Map<String, Object>> list = TinyCalendarDBHelperUtils.selectAllReminder(activity);
        if (list.size() > 0) {
            for (Map<String, Object> m : list) {
                int val = (int) m.get("isHas");
                // Any value other than -1 counts, so a single such row is enough and the loop
                // stops early.
                if (val != -1) {
                    hasRemind = true;
                    break;
                }
            }
        }
        // Light mode uses dark text on a white background, and dark mode uses white text on a dark
        // theme background.
        if (isLight) {
            textColor = ContextCompat.getColor(activity, R.color.text_black18);
            textColor1 = ContextCompat.getColor(activity, R.color.text_black20);
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            textColor = ContextCompat.getColor(activity, R.color.white);
            textColor1 = ContextCompat.getColor(activity, R.color.text_black2);
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            lineColor = ContextCompat.getColor(activity, R.color.white7);
        }
        // A font size setting of 1 gives 16 sp text; any other setting gives 15 sp.
        if (MyApplication.fontSize == 1) {
            textSize = 16f;
        } else {
            textSize = 15f;
        }
        // Divider views between the rows, all painted with the theme line colour.
        final View line1 = findViewById(R.id.line1);
        final View line2 = findViewById(R.id.line2);
        final View line3 = findViewById(R.id.line3);
        final View line4 = findViewById(R.id.line4);
        final View line5 = findViewById(R.id.line5);
        final View line6 = findViewById(R.id.line6);
        final View line7 = findViewById(R.id.line7);
        final View line8 = findViewById(R.id.line8);
        final View line9 = findViewById(R.id.line9);
        final View line10 = findViewById(R.id.line10);
        line1.setBackgroundColor(lineColor);
        line2.setBackgroundColor(lineColor);
        line3.setBackgroundColor(lineColor);
        line4.setBackgroundColor(lineColor);
        line5.setBackgroundColor(lineColor);
        line6.setBackgroundColor(lineColor);
        line7.setBackgroundColor(lineColor);
        line8.setBackgroundColor(lineColor);
        line9.setBackgroundColor(lineColor);
        line10.setBackgroundColor(lineColor);
        // Views for the timed group, slots 1 to 5.
        remindone = (TextView) findViewById(R.id.remindone);
        remindtwo = (TextView) findViewById(R.id.remindtwo);
        remindthree = (TextView) findViewById(R.id.remindthree);
        remindfour = (TextView) findViewById(R.id.remindfour);
        remindfive = (TextView) findViewById(R.id.remindfive);
        re_remindone = (RelativeLayout) findViewById(R.id.re_remindone);
        re_remindtwo = (RelativeLayout) findViewById(R.id.re_remindtwo);
        re_remindthree = (RelativeLayout) findViewById(R.id.re_remindthree);
        re_remindfour = (RelativeLayout) findViewById(R.id.re_remindfour);
        re_remindfive = (RelativeLayout) findViewById(R.id.re_remindfive);
        remindone_iv = (ImageView) findViewById(R.id.remindone_iv);
        remindtwo_iv = (ImageView) findViewById(R.id.remindtwo_iv);
        remindthree_iv = (ImageView) findViewById(R.id.remindthree_iv);
        remindfour_iv = (ImageView) findViewById(R.id.remindfour_iv);
        remindfive_iv = (ImageView) findViewById(R.id.remindfive_iv);

        // Views for the all-day group, slots 6 to 10.
        remindone1 = (TextView) findViewById(R.id.remindone1);
        remindtwo1 = (TextView) findViewById(R.id.remindtwo1);
        remindthree1 = (TextView) findViewById(R.id.remindthree1);
        remindfour1 = (TextView) findViewById(R.id.remindfour1);
        remindfive1 = (TextView) findViewById(R.id.remindfive1);
        re_remindone1 = (RelativeLayout) findViewById(R.id.re_remindone1);
        re_remindtwo1 = (RelativeLayout) findViewById(R.id.re_remindtwo1);
        re_remindthree1 = (RelativeLayout) findViewById(R.id.re_remindthree1);
        re_remindfour1 = (RelativeLayout) findViewById(R.id.re_remindfour1);
        re_remindfive1 = (RelativeLayout) findViewById(R.id.re_remindfive1);
        remindone_iv1 = (ImageView) findViewById(R.id.remindone_iv1);
        remindtwo_iv1 = (ImageView) findViewById(R.id.remindtwo_iv1);
        remindthree_iv1 = (ImageView) findViewById(R.id.remindthree_iv1);
        remindfour_iv1 = (ImageView) findViewById(R.id.remindfour_iv1);
        remindfive_iv1 = (ImageView) findViewById(R.id.remindfive_iv1);
        // Backgrounds of the main layout, section titles and add rows follow the theme background
        // colour.
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.li_main);
        main_layout.setBackgroundColor(backgoundColor);
        LinearLayout title = (LinearLayout) findViewById(R.id.li_title1);
        LinearLayout title1 = (LinearLayout) findViewById(R.id.li_title2);
        View v = findViewById(R.id.v1);
        View v1 = findViewById(R.id.v2);
        v.setBackgroundColor(lineColor);
        v1.setBackgroundColor(lineColor);
        title.setBackgroundColor(backgoundColor);
        title1.setBackgroundColor(backgoundColor);
        li_addreminder.setBackgroundColor(backgoundColor);
        li_allday_addreminder.setBackgroundColor(backgoundColor);

        TextView te = (TextView) findViewById(R.id.te_te1);
        TextView te1 = (TextView) findViewById(R.id.te_te2);
        te.setTextColor(textColor1);
        te1.setTextColor(textColor1);
        te.setTextSize(textSize);
        te1.setTextSize(textSize);
        TextView te2 = (TextView) findViewById(R.id.te_addreminde);
        TextView te3 = (TextView) findViewById(R.id.te_addreminde1);
        te2.setTextSize(textSize);
        te3.setTextSize(textSize);
        te2.setTextColor(textColor1);
        te3.setTextColor(textColor1);

        remindone.setTextColor(textColor);
        remindtwo.setTextColor(textColor);
        remindthree.setTextColor(textColor);
        remindfour.setTextColor(textColor);
        remindfive.setTextColor(textColor);
        remindone1.setTextColor(textColor);
        remindtwo1.setTextColor(textColor);
        remindthree1.setTextColor(textColor);
        remindfour1.setTextColor(textColor);
        remindfive1.setTextColor(textColor);
        // The activity handles every click itself; onClick tells the views apart by id.
        li_addreminder.setOnClickListener(this);
        li_allday_addreminder.setOnClickListener(this);
        re_remindone.setOnClickListener(this);
        re_remindtwo.setOnClickListener(this);
        re_remindthree.setOnClickListener(this);
        re_remindfour.setOnClickListener(this);
        re_remindfive.setOnClickListener(this);
        re_remindone1.setOnClickListener(this);
        re_remindtwo1.setOnClickListener(this);
        re_remindthree1.setOnClickListener(this);
        re_remindfour1.setOnClickListener(this);
        re_remindfive1.setOnClickListener(this);
        // The delete icons are registered as separate targets from their rows, so tapping an icon
        // clears the slot instead of opening the editor.
        remindone_iv.setOnClickListener(this);
        remindtwo_iv.setOnClickListener(this);
        remindthree_iv.setOnClickListener(this);
        remindfour_iv.setOnClickListener(this);
        remindfive_iv.setOnClickListener(this);
        remindone_iv1.setOnClickListener(this);
        remindtwo_iv1.setOnClickListener(this);
        remindthree_iv1.setOnClickListener(this);
        remindfour_iv1.setOnClickListener(this);
        remindfive_iv1.setOnClickListener(this);
        // The first load does a full redraw; until it finishes, no slot rows are shown by this
        // code and both free-slot maps are empty.
        initDate(1);
    }


    @Override
    public void onClick(View v) {
        // list3 only aliases list or list1 in two branches; the other branches read the fields
        // directly.
        List<Map<String, Object>> list3;
        int j;
        // The add rows pass the free slot to the add screen; the timed one uses request code 1 and
        // the all-day one request code 2.
        if (v.getId() == R.id.li_addreminder) {
            intent = new Intent();
            intent.setClass(activity, AddareminderActivity.class);
            intent.putExtra("mIsAllDay", false);
            // first free slot id, or -1 when all are taken
            j = -1;
            // Takes the first false entry in the map's iteration order. When the map is empty,
            // before the first load finishes, or has no false entry, -1 is sent.
            for (Map.Entry<Integer, Boolean> entry : hasIDVal.entrySet()) {
                if (!entry.getValue()) {
                    j = entry.getKey();
                    break;
                }
            }
            intent.putExtra("mCheckId", j);
            // The result comes back through onActivityResult, where result code 1 triggers a
            // reload.
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.li_allday_addreminder) {
            intent = new Intent();
            intent.setClass(activity, AddareminderActivity.class);
            intent.putExtra("mIsAllDay", true);
            j = -1;
            // Same free-slot search as the timed add row, over the all-day map.
            for (Map.Entry<Integer, Boolean> entry : hasIDVal1.entrySet()) {
                if (!entry.getValue()) {
                    j = entry.getKey();
                    break;
                }
            }
            intent.putExtra("mCheckId", j);
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.re_remindone) {
            // Each row click sets its slot id and looks for the in-use row with that _id; if none
            // is found, for example before a load finishes, nothing happens.
            mCheckId = 1;
            for (Map<String, Object> m : list) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", false);
                    intent.putExtra("value", (int) m.get("value"));
                    // Editing uses request code 1 for both groups, so onActivityResult handles
                    // timed and all-day edits the same way.
                    startActivityForResult(intent, 1);
                    break;
                }
            }

        } else if (v.getId() == R.id.re_remindtwo) {
            mCheckId = 2;
            // Same search as slot 1, reading the timed list through the local alias.
            list3 = list;
            for (Map<String, Object> m : list3) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", false);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindthree) {
            mCheckId = 3;
            for (Map<String, Object> m : list) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", false);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindfour) {
            mCheckId = 4;
            for (Map<String, Object> m : list) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", false);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindfive) {
            mCheckId = 5;
            for (Map<String, Object> m : list) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", false);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindone1) {
            mCheckId = 6;
            for (Map<String, Object> m : list1) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    // All-day slots pass true for mIsAllDay; the slot id, type and value still
                    // come from the matching row.
                    intent.putExtra("mIsAllDay", true);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindtwo1) {
            mCheckId = 7;
            list3 = list1;
            for (Map<String, Object> m : list3) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", true);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindthree1) {
            mCheckId = 8;
            for (Map<String, Object> m : list1) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", true);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindfour1) {
            mCheckId = 9;
            for (Map<String, Object> m : list1) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", true);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.re_remindfive1) {
            mCheckId = 10;
            for (Map<String, Object> m : list1) {
                int count = (int) m.get("_id");
                if (count == mCheckId) {
                    intent = new Intent();
                    intent.setClass(activity, CustomReminderActitvty.class);
                    intent.putExtra("_id", mCheckId);
                    intent.putExtra("type", (int) m.get("type"));
                    intent.putExtra("mIsAllDay", true);
                    intent.putExtra("value", (int) m.get("value"));
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (v.getId() == R.id.remindone_iv) {
            // Clears slot 1 in the database on the main thread before the background reload is
            // queued, so that load reads the cleared row.
            TinyCalendarDBHelperUtils.updateReminder(activity, 1, 0, 0, -1);
            // Message 2 updates only the add rows; the lists and maps are replaced, so the freed
            // slot becomes selectable for adding.
            initDate(2);
            // The row is hidden right away, because neither message ever hides a slot row.
            re_remindone.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindtwo_iv) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 2, 0, 0, -1);
            initDate(2);
            re_remindtwo.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindthree_iv) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 3, 0, 0, -1);
            initDate(2);
            re_remindthree.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindfour_iv) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 4, 0, 0, -1);
            initDate(2);
            re_remindfour.setVisibility(View.GONE);

        } else if (v.getId() == R.id.remindfive_iv) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 5, 0, 0, -1);
            initDate(2);
            re_remindfive.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindone_iv1) {
            // The all-day delete icons work the same way, with slot ids 6 to 10.
            TinyCalendarDBHelperUtils.updateReminder(activity, 6, 0, 0, -1);
            initDate(2);
            re_remindone1.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindtwo_iv1) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 7, 0, 0, -1);
            initDate(2);
            re_remindtwo1.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindthree_iv1) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 8, 0, 0, -1);
            initDate(2);
            re_remindthree1.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindfour_iv1) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 9, 0, 0, -1);
            initDate(2);
            re_remindfour1.setVisibility(View.GONE);
        } else if (v.getId() == R.id.remindfive_iv1) {
            TinyCalendarDBHelperUtils.updateReminder(activity, 10, 0, 0, -1);
            initDate(2);
            re_remindfive1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "  requestCode:" + requestCode + "   resultCode:" + resultCode+" hasRemind:"+hasRemind);
        // Both add request codes and the edit request code reach these branches only with result
        // code 1; any other result leaves the screen as it is.
        if (requestCode == 1 && resultCode == 1) {
            // Full redraw, so the saved or edited slot is shown with its new text.
            initDate(1);
            // The analytics event fires only on the first successful save while no reminder row
            // with isHas other than -1 existed at creation.
            if (!hasRemind) {
                FirebaseAnalyticsUtils firebaseAnalytics = new FirebaseAnalyticsUtils(activity);
                firebaseAnalytics.sSettings(8);
            }
            // Set after any successful save, so later saves during this screen's life log nothing.
            hasRemind = true;
        } else if (requestCode == 2 && resultCode == 1) {
            initDate(1);
            if (!hasRemind) {
                FirebaseAnalyticsUtils firebaseAnalytics = new FirebaseAnalyticsUtils(activity);
                firebaseAnalytics.sSettings(8);
            }
            hasRemind = true;
        }
    }
}
