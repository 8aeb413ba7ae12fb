/*
 * Lets the user build a list of attendees from device contacts or typed email addresses, then
 * returns it to the caller with result code 3 and a "resultLists" string-list extra. Contacts load
 * in the background after creation. Typing filters them into a RecyclerView of suggestions, and
 * picking a suggestion adds it to resultLists, which the ListView shows. Tapping the icon at the
 * right of the text box opens ContactSelectorActivity, first requesting READ_CONTACTS or sending
 * the user to app settings if needed. resultLists is keyed by getPhone() to avoid duplicates, and
 * without the permission only one typed email can be returned.
 */
package com.elnovel.tinycalendar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selleria.contact.model.ContactsInfo;
import com.selleria.contact.model.ContactsPickerHelper;
import com.selleria.contact.model.SearchContactModel;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.MultiAutoCompleteAdapter;
import com.elnovel.tinycalendar.adapter.SelectListAdapter;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttendeeActivity extends BaseHomeActivity {

    /**
     * Request code for the runtime READ_CONTACTS request, matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS = 123;
    /**
     * Request code for the app-details settings screen; onActivityResult re-checks the permission
     * when it returns.
     */
    private final int SET_PERMISSIONS = 133;
    /**
     * Request code for ContactSelectorActivity, whose picks come back in the "outputList" extra.
     */
    private static final int RESULT_CODE=100;
    private ListView listView;
    private SelectListAdapter selectListAdapter;
    private RecyclerView recyclerView;
    private MultiAutoCompleteAdapter multiAutoCompleteAdapter;
    private EditText mAttendeesList;// 参与人名单
    /**
     * Every loaded contact. The reference is replaced on each onNext from startLoading, and
     * suggestions are searched from it.
     */
    private List<ContactsInfo> contactsList;
    /**
     * Scratch list rebuilt on each delete and then copied back into resultLists.
     */
    private List<ContactsInfo> newLists;
    /**
     * Contacts matching the current text. It is cleared and refilled in afterTextChanged, and
     * suggestion clicks read it by position.
     */
    private ArrayList<ContactsInfo> searchList;
    /**
     * Chosen attendees. getPhone() is the duplicate key, and typed emails store the address in the
     * phone field.
     */
    private ArrayList<ContactsInfo> resultLists;
    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[^\\s@]+@([^\\s@\\.]+\\.)+[a-zA-z][a-zA-Z][a-zA-Z]*"); // 邮箱正则表达式
    private Activity activity;
    private Context mContext;
    public TextView added;
    public TextView done;
    public RelativeLayout re_back;
    public Drawable drawLine;
    public int textColor;
    public int subTextColor;
    public boolean isLight;
    /**
     * Set on denial; together with rationaleShown it decides whether the settings dialog appears.
     */
    public boolean shouldShowRationale;
    /**
     * Captured right after requestPermissions, before the user answers.
     */
    public boolean rationaleShown ;
    /**
     * Screen-space hit box of the add-contact icon, recomputed on every touch from the field's
     * current position.
     */
    public Rect mRect_right_add = new Rect();


    /**
     * ContactsInfo 列表转成 phone 字符串列表
     */
    private ArrayList<String> changeString(ArrayList<ContactsInfo> resultLists) {
        // Never returns null; a null or empty input gives an empty list. For example, entries with
        // phones "x" and "y" give ["x", "y"], in list order.
        ArrayList<String> mRst = new ArrayList<String>();
        if (resultLists != null && resultLists.size() > 0) {
            for (ContactsInfo c : resultLists) {
                mRst.add(c.getPhone());
            }
        }
        return mRst;
    }

    //搜索联系人
    private void searchContacts(String s) {
        // Appends matches in contactsList order but never clears searchList, so the caller must
        // clear it first.
        SearchContactModel model = new SearchContactModel();
        for (ContactsInfo info : contactsList) {
            if (model.searchContact(s, info)) {
                searchList.add(info);
            }
        }
    }

    /**
     * Builds a dialog themed by light or dark mode whose positive button opens this app's system
     * details page.
     */
    private void setPermissionsDialog(Context context,String contents, final int requestCode){
        AlertDialog.Builder builder;
        if (Utils.isLightMode(context)){
            builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        }else {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme_Drak);
        }

        // The negative button only dismisses.
        builder.setMessage(contents).setNegativeButton(context.getString(R.string.cancel_label), (dialog, which) -> {})
                .setPositiveButton(context.getString(R.string.go_to_set), (dialog, which) -> {
                    Intent intent=new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    // Launched for a result so that onActivityResult can re-check the permission
                    // under requestCode when the user comes back.
                    startActivityForResult(intent,requestCode);
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void startLoading() {
        // Contacts are read on the computation scheduler and delivered on the main thread, because
        // onNext touches the adapter.
        ContactsPickerHelper.getContactsListObservable(this)
                .subscribeOn(Schedulers.computation())  //在子线程执行
                .observeOn(AndroidSchedulers.mainThread())  //在主线程调用
                .subscribe(new Subscriber<List<ContactsInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ContactsInfo> contactsInfos) {
                      // Swaps the reference, so later searches and the empty-text reset use the
                      // freshly loaded list.
                      contactsList=contactsInfos;
                        multiAutoCompleteAdapter.resetData(contactsList);
                        multiAutoCompleteAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the selector's return; the settings return is handled in the else branch.
        if (requestCode ==RESULT_CODE) {
            // Backing out of the selector gives no data, and nothing changes.
            if (data == null) {
                return;
            }
            // Merges the picks and skips any phone already chosen. For example, chosen [A] and
            // returned [A, B] give [A, B].
            ArrayList<ContactsInfo> list = (ArrayList<ContactsInfo>) data.getSerializableExtra("outputList");
            boolean isExit = false;
            for (ContactsInfo c : list) {
                for (ContactsInfo r : resultLists) {
                    if (r.getPhone().equals(c.getPhone())) {
                        isExit = true;
                        break;
                    } else {
                        isExit = false;
                    }
                }
                if (!isExit) {
                    resultLists.add(c);
                }
            }
            selectListAdapter.setDatas(resultLists);
            selectListAdapter.notifyDataSetChanged();
            // Hides suggestions and shows the chosen list.
            recyclerView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            added.setVisibility(View.VISIBLE);
            // An empty pick list triggers a fresh contact load.
            if (list.isEmpty()) {
                startLoading();
            }
        } else if (requestCode==SET_PERMISSIONS){
            // After returning from settings, the selector opens only if the permission is now
            // held; otherwise nothing happens.
            boolean isPermission = Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS);
            if (isPermission) {
                Utils.closeInputMethodManage(activity,mAttendeesList);
                Intent intent = new Intent(mContext, ContactSelectorActivity.class);
                // The same launch as in the touch handler and the permission callback.
                intent.putExtra("CHOOSE_MODE", 4);
                startActivityForResult(intent, RESULT_CODE);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendee);
        activity = AttendeeActivity.this;
        mContext = AttendeeActivity.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setCustomToobarColor(activity,toolbar);
        // The lists must exist before any listener, or startLoading, reads them.
        contactsList = new ArrayList<>();
        searchList = new ArrayList<>();
        resultLists = new ArrayList<>();
        isLight=Utils.isLightMode(activity);
        mAttendeesList = findViewById(R.id.invite_people);
        // Focuses the box so typing can start at once.
        mAttendeesList.requestFocus();

        added = findViewById(R.id.added);
        done = findViewById(R.id.done);
        re_back =findViewById(R.id.re_back);
        ImageView back = findViewById(R.id.back);

        // Dark and light modes choose the icon, the background and the colours. drawLine must be
        // set here, before the divider decoration and the ListView divider below use it.
        if (!isLight){
            Drawable drawable=ContextCompat.getDrawable(activity, R.drawable.dark_invitation_attendee);
            Objects.requireNonNull(drawable);
            Drawable rightDrawable = drawable;
            // setCompoundDrawables draws nothing unless bounds are set, unlike the
            // WithIntrinsicBounds variant.
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),rightDrawable.getIntrinsicHeight());
            mAttendeesList.setCompoundDrawables(null, null, rightDrawable, null);
            LinearLayout layout=findViewById(R.id.li_main);
            layout.setBackgroundColor(ContextCompat.getColor(activity,R.color.theme_dark4));
            textColor=ContextCompat.getColor(activity,R.color.white);
            drawLine= ContextCompat.getDrawable(activity,R.drawable.divider_dark);
            subTextColor=ContextCompat.getColor(mContext,R.color.white3);
            mAttendeesList.setBackground(ContextCompat.getDrawable(mContext,R.drawable.clearedit_background_all_dark));
        }else {
            Drawable drawable=ContextCompat.getDrawable(activity, R.drawable.white_invitation_attendee);
            Objects.requireNonNull(drawable);
            Drawable rightDrawable = drawable;
            // The same bounds step as the dark branch.
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(),rightDrawable.getIntrinsicHeight());
            mAttendeesList.setCompoundDrawables(null, null, rightDrawable, null);
            textColor=ContextCompat.getColor(activity,R.color.text_black18);
            drawLine= ContextCompat.getDrawable(activity,R.drawable.divider);
            subTextColor=ContextCompat.getColor(mContext,R.color.text_black19);
            mAttendeesList.setBackground(ContextCompat.getDrawable(mContext,R.drawable.clearedit_background_all));
        }

        // Theme colour 0 gets dark Done text and a dark back arrow; any other value gets white.
        if(Utils.getThemeColor(mContext)==0){
            done.setTextColor(ContextCompat.getColor(mContext, R.color.text_black18));
            back.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.drak_back));
        }else {
            done.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            back.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.white_back));
        }
        mAttendeesList.setTextColor(textColor);
        mAttendeesList.setHintTextColor(subTextColor);
        mAttendeesList.setOnTouchListener((v, event) -> {
            // Raw coordinates are used because the hit box is built from getLocationOnScreen, so
            // both are in screen space.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            int[] location = new int[2];
            mAttendeesList.getLocationOnScreen(location);// 获取editext左上角坐标值
            // The hit box is the rightmost 56dp of the field and the top 56dp of its height. For
            // example, with the field at x=0, a width of 1080 px and 56dp equal to 168 px, the box
            // spans x from 912 to 1080.
            mRect_right_add.left = location[0] + mAttendeesList.getWidth()
                    - Utils.dp2px(mContext,56);// 获取”添加联系人“按钮左上角X轴值
            mRect_right_add.top = location[1];// 获取”添加联系人“按钮左上角Y轴值
            mRect_right_add.right = location[0]
                    + mAttendeesList.getWidth();// 获取”添加联系人“按钮右下角X轴值
            mRect_right_add.bottom = location[1]
                    + Utils.dp2px(mContext,56);// 获取”添加联系人“按钮右下角Y轴值

            // Only a press that lands inside the box acts.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mRect_right_add.contains(x, y)) {
                        //判读是否有权限
                        boolean isPermission = Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS);
                        if (isPermission) {
                            Utils.closeInputMethodManage(activity,mAttendeesList);
                            Intent intent = new Intent(mContext, ContactSelectorActivity.class);
                            intent.putExtra("CHOOSE_MODE", 4);
                            startActivityForResult(intent, RESULT_CODE);
                        } else {
                            // Runtime permission requests exist only from API 23; older devices
                            // just get a toast.
                            if (Build.VERSION.SDK_INT >= 23) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS);
                                // Recorded now so that onRequestPermissionsResult can tell a first
                                // denial from a permanent one.
                                rationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
                            } else {
                                Toast.makeText(activity, R.string.no_permission, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            }
            // Returning false lets the EditText still handle the touch, for focus and cursor
            // placement.
            return false;
        });


         // On the IME action key with non-blank text, the trimmed input is treated as an email.
         mAttendeesList.setOnEditorActionListener((v, actionId, event) -> {
                    //邮箱输入
                      if (v.getText() != null && v.getText().toString().trim().length() > 0) {
                          String emailStr = v.getText().toString().trim();
                          Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(emailStr);
                          // Without contacts permission, a valid email ends the screen at once
                          // with that single address. With the permission, it is added to
                          // resultLists instead.
                          boolean b = Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS);
                          if (!b) {
                              if (matcher.matches()) {
                                  Intent resultIntent = new Intent();
                                  //隐藏软键盘
                                  Utils.closeInputMethodManage(activity,v);
                                  if (matcher.matches()) {
                                      ArrayList<String> strings = new ArrayList<>();
                                      strings.add(emailStr);
                                      resultIntent.putStringArrayListExtra("resultLists", strings);
                                  }
                                  // Result code 3 is the same code Done uses.
                                  activity.setResult(3, resultIntent);
                                  activity.finish();

                              } else {
                                  Toast.makeText(activity, mContext.getString(R.string.incorrect_email_format), Toast.LENGTH_SHORT).show();
                              }
                          } else {
                              boolean isExit=false;
                              if (matcher.matches()) {
                                  ContactsInfo info=new ContactsInfo();
                                  // Typed entries share this fixed id; the duplicate check uses
                                  // the phone field, not the id.
                                  info.setContactId("1000001");
                                  info.setName(emailStr);
                                  info.setPhone(emailStr);
                                  // The email is added unless some entry already has it as its
                                  // phone; an empty list always accepts it.
                                  if (resultLists.size() != 0) {
                                      for (ContactsInfo c : resultLists) {
                                          if (c.getPhone().equals(emailStr)) {
                                              isExit = false;
                                              break;
                                          } else {
                                              isExit = true;
                                          }
                                      }
                                      if (isExit){
                                          resultLists.add(info);
                                      }
                                  } else {
                                      resultLists.add(info);
                                  }
                                  selectListAdapter.setDatas(resultLists);
                                  selectListAdapter.notifyDataSetChanged();
                                  recyclerView.setVisibility(View.GONE);
                                  listView.setVisibility(View.VISIBLE);
                                  added.setVisibility(View.VISIBLE);
                                  // Clearing the text fires afterTextChanged, which switches back
                                  // to the chosen list.
                                  mAttendeesList.setText("");
                              }else {
                                  Toast.makeText(activity, mContext.getString(R.string.incorrect_email_format), Toast.LENGTH_SHORT).show();
                                  // Consumes the action on a bad address so the default editor
                                  // action does not run.
                                  return true;
                              }
                          }
                      }
                    // Non-blank valid input, and blank input, fall through to the default editor
                    // handling.
                    return false;
                });

        //RecyclerView 和适配器绑定在一起
        recyclerView = findViewById(R.id.recyclerView);
        multiAutoCompleteAdapter = new MultiAutoCompleteAdapter(this);
        recyclerView.setAdapter(multiAutoCompleteAdapter);
        //LinearLayoutManager 线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        //设置item 之间的分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Uses the theme-dependent divider chosen above.
        dividerItemDecoration.setDrawable(drawLine);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Adds searchList at position unless its phone is already chosen, then shows the chosen
        // list.
        multiAutoCompleteAdapter.setOnItemClickListener((view, position) -> {
            if (resultLists.size() != 0) {
                boolean isExit=true;
                for (ContactsInfo c : resultLists) {
                    if (c.getPhone().equals(searchList.get(position).getPhone())) {
                        isExit = false;
                        break;
                    } else {
                        isExit = true;
                    }
                }
               if (isExit){
                   resultLists.add(searchList.get(position));
               }
            } else {
                resultLists.add(searchList.get(position));
            }
            selectListAdapter.setDatas(resultLists);
            selectListAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            added.setVisibility(View.VISIBLE);

        });


        //通过对editTex添加状态监听当变化是实时的搜索通讯录
        mAttendeesList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes matches on every edit. Empty text shows the chosen list and resets
                // suggestions to all contacts; any other text shows only the matches.
                String sText = mAttendeesList.getText().toString();
                searchList.clear();
                // Skips searching until contacts have loaded.
                if (contactsList != null && contactsList.size() > 0) {
                    searchContacts(sText);
                }
                if (TextUtils.isEmpty(sText)) {
                    searchList.clear();
                    multiAutoCompleteAdapter.resetData(contactsList);
                    recyclerView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    added.setVisibility(View.VISIBLE);
                } else {
                    multiAutoCompleteAdapter.resetData(searchList);
                    recyclerView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    added.setVisibility(View.GONE);
                }
                // Applies whichever data was set above.
                multiAutoCompleteAdapter.notifyDataSetChanged();
            }
        });

         listView = findViewById(R.id.mListView);
         selectListAdapter = new SelectListAdapter(activity);
        listView.setAdapter(selectListAdapter);
        listView.setDivider(drawLine);
        // Removes one entry by copying all the others, then refills resultLists in place so the
        // adapter keeps the same list object. For example, with size 3 and position 1, indices 0
        // and 2 are kept.
        selectListAdapter.setOnDelteItemClickListener((view, position) -> {
            newLists=new ArrayList<>();
           for (int i=0;i<resultLists.size();i++){
               if (i!=position){
                   newLists.add(resultLists.get(i));
               }
           }
            resultLists.clear();
            resultLists.addAll(newLists);
            selectListAdapter.setDatas(resultLists);
            selectListAdapter.notifyDataSetChanged();
        });

       // Done returns result code 3. Without the permission, it returns only a valid typed email
       // or shows a toast. With the permission, it returns the phones of resultLists and ignores
       // any text left in the box.
       done.setOnClickListener(v -> {
               Intent resultIntent = new Intent();
               //隐藏软键盘
              Utils.closeInputMethodManage(activity,v);
               boolean isPermission = Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS);
               if (!isPermission) {
                   String emailStr = mAttendeesList.getText().toString().trim();
                   if (EMAIL_ADDRESS_PATTERN.matcher(emailStr).matches()) {
                       ArrayList<String> strings = new ArrayList<>();
                       strings.add(emailStr);
                       resultIntent.putStringArrayListExtra("resultLists", strings);
                       activity.setResult(3, resultIntent);
                       activity.finish();
                   } else {
                       Toast.makeText(activity, mContext.getString(R.string.incorrect_email_format), Toast.LENGTH_SHORT).show();
                   }
               } else {
                  // Email entries carry their address in the phone field, so they come out as
                  // addresses here.
                  resultIntent.putStringArrayListExtra("resultLists", changeString(resultLists));
                       activity.setResult(3, resultIntent);
                       activity.finish();
               }

       });

        // The toolbar back button finishes without setting a result.
        re_back.setOnClickListener(v -> {
            //隐藏软键盘
            Utils.closeInputMethodManage(activity,v);
            finish();
        });
    }

    /**
     * Both branches call super, so the back key is not intercepted.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loading starts after onCreate, so the suggestion adapter already exists when onNext runs.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted, the selector opens, as in the touch handler.
        if (requestCode == MY_PERMISSIONS) {
            if (grantResults.length > 0
                    && Utils.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
                Utils.closeInputMethodManage(activity,mAttendeesList);
                Intent intent = new Intent(mContext, ContactSelectorActivity.class);
                intent.putExtra("CHOOSE_MODE", 4);

                startActivityForResult(intent, RESULT_CODE);
            } else {
                //选择禁止
              shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
                if (!rationaleShown&& !shouldShowRationale){
                    setPermissionsDialog(activity,activity.getResources().getString(R.string.allow_contacts),SET_PERMISSIONS);
                }
            }
        }
    }
}
