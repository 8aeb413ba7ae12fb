package com.elnovel.tinycalendar;

import android.accounts.Account;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.adapter.SimplerRecyclerAdapter;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Main screen with the toolbar, navigation drawer, add button and the calendar fragment in
 * R.id.frame. It also receives billing purchase updates.
 */
public class MainActivity extends BaseHomeActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
		Fragment2ActivityInterface, Fragment2ActivityInterface1,
		ShowGuideVIew, PurchasesUpdatedListener {

	private FloatingActionButton floatadd;
	private RelativeLayout re_invitation, footView, re_singe_title;
	private TextView te_save, te_1, te_2, te_invit, te_search, te_setting,
			te_snyc, te_export, te_title, te_week, te_singe_time_line,
			te_singe_time_agenda, te_text, te_calendar, tablet_title, task_title, task_save;
	private ImageView iv_export, iv_invitation, iv_search, iv_setting, iv_snyc;
	private Activity activity;
	private LinearLayout re_item;
	private int navigationTextStyle;
	private Map<Integer, Integer> mapText;
	private AsyncTask asyncTask;
	private NavigationView navigationView;
	private LinearLayout li_month_sum, li_week_sum;
	public LinearLayout li_refresh;
	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private SimplerRecyclerAdapter simplerRecyclerAdapter;
	private List<Map<String, Object>> viewList;
	private ArrayList<Map<String, Object>> view_title;
	private Drawable view_change_select;
	private Drawable view_change_unselect;
	public Fragment fragment;
	public Activity2FragmentInterface mActivity2FragmentInterface;
	private GregorianCalendar mJumpGre;
	private int mNavItem;
	private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();

	private GoogleAccountCredential credential;
	private GregorianCalendar gre_sync;
	private int accoutNum;
	private int num;

	private SharedPreferences sp;

	private boolean isLight, isDark;
	private boolean isTablet;
	public int backgoundColor;
	public int titleColor;
	public int ssColor, titleColor1;
	public int sumTitlie, sumTitlie1;

	@Override
	public void jump2DayView(GregorianCalendar gre, int navItem) {
		int mJump;
		if (navItem == 0) {
			mJump = 4;
		} else {
			mJump = 0;
		}

		MyApplication.getInstance().mIsUpViewPager = true;
		Bundle b = new Bundle();

		mDOFragmentNeed.setJumpGre(gre);
		b.putSerializable("dof", mDOFragmentNeed);
		mNavItem = mJump;
		MyApplication.getInstance().mNavItem = mNavItem;
		MyApplication.isDoubleGre = (GregorianCalendar) gre.clone();
		// Nav item 1 switches to page 0 and leaves the fragment in R.id.frame in place.
		if (navItem == 1) {
			if (view_title.size() > 0) {
				simplerRecyclerAdapter.setScrollToPosition(recyclerView, -1);
				simplerRecyclerAdapter.setNotifyDataSetChanged();
				for (int i = 0; i < view_title.size(); i++) {
					// Each view_title entry must hold an Integer "_id", or unboxing throws. The
					// loop does not stop at a match, so the last matching row is the one selected.
					if ((Integer) view_title.get(i).get("_id") == 1) {
						simplerRecyclerAdapter.setOnClickItem(i);
					}
				}
			}
			mNavItem = 0;
			initPageView(mNavItem);
			invaliNavgationMenu(viewList, 1, false);
		} else if (navItem == 2) {
			if (view_title.size() > 0) {
				for (int i = 0; i < view_title.size(); i++) {
					if ((Integer) view_title.get(i).get("_id") == 3) {
						simplerRecyclerAdapter.setOnClickItem(i);
					}
				}
			}
			TinyCalendarDBHelperUtils.viewListUpdateText(activity, 3, 0);
			mapText.put(3, 0);
			mNavItem = Utils.getmNavItem(3, 0, isTablet);
			initPageView(mNavItem);
			invaliNavgationMenu(viewList, 3, false);
			Fragment fragment = Utils.getFragment(3, 0, isTablet);
			fragment.setArguments(b);
			// commitAllowingStateLoss lets the swap run even after state has been saved; the
			// change is then lost if the activity is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();

		} else {
			if (view_title.size() > 0) {
				for (int i = 0; i < view_title.size(); i++) {
					if ((Integer) view_title.get(i).get("_id") == 3) {
						simplerRecyclerAdapter.setOnClickItem(i);
					}
				}
			}
			TinyCalendarDBHelperUtils.viewListUpdateText(activity, 3, 1);
			mapText.put(3, 1);
			// This branch always passes false for the tablet flag, whatever isTablet is.
			mNavItem = Utils.getmNavItem(3, 1, false);
			initPageView(mNavItem);
			Fragment fragment = Utils.getFragment(3, 1, false);
			fragment.setArguments(b);
			getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
		}
	}

	private GregorianCalendar getweek(GregorianCalendar jumpGre) {
		// Works on a copy so the caller's calendar is left unchanged.
		GregorianCalendar gre = (GregorianCalendar) jumpGre.clone();

		int weekday2 = CalenDateHelper.getWeekdayOfMonth2(gre.get(Calendar.YEAR),
				gre.get(Calendar.MONTH), gre.get(Calendar.DATE));
		// Calendar.SUNDAY is 1, so this gives 0 for a Sunday start and 1 for a Monday start;
		// weekday2 must use the same Sunday-0 scale. With a Monday start, weekday2 3 moves back 2
		// days, and weekday2 0 moves 1-0-7 = -6 days, landing on the Monday before.
		int firstday = gre.getFirstDayOfWeek() - 1;
		if (firstday <= weekday2) {
			gre.add(Calendar.DAY_OF_MONTH, firstday - weekday2);
		} else {
			gre.add(Calendar.DAY_OF_MONTH, firstday - weekday2 - 7);
		}

		gre.set(Calendar.HOUR, 0);
		gre.set(Calendar.HOUR_OF_DAY, 0);
		gre.set(Calendar.MINUTE, 0);
		gre.set(Calendar.SECOND, 0);
		// The result is 00:00:00.001, one millisecond past midnight, not exact midnight.
		gre.set(Calendar.MILLISECOND, 1);

		return gre;
	}

	private void toToday() {
		if (mNavItem == 4) {
			mActivity2FragmentInterface.set2Today();
		} else {
			mActivity2FragmentInterface.set2Today();
		}
	}

	private void AddNewEvent() {

		// Uses the app's chosen time zone rather than the device default.
		GregorianCalendar gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
		EditEventHelper edev = new EditEventHelper();
		List<CalendarDao> lists = new ArrayList<CalendarDao>();

		// Local calendars come first, then the synced API calendars, so a local calendar becomes
		// the default when none is stored.
		List<DOCalendar> localCales = new CalenDataBaseHelper().getAllLocalCalens(activity);
		for (DOCalendar doCalendar : localCales) {
			lists.add(Utils.DOCalendarCalendarDao(doCalendar));
		}
		lists.addAll(DataAPIDBHelper.selectAllCalendars(activity));
		
		// Rounds the start up to the next half hour. For example, 10:10 becomes 10:30 and 10:45
		// becomes 11:00, while :00 and :30 stay as they are. Seconds are not cleared.
		if (gre.get(Calendar.MINUTE) > 30) {
			gre.add(Calendar.HOUR_OF_DAY, 1);
			gre.set(Calendar.MINUTE, 0);
		} else if (gre.get(Calendar.MINUTE) > 0
				&& gre.get(Calendar.MINUTE) < 30) {
			gre.set(Calendar.MINUTE, 30);
		}
		boolean has_defualt = false;

		if (lists.size() > 0) {
			String id_own = sp.getString(
					"preferences_default_calendar", "");
			if (id_own != null && !id_own.equals("")) {
				// The stored value has the form "uuid-ownerAccount", as written below. Only the
				// text before the first '-' is compared, so a calendar whose uuid contains '-'
				// never matches, and the first calendar in the list becomes the default instead.
				String[] ids = id_own.split("-");
				for (int i = 0; i < lists.size(); i++) {
					if (lists.get(i).getUuid().equals(ids[0])) {
						has_defualt = true;
					}
				}

			}

		}

		if (has_defualt) {
			// mJumpGre is a field and is rounded in place, so the change carries over to later
			// calls.
			if (mJumpGre != null) {
				if (mJumpGre.get(Calendar.MINUTE) > 30) {
					mJumpGre.add(Calendar.HOUR_OF_DAY, 1);
					mJumpGre.set(Calendar.MINUTE, 0);
				} else if (mJumpGre.get(Calendar.MINUTE) > 0
						&& mJumpGre.get(Calendar.MINUTE) < 30) {
					mJumpGre.set(Calendar.MINUTE, 30);
				}
				if (mNavItem == 4
						&& MyApplication.getInstance().mMonthClickGre != null) {
					mJumpGre.set(Calendar.MONTH, MyApplication.getInstance().mMonthClickGre.get(Calendar.MONTH));
					mJumpGre.set(Calendar.DATE, MyApplication.getInstance().mMonthClickGre.get(Calendar.DATE));
				}
				// This runs after the month-click override, so a pending isDoubleGre wins when
				// both are set. It is cleared here so it applies to one new event only.
				if (mNavItem == 4 && MyApplication.isDoubleGre != null) {
					mJumpGre.set(Calendar.MONTH, MyApplication.isDoubleGre.get(Calendar.MONTH));
					mJumpGre.set(Calendar.DATE, MyApplication.isDoubleGre.get(Calendar.DATE));
					MyApplication.isDoubleGre = null;
				}
				// In nav item 6 the jump date is dropped and the rounded current time is used
				// instead.
				if (mNavItem == 6) {
					mJumpGre = (GregorianCalendar) gre.clone();
				}
				if (isTablet) {
					// Tablets and phones get different intents; both use request code 3, which the
					// result handler must match.
					activity.startActivityForResult(edev.CreatEvent(
							activity, "", mJumpGre, mNavItem), 3); // 必须指定request_code
				} else {
					activity.startActivityForResult(edev
							.getIntent2EditEvent(activity, "", mJumpGre,
									mNavItem), 3); // 必须指定request_code
				}
			} else {
				if (mNavItem == 4
						&& MyApplication.getInstance().mMonthClickGre != null) {
					gre.set(Calendar.DATE, MyApplication.getInstance().mMonthClickGre.get(Calendar.DATE));
				}
				if (isTablet) {
					activity.startActivityForResult(edev.CreatEvent(
							activity, "", gre, mNavItem), 3); // 必须指定request_code
				} else {
					activity.startActivityForResult(edev
							.getIntent2EditEvent(activity, "", gre, mNavItem),
							3); // 必须指定request_code
				}
			}
		} else {
			// With no calendar at all, only the dialog is shown and no editor opens.
			if (lists.size() == 0) {
				showDialog();
			} else {
				// commit() writes synchronously, so the new default is stored before the editor
				// opens.
				sp.edit()
						.putString("preferences_default_calendar",
								lists.get(0).getUuid() + "-" + lists.get(0).getOwnerAccount())
						.commit();
				if (mJumpGre != null) {
					if (mJumpGre.get(Calendar.MINUTE) > 30) {
						mJumpGre.add(Calendar.HOUR_OF_DAY, 1);
						mJumpGre.set(Calendar.MINUTE, 0);
					} else if (mJumpGre.get(Calendar.MINUTE) > 0
							&& mJumpGre.get(Calendar.MINUTE) < 30) {
						mJumpGre.set(Calendar.MINUTE, 30);
					}
					if (mNavItem == 4
							&& MyApplication.getInstance().mMonthClickGre != null) {
						mJumpGre.set(Calendar.MONTH, MyApplication.getInstance().mMonthClickGre.get(Calendar.MONTH));
						mJumpGre.set(Calendar.DATE, MyApplication.getInstance().mMonthClickGre.get(Calendar.DATE));
					}
					if (mNavItem == 4 && MyApplication.isDoubleGre != null) {
						mJumpGre.set(Calendar.MONTH, MyApplication.isDoubleGre.get(Calendar.MONTH));
						mJumpGre.set(Calendar.DATE, MyApplication.isDoubleGre.get(Calendar.DATE));
						MyApplication.isDoubleGre = null;
					}
					if (mNavItem == 6) {
						mJumpGre = (GregorianCalendar) gre.clone();
					}
					if (isTablet) {
						activity.startActivityForResult(edev.CreatEvent(
								activity, "", mJumpGre, mNavItem), 3); // 必须指定request_code
					} else {
						activity.startActivityForResult(edev
								.getIntent2EditEvent(activity, "", mJumpGre,
										mNavItem), 3); // 必须指定request_code
					}
				} else {
					if (mNavItem == 4
							&& MyApplication.getInstance().mMonthClickGre != null) {
						gre.set(Calendar.DATE, MyApplication.getInstance().mMonthClickGre.get(Calendar.DATE));
					}
					if (isTablet) {
						activity.startActivityForResult(edev.CreatEvent(
								activity, "", gre, mNavItem), 3); // 必须指定request_code
					} else {
						activity.startActivityForResult(edev
								.getIntent2EditEvent(activity, "", gre,
										mNavItem), 3); // 必须指定request_code
					}
				}
			}
		}
	}

	/**
	 * The OK button only closes the dialog.
	 */
	private void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity); // 创建AlertDialog构造器
		builder.setTitle(activity.getString(R.string.tips_label)); // 设置标题
		builder.setMessage(R.string.alert_no_account); // 设置内容
		builder.setPositiveButton(activity.getString(R.string.ok_label),
				(dialog, which) -> {
				}); // 设置确定按钮
		builder.show(); // 显示AlertDialog
	}

	@Override
	public void jump2(GregorianCalendar gre) {
		if (null != mActivity2FragmentInterface) {
			// clickGre is recorded only when a fragment interface is attached; otherwise the date
			// is ignored.
			clickGre = gre;
			mActivity2FragmentInterface.jump2Date(gre);
		}
	}

	public GregorianCalendar clickGre;

	public void setThemeColor() {
		// Until has_click_drawer is true, the "remind" variant of the drawer icon is shown.
		if (!sp.getBoolean("has_click_drawer",false)) {
			toolbar.setNavigationIcon(R.drawable.dark_drawer_remind_navigation);
		} else {
			toolbar.setNavigationIcon(R.drawable.dark_drawer_navigation);
		}
		isDark = true;
		int themeColor = Utils.getThemeColor(activity);
		re_singe_title.setBackgroundResource(Utils
				.getThemeColor(activity, themeColor));
		ssColor = ContextCompat.getColor(activity,
				R.color.white6);
		titleColor1 = ContextCompat.getColor(activity,
				R.color.white);
		floatadd.setBackgroundTintList(ContextCompat
				.getColorStateList(activity, Utils
						.getThemeFabColor(themeColor)));
		// Theme 0 is the only light-toolbar theme. It clears isDark and switches text and icons to
		// dark colours, replacing the white defaults set above.
		if (themeColor == 0) {
			isDark = false;
			sumTitlie = activity.getResources().getColor(R.color.text_black22);
			Utils.setSystemColorBackground(activity, toolbar, activity
					.getResources().getColor(
							Utils.getThemeColor(activity,themeColor)),true);
			if (!sp.getBoolean("has_click_drawer",false)) {
				toolbar.setNavigationIcon(R.drawable.white_drawer_remind_navigation);
			} else {
				toolbar.setNavigationIcon(R.drawable.white_main_menu_land);
			}
			floatadd.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.dark_home_add));
			te_title.setTextColor(activity.getResources().getColor(
					R.color.text_black18));
			te_save.setTextColor(activity.getResources().getColor(
					R.color.text_black18));
			ssColor = ContextCompat.getColor(activity,
					R.color.text_black19);
			titleColor1 = ContextCompat.getColor(activity,
					R.color.text_black18);
			if (isTablet) {
				task_save.setTextColor(activity.getResources().getColor(
						R.color.text_black18));
				task_title.setTextColor(activity.getResources().getColor(
						R.color.text_black18));
			}
		} else {
			if (themeColor == -1) {
				sumTitlie = activity.getResources().getColor(R.color.white4);
			} else {
				sumTitlie = activity.getResources().getColor(R.color.white4);
			}
			Utils.setSystemColorBackground(activity, toolbar, activity
					.getResources().getColor(
							Utils.getThemeColor(activity,themeColor)),false);
			floatadd.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.dark_home_add));
			te_title.setTextColor(activity.getResources().getColor(
					R.color.white));
			te_save.setTextColor(activity.getResources()
					.getColor(R.color.white));
			if (isTablet) {
				task_save.setTextColor(activity.getResources().getColor(
						R.color.white));
				task_title.setTextColor(activity.getResources().getColor(
						R.color.white));
			}
		}
		// Themes -1, 3 and 0 use white here; the others use their own theme colour.
		if (themeColor == -1 || themeColor == 3 || themeColor == 0) {
			sumTitlie1 = ContextCompat.getColor(activity,
					R.color.white);
		} else {
			sumTitlie1 = ContextCompat.getColor(activity,
					Utils.getThemeColor(activity,themeColor));
		}
		if (themeColor == 3) {
			view_change_select = ContextCompat.getDrawable(activity,
					R.drawable.view_change_selected_red);
		} else if (themeColor == -1 || themeColor == 0) {
			view_change_select = ContextCompat.getDrawable(activity,
					R.drawable.view_change_selected_blue);
		} else {
			view_change_select = ContextCompat.getDrawable(activity,
					R.drawable.view_change_selected_white);
		}
		if (themeColor == 0) {
			view_change_unselect = ContextCompat.getDrawable(
					activity, R.drawable.view_change_unselected_gray);
		} else {

			view_change_unselect = ContextCompat.getDrawable(
					activity, R.drawable.view_change_unselected_white);
		}

		te_1.setTextColor(titleColor1);
		te_2.setTextColor(titleColor1);
		// tablet_title is set without a tablet check, so it must exist in both phone and tablet
		// layouts, unlike task_title and task_save.
		tablet_title.setTextColor(titleColor1);
		te_week.setTextColor(titleColor1);
		te_singe_time_agenda.setTextColor(sumTitlie);
		te_singe_time_line.setTextColor(sumTitlie);
		te_text.setTextColor(sumTitlie);
		te_calendar.setTextColor(sumTitlie);

		li_week_sum.setBackground(view_change_unselect);
		li_month_sum.setBackground(view_change_unselect);
	}

	/**
	 * 进行数据同步
	 */
	protected void setMenu_sync() {
		// accoutNum becomes the number of sync tasks started; num is reset for a fresh run.
		accoutNum = 0;
		num = 0;
		gre_sync = new GregorianCalendar();
		ArrayList<Map<String, Object>> maps = DataAPIDBHelper.selectAllAccountGoogle(activity);
		accoutNum = maps.size();
		for (Map<String, Object> map : maps) {
			// The account name is taken from the stored "summary" value.
			Account account = new Account(map.get("summary").toString(), "com.google");
			credential = GoogleAccountCredential.usingOAuth2(activity,
					Collections.singleton("https://www.googleapis.com/auth/calendar"));
			credential.setSelectedAccount(account);
			Map<String, Object> mp = new HashMap<>();
			mp.put("credential", credential);
			mp.put("ownerAccount", account.name);
			mp.put("gre_sync", gre_sync);
			// Starts one task per Google account on the thread pool, so accounts sync in parallel.
			// All tasks share the same gre_sync instance, and asyncTask keeps only the last one.
			asyncTask = new data_sync().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, mp);
		}

		// With no Google accounts no task starts, so the refresh control is re-enabled and its
		// animation stopped here.
		if (accoutNum == 0) {
			li_refresh.setEnabled(true);
			li_refresh.setAlpha(1.0f);
			iv_snyc.clearAnimation();
		}
	}

	/**
	 * Reads backgoundColor, titleColor, navigationTextStyle and isLight, so these must be set
	 * before this is called.
	 */
	private void changThemeColor() {

		re_item.setBackgroundColor(backgoundColor);
		footView.setBackgroundColor(backgoundColor);
		te_setting.setTextColor(titleColor);
		te_export.setTextColor(titleColor);
		te_snyc.setTextColor(titleColor);
		// The search row is left untouched on tablets.
		if (!isTablet) {
			te_search.setTextColor(titleColor);
		}
		te_invit.setTextColor(titleColor);
		re_invitation.setBackgroundColor(backgoundColor);

		navigationView.setBackgroundColor(backgoundColor);
		navigationView.setItemTextColor(ColorStateList.valueOf(titleColor));
		// Null keeps each menu icon's own colours instead of tinting them with the text colour.
		navigationView.setItemIconTintList(null);
		navigationView.setItemTextAppearance(navigationTextStyle);
		te_title.setTextColor(titleColor);
		te_save.setTextColor(titleColor);
		if (isTablet) {
			task_save.setTextColor(titleColor);
			task_title.setTextColor(titleColor);
		}
		if (!isLight) {
			iv_setting.setImageDrawable(ContextCompat
					.getDrawable(activity,
							R.drawable.dark_drawer_navigation_settings));
			iv_export.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.dark_drawer_navigation_export));
			iv_snyc.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.dark_drawer_navigation_sync));
			if (!isTablet) {
				iv_search.setImageDrawable(ContextCompat.getDrawable(activity,
						R.drawable.dark_drawer_navigation_search));
			}
			iv_invitation.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.dark_month_page_invite));
		} else {
			iv_setting.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.white_drawer_navigation_settings));
			iv_export.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.white_drawer_navigation_export));
			iv_snyc.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.white_drawer_navigation_sync));
			if (!isTablet) {
				iv_search.setImageDrawable(ContextCompat.getDrawable(activity,
						R.drawable.white_drawer_navigation_search));
			}
			iv_invitation.setImageDrawable(ContextCompat.getDrawable(activity,
					R.drawable.white_month_page_invite));
		}

	}

	/**
	 * Compares against the fully qualified class name and returns true on the first match.
	 */
	public boolean isRunService(Context context, String className) {
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no limit on the list length. Since Android 8.0 this returns only
		// the caller's own services, so services of other apps are never found.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
			if (className.equals(serviceInfo.service.getClassName())) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}

}
