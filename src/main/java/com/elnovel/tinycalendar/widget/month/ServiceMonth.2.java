package com.elnovel.tinycalendar.widget.month;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Utils;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Service that holds the month widget grid: the day list shared by all instances, and the
 * RemoteViews that the cell click handlers are attached to.
 */
public class ServiceMonth extends Service {

    /**
     * Static, so every instance of the service shares one day list, and whatever filled it last
     * decides what each cell opens. Entries run row by row, seven to a row. Index i goes to cell
     * container(i/7+1)(i%7+1), so index 0 is container11, index 8 is container22 and index 41 is
     * container67.
     */
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();
    /**
     * Must be set before setClickListenner runs, because every block writes its handler into it.
     */
    private RemoteViews remoteViews;

    /**
     * Attaches one click PendingIntent to each day cell, carrying that day's time. The first four
     * rows are always bound, so the list must hold at least 28 entries. Once the list is longer
     * than 28, row five reads all of indices 28 to 34. Once it is longer than 35, row six reads
     * all of indices 35 to 41. The list therefore has to hold exactly 28, exactly 35, or at least
     * 42 days. Any size in between reads past the end and throws IndexOutOfBoundsException. Rows
     * five and six are left alone when the list is shorter, and those cells keep whatever click
     * action this RemoteViews already had for them.
     */
    private void setClickListenner() {

        // One generator for the whole call, supplying a new request code for each cell.
        Random rand = new Random();
        int rand_int1;

        {
            // Every cell uses the same action, package and component, so whatever receives the
            // click can tell cells apart only by the dayGre extra.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            // Epoch milliseconds of the cell's day, as returned by getTimeInMillis on the list
            // entry.
            intent.putExtra("dayGre", mGreList.get(0).getTimeInMillis());
            // Naming the component makes the intent explicit, so it goes to that class in the app
            // package instead of being matched against intent filters.
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            // PendingIntents are matched by request code plus Intent.filterEquals, which ignores
            // extras. Every cell's intent differs only in its dayGre extra, so with a shared code
            // FLAG_UPDATE_CURRENT would give all cells one PendingIntent and overwrite its extra,
            // and every cell would open the last day bound. Drawing a new code for each cell keeps
            // the PendingIntents apart.
            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            // setOnClickPendingIntent replaces any earlier handler on the same view id. Rebinding
            // after the list changes therefore points each cell at its new day.
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container11, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(1).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container12, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(2).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container13, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(3).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container14, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(4).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container15, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(5).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container16, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(6).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container17, pi);
        }

        {
            // Index 7 is the first cell of row two (container21). Indices and view ids must stay
            // in step, or a cell opens a neighbouring day.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(7).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container21, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(8).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container22, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(9).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container23, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(10).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container24, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(11).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container25, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(12).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container26, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(13).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container27, pi);
        }

        {
            // Index 14 is the first cell of row three (container31).
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(14).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container31, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(15).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container32, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(16).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container33, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(17).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container34, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(18).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container35, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(19).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container36, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(20).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container37, pi);
        }

        {
            // Index 21 is the first cell of row four (container41). Index 27, container47, is the
            // last cell bound on every call.
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(21).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container41, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(22).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container42, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(23).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container43, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(24).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container44, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(25).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container45, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(26).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container46, pi);
        }

        {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(27).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container47, pi);
        }

        // A fifth row is bound only when the list holds more than 28 days. Entering here reads
        // indices 28 through 34 into container51 to container57, so the list must then hold at
        // least 35 entries.
        if (mGreList.size()>28) {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(28).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            // pi is reused for the rest of this row, and each following block reassigns it before
            // binding.
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container51, pi);

            {
                Intent intent29 = new Intent("widget_month_select_layout");
                intent29.setPackage(MyApplication.appPackage);
                intent29.putExtra("dayGre", mGreList.get(29).getTimeInMillis());
                intent29.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent29, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container52, pi);
            }

            {
                Intent intent30 = new Intent("widget_month_select_layout");
                intent30.setPackage(MyApplication.appPackage);
                intent30.putExtra("dayGre", mGreList.get(30).getTimeInMillis());
                intent30.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent30, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container53, pi);
            }

            {
                Intent intent31 = new Intent("widget_month_select_layout");
                intent31.setPackage(MyApplication.appPackage);
                intent31.putExtra("dayGre", mGreList.get(31).getTimeInMillis());
                intent31.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent31, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container54, pi);
            }

            {
                Intent intent32 = new Intent("widget_month_select_layout");
                intent32.setPackage(MyApplication.appPackage);
                intent32.putExtra("dayGre", mGreList.get(32).getTimeInMillis());
                intent32.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent32, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container55, pi);
            }

            {
                Intent intent33 = new Intent("widget_month_select_layout");
                intent33.setPackage(MyApplication.appPackage);
                intent33.putExtra("dayGre", mGreList.get(33).getTimeInMillis());
                intent33.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent33, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container56, pi);
            }

            {
                Intent intent34 = new Intent("widget_month_select_layout");
                intent34.setPackage(MyApplication.appPackage);
                intent34.putExtra("dayGre", mGreList.get(34).getTimeInMillis());
                intent34.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent34, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container57, pi);
            }

        } // if (mGreList.size()>28)

        // A sixth row is bound only when the list holds more than 35 days. Indices 35 through 41
        // go into container61 to container67, so at least 42 entries are needed here. Entries past
        // index 41 are never bound to any cell.
        if (mGreList.size()>35) {
            Intent intent = new Intent("widget_month_select_layout");
            intent.setPackage(MyApplication.appPackage);
            intent.putExtra("dayGre", mGreList.get(35).getTimeInMillis());
            intent.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

            rand_int1 = rand.nextInt();
            PendingIntent pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent, PendingIntent.FLAG_UPDATE_CURRENT, 2);
            // pi is reused for the rest of row six in the same way. Each block reassigns it before
            // binding its own cell.
            remoteViews.setOnClickPendingIntent(R.id.widget_mini_container61, pi);

            {
                Intent intent36 = new Intent("widget_month_select_layout");
                intent36.setPackage(MyApplication.appPackage);
                intent36.putExtra("dayGre", mGreList.get(36).getTimeInMillis());
                intent36.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent36, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container62, pi);
            }

            {
                Intent intent37 = new Intent("widget_month_select_layout");
                intent37.setPackage(MyApplication.appPackage);
                intent37.putExtra("dayGre", mGreList.get(37).getTimeInMillis());
                intent37.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent37, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container63, pi);
            }

            {
                Intent intent38 = new Intent("widget_month_select_layout");
                intent38.setPackage(MyApplication.appPackage);
                intent38.putExtra("dayGre", mGreList.get(38).getTimeInMillis());
                intent38.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent38, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container64, pi);
            }

            {
                Intent intent39 = new Intent("widget_month_select_layout");
                intent39.setPackage(MyApplication.appPackage);
                intent39.putExtra("dayGre", mGreList.get(39).getTimeInMillis());
                intent39.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent39, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container65, pi);
            }

            {
                Intent intent40 = new Intent("widget_month_select_layout");
                intent40.setPackage(MyApplication.appPackage);
                intent40.putExtra("dayGre", mGreList.get(40).getTimeInMillis());
                intent40.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent40, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container66, pi);
            }

            {
                Intent intent41 = new Intent("widget_month_select_layout");
                intent41.setPackage(MyApplication.appPackage);
                intent41.putExtra("dayGre", mGreList.get(41).getTimeInMillis());
                intent41.setComponent(new ComponentName(MyApplication.appPackage,MyApplication.appPackageMonth));

                rand_int1 = rand.nextInt();
                pi = Utils.PendingIntentWarning(getApplicationContext(), rand_int1, intent41, PendingIntent.FLAG_UPDATE_CURRENT, 2);
                remoteViews.setOnClickPendingIntent(R.id.widget_mini_container67, pi);
            }

        } // if (mGreList.size()>35)
    }


}
