/*
 * Searches events, and in subclasses tasks, as the user types. Every keyword change goes through
 * search, which numbers the request, runs the queries on one background thread and posts the
 * results back to the main thread. Only the latest request's rows are shown. Opening a result
 * remembers its date, and when the opened screen reports a change the search runs again. The
 * result code to hand back is only ever raised, never lowered, until back or the toolbar's back
 * returns it through finishWithResult.
 */
package com.elnovel.tinycalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.SearchEventListAdapter;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.PinnedSectionType;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Search of the events (MainActivity, request 3). Each change of the keyword searches the events
 * from a year before today to a year after it; the matches are listed by day under pinned day
 * headers. A tap opens the event's details. The result handed back is 0 when nothing changed,
 * 1 when something was added and 2 when something was changed, the last with the date of the
 * changed item under "gc".
 */
public class SearchEventActivity extends BaseHomeActivity {
    /**
     * Request code of the details and editor screens opened from the results.
     */
    protected static final int REQUEST_OPEN = 11;

    /**
     * Points to this; lambdas and anonymous classes use it as the Context.
     */
    protected SearchEventActivity activity;
    protected EditText mSearchEdit;
    protected PinnedSectionListView mEventListView;
    protected TextView mNoResult;
    protected SearchEventListAdapter mEventAdapter;
    protected boolean isTablet;
    /**
     * The trimmed keyword of the latest search. Empty means no search runs and no "no result" text
     * shows.
     */
    protected String mKeyword = "";
    /**
     * Counts the searches started; a search whose number is no longer the latest drops its rows.
     */
    protected int mSearchCount = 0;
    /**
     * There is a single worker, so searches run one after another in the order started.
     */
    protected final ExecutorService mSearchThread = Executors.newSingleThreadExecutor();
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds 0, 1 or 2 as described for the screen. mResultGc is the date that goes with 2, and
     * mOpenedGc is the date of the item last opened.
     */
    private int mResultCode = 0;
    private GregorianCalendar mResultGc;
    private GregorianCalendar mOpenedGc;

    protected int getLayoutId() {
        return R.layout.activity_search_event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses choose the layout through getLayoutId, which runs here before any view
        // lookup.
        setContentView(getLayoutId());
        activity = this;
        isTablet = Utils.isTablet(activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setCustomToobarColor(activity, toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ImageView back = findViewById(R.id.back);
        mSearchEdit = findViewById(R.id.search_edit);
        mNoResult = findViewById(R.id.no_result);
        LinearLayout layout = findViewById(R.id.li_main);
        if (Utils.isLightMode(activity)) {
            layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            mSearchEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.text_black19));
            mNoResult.setTextColor(ContextCompat.getColor(activity, R.color.text_black19));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.theme_dark4));
            mSearchEdit.setHintTextColor(ContextCompat.getColor(activity, R.color.white3));
            mNoResult.setTextColor(ContextCompat.getColor(activity, R.color.white3));
        }
        // The field sits on the toolbar, so it takes the toolbar's text colour.
        if (Utils.getThemeColor(activity) == 0) {
            mSearchEdit.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
            back.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.drak_back));
        } else {
            mSearchEdit.setTextColor(ContextCompat.getColor(activity, R.color.white));
            back.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.white_back));
        }
        findViewById(R.id.re_back).setOnClickListener(v -> {
            Utils.closeInputMethodManage(activity, v);
            finishWithResult();
        });

        mEventListView = findViewById(R.id.search_list);
        mEventAdapter = new SearchEventListAdapter(activity);
        mEventListView.setAdapter(mEventAdapter);
        // Header rows ignore taps; only item rows open the details screen.
        mEventAdapter.setOnItemClickListener((view, position) -> {
            PinnedSectionType item = mEventAdapter.list.get(position);
            if (item.type == PinnedSectionType.TYPE_ITEM_VIEW) {
                openEvent(item.getMap());
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including a deletion, starts a new search, and the counter makes the
                // older searches moot.
                mKeyword = s.toString().trim();
                search();
            }
        });
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Utils.closeInputMethodManage(activity, mSearchEdit);
                mKeyword = mSearchEdit.getText().toString().trim();
                search();
                return true;
            }
            return false;
        });
        mSearchEdit.requestFocus();
        // Puts the result views into their empty state. This runs before a subclass's onCreate has
        // found its own views, so an override sees those fields still null.
        showResults(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Runs the search for mKeyword on the search thread; an empty keyword clears the results.
     */
    protected void search() {
        // Numbering happens before the empty check, so clearing the field also makes any running
        // search stale. For example, typing "a", "ab" and then clearing gives counts 1, 2 and 3,
        // and the results posted for 1 and 2 are dropped.
        final int count = ++mSearchCount;
        // The keyword is copied so the worker searches for this request's text even if mKeyword
        // changes meanwhile.
        final String keyword = mKeyword;
        if (TextUtils.isEmpty(keyword)) {
            showResults(new ArrayList<>(), new ArrayList<>());
            return;
        }
        mSearchThread.execute(() -> {
            final List<PinnedSectionType> rows = searchEvents(keyword);
            final List<Map<String, Object>> tasks = searchTasks(keyword);
            // Results are applied on the main thread; the check skips stale searches and a screen
            // that is closing.
            mMainHandler.post(() -> {
                if (count == mSearchCount && !isFinishing()) {
                    showResults(rows, tasks);
                }
            });
        });
    }

    /**
     * Events matching the keyword, sorted by begin, as day headers each followed by the events
     * that begin on that day.
     */
    protected List<PinnedSectionType> searchEvents(String keyword) {
        // The window is built in the app's chosen zone. If today is day D, the range runs from D
        // one year ago at 00:00 through 23:59:59.999 on the day before D next year, both ends
        // inclusive.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(activity));
        GregorianCalendar start = new GregorianCalendar(tz);
        start.set(GregorianCalendar.HOUR_OF_DAY, 0);
        start.set(GregorianCalendar.MINUTE, 0);
        start.set(GregorianCalendar.SECOND, 0);
        start.set(GregorianCalendar.MILLISECOND, 0);
        start.add(GregorianCalendar.YEAR, -1);
        GregorianCalendar end = (GregorianCalendar) start.clone();
        end.add(GregorianCalendar.YEAR, 2);
        end.add(GregorianCalendar.MILLISECOND, -1);

        ArrayList<EventDao> events = new DataAPIDBHelper().getAllEventsList(activity,
                start.getTimeInMillis(), end.getTimeInMillis(), keyword);
        // Sorting by begin puts the events of one day next to each other, and the grouping below
        // relies on that.
        Collections.sort(events, new Comparator<EventDao>() {
            @Override
            public int compare(EventDao a, EventDao b) {
                return Long.compare(a.getBegin(), b.getBegin());
            }
        });

        List<PinnedSectionType> rows = new ArrayList<>();
        String lastKey = null;
        for (EventDao event : events) {
            GregorianCalendar day = new GregorianCalendar(tz);
            day.setTimeInMillis(event.getBegin());
            // The formatted day string is the grouping key, and a header row is added each time it
            // differs from the previous event's key.
            String key = FormatDateTime2Show.getEEMMMMDD(day);
            if (!key.equals(lastKey)) {
                // A header is a blank EventDao carrying only the key and the begin of its first
                // event.
                EventDao header = new EventDao();
                header.setGroupKey(key);
                header.setBegin(event.getBegin());
                PinnedSectionType section = new PinnedSectionType();
                section.type = PinnedSectionType.TYPE_HEADER_VIEW;
                section.setMap(header);
                rows.add(section);
                lastKey = key;
            }
            PinnedSectionType row = new PinnedSectionType();
            row.type = PinnedSectionType.TYPE_ITEM_VIEW;
            row.setMap(event);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Tasks matching the keyword; this screen shows none (see SearchAllActivity).
     */
    protected List<Map<String, Object>> searchTasks(String keyword) {
        return new ArrayList<>();
    }

    /**
     * Receives both lists but shows only the events here; subclasses show the tasks.
     */
    protected void showResults(List<PinnedSectionType> rows, List<Map<String, Object>> tasks) {
        mEventAdapter.setAdapterData(rows);
        mEventAdapter.notifyDataSetChanged();
        mEventListView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        mNoResult.setVisibility(rows.isEmpty() && !TextUtils.isEmpty(mKeyword) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the details of an event, in a dialog on tablets.
     */
    protected void openEvent(EventDao doe) {
        Intent intent = new Intent();
        // Tablets open the dialog screen and phones the full-screen subclass; both read the event
        // from the "doe" extra.
        if (isTablet) {
            intent.setClass(activity, DialogEventInfoActivity.class);
        } else {
            intent.setClass(activity, EventInfoActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("doe", doe);
        intent.putExtras(bundle);
        // The event's begin, read in the app zone, is kept as the date to report if the details
        // screen says the event changed.
        mOpenedGc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        mOpenedGc.setTimeInMillis(doe.getBegin());
        startActivityForResult(intent, REQUEST_OPEN);
    }

    /**
     * Remembers the date of an item about to be opened, the date handed back if it changes.
     */
    protected void setOpenedTime(long time) {
        mOpenedGc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        // A time of 0 means no date, and the calendar then keeps the current time.
        if (time != 0) {
            mOpenedGc.setTimeInMillis(time);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_OPEN) {
            return;
        }
        if (resultCode == 2) {
            // changed or deleted: the caller refreshes at the date the editor gives, else at the
            // date of the item opened
            mResultCode = 2;
            GregorianCalendar gc = null;
            // The instanceof test both rules out null and guards the cast against another type
            // stored under "gc".
            if (data != null && data.getSerializableExtra("gc") instanceof GregorianCalendar) {
                gc = (GregorianCalendar) data.getSerializableExtra("gc");
            }
            // For example, an event edited from its details screen that sends back no "gc" reports
            // the date it was opened at.
            mResultGc = gc != null ? gc : mOpenedGc;
            search();
        } else if (resultCode == 1) {
            // A 1 never overwrites a 2, so an add after a change still reports the change.
            if (mResultCode == 0) {
                mResultCode = 1;
            }
            search();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    protected void finishWithResult() {
        // A 2 carries its date under "gc"; 0 and 1 go back with no data.
        if (mResultCode == 2) {
            Intent intent = new Intent();
            intent.putExtra("gc", mResultGc);
            setResult(2, intent);
        } else {
            setResult(mResultCode);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker from taking new searches; a search that is already running is not
        // interrupted.
        mSearchThread.shutdown();
    }
}
