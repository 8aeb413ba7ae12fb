/*
 * Requests the read-contacts permission at runtime through RxPermissions and reports the result to
 * a listener. If the permission is denied, it first opens this app's system settings page so the
 * user can grant it there.
 */
package com.selleria.contact.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class PermissionsModel {
    private Context mContext;
    private RxPermissions rxPermissions;

    public PermissionsModel(Context mContext) {
        this.mContext = mContext;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        rxPermissions = new RxPermissions((Activity) mContext);
    }

    public interface PermissionListener {
        void onPermission(boolean permission);
    }

    public void checkContactsPermission(PermissionListener listener) {
        rxPermissions
                .request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (!granted) {
                            // Settings are opened before the listener runs, and the listener still
                            // receives false.
                            gotoPermissionSetting();
                        }
                        if (null != listener) {
                            listener.onPermission(granted);
                        }
                    }
                });
    }

    /**
     * 跳转应用权限设置
     */
    private void gotoPermissionSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from this app's package name selects which app's detail page opens.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(intent);
    }
}
