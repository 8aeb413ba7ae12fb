/*
 * Static helpers that need no instance. One lists the device accounts of Google type. The other
 * reads the current time from a web server's response header, falling back to the device clock.
 */
package com.elnovel.tinycalendar.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 日历帐号帮助
 */
public class CalenAccountHelper {

	/**
	 * 获得谷歌日历帐号
	 * 
	 * @param mContext
	 *            上下文
	 * @return 谷歌日历帐号
	 */
	public static ArrayList<Account> getGoogleAccount(Context mContext) {
		try {
			AccountManager am = AccountManager.get(mContext);
			Account[] accounts = am.getAccounts();
			ArrayList<Account> googleAccounts = new ArrayList<Account>();
			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
				// Only accounts whose type is exactly "com.google" are kept. With none, the list
				// is empty; null is returned only when an exception is caught.
				if (account.type.equals("com.google")) { // 如果是GMAIL帐户
					googleAccounts.add(account);
				}
			}
			return googleAccounts;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取网络时间，失败时返回本地时间
	 * 
	 * @return 时间毫秒数
	 */
	public static long getNetTime() {
		// Starting from the device clock means any connection failure returns local time.
		long mNetTime = System.currentTimeMillis(); // 网络时间
		URL url = null; // 取得资源对象
		URLConnection uc;
		try {
			url = new URL("https://www.google.com");
			uc = url.openConnection(); // 生成连接对象
			uc.connect(); // 发出连接
			// getDate reads the Date header of the server's response, in milliseconds since the
			// epoch.
			mNetTime = uc.getDate(); // 取得网站日期时间
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNetTime;
	}
}
