/*
 * Builds home-screen widgets and removes their stored preferences. onUpdate asks WidgetUpdater for
 * RemoteViews for each widget id and pushes them through AppWidgetManager. onDeleted drops each
 * deleted id's preference, then calls the superclass.
 */
package com.valnorel.android.ui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import valnorel.WidgetUpdater;

public class ValnorelWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = WidgetUpdater.createWidgetViews(context, appWidgetId);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            WidgetUpdater.removeWidgetPref(context, id);
        }
        super.onDeleted(context, appWidgetIds);
    }
}
