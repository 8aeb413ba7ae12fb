/*
 * Shows one calendar day as a pager page, with a strip of all-day items and tasks at the top and a
 * scrollable hour grid of timed events below. getFragment turns a page position into a date,
 * counted in days from position 1500, which is today. onAttach reads preferences, colours and
 * sizes, and onCreateView builds the grid and starts MyTask, whose onPostExecute passes the loaded
 * lists to addAllDayEvents and add24HourEvents. A long press on empty grid space shows a half-hour
 * slot and opens an event popup when released, and dragging event views between strip and grid
 * goes through the two drag listeners, confirmation dialogs and HandlerDropThread, whose results
 * return through mHandler and start reloads. The paired lists mUpList/mUpView and
 * mDownList/mDownView are shared state that refresh keeps in step by index.
 */
package com.elnovel.tinycalendar.ui.day;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.TVBOnLongClickListenerApi;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsDay;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.Currenttimeline;
import com.elnovel.tinycalendar.view.DayBorderTextView;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class DaySubFragment extends Fragment {

	/**
	 * Hour row under the finger during a long press, counted from dayStart rather than from
	 * midnight.
	 */
	private int yTemp;
	/**
	 * Minute of the snapped slot during a long press, either 0 or 30.
	 */
	private int minute;
	/**
	 * Set when a second pointer goes down; while it is set, releasing does not open the slot
	 * popup, and it is cleared on the next ACTION_UP.
	 */
	boolean multiPoint = false;
	private boolean mIsDark;
	private float xDown;
	private float yDown;
	private float xUp;
	/**
	 * Y of the snapped slot in grid coordinates (scroll offset included); used for the highlight
	 * and passed to getMoveCalendar on release.
	 */
	private float yPosition;
	/**
	 * Becomes true once isLongPressed accepts the gesture, and stays true until up, cancel or a
	 * second pointer resets it.
	 */
	private boolean isLongClickModule;
	private boolean isLongClicking;
	/**
	 * Both are filled from message bundles in mHandler; MyTask reads newDoEvent to decide whether
	 * a drop made an event span into the all-day strip.
	 */
	private EventDao editedEvent;
	private EventDao newDoEvent;

	private Currenttimeline mCurrentTimeLine;
	private Animation mAnimation;
	/**
	 * Started only when the page's date is today, and interrupted in onDestroyView.
	 */
	private TimeThread mTimeThread;
	/**
	 * Height of one all-day row: 20dp normally and 12dp in the compact zoom mode (see
	 * resetParams).
	 */
	private int mEventHeight;
	private float timeTextSize;
	private float eventTexSize;
	private LinearLayout mAddAlldayLinearLayout;
	private LinearLayout AllDayContainer;
	private View mainView;
	/**
	 * Carries the page width and height read in onAttach.
	 */
	private DOFragmentNeed mDoFragmentNeed;
	private int mWidth;
	private int add_event_blank_frame_h;
	private int add_event_blank_frame_w;
	private Activity mActivity;
	
	/**
	 * Pixels per hour row, mHeight / 12, so twelve hours fill the page height; for example a
	 * height of 1200 px gives 100 px per hour.
	 */
	private int mEveryHourHeight;

	/**
	 * The page's own date, used for every query and time built on this page.
	 */
	private GregorianCalendar mNowCalen;

	/**
	 * Ghost view that follows a drag to preview where the event will land.
	 */
	private TextViewBorder mDragTVB;

	/**
	 * All-day events and tasks for the day, as last handed over by MyTask.
	 */
	private ArrayList<EventDao> mUpList = new ArrayList<EventDao>();

	/**
	 * Views of the non-task rows in the strip, in the order addAllDayEvents added them.
	 */
	private ArrayList<TextViewBorder> mUpView = new ArrayList<TextViewBorder>();

	/**
	 * Timed events with their computed grid rectangles, as last handed over by MyTask.
	 */
	private ArrayList<UIDOEventDao> mDownList = new ArrayList<UIDOEventDao>();

	/**
	 * Views on the grid, kept in the same order as mDownList so refresh can match them by index.
	 */
	private ArrayList<TextViewBorder> mDownView = new ArrayList<TextViewBorder>();

	/**
	 * Ghost views put on mFrame during a grid drag; each move removes the earlier ones before
	 * adding a new ghost.
	 */
	private ArrayList<TextViewBorder> mDragTVBList = new ArrayList<TextViewBorder>();

	private TextView add_event_blank_frame_hour;
	private ScrollView mScroll;
	private LinearLayout timeLayout;
	private FrameLayout mFrame;
	/**
	 * When true, refresh rebuilds the all-day strip from mUpList; drops from the grid clear it so
	 * the strip is left as it was.
	 */
	private boolean mIsUpdateUp = true;
	private int mHeight;
	private int mMonthLine;
	private FrameLayout add_event_blank_frame;

	/**
	 * Position of the dragged view in whichever of mUpView or mDownView holds it; refresh uses it
	 * to move that one view across.
	 */
	private int mDragIndex;
	private int mLongClickColor;

	private RelativeLayout day_container;

	/**
	 * Screen y of the bottom of day_container, captured once after the first layout; the slot
	 * highlight is pinned there when the finger passes dayEnd.
	 */
	private int mainViewheight;

	/**
	 * Width of event views: 10/11 of the page, since the hour label column takes the remaining
	 * 1/11.
	 */
	private int mAlldayWidth;
	/**
	 * First shown hour, from preferences; grid y 0 stands for this hour.
	 */
	private int dayStart;
	private boolean isDown = false;
	private TimeZone timeZone;
	/**
	 * Mirrors setUserVisibleHint; zoom-mode popups and the guide open only on the visible page.
	 */
	private boolean isVisiblefragment;
	/**
	 * Y offset of dayStart hours, subtracted from event rectangle tops so the first shown hour
	 * sits at y 0.
	 */
	private float firstHeight;
	/**
	 * Earliest begin hour among the day's timed events, found by MyTask and used to scroll the
	 * grid to the first event.
	 */
	private int mSroll2;

	private ArrayList<GregorianCalendar> mWeekGres = new ArrayList<GregorianCalendar>();

	private boolean isLight;
	private Typeface mTypeface;
	private int mMain_bg;

	/**
	 * Step in pixels for each auto-scroll while long-pressing near an edge.
	 */
	private int ScrollByY;
	private int mCurrentLineColor;
	/**
	 * Holds the theme's selectableItemBackground; index 0 gives the ripple drawable set on event
	 * rows.
	 */
	private TypedArray typedArray;

	private int dayEnd;
	private int timeCount = 24;
	private int mTextColor;
	/**
	 * Value 0 selects 12-hour labels such as "9AM"; any other value gives "9:00".
	 */
	private int mTimeFormat;

	/**
	 * Static, so all pages share one instance; set by getFragment or, if still null, in onAttach.
	 */
	private static SharedPreferences sp;

	/**
	 * Pager position of this page; 1500 is today.
	 */
	private int currentPosition;

	private ShowGuideVIew showGuideVIew;

	private boolean mIsShowTask;
	/**
	 * Width of the hour label column, 1/11 of the page.
	 */
	private int timelayoutWidth;
	/**
	 * Tinted background colour used only on today's page.
	 */
	private int mMain_today_alpha;

	private int titleColor;
	private int titleColor1;


	/**
	 * Builds a page for a pager position, with the date set to now in the app's time zone plus
	 * (position - 1500) days; position 1502 gives the day after tomorrow and 1499 gives yesterday.
	 * The date, position and size data go into the arguments bundle, which onAttach reads back.
	 */
	public static Fragment getFragment(Activity act, int position,DOFragmentNeed dof) {
		String packageName = act.getPackageName();
		sp = act.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
		GregorianCalendar mNowC = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(act)));
		// The week start preference only changes getFirstDayOfWeek, which getweek reads later.
		mNowC.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
		mNowC.add(Calendar.DATE, (position - 1500));
		DaySubFragment firstFragment = new DaySubFragment();
		Bundle b = new Bundle();
		b.putSerializable("dof",dof);
		b.putSerializable("calen", mNowC);
		b.putSerializable("position",position);
		firstFragment.setArguments(b);
		return firstFragment;
	}

	/**
	 * Reads every preference, colour and size that onCreateView and the listeners depend on, so it
	 * has to run before the view is built. The host activity is cast to ShowGuideVIew and later to
	 * MainActivity, so it must be both.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The Activity reference is kept from the first attach.
		if (mActivity == null) {
			mActivity = (Activity) activity;
		}
		if (sp == null) {
			String packageName = mActivity.getPackageName();
			sp = mActivity.getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
		}
		showGuideVIew = (ShowGuideVIew)mActivity;
		timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
		isLight = Utils.isLightMode(mActivity);
		// Both preferences are stored as strings and parsed here, so a non-numeric value throws
		// NumberFormatException; with 8 and 20 the grid gets timeCount 12 rows, labelled 8 through
		// 19.
		dayStart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
		dayEnd = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
		timeCount = dayEnd - dayStart;
		if (isLight) {
			mIsDark = false;
			mTextColor = ContextCompat.getColor(mActivity, R.color.text_black18);
			mMonthLine = ContextCompat.getColor(mActivity, R.color.text_black28);
			mMain_bg = ContextCompat.getColor(mActivity, R.color.white);
			mLongClickColor = ContextCompat.getColor(mActivity, R.color.drag_bg_light);
			titleColor = ContextCompat.getColor(mActivity, R.color.text_black31);
			titleColor1 = ContextCompat.getColor(mActivity, R.color.text_black18);

		} else {

			mIsDark = true;
			mTextColor = ContextCompat.getColor(mActivity, R.color.white);
			mMonthLine = ContextCompat.getColor(mActivity, R.color.white7);
			mMain_bg = ContextCompat.getColor(mActivity, R.color.theme_dark3);
			mLongClickColor = ContextCompat.getColor(mActivity, R.color.theme_dark1);
			titleColor = ContextCompat.getColor(mActivity, R.color.white);
			titleColor1 = ContextCompat.getColor(mActivity, R.color.white);


		}
		// The current-time line colour and the today background tint are both derived from the
		// theme colour.
		int mSystemColor = Utils.getThemeColor(mActivity);
		mCurrentLineColor = ColorHelper.setTitleTodayColor(mActivity, mSystemColor);
		TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] { android.R.attr.selectableItemBackground };
        typedArray = mActivity.getTheme().obtainStyledAttributes(typedValue.resourceId,attribute);
		mMain_today_alpha = Utils.getThemeAlphaColor(mSystemColor,activity);
		GregorianCalendar mNowC = (GregorianCalendar) getArguments().getSerializable("calen");
        currentPosition = (Integer) getArguments().getSerializable("position");
		mTypeface = Typeface.createFromAsset(mActivity.getAssets(), "roboto-regular.ttf");
		mDoFragmentNeed = (DOFragmentNeed) getArguments().getSerializable("dof");
		mWidth = (int) mDoFragmentNeed.getWidth();
		mHeight = (int) mDoFragmentNeed.getHeight();
		mEventHeight = Utils.dp2px(activity, 20);
		// Computed before the day range is known, so the hour height does not depend on timeCount;
		// fewer shown hours only shorten the grid.
		mEveryHourHeight = mHeight / (24 / 2);
		// With mWidth 1100, event views are 1000 px wide and the label column is 100 px.
		mAlldayWidth = mWidth * 10 / 11;
		mNowCalen = (GregorianCalendar) mNowC.clone();
		mTimeFormat = DateFormatHelper.findTimeFormatBySettings(mActivity);
		// Font size setting 1 picks the larger text; resetParams repeats this choice when leaving
		// compact mode.
		if (MyApplication.fontSize == 1) {
			timeTextSize = 10;
			eventTexSize = 14;
		}else {
			timeTextSize = 9;
			eventTexSize = 12;
		}
		mIsShowTask = sp.getBoolean("preferences_google_task", false);
		// Local copy, with the time zone set again from settings, used only to find the week start
		// below.
		GregorianCalendar mNowCalen = (GregorianCalendar) mNowC.clone();
		mNowCalen.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
		GregorianCalendar firstGre = getweek(mNowCalen);
		for (int i = 0; i < 7; i++) {
			GregorianCalendar Cale = (GregorianCalendar) firstGre.clone();
			mWeekGres.add(Cale);
		}
		// Step of 8dp for the long-press auto-scroll; MyDownDragListener keeps its own field with
		// the same value.
		ScrollByY = Utils.dp2px(getActivity(), 8);
		timelayoutWidth = mWidth/11;
	}

	// Returns the first day of the week that contains the given date, at the start of the day.
	private GregorianCalendar getweek(GregorianCalendar gre) {
		GregorianCalendar firstGre = (GregorianCalendar) gre.clone();
		// The weekday is compared with firstDay, which is Calendar's day-of-week minus one (0 for
		// Sunday). With a Monday start (1) and a Wednesday (3) the date moves back 2 days; on a
		// Sunday (0) it moves 1 - 0 - 7 = -6 days, back to the Monday before.
		int weekday = CalenDateHelper.getWeekdayOfMonth2(firstGre.get(Calendar.YEAR), firstGre.get(Calendar.MONTH),
				firstGre.get(Calendar.DAY_OF_MONTH));
		int firstDay = firstGre.getFirstDayOfWeek() - 1;
		if (firstDay <= weekday) {
			firstGre.add(Calendar.DATE, firstDay - weekday);
		} else {
			firstGre.add(Calendar.DATE, firstDay - weekday - 7);
		}
		// HOUR is cleared as well as HOUR_OF_DAY so that no AM/PM field is left set; the
		// millisecond is set to 1, as in MyTask's day start.
		firstGre.set(Calendar.HOUR, 0);
		firstGre.set(Calendar.HOUR_OF_DAY, 0);
		firstGre.set(Calendar.MINUTE, 0);
		firstGre.set(Calendar.SECOND, 0);
		firstGre.set(Calendar.MILLISECOND, 1);
		return firstGre;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Inflates the page, draws the hour labels and grid rows, sizes the all-day strip for one row,
	 * wires touch and drag listeners, starts the current-time thread for today, and launches
	 * MyTask with true so that its result rebuilds every event view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
		mainView = inflater.inflate(R.layout.fragment_sub_day, container, false);
		allday_scroll = ((ScrollView) mainView.findViewById(R.id.allday_scroll));
	
		day_container = (RelativeLayout) mainView.findViewById(R.id.day_container);
		day_container.setBackgroundColor(mMain_bg);
		// The listener removes itself on the first layout pass, so mainViewheight records the
		// container's screen bottom once: its screen top plus its height.
		day_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				day_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	
				int[] location = new int[2];
				day_container.getLocationOnScreen(location);
				int bottomY = location[1] + day_container.getBottom() - day_container.getTop();
				mainViewheight = bottomY;
	
			}
		});
		final View line0 = mainView.findViewById(R.id.line0);
		final View line1 = mainView.findViewById(R.id.line1);
		line0.setBackgroundColor(mMonthLine);
		line1.setBackgroundColor(mMonthLine);
	
		mScroll = (ScrollView) mainView.findViewById(R.id.MyScroll);
		timeLayout = (LinearLayout) mainView.findViewById(R.id.time_layout);
		mFrame = (FrameLayout) mainView.findViewById(R.id.MyFrame);
		// Only today's page, position 1500, gets the tinted grid background.
		if(currentPosition ==1500) {
			mFrame.setBackgroundColor(mMain_today_alpha);
		}
		TextView timeZoneTV = (TextView) mainView.findViewById(R.id.timeZoneTV);
		timeZoneTV.getLayoutParams().width = mWidth / 11;
		FontUtils.setTextSizeFor7(timeZoneTV,MyApplication.fontSize);
		timeZoneTV.setTextColor(mTextColor);
		TimeZonePickerUtils timeZonePickerUtils = new TimeZonePickerUtils(mActivity);
		String timeZoneDisplayName = timeZonePickerUtils.getGmtDisplayName(mActivity,Utils.getMyTimeZone(mActivity),System.currentTimeMillis(),false)
				.toString();
		// Keeps only the offset after "GMT" and puts it on a second line under "GMT", so
		// "GMT+08:00" becomes "GMT" over "+08:00".
		timeZoneTV.setText("GMT\n" + timeZoneDisplayName.substring(timeZoneDisplayName.indexOf("GMT") + 3,timeZoneDisplayName.length()));
	
		AllDayContainer = (LinearLayout) mainView.findViewById(R.id.AllDayContainer);
		mAddAlldayLinearLayout = (LinearLayout) mainView.findViewById(R.id.add_allday_linearlayout);
	
		// One row of mEventHeight plus 4 px until addAllDayEvents sizes the strip for the real row
		// count.
		AllDayContainer.getLayoutParams().height = mEventHeight + 4;
		initViewHeight(mainView, mWidth / 11, mEveryHourHeight);
	
		mScroll = (ScrollView) mainView.findViewById(R.id.MyScroll);
		timeLayout = (LinearLayout) mainView.findViewById(R.id.time_layout);
	
		// Day, month and year are compared in the app's time zone, so only today's page starts the
		// per-second ticks.
		GregorianCalendar mNow = new GregorianCalendar(timeZone);
		if (mNowCalen.get(Calendar.DAY_OF_MONTH) == mNow.get(Calendar.DAY_OF_MONTH)
				&& mNowCalen.get(Calendar.MONTH) == mNow.get(Calendar.MONTH)
				&& mNowCalen.get(Calendar.YEAR) == mNow.get(Calendar.YEAR)) {
			mTimeThread = new TimeThread();
			mTimeThread.start();
		}
	
		AllDayContainer.setOnDragListener(new MyUpDragListener());
		mFrame.setOnDragListener(new MyDownDragListener());
		// A long press on the all-day strip opens the popup with the page's date as a UTC
		// midnight. Returning false leaves the long click unconsumed.
		AllDayContainer.setOnLongClickListener(v -> {
			GregorianCalendar mGre = (GregorianCalendar) mNowCalen.clone();
			// The zone is switched to UTC before the date fields are written, so the result is
			// midnight UTC of the page's calendar date and not of the local day.
			mGre.setTimeZone(TimeZone.getTimeZone("UTC"));
			mGre.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
			mGre.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
			mGre.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
			mGre.set(Calendar.HOUR_OF_DAY, 0);
			mGre.set(Calendar.MINUTE, 0);
			mGre.set(Calendar.SECOND, 0);
			mGre.set(Calendar.MILLISECOND, 0);
			ArrayList<GregorianCalendar> list = new ArrayList<>();
			list.add(mGre);
			((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, list, false, true,
					true, ((MainActivity) mActivity).getRawX(),((MainActivity) mActivity).getRawY() + MyApplication.QpopuHeight);
			return false;
		});
		
		// Runs the long-press "new event" gesture over the grid. Down records the start point,
		// move detects the long press and tracks a half-hour slot, and up opens the popup for that
		// slot; cancel or a second finger hides the slot and ends the gesture.
		mScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						xDown = event.getX();
						yDown = event.getY();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
							add_event_blank_frame.setVisibility(View.GONE);
						}
						// The popup opens only after a real long press and only if no second
						// finger joined; multiPoint is cleared just after, ready for the next
						// gesture.
						if (isLongClickModule) {
							isLongClickModule = false;
							isLongClicking = false;
							if (!multiPoint) {
								getMoveCalendar(yPosition,yTemp,minute);
							}
						}
						xUp = event.getX();
						multiPoint = false;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// The press counts as long once 500 ms have passed since the down event
						// while the finger has stayed within 10 px of where it went down.
						if (!isLongClickModule) {
							isLongClickModule = isLongPressed(xDown, yDown,
									event.getX(), event.getY(), event.getDownTime(),
									event.getEventTime(), 500);
						}
						if (isLongClickModule) {
							if (!isLongClicking) {
								isLongClicking = true;
							}
						}
						if (isLongClicking) {
							if (!multiPoint) {
								// Stops parent views such as the pager from taking over the move
								// while a slot is being chosen.
								mScroll.getParent().requestDisallowInterceptTouchEvent(true);
								add_event_blank_frame.setVisibility(View.VISIBLE);
								// The slot snaps to the hour or half hour. With 100 px per hour,
								// dayStart 8 and yD 350: yTemp 3, hour 11, minuteFloat 30 rounds
								// to 30, which is not above 30, so the slot is 11:00 at y 300.
								// With yD 380 the minute is 48, above 30, so it becomes 11:30 at y
								// 350.
								float yD = event.getY() + mScroll.getScrollY();
								yPosition = yD;
								yTemp = (int) (yD / mEveryHourHeight);
								int hourtime = yTemp + dayStart;
								float minuteFloat = (yD / mEveryHourHeight - yTemp) * 60;
								minute = Math.round(minuteFloat);
								if(minute > 30) {
									minute = 30;
									yPosition = yTemp * mEveryHourHeight + (mEveryHourHeight / 2);
								}else {
									minute = 0;
									yPosition = yTemp * mEveryHourHeight;
								}
								
								add_event_blank_frame.setX(0);
								// Past the last shown hour, the highlight is pinned to the
								// container's bottom and labelled dayEnd-1:30.
								if (hourtime >= dayEnd) {
									int[] pos = new int[2];
									mScroll.getLocationOnScreen(pos);
									add_event_blank_frame_hour.setText(
											FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayEnd - 1, 30));
									add_event_blank_frame.setY(mainViewheight - pos[1] + mScroll.getScrollY()
											- add_event_blank_frame_h / 2);
								} else if (event.getY() <= 0) {
									add_event_blank_frame_hour
											.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, dayStart, 0));
									add_event_blank_frame.setY(0);
								} else {
									add_event_blank_frame_hour
											.setText(FormatDateTime2Show.timeHourAddEventBlankframe(mActivity, hourtime, minute));
									add_event_blank_frame.setY(yPosition);
									// Outside zoom mode, the grid auto-scrolls by ScrollByY when
									// the finger comes within one hour row of the bottom or top
									// edge.
									if (!MyApplication.getInstance().zoom) {
										int scrollheight = mScroll.getMeasuredHeight();
										int addheight = (int) event.getY() - add_event_blank_frame_h / 2;
										if (addheight > scrollheight - mEveryHourHeight) {
											mScroll.smoothScrollBy(0, ScrollByY);
										}
										if (addheight < mEveryHourHeight) {
											mScroll.smoothScrollBy(0, -ScrollByY);
										}
									}
								}
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
							add_event_blank_frame.setVisibility(View.GONE);
						}
						if (isLongClickModule) {
							isLongClickModule = false;
							isLongClicking = false;
						}
					}  else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
						multiPoint = true;
						if (add_event_blank_frame.getVisibility() == View.VISIBLE) {
							add_event_blank_frame.setVisibility(View.GONE);
						}
						if (isLongClickModule) {
							isLongClickModule = false;
							isLongClicking = false;
						}
					} 
					// Consuming events while long-pressing or zoomed keeps the ScrollView from
					// scrolling; otherwise it handles the touch itself.
					if(isLongClicking) {
						return true;
					}else if(MyApplication.getInstance().zoom) {
						return true;
					}else {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	
		add_event_blank_frame = (FrameLayout) mainView.findViewById(R.id.add_event_blank_frame);
		add_event_blank_frame.setBackgroundColor(mLongClickColor);
		// The slot highlight is one hour tall and spans the grid width to the right of the label
		// column.
		FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(mWidth - timelayoutWidth, mEveryHourHeight);
		add_event_blank_frame.setLayoutParams(p1);
		add_event_blank_frame_w = mWidth - timelayoutWidth;
		add_event_blank_frame_h = mEveryHourHeight;
		add_event_blank_frame_hour = (TextView) mainView.findViewById(R.id.add_event_blank_frame_hour);
		add_event_blank_frame_hour.setTextColor(mTextColor);
		// Runs on the thread pool rather than AsyncTask's default serial executor, so neighbouring
		// pages can load at the same time.
		task = new  MyTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
		return mainView;
	}
	
	/**
	 * Adds one label per shown hour to timeLayout and one DayBorderTextView grid row per hour to
	 * HoursLayout, then sets both column heights to timeCount rows plus 1dp. In 12-hour format,
	 * dayStart + i up to 11 gives "AM", 12 gives "12PM", and above 12 subtracts 12, so 13 gives
	 * "1PM".
	 */
	private void initViewHeight(View v, int width, int height) {
		((LinearLayout) v.findViewById(R.id.custLayout)).setVisibility(View.GONE);
		for (int i = 0; i < timeCount; i++) {
			TextView tv = new TextView(mActivity);
			tv.setTypeface(mTypeface);
			if (mTimeFormat == 0) {
				if (dayStart + i <= 12) {
					if (dayStart + i == 12) {
						tv.setText("12PM");
					} else {
						tv.setText(dayStart + i + 		"AM");
					}
				} else {
					tv.setText((dayStart - 12 + i) + "PM");
				}
			} else {
				tv.setText(dayStart + i + ":00");
			}
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width, height);
			tv.setLayoutParams(p);
			tv.setGravity(Gravity.RIGHT);
			tv.setTextSize(timeTextSize);
			tv.setTextColor(titleColor1);
			timeLayout.addView(tv);
		}
		timeLayout.getLayoutParams().height = (mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1));
		mFrame.requestLayout();
		// The frame height is set so that events and the time line can be placed anywhere in the
		// shown hours.
		mFrame.getLayoutParams().height = (mEveryHourHeight * timeCount + Utils.dp2px(mActivity, 1));
		mFrame.requestLayout();
		// Local name that refers to the HoursLayout grid rows, not to the all-day field of the
		// same name.
		LinearLayout mAddAlldayLinearLayout = (LinearLayout) v.findViewById(R.id.HoursLayout);
		for (int i = 0; i < timeCount; i++) {
			DayBorderTextView mDBT = new DayBorderTextView(mActivity, mWidth, mHeight, 0, mMonthLine);
			// Each grid row is tagged with its row index as a string.
			mDBT.setTag("" + i);
			mDBT.setHeight(height);
			mAddAlldayLinearLayout.addView(mDBT);
		}
	}

	/**
	 * Turns a released long-press slot into a time on the page's date and, if Utils.getCalenState
	 * allows it, opens the new-event popup next to the highlight. Beyond the last shown hour the
	 * time becomes dayEnd-1:59, and y at or above 0 gives dayStart:00; for example hour 3, minute
	 * 30 and dayStart 8 give 11:30.
	 */
	public void getMoveCalendar(float y, int hour, int minute) {
		int hourtime = hour + dayStart;
		GregorianCalendar moveGre = (GregorianCalendar) mNowCalen.clone();
		moveGre.set(Calendar.SECOND, 0);
		moveGre.set(Calendar.MILLISECOND, 0);
		if (hourtime >= dayEnd) {
			moveGre.set(Calendar.HOUR_OF_DAY, dayEnd - 1);
			moveGre.set(Calendar.MINUTE, 59);
		} else if (y <= 0) {
			moveGre.set(Calendar.HOUR_OF_DAY, dayStart);
			moveGre.set(Calendar.MINUTE, 0);
		} else {
			moveGre.set(Calendar.HOUR_OF_DAY, hourtime);
			moveGre.set(Calendar.MINUTE, minute);
		}
		if (Utils.getCalenState(mActivity)) {
			ArrayList<GregorianCalendar> list = new ArrayList<>();
			list.add(moveGre);
			int[] pos = Utils.getXY(add_event_blank_frame, getActivity());
			((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), null, null, 0, 0, list, false, true,
					false, ((MainActivity) mActivity).getRawX(), pos[1]);
		}
	}

	// Refreshes the current-time line once per second.
	class TimeThread extends Thread {
		@Override
		public void run() {
			// The loop ends when onDestroyView interrupts the thread.
			while (true) {
				try {
					Thread.sleep(1000);
					// Each tick is handled as what == 1 by mHandler, which redraws the
					// current-time line on the UI thread.
					mHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	/**
	 * Cancel in the drop confirmation dialog: refresh puts the dragged view back where the data
	 * says it is.
	 */
	private class MyNegative implements DialogInterface.OnClickListener {
		public MyNegative() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			refresh();
		}

	}

	/**
	 * OK in the drop confirmation dialog: carries the target time and the dragged event, and
	 * finishes the drop into the strip or the grid.
	 */
	private class MyPositive implements DialogInterface.OnClickListener {
		private TextView tv;
		private EventDao event;
		private GregorianCalendar gc;
		private boolean is2Allday;

		public MyPositive(boolean is2Allday, GregorianCalendar gc, TextView tv, EventDao event) {
			this.gc = gc;
			this.tv = tv;
			this.event = event;
			this.is2Allday = is2Allday;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (is2Allday) {
				doUpDrop(gc, event, tv);
			} else {
				doDownDrop(gc, tv, event);
			}
		}
	}

	/**
	 * Shown only once, guarded by the not_sync_first_local preference in the drop handlers, before
	 * the first drag of an event matching their local-event test.
	 */
	private void showDialog(boolean is2Allday, boolean isDark, GregorianCalendar gc, TextView tv, EventDao event) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.tips_label));
		builder.setMessage(mActivity.getString(R.string.drag_local_message));
		builder.setPositiveButton(mActivity.getString(R.string.ok_label), new MyPositive(is2Allday, gc, tv, event));
		builder.setNegativeButton(mActivity.getString(R.string.cancel_label), new MyNegative());
		builder.show();
	}

	private MyTask task;

	/**
	 * Handles drags over the hour grid. Each location event rebuilds a ghost at the snapped target
	 * time, and the drop hands that time to doDownDrop, possibly after the one-time dialog.
	 */
	class MyDownDragListener implements View.OnDragListener {

		/**
		 * Target start time, rebuilt on each qualifying move and read on drop.
		 */
		private GregorianCalendar gc;
		/**
		 * Y of the first location event, the baseline for the movement threshold below.
		 */
		private float oldY;
		float y;
		private boolean isfrist;
		/**
		 * Reused calendars, so moves do not allocate new ones.
		 */
		GregorianCalendar temp = new GregorianCalendar(timeZone);
		GregorianCalendar beginGre = new GregorianCalendar(timeZone);

		private int ScrollByY;

		public MyDownDragListener() {
			this.isfrist = false;
			this.ScrollByY = Utils.dp2px(mActivity, 8);
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			// Every drag must carry an EventDaoDrop as local state, or the casts and getters below
			// fail.
			y = event.getY();
			EventDaoDrop eventDaoDrop = (EventDaoDrop) event.getLocalState();
			TextViewBorder tvb = eventDaoDrop.getTvb();
			EventDao doe = eventDaoDrop.getDoe();
			boolean aAllOwneEventDao = EditEventHelper.isOwneEventDao(doe);
			// Events that fail the EditEventHelper.isOwneEventDao check are accepted so the drag
			// continues, but they are never moved.
			if (!aAllOwneEventDao) {
				return true;
			}
			// Looks for the view on the grid first and otherwise in the strip, so mDragIndex
			// points into the list that holds it.
			ArrayList<TextViewBorder> list = mDownView.indexOf(tvb) == -1 ? mUpView : mDownView;
			mDragIndex = list.indexOf(tvb);
			// In zoom mode a drag does not move anything; the visible page opens the edit popup
			// for the event at its current start.
			if (MyApplication.getInstance().zoom) {
				if (isVisiblefragment) {
					int[] pos = Utils.getXY(tvb, mActivity);
					gc = new GregorianCalendar();
					gc.setTimeInMillis(doe.getBegin());
					isDown = true;
					final ArrayList<GregorianCalendar> list1 = new ArrayList<>();
					list1.add(gc);
					tvb.setVisibility(View.VISIBLE);
					tvb.setLight(tvb.getColor(), false);
					tvb.setTextColor(Color.WHITE);
					((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 0, list1, false, false, false,
							((MainActivity) mActivity).getRawX(), pos[1]);
				}
			} else {
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// Only drags whose clip is plain text are accepted.
					if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						return true;
					}
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					// The first location event only records the baseline and the event's start;
					// nothing moves yet.
					if (!isfrist) {
						oldY = y;
						isfrist = true;
						gc = new GregorianCalendar();
						gc.setTimeInMillis(doe.getBegin());
					}else {
						float Vondown = Math.abs(oldY - y);
						// Moves of less than a third of an hour row from the baseline are ignored;
						// with 100 px per hour that is 33 px.
						if (Vondown < mEveryHourHeight / 3) {
							return true;
						}
						scroll2WhenLocation(y, ScrollByY, doe);
						
						// Target hour is the row under the pointer plus dayStart, on the page's
						// date.
						int hour = (int) (y / mEveryHourHeight);
						temp.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
						temp.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
						temp.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
						temp.set(Calendar.HOUR_OF_DAY, dayStart + hour);
						float ftop = 0;
						int add_event_blank_frame_h = 0;
						// An all-day event dropped on the grid becomes one hour long, starting at
						// :00 in the top half of the row or :30 in the bottom half.
						if (doe.getAllday() != 0) {
							add_event_blank_frame_h = mEveryHourHeight;
							if (y > (mEveryHourHeight * hour)
									&& y < (mEveryHourHeight * hour + mEveryHourHeight / 2)) {
								ftop = (mEveryHourHeight * hour) + 2;
								temp.set(Calendar.MINUTE, 0);
								temp.set(Calendar.SECOND, 0);
								temp.set(Calendar.MILLISECOND, 0);
							} else if (y >= (mEveryHourHeight * hour + (mEveryHourHeight / 2))
									&& y < mEveryHourHeight * (hour + 1)) {
								ftop = (mEveryHourHeight * hour) + 2 + (mEveryHourHeight / 2);
								temp.set(Calendar.MINUTE, 30);
								temp.set(Calendar.SECOND, 0);
								temp.set(Calendar.MILLISECOND, 0);

							}
						} else {
							// A timed event keeps its duration and its original minute. For
							// 9:15-10:45 (90 min) with 100 px per hour and dayStart 8, the ghost
							// is 150 px tall; in the bottom half of row 3 the target is 11:45 and
							// the top is 300 + 45*100/60 = 375. A minute past 59 rolls into the
							// next hour through Calendar's lenient fields.
							beginGre.setTimeInMillis(doe.getBegin());
							int min = beginGre.get(12);
							long eventTime = (doe.getEnd() - doe.getBegin()) / (60 * 1000);
							add_event_blank_frame_h = (int) ((float) eventTime * mEveryHourHeight / 60f);
							// Events of 30 minutes or less still get a half-hour ghost so they
							// stay visible.
							if (eventTime <= 30) {
								add_event_blank_frame_h = mEveryHourHeight / 2;
							}
							if (y > (mEveryHourHeight * hour)
									&& y < (mEveryHourHeight * hour + mEveryHourHeight / 2)) {
								temp.set(Calendar.MINUTE, min);
								temp.set(Calendar.SECOND, 0);
								temp.set(Calendar.MILLISECOND, 0);
								ftop = (mEveryHourHeight * hour) + min * (mEveryHourHeight / 60f);
							} else if (y >= (mEveryHourHeight * hour + (mEveryHourHeight / 2))
									&& y < mEveryHourHeight * (hour + 1)) {
								temp.set(Calendar.MINUTE, min + 30);
								temp.set(Calendar.SECOND, 0);
								temp.set(Calendar.MILLISECOND, 0);
								ftop = (mEveryHourHeight * hour) + (min + 30) * (mEveryHourHeight / 60f);
							}
	
						}
						mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1,titleColor,isLight);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mAlldayWidth, add_event_blank_frame_h - 4);
						mDragTVB.setLayoutParams(p);
						mDragTVB.setY(ftop);
						mDragTVB.setX(0);
						gc = (GregorianCalendar) temp.clone();
						// The ghost label shows the new range: one hour for an all-day event, the
						// event's own duration otherwise.
						String timetext = FormatDateTime2Show.time2ShowEventDao(mActivity, gc.getTimeInMillis()) + "-"
								+ (doe.getAllday() != 0
										? FormatDateTime2Show.time2ShowEventDao(mActivity, gc.getTimeInMillis() + 1000 * 60*60)
										: FormatDateTime2Show.time2ShowEventDao(mActivity, gc.getTimeInMillis() + doe.getEnd() - doe.getBegin())
										) + "\n";
						int end = timetext.indexOf("\n");
						SpannableString spannableString = new SpannableString(timetext);
						spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableString.setSpan(new AbsoluteSizeSpan((int)(eventTexSize - 4), true), 0, end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mDragTVB.setText(" " + spannableString);
						mDragTVB.setTextSize(eventTexSize);
						// Ghosts from earlier moves are taken off the frame before the new one is
						// added, so one ghost shows at a time.
						if (mDragTVBList != null && !mDragTVBList.isEmpty()) {
							for (TextView ft : mDragTVBList) {
								mFrame.removeView(ft);
							}
						}
						mFrame.addView(mDragTVB);
						mDragTVBList.add(mDragTVB);
						// The original view is hidden while its ghost stands in for it.
						if (tvb.getVisibility() == View.VISIBLE) {
							tvb.setVisibility(View.GONE);
						}
	
					}
					return true;
				case DragEvent.ACTION_DROP:
					// Resets the baseline so the next drag starts fresh.
					isfrist = false;
					boolean isLocal = doe.getType() == 0;
					// A drag that did not start in the all-day strip clears mIsUpdateUp, so the
					// strip is not rebuilt after this drop.
					if (mUpList != null) {
						if (!mUpList.contains(doe)) {
							mIsUpdateUp = false;
						}
					}else {
						mIsUpdateUp = false;
					}
					// A local event (type 0) with dtend 0 and upload 1 goes through the
					// confirmation dialog the first time only; the flag is committed at once so no
					// later drop asks again.
					if (doe.getDtend() == 0 && doe.getUpload() == 1) {
						if (isLocal) {
							if (sp.getBoolean("not_sync_first_local", true)) {
								showDialog(false, mIsDark, gc, tvb, doe);
								SharedPreferences.Editor editor = sp.edit();
								editor.putBoolean("not_sync_first_local", false);
								editor.commit();
							} else {
								doDownDrop(gc, tvb, doe);
							}
						} else {
							doDownDrop(gc, tvb, doe);
						}
	
					} else {
						doDownDrop(gc, tvb, doe);
					}
	
					return true;
				// When the drag ends the ghost is removed; if no listener accepted the drop,
				// refresh puts every view back.
				case DragEvent.ACTION_DRAG_ENDED:
					mFrame.removeView(mDragTVB);
					if(!event.getResult()) {
						refresh();
					}
					return true;
				case DragEvent.ACTION_DRAG_ENTERED:
					return false;
				case DragEvent.ACTION_DRAG_EXITED:
					mFrame.removeView(mDragTVB);
					return true;
				default:
					Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
					break;
				}
			}
			return false;
		}

		
	};

	private ScrollView allday_scroll;

	/**
	 * Handles drags over the all-day strip. Entering computes the target, the event's UTC time of
	 * day on the page's date, and builds the ghost; leaving clears the target, and dropping hands
	 * it to doUpDrop unless the event is already in the strip.
	 */
	class MyUpDragListener implements View.OnDragListener {
		private GregorianCalendar gc;

		public MyUpDragListener() {
		}

		@Override
		public boolean onDrag(final View v, DragEvent event) {
			EventDaoDrop eventDaoDrop = (EventDaoDrop) event.getLocalState();
			// Drags without EventDaoDrop local state or without a view are refused.
			if(eventDaoDrop == null) {
				return false;
			}
			if(eventDaoDrop.getTvb()==null) {
				return false;
			}
			final TextViewBorder tvb = eventDaoDrop.getTvb();
			final EventDao doe = eventDaoDrop.getDoe();
			ArrayList<TextViewBorder> list = mUpView.indexOf(tvb) == -1?mDownView:mUpView;
			mDragIndex = list.indexOf(tvb);
			// In zoom mode the drag only opens the edit popup, posted to the view so it runs after
			// the current drag callback.
			if(MyApplication.getInstance().zoom) {
				if (isVisiblefragment) {
					tvb.post(new Runnable() {
						@Override
						public void run() {
							// Time of day is kept from the event in UTC while year, month and day
							// come from the page.
							GregorianCalendar mGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
							mGre.setTimeInMillis(doe.getBegin());
							mGre.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
							mGre.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
							mGre.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
							gc = (GregorianCalendar) mGre.clone();
							tvb.setVisibility(View.VISIBLE);
							final ArrayList<GregorianCalendar> list = new ArrayList<>();
							list.add(gc);
							tvb.setLight(tvb.getColor(), true);
							tvb.setTextColor(Color.WHITE);
							int[] pos = Utils.getXY(tvb, mActivity);
							((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb,doe, 0, 0, list, false, false,	true, ((MainActivity) mActivity).getRawX(), pos[1]);
						}
					});
				}
			}else {
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						return true;
					}
					return false;
				// Location events fall through to the return true at the end of the switch.
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					GregorianCalendar mGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					mGre.setTimeInMillis(doe.getBegin());
					mGre.set(Calendar.YEAR, mNowCalen.get(Calendar.YEAR));
					mGre.set(Calendar.MONTH, mNowCalen.get(Calendar.MONTH));
					mGre.set(Calendar.DAY_OF_MONTH, mNowCalen.get(Calendar.DAY_OF_MONTH));
					gc = (GregorianCalendar) mGre.clone();
					mDragTVB = Utils.getTVBEventDao(mActivity, doe, 1,titleColor,isLight);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
					p.topMargin = 2;
					mDragTVB.setLayoutParams(p);
					mDragTVB.setTextSize(eventTexSize);
					String tvbText = doe.getSummary() == null || doe.getSummary().equals("") ? mActivity.getString(R.string.no_title_label)
							: doe.getSummary();
					mDragTVB.setText(tvbText);
					mDragTVB.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
					mDragTVB.setGravity(Gravity.CENTER_VERTICAL);
					mDragTVB.setX((mWidth / 11));
					mDragTVB.setY(mEventHeight);
					return true;
				// Besides the local-event checks, the drop depends on whether the event is already
				// in mUpList: if it is not, the drop goes ahead through doUpDrop; if it is,
				// nothing moves and the edit popup opens for it instead.
				case DragEvent.ACTION_DROP:
	
					boolean isLocal = doe.getType() == 0;
					if (mUpList != null) {
						if (!mUpList.contains(doe)) {
							mIsUpdateUp = false;
						}
					}else {
						mIsUpdateUp = false;
					}
					
					// Local events with dtend 0 and upload 1 get the one-time confirmation dialog
					// before the move.
					if (doe.getDtend() == 0 && doe.getUpload() == 1) {
						if (!mUpList.contains(doe)) {
							if (isLocal) {
								if (sp.getBoolean("not_sync_first_local", true)) {
									showDialog(true, mIsDark, gc, tvb, doe);
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("not_sync_first_local", false);
									editor.commit();
								} else {
									doUpDrop(gc, doe, tvb);
								}
							} else {
								doUpDrop(gc, doe, tvb);
							}
						} else {
							tvb.post(new Runnable() {
								@Override
								public void run() {
									tvb.setVisibility(View.VISIBLE);
									final ArrayList<GregorianCalendar> list = new ArrayList<>();
									list.add(gc);
									tvb.setLight(tvb.getColor(), true);
									tvb.setTextColor(Color.WHITE);
									int[] pos = Utils.getXY(tvb, mActivity);
									((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 0, list, false, false, true,
											((MainActivity) mActivity).getRawX(), pos[1]);
								}
							});
						}
					} else {
						if (mUpList != null) {
							if (!mUpList.contains(doe)) {
								doUpDrop(gc, doe, tvb);
							}else {
								tvb.post(new Runnable() {
									@Override
									public void run() {
										tvb.setVisibility(View.VISIBLE);
										final ArrayList<GregorianCalendar> list = new ArrayList<>();
										list.add(gc);
										// No popup is opened when the row index is at or below the
										// visible part of the strip: with scroll 0, a row at index
										// 4 gives 0 + 3.5 <= 4 and is skipped. The scroll is
										// divided by the row height in whole numbers.
										if(allday_scroll.getScrollY()/mEventHeight +3.5 <= tvb.getUIDOEventDao().getX()) {
											return;
										}
										tvb.setLight(tvb.getColor(), true);
										tvb.setTextColor(Color.WHITE);
										int[] pos = Utils.getXY(tvb, mActivity);
										((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), tvb, doe, 0, 0, list, false, false, true,
												((MainActivity) mActivity).getRawX(), pos[1]);
									}
								});
							}
						}else {
							// Reached only when mUpList is null.
							if (doe.getDtend() == 0 && isLocal) {
								if (sp.getBoolean("not_sync_first_local", true)) {
									showDialog(true, mIsDark, gc, tvb, doe);
									SharedPreferences.Editor editor = sp.edit();
									editor.putBoolean("not_sync_first_local", false);
									editor.commit();
								} else {
									doUpDrop(gc, doe, tvb);
								}
							} else {
								doUpDrop(gc, doe, tvb);
							}
						}
					}
					return true;
				case DragEvent.ACTION_DRAG_ENDED:
					day_container.removeView(mDragTVB);
					if(!event.getResult()) {
						refresh();
					}
					return true;
				// Clearing gc on exit means a later drop with no new enter goes to doUpDrop with
				// null, which only calls refresh.
				case DragEvent.ACTION_DRAG_EXITED:
					gc = null;
					day_container.removeView(mDragTVB);
					return true;
				default:
					Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
					return false;
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Finishes a drop into the strip: a null target just refreshes, an event already in the strip
	 * refreshes, and otherwise HandlerDropThread saves it in the background with the flag true.
	 * mIsUpdateUp is set first so the next refresh rebuilds the strip.
	 */
	private void doUpDrop(GregorianCalendar gc, EventDao doe, TextView tv) {
		if (gc != null) {
			mIsUpdateUp = true;
			if (mUpList != null) {
				if (!mUpList.contains(doe)) {
					new HandlerDropThread(mHandler, mActivity, true, doe, gc).start();
					// Scrolls the strip to its end, where the new row is expected to appear.
					allday_scroll.fullScroll(View.FOCUS_DOWN);
				} else {
					refresh();
				}
			}else {
				new HandlerDropThread(mHandler, mActivity, true, doe, gc).start();
		    }
		} else {
			refresh();
		}
	}

	/**
	 * Finishes a drop onto the grid. If the target equals the event's current start, nothing moved
	 * and the edit popup opens on the restored view; otherwise HandlerDropThread saves the move
	 * with the flag false. A null target only refreshes.
	 */
	private void doDownDrop(GregorianCalendar gc, TextView tv, EventDao doe) {
		int[] pos = Utils.getXY(tv, mActivity);
		if (gc != null) {
			// Tells the next MyTask run to check whether the moved event now spans a day or more.
			isDown = true;
			if (gc.getTimeInMillis() == doe.getBegin()) {
				final ArrayList<GregorianCalendar> list = new ArrayList<>();
				list.add(gc);
				tv.setVisibility(View.VISIBLE);
				((TextViewBorder) tv).setLight(((TextViewBorder) tv).getColor(), false);
				tv.setTextColor(Color.WHITE);
				((MainActivity) mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity, getView(), (TextViewBorder) tv, doe, 0, 0,
						list, false, false, false, ((MainActivity) mActivity).getRawX(), pos[1]);
			} else {
				new HandlerDropThread(mHandler, mActivity, false, doe, gc).start();
			}
		} else {
			refresh();
		}
	}

	/**
	 * Reloads on AsyncTask's default executor; the true result makes onPostExecute rebuild the
	 * views.
	 */
	public void refreshView() {
		task = new  MyTask();
		task.execute(true);
	}

	/**
	 * Re-lays out the views from the current lists without reloading. It updates the zoom sizes,
	 * moves the single dragged view between strip and grid when the list and view counts differ,
	 * reapplies each grid rectangle and label, and rebuilds the strip when mIsUpdateUp is set.
	 */
	public void refresh() {
		// timeTextSize 7 marks compact mode, so it is checked before resetParams changes it;
		// switching modes in either direction sets mIsUpdateUp so that the strip rows are rebuilt
		// at the new height.
		if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2) {
			if (timeTextSize != 7) {
				mIsUpdateUp = true;
			}
			MyApplication.getInstance().zoom = true;
			resetParams(true);
		} else {
			if (timeTextSize == 7) {
				mIsUpdateUp = true;
			}
			MyApplication.getInstance().zoom = false;
			resetParams(false);
		}
		// After a drop from strip to grid, mDownList has one more entry than mDownView (5 against
		// 4, say), so the view at mDragIndex in mUpView moves onto the frame; the opposite case
		// moves a grid view into the strip.
		if (mDownList.size() > mDownView.size() && mDragIndex < mUpView.size() && mDragIndex >= 0) {
	        TextViewBorder ftv = mUpView.get(mDragIndex);
			mUpView.remove(ftv);
			mAddAlldayLinearLayout.removeView(ftv);
			mDownView.add(ftv);
			mFrame.addView(ftv);
		} else if (mDownList.size() < mDownView.size() && mDragIndex < mDownView.size() && mDragIndex >= 0) {
	        TextViewBorder ftv = mDownView.get(mDragIndex);
			mDownView.remove(ftv);
			mFrame.removeView(ftv);
			mUpView.add(ftv);
			mAddAlldayLinearLayout.addView(ftv);
		}
		// Rectangle tops are offset by dayStart hours, so this is subtracted to place them, the
		// same as firstHeight in add24HourEvents.
		int scrollHeight = (mEveryHourHeight * dayStart);
		for (int i = 0; i < mDownList.size(); i++) {
			UIDOEventDao uiDoeventdao = mDownList.get(i);
	        TextViewBorder tvb;
			if (mDownView != null && mDownView.size() > 0) {
				// Views are reused by index; when the list is longer than the views, new views are
				// created for the extra entries.
				if (i < mDownView.size()) {
					tvb = mDownView.get(i);
				} else {
					tvb = Utils.getTVBEventDao(mActivity, uiDoeventdao.d, 1,titleColor,isLight);
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(uiDoeventdao.getRect().width(),uiDoeventdao.getRect().height());
					tvb.setLayoutParams(p);
				}
			} else {
				tvb = Utils.getTVBEventDao(mActivity, uiDoeventdao.d, 1,titleColor,isLight);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(uiDoeventdao.getRect().width(),uiDoeventdao.getRect().height());
				tvb.setLayoutParams(p);
			}
			if (uiDoeventdao.d != null) {
				Utils.setTVBEventDao(tvb, mActivity, uiDoeventdao.d, 1, isLight);
			}
			if (tvb.getVisibility() == View.GONE) {
				tvb.setVisibility(View.VISIBLE);
			}
			ViewGroup.LayoutParams layoutParams = tvb.getLayoutParams();
			layoutParams.width = uiDoeventdao.getRect().width();
			layoutParams.height = uiDoeventdao.getRect().height();
			tvb.setLayoutParams(layoutParams);
			tvb.setX(uiDoeventdao.getRect().left);
			tvb.setY(uiDoeventdao.getRect().top + tvb.getTop() - scrollHeight);
			
			String lelfStartTime = FormatDateTime2Show.time2ShowEventDao(mActivity, uiDoeventdao.d.getBegin());
			String lelfEndTime = FormatDateTime2Show.time2ShowEventDao(mActivity, uiDoeventdao.d.getEnd());
			String title = uiDoeventdao.d.getSummary()!=null&&!uiDoeventdao.d.getSummary().equals("")?uiDoeventdao.d.getSummary():mActivity.getString(R.string.no_title_label); 
			long time = uiDoeventdao.d.getBegin();
			long eventTime = (uiDoeventdao.d.getEnd() - time) / (60 * 1000);
			// With the larger font, events of 30 minutes or less show only the title; others get a
			// bold, smaller time range line above it.
			if (eventTime <= 30 && MyApplication.fontSize == 1) {
				tvb.setText(title);
			} else {
				String text = lelfStartTime + "-" + lelfEndTime+ "\n"+title ;
		        int end =text.indexOf("\n");
		        SpannableString spannableString = new SpannableString(text);
		        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        spannableString.setSpan(new AbsoluteSizeSpan((int) (eventTexSize - 4), true),0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvb.setText(spannableString);
			}
			tvb.setTextSize(eventTexSize);
			tvb.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
			tvb.setGravity(Gravity.START);
			// Listeners are rebound so that taps act on the event now matched to this view.
			tvb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditEventHelper.detailEventDao(mActivity, uiDoeventdao.d,false);
				}
			});
			tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, uiDoeventdao.d, true));
		}
		// The strip is cleared and rebuilt entirely from mUpList rather than patched.
		if (mIsUpdateUp) {
			mAddAlldayLinearLayout.removeAllViews();
			addAllDayEvents(mUpList);
		}
	}

	/**
	 * Compact mode (true) uses 12dp rows and 7/8 sp text; normal mode uses 20dp rows and 10/14 or
	 * 9/12 depending on the font size setting.
	 */
	public void resetParams(boolean isTwoHeight) {
		if (isTwoHeight) {
			mEventHeight = Utils.dp2px(mActivity, 12);
			timeTextSize = 7;
			eventTexSize = 8;
		} else {
			mEventHeight = Utils.dp2px(mActivity, 20);
			if (MyApplication.fontSize == 1) {
				timeTextSize = 10;
				eventTexSize = 14;
			}else {
				timeTextSize = 9;
				eventTexSize = 12;
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stored before the super call; zoom-mode drags and the guide check this flag.
		isVisiblefragment = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Auto-scrolls during a grid drag: down when y comes within one hour row of the visible
	 * bottom, up when it comes within a fifth of a row (all-day events) or one row (timed events)
	 * of the visible top. With 100 px rows, scroll 0 and a 600 px view, y above 500 scrolls down.
	 */
	private void scroll2WhenLocation(float y,int ScrollByY,EventDao event) {
		int scroll2y = mScroll.getScrollY();
		if( y > (scroll2y + mScroll.getMeasuredHeight() - (mEveryHourHeight))) {
			mScroll.smoothScrollBy(0, ScrollByY);
		}
		if(event.getAllday()!=0) {
			if (y < scroll2y + (mEveryHourHeight/5)) {
				mScroll.smoothScrollBy(0, -ScrollByY);
			}
		}else {
			if (y < scroll2y + (mEveryHourHeight)) {
				mScroll.smoothScrollBy(0, -ScrollByY);
			}
		}
	}

	/**
	 * Long press means the pointer stayed within 10 px on both axes and at least longPressTime ms
	 * passed since the down event; a 12 px drift after 600 ms does not count.
	 */
	private boolean isLongPressed(float lastX, float lastY, float thisX, float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mTimeThread != null) {
			// The interrupt wakes TimeThread from its sleep and ends it, so no ticks arrive after
			// the view is gone.
			mTimeThread.interrupt();
			mTimeThread = null;
		}
		if (mAnimation != null) {
			mAnimation.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling with interrupt stops a load that is still running when the fragment is
		// destroyed.
		if(task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Runs on the Looper of the thread that creates the fragment. what 1 comes from TimeThread;
	 * arg2 2 carries an edit result with a toast, arg2 3 one without. The arg2 checks also run
	 * after case 1, but tick messages leave arg2 at 0.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GregorianCalendar mNowCalen = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				// The line's y is hours past dayStart plus a share of an hour: at 14:30 with
				// dayStart 8 and 100 px per hour, 6 * 100 + 30 * 100/60 = 650.
				long begin = mNowCalen.get((Calendar.HOUR_OF_DAY)) - dayStart;
				long begin1 = mNowCalen.get((Calendar.MINUTE));
				float dTimeY = 0;
				dTimeY = begin * mEveryHourHeight + (begin1* (mEveryHourHeight /60f));
				if (mCurrentTimeLine == null) {
					mCurrentTimeLine = new Currenttimeline(mActivity,mWidth ,Utils.dp2px(mActivity, 3),
							Utils.dp2px(mActivity, 1),mCurrentLineColor);
					LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 20);
					mCurrentTimeLine.setLayoutParams(p0);
					mCurrentTimeLine.setY(dTimeY);
					mCurrentTimeLine.setX(0);
					mFrame.addView(mCurrentTimeLine);
				} else {
					// The line view is replaced on every tick rather than moved.
					mFrame.removeView(mCurrentTimeLine);
					mCurrentTimeLine = new Currenttimeline(mActivity,mWidth,
							Utils.dp2px(mActivity, 3),
							Utils.dp2px(mActivity, 1),
							mCurrentLineColor);
					LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 20);
					mCurrentTimeLine.setLayoutParams(p0);
					mCurrentTimeLine.setY(dTimeY);
					mCurrentTimeLine.setX(0);
					mFrame.addView(mCurrentTimeLine);
				}
			}
			if (msg.arg2 == 2) {
				// arg1 11 is a saved edit and 10 a failed one; isAdded guards getString, which
				// needs an attached fragment.
				if (msg.arg1 == 11 && isAdded()) {
					String resultString = getString(R.string.alert_edit_event_succe);
				    Toast.makeText(mActivity, resultString, Toast.LENGTH_SHORT).show();
					Bundle b = msg.getData();
					if (b != null) {
						editedEvent = (EventDao) b.getSerializable("doe");
						newDoEvent = (EventDao) b.getSerializable("newDoEvent");
					}
					// Events of type 1, or with a non-zero dtend, reload with false, which only
					// refreshes; other events jump through the app interface to the edited event's
					// start when one is set, and otherwise reload with a full rebuild.
					if (editedEvent.getType() == 1 || editedEvent.getDtend() != 0) {
						task = new  MyTask();
						task.execute(false);
					}else if(MyApplication.getInstance().mActivity2FragmentInterface != null){
						GregorianCalendar call = new GregorianCalendar(timeZone);
						if (editedEvent != null) {
							call.setTimeInMillis(editedEvent.getBegin());
						}
						MyApplication.getInstance().mActivity2FragmentInterface.myResult(call);
					}else {
						task = new  MyTask();
						task.execute(true);
					}
				} else if (msg.arg1 == 10 && isAdded()) {
					String resultString = getString(R.string.alert_edit_event_fail);
				    Toast.makeText(mActivity, resultString, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.arg2 == 3 && isAdded()) {
				if (msg.arg1 == 11) {
					Bundle b = msg.getData();
					if (b != null) {
						editedEvent = (EventDao) b.getSerializable("doe");
						newDoEvent = (EventDao) b.getSerializable("newDoEvent");
					}
					task = new  MyTask();
					task.execute(true);
				}
			}
			return false;
		}
	});

	

	/**
	 * Snapshot of layout values for the guide overlay; the measured sizes are 0 until the views
	 * have been laid out.
	 */
	public LongGuideParamsDay getLongGuideParams() {
		LongGuideParamsDay params  = new LongGuideParamsDay();
		params.mDownView = mDownView;
		params.mScroll = mScroll;
		params.firstHeight = firstHeight;
		params.mFrameHeight = mFrame.getMeasuredHeight();
		params.mHourLayoutWigth = timeLayout.getMeasuredWidth();
		params.AllDayContainer = AllDayContainer;
		params.mEveryHourHeight = mEveryHourHeight;
		params.timeCount = timeCount;
		params.dayStart = dayStart;
		params.mNowCalen = mNowCalen;
		return params;
	}
	
	/**
	 * Adds one grid view per timed event that has an EventDao, appending to mDownView in list
	 * order so that refresh can match views by index. On first load, a grid still at the top
	 * scrolls to the earliest event hour: mSroll2 10 with dayStart 8 and 100 px rows scrolls to
	 * 200.
	 */
	public void add24HourEvents(ArrayList<UIDOEventDao> doeventdaoList) {
		if(mScroll != null && mScroll.getScrollY() == 0) {
			if ((mSroll2 - dayStart) * mEveryHourHeight > 0) {
				mScroll.smoothScrollTo(0, (mSroll2 - dayStart) * mEveryHourHeight);
			}
		}
		firstHeight = dayStart* mEveryHourHeight;
		if (doeventdaoList != null && !doeventdaoList.isEmpty()) {
			// Iterates a snapshot copy of the list.
			CopyOnWriteArrayList<UIDOEventDao> cowlist = new CopyOnWriteArrayList<UIDOEventDao>(doeventdaoList);
			for (UIDOEventDao uiDoeventdao : cowlist) {
				if(uiDoeventdao.d != null) {
					EventDao c = uiDoeventdao.d;
					TextViewBorder tvb = Utils.getTVBEventDao(mActivity, c, 1,titleColor,isLight);
					tvb.setUIDOEventDao(uiDoeventdao);
					if(mDownView != null) {
						mDownView.add(tvb);
					}
					String title = c.getSummary() != null && !c.getSummary().equals("") ? c.getSummary()
							: mActivity.getString(R.string.no_title_label);
					String lelfStartTime = FormatDateTime2Show.time2ShowEventDao(mActivity, c.getBegin());
					String lelfEndTime = FormatDateTime2Show.time2ShowEventDao(mActivity, c.getEnd());
					long begin = uiDoeventdao.d.getBegin();
					long begin1 = uiDoeventdao.d.getEnd();
					long eventTime = (begin1 - begin) / (60 * 1000);
					if (eventTime <= 30 && MyApplication.fontSize == 1) {
						tvb.setText(title);
					} else {
						String text = lelfStartTime + "-" + lelfEndTime+ "\n"+title ;
				        int end =text.indexOf("\n");
				        SpannableString spannableString = new SpannableString(text);
				        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        spannableString.setSpan(new AbsoluteSizeSpan((int) (eventTexSize - 4), true),0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvb.setText(spannableString);
					}
					// The tag holds the shown title.
					tvb.setTag(title);
					tvb.setTextSize(eventTexSize);
					tvb.setPadding(Utils.dp2px(mActivity, 6), 0, 0, 0);
					tvb.setGravity(Gravity.START);
					tvb.setTypeface(mTypeface);
					// setForeground on a plain View needs API 23, so older devices get no ripple.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						tvb.setForeground(typedArray.getDrawable(0));	
					}
					tvb.setLineSpacing(0, 0.9f);
					tvb.setLayoutParams(new LinearLayout.LayoutParams(uiDoeventdao.getRect().width(),uiDoeventdao.getRect().height()));
					tvb.setX((float) uiDoeventdao.getRect().left);
					// Rectangle tops are offset by dayStart hours, so firstHeight is subtracted to
					// place them.
					tvb.setY((float) uiDoeventdao.getRect().top - firstHeight);
					tvb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventDao dstartEvent = c;
							EditEventHelper.detailEventDao(mActivity, dstartEvent,false);
						}
					});
					tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, c, true));
					// Each new event view fades in.
					tvb.startAnimation(mAnimation);
					mFrame.addView(tvb);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the strip rows from list: tasks become checkbox rows that open EditTaskActivity,
	 * and other items become event rows tracked in mUpView. The container shows up to three rows
	 * in full and three and a half rows when there are more; for example with 60 px rows, four
	 * items give 60*3 + 10 + 30 = 220 px. An empty list leaves the height unchanged, and a null
	 * one sets it to one row.
	 */
	private void addAllDayEvents(ArrayList<EventDao> list) {
		if (mUpView != null) {
			mUpView.clear();
		}
		if (list != null) {
			int uplistSize = list.size();
			if (uplistSize <= 3) {
				if (uplistSize == 1) {
					AllDayContainer.getLayoutParams().height = mEventHeight + 4;
				}else if (uplistSize == 2) {
					AllDayContainer.getLayoutParams().height = (mEventHeight * 2) + 5;
				}else if (uplistSize == 3) {
					AllDayContainer.getLayoutParams().height = (mEventHeight * 3) + 6;
				}
			} else {
				AllDayContainer.getLayoutParams().height = (mEventHeight * 3) + 10 + (mEventHeight / 2);
			}
			int padding = Utils.dp2px(mActivity.getApplicationContext(), 16);
			Drawable image1 = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
			Drawable image2 = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					EventDao c = list.get(i);
					// Task rows are not added to mUpView, so when tasks come first, mUpView
					// indexes are behind list indexes.
					if (c.getItemType() == EventDao.ITEM_TYPE_TASK) {
						TextViewBorder ftask = new TextViewBorder(mActivity, mTypeface);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
						p.topMargin = 2;
						ftask.setLayoutParams(p);
						String tvbText = c.getTask_Title();
						long task_completed = c.getTask_completedTime();
						int taskColor = ApiColors.getColorTask(mActivity, c);
						ftask.setColor(true, mActivity, taskColor, true, false);
						ftask.setTag(tvbText);
						ftask.setTextSize(eventTexSize);
						ftask.setTextColor(titleColor);
						ftask.setSingleLine(true);
						ftask.setEllipsize(TextUtils.TruncateAt.END);
						ftask.setPadding(10, 0, 0, 0);
						ftask.setGravity(Gravity.CENTER_VERTICAL);
						ftask.setBackground(typedArray.getDrawable(0));
						ftask.setTypeface(mTypeface);
						ftask.setCompoundDrawablePadding(8);
						// A completed time of 0 shows the not-completed icon.
						if (task_completed == 0) {
							image1.setBounds(0, 0, padding, padding);
							ftask.setCompoundDrawables(image1, null, null, null);
						}
						else {
							image2.setBounds(0, 0, padding, padding);
							ftask.setCompoundDrawables(image2, null, null, null);
						}
						ftask.setText(tvbText);
						ftask.setOnClickListener(v -> {
							Intent intent = new Intent(mActivity, EditTaskActivity.class);
							intent.putExtra("code", TasksUtils.CODE_EDITTASK);
							intent.putExtra("uuid",c.getTask_uuid());
							// Request code 3 is what the host activity receives back when the task
							// editor closes.
							mActivity.startActivityForResult(intent, 3);
						});
						mAddAlldayLinearLayout.addView(ftask);
					}else {
						TextViewBorder tvb = Utils.getTVBEventDao(mActivity, c, 2,titleColor,isLight);
						mUpView.add(tvb);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mAlldayWidth, mEventHeight);
						p.topMargin = 2;
						tvb.setLayoutParams(p);
						String tvbText = c.getSummary() == null || c.getSummary().equals("") ? mActivity.getString(R.string.no_title_label)
								: c.getSummary();
						// X records the row's index in the full list, tasks included; the strip
						// drop listener compares it with the strip's scroll position.
						UIDOEventDao mDBD = new UIDOEventDao(editedEvent);
						mDBD.setX(i);
						tvb.setUIDOEventDao(mDBD);
						tvb.setTag(tvbText);
						tvb.setTextSize(eventTexSize);
						tvb.setSingleLine(true);
						tvb.setEllipsize(TextUtils.TruncateAt.END);
						tvb.setText(tvbText);
						tvb.setPadding(Utils.dp2px(mActivity, 4), 0, 0, Utils.dp2px(mActivity, 2));
						tvb.setGravity(Gravity.CENTER_VERTICAL);
						tvb.setTypeface(mTypeface);
						tvb.setBackground(typedArray.getDrawable(0));
						tvb.setOnClickListener(v -> EditEventHelper.detailEventDao(mActivity, c,false));
						tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity, c, true));
						mAddAlldayLinearLayout.addView(tvb);
					}
				}
			}
		}else {
			AllDayContainer.getLayoutParams().height = mEventHeight + 4;
		}
	}
	/**
	 * Loads one day in the background, despite the week-style names: tasks and all-day events go
	 * to upList, and timed events, laid out into rectangles, go to downList; the earliest event
	 * hour is stored in mSroll2. Days at or before the preferences_evnet_before time are skipped
	 * and load empty lists. onPostExecute swaps the lists in on the UI thread and rebuilds or
	 * refreshes the views.
	 */
	private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
		// Filled off the UI thread and handed to mUpList and mDownList in onPostExecute.
		private final ArrayList<EventDao> upList = new ArrayList<>();
		private ArrayList<UIDOEventDao> downList = new ArrayList<>();

		@Override
		protected Boolean doInBackground(Boolean... arg0) {
			ArrayList<EventDao> allDay = new ArrayList<>();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
			formatter.setTimeZone(timeZone);
			try {
				// After a grid drop, if the moved event now spans a day or more, it belongs in the
				// strip, so the strip is marked for rebuild.
				if (isDown && newDoEvent != null) {
					int i = MonthHelper.getDayOffest(newDoEvent.getBegin(), newDoEvent.getEnd());
					if (i >= 1) {
						mIsUpdateUp = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Day start is 00:00:00.001 and day end 23:59:59.999 on the page's date, in the page
			// calendar's own zone.
			GregorianCalendar startWeek = (GregorianCalendar) mNowCalen.clone();
			startWeek.set(Calendar.HOUR,0);
			startWeek.set(Calendar.HOUR_OF_DAY, 0);
			startWeek.set(Calendar.MINUTE, 0);
			startWeek.set(Calendar.SECOND, 0);
			startWeek.set(Calendar.MILLISECOND, 1);
			long before1 = Utils.getSp(mActivity).getLong("preferences_evnet_before", 0);
			if (startWeek.getTimeInMillis() > before1) {
				long weekStart = startWeek.getTimeInMillis();
				GregorianCalendar endWeek = (GregorianCalendar) startWeek.clone();
				endWeek.set(Calendar.HOUR, 11);
				endWeek.set(Calendar.HOUR_OF_DAY, 23);
				endWeek.set(Calendar.MINUTE, 59);
				endWeek.set(Calendar.SECOND, 59);
				endWeek.set(Calendar.MILLISECOND, 999);
				long weekEnd = endWeek.getTimeInMillis();

				// Tasks are queried for one day of milliseconds, starting at midnight of the
				// page's date as set on this calendar.
				Calendar today = new GregorianCalendar();
				today.set(mNowCalen.get(Calendar.YEAR), mNowCalen.get(Calendar.MONTH),
						mNowCalen.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				today.set(Calendar.MILLISECOND, 0);
				today.setTimeZone(TimeZone.getTimeZone("GMT"));
				ArrayList<EventDao> mTaskInfo = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp,
						today.getTimeInMillis(), today.getTimeInMillis() + (24 * 60 * 60 * 1000) - 1);

				DataAPIDBHelper mGet = new DataAPIDBHelper();
				ArrayList<EventDao> monthEvents = mGet.getAllEventsList(mActivity, weekStart, weekEnd, "");
				HandlerDataHelper mHelp = new HandlerDataHelper(mActivity);
				EventDaoWeekData cdwdl = mHelp.getWeekDataEventDao(monthEvents, startWeek, endWeek, 1);

				upList.addAll(mTaskInfo);
				if(cdwdl != null)
				{
					// Week data is keyed by the yyyy-MM-dd string of the page's date, formatted in
					// the app's time zone; a missing key adds no all-day events.
					ArrayList<EventDao> alllist = cdwdl.getUpData().get(formatter.format(startWeek.getTime()));
					if (alllist != null) {
						upList.addAll(alllist);
					}

					// The down data for the day holds the timed events that go on the grid.
					allDay = cdwdl.getDownData().get(formatter.format(startWeek.getTime()));
				} 

				// Lays out the timed events into rectangles that fit mAlldayWidth and
				// mEveryHourHeight per hour.
				downList = EventDataDayHelper.getUIDoeventsDao(mActivity, true, 0, allDay, mAlldayWidth,
						mEveryHourHeight, sp).getResult();
				// Collects each event's begin hour in the app's time zone; the smallest becomes
				// mSroll2, and mSroll2 is left unchanged when there are no events.
				ArrayList<Integer> mLesef = new ArrayList<Integer>();
				GregorianCalendar beginGre = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				if (downList != null && !downList.isEmpty()) {
					for (UIDOEventDao uidoeventdao : downList) {
						beginGre.setTimeInMillis(uidoeventdao.d.getBegin());
						mLesef.add(beginGre.get(Calendar.HOUR_OF_DAY));
					}
				}
				if (!mLesef.isEmpty()) {
					mSroll2 = Collections.min(mLesef);
				}

			}
			// Passes the flag given to execute on to onPostExecute: true for a full rebuild, false
			// for a refresh only.
			return arg0[0];
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The lists are swapped here, on the UI thread, so listeners never see half-filled
			// lists.
			mUpList = upList;
			mDownList = downList;
			if (result) {
				// Only the current page and its immediate neighbours rebuild their views; with
				// newPosition 1500, pages 1499 to 1501 rebuild and farther pages keep their old
				// views until they come closer.
				if(MyApplication.getInstance().newPosition == currentPosition || Math.abs((currentPosition - MyApplication.getInstance().newPosition)) == 1) {
					mAddAlldayLinearLayout.removeAllViews();
					mFrame.removeAllViews();
					if(mDownView != null) {
						mDownView.clear();
					}
					// Zoom sizes must be set before the strip and grid are built, since rows use
					// mEventHeight and the text sizes.
					if (((MainActivity) mActivity).getZoomLayoutmCurrentZoom() == 2) {
						MyApplication.getInstance().zoom = true;
						resetParams(true);
					} else {
						MyApplication.getInstance().zoom = false;
						resetParams(false);
					}
					addAllDayEvents(mUpList);
					add24HourEvents(mDownList);
				}
			}else {
				refresh();
			}
			// The guide is shown only from the visible page, once its data has arrived.
			if(MyApplication.showGuide && isVisiblefragment) {
				showGuideVIew.showGudieView();
			}
		}
	}
}
