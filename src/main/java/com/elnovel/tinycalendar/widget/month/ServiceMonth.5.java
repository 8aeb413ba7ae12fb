package com.elnovel.tinycalendar.widget.month;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

public class ServiceMonth extends Service {
    private TreeMap<String, ArrayList<EventDao>> mAllData1 = new TreeMap<String, ArrayList<EventDao>>();  //日程内容
    private SharedPreferences sp;

    private MyHandler mHandler = new MyHandler(this);
    /**
     * The service is held only through a WeakReference, so a pending message does not keep it
     * reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<ServiceMonth> outerClass;
        MyHandler(ServiceMonth activity) {
            outerClass = new WeakReference<>(activity);
        }
    }


    /**
     * Loads the events and tasks for the given dates in the background and
     * notifies the handler with the widget id when done.
     */
    class HandlerData extends Thread{
        ArrayList<GregorianCalendar> listDate;
        int appWidgetId ;

        public HandlerData(ArrayList<GregorianCalendar> listDate, int appWidgetId) {
            // The caller's list is cloned, so later changes to it do not reach this thread.
            this.listDate = (ArrayList<GregorianCalendar>) listDate.clone();
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Old data is cleared before reloading, so days no longer in range are dropped.
            if(mAllData1!=null){
                mAllData1.clear();
            }
            if(listDate!=null && listDate.size()>0){
                GregorianCalendar firstDate = (GregorianCalendar) listDate.get(0).clone();
                // The range starts one day before the first date, so the day before the shown
                // dates is also loaded.
                firstDate.add(Calendar.DATE,-1);
                long timeStart = firstDate.getTimeInMillis();
                GregorianCalendar lastDate = (GregorianCalendar) listDate.get(listDate.size()-1).clone();
                // HOUR_OF_DAY is set after HOUR, so it takes effect, and the end becomes
                // 23:59:59.999 of the last date.
                lastDate.set(Calendar.HOUR, 11);
                lastDate.set(Calendar.HOUR_OF_DAY, 23);
                lastDate.set(Calendar.MINUTE, 59);
                lastDate.set(Calendar.SECOND, 59);
                lastDate.set(Calendar.MILLISECOND, 999);

                long timeEnd = lastDate.getTimeInMillis();
                boolean hasTask = sp.getBoolean("preferences_google_task",false);
                // Tasks are queried from one millisecond before the event range start.
                Map<String,ArrayList<EventDao>> eventTask =  TinyCalendarDBHelperUtils.getShowTask1(getApplicationContext(),hasTask,sp,timeStart-1,timeEnd);
                DataAPIDBHelper mDataAPIDBHelper = new DataAPIDBHelper();
                ArrayList<EventDao> mEvents = mDataAPIDBHelper.getAllEventsList(getApplicationContext(), timeStart, timeEnd,"");
                TreeMap<String,ArrayList<EventDao>> mData = getData(mEvents,firstDate,lastDate);
                ArrayList<String> listKey = new ArrayList<>();
                for (Map.Entry<String, ArrayList<EventDao>> entry : mData.entrySet()) {
                    String  key = entry.getKey();
                    listKey.add(key);
                }
                mAllData1 = addNonAlldayData(listKey,mData);

                // Tasks are placed ahead of the events of the same day
                if(eventTask!=null){
                    Object[] keyTask = eventTask.keySet().toArray();

                    for(Object key:keyTask){
                        ArrayList<EventDao> values = mAllData1.get(key);
                        if(values==null){
                            values =  eventTask.get(key);
                            mAllData1.put((String)key,values);
                        }else {
                            ArrayList<EventDao> list = mAllData1.get(key);
                            ArrayList<EventDao> list1 = eventTask.get(key);
                            // The day's events are appended to the task list taken from eventTask,
                            // so that list itself is changed and stored, with tasks first.
                            list1.addAll(list);
                            mAllData1.put((String)key, list1);
                        }
                    }
                }

            }
            // The message is always sent, even when no dates were given and the map stays empty.
            Bundle data = new Bundle();
            data.putInt("id",appWidgetId);
            Message message = new Message();
            message.setData(data);
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

}
