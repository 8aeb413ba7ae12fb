/*
 * Lets the user reorder calendar views and choose which ones appear as shortcuts, by dragging rows
 * in a DragSortListView. onCreate loads the stored rows and splits them on their visibility flag.
 * It then builds one list: visible rows, then a "more views" header row, then hidden rows. The
 * adapter renders that list, and SectionController starts drags from each row's handle. The onDrop
 * listener edits viewList in place, moving rows across the header to show or hide them; an upward
 * move is limited by the summed text width of the visible rows against a width passed in the
 * intent. The Done item writes the final order back and finishes with result 1.
 */
package com.elnovel.tinycalendar.ui.arrangeview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.dslv.DragSortController;
import com.dslv.DragSortListView;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ArrangeViewActivity extends BaseHomeActivity {

    private ArrangeViewAdapter arAdapter;
    public boolean isLight;
    /**
     * Combined list shown by the adapter: visible rows, the header row, then hidden rows. Drops
     * reorder it in place, and Done saves it in this order.
     */
    public List<Map<String, Object>> viewList;
    private Activity activity;
    /**
     * Rows whose stored visibility is 1, in loaded order. Used only to build viewList and
     * count_shortcuts in onCreate.
     */
    public List<Map<String, Object>> viewList1;
    public List<Map<String, Object>> viewList2;
    /**
     * Position of the header row in viewList. It is seeded in onCreate but recomputed at the start
     * of every drop by scanning for the header's title text.
     */
    private int index_more;
    public float titleTextSize;
    public DragSortListView listView;
    /**
     * Per-position flags read by the adapter. True shows a row's drag handle; false hides it and
     * changes its id so the row cannot be dragged. Every drop resets all positions to true before
     * applying the move.
     */
    private Map<Integer, Boolean> mapNone;
    private boolean isTablet;
    private int count_shortcuts_most;
    /**
     * Number of visible rows. It is decremented when a row is dropped below the header and
     * incremented when one is dropped above it; at 1, the first row's handle is disabled.
     */
    private int count_shortcuts;
    public int backgoundColor;
    private int simple_adapter_paddingStart;
    private int itemSize;
    /**
     * Strip widths in pixels from the intent extras of the same names, 0 when absent. Upward drops
     * compare the summed widths of visible names against li_recyclerView_w.
     */
    public int recyclerView_w;
    public int li_recyclerView_w;
    /**
     * Scratch total of measured name widths, rebuilt from zero on each upward drop.
     */
    public int recyclerViewAdatpetWidth;
    /**
     * Visibility value written into a row as it crosses the header: 0 when it moves down, 1 when
     * it moves up.
     */
    public int visibility;

    /**
     * Returns the pixel width a name takes as a shortcut: the text measured in Roboto Medium at
     * the given size, plus simple_adapter_paddingStart on both sides. Null or empty text gives 0.
     * For example, text measuring 40 px with 8 px padding gives 56. The typeface is loaded from
     * assets on every call.
     */
    public float getTextWidth(String text, float size) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            Typeface redTypeface = Typeface.createFromAsset(this.activity.getAssets(),
                    "Roboto_Medium.ttf");
            TextPaint paint = new TextPaint();
            paint.setTypeface(redTypeface);
            paint.setTextSize(size);
            float width = paint.measureText(text);
            return (width + simple_adapter_paddingStart * 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Light or dark mode picks the theme and background color. In light mode, a non-zero theme
        // color also selects MyMenuSaveColorDark.
        int currentColor = Utils.getThemeColor(this);
        isLight = Utils.isLightMode(activity);
        isTablet = Utils.isTablet(activity);
        setContentView(R.layout.activity_arrangeview);
        if (!isLight) {
            this.activity.setTheme(R.style.Dark);
            backgoundColor = ContextCompat.getColor(this.activity, R.color.theme_dark4);
        } else {
            if (currentColor != 0) {
                this.activity.setTheme(R.style.MyMenuSaveColorDark);
            }
            backgoundColor = ContextCompat.getColor(this.activity, R.color.white8);
        }
        // Read once here because getTextWidth adds it to every measurement.
        simple_adapter_paddingStart = this.activity.getResources().getDimensionPixelSize(R.dimen.simple_adapter_paddingStart);
        if (MyApplication.fontSize == 1) {
            titleTextSize = 17;
        } else {
            titleTextSize = 16;
        }
        if (Utils.isTablet(activity)) {
            count_shortcuts_most = 4;
        } else {
            count_shortcuts_most = 4;
        }
        // itemSize is the text size, passed through Utils.sp2px, used to measure shortcut names.
        // It is 16 only for fontSize 1 on a non-tablet, otherwise 15.
        if (MyApplication.fontSize == 1) {
            if (isTablet) {
                itemSize = 15;
            } else {
                itemSize = 16;
            }
        } else {
            if (isTablet) {
                itemSize = 15;
            } else {
                itemSize = 15;
            }
        }
        Intent intent = getIntent();
        // With li_recyclerView_w at 0, any upward drop of a row with a non-empty name measures
        // wider than the strip.
        li_recyclerView_w = intent.getIntExtra("li_recyclerView_w", 0);
        recyclerView_w = intent.getIntExtra("recyclerView_w", 0);
        Log.e("Tag", "aaaa----li_recyclerView_w：" + li_recyclerView_w + " recyclerView_w：" + recyclerView_w);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.arrange_view);
        setSupportActionBar(toolbar);
        this.mapNone = new HashMap<>();
        this.viewList = new ArrayList<>();
        this.viewList1 = new ArrayList<>();
        this.viewList2 = new ArrayList<>();
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        Utils.setCustomToobarColor(activity, toolbar);
        Map<String, Object> map;
        // Each stored row must hold an int visibility and a non-null viewName, or the unboxing and
        // toString below throw. Every row is tagged adapterType 1 so the adapter draws it as an
        // item. Its viewName is replaced with the string Common.getCustomViewString returns for
        // it.
        List<Map<String, Object>> viewlists = TinyCalendarDBHelperUtils.selectAllViewListfromSort(activity);
        for (Iterator iterator = viewlists.iterator(); iterator.hasNext(); ) {
            map = (Map) iterator.next();
            int visibility = (int) map.get("visibility");
            map.put("adapterType", 1);
            String viewNmae = map.get("viewName").toString();
            map.put("viewName", Common.getCustomViewString(activity, viewNmae));
            if (visibility == 1) {
                this.viewList1.add(map);
            } else {
                this.viewList2.add(map);
            }
        }
        this.viewList.addAll(this.viewList1);
        // The header separates visible rows from hidden ones. adapterType 0 makes the adapter draw
        // it as a title, and visibility 0 keeps it out of the adapter's visible count. Drops
        // locate it by its title text.
        Map<String, Object> map1 = new HashMap();
        map1.put("title", this.activity.getResources().getString(R.string.more_view));
        map1.put("adapterType", 0);
        map1.put("visibility", 0);
        this.index_more = this.viewList1.size() + 1;
        this.count_shortcuts = this.viewList1.size();
        this.viewList.add(map1);
        this.viewList.addAll(this.viewList2);
        // Every position starts with its drag handle enabled.
        for (int i = 0; i < viewList.size(); i++) {
            this.mapNone.put(i, true);
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(activity.getResources().getString(R.string.view_shortcuts));
        title.setTextSize(titleTextSize);
        listView = (DragSortListView) findViewById(R.id.listview);
        listView.setDividerHeight(0);
        this.arAdapter = new ArrangeViewAdapter(activity);
        // The adapter reads this map for every item row, so it must be set before the list is
        // shown.
        arAdapter.setMap(this.mapNone);
        arAdapter.setAdapterData(viewList);
        arAdapter.setMoved(true);
        listView.setAdapter(arAdapter);
        listView.setLongClickable(false);
        // The controller serves as both float view manager and touch listener, so drags start only
        // from a row's move_iv handle.
        SectionController controller = new SectionController(listView, arAdapter);
        controller.setSortEnabled(true);
        listView.setDropListener(this.onDrop);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        RelativeLayout re_title = findViewById(R.id.re_title);
        if (!isLight) {
            RelativeLayout li_main = (RelativeLayout) findViewById(R.id.li_main);
            li_main.setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark3));
        }
        re_title.setBackgroundColor(backgoundColor);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.meun_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done saves the current viewList order, header row included, and returns result 1. Other
        // items fall through to default handling.
        if (item.getItemId() == R.id.done) {
            TinyCalendarDBHelperUtils.viewListSort(activity, viewList);
            setResult(1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies a finished drag from position from to position to; equal positions change nothing.
     * Moving down past the header hides a row, and moving up past it shows one, subject to the
     * width check.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Map<String, Object> map;
            // Finds the header's current index and re-enables every handle before the move is
            // applied.
            for (int i = 0; i < viewList.size(); i++) {
                if (viewList.get(i).containsKey("title") && viewList.get(i).get("title").toString().equals(activity.getResources().getString(R.string.more_view))) {
                    index_more = i;
                }
                mapNone.put(i, true);
            }
            if (from < to) {
                // Example: A, B and C are visible, the header is at 3, and D is hidden. Dragging B
                // from 1 to 3 removes it and reinserts it at 3, giving A, C, header, B, D. B is
                // now the first hidden row, with visibility 0.
                if (to >= index_more && from < index_more) {
                    ArrangeViewActivity.this.count_shortcuts--;
                    ArrangeViewActivity.this.visibility = 0;
                    map = viewList.remove(from);
                    map.put("visibility", visibility);
                    viewList.add(to, map);
                } else {
                    map = viewList.remove(from);
                    viewList.add(to, map);
                }
                // With one visible row left, position 0 is flagged false so the adapter hides its
                // handle. The adapter keeps its own copy of the list, so the list is passed again
                // after every change.
                if (ArrangeViewActivity.this.count_shortcuts == 1) {
                    ArrangeViewActivity.this.mapNone.put(0, false);
                    ArrangeViewActivity.this.arAdapter.setAdapterData(ArrangeViewActivity.this.viewList);
                    ArrangeViewActivity.this.arAdapter.setMap(ArrangeViewActivity.this.mapNone);
                    ArrangeViewActivity.this.arAdapter.notifyDataSetChanged();
                } else {
                    ArrangeViewActivity.this.arAdapter.setAdapterData(ArrangeViewActivity.this.viewList);
                    ArrangeViewActivity.this.arAdapter.setMap(ArrangeViewActivity.this.mapNone);
                    ArrangeViewActivity.this.arAdapter.notifyDataSetChanged();
                }
            } else if (from > to) {
                // Sums the widths of all visible item rows plus the dragged row once more,
                // skipping header rows. The result is the strip width if the dragged row were also
                // shown.
                recyclerViewAdatpetWidth = 0;
                for (int i = 0; i < viewList.size(); i++) {
                    if (!viewList.get(i).containsKey("title")) {
                        if ((int) viewList.get(i).get("visibility") == 1) {
                            String name = viewList.get(i).get("viewName").toString();
                            recyclerViewAdatpetWidth = (int) (recyclerViewAdatpetWidth + getTextWidth(name, Utils.sp2px(activity, itemSize)));
                        }
                        if (i == from) {
                            String name = viewList.get(i).get("viewName").toString();
                            recyclerViewAdatpetWidth = (int) (recyclerViewAdatpetWidth + getTextWidth(name, Utils.sp2px(activity, itemSize)));
                        }
                    }
                }
                // Too wide: moves within the visible group, or within the hidden group, are still
                // applied as plain reorders.
                if (recyclerViewAdatpetWidth > li_recyclerView_w) {
                    if (from < index_more) {
                        map = viewList.remove(from);
                        viewList.add(to, map);
                        arAdapter.setMap(mapNone);
                        arAdapter.setAdapterData(viewList);
                        arAdapter.notifyDataSetChanged();
                    } else if (to <= index_more && from > index_more) {
                        String change_name = viewList.get(index_more - 1).get("viewName").toString();
                        String from_name = viewList.get(from).get("viewName").toString();
                        int width_change_to = (int) getTextWidth(change_name, Utils.sp2px(activity, itemSize));
                        int width_from = (int) getTextWidth(from_name, Utils.sp2px(activity, itemSize));
                        if ((recyclerViewAdatpetWidth - width_change_to) < li_recyclerView_w) {
                            // Removing index_more - 1 first shifts later rows up by one, so the
                            // dragged row is then at from - 1. Example: header at 3, drag from 5.
                            // Row 2 and then row 4 are removed; the old row 2 is reinserted at 4
                            // and the dragged row at 2, so they end at 5 and 2.
                            Map<String, Object> change_map = viewList.remove(index_more - 1);
                            Map<String, Object> to_map = viewList.remove(from - 1);
                            change_map.put("visibility", 0);
                            viewList.add(from - 1, change_map);
                            to_map.put("visibility", 1);
                            viewList.add(index_more - 1, to_map);
                            arAdapter.setMap(mapNone);
                            arAdapter.setAdapterData(viewList);
                            arAdapter.notifyDataSetChanged();
                        }
                        // The no_more_view message is shown whether or not the swap happened.
                        Toast.makeText(activity, R.string.no_more_view, Toast.LENGTH_SHORT).show();
                    } else {
                        map = viewList.remove(from);
                        viewList.add(to, map);
                        arAdapter.setMap(mapNone);
                        arAdapter.setAdapterData(viewList);
                        arAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Within the width: a hidden row dropped at or above the header becomes
                    // visible and is counted. Other moves just reorder.
                    if (to <= index_more && from > index_more) {
                        ArrangeViewActivity.this.count_shortcuts++;
                        ArrangeViewActivity.this.visibility = 1;
                        map = viewList.remove(from);
                        map.put("visibility", visibility);
                        viewList.add(to, map);
                    } else {
                        map = viewList.remove(from);
                        viewList.add(to, map);
                    }
                    arAdapter.setMap(mapNone);
                    arAdapter.setAdapterData(viewList);
                    arAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Drag controller whose handle is the view with id move_iv. A row whose handle id the adapter
     * has changed gives no drag start.
     */
    public class SectionController extends DragSortController {
        DragSortListView mDslv;
        private ArrangeViewAdapter mAdapter;

        public SectionController(DragSortListView dslv, ArrangeViewAdapter adapter) {
            super(dslv);
            setDragHandleId(R.id.move_iv);
            mDslv = dslv;
            mAdapter = adapter;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // Starts a drag only when the touch hits a row's handle, returning that row's
            // position.
            int res = super.dragHandleHitPosition(ev);
            mDslv.getWidth();
            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            // The floating copy is built without a recycled view, so it shows the dragged row's
            // current data.
            return mAdapter.getView(position, null, mDslv);
        }

        /**
         * No cleanup or per-move adjustment is done for the floating view.
         */
        @Override
        public void onDestroyFloatView(View floatView) {

        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {

        }
    }
}
