package com.elnovel.tinycalendar.widget.month;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Month-grid widget service. Its handler rebuilds the whole month view in four steps. It clears
 * every day cell, points the event list at the selected day's events, and adds up to five colored
 * chips per day from mAllData1. It then pushes the result to every ProviderMonth widget.
 */
public class ServiceMonth extends Service {
    /**
     * Dates of the visible grid, one per cell, in row-major order. Index i sits in row i / 7 and
     * column i % 7, so only indexes 0 to 41 (six rows of seven) reach a cell. The list is static,
     * so every instance of this service shares it.
     */
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    private RemoteViews remoteViews;
    private SharedPreferences sp;
    /**
     * Events per day, keyed by "yyyy-MM-dd" text. Lookups below build that text with df, so a day
     * is found only if its key uses the same pattern and time zone.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<>();

    /**
     * Static, so the handler holds no implicit reference to the service and reaches it only
     * through outerClass.
     */
    static class MyHandler extends Handler {
        /**
         * Weak, so a pending message does not keep the service alive. Once the service is
         * collected, get() returns null and the message is dropped.
         */
        WeakReference<ServiceMonth> outerClass;

        /**
         * Only what == 1 does any work. The message data must hold an Integer under "id", which is
         * the widget id given to the event list.
         */
        @Override
        public void handleMessage(Message msg) {
            ServiceMonth ServiceMonth = (ServiceMonth) outerClass.get();
            Bundle bundle = msg.getData();
            // This is read before the checks below, so every message sent here must carry "id" as
            // an Integer, even one with another what. A missing value fails on unboxing.
            int intExtra = (Integer) bundle.get("id");
            // Nothing happens when the service is gone or when the message is not an update
            // request (what != 1).
            if (ServiceMonth == null) {
            } else if (msg.what != 1) {
            } else {
                // Clear every day cell and its four sub-containers before chips are added again.
                // The same remoteViews is reused between refreshes, so without this the chips from
                // the previous pass would stay and each refresh would stack another set. Ids
                // follow widget_mini_datalayoutRC, with R the row 1–6 and C the column 1–7. This
                // row is grid indexes 0–6.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout11_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout12_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout13_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout14_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout15_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout16_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout17_4);

                // Row 2, grid indexes 7–13.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout21_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout22_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout23_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout24_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout25_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout26_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout27_4);

                // Row 3, grid indexes 14–20.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout31_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout32_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout33_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout34_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout35_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout36_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout37_4);

                // Row 4, grid indexes 21–27.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout41_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout42_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout43_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout44_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout45_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout46_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout47_4);

                // Row 5, grid indexes 28–34.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout51_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout52_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout53_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout54_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout55_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout56_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout57_4);

                // Row 6, grid indexes 35–41.
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout61_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout62_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout63_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout64_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout65_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout66_4);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_1);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_2);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_3);
                ServiceMonth.remoteViews.removeAllViews(R.id.widget_mini_datalayout67_4);

                // mAllData1 starts as an empty map. If it is ever null, the cells stay cleared and
                // the list adapter is not reset, but the widget is still updated at the end.
                if (ServiceMonth.mAllData1 != null) {
                    // Preferences are fetched on the first update that needs them.
                    if (ServiceMonth.sp == null) {
                        ServiceMonth.sp = Utils.getSp(ServiceMonth.getApplicationContext());
                    }
                    // Builds the same "yyyy-MM-dd" key text used to look up mAllData1. It uses the
                    // zone from Utils.getMyTimeZone, so a grid date near midnight maps to the day
                    // that zone gives.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    df.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ServiceMonth.getApplicationContext())));
                    ArrayList<EventDao> dataArrayList = new ArrayList<>();
                    // -1 means no day has been picked, and today is used instead.
                    long selectddate = ServiceMonth.sp.getLong("widget_month_time_selectdate", -1);
                    if (selectddate == -1) {
                        GregorianCalendar greg = (GregorianCalendar) GregorianCalendar.getInstance();
                        greg.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ServiceMonth.getApplicationContext())));
                        // The cell match below is exact to the millisecond. This default therefore
                        // selects a cell only if some mGreList entry holds exactly getDay01(now) +
                        // 1 ms.
                        selectddate = Utils.getDay01(greg.getTimeInMillis(), ServiceMonth.getApplicationContext()).getTimeInMillis() + 1;
                    }
                    // First pass: find the event list of the selected day. Days with no entry or
                    // an empty list are skipped. If the selected day has no events, dataArrayList
                    // stays the new empty list and the event list shows nothing. If more than one
                    // entry matched, the last one would win.
                    for (int i = 0; i < mGreList.size(); i++) {
                        ArrayList<EventDao> list = ServiceMonth.mAllData1.get(df.format(mGreList.get(i).getTime()));

                        if (list != null) {
                            if (!list.isEmpty()) {
                                if (selectddate == mGreList.get(i).getTimeInMillis()) {
                                    // The map's own list object is handed on, not a copy.
                                    dataArrayList = list;
                                }
                            }
                        }
                    }

                    //listview service
                    Intent intent = new Intent(ServiceMonth.getApplicationContext(), MonthAdapterServiceDay.class);
                    //构造Service并传递实例变量
                    MonthAdapterServiceDay.CalendarFactory.setDate(dataArrayList);
                    //将小组件ID作为数据传递给服务
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, intExtra);
                    // Intents that differ only in extras count as equal, so the platform would
                    // share one list factory between widgets. Writing the whole intent, widget id
                    // extra included, into its data URI makes each widget's intent distinct.
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    //设置列表适配器
                    ServiceMonth.remoteViews.setRemoteAdapter(R.id.event_list_month, intent);
                    // The static CalendarFactory data is set before this point. Notifying here
                    // makes a list that is already bound reload from it; without the call it may
                    // keep showing the previous day.
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ServiceMonth.getApplicationContext());
                    appWidgetManager.notifyAppWidgetViewDataChanged(intExtra, R.id.event_list_month);


                    // Second pass: for each grid cell that has events, add one colored chip per
                    // event to that cell's container.
                    for (int i = 0; i < mGreList.size(); i++) {
                        ArrayList<EventDao> list = ServiceMonth.mAllData1.get(df.format(mGreList.get(i).getTime()));

                        if (list != null) {
                            if (!list.isEmpty()) {
                                int size = list.size();
                                for (int j = 0; j < size; j++) {
                                    EventDao dao = list.get(j);
                                    // A fresh RemoteViews per event, since each added child needs
                                    // its own view tree. It is built even for events past the
                                    // fifth, which are then not added.
                                    RemoteViews countRv = new RemoteViews(ServiceMonth.getApplicationContext().getPackageName(), R.layout.widget_month_event_item);//定义子Item的view对象
                                    // Item type 2 takes the task color; every other type takes the
                                    // calendar color. Both use the same circle drawable, tinted
                                    // with setColorFilter.
                                    if (dao.getItemType() == 2) {
                                        int color = ApiColors.getColorTask(ServiceMonth.getApplicationContext(), dao);
                                        countRv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_chip_responded_bg_circle);
                                        countRv.setInt(R.id.agenda_item_color, "setColorFilter", color);
                                    } else {
                                        int color = ApiColors.getColorC(ServiceMonth.getApplicationContext(), dao);
                                        countRv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_chip_responded_bg_circle);
                                        countRv.setInt(R.id.agenda_item_color, "setColorFilter", color);
                                    }
                                    // Grid index i goes to widget_mini_datalayoutRC with R = i / 7
                                    // + 1 and C = i % 7 + 1. For example, i = 23 gives row 4,
                                    // column 3, which is widget_mini_datalayout43. Indexes above
                                    // 41 match no case and are skipped.
                                    switch (i) {
                                        case 0:
                                            // At most five chips per day. j starts at 0, so events
                                            // 0–4 are shown and the sixth event onward is not.
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout11, countRv);
                                            }
                                            break;
                                        case 1:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout12, countRv);
                                            }
                                            break;
                                        case 2:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout13, countRv);
                                            }
                                            break;
                                        case 3:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout14, countRv);
                                            }
                                            break;
                                        case 4:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout15, countRv);
                                            }
                                            break;
                                        case 5:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout16, countRv);
                                            }
                                            break;
                                        case 6:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout17, countRv);
                                            }
                                            break;
                                        case 7:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout21, countRv);
                                            }
                                            break;
                                        case 8:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout22, countRv);
                                            }
                                            break;
                                        case 9:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout23, countRv);
                                            }
                                            break;
                                        case 10:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout24, countRv);
                                            }
                                            break;
                                        case 11:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout25, countRv);
                                            }
                                            break;
                                        case 12:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout26, countRv);
                                            }
                                            break;
                                        case 13:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout27, countRv);
                                            }
                                            break;
                                        case 14:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout31, countRv);
                                            }
                                            break;
                                        case 15:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout32, countRv);
                                            }
                                            break;
                                        case 16:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout33, countRv);
                                            }
                                            break;
                                        case 17:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout34, countRv);
                                            }
                                            break;
                                        case 18:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout35, countRv);
                                            }
                                            break;
                                        case 19:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout36, countRv);
                                            }
                                            break;
                                        case 20:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout37, countRv);
                                            }
                                            break;
                                        case 21:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout41, countRv);
                                            }
                                            break;
                                        case 22:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout42, countRv);
                                            }
                                            break;
                                        case 23:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout43, countRv);
                                            }
                                            break;
                                        case 24:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout44, countRv);
                                            }
                                            break;
                                        case 25:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout45, countRv);
                                            }
                                            break;
                                        case 26:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout46, countRv);
                                            }
                                            break;
                                        case 27:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout47, countRv);
                                            }
                                            break;
                                        case 28:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout51, countRv);
                                            }
                                            break;
                                        case 29:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout52, countRv);
                                            }
                                            break;
                                        case 30:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout53, countRv);
                                            }
                                            break;
                                        case 31:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout54, countRv);
                                            }
                                            break;
                                        case 32:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout55, countRv);
                                            }
                                            break;
                                        case 33:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout56, countRv);
                                            }
                                            break;
                                        case 34:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout57, countRv);
                                            }
                                            break;
                                        case 35:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout61, countRv);
                                            }
                                            break;
                                        case 36:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout62, countRv);
                                            }
                                            break;
                                        case 37:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout63, countRv);
                                            }
                                            break;
                                        case 38:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout64, countRv);
                                            }
                                            break;
                                        case 39:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout65, countRv);
                                            }
                                            break;
                                        case 40:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout66, countRv);
                                            }
                                            break;
                                        case 41:
                                            if (j < 5) {
                                                ServiceMonth.remoteViews.addView(R.id.widget_mini_datalayout67, countRv);
                                            }
                                            break;


                                    }
                                }
                            }
                        }
                    }
                }
                //更新显示
                ComponentName componentName = new ComponentName(ServiceMonth.getApplication(), ProviderMonth.class);
                // Updates every placed ProviderMonth widget with this view, not only the one named
                // by "id". This runs even when mAllData1 is null, which pushes the cleared cells.
                AppWidgetManager.getInstance(ServiceMonth.getApplication()).updateAppWidget(componentName, ServiceMonth.remoteViews);
            }
        }
    }
}
