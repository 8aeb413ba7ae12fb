package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for entering a new event. The activity is its own click, switch, date-set and
 * IEditEevntColor listener, so every row registered in initView is routed through the single
 * onClick here.
 */
public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

	private TextView event_tv;
	private TextView mCalen_tv;
	private EditText mEventTilte_et;
	private EditText mEventDescription_et;
	private TextView mFromDate_btn;
	private TextView mFromTime_btn;
	private TextView m2Date_btn;
	private TextView m2Time_btn;
	private TextView mEventLocationCity;
	private Switch mCheckBox;
	private TextView mRruleButton;
	public RelativeLayout repeat_lin;
	private View line7;
	private View line8;
	public RelativeLayout ends_lin;
	private TextView remindone;
	public ImageView remindone_iv;
	private RelativeLayout re_remindone;
	private TextView remindtwo;
	public ImageView remindtwo_iv;
	private RelativeLayout re_remindtwo;
	private TextView remindthree;
	public ImageView remindthree_iv;
	private RelativeLayout re_remindthree;
	private TextView remindfour;
	public ImageView remindfour_iv;
	private RelativeLayout re_remindfour;
	private TextView remindfive;
	public ImageView remindfive_iv;
	private RelativeLayout re_remindfive;
	private LinearLayout re_attendee_layout;
	private RelativeLayout re_attendee;
	private ImageView iv_attendee;
	private RelativeLayout re_event_color_layout;
	private RelativeLayout re_addnewremind;
	public RelativeLayout edit_event_calen_layout;
	private ImageView colorview;
	private TextView ends_btn;

	private CalendarDao mDoCalendar;

	private float remindTextSize;
	private int subTextColor;
	private float textSize;
	public RelativeLayout title_clear_re;
	public RelativeLayout location_clear_re;
	public RelativeLayout note_clear_re;
	private Activity mActivity;
	public ScrollView myScrollView;

	private InputMethodManager mInputMethodManager;

	/**
	 * Keys 1 to 5 match the five reminder rows. initReminder writes all five, so after it runs, a
	 * lookup by any of these keys returns an entry, set or unset.
	 */
	private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();
	private boolean mIsAllDay;
	/**
	 * Scratch holder reused by initReminder. Each slot still gets its own new instance, so map
	 * entries never share an object.
	 */
	private ReminderDao d;
	private boolean isLocal = false;

	private Intent intent;

	// Fills the five reminder slots (keys 1..5) from the given list; missing slots are marked as unset.
	private void initReminder(ArrayList<ReminderDao> lists) {
		// Only list positions 0 to 4 are read. Any reminders beyond the fifth are dropped, and an
		// empty list leaves all five slots unset.
		if (lists.size() > 0) {
			int minutes = lists.get(0).getMinutes();
			int method = lists.get(0).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			// Every slot copied from the list gets useDefault 1. Unset slots leave it untouched.
			d.setUseDefault(1);
			mReminders.put(1, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(1, d);
		}
		if (lists.size() > 1) {
			int minutes = lists.get(1).getMinutes();
			int method = lists.get(1).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(2, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			mReminders.put(2, d);
		}
		if (lists.size() > 2) {
			int minutes = lists.get(2).getMinutes();
			int method = lists.get(2).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(3, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(3, d);
		}
		if (lists.size() > 3) {
			int minutes = lists.get(3).getMinutes();
			int method = lists.get(3).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(4, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(4, d);
		}
		if (lists.size() > 4) {
			int minutes = lists.get(4).getMinutes();
			int method = lists.get(4).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(5, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(5, d);
		}
		// Sent only after all five keys are written, so whatever handles message 1 sees a complete
		// map.
		handler.obtainMessage(1).sendToTarget();
	}

	/**
	 * index is a reminder slot key, 1 to 5. If that slot has no entry, only the all-day and local
	 * flags are sent and index, value and type are omitted.
	 */
	private void jumpCustomReminder(int index) {
		intent = new Intent();
		if (mReminders.get(index) != null) {
			intent.putExtra("index", index);
			intent.putExtra("value", mReminders.get(index).getMinutes());
			// Method 2 is passed as type 1. Every other method, including 0 for unset slots, is
			// passed as type 0.
			intent.putExtra("type", (mReminders.get(index).getMethod() == 2 ? 1 : 0));
		}
		intent.setClass(mActivity, CustomReminderActitvty.class);
		intent.putExtra("mIsAllDay", mIsAllDay);
		// isLocal is assigned in initView. Calling this before initView sends the field's default,
		// false.
		intent.putExtra("isLocal", isLocal);
		// Request code 1 must match the branch in onActivityResult that reads the returned
		// reminder.
		startActivityForResult(intent, 1);
	}

	/**
	 * Requires mInputMethodManager, mDoCalendar, textSize, remindTextSize, subTextColor and
	 * mActivity to be set first. Each is dereferenced or applied here without a null check.
	 */
	private void initView() {
		myScrollView = (ScrollView) findViewById(R.id.my_event_scroll);
		mEventTilte_et = (EditText) findViewById(R.id.EventTitle_et);
		mEventTilte_et.setTextSize(textSize);
		mEventTilte_et.setHintTextColor(subTextColor);
		// Asks for the keyboard on the title field as soon as the screen is built, so typing can
		// start without a tap.
		mInputMethodManager.showSoftInput(mEventTilte_et, InputMethodManager.SHOW_FORCED);
		title_clear_re = (RelativeLayout) findViewById(R.id.title_clear_re);
		title_clear_re.setOnClickListener(this);
		// Each clear button gets its own watcher, tied to the field it belongs to.
		mEventTilte_et.addTextChangedListener(getTextWatcher(title_clear_re));
		edit_event_calen_layout = (RelativeLayout) findViewById(R.id.edit_event_calen_layout);

		mCalen_tv = (TextView) findViewById(R.id.calendar_tv);
		mCalen_tv.setTextSize(textSize);
		mEventLocationCity = (TextView) findViewById(R.id.Eventlocation_city);
		mEventLocationCity.setTextSize(textSize);
		mEventLocationCity.setHintTextColor(subTextColor);
		location_clear_re = (RelativeLayout) findViewById(R.id.location_clear_re);
		location_clear_re.setOnClickListener(this);
		mEventLocationCity.addTextChangedListener(getTextWatcher(location_clear_re));
		TextView te_allday = (TextView) findViewById(R.id.te_allday);
		te_allday.setTextSize(textSize);
		mCheckBox = (Switch) findViewById(R.id.switch2);

		mFromDate_btn = (TextView) findViewById(R.id.from_date);
		m2Date_btn = (TextView) findViewById(R.id.to_date);
		mFromTime_btn = (TextView) findViewById(R.id.from_time);
		m2Time_btn = (TextView) findViewById(R.id.to_time);

		mFromDate_btn.setOnClickListener(this);
		m2Date_btn.setOnClickListener(this);
		mFromTime_btn.setOnClickListener(this);
		m2Time_btn.setOnClickListener(this);

		mFromDate_btn.setTextSize(textSize);
		m2Date_btn.setTextSize(textSize);
		mFromTime_btn.setTextSize(textSize);
		m2Time_btn.setTextSize(textSize);

		remindone = (TextView) findViewById(R.id.remindone);
		remindtwo = (TextView) findViewById(R.id.remindtwo);
		remindthree = (TextView) findViewById(R.id.remindthree);
		remindfour = (TextView) findViewById(R.id.remindfour);
		remindfive = (TextView) findViewById(R.id.remindfive);

		remindone.setTextSize(remindTextSize);
		remindtwo.setTextSize(remindTextSize);
		remindthree.setTextSize(remindTextSize);
		remindfour.setTextSize(remindTextSize);
		remindfive.setTextSize(remindTextSize);

		TextView addnewremind = (TextView) findViewById(R.id.addnewremind);
		addnewremind.setTextSize(textSize);

		addnewremind.setTextColor(subTextColor);

		re_remindone = (RelativeLayout) findViewById(R.id.re_remindone);
		re_remindtwo = (RelativeLayout) findViewById(R.id.re_remindtwo);
		re_remindthree = (RelativeLayout) findViewById(R.id.re_remindthree);
		re_remindfour = (RelativeLayout) findViewById(R.id.re_remindfour);
		re_remindfive = (RelativeLayout) findViewById(R.id.re_remindfive);
		re_addnewremind = (RelativeLayout) findViewById(R.id.re_addnewremind);
		remindone_iv = (ImageView) findViewById(R.id.remindone_iv);
		remindtwo_iv = (ImageView) findViewById(R.id.remindtwo_iv);
		remindthree_iv = (ImageView) findViewById(R.id.remindthree_iv);
		remindfour_iv = (ImageView) findViewById(R.id.remindfour_iv);
		remindfive_iv = (ImageView) findViewById(R.id.remindfive_iv);

		repeat_lin = (RelativeLayout) findViewById(R.id.repeat_lin);
		mRruleButton = (TextView) findViewById(R.id.repeat_btn);
		// line7 and line8 are kept as fields, unlike line1 to line6, because they are used outside
		// the dark-theme block. line8 is also hidden together with the attendee row.
		line7 = findViewById(R.id.line7);
		mRruleButton.setTextSize(textSize);
		ends_lin = (RelativeLayout) findViewById(R.id.ends_lin);
		ends_btn = (TextView) findViewById(R.id.ends_btn);
		ends_btn.setTextSize(textSize);
		line8 = findViewById(R.id.line8);

		re_attendee = (RelativeLayout) findViewById(R.id.re_attendee);
		re_attendee.setOnClickListener(this);
		re_attendee_layout = (LinearLayout) findViewById(R.id.re_attendee_layout);
		iv_attendee = (ImageView) findViewById(R.id.iv_attendee);
		TextView te_attednde = (TextView) findViewById(R.id.te_attednde);
		te_attednde.setHintTextColor(subTextColor);
		te_attednde.setTextSize(textSize);

		// Local calendars have no attendees
		if (mDoCalendar.getType() == 0) {
			re_attendee.setVisibility(View.GONE);
			line8.setVisibility(View.GONE);
			isLocal = true;
		} else {
			re_attendee.setVisibility(View.VISIBLE);
			line8.setVisibility(View.VISIBLE);
			isLocal = false;
		}
		re_event_color_layout = (RelativeLayout) findViewById(R.id.re_event_color_layout);
		event_tv = (TextView)findViewById(R.id.event_tv);
		colorview = (ImageView) findViewById(R.id.eventcolor);
		event_tv.setTextSize(textSize);
		mEventDescription_et = (EditText) findViewById(R.id.Description_et);
		mEventDescription_et.setTextSize(textSize);
		mEventDescription_et.setHintTextColor(subTextColor);
		note_clear_re = (RelativeLayout) findViewById(R.id.note_clear_re);
		note_clear_re.setOnClickListener(this);
		mEventDescription_et.addTextChangedListener(getTextWatcher(note_clear_re));

		// Dark-theme overrides run after the light defaults above. Anything set before this block,
		// such as the title hint color, is replaced here when the theme is not light.
		if (!Utils.isLightMode(mActivity)) {

			View line1 = findViewById(R.id.line1);
			View line2 = findViewById(R.id.line2);
			View line3 = findViewById(R.id.line3);
			View line4 = findViewById(R.id.line4);
			View line5 = findViewById(R.id.line5);
			View line6 = findViewById(R.id.line6);
			View line9 = findViewById(R.id.line9);
			View line10 = findViewById(R.id.line10);
			View line11 = findViewById(R.id.line11);

			line1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line3.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line4.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line5.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line6.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line7.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line8.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line9.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line10.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line11.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			myScrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark3));

			ImageView eventtitle_iv = (ImageView) findViewById(R.id.eventtitle_iv);
			ImageView calendar_iv = (ImageView) findViewById(R.id.calendar_iv);
			ImageView allday_iv = (ImageView) findViewById(R.id.allday_iv);
			ImageView repeat_iv = (ImageView) findViewById(R.id.repeat_iv);
			ImageView ends_iv = (ImageView) findViewById(R.id.ends_iv);
			ImageView ends_iv_right = (ImageView) findViewById(R.id.ends_iv_right);
			ImageView reminder_iv = (ImageView) findViewById(R.id.reminder_iv);
			ImageView location_iv = (ImageView) findViewById(R.id.location_iv);
			ImageView description_iv = (ImageView) findViewById(R.id.description_iv);

			calendar_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_agenda));
			allday_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));
			repeat_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
			ends_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
			ends_iv_right.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_settings_enter));
			reminder_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_notification));
			iv_attendee.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
			location_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_location));
			description_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));
			// Replaces the subTextColor hint set earlier on the title. The location and note hints
			// keep subTextColor in both themes.
			mEventTilte_et.setHintTextColor(ContextCompat.getColor(mActivity, R.color.white2));
			mEventTilte_et.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mCalen_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			te_allday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mFromDate_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			m2Date_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mFromTime_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			m2Time_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mRruleButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			ends_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindone.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindtwo.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindthree.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindfour.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindfive.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mEventLocationCity.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			event_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mEventDescription_et.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
		}

		// Listeners are attached after all views are found and themed. The switch listener is set
		// here rather than next to the switch, so onCheckedChanged cannot fire while the screen is
		// still being built.
		edit_event_calen_layout.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		re_remindone.setOnClickListener(this);
		re_remindtwo.setOnClickListener(this);
		re_remindthree.setOnClickListener(this);
		re_remindfour.setOnClickListener(this);
		re_remindfive.setOnClickListener(this);
		// Each reminder row and its icon are registered separately, so onClick receives a distinct
		// view id for the row and for the icon.
		remindone_iv.setOnClickListener(this);
		remindtwo_iv.setOnClickListener(this);
		remindthree_iv.setOnClickListener(this);
		remindfour_iv.setOnClickListener(this);
		remindfive_iv.setOnClickListener(this);
		re_addnewremind.setOnClickListener(this);
		repeat_lin.setOnClickListener(this);
		ends_lin.setOnClickListener(this);
		re_event_color_layout.setOnClickListener(this);
	}
}
