/*
 * Runs as a WorkManager background task that asks five home-screen widget providers to redraw.
 * doWork sends one explicit broadcast to each provider class, each with its own action string,
 * then reports success without waiting for the providers to handle them.
 */
package com.elnovel.tinycalendar.widget;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

public class MyRefreshWidgetWorker extends Worker {
    /**
     * Kept from the constructor so doWork can build and send the intents.
     */
    private Context context;
    public MyRefreshWidgetWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

    }

    @Override
    public Result doWork() {
        // Naming the receiver class delivers each action only to that provider.
        Intent mIntent = new Intent(context, ProviderMonth.class);
        mIntent.setAction("refresh_month_view_new");
        context.sendBroadcast(mIntent);

        Intent mIntentMini = new Intent(context, ProviderMini.class);
        mIntentMini.setAction("refresh_mini_month_view_new");
        context.sendBroadcast(mIntentMini);

        Intent mIntentAgenda = new Intent(context, ProviderWeekAgenda.class);
        mIntentAgenda.setAction("refresh_week_agenda_view_new");
        context.sendBroadcast(mIntentAgenda);

        Intent mIntentAgendaList = new Intent(context, ProviderAgenda.class);
        mIntentAgendaList.setAction("refresh_agenda_view_new");
        context.sendBroadcast(mIntentAgendaList);

        Intent mIntentDay = new Intent(context, ProviderDay.class);
        mIntentDay.setAction("refresh_day_view_new");
        context.sendBroadcast(mIntentDay);

        // Success is returned unconditionally, since sendBroadcast gives back no outcome to check.
        return Result.success();
    }

}
