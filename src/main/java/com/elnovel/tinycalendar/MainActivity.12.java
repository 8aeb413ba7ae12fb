package com.elnovel.tinycalendar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.ui.week.WeekFragment;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseHomeActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Fragment2ActivityInterface,
        Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {
    private Toolbar toolbar;
    public Fragment fragment;
    private Activity activity;

    private RelativeLayout re_normal, task_reorder, task_reorder_list, re_singe_title;
    private LinearLayout li_custom, li_week_sum, li_month_sum;
    private TextView te_1;
    private InterstitialAd interstitialAd;

    private GoogleAccountCredential credential;
    private GoogleSignInAccount googleSignInAccount;



    private final DOFragmentNeed mDOFragmentNeed = new DOFragmentNeed();

    private MenuItem today_menu, search_menu, add_menu, noads;
    private boolean isFrist = false;


    /*
     * 登入成功後，檢查是否既有帳號已下載完成
     */
    private void handleSignInResult(Intent data) {
        // Sign-in failure leaves the account and credential unchanged.
        GoogleSignIn.getSignedInAccountFromIntent(data)
                .addOnSuccessListener(googleSignInAccount1 -> {
                    googleSignInAccount = googleSignInAccount1;
                    // The credential is scoped to read and write access to Google Calendar and is
                    // bound to the signed-in account.
                    credential =
                            GoogleAccountCredential.usingOAuth2(
                                    this, Collections.singleton(CalendarScopes.CALENDAR));
                    credential.setSelectedAccount(googleSignInAccount.getAccount());

                    long id = DataAPIDBHelper.selectAllAccountId(activity, googleSignInAccount.getEmail());

                    // A negative id means this email has no stored account yet, so the first full
                    // download starts and isFrist is set. A known account triggers no download
                    // here.
                    if (id < 0) {
                        isFrist = true;
                        // These map keys are the contract with the download task, which receives
                        // the map as its single varargs element.
                        Map<String, Object> mMap = new HashMap<>();
                        mMap.put("credential", credential);
                        mMap.put("ownerAccount", googleSignInAccount.getAccount().name);
                        mMap.put("handler", handler);
                        new downloadTask().execute(mMap);
                    }

                })
                .addOnFailureListener(e -> {

                });
    }


    /**
     * This runs the whole event download on a background thread so the sign-in callback returns at
     * once.
     */
    class downloadTask extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... maps) {
            EventSyncUtils mEventSyncUtils = new EventSyncUtils(activity, maps);
            mEventSyncUtils.mainDownloadTask();
            return null;
        }

    }


    /*
     * 將 Google Calendar 事件轉換為 eventDao 物件，並插入到資料庫中。
     */
    private void getEvnetDao(CalendarListEntry calendarList,Event mEvent,int accessRole,String ownerAccount,
                             EventDao mEvnetDao, ArrayList<Long> data, ArrayList<Long> data2) {
        mEvnetDao.setType(1);
        // Only a calendar explicitly marked selected gets filter 0; a null or false selection gets
        // filter 1.
        if (calendarList.getSelected() == null) {
            mEvnetDao.setFilter(1);
        } else {
            if (calendarList.getSelected()) {
                mEvnetDao.setFilter(0);
            } else {
                mEvnetDao.setFilter(1);
            }
        }
        String id2 = mEvent.getId();
        // A cancelled event keeps only its key fields, the recurring parent id and the times of
        // the instance it removes, and is marked with status 2. Active events get status 0 further
        // down.
        if (mEvent.getStatus().equals("cancelled")) {
            mEvnetDao.setUuid(id2);
            mEvnetDao.setStatus(2);
            mEvnetDao.setRecurringEventId(mEvent.getRecurringEventId());
            mEvnetDao.setCalendarId(calendarList.getId());
            if (mEvent.getOriginalStartTime()!=null){
                EventDateTime mOriginalDate = mEvent.getOriginalStartTime();
                // When the original start has both a date and a date-time, the date-time wins
                // because it is applied second.
                if (mOriginalDate.getDate() != null) {
                    mEvnetDao.setOriginalStartTime(mOriginalDate.getDate().toString());
                    mEvnetDao.setDtend(mOriginalDate.getDate().getValue());
                    mEvnetDao.setBegin(mOriginalDate.getDate().getValue());
                    mEvnetDao.setEnd(mOriginalDate.getDate().getValue());
                }
                if (mOriginalDate.getDateTime() != null) {
                    mEvnetDao.setOriginalStartTime(mOriginalDate.getDateTime().toString());
                    mEvnetDao.setDtend(mOriginalDate.getDateTime().getValue());
                    mEvnetDao.setBegin(mOriginalDate.getDateTime().getValue());
                    mEvnetDao.setEnd(mOriginalDate.getDateTime().getValue());
                }
            }else {
                // Without an original start, the cancelled record is given a span of the helper's
                // day value ending now.
                mEvnetDao.setBegin(System.currentTimeMillis()-new DataAPIDBHelper().day);
                mEvnetDao.setEnd(System.currentTimeMillis());
            }
            mEvnetDao.setOwnerAccount(ownerAccount);
        } else {
            if (mEvent.getSummary() != null) {
                mEvnetDao.setSummary(mEvent.getSummary());
            } else {
                mEvnetDao.setSummary(activity.getResources().getString(R.string.no_title_label));
            }
            mEvnetDao.setUuid(id2);
            if (mEvent.getStart().getDate() != null) {
                mEvnetDao.setAllday(1);
                mEvnetDao.setStartDate(mEvent.getStart().getDate().toString());
                mEvnetDao.setEndDate(mEvent.getEnd().getDate().toString());
                mEvnetDao.setBegin(mEvent.getStart().getDate().getValue());
                mEvnetDao.setEnd(mEvent.getEnd().getDate().getValue());
                if (mEvent.getOriginalStartTime() != null) {
                    EventDateTime mOriginalDate = mEvent.getOriginalStartTime();
                    if (mOriginalDate.getDate() != null) {
                        mEvnetDao.setOriginalStartTime(mOriginalDate.getDate().toString());
                    }
                    // In the all-day branch a date-time original start overrides a date one, and
                    // in the timed branch below the order is reversed, so the date form wins
                    // there.
                    if (mOriginalDate.getDateTime() != null) {
                        mEvnetDao.setOriginalStartTime(mOriginalDate.getDateTime().toString());
                    }
                }
                // All-day events are stored in UTC, and timed events take the end's time zone only
                // when Google supplies one.
                mEvnetDao.setTimeZone("UTC");
            } else {
                mEvnetDao.setAllday(0);
                mEvnetDao.setStartDate(mEvent.getStart().getDateTime().toString());
                mEvnetDao.setEndDate(mEvent.getEnd().getDateTime().toString());
                mEvnetDao.setBegin(mEvent.getStart().getDateTime().getValue());
                mEvnetDao.setEnd(mEvent.getEnd().getDateTime().getValue());
                if (mEvent.getEnd().getTimeZone() != null) {
                    mEvnetDao.setTimeZone(mEvent.getEnd().getTimeZone());
                }

                if (mEvent.getOriginalStartTime() != null) {
                    EventDateTime mOriginalDate = mEvent.getOriginalStartTime();
                    if (mOriginalDate.getDateTime() != null) {
                        mEvnetDao.setOriginalStartTime(mOriginalDate.getDateTime().toString());
                    }
                    if (mOriginalDate.getDate() != null) {
                        mEvnetDao.setOriginalStartTime(mOriginalDate.getDate().toString());
                    }
                }
            }
            if (mEvent.getCreated() != null) {
                mEvnetDao.setCreated(mEvent.getCreated().toString());
            }
            // getUpdated must be non-null here, because toString is called on it unchecked, unlike
            // created.
            mEvnetDao.setUpdated(mEvent.getUpdated().toString());

            if (mEvent.getColorId() != null) {
                // The color id is parsed as an integer, and a non-numeric value throws
                // NumberFormatException out of this method.
                mEvnetDao.setColorId(Integer.parseInt(mEvent.getColorId()));
            }
            if (mEvent.getDescription() != null) {
                mEvnetDao.setDescription(mEvent.getDescription());
            }
            if (mEvent.getLocation() != null) {
                mEvnetDao.setLocation(mEvent.getLocation());
            }
            if (mEvent.getRecurrence() != null) {
                List<String> recurrence = mEvent.getRecurrence();
                // Google returns recurrence as a list such as ["RRULE:FREQ=WEEKLY"], whose
                // toString is "[RRULE:FREQ=WEEKLY]"; cutting 7 characters ("[RRULE:") from the
                // front and the closing bracket stores "FREQ=WEEKLY". getEvent puts the "RRULE:"
                // prefix back when uploading.
                mEvnetDao.setRecurrence(recurrence.toString().substring(7, recurrence.toString().length() - 1));
                // A recurring event keeps dtend at 0, while a single event copies its end time
                // into dtend.
                mEvnetDao.setDtend(0L);
            } else {
                mEvnetDao.setDtend(mEvnetDao.getEnd());
            }
            if (mEvent.getCreator() != null) {
                Event.Creator mCreator = mEvent.getCreator();
                if (mCreator.getSelf() != null) {
                    if (mCreator.getSelf()) {
                        mEvnetDao.setCreator_self(1);
                    } else {
                        mEvnetDao.setCreator_self(0);
                    }
                } else {
                    mEvnetDao.setCreator_self(0);
                }
                if (mCreator.getDisplayName() != null) {
                    mEvnetDao.setCreator_displayName(mCreator.getDisplayName());
                }
                if (mCreator.getEmail() != null) {
                    mEvnetDao.setCreator_email(mCreator.getEmail());
                }
            }
            if (mEvent.getOrganizer() != null) {
                Event.Organizer mOrganizer = mEvent.getOrganizer();
                if (mOrganizer.getSelf() != null) {
                    if (mOrganizer.getSelf()) {
                        mEvnetDao.setOrganizer_self(1);
                    } else {
                        mEvnetDao.setOrganizer_self(0);
                    }
                } else {
                    mEvnetDao.setOrganizer_self(0);
                }
                if (mOrganizer.getDisplayName() != null) {
                    mEvnetDao.setOrganizer_displayName(mOrganizer.getDisplayName());
                }
                if (mOrganizer.getEmail() != null) {
                    mEvnetDao.setOrganizer_email(mOrganizer.getEmail());
                }
            }
            mEvnetDao.setStatus(0);
            mEvnetDao.setAccessRole(accessRole);
            // The iCal UID is the event id with "@google.com" appended.
            mEvnetDao.setiCalUID(mEvent.getId() + "@google.com");
            mEvnetDao.setCalendarId(calendarList.getId());
            mEvnetDao.setOwnerAccount(ownerAccount);

            Event.Reminders reminders = mEvent.getReminders();
            // 檢查 Google Calendar 事件的提醒是否存在，並且是否包含自定義的提醒覆蓋。
            if (reminders != null && reminders.getOverrides() != null && reminders.getOverrides().size() > 0) {
                // Existing reminder rows for this event, calendar and owner are deleted before the
                // overrides are inserted, so downloading the same event again does not duplicate
                // them.
                DataAPIDBHelper.deleteReminder(activity, mEvnetDao.getUuid(), mEvnetDao.getCalendarId(), mEvnetDao.getOwnerAccount());
                ArrayList<Long> data1 = new ArrayList<>();
                List<EventReminder> mOverrides = reminders.getOverrides();
                for (int i = 0; i < mOverrides.size(); i++) {
                    String mMethod = mOverrides.get(i).getMethod();
                    int mMinutes = mOverrides.get(i).getMinutes();
                    long id;
                    // The stored method is 2 for "email" and 0 for anything else; getEvent maps 0
                    // back to "popup" and any other value to "email".
                    if (mMethod.equals("email")) {
                        id = DataAPIDBHelper.insertEventReminder(activity, mEvnetDao.getUuid(), 2,
                                mMinutes,1,ownerAccount,mEvnetDao.getCalendarId());
                    } else {
                        id = DataAPIDBHelper.insertEventReminder(activity, mEvnetDao.getUuid(), 0,
                                mMinutes,1,ownerAccount,mEvnetDao.getCalendarId());
                    }
                    data1.add(Long.valueOf((int) id));
                }
                mEvnetDao.setReminders(1);
            } else if (mEvent.getReminders() != null && (boolean) mEvent.getReminders().get("useDefault")) {
                if (calendarList.getDefaultReminders() != null) {
                    List<EventReminder> mRs = calendarList.getDefaultReminders();
                    for (int i = 0; i < mRs.size(); i++) {
                        String mMethod = mRs.get(i).getMethod();
                        int mMinutes = mRs.get(i).getMinutes();
                        long id;
                        if (mMethod.equals("email")) {
                            id = DataAPIDBHelper.insertEventReminder(activity, mEvnetDao.getUuid(), 2,
                                    mMinutes,1,ownerAccount,mEvnetDao.getCalendarId());
                        } else {
                            id = DataAPIDBHelper.insertEventReminder(activity, mEvnetDao.getUuid(), 0,
                                    mMinutes,1,ownerAccount,mEvnetDao.getCalendarId());
                        }
                        data.add(Long.valueOf((int) id));
                    }
                    mEvnetDao.setReminders(1);
                }
            } else {
                // No overrides and no default reminders means any stored reminders are removed and
                // the flag is cleared.
                DataAPIDBHelper.deleteReminder(activity, mEvnetDao.getUuid(), mEvnetDao.getCalendarId(), mEvnetDao.getOwnerAccount());
                mEvnetDao.setReminders(0);
            }
            mEvnetDao.setAttendees(0);
            List<EventAttendee> attendees = mEvent.getAttendees();
            if (attendees != null && attendees.size() > 0) {
                ArrayList<Long> data1 = new ArrayList<>();
                // Attendee rows are also replaced as a whole: old rows are deleted before each
                // attendee is inserted.
                DataAPIDBHelper.deleteAttendee(activity, mEvnetDao.getUuid(), mEvnetDao.getCalendarId(), mEvnetDao.getOwnerAccount());
                for (int c = 0; c < attendees.size(); c++) {
                    String mComment = null;
                    String mDisplayName = null;
                    String mEmail = null;
                    if (attendees.get(c).getComment() != null) {
                        mComment = attendees.get(c).getComment();
                    }
                    if (attendees.get(c).getDisplayName() != null) {
                        mDisplayName = attendees.get(c).getDisplayName();
                    }
                    if (attendees.get(c).getEmail() != null) {
                        mEmail = attendees.get(c).getEmail();
                    }
                    // The response codes are accepted 1, declined 2, needsAction 3 and tentative
                    // 4. Any unknown status falls back to 3. getEvent uses the same mapping in
                    // reverse.
                    int mResponseStatus = 3;
                    if (attendees.get(c).getResponseStatus().equals("needsAction")) {
                        mResponseStatus = 3;
                    } else if (attendees.get(c).getResponseStatus().equals("declined")) {
                        mResponseStatus = 2;
                    } else if (attendees.get(c).getResponseStatus().equals("tentative")) {
                        mResponseStatus = 4;
                    } else if (attendees.get(c).getResponseStatus().equals("accepted")) {
                        mResponseStatus = 1;
                    } else {
                        mResponseStatus = 3;
                    }

                    int mOptional = 0;
                    if (attendees.get(c).getOptional() != null) {
                        if (attendees.get(c).getOptional()) {
                            mOptional = 1;
                        }
                    }
                    int mOrganizer = 0;
                    if (attendees.get(c).getOrganizer() != null) {
                        if (attendees.get(c).getOrganizer()) {
                            mOrganizer = 1;
                        }
                    }
                    int mSelf = 0;
                    if (attendees.get(c).getSelf() != null) {
                        if (attendees.get(c).getSelf()) {
                            mSelf = 1;
                        }
                    }
                    int mAdditionalGuests = 0;
                    if (attendees.get(c).getAdditionalGuests() != null) {
                        mAdditionalGuests = attendees.get(c).getAdditionalGuests();
                    }

                    // The event's own response is taken only from the attendee whose email matches
                    // the owner account, and only on the calendar flagged primary.
                    if (mEmail != null){
                        if (mEmail.equals(ownerAccount)){
                            if (calendarList.getPrimary() != null){
                                if (calendarList.getPrimary()){
                                    mEvnetDao.setSelfAttendeeStatus(mResponseStatus);
                                }
                            }
                        }
                    }

                    long id = DataAPIDBHelper.insertEventAttendee(activity, mEvnetDao.getUuid(), mEmail, mDisplayName,
                            mComment, mResponseStatus, mOrganizer, mOptional, mAdditionalGuests, mSelf,ownerAccount,mEvnetDao.getCalendarId());
                    data1.add(id);
                }

                mEvnetDao.setAttendees(1);
            }

            if (mEvent.getRecurringEventId()!=null){
                mEvnetDao.setRecurringEventId(mEvent.getRecurringEventId());
            }
        }
    }

    /*
     * 將資料庫中的 EventDao 物件轉換為 Google Calendar 的 Event 物件，並設置各種屬性。
     */
    private void getEvent(Event mEvent, EventDao mEvnetDao) {
        mEvent.setId(mEvnetDao.getUuid());
        mEvent.setSummary(mEvnetDao.getSummary());
        mEvent.setDescription(mEvnetDao.getDescription());
        mEvent.setLocation(mEvnetDao.getLocation());
        // A color id of 0 or less means no color and is not sent.
        if (mEvnetDao.getColorId() > 0) {
            mEvent.setColorId("" + mEvnetDao.getColorId());
        }

        Event.Creator mCreator = new Event.Creator();
        mCreator.setEmail(mEvnetDao.getCreator_email());
        mCreator.setDisplayName(mEvnetDao.getCreator_displayName());
        mCreator.setSelf(mEvnetDao.getCreator_self() != 0);
        mEvent.setCreator(mCreator);

        Event.Organizer mOrganizer = new Event.Organizer();
        mOrganizer.setEmail(mEvnetDao.getOrganizer_email());
        mOrganizer.setDisplayName(mEvnetDao.getOrganizer_displayName());
        mOrganizer.setSelf(mEvnetDao.getOrganizer_self() != 0);
        mEvent.setOrganizer(mOrganizer);
        mEvent.setCreated(new DateTime(mEvnetDao.getCreated()));
        if (mEvnetDao.getRecurrence() != null) {
            mEvent.setRecurrence(Arrays.asList("RRULE:" + mEvnetDao.getRecurrence()));
        }
        // Start and end strings are sent as dates for all-day events. Timed events are sent as
        // date-times in the device zone from Utils.getMyTimeZone, not in the zone stored on the
        // event.
        DateTime startDateTime = new DateTime(mEvnetDao.getStartDate());
        DateTime endDateTime = new DateTime(mEvnetDao.getEndDate());
        if (mEvnetDao.getAllday() == 1) {
            mEvent.setStart(new EventDateTime().setDate(startDateTime));
            mEvent.setEnd(new EventDateTime().setDate(endDateTime));
        } else {
            mEvent.setStart(new EventDateTime().setDateTime(startDateTime)
                    .setTimeZone(Utils.getMyTimeZone(activity)));
            mEvent.setEnd(new EventDateTime().setDateTime(endDateTime)
                    .setTimeZone(Utils.getMyTimeZone(activity)));
        }
        if (mEvnetDao.getOriginalStartTime() != null) {
            // A date-only value such as yyyy-mm-dd is 10 characters and a date-time is longer, so
            // anything over 11 characters is sent back as a date-time and anything shorter as an
            // all-day date.
            if (mEvnetDao.getOriginalStartTime().length() > 11) {
                DateTime originalstartDateTime = new DateTime(mEvnetDao.getOriginalStartTime());
                mEvent.setOriginalStartTime(new EventDateTime().setDateTime(originalstartDateTime));
            } else {
                DateTime originalstartDateTime = new DateTime(mEvnetDao.getOriginalStartTime());
                mEvent.setOriginalStartTime(new EventDateTime().setDate(originalstartDateTime));
            }
        }

        Event.Reminders mRc = new Event.Reminders();
        // Stored reminders are always uploaded as explicit overrides with useDefault false. When
        // the flag is 0, no overrides are set, so the event goes up with no reminders.
        if (mEvnetDao.getReminders() == 1) {
            List<ReminderDao> mList = new ArrayList<>();
            for (ReminderDao mInfo : DataAPIDBHelper.selectReminder(activity, mEvnetDao.getUuid(), mEvnetDao.getCalendarId(), mEvnetDao.getOwnerAccount())) {
                mList.add(mInfo);
            }
            EventReminder[] mEvnetReminders = new EventReminder[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                EventReminder mEvnetReminder = new EventReminder();
                if (mList.get(i).getMethod() == 0) {
                    mEvnetReminder.setMethod("popup");
                } else {
                    mEvnetReminder.setMethod("email");
                }
                mEvnetReminder.setMinutes(mList.get(i).getMinutes());
                mEvnetReminders[i] = mEvnetReminder;
            }
            mRc.setOverrides(Arrays.asList(mEvnetReminders));
            mRc.setUseDefault(false);
            mEvent.setReminders(mRc);
        } else {
            mRc.setUseDefault(false);
            mEvent.setReminders(mRc);
        }

        // Only the email and response status of each attendee are uploaded. Names, comments and
        // the optional flag are not sent.
        if (mEvnetDao.getAttendees() == 1) {
            ArrayList<AttendeeDao> attendeeList = DataAPIDBHelper.selectAttendee(activity, mEvnetDao.getUuid(), mEvnetDao.getCalendarId(), mEvnetDao.getOwnerAccount());
            EventAttendee[] attendeeArrayList = new EventAttendee[attendeeList.size()];
            for (int i = 0; i < attendeeList.size(); i++) {
                EventAttendee mAttendee = new EventAttendee();
                mAttendee.setEmail(attendeeList.get(i).getEmail());
                if (attendeeList.get(i).getResponseStatus() == 1) {
                    mAttendee.setResponseStatus("accepted");
                } else if (attendeeList.get(i).getResponseStatus() == 2) {
                    mAttendee.setResponseStatus("declined");
                } else if (attendeeList.get(i).getResponseStatus() == 4) {
                    mAttendee.setResponseStatus("tentative");
                } else {
                    mAttendee.setResponseStatus("needsAction");
                }
                attendeeArrayList[i] = mAttendee;
            }
            mEvent.setAttendees(Arrays.asList(attendeeArrayList));
        }
        mEvent.setUpdated(new DateTime(mEvnetDao.getUpdated()));
    }

    /*
     * 根據提供的 Event 物件、日曆ID和所有者帳號信息，創建一個新的 EventDao 物件，並設置基本的事件屬性。
     */
    private EventDao getEvnetDao(Event mEvent, String calendarId, String ownerAccount) {
        EventDao mEvnetDao = new EventDao();
        mEvnetDao.setUuid(mEvent.getId());
        mEvnetDao.setCalendarId(calendarId);
        mEvnetDao.setOwnerAccount(ownerAccount);
        mEvnetDao.setUpdated(mEvent.getUpdated().toString());
        return mEvnetDao;
    }



    /*
     * 手機橫向螢幕視圖
     */
    private void PhoneLandscapeView() {
        // Landscape on a phone hides the toolbar and always shows the week view with the single
        // title row.
        toolbar.setVisibility(View.GONE);
        initPageView(1);
        setTopWeek(1);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("dof", mDOFragmentNeed);
        fragment = new WeekFragment();
        fragment.setArguments(mBundle);
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state. The cost is that the transaction can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commitAllowingStateLoss();
        re_singe_title.setVisibility(View.VISIBLE);
        te_1.setVisibility(View.VISIBLE);
        li_week_sum.setVisibility(View.GONE);
        li_month_sum.setVisibility(View.GONE);
    }


    /**
     * 無框編輯含背景主頁重排序
     */
    public void ChangeActionBarToReorder(boolean status, int isLand) {

        if (toolbar != null) {

            // Portrait shows task_reorder_list, and landscape shows task_reorder instead.
            if (isLand == 0) { // 直向

                if (status) {
                    re_normal.setVisibility(View.VISIBLE);
                    li_custom.setVisibility(View.GONE);
                    add_menu.setVisible(true);
                    today_menu.setVisible(true);
                    search_menu.setVisible(true);
                    Utils.setCustomMenuIconTalbletColor(activity,today_menu,search_menu,add_menu,noads);

                    if (Utils.getThemeColor(activity) == 0){
                        toolbar.setNavigationIcon(R.drawable.white_main_menu_land);
                    }else {
                        toolbar.setNavigationIcon(R.drawable.dark_drawer_navigation);
                    }
                } else {
                    add_menu.setVisible(false);
                    today_menu.setVisible(false);
                    search_menu.setVisible(false);
                    toolbar.setNavigationIcon(null);
                    re_normal.setVisibility(View.GONE);
                    li_custom.setVisibility(View.VISIBLE);
                    task_reorder_list.setVisibility(View.VISIBLE);
                    task_reorder.setVisibility(View.INVISIBLE);
                }

            } else { // 橫向

                if (status) {
                    re_normal.setVisibility(View.VISIBLE);
                    li_custom.setVisibility(View.GONE);
                    add_menu.setVisible(true);
                    today_menu.setVisible(true);
                    search_menu.setVisible(true);
                    Utils.setCustomMenuIconTalbletColor(activity,today_menu,search_menu,add_menu,noads);
                    if (Utils.getThemeColor(activity) == 0){
                        toolbar.setNavigationIcon(R.drawable.white_main_menu_land);
                    }else {
                        toolbar.setNavigationIcon(R.drawable.dark_drawer_navigation);
                    }
                } else {
                    add_menu.setVisible(false);
                    today_menu.setVisible(false);
                    search_menu.setVisible(false);
                    toolbar.setNavigationIcon(null);
                    re_normal.setVisibility(View.GONE);
                    li_custom.setVisibility(View.VISIBLE);
                    task_reorder_list.setVisibility(View.INVISIBLE);
                    task_reorder.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showInterstitial() {
        // The ad is shown only once it has loaded and only while MyApplication.cContext contains
        // "MainActivity".
        if (interstitialAd != null && MyApplication.cContext.contains("MainActivity")) {
            interstitialAd.show(this);
        }
    }

}
