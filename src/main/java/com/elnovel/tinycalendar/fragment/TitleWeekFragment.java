/*
 * Fills one page of a week title strip: seven day cells, each with a day number and a weekday
 * label, for either a normal week or a custom run of days. getFragment turns a pager position into
 * a start date and stores it with the view type in the arguments. onAttach unpacks these and,
 * outside the custom view, rewinds the date to the week start. onCreate builds the custom day list
 * and picks theme colors. onCreateView fills the cells, records each date in mGroup and highlights
 * the day that matches MainActivity.clickGre through setViewSelected.
 */
package com.elnovel.tinycalendar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;
import com.elnovel.tinycalendar.exinterface.DefaultSelectedListener;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.Main2ShowHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TitleWeekFragment extends Fragment implements DefaultSelectedListener {

	private LinearLayout mLayoutTop;
	private List<LinearLayout> relativeLayouts;
	private List<TextView> textViews_d;
	private List<TextView> textViews_w;
	/**
	 * mGC is the first day shown on the page, mGC_temp is a cursor used to build mWeekGres, and
	 * today is the current time in the user's time zone.
	 */
	private GregorianCalendar mGC,today,mGC_temp;

	private int backgoundColor;
	/**浅色**/
	private boolean isLight;

	private int themecolor;
	private DOWeekTitle doWeekTitle;
	private Activity activity;
	private String week_starts;
	private int mViewType;

	private Fragment2ActivityInterface1 mFragment2ActivityInterface;
	/**
	 * One "yyyy-MM-dd" string per shown day, in cell order; it is cleared and refilled on each
	 * onCreateView.
	 */
	private final ArrayList<String> mGroup = new ArrayList<>();
	/**
	 * Set to the user's time zone in onCreate, so the stored strings and the today comparison use
	 * that zone.
	 */
	private final SimpleDateFormat sdfd = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Consecutive days starting at mGC, used only in view type 6.
	 */
	private final ArrayList<GregorianCalendar> mWeekGres = new ArrayList<>();
	private int titleColor,titleColor1,week_top_view_title;

	/**
	 * Returns the live list, so callers see it change each time the view is rebuilt.
	 */
	public ArrayList<String> getBottomGreList() {
		return mGroup;
	}

	/**
	 * Position 1500 is the page holding the current date, and each step moves by one page. For
	 * example, in a normal view, position 1502 gives now plus 14 days. In view type 6, the page
	 * size comes from the custom-view preference through Main2ShowHelper, and it is written to the
	 * static index field so that every instance uses it. The date keeps the current time of day;
	 * onAttach strips the time only outside view type 6.
	 */
	public static Fragment getFragment(Activity activity, int position, int viewType, int itemIndex, int week_top_view_title) {
		SharedPreferences sp = Utils.getSp(activity);
		GregorianCalendar _GC = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
		int _firstDay = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", ""));//生成新item时，得到周起始日
		_GC.setFirstDayOfWeek(_firstDay);
		if(viewType== 6){
			String num_days_str = sp.getString("preferences_custom_view", "6");
			int num_days = Integer.parseInt(num_days_str);
			int _day = Main2ShowHelper.getCustomViewIndex(num_days);
			index = _day;
			// With index 3 and position 1499, this moves the date back 3 days.
			_GC.add(Calendar.DAY_OF_MONTH, index*(position - 1500));
		}else {
			_GC.add(Calendar.DAY_OF_MONTH, 7 * (position - 1500));
		}
		TitleWeekFragment wvf = new TitleWeekFragment();
		Bundle b = new Bundle();
		b.putSerializable("calen", _GC);
		b.putInt("type",viewType);
		b.putInt("index",itemIndex);
		b.putInt("week_top_view_title",week_top_view_title);
		wvf.setArguments(b);
		return wvf;
	}


	/**
	 * 得到一周起始日
	 */
	private GregorianCalendar getweek(GregorianCalendar date1) {
		// Works on a clone, so the caller's calendar is left unchanged.
		GregorianCalendar _date=(GregorianCalendar)date1.clone();
		int _dayOfMonth = CalenDateHelper.getWeekdayOfMonth2(_date.get(Calendar.YEAR), _date.get(Calendar.MONTH), _date.get(Calendar.DATE));
		int _firstDayOfWeek=_date.getFirstDayOfWeek()-1;//从零开始
		// Steps back to the nearest first day of the week that is on or before the date. If the
		// week starts Monday (1) and the helper returns 0, the date moves 1-0-7 = -6 days. If the
		// helper returns 3, it moves 1-3 = -2 days.
		if(_firstDayOfWeek<=_dayOfMonth)
			_date.add(Calendar.DAY_OF_MONTH, _firstDayOfWeek-_dayOfMonth);
		else
			_date.add(Calendar.DAY_OF_MONTH, _firstDayOfWeek-_dayOfMonth-7);
		// Clears the time of day, leaving the date at one millisecond past midnight.
		_date.set(Calendar.HOUR, 0);
		_date.set(Calendar.HOUR_OF_DAY, 0);
		_date.set(Calendar.MINUTE, 0);
		_date.set(Calendar.SECOND, 0);
		_date.set(Calendar.MILLISECOND, 1);
		return _date;
	}
	public DefaultSelectedListener getListener(){
		return this;
	}

	/**
	 * Runs before onCreate, which relies on mViewType, mGC and mGC_temp set here. The host must
	 * implement Fragment2ActivityInterface1, or the cast throws.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (Activity) context;
		mFragment2ActivityInterface = (Fragment2ActivityInterface1) activity;
		week_starts = Utils.getSp(activity).getString("preferences_week_starts", "");
		mViewType = getArguments().getInt("type");
		week_top_view_title = getArguments().getInt("week_top_view_title");
		GregorianCalendar g = (GregorianCalendar) getArguments().getSerializable("calen");
		// The first day of the week and the time zone are set again from the current preferences,
		// because the serialized calendar keeps the values it had when getFragment built it.
		g.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(week_starts));//重设置周起始
		g.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
		if(mViewType== 6){
			mGC = (GregorianCalendar) g.clone();
		}else {
			mGC = getweek(g);
		}
		// A separate copy, so building mWeekGres in onCreate does not move mGC.
		mGC_temp = (GregorianCalendar)mGC.clone();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mViewType == 6){
			// Builds index consecutive days, each a clone taken before the cursor moves, so no two
			// entries share one calendar.
			for (int i = 0; i < index; i++) {
				final GregorianCalendar gresInit = (GregorianCalendar) mGC_temp.clone();
				mWeekGres.add(gresInit);
				mGC_temp.add(Calendar.DATE, 1);
			}
		}else {
			// Outside view type 6, the weekday labels and the Saturday and Sunday positions come
			// from the week start preference.
			doWeekTitle = WeekHelper.getFirstDayOfWeek2Show(activity, week_starts);
		}
		sdfd.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
		themecolor = Utils.getThemeColor(activity);
		today = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
		textViews_d = new ArrayList<>();
		textViews_w = new ArrayList<>();
		relativeLayouts = new ArrayList<>();
		isLight = Utils.isLightMode(activity);
		// Light mode uses the two text_black shades; dark mode uses white shades on a dark
		// background. titleColor1 marks weekends.
		if (isLight){
			titleColor =  ContextCompat.getColor(activity, R.color.text_black18);
			titleColor1 =  ContextCompat.getColor(activity, R.color.text_black19);
			backgoundColor =  ContextCompat.getColor(activity, R.color.white);
		}else {
			titleColor = ContextCompat.getColor(activity,R.color.white);
			titleColor1 = ContextCompat.getColor(activity,R.color.white3);
			backgoundColor = ContextCompat.getColor(activity,R.color.theme_dark3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.title_week_fragment_item, container, false);
		try{
			// Clears the lists first, because onCreateView can run again for the same fragment and
			// the lists would otherwise grow past seven.
			textViews_d.clear();
			textViews_w.clear();
			relativeLayouts.clear();
			mGroup.clear();
			mLayoutTop = view.findViewById(R.id.bottom_viewpager_item);
			if(!isLight) {
				mLayoutTop.setBackgroundColor(backgoundColor);
			}
			LinearLayout relativeLayout1 = view.findViewById(R.id.bottom_item_layout1);
			LinearLayout relativeLayout2 = view.findViewById(R.id.bottom_item_layout2);
			LinearLayout relativeLayout3 = view.findViewById(R.id.bottom_item_layout3);
			LinearLayout relativeLayout4 = view.findViewById(R.id.bottom_item_layout4);
			LinearLayout relativeLayout5 = view.findViewById(R.id.bottom_item_layout5);
			LinearLayout relativeLayout6 = view.findViewById(R.id.bottom_item_layout6);
			LinearLayout relativeLayout7 = view.findViewById(R.id.bottom_item_layout7);

			TextView textView1 = view.findViewById(R.id.bottom_item_tv1);
			TextView textView2 = view.findViewById(R.id.bottom_item_tv2);
			TextView textView3 = view.findViewById(R.id.bottom_item_tv3);
			TextView textView4 = view.findViewById(R.id.bottom_item_tv4);
			TextView textView5 = view.findViewById(R.id.bottom_item_tv5);
			TextView textView6 = view.findViewById(R.id.bottom_item_tv6);
			TextView textView7 = view.findViewById(R.id.bottom_item_tv7);

			TextView textViewTop1 = view.findViewById(R.id.bottom_item_top_tv1);
			TextView textViewTop2 = view.findViewById(R.id.bottom_item_top_tv2);
			TextView textViewTop3 = view.findViewById(R.id.bottom_item_top_tv3);
			TextView textViewTop4 = view.findViewById(R.id.bottom_item_top_tv4);
			TextView textViewTop5 = view.findViewById(R.id.bottom_item_top_tv5);
			TextView textViewTop6 = view.findViewById(R.id.bottom_item_top_tv6);
			TextView textViewTop7= view.findViewById(R.id.bottom_item_top_tv7);

			relativeLayouts.add(relativeLayout1);
			relativeLayouts.add(relativeLayout2);
			relativeLayouts.add(relativeLayout3);
			relativeLayouts.add(relativeLayout4);
			relativeLayouts.add(relativeLayout5);
			relativeLayouts.add(relativeLayout6);
			relativeLayouts.add(relativeLayout7);

			textViews_w.add(textViewTop1);
			textViews_w.add(textViewTop2);
			textViews_w.add(textViewTop3);
			textViews_w.add(textViewTop4);
			textViews_w.add(textViewTop5);
			textViews_w.add(textViewTop6);
			textViews_w.add(textViewTop7);

			textViews_d.add(textView1);
			textViews_d.add(textView2);
			textViews_d.add(textView3);
			textViews_d.add(textView4);
			textViews_d.add(textView5);
			textViews_d.add(textView6);
			textViews_d.add(textView7);

			for (int j = 0; j < textViews_d.size(); j++) {
				FontUtils.setTextSizeFor12(textViews_w.get(j), MyApplication.fontSize);
				FontUtils.setTextSizeFor12(textViews_d.get(j), MyApplication.fontSize);
			}
			// The activity must be MainActivity; its clickGre is the selected date to highlight.
			final long currentDate = ((MainActivity) activity).clickGre.getTimeInMillis();
			if(mViewType == 6) {
				for (int j = 0; j < textViews_w.size(); j++) {
					textViews_w.get(j).setVisibility(View.VISIBLE);
				}
				/** 先把所有Item都隐藏**/
				for (int j = 0; j < 7; j++) {
					relativeLayouts.get(j).setVisibility(View.GONE);
				}
				int flag = 0;
				// flag stays 0 if no shown day matches the selected date, so the first cell is
				// highlighted by default.
				for (int j = 0; j < index; j++) {
					final GregorianCalendar gresPosition = mWeekGres.get(j);
					mGroup.add(sdfd.format(gresPosition.getTime()));
					relativeLayouts.get(j).setVisibility(View.VISIBLE);

					int _currentDate_day = gresPosition.get(Calendar.DATE);
					String _currentDate = String.valueOf(_currentDate_day);
					textViews_d.get(j).setText(_currentDate);
					textViews_w.get(j).setText(WeekHelper.getWeek2Show_abr1(activity, mWeekGres.get(j).get(Calendar.DAY_OF_WEEK)));
					// Compares the two times after Utils.getDay0, so only the calendar day decides
					// the match.
					if (Utils.getDay0(currentDate).getTimeInMillis() == Utils.getDay0(gresPosition.getTimeInMillis()).getTimeInMillis()) {
						flag = j;
					}
				}
				// Applies the same coloring rules as setViewSelected, but only over the index
				// cells that are shown.
				for (int i = 0; i <index; i++) {
					final long currentdate1 = Utils.getYYMMDD(getActivity(),mGroup.get(i)).getTimeInMillis();
					if (flag == i) {
						textViews_d.get(i).setBackground(ColorHelper.setTitleSelect(activity,themecolor));
						textViews_d.get(i).setTextColor(getResources().getColor(R.color.white));
						// Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so weekend labels get
						// titleColor1.
						if ((Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 1) || (Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 7)) {
							textViews_w.get(i).setTextColor(titleColor1);
						} else {
							textViews_w.get(i).setTextColor(titleColor);
						}
					} else {
						textViews_d.get(i).setBackground(null);
						if (mGroup.get(i).equals(sdfd.format(today.getTime()))) {
							textViews_d.get(i).setTextColor(ColorHelper.setTitleTodayColor(activity,themecolor));
							textViews_w.get(i).setTextColor(titleColor);
						} else {
							if ((Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 1) || (Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 7)) {
								textViews_d.get(i).setTextColor(titleColor1);
								textViews_w.get(i).setTextColor(titleColor1);
							} else {
								textViews_d.get(i).setTextColor(titleColor);
								textViews_w.get(i).setTextColor(titleColor);
							}
						}
					}
				}
			}else{
				// Labels come from doWeekTitle in display order, starting at the week start day.
				textViewTop1.setText(doWeekTitle.getText()[0]);
				textViewTop2.setText(doWeekTitle.getText()[1]);
				textViewTop3.setText(doWeekTitle.getText()[2]);
				textViewTop4.setText(doWeekTitle.getText()[3]);
				textViewTop5.setText(doWeekTitle.getText()[4]);
				textViewTop6.setText(doWeekTitle.getText()[5]);
				textViewTop7.setText(doWeekTitle.getText()[6]);

				textViews_w.get(doWeekTitle.getSatPosition()).setTextColor(titleColor1);
				textViews_w.get(doWeekTitle.getSunPosition()).setTextColor(titleColor1);

				textViews_d.get(doWeekTitle.getSatPosition()).setTextColor(titleColor1);
				textViews_d.get(doWeekTitle.getSunPosition()).setTextColor(titleColor1);
				int j0 = 0;
				// Fills seven cells from the week start and records the cell whose formatted date
				// equals clickGre's as the one to select.
				for (int j = 0; j < textViews_d.size(); j++) {
					// The clone is formatted before mGC moves on. mGC is advanced in place and
					// is moved back to the week start after the loop.
					final GregorianCalendar gresPosition = (GregorianCalendar) mGC.clone();
					mGroup.add(sdfd.format(gresPosition.getTime()));

					if (FormatDateTime2Show.getMMMDDYYYY(((MainActivity) activity).clickGre)
							.equals(FormatDateTime2Show.getMMMDDYYYY(mGC)))
					{
						j0 = j;
					}
					int _currentDate_day = mGC.get(Calendar.DATE);
					String _currentDate = String.valueOf(_currentDate_day);
					mGC.add(Calendar.DATE, 1);
					textViews_d.get(j).setText(_currentDate);

				}
				// Moves mGC back by the seven days the loop added, so it again holds the week
				// start.
				mGC.add(Calendar.DATE, -textViews_d.size());
				// Applies the final day-number colors to all seven cells, including the weekend
				// cells colored above.
				setViewSelected(j0);
				// In the normal week view, the weekday labels set above are hidden.
				for (int j = 0; j < textViews_w.size(); j++) {
					textViews_w.get(j).setVisibility(View.GONE);
				}

				// Only view types 0 and 1 make cells clickable. A click parses that cell's mGroup
				// string back into a date and passes it to the activity's jump2.
				if (mViewType == 0 ||
						mViewType == 1) {
					for (int j = 0; j < relativeLayouts.size(); j++) {
					/*通过获取列数来得到时间*/
						final int finalJ = j;
						relativeLayouts.get(j).setOnClickListener((View v) -> {
								GregorianCalendar _gc = new  GregorianCalendar();
								_gc.setTimeInMillis(Utils.getYYMMDD(getActivity(), mGroup.get(finalJ)).getTimeInMillis());
								mFragment2ActivityInterface.jump2(_gc);
					  });
					}
				}
			}

			// From here on, mViewType holds the activity's current pager type instead of this
			// page's argument; types 6 and 1 indent the strip by week_top_view_title pixels.
			mViewType = MainActivity.TitleWeekPagerViewType;
			if((mViewType == 6)||(mViewType == 1)){
				mLayoutTop.setPadding(week_top_view_title, 0, 0, 0);
			}else{
				mLayoutTop.setPadding(0, 0, 0, 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void set2TodaySelected() {

	}

	@Override
	public void setViewSelected(int position) {
		try {
			for (int i = 0; i < textViews_d.size(); i++) {
				final long currentdate1 = Utils.getYYMMDD(getActivity(),mGroup.get(i)).getTimeInMillis();
				if (position == i) {
					textViews_d.get(i).setBackground(ColorHelper.setTitleSelect(activity,themecolor));
					textViews_d.get(i).setTextColor(getResources().getColor(R.color.white));
					if ((Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 1) || (Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 7)) {
						textViews_w.get(i).setTextColor(titleColor1);
					} else {
						textViews_w.get(i).setTextColor(titleColor);
					}
				} else {
					textViews_d.get(i).setBackground(null);
					if (mGroup.get(i).equals(sdfd.format(today.getTime()))) {
						textViews_d.get(i).setTextColor(ColorHelper.setTitleTodayColor(activity,themecolor));
						textViews_w.get(i).setTextColor(titleColor);
					} else {
						if ((Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 1) || (Utils.getDay0(currentdate1).get(Calendar.DAY_OF_WEEK) == 7)) {
							textViews_d.get(i).setTextColor(titleColor1);
							textViews_w.get(i).setTextColor(titleColor1);
						} else {
							textViews_w.get(i).setTextColor(titleColor);
							textViews_d.get(i).setTextColor(titleColor);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by all instances and set only in getFragment for view type 6; it is the custom day
	 * count that onCreate and onCreateView loop over.
	 */
	private static int index;

}
