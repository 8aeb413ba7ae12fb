package com.elnovel.tinycalendar.widget.month;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.R;

/**
 * This service applies the month widget's color theme and date font size to its RemoteViews from
 * stored preferences. Deprecation warnings are suppressed for the theme-less Resources.getColor
 * calls used throughout.
 */
@SuppressWarnings("deprecation")
public class ServiceMonth extends Service {
    /**
     * Both widget keys read through this must hold strings. getString throws ClassCastException if
     * a key was saved with another type.
     */
    private SharedPreferences sp;                           // App preferences
    /**
     * Calls in setTheme only record actions on this object. The home screen changes only when it
     * is passed to an AppWidgetManager update. setTheme needs both fields assigned before it runs.
     */
    private RemoteViews remoteViews;                        // Widget remote view  instance

    // Set widget color theme
    private void setTheme() {
        // The theme is stored as a string, so the branches compare against "0" to "3" rather than
        // numbers. A missing key returns the default, and like any other unlisted value it matches
        // no branch. The colors then stay as the layout or earlier actions on this RemoteViews
        // left them.
        String colorTheme = sp.getString("preferences_widget_theme_month", "");
        // colorTheme is never null here, because the default passed to getString is a non-null
        // string.
        if (colorTheme.equals("0")) {
            // Set white style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white);
            // The arrow, add, setting and full icons are set as view backgrounds, not images, so
            // replacing them needs the background setter. The light themes use the icon_ drawables
            // and the dark themes use the white_ ones.
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            // The color is resolved from the app resources without applying any theme, so theme
            // attributes do not affect the separator color.
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            // The sync icon is the same drawable in every theme. Only the color filter set below
            // tells the light and dark variants apart, so the filter has to be set wherever the
            // image is.
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color black
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Rebuilding the color from its HSV parts with alpha 0xFF keeps hue, saturation and
            // value but forces full opacity, so a translucent color resource still gives a solid
            // tint. For example, 0x80202020 gives HSV (0, 0, 0.125) and comes back as 0xFF202020.
            int black = Color.HSVToColor(0xFF, hsv);
            // The filter is applied through the method name as a string, so the name must match
            // the ImageView setter that takes a single int. The filter tints every pixel of the
            // sync image.
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", black);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.WidgetDate, getApplicationContext().getResources().getColor(R.color.text_black18));

            // The seven column ids run 0 to 6, while the grid's columns run 1 to 7. Both sets are
            // colored together in every branch.
            remoteViews.setTextColor(R.id.column0, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column1, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column2, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column3, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column4, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column5, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column6, getApplicationContext().getResources().getColor(R.color.text_black18));

            // The day grid is addressed as MiniDate plus row 1 to 6 and column 1 to 7, which is 42
            // cells. RemoteViews has no bulk setter, so each cell gets its own call. A cell added
            // to the layout must be added to all four theme branches, or it keeps the layout's
            // color in the themes that skip it.
            remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.text_black18));
        }else if (colorTheme.equals("1")) {
            // Set black style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            // The dark theme uses white7 for both separator lines, while the light themes use
            // text_black28.
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white7));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color white
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // This is the same opacity step as in the light themes. An opaque pure white
            // 0xFFFFFFFF has HSV (0, 0, 1) and comes back unchanged.
            int white = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", white);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, Color.WHITE);
            remoteViews.setTextColor(R.id.WidgetDate, Color.WHITE);

            remoteViews.setTextColor(R.id.column0, Color.WHITE);
            remoteViews.setTextColor(R.id.column1, Color.WHITE);
            remoteViews.setTextColor(R.id.column2, Color.WHITE);
            remoteViews.setTextColor(R.id.column3, Color.WHITE);
            remoteViews.setTextColor(R.id.column4, Color.WHITE);
            remoteViews.setTextColor(R.id.column5, Color.WHITE);
            remoteViews.setTextColor(R.id.column6, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate11, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate12, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate13, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate14, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate15, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate16, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate17, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate21, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate22, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate23, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate24, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate25, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate26, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate27, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate31, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate32, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate33, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate34, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate35, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate36, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate37, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate41, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate42, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate43, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate44, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate45, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate46, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate47, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate51, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate52, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate53, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate54, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate55, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate56, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate57, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate61, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate62, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate63, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate64, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate65, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate66, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate67, Color.WHITE);
        }else if (colorTheme.equals("2")) {
            // Set translucent white style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_white_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.icon_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.icon_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.icon_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.icon_widget_full);
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.text_black28));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color black
            int color = ContextCompat.getColor(getApplicationContext(), R.color.text_black18);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int black = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", black);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.WidgetDate, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.column0, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column1, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column2, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column3, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column4, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column5, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.column6, getApplicationContext().getResources().getColor(R.color.text_black18));

            remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext().getResources().getColor(R.color.text_black18));
            remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext().getResources().getColor(R.color.text_black18));
        }else if (colorTheme.equals("3")) {
            // Set translucent black style
            remoteViews.setInt(R.id.WidgetBGLayout, "setBackgroundResource", R.drawable.widget_background_black_alpha);
            remoteViews.setInt(R.id.PreDay_imbtn, "setBackgroundResource", R.drawable.white_widget_left);
            remoteViews.setInt(R.id.NextDay_imbtn, "setBackgroundResource", R.drawable.white_widget_right);
            remoteViews.setInt(R.id.NewEvent_imbtn, "setBackgroundResource", R.drawable.white_widget_add);
            remoteViews.setInt(R.id.Setting_imbtn, "setBackgroundResource", R.drawable.white_widget_setting);
            remoteViews.setInt(R.id.Full_imbtn, "setBackgroundResource", R.drawable.white_widget_full);
            remoteViews.setInt(R.id.line, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));
            remoteViews.setInt(R.id.line1, "setBackgroundColor", getApplicationContext().getResources().getColor(R.color.white10));
            remoteViews.setInt(R.id.Sync_imbtn, "setImageResource", R.drawable.dark_drawer_navigation_sync);

            // Set sync button view color white
            int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            int white = Color.HSVToColor(0xFF, hsv);
            remoteViews.setInt(R.id.Sync_imbtn, "setColorFilter", white);

            // Set other element of widget
            remoteViews.setTextColor(R.id.WidgetDate, Color.WHITE);
            remoteViews.setTextColor(R.id.WidgetDayOfWeek, Color.WHITE);

            remoteViews.setTextColor(R.id.column0, Color.WHITE);
            remoteViews.setTextColor(R.id.column1, Color.WHITE);
            remoteViews.setTextColor(R.id.column2, Color.WHITE);
            remoteViews.setTextColor(R.id.column3, Color.WHITE);
            remoteViews.setTextColor(R.id.column4, Color.WHITE);
            remoteViews.setTextColor(R.id.column5, Color.WHITE);
            remoteViews.setTextColor(R.id.column6, Color.WHITE);

            remoteViews.setTextColor(R.id.MiniDate11, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate12, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate13, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate14, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate15, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate16, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate17, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate21, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate22, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate23, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate24, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate25, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate26, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate27, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate31, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate32, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate33, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate34, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate35, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate36, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate37, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate41, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate42, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate43, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate44, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate45, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate46, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate47, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate51, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate52, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate53, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate54, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate55, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate56, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate57, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate61, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate62, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate63, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate64, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate65, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate66, Color.WHITE);
            remoteViews.setTextColor(R.id.MiniDate67, Color.WHITE);
        }

        // Font size is read independently of the theme and affects only WidgetDate. The sizes step
        // by 3 from 13 to 19. Any other value, including the missing-key default, leaves whatever
        // size is already in effect.
        String font_style = sp.getString("preferences_widget_font_month", "");
        if (font_style.equals("0")) {
            // The single-float setTextSize on a TextView treats the number as scaled pixels, so
            // the date follows the user's font scale. The int literal widens to float.
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 13);
        }else if (font_style.equals("1")) {
            // The middle size is 16. Together with 13 and 19, these are the only sizes this
            // preference can produce.
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 16);
        }else if (font_style.equals("2")) {
            remoteViews.setFloat(R.id.WidgetDate, "setTextSize", 19);
        }
    }


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound. It can only be started, and a
		// bindService call gets no interface back.
		return null;
	}

	@Override
    public void onCreate() {
        // Nothing is initialized here, so setTheme relies on sp and remoteViews having been
        // assigned before it is called.
        super.onCreate();
    }

}
