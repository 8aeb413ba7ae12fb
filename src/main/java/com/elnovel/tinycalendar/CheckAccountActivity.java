/*
 * Runs the setup screen where the user chooses calendar sources: the device's local calendar,
 * which needs READ_CALENDAR and WRITE_CALENDAR, and a Google account signed in with calendar and
 * tasks scopes. The click listeners and the permission and activity-result callbacks set two
 * flags, useLocal and useGoogle. nextState() redraws the Next button and the Google account row
 * from those flags, so Next is enabled only when at least one source is chosen. If a permission is
 * denied and the system will no longer prompt for it, a dialog sends the user to app settings, and
 * the return is checked again in onActivityResult. Next saves local_calendar_on and opens
 * MainActivity, passing shortcut extras along when present.
 */
package com.elnovel.tinycalendar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public class CheckAccountActivity extends BaseHomeActivity {
    private GoogleSignInClient client;
    /**
     * Request codes. The MY_ codes go to requestPermissions and come back in
     * onRequestPermissionsResult; the SET_ codes go to the settings screen and come back in
     * onActivityResult. The Google sign-in flow uses the literal 100 instead of a field.
     */
    private final int MY_PERMISSIONS_Local = 123;
    private final int SET_PERMISSIONS_Local = 133;
    private final int MY_PERMISSIONS_Google = 124;
    private final int SET_PERMISSIONS_Google = 134;
    /**
     * Selection flags read by nextState; either one being true enables Next.
     */
    private boolean useLocal;
    private boolean useGoogle;
    public Activity activity;
    public ConstraintLayout main;
    public SharedPreferences sp;
    public RelativeLayout re_local, re_google;
    private LinearLayout lin1, lin2;
    public LinearLayout lin_next, lin_google_accout, lin_google;
    /**
     * Mirrors the switch and is the value saved on Next. It becomes true as soon as the local row
     * is tapped, before the permission result arrives, so it can be true while useLocal is still
     * false.
     */
    public boolean local_calendar_on = false;
    private TextView next;
    public SwitchCompat switchCompat;
    /**
     * Filled in onCreate from light or dark mode and reused later by nextState for the disabled
     * Next style.
     */
    public int mianColor;
    public int textColor;
    public int textColor1;
    public int textColor2;
    public Drawable local_gary;
    public Drawable google_gary;
    public Drawable next_gary;
    public Drawable add_icon;

    public TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Tablets get the large layout and keep free rotation; phones are locked to portrait, so
        // the margin logic in tabletMargin only ever changes tablet layouts.
        if (Utils.isTablet(this)) {
            setContentView(R.layout.large_activity_check_account);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_check_account);
        }


        if (Utils.isLightMode(activity)) {
            mianColor = ContextCompat.getColor(activity, R.color.white);
            textColor = ContextCompat.getColor(activity, R.color.text_black18);
            textColor1 = ContextCompat.getColor(activity, R.color.text_black20);
            textColor2 = ContextCompat.getColor(activity, R.color.text_black19);
            next_gary = ContextCompat.getDrawable(activity, R.drawable.ripple_next_gray);
            local_gary = ContextCompat.getDrawable(activity, R.drawable.check_backgound_gary);
            google_gary = ContextCompat.getDrawable(activity, R.drawable.check_backgound_gary);
            add_icon = ContextCompat.getDrawable(activity, R.drawable.white_home_add);
        } else {
            mianColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            textColor = ContextCompat.getColor(activity, R.color.white);
            textColor1 = ContextCompat.getColor(activity, R.color.white2);
            textColor2 = ContextCompat.getColor(activity, R.color.white3);
            next_gary = ContextCompat.getDrawable(activity, R.drawable.ripple_next_gray_dark);
            local_gary = ContextCompat.getDrawable(activity, R.drawable.check_backgound_gary_dark);
            google_gary = ContextCompat.getDrawable(activity, R.drawable.check_backgound_gary_dark);
            add_icon = ContextCompat.getDrawable(activity, R.drawable.dark_home_add);
        }

        //Change Status Bar Color
        Window window = activity.getWindow();
        if (Utils.isLightMode(activity)) {
            // Light mode asks for dark status bar icons; dark mode sets a different flag, which
            // clears the light-icon flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // Clearing translucency and drawing the system bar background are needed for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mianColor);
        // Below API 23 dark status bar icons cannot be requested. With the default theme and color
        // (both stored as "0") the bar gets a dark color instead of the white one.
        // Integer.parseInt throws if a stored value is not numeric.
        if (Build.VERSION.SDK_INT < 23) {
            sp = Utils.getSp(activity);

            int theme_text = Integer.parseInt(sp.getString("preferences_default_theme", "0"));
            int theme_color_text = Integer.parseInt(sp.getString("preferences_default_theme_color", "0"));

            if (theme_text == 0 & theme_color_text ==0){
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.text_black9));
            }
        }

        sp = Utils.getSp(CheckAccountActivity.this);
        // Marks first use as done, so SplashActivity skips StartBeforeUsing on later launches;
        // commit() writes to disk before returning.
        sp.edit().putBoolean("frist_using", false).commit();
        // Reset to false every time this screen is created.
        sp.edit().putBoolean("checkAccount_next", false).commit();
        main = findViewById(R.id.main);
        main.setBackgroundColor(mianColor);

        switchCompat = findViewById(R.id.switch1);
        lin_google_accout = findViewById(R.id.lin_google_accout);
        lin_google = findViewById(R.id.lin_google);
        lin1 = findViewById(R.id.lin_local);
        lin2 = findViewById(R.id.li);
        re_local = findViewById(R.id.relat_local);
        re_google = findViewById(R.id.relat_google);
        lin_next = findViewById(R.id.linear_next);
        next = findViewById(R.id.text_next);
        textView = findViewById(R.id.google_email);

        TextView  textView28 = findViewById(R.id.textView28);
        textView28.setTextColor(textColor);


        TextView  textView29 = findViewById(R.id.textView29);
        textView29.setTextColor(textColor);

        TextView  textView30 = findViewById(R.id.textView30);
        textView30.setTextColor(textColor1);

        TextView  textView31 = findViewById(R.id.textView31);
        textView31.setTextColor(textColor);

        TextView  textView32 = findViewById(R.id.textView32);
        textView32.setTextColor(textColor1);


        TextView  textView33 =findViewById(R.id.textView33);
        textView33.setTextColor(textColor);

        TextView  textView35 = findViewById(R.id.textView35);
        textView35.setTextColor(textColor1);


        TextView  google_type = findViewById(R.id.google_type);
        google_type.setTextColor(textColor1);


        ImageView imageView2 = findViewById(R.id.imageView2);
        imageView2.setImageDrawable(add_icon);

        textView.setTextColor(textColor);

        re_local.setBackground(local_gary);
        re_google.setBackground(google_gary);



        RelativeLayout re_google_account = findViewById(R.id.re_google_account);
        re_google_account.setBackground(google_gary);


        // Next starts disabled; nextState in onResume sets its real state from the flags.
        lin_next.setEnabled(false);

        tabletMargin();

        // Turning local off clears both flags and redraws at once. Turning it on with both
        // calendar permissions already granted selects it immediately. Otherwise, on M and later,
        // both permissions are requested and useLocal is set later in onRequestPermissionsResult.
        re_local.setOnClickListener(v -> {

            if (local_calendar_on) {
                local_calendar_on = false;
                useLocal = false;
                nextState();
                switchCompat.setChecked(local_calendar_on);
            } else {
                local_calendar_on = true;

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                                == PackageManager.PERMISSION_GRANTED) {
                    switchCompat.setChecked(local_calendar_on);
                    useLocal = true;
                    nextState();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    ActivityCompat.requestPermissions(activity, new String[]{
                                    Manifest.permission.WRITE_CALENDAR,
                                    Manifest.permission.READ_CALENDAR},
                            MY_PERMISSIONS_Local);

                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR);

                } else {
                    Toast.makeText(activity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                }
            }

        });


        // Below O, the GET_ACCOUNTS and READ_CONTACTS permissions must be granted before sign-in.
        // If either is missing, they are requested and the handler returns; sign-in then starts
        // from onRequestPermissionsResult. On O and later this check is skipped.
        re_google.setOnClickListener(v -> {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) !=
                                PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS,
                                        Manifest.permission.READ_CONTACTS},
                                MY_PERMISSIONS_Google);

                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS);
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
                    } else {
                        Toast.makeText(activity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
            }

            // Requests the account email plus the calendar and tasks scopes; the same options are
            // built in both permission callbacks.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                    .requestScopes(new Scope("https://www.googleapis.com/auth/tasks"))
                    .build();

            client = GoogleSignIn.getClient(activity, gso);
            // Signing out first clears the cached account so the sign-in flow asks for an account
            // again rather than reusing the previous one.
            client.signOut();


            //login google calendar
            Intent signInIntent = client.getSignInIntent();
            // The outcome arrives in onActivityResult under request code 100.
            startActivityForResult(signInIntent, 100);

        });

        lin_next.setOnClickListener(v -> {
            // Persisted for other screens; after onResume this is false whenever a calendar
            // permission is missing.
            sp.edit().putBoolean("local_calendar_on", local_calendar_on).commit();
            // When launched from a shortcut, shortcut and shortcut_type are copied onward and
            // every activity tracked by ActivityController is finished. Otherwise only this
            // activity finishes. In both cases checkAccountActivity_in is added only when Google
            // was chosen.
            if (getIntent().getExtras()!= null && getIntent().getExtras().containsKey("shortcut")){
                //快捷方式
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                intent.putExtra("shortcut",(boolean)getIntent().getExtras().get("shortcut"));
                intent.putExtra("shortcut_type",(int)getIntent().getExtras().get("shortcut_type"));
                if (useGoogle) {
                    intent.putExtra("checkAccountActivity_in", true);
                }
                startActivity(intent);
                ActivityController.finishAll();
            }else {
                Intent intent = new Intent();
                if (useGoogle){
                    intent.putExtra("checkAccountActivity_in",true);
                }
                intent.setClass(activity, MainActivity.class);
                startActivity(intent);
                finish();
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from app settings for the local calendar: only the flags are set here, and
        // onResume, which follows, syncs the switch and calls nextState.
        if (requestCode == SET_PERMISSIONS_Local) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                            == PackageManager.PERMISSION_GRANTED) {

                useLocal = true;
                local_calendar_on = true;

            }

        } else if (requestCode == SET_PERMISSIONS_Google) {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) ==
                            PackageManager.PERMISSION_GRANTED) {

                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                        .requestScopes(new Scope("https://www.googleapis.com/auth/tasks"))
                        .build();

                client = GoogleSignIn.getClient(activity, gso);

                //login google calendar
                Intent signInIntent = client.getSignInIntent();
                startActivityForResult(signInIntent, 100);
            }
        } else if (requestCode == 100) {

            // Success sets useGoogle; nextState then reads the email of the last signed-in
            // account. A cancel or failure shows a toast and leaves the flags unchanged.
            if (resultCode == RESULT_OK && data != null) {
                useGoogle = true;
                nextState();

            } else {
                Toast.makeText(activity, activity.getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
            }

        }
        Log.e("Tag", "onActivityResult-----  requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins depend on orientation, so they are recomputed whenever the configuration
        // changes.
        tabletMargin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the local request only WRITE_CALENDAR is checked before setting useLocal. On denial,
        // a false rationale means the system will no longer prompt, so the settings dialog is
        // offered instead.
        if (requestCode == MY_PERMISSIONS_Local) {
            if ((grantResults.length > 0) &&
                    Utils.hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
                useLocal = true;
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR)) {
                    setPermissionsDialog(activity, activity.getResources().getString(R.string.permission_calendar), SET_PERMISSIONS_Local);
                }
            }
        } else if (requestCode == MY_PERMISSIONS_Google) {

            // When both account permissions are granted, sign-in starts the same way as from the
            // Google row. When the system will no longer prompt for READ_CONTACTS, the settings
            // dialog is shown.
            if ((grantResults.length > 0) &&
                    Utils.hasPermission(activity, Manifest.permission.GET_ACCOUNTS) &&
                    Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS)
            ) {

                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                        .requestScopes(new Scope("https://www.googleapis.com/auth/tasks"))
                        .build();

                client = GoogleSignIn.getClient(activity, gso);
                client.signOut();

                //login google calendar
                Intent signInIntent = client.getSignInIntent();
                startActivityForResult(signInIntent, 100);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                    setPermissionsDialog(activity, activity.getResources().getString(R.string.permission_calendar_google), SET_PERMISSIONS_Google);
                }
            }
        }
    }

    /**
     * Shows a themed dialog. "Not now" only dismisses it; the positive button opens this app's
     * details page in system settings. requestCode is passed to startActivityForResult so
     * onActivityResult knows which permissions to check again.
     */
    private void setPermissionsDialog(Context context, String text, int requestCode) {

        AlertDialog.Builder builder;
        if (Utils.isLightMode(context)) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        } else {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme_Drak);
        }

        builder.setMessage(text)
                .setNegativeButton(context.getString(R.string.permission_not_now), (dialogInterface, i) -> {

                })
                .setPositiveButton(context.getString(R.string.go_to_set), (dialogInterface, i) -> {
                    Intent localIntent = new Intent();
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    localIntent.setData(Uri.fromParts(
                            "package", context.getPackageName(), null));
                    startActivityForResult(localIntent, requestCode);
                });
        builder.create().show();

    }

    @Override
    protected void onResume() {

        // Runs on every return to the screen, including from settings. If either calendar
        // permission is missing, the local choice is forced off and saved as false before the
        // switch and Next button are refreshed.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                        != PackageManager.PERMISSION_GRANTED) {
            local_calendar_on = false;
            sp.edit().putBoolean("local_calendar_on", false).commit();
        }

        switchCompat.setChecked(local_calendar_on);

        nextState();
        super.onResume();
    }

    /**
     * Tablet-only margins for lin1, lin2 and lin_next: 250dp on each side in landscape and 150dp
     * in portrait. The top margin is 32dp for lin1 and lin_next and 27dp for lin2, and the bottom
     * margin is 0. The casts require all three views to sit in a ConstraintLayout.
     */
    private void tabletMargin() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (Utils.isTablet(activity)) {
                int margin1 = Utils.dp2px(activity, 250);
                int maringtop = Utils.dp2px(activity, 32);
                int margintop2 = Utils.dp2px(activity, 27);
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) lin1.getLayoutParams();
                layoutParams1.setMargins(margin1, maringtop, margin1, 0);
                lin1.setLayoutParams(layoutParams1);

                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) lin2.getLayoutParams();
                layoutParams2.setMargins(margin1, margintop2, margin1, 0);
                lin2.setLayoutParams(layoutParams2);

                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) lin_next.getLayoutParams();
                layoutParams3.setMargins(margin1, maringtop, margin1, 0);
                lin_next.setLayoutParams(layoutParams3);
            }

        } else {

            if (Utils.isTablet(activity)) {

                int margin1 = Utils.dp2px(activity, 150);
                int maringtop = Utils.dp2px(activity, 32);
                int margintop2 = Utils.dp2px(activity, 27);
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) lin1.getLayoutParams();
                layoutParams1.setMargins(margin1, maringtop, margin1, 0);
                lin1.setLayoutParams(layoutParams1);

                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) lin2.getLayoutParams();
                layoutParams2.setMargins(margin1, margintop2, margin1, 0);
                lin2.setLayoutParams(layoutParams2);

                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) lin_next.getLayoutParams();
                layoutParams3.setMargins(margin1, maringtop, margin1, 0);
                lin_next.setLayoutParams(layoutParams3);
            }

        }
    }

    private void nextState() {
        // Next is enabled with white text on the ripple_next background when either source is
        // chosen; otherwise it is disabled and uses the theme's gray text and background.
        if (useGoogle || useLocal) {
            lin_next.setEnabled(true);
            next.setTextColor(ContextCompat.getColor(activity, R.color.white));
            lin_next.setBackground(ContextCompat.getDrawable(activity, R.drawable.ripple_next));
        } else {
            lin_next.setEnabled(false);
            next.setTextColor(textColor2);
            lin_next.setBackground(next_gary);

        }

        // With Google chosen, the account row shows the signed-in email and the sign-in row is
        // hidden; otherwise the reverse.
        if (useGoogle) {
            textView.setText(GoogleSignIn.getLastSignedInAccount(activity).getEmail());
            lin_google_accout.setVisibility(View.VISIBLE);
            lin_google.setVisibility(View.GONE);
        }else {
            lin_google_accout.setVisibility(View.GONE);
            lin_google.setVisibility(View.VISIBLE);
        }


    }

}
