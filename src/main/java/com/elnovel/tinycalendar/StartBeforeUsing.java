/*
 * Decides where the app starts and shows a first-use acceptance page if needed. It reads the
 * "frist_using" preference (true when missing) and Utils.hasAccout. When it is not first use, it
 * goes straight to CheckAccountActivity if an account is found, or to MainActivity if not. On
 * first use it shows a layout whose text carries a tappable privacy-policy link, with one row that
 * continues to the same destination and another that closes the screen. Status bar styling is
 * applied before either path.
 */
package com.elnovel.tinycalendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StartBeforeUsing extends BaseHomeActivity {
    private Context context;
    /**
     * Kept as a field because the touch listener on re17 recolours it on press and release.
     */
    private TextView textView48;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=StartBeforeUsing.this;
        Window w = StartBeforeUsing.this.getWindow();
        // Light mode uses the light-status-bar flag so icons draw dark on the white bar; otherwise
        // the immersive flag is set instead.
        if(Utils.isLightMode(this)){
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else{
            w.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        // Translucent status must be cleared and system bar backgrounds enabled, or the
        // setStatusBarColor call below has no effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ContextCompat.getColor(StartBeforeUsing.this,R.color.white));
        // Below API 23 the light-status-bar flag is ignored, so a white bar would hide white
        // icons; when both theme preferences are "0", a dark colour is used instead.
        // Integer.parseInt throws NumberFormatException if a stored value is not numeric.
        if(Build.VERSION.SDK_INT< 23){
            SharedPreferences preferences =Utils.getSp(StartBeforeUsing.this);
            int default_theme= Integer.parseInt(preferences.getString("preferences_default_theme", "0"));
            int default_theme_color= Integer.parseInt(preferences.getString("preferences_default_theme_color", "0"));
            if(default_theme==0 && default_theme_color==0){
                w.setStatusBarColor(ContextCompat.getColor(this,R.color.text_black9));
            }
        }
        boolean is_first;
        // A missing key reads as true, so a fresh install takes the first-use branch.
        is_first= Utils.getSp(context).getBoolean("frist_using",true);
        boolean find_account = Utils.hasAccout(this);
        if(!is_first){
            Intent intent=new Intent();
            // For a shortcut launch, both extras are copied to the next screen; the casts unbox,
            // so "shortcut_type" must also be present as an int. This branch calls
            // ActivityController.finishAll() rather than only finishing this activity.
            if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("shortcut")){
                intent.putExtra("shortcut",(boolean)getIntent().getExtras().get("shortcut"));
                intent.putExtra("shortcut_type",(int)getIntent().getExtras().get("shortcut_type"));
                if (find_account) {
                    intent.setClass(context, CheckAccountActivity.class);
                }else{
                    intent.setClass(context,MainActivity.class);
                }
                startActivity(intent);
                ActivityController.finishAll();
            }else{
                if (find_account) {
                    intent.setClass(context, CheckAccountActivity.class);
                }else{
                    intent.setClass(context,MainActivity.class);
                }
                startActivity(intent);
                StartBeforeUsing.this.finish();
            }

        }else{
            // First-use path: the screen stays open until one of the two rows is tapped.
            setContentView(R.layout.start_before_uspermissions);
            String t4=this.context.getResources().getString(R.string.privacy_policy);
            String t1=this.context.getString(R.string.accept_and_continue);
            TextView textView45=findViewById(R.id.privacy_policy);
            RelativeLayout re16=findViewById(R.id.re16);
            RelativeLayout re17=findViewById(R.id.re17);
            textView48=findViewById(R.id.textView48);
            // Finds the privacy_policy phrase inside accept_and_continue to style and link just
            // that part; e.g. t1 "Read the Privacy Policy", t4 "Privacy Policy" gives start 9, end
            // 23. If the phrase is absent, start is -1 and setSpan throws.
            int start = t1.indexOf(t4);
            int end = start + t4.length();
            SpannableStringBuilder text = new SpannableStringBuilder(t1);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.agree1)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes 15 a dip size, not pixels.
            text.setSpan(new AbsoluteSizeSpan(15,true),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextClick textClick=new TextClick();
            text.setSpan(textClick,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            textView45.setMovementMethod(LinkMovementMethod.getInstance());
            textView45.setText(text);
            // Accepting picks the same destination as a later launch, but passes no shortcut
            // extras.
            re16.setOnClickListener(v -> {
                Intent intent=new Intent();
                if (find_account) {
                    intent.setClass(context, CheckAccountActivity.class);
                }else{
                    intent.setClass(context,MainActivity.class);
                }
                startActivity(intent);
                StartBeforeUsing.this.finish();
            });
            // Returning false lets the touch pass on, so the click listener below still fires; the
            // colour change is only press feedback.
            re17.setOnTouchListener((view, motionEvent) -> {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    textView48.setTextColor(this.context.getResources().getColor(R.color.text_black1));
                }else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    textView48.setTextColor(this.context.getResources().getColor(R.color.text_black2));
                }
                return false;
            });
            re17.setOnClickListener(v -> StartBeforeUsing.this.finish());
        }
    }
    /**
     * Opens the privacy_policy_uri string in any app that handles ACTION_VIEW; a failure such as
     * no matching app is caught and printed so the tap does nothing.
     */
    class TextClick extends ClickableSpan {
        @Override
        public void onClick(@Nonnull View widget) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.privacy_policy_uri))));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
