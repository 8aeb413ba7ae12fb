/*
 * Creates and migrates the app's SQLite database through one shared helper that builds nine tables
 * and seeds default rows. On a fresh install onCreate runs every CREATE statement, then inserts
 * the default view and reminder rows, checking one known uuid per set so that each set is seeded
 * once. On upgrade, onUpgrade falls through its switch from the stored version to 7. Along the way
 * it creates tables, adds the filter column, inserts view rows and sets flags in the package's
 * _preferences file. The insert and lookup helpers at the end serve both paths, using the database
 * that SQLiteOpenHelper passes in.
 */
package com.elnovel.tinycalendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elnovel.tinycalendar.utils.Utils;

/**
   * 负责创建、更新数据库 
   */  
public class TinyCalendarDBHelper extends SQLiteOpenHelper {  
	
	/**
	 * SQLite gives integer affinity to any declared type containing INT, so the INTGER columns
	 * hold integers; LONG contains none of the affinity substrings and gets numeric affinity.
	 */
	private static final String CREATE_TABLE_VIEWLISTS ="CREATE TABLE ViewLists (_id INTEGER primary key autoincrement," +
			"uuid TEXT,sort INTGER,visibility INTGER,text INTGER,isDefault INTGER,viewName TEXT,dateTime LONG);";

	private static final String CREATE_TABLE_REMINDER = "CREATE TABLE Reminder (_id INTEGER primary key autoincrement,uuid TEXT," +
			"type INTGER,value INTGER,allDay INTGER,isHas INTGER,dateTime LONG);";

	private static final String CREATE_TABLE_TASKLIST = "CREATE TABLE TaskList (_id INTEGER primary key autoincrement,Title TEXT," +
			"accountName TEXT,uuid TEXT,tasklistId TEXT,defult integer,isEdit integer,icon integer,sort integer,updated integer," +
			"isDelete integer,filter INTEGER,updateTime integer);";

	private static final String CREATE_TABLE_TASK = "CREATE TABLE Tasks (_id INTEGER primary key autoincrement,Title TEXT,accountName TEXT,uuid TEXT," +
			"taskId TEXT,sort integer,updated integer,moveUpdated integer,isDelete integer,icon integer," +
			"taskListId TEXT,listuuid TEXT,parentTaskId TEXT,parentTaskuuid TEXT,moveTaskuuid TEXT," +
			"moveTaskId TEXT,filter INTEGER,changedUUID TEXT,completedParent TEXT,Due integer,updateTime integer," +
			"completedTime integer,note TEXT);";

	/**
	 * summary is declared unique, so inserting a second account with the same summary fails
	 * instead of adding a row.
	 */
	private static final String CREATE_TABLE_ACCOUNT = "CREATE TABLE account (_id INTEGER primary key autoincrement,summary TEXT unique,"
			+ "type INTEGER,state INTEGER,updated TEXT)";
	private static final String CREATE_TABLE_CALENDAR = "CREATE TABLE Calendar (_id INTEGER primary key autoincrement,uuid TEXT,"
			+ "ownerAccount TEXT,summary TEXT,created TEXT,selected INTEGER,hidden INTEGER,"
			+ "deleted INTEGER,cprimary INTEGER,colorId INTEGER,accessRole INTEGER,timeZone TEXT,"
			+ "updated TEXT,type INTEGER,filter INTEGER,pFilter INTEGER,upload INTEGER,userID INTEGER)";

	private static final String CREATE_TABLE_EVENT = "CREATE TABLE Event (_id INTEGER primary key autoincrement,uuid TEXT,"
			+ "calendarId TEXT ,ownerAccount TEXT,shareID TEXT,type INTEGER,summary TEXT,"
			+ "created TEXT, deleted INTEGER,status INTEGER,description TEXT,location TEXT,colorId INTEGER,"
			+ "creator_displayName TEXT,creator_email TEXT,creator_self INTEGER,organizer_displayName TEXT,organizer_email TEXT,"
			+ "organizer_self INTEGER,allday INTEGER,startDate TEXT,endDate TEXT,ebegin TEXT,eend TEXT,"
			+ "dtend TEXT,timeZone TEXT,recurrence TEXT,recurringEventId TEXT,originalStartTime TEXT,"
			+ "visibility TEXT,iCalUID TEXT,attendees TEXT,selfAttendeeStatus INTEGER,reminders TEXT,"
			+ "accessRole INTEGER,upload INTEGER,filter INTEGER,updated TEXT"
			+ ")";

	private static final String CREATE_TABLE_EVENT_REMINDER = "CREATE TABLE event_reminder (_id INTEGER primary key autoincrement,"
			+ "eventID TEXT,calendarId TEXT ,ownerAccount TEXT,method INTEGER,minutes INTEGER,filter INTEGER,useDefault INTEGER)";

	private static final String CREATE_TABLE_EVENT_ATTENDEE = "CREATE TABLE event_attendee (_id INTEGER primary key autoincrement,"
			+ "eventID TEXT,calendarId TEXT ,ownerAccount TEXT,email TEXT,displayName TEXT,comment TEXT,"
			+ "responseStatus INTEGER,organizer INTEGER,optional INTEGER,additionalGuests INTEGER,filter INTEGER,self INTEGER)";
	
	
	private static final String DATABASE_NAME = "tinyCalender.db";
    /**
     * When the stored version is lower than this, SQLiteOpenHelper calls onUpgrade with the stored
     * version as oldVersion; the switch there handles 1 through 7.
     */
    private static final int DATABASEVERSION = 7;

    /**
     * The single shared instance created by getInstance; it keeps the context from the first call.
     */
    private static TinyCalendarDBHelper mInstance =null;
    
    private Context context;
    /**
     * Computed once at construction and read only in onCreate, to decide whether the Forecast view
     * starts visible.
     */
    private boolean isTablet;
    public TinyCalendarDBHelper(Context context) {  
        //CursorFactory设置为null,使用默认值
        super(context, DATABASE_NAME, null, DATABASEVERSION);
        // Kept for onUpgrade, which needs it to open the preferences file.
        this.context=context;
        isTablet=Utils.isTablet(context);
    }  
    /**
     * Returns the one helper and creates it on the first call; later calls ignore their context
     * argument. The method is already synchronized, so the inner locked null check runs inside
     * that same lock.
     */
    public static synchronized TinyCalendarDBHelper getInstance(Context context) {
        if(mInstance ==null){
            synchronized (TinyCalendarDBHelper.class){
                if(mInstance ==null){
                    mInstance =new TinyCalendarDBHelper(context);
                }
            }
        }
        return mInstance;
    }
    //数据库第一次被创建时onCreate会被调用
    @Override  
    public void onCreate(SQLiteDatabase db) {
		Log.e("Tag","安装创建new数据库");

        // Every table is created here, including those onUpgrade adds for older versions, so a
        // fresh install at version 7 goes through onCreate only and never through onUpgrade.
        db.execSQL(CREATE_TABLE_VIEWLISTS);
        db.execSQL(CREATE_TABLE_REMINDER);
        db.execSQL(CREATE_TABLE_TASKLIST);
        db.execSQL(CREATE_TABLE_TASK);
		db.execSQL(CREATE_TABLE_ACCOUNT);
		db.execSQL(CREATE_TABLE_CALENDAR);
		db.execSQL(CREATE_TABLE_EVENT);
		db.execSQL(CREATE_TABLE_EVENT_REMINDER);
		db.execSQL(CREATE_TABLE_EVENT_ATTENDEE);

        // Only the Month row's uuid is checked, as a marker for all eight views. The number
        // arguments are visibility, text, isDefault and sort. For example, Month gets visibility
        // 1, text 0, isDefault 1 and sort 3, which makes it the only default view; Day, Week and
        // Month start visible.
        if(!selectView(db, "bab94999-89f9-4581-9e61-8992f5162756")) {
            addViewLists(db, "Day", 1, 0, 0, 1, "2ca523d3-ff2c-4205-b683-050deea70851");
            addViewLists(db, "Week", 1, 1, 0, 2, "8f318418-429c-4bea-9d63-5ca447f87b97");
            addViewLists(db, "Month", 1, 0, 1, 3, "bab94999-89f9-4581-9e61-8992f5162756");
            addViewLists(db, "2 Weeks", 0, 0, 0, 4, "bdf21248-a98a-47c0-9113-277a6fb0fc70");
            addViewLists(db, "Agenda", 0, 0, 0, 5, "3840a424-83b1-4eb9-86e5-63d055cfaf9c");
            addViewLists(db, "Tasks", 0, 0, 0, 6, "53ef0cde-e18c-438f-820b-1577ec3406ea");
            // Forecast starts with visibility 1 on tablets and 0 otherwise; both branches use sort
            // 7 and the same uuid.
            if (isTablet) {
                addViewLists(db, "Forecast", 1, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
            } else {
                addViewLists(db, "Forecast", 0, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
            }
            addViewLists(db, "Year", 0, 0, 0, 8, "db828904-a5fa-40a8-abd4-49a2c7dc3f1d");
        }
        // The first reminder uuid marks the whole set. The set is five rows with allDay 0 and five
        // with allDay 1, each with type 0, value 0 and isHas -1.
        if(!selectReminder(db, "1f9e1fd1-4234-4864-bd4a-c5b4367f5e3a")){
            addReminders(db, 0, 0, 0, -1, "1f9e1fd1-4234-4864-bd4a-c5b4367f5e3a");
            addReminders(db, 0, 0, 0, -1, "3acb2073-d4c1-43f8-8ffa-ab29860284a8");
            addReminders(db, 0, 0, 0, -1, "a735a81d-9d8b-4f99-a7b8-08f7797f28cc");
            addReminders(db, 0, 0, 0, -1, "16edd33d-81cd-4185-a54f-df1450c5f454");
            addReminders(db, 0, 0, 0, -1, "6415a808-e910-48fb-ae9a-cecdfde2c222");

            addReminders(db, 0, 0, 1, -1, "e1592dbd-42d0-456d-bb73-df01dd984d6b");
            addReminders(db, 0, 0, 1, -1, "2a33b539-8c51-441a-a560-275aca9186d0");
            addReminders(db, 0, 0, 1, -1, "6d17bd31-8372-460d-a6a0-2a2bbcefbf63");
            addReminders(db, 0, 0, 1, -1, "f48bed75-406e-4950-abe2-3c8a9a7baeb6");
            addReminders(db, 0, 0, 1, -1, "1812d0bc-8d38-4ae4-b157-a18c47f3bcc2");
        }
    }  
  
    //数据库版本变化时会调用onUpgrade  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
		Log.e("Tag","升级覆盖old数据库 》》》oldVersion:"+oldVersion+" newVersion:"+newVersion);
		// Each flag below is saved with commit, which writes synchronously before the migration
		// goes on.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		// No case breaks before 7, so control runs from oldVersion down to the end and every later
		// step also runs. For example, oldVersion 3 adds the filter columns, sets Upgrade_5,
		// checks for the account table, then sets Upgrade_7 and local_calendar_on and inserts the
		// Year row.
		switch (oldVersion) {
			case 1:
				// Add extra databased tables
				db.execSQL(CREATE_TABLE_ACCOUNT);
				db.execSQL(CREATE_TABLE_CALENDAR);
				db.execSQL(CREATE_TABLE_EVENT);
				db.execSQL(CREATE_TABLE_EVENT_REMINDER);
				db.execSQL(CREATE_TABLE_EVENT_ATTENDEE);
				mSharedPreferences.edit().putBoolean("Upgrade-1.1.2", true).commit();
			case 2:
				// Inserted with no duplicate check, unlike selectColumnForecast.
				addViewLists(db, "Forecast", 0, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
			case 3:
				db.execSQL("Alter table TaskList add column filter INTEGER ");
				db.execSQL("Alter table Tasks add column filter INTEGER ");

			case 4:
				mSharedPreferences.edit().putBoolean("Upgrade_5", true).commit();
			case 5:
				// tableExist is true when the count is zero or less, meaning sqlite_master lists
				// no account table. In that case the work of cases 1 to 4 is replayed here.
				String sql = "select count(*) as c from sqlite_master where type ='table' and name ='account';";
				Cursor cursors=db.rawQuery(sql, null);
				if(cursors.moveToNext()){
					boolean tableExist = cursors.getInt(0)<=0;
					if(tableExist){// Add extra databased tables
						db.execSQL(CREATE_TABLE_ACCOUNT);
						db.execSQL(CREATE_TABLE_CALENDAR);
						db.execSQL(CREATE_TABLE_EVENT);
						db.execSQL(CREATE_TABLE_EVENT_REMINDER);
						db.execSQL(CREATE_TABLE_EVENT_ATTENDEE);
						mSharedPreferences.edit().putBoolean("Upgrade-1.1.2", true).commit();
						addViewLists(db, "Forecast", 0, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
						db.execSQL("Alter table TaskList add column filter INTEGER ");
						db.execSQL("Alter table Tasks add column filter INTEGER ");
						mSharedPreferences.edit().putBoolean("Upgrade_5", true).commit();
					}
				}
			// Year is inserted on every upgrade from versions 1 to 6, with no check for an
			// existing Year row.
			case 6:
				mSharedPreferences.edit().putBoolean("Upgrade_7", true).commit();
				mSharedPreferences.edit().putBoolean("local_calendar_on", true).commit();
				addViewLists(db, "Year", 0, 0, 0, 8, "db828904-a5fa-40a8-abd4-49a2c7dc3f1d");
				String sql1 = "select count(*) as c from sqlite_master where type ='table' and name ='account';";
				Cursor cursors1=db.rawQuery(sql1, null);
				if(cursors1.moveToNext()){
					boolean tableExist = cursors1.getInt(0)<=0;
					if(tableExist){// Add extra databased tables
						db.execSQL(CREATE_TABLE_ACCOUNT);
						db.execSQL(CREATE_TABLE_CALENDAR);
						db.execSQL(CREATE_TABLE_EVENT);
						db.execSQL(CREATE_TABLE_EVENT_REMINDER);
						db.execSQL(CREATE_TABLE_EVENT_ATTENDEE);
						mSharedPreferences.edit().putBoolean("Upgrade-1.1.2", true).commit();
						addViewLists(db, "Forecast", 0, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
						db.execSQL("Alter table TaskList add column filter INTEGER ");
						db.execSQL("Alter table Tasks add column filter INTEGER ");
						mSharedPreferences.edit().putBoolean("Upgrade_5", true).commit();
					}
				}else {
					// This else belongs to moveToNext, not to tableExist. It runs only when the
					// count query returns no row, and it then repairs the filter column and the
					// Forecast row using checks instead of blind inserts.
					checkColumnfilter(context,db);
					selectColumnForecast(db);
				}
			case 7:
				break;
		}
    }
	/**
	 * Adds the filter column to both TaskList and Tasks when TaskList lacks it. A LIMIT 0 query
	 * returns no rows but still exposes the column names, and getColumnIndex gives -1 for an
	 * absent column. If the query throws, for instance because TaskList is missing, hasColumn
	 * stays false and the ALTERs are tried. Both ALTERs share one try, so a failure on TaskList
	 * skips Tasks. Only TaskList is inspected.
	 */
	public static void checkColumnfilter(Context context,SQLiteDatabase db){
		boolean hasColumn=false;
		Cursor cur=null;
		try {
			cur = db.rawQuery("SELECT * FROM "+"TaskList"+" LIMIT 0", null);
			if (cur != null && cur.getColumnIndex("filter") != -1) {
				hasColumn=true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		if(!hasColumn){
			try {
				db.execSQL("Alter table TaskList add column filter INTEGER ");
				db.execSQL("Alter table Tasks add column filter INTEGER ");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(cur!=null && !cur.isClosed())cur.close();
	}
	/**
	 * Inserts the Forecast view, hidden and with sort 7, when no ViewLists row has viewName
	 * Forecast. Every row is scanned. A null viewName makes equals throw; the catch logs it and
	 * nothing is inserted.
	 */
	public void selectColumnForecast(SQLiteDatabase db){
		try {
			Cursor cursor = db.rawQuery("select * from ViewLists", null);
			Boolean filter = false;
			while (cursor.moveToNext()) {
				String textS = cursor.getString(cursor.getColumnIndexOrThrow("viewName"));
				if (textS.equals("Forecast")) {
					filter = true;
				}
			}
			if (!filter) {
				addViewLists(db, "Forecast", 0, 0, 0, 7, "99eec29d-51cc-4394-9a77-e2d18dd9f2f2");
			}
			if(cursor!=null && !cursor.isClosed())cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Inserts one ViewLists row stamped with the current time in milliseconds. It returns the new
     * row id, or -1 if insert fails. Nothing checks for an existing uuid, so repeated calls add
     * duplicate rows.
     */
    public long addViewLists(SQLiteDatabase db,String viewName,int visibility,int text,int isDefault,int sort,String uuid){
        ContentValues values = new ContentValues();
        values.put("viewName", viewName);
        values.put("visibility", visibility);
        values.put("text", text);
        values.put("isDefault", isDefault);
        values.put("sort", sort);
        values.put("uuid", uuid);
        values.put("dateTime", System.currentTimeMillis());
        return db.insert("ViewLists",null,values);
    }

    /**
     * Same pattern as addViewLists for the Reminder table: one row per call, timestamped, with no
     * uuid check.
     */
    public long addReminders(SQLiteDatabase db,int type,int value,int allDay,int isHas,String uuid){
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("value", value);
        values.put("allDay", allDay);
        values.put("isHas", isHas);
        values.put("uuid", uuid);
        values.put("dateTime", System.currentTimeMillis());
        return db.insert("Reminder",null,values);
    }

    /**
     * True when at least one Reminder row has this uuid, because moveToFirst returns false on an
     * empty result. onCreate uses this to skip reseeding.
     */
    public boolean selectReminder(SQLiteDatabase db,String uuid){
        boolean isSaved=false;
        Cursor cur = db.rawQuery("select * from Reminder where uuid = ?",new String[]{uuid});
        if(cur.moveToFirst()){
            isSaved = true;
            return  isSaved;
        }
        return  isSaved;
    }
    /**
     * Same lookup against ViewLists, used by onCreate to check the view seed marker.
     */
    public boolean selectView(SQLiteDatabase db,String uuid){
        boolean isSaved=false;
        Cursor cur = db.rawQuery("select * from ViewLists where uuid = ?",new String[]{uuid});
        if(cur.moveToFirst()){
            isSaved = true;
            return  isSaved;
        }
        return  isSaved;
    }
}
