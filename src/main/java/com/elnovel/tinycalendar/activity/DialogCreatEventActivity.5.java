package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * Activity that builds RRULE strings for an event's repeat settings. There is one builder family
 * per FREQ, and each family has variants that end by count, by date or never.
 */
public class DialogCreatEventActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		IEditEevntColor, DatePickerDialog.OnDateSetListener {
	/**
	 * Holds the last rule built by getDayly, getWeekly, getMonthly or getYearly. It stays "" until
	 * one of them runs.
	 */
	private String mRRULE = "";
	// RRULE由FREQ,UNTIL,INTERVAL,WKST,COUNT,BYDAY组成
	//FREQ=DAILY;INTERVAL=1;UNTIL=20101001T143717Z;WKST=SU

	private GregorianCalendar mUntilGre;
	private String FREQ = "";
	private String UNTIL = "";
	private String INTERVAL = "";
	private String WKST = "";
	private String COUNT = "";
	private String BYDAY = "";

	/**
	 * Only the monthly builders read this flag. Weekly rules take BYDAY without it.
	 */
	private boolean mHasByday = false;
	/**
	 * Repeat interval. The value 1 means INTERVAL is left out of every rule built here.
	 */
	private int numVal = 1;
	private TextView ends_btn;
	private int endsSelect = 0;// 默认为0从不，1为结束日期，2为重复次数

	/**
	 * Rebuilds a rule that ends by date from an existing RRULE. It keeps FREQ, INTERVAL, WKST and
	 * BYDAY and drops any COUNT or UNTIL, because a new UNTIL takes their place.
	 */
	private String getOldRRULE(String rrule) {
		String[] mString = rrule.split(";");
		String res_rrule = "";
		String mFeq = "";
		String mIn = "";
		String mWkst = "";
		String mByday = "";
		// Parts are matched by substring, not by position, so their order in the input does not
		// matter. A key missing from the input stays "".
		for (int i = 0; i < mString.length; i++) {
			if (mString[i].contains("FREQ=")) {
				mFeq = mString[i].split("=")[1];
			} else if (mString[i].contains("INTERVAL=")) {
				mIn = mString[i].split("=")[1];
			} else if (mString[i].contains("WKST=")) {
				mWkst = mString[i].split("=")[1];
			} else if (mString[i].contains("BYDAY=")) {
				mByday = mString[i].split("=")[1];
			}
		}

		// Works on a clone so mUntilGre is left as it is, then steps back one day so the rebuilt
		// rule's last occurrence falls the day before mUntilGre. mUntilGre must be set before this
		// is called.
		GregorianCalendar mTempUntilGre = (GregorianCalendar) mUntilGre.clone();
		mTempUntilGre.add(Calendar.DATE, -1);
		if (mFeq.trim().equals("DAILY")) {
			res_rrule = getDaylyUntil(mTempUntilGre, mFeq, mIn, mWkst);
		} else if (mFeq.trim().equals("WEEKLY")) {
			res_rrule = getWeeklyUntil(mTempUntilGre, mFeq, mIn, mWkst, mByday);
		} else if (mFeq.trim().equals("MONTHLY")) {
			res_rrule = getMonthlyUntil(mTempUntilGre, mFeq, mIn, mWkst, mByday);
		} else if (mFeq.trim().equals("YEARLY")) {
			res_rrule = getYearlyUntil(mTempUntilGre, mFeq, mIn, mWkst);
		}
		return res_rrule;
	}

	/*
	 * ====================yearly==========================
	 * FREQ=YEARLY;UNTIL=19970427T220000Z;INTERVAL=2
	 */
	private void getYearly() {
		// INTERVAL is written only when it differs from 1, which is the RRULE default. Example:
		// numVal=2, COUNT="5", endsSelect=2 and WKST="SU" give
		// "FREQ=YEARLY;INTERVAL=2;COUNT=5;WKST=SU".
		if (numVal != 1) {
			INTERVAL = numVal + "";
			// Precedence is COUNT (endsSelect 2) first, then UNTIL (endsSelect 1), then no end. A
			// selected end whose value is empty falls through to the rule with no end.
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			// When numVal is 1, INTERVAL is not reset here, so the field may still hold an older
			// value. It is not written into mRRULE on this path.
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	private String getYearlyUntil() {
		// INTERVAL is cleared first so the field matches the string returned, even when numVal is
		// 1.
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
					+ INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getYearlyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getYearlyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getYearlyUntil(GregorianCalendar mTempUntilGre, String mFeq,
			String mIn, String mWkst) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		// format2445 gives the date and time without a zone suffix; "Z" is added here to every
		// UNTIL value built from mUntilGre.
		String mUn = time.format2445() + "Z";
		// An empty or blank INTERVAL in the input rule is left out of the output rather than
		// written as "INTERVAL=".
		if (mIn.trim().equals("")) {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
		} else {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL=" + mIn
					+ ";WKST=" + mWkst;
		}
		return MString;
	}

	/*
	 * ======================monthly===========================
	 * FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
	 * INTERVAL是月数，可以不用加 FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;
	 */
	private void getMonthly() {
		// BYDAY is appended only when mHasByday is set. Weekly rules, unlike these, always carry
		// BYDAY.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
								+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
								+ UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
						return;
					}
				}
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
								+ COUNT + ";WKST=" + WKST;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
								+ UNTIL + ";WKST=" + WKST;
						return;
					}
				}
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
						mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
								+ ";BYDAY=" + BYDAY;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
								+ ";BYDAY=" + BYDAY;
						return;
					}
				}
				// FREQ=MONTHLY;WKST=SU;BYDAY=TU
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;COUNT=5;WKST=SU
						mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
						return;
					}
				}
				// FREQ=MONTHLY;WKST=SU
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
			}
		}
	}

	/**
	 * UNTIL and COUNT are used as stored, with no check for empty. The caller must fill the one
	 * this variant needs.
	 */
	private String getMonthlyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
						+ INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
						+ INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	private String getMonthlyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
						+ WKST + ";BYDAY=" + BYDAY;
			} else {
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
						+ WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mString = "FREQ=" + FREQ + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	private String getMonthlyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
						+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
						+ COUNT + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	private String getMonthlyUntil(GregorianCalendar mTempUntilGre,
			String mFeq, String mIn, String mWkst, String mByday) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			// BYDAY is left out when the parsed value is blank, so a monthly rule without weekdays
			// keeps that form.
			if (mByday.trim().equals("")) {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
			} else {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst
						+ ";BYDAY=" + mByday;
			}
		} else {
			if (mByday.trim().equals("")) {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL="
						+ mIn + ";WKST=" + mWkst;
			} else {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL="
						+ mIn + ";WKST=" + mWkst + ";BYDAY=" + mByday;
			}
		}
		return MString;
	}

	/*
	 * ================daily======================
	 * FREQ=DAILY;UNTIL=19970903T220000Z;INTERVAL=2
	 */
	private void getDayly() {// 获取重复dayly
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	private String getDaylyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
					+ INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getDaylyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getDaylyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
		return mString;
	}

	private String getDaylyUntil(GregorianCalendar mTempUntilGre, String mFeq,
			String mIn, String mWkst) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
		} else {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL=" + mIn
					+ ";WKST=" + mWkst;
		}
		return MString;
	}

	/**
	 * 统计已启用的提醒数量
	 */
	private int getEffectiveReminderSize(Map<Integer, ReminderDao> mSparseArray) {
		int mSize = 0;
		for (Map.Entry<Integer, ReminderDao> entry : mSparseArray.entrySet()) {
			if (entry.getValue().isHas_rem()) {
				mSize++;
			}
		}
		return mSize;
	}

	/**
	 * The enter view is visible only while the watched text is not empty.
	 */
	private TextWatcher getTextWatcher(final RelativeLayout enter) {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// A null Editable counts as empty, so the enter view is hidden both when the text
				// is cleared and when it is null.
				if (s != null && s.length() > 0) {
					enter.setVisibility(View.VISIBLE);
				} else {
					enter.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
	}

	/*
	 * ==========weekly=====================
	 * FREQ=WEEKLY;UNTIL=19971007T151000Z;WKST=SU;BYDAY=TU,TH FREQ=WEEKLY;COUNT
	 * =30;WKST=SU;BYDAY=TU,TH FREQ=WEEKLY;INTERVAL=2;COUNT=8;WKST=SU;BYDAY=TU
	 */
	private void getWeekly() {
		// Every weekly form ends with ";BYDAY=" + BYDAY, so BYDAY must hold at least one day.
		// Otherwise the rule ends in an empty BYDAY part.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
					+ ";BYDAY=" + BYDAY;
		} else {
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {// FREQ=WEEKLY;COUNT=30;WKST=SU;BYDAY=TU,TH
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
							+ ";BYDAY=" + BYDAY;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {// FREQ=WEEKLY;UNTIL=19971007T151000Z;WKST=SU;BYDAY=TU,TH
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
							+ ";BYDAY=" + BYDAY;
					return;
				}
			}// FREQ=WEEKLY;WKST=SU;BYDAY=FR
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}

	}

	/**
	 * UNTIL is placed last in the weekly forms. RRULE parts may come in any order, so this is not
	 * the same string as, but means the same as, a rule with UNTIL earlier.
	 */
	private String getWeeklyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
					+ WKST + ";BYDAY=" + BYDAY + ";UNTIL=" + UNTIL;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
					+ ";UNTIL=" + UNTIL;
		}
		return mString;
	}

	private String getWeeklyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
					+ WKST + ";BYDAY=" + BYDAY;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}
		return mString;
	}

	private String getWeeklyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
					+ ";BYDAY=" + BYDAY;
		}
		return mString;
	}

	private String getWeeklyUntil(GregorianCalendar mTempUntilGre,
			String mFeq, String mIn, String mWkst, String mByday) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		// Same layout as getWeeklyUntil() with no arguments, with UNTIL last, so rules rebuilt
		// from an old RRULE keep that shape.
		if (mIn.trim().equals("")) {
			// FREQ=WEEKLY;WKST=SU;BYDAY=FR;UNTIL=19971008T000000Z
			MString = "FREQ=" + mFeq + ";WKST=" + mWkst + ";BYDAY=" + mByday
					+ ";UNTIL=" + mUn;
		} else {// FREQ=WEEKLY;INTERVAL=2;WKST=SU;BYDAY=FR;UNTIL=19971008T000000Z
			MString = "FREQ=" + mFeq + ";INTERVAL=" + mIn + ";WKST=" + mWkst
					+ ";BYDAY=" + mByday + ";UNTIL=" + mUn;
		}
		return MString;
	}

}
