/*
 * Builds a one-page PDF of a calendar week, shows it in a PDFView preview, and on the toolbar
 * action either shares the file or sends it to the system print service. onCreate reads the intent
 * extras and preferences, builds the hour labels and the page title, then calls getData. getData
 * runs on a single-thread executor: it loads the week's events and tasks, lays out the bars for
 * the top band into passEvent, and calls createPdf on that same worker thread. createPdf draws the
 * title, weekday header, top bars, hour grid and timed event blocks, then posts SHOW_PDF so the
 * main-thread handler loads the finished file. The file path is built from pdfName plus title[0]
 * and is shared by createPdf, the handler and the menu actions.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDayData;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.timezone.TimeZonePickerUtils;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.RectangleReadOnly;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.joanzapata.pdfview.PDFView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExportPrintWeekActivity extends BaseHomeActivity {

    /**
     * Message codes handled by the handler below: for these two it shows message.obj as a toast,
     * and SHOW_PDF loads the preview.
     */
    public final int IOEXCEPTION =1;
    public final int DECUMENT_EXCEPTION= 2;
    private final int SHOW_PDF= 3;
    public long clickCalendar;
    public int tabIndex;
    /**
     * A4 size in points (595 x 842), used crosswise: height is the page's horizontal extent and
     * width its vertical one, and y values are measured down from width.
     */
    public float width=595.0f,height=842.0f;
    private Activity activity;
    private String[] title;
    public boolean isTablet;
    private SimpleDateFormat sdf1;
    public File SDcardDirectory;
    /**
     * The seven day calendars of the week, filled by getData and read by createPdf to key
     * mDownData by date.
     */
    public ArrayList<GregorianCalendar> mWeekGres=new ArrayList<GregorianCalendar>();
    private String[] mWeekStr;
    public int mTimeFormat;
    public int timeCount,dayStart,dayEnd;
    /**
     * Page rotation passed to the PDF page rectangle: 0 on tablets and 270 on phones.
     */
    private int PDFrotation;
    private PDFView pdfView;
    /**
     * Hour labels, one per hour from dayStart up to but not including dayEnd; its size sets the
     * number of grid rows in createPdf.
     */
    public ArrayList times;
    private String pdfName;
    private int code;
    private int mEventWidgh;
    private SharedPreferences sp;
    private BaseColor white,line;
    private HandlerDataHelper1 mDataHelper;
    /**
     * Runs getData, and with it createPdf, off the main thread, one task at a time.
     */
    public ExecutorService myThread=Executors.newSingleThreadExecutor();
    /**
     * Per-date lists, keyed "yyyy-MM-dd", of items drawn as bars in the top band; getData fills it
     * from the week data and merges the tasks in.
     */
    private TreeMap<String, ArrayList<EventDao>> mUpData=new TreeMap<>();
    /**
     * Per-date lists, keyed "yyyy-MM-dd", of items drawn as blocks in the hour grid; createPdf
     * reads it for each day of mWeekGres.
     */
    private TreeMap<String, ArrayList<EventDao>> mDownData=new TreeMap<String, ArrayList<EventDao>>();
    /**
     * One laid-out list per weekday, in the same order as mWeekGres; createPdf reads indexes 0 to
     * 6.
     */
    public ArrayList<ArrayList<UIDOEventDao>> mDownList =new ArrayList<ArrayList<UIDOEventDao>>();
    /**
     * The seven "yyyy-MM-dd" keys of the week, in week order, used to look up mUpData during
     * layout.
     */
    public ArrayList<String> mGroup = new ArrayList<String>();
    /**
     * Height of a top-band bar in points; stacked bars are spaced mEventHeight+1 apart.
     */
    public int mEventHeight=16;
    public int task_padding=4;
    private GregorianCalendar clickGre;
    /**
     * Top-band bars with their layout rects and dates, built in getData and drawn in createPdf.
     */
    private ArrayList<UIDOEventDao> passEvent;
    /**
     * Sets up the view and the per-export state; the intent extras are "code" (1 share, 2 print),
     * "tabIndex" and "clickCalendar" (a time in milliseconds inside the week to export).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        isTablet = Utils.isTablet(this);
        // Phones get a 270 rotation for the PDF page; tablets keep the page unrotated.
        if(isTablet)
            PDFrotation=0;
        else
            PDFrotation=270;
        setContentView(R.layout.activity_export_print);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.preview_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        times=new ArrayList();
        mUpData=new TreeMap();
        mDownData=new TreeMap<String, ArrayList<EventDao>>();
        Utils.setCustomToobarColor(activity, toolbar);
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        mDataHelper = new HandlerDataHelper1(activity);
        mTimeFormat = DateFormatHelper.findTimeFormatBySettings(activity);
        sp = Utils.getSp(activity);
        // Weekday header labels, ordered by the user's week-start preference.
        mWeekStr = WeekHelper.getFirstDayOfWeekPDF(sp.getString("preferences_week_starts" ,""));
        SDcardDirectory = activity.getExternalFilesDir(null);
        code = getIntent().getIntExtra("code",0);
        tabIndex = getIntent().getIntExtra("tabIndex", 0);
        clickCalendar =getIntent().getLongExtra("clickCalendar", 0);
        clickGre = (GregorianCalendar)GregorianCalendar.getInstance();
        clickGre.setTimeInMillis(clickCalendar);
        // title[0] is the week's date range and title[1] the week number; title[0] is also the PDF
        // file name.
        title=getTitle(clickGre, tabIndex);
        // Folder for the exported file: the app-name subfolder of the app's external files
        // directory, ending in a slash so the file name can be appended.
        pdfName=SDcardDirectory+"/"+activity.getResources().getString(R.string.app_name)+"/";
        pdfView=(PDFView)findViewById(R.id.pdfview);
        white=new BaseColor(255,255,255);
        line=new BaseColor(128,128,128);
        String time = "";
        TimeZonePickerUtils mTzUtils = new TimeZonePickerUtils(activity);
        time=mTzUtils.getGmtDisplayName(activity, Utils.getMyTimeZone(activity), System.currentTimeMillis(), false).toString();
        int index = time.indexOf("GMT");
        // Day bounds come from preferences stored as strings, defaulting to 0 and 24, so the grid
        // spans dayEnd-dayStart hours.
        dayStart=Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        dayEnd=Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        timeCount=dayEnd-dayStart;
        // Example: dayStart 8 and dayEnd 20 in 12-hour format give 8AM to 11AM, 12PM, then 1PM to
        // 7PM (12 labels); the 24-hour format gives "8:00" to "19:00".
        for(int i=0;i<timeCount;i++){
            String tim = null;
            if(mTimeFormat==0) {
                if (dayStart+i <= 12)
                    if (dayStart+i == 12)
                        tim = 12 + "PM";
                    else
                        tim = dayStart+ i + "AM";
                else
                    tim = dayStart+ i - 12 + "PM";
            } else {
                tim = dayStart + i + ":00";
            }
            times .add(tim);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        if(Build.VERSION.SDK_INT>= 18){
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }else {
            builder.detectLeakedRegistrationObjects();
        }
        // Called last, because the worker reads clickGre, sp, mDataHelper, times, dayStart and the
        // title set above.
        getData();
    }

    /**
     * 创建pdf文档
     * @throws IOException
     * @throws DocumentException
     */
    private void createPdf() throws IOException, DocumentException {
        // Creates the export folder if needed and deletes any earlier file with the same name, so
        // the new PDF replaces it.
        File pdfDir = new File(pdfName);
        if(!pdfDir.exists()){
            pdfDir.mkdirs();
        }
        File pdfFile = new File(pdfDir,title[0]+".pdf");
        if(pdfFile.exists())
            pdfFile.delete();
        // The page rectangle is 842 wide and 595 tall, with 16-point side margins and no top or
        // bottom margin.
        Document document = new Document(new RectangleReadOnly(height, width, PDFrotation),16,16,0,0);
        //得到PDF的实例
        PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
        //打开一个文档
        document.open();
        PdfGState gState2 = new PdfGState();
        gState2.setFillOpacity(0.7f);
        PdfGState gState3 = new PdfGState();
        gState3.setFillOpacity(1.0f);
        // Each name is a handle on the writer's direct content layer, drawn over the tables; the
        // saveState/restoreState pairs keep fill colour and opacity from leaking from one shape to
        // the next.
        PdfContentByte cbText = pdfWriter.getDirectContent();
        PdfContentByte cbArc = pdfWriter.getDirectContent();
        PdfContentByte bar = pdfWriter.getDirectContent();
        PdfContentByte bitmap = pdfWriter.getDirectContent();
        Font f1 = new Font(Font.FontFamily.HELVETICA, 20);
        f1.setStyle(Font.BOLD);
        // Identity-H encoding with the bundled font lets titles in non-Latin scripts render.
        BaseFont baseFont = BaseFont.createFont("assets/DroidSansFallback.ttf", "Identity-H", false);
        PdfPTable mTable = new PdfPTable(1);
        mTable.setWidthPercentage(100);//宽度整页
        mTable.setSpacingBefore(10);//距离上一段落10
        PdfPCell topCell = new PdfPCell(new Phrase(title[0], f1));
        topCell.setBorder(0);
        topCell.setBackgroundColor(white);
        topCell.setPaddingLeft(5);
        topCell.setFixedHeight(28);
        topCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mTable.addCell(topCell);
        document.add(mTable);

        // When getTitle filled nothing (tabIndex other than 1), drawing stops here and SHOW_PDF is
        // never posted.
        String day = title[0];
        if (day == null)
            return;

        cbText.beginText();
        // Places the week-number text right of the title: a 24-character title gives num = 48, so
        // x = 258, with the baseline 22 points below the page top (y = 573).
        int num=(day.length()-18)*8;
        cbText.moveText(210+num, width-22);
        cbText.setFontAndSize(baseFont, 12);
        cbText.showText(title[1]);
        cbText.endText();

        // Seven equal columns over 95% of the width, right-aligned, so the left 5% stays free for
        // the hour labels.
        PdfPTable mWeekTable = new PdfPTable(new float[] { 1,1,1,1,1,1,1 });
        mWeekTable.setWidthPercentage(95);
        mWeekTable.setSpacingBefore(20);//距离上一段落20
        mWeekTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPCell weekSun = new PdfPCell(new Phrase(mWeekStr[0]));
        weekSun.setFixedHeight(28);
        weekSun.setBackgroundColor(white);
        weekSun.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekSun.setBorder(0);
        weekSun.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekSun);

        PdfPCell weekMon = new PdfPCell(new Phrase(mWeekStr[1]));
        weekMon.setBorder(0);
        weekMon.setFixedHeight(28);
        weekMon.setBackgroundColor(white);
        weekMon.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekMon.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekMon);

        PdfPCell weekTue = new PdfPCell(new Phrase(mWeekStr[2]));
        weekTue.setBorder(0);
        weekTue.setFixedHeight(28);
        weekTue.setBackgroundColor(white);
        weekTue.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekTue.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekTue);

        PdfPCell weekWed = new PdfPCell(new Phrase(mWeekStr[3]));
        weekWed.setBorder(0);
        weekWed.setFixedHeight(28);
        weekWed.setBackgroundColor(white);
        weekWed.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekWed.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekWed);

        PdfPCell weekThu = new PdfPCell(new Phrase(mWeekStr[4]));
        weekThu.setBorder(0);
        weekThu.setFixedHeight(28);
        weekThu.setBackgroundColor(white);
        weekThu.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekThu.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekThu);

        PdfPCell weekFri = new PdfPCell(new Phrase(mWeekStr[5]));
        weekFri.setBorder(0);
        weekFri.setFixedHeight(28);
        weekFri.setBackgroundColor(white);
        weekFri.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekFri.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekFri);

        PdfPCell weekSat = new PdfPCell(new Phrase(mWeekStr[6]));
        weekSat.setBorder(0);
        weekSat.setFixedHeight(28);
        weekSat.setBackgroundColor(white);
        weekSat.setHorizontalAlignment(Element.ALIGN_CENTER);
        weekSat.setVerticalAlignment(Element.ALIGN_MIDDLE);
        mWeekTable.addCell(weekSat);
        document.add(mWeekTable);

        // maxNum is the lowest bottom edge of any top-band bar, or 0 when there are none; it sizes
        // the "all day" band and, capped at 81, sets where the hour grid starts.
        ArrayList<Integer> bottoms=new ArrayList<>();
        for (int i=0;i<passEvent.size();i++){
            bottoms.add(passEvent.get(i).getRect().bottom);
        }
        int maxNum;//日历格框格的最大高度数值
        if (bottoms.size()>0){
            maxNum= Collections.max(bottoms);
        }else {
            maxNum=0;
        }
        // Keeps, for each date, the bottom of a bar that overflows the 81-point band (65 + 16); a
        // later bar on the same date overwrites an earlier one, so one overflow marker per date is
        // drawn.
        Map<String,Integer> mapNum=new HashMap<String,Integer>();
        for (int i=0;i<passEvent.size();i++) {
            int eventBottom=passEvent.get(i).getRect().bottom;
            if(eventBottom>65+16){
                mapNum.put(passEvent.get(i).date, eventBottom );
            }

        }
        for (int i=0;i<passEvent.size();i++){
            EventDao d=passEvent.get(i).d;
            float r=0,g=0,b=0;
            String title=null;
            // Tasks get four leading spaces to leave room for the icon drawn at the bar's left
            // end; both kinds fall back to the no-title string.
            if (d.getItemType()==EventDao.ITEM_TYPE_TASK) {//任务事件
                if(d.getTask_Title()!=null&&!d.getTask_Title().equals(""))
                    title="    "+d.getTask_Title();
                else
                    title="    "+activity.getString(R.string.no_title_label);
                float[] rgb= Utils.hsb2rgb(Utils.valueHsb(ApiColors.getColorTask(activity,d)));
                r=rgb[0]; g=rgb[1]; b=rgb[2];
            }else {
                if (d.getSummary() != null && !d.getSummary().equals("")) {
                    title = d.getSummary();
                } else {
                    title = activity.getString(R.string.no_title_label);
                }
                float[] rgb= Utils.hsb2rgb(Utils.valueHsb(ApiColors.getColor(activity,d)));
                r=rgb[0]; g=rgb[1]; b=rgb[2];
            }

            // Timed events (allday 0) get their start time in brackets before the title.
            if (d.getItemType()==EventDao.ITEM_TYPE_EVENT&& d.getAllday()==0){
                String s= FormatDateTime2Show.time2ShowEventDao(activity,d.getBegin());
                title="("+s+")"+title;
            }

            // Rect values come from getData's layout in column units; each x below is shifted by
            // 16 plus 5% of the page width (about 58 points), and y is 499 (595-96) minus
            // rect.top.
            int left=passEvent.get(i).getRect().left+4;
            int top=passEvent.get(i).getRect().top;
            int right=passEvent.get(i).getRect().right+6;
            int bottom=passEvent.get(i).getRect().bottom;
            // Bars whose bottom fits inside the 81-point band are drawn; lower ones only feed the
            // "+n" count in the else branch.
            if (bottom<=16+65) {//格子的高度在此条件下
                    bar.saveState();
                    bar.setColorFill(new BaseColor((int)r, (int)g, (int) b));
                    // A 2-point solid stripe sits just left of the bar body, which is filled at
                    // 70% opacity (gState2).
                    bar.rectangle((float)(left+16+height*0.05-2), (width - 28 - 10 - 20 - 28 - 10)  - top, 2, mEventHeight);
                    bar.setGState(gState3);//透明度起作用
                    bar.fill();
                    bar.restoreState();

                    cbText.saveState();
                    cbText.setColorFill(new BaseColor((int) r, (int) g, (int) b));
                    cbText.rectangle((float)(left+16+height*0.05), (width - 28 - 10 - 20 - 28 - 10)  - top, right-left-mEventHeight, mEventHeight);
                    cbText.setGState(gState2);//透明度起作用
                    cbText.fill();
                    cbText.restoreState();
                    // The task icon is re-encoded as a JPEG for iText, scaled to 8 x 8 points (16
                    // - 2*4), and inset by task_padding from the bar's corner.
                    if(d.getItemType()==EventDao.ITEM_TYPE_TASK){
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), ApiColors.getTaskPDFIcon(d.getTask_icon()));
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        Image taskIcon = Image.getInstance(baos.toByteArray());
                        taskIcon.scaleAbsolute(mEventHeight-task_padding*2, mEventHeight-task_padding*2);
                        taskIcon.setAbsolutePosition((float)(left+16+height*0.05-2+task_padding),(width - 28 - 10 - 20 - 28 - 10)  - top+task_padding);
                        bitmap.saveState();
                        bitmap.addImage(taskIcon);
                        bitmap.fill();
                        bitmap.restoreState();
                    }
                    // Shortens titles wider than the bar: length 110, text width 220 and 40
                    // characters give f = 20, so 12 characters plus "..." are kept; when f is 10
                    // or less the title is cut to f characters.
                    int length=right-left;
                    float strl= cbText.getEffectiveStringWidth(title, false);
                    if (length< strl){
                        int f=(int)((length/strl)*title.length());
                        if (f>10){
                            title= title.substring(0, f-8)+"...";
                        }else {
                            title= title.substring(0, f);
                        }
                    }
                    float left2=(float)(left+16+height*0.05);
                    float top2=(width - 28 - 10 - 20 - 28 - 10)  - top;
                    cbText.beginText();
                    cbText.moveText(left2+2, top2+4);
                    cbText.setFontAndSize(baseFont, 9);
                    cbText.setGState(gState3);
                    cbText.showText(title);
                    cbText.endText();
                    cbArc.saveState();
                    cbArc.setColorFill(new BaseColor((int) r, (int) g, (int) b));
                    // Fills the right half of an ellipse (start -90, sweep 180) in a 16-point box
                    // centred 8 points above the bar's baseline, giving the bar a rounded right
                    // end.
                    cbArc.arc((float)(left+8+height*0.05)+length,  top2+mEventHeight/2+8,(float)(left+8+height*0.05)+length-mEventHeight,top2+mEventHeight/2-8, -90, 180);
                    cbText.setGState(gState2);
                    cbArc.fill();
                    cbArc.restoreState();

            } else {
                // Writes "+count" at the band's bottom row, only for the bar whose bottom matches
                // the one stored for its date.
                for (Map.Entry entry : mapNum.entrySet()) {
                        if (entry.getKey().equals(passEvent.get(i).date)&&entry.getValue().equals(bottom)){
                            cbText.beginText();
                            float left2=(float) (left+16+height*0.05);
                            cbText.moveText(left2+2, (width - 28 - 10 - 20 - 28 - 10)  - 65+4);
                            cbText.setGState(gState3);
                            cbText.setFontAndSize(baseFont, 9);

                            // Example: bottom 99 gives (99 - 65) / 15 = 2, drawn as "+2".
                            int count=(bottom-65)/15;
                            cbText.showText("+"+count);
                            cbText.endText();
                            Log.e("Tag", " 日前："+passEvent.get(i).date+ " width:"+bottom);
                    }

                }
            }
        }


        // The "all day" label sits at x = 16, lowered by half of maxNum so it follows the height
        // of the bar band.
        cbText.beginText();
        cbText.moveText(16,width - 28 - 28-20 - maxNum/2);
        cbText.setFontAndSize(baseFont, 12);
        cbText.showText("all day");
        cbText.endText();


        // Grid geometry: left edge about 58, top at 499 minus the band height (at most 81), and
        // righCoordinate (about 768) is used as the grid width; the bottom edge is y = 10.
        float leftCoordinate=(float) (height*0.05+16);
        float topCoordinate=(width - 28 - 10 - 20 - 28 - 10)-(maxNum>81? 81: maxNum);

        float righCoordinate=(float) (height*0.95)-16-16;
        float bottomCoordinate=topCoordinate-10;
        // Column width, about 109.7 points.
        float space=(float)(righCoordinate/7.0);

        // Points per hour row: with maxNum 81 the top is 418, bottomCoordinate 408, and 12 hours
        // give 34.
        int dayHeightNum=(int)(bottomCoordinate/times.size());
        // Subtracted from each event rect below, which moves the blocks up by dayStart rows so the
        // first shown hour lines up with the grid top; with 34 points per hour and dayStart 8 it
        // is 272.
        int scrollY=dayHeightNum*dayStart;

        PdfContentByte cb=pdfWriter.getDirectContent();
        cb.saveState();
        cb.setColorFill(line);
        cb.rectangle(leftCoordinate, topCoordinate, righCoordinate, 0.5f);
        cb.fill();
        cb.restoreState();
        cb.saveState();
        cb.setColorFill(line);
        cb.rectangle(leftCoordinate, 10, righCoordinate, 0.5f);
        cb.fill();
        cb.restoreState();

        cb.saveState();
        cb.setColorFill(line);
        cb.rectangle(leftCoordinate,10, 0.5f, bottomCoordinate);//左侧
        cb.fill();
        cb.restoreState();
        cb.saveState();
        cb.setColorFill(line);
        cb.rectangle(leftCoordinate+righCoordinate, 10, 0.5f, bottomCoordinate);//右侧
        cb.fill();
        cb.restoreState();

        // Six inner vertical lines split the grid into seven day columns.
        for (int i=1;i<7;i++){
            cb.saveState();
            cb.setColorFill(line);
            cb.rectangle(leftCoordinate+i*righCoordinate/7, 10, 0.5f, bottomCoordinate);//中间
            cb.fill();
            cb.restoreState();
        }
        // One thin line per hour at topCoordinate - (topCoordinate - 10) * i / n, with its label
        // at x = height*0.05 - 16 (about 26) and 5 points below the line.
        for (int i=0;i<times.size();i++){
            cb.saveState();
            cb.setColorFill(line);
            cb.rectangle(leftCoordinate+1,topCoordinate-(topCoordinate-10)*i/times.size(), righCoordinate, 0.1f);
            cb.fill();
            cb.restoreState();
            cbText.beginText();
            if(mTimeFormat==0){
                if (dayStart+i<12){
                    if (dayStart+i==0)
                        cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
                    else {
                        if (dayStart+i<10)
                            cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
                        else
                            cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
                    }
                }else cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
            } else {
                if (dayStart+i<10)
                    cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
                else
                    cbText.moveText((float)(height*0.05)-16,topCoordinate-(topCoordinate-10)*i/times.size()-5);
            }
            String itemText = times.get(i).toString();
            cbText.setFontAndSize(baseFont, 10);
            cbText.showText(itemText);
            cbText.endText();
        }
        sdf1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        // Lays out each day's timed events in its column: for i = 2 the left offset is (int)(2 *
        // 108.7 + 3) = 220 and the width (int)space - 1 = 108.
        for (int i=0;i<mWeekGres.size();i++) {
            String ymd = sdf1.format(mWeekGres.get(i).getTime());
            ArrayList<EventDao> data = new ArrayList<EventDao>();
            if (mDownData.get(ymd) != null
                    && !(mDownData.get(ymd).isEmpty()))
                data = mDownData.get(ymd);
            EventDaoDayData result = EventDataDayHelper.getUIDoeventsDao(activity, false, (int) (i * (space - 1) + (i + 1)), data, (int) space - 1, dayHeightNum, sp);
            mDownList.add(result.getResult());
        }

        // Relies on mDownList holding one entry per weekday, added in order by the loop above.
        for (int i=0;i<7;i++) {
            ArrayList<UIDOEventDao> dayResult = mDownList.get(i);
            if (dayResult != null && !(dayResult.isEmpty())) {
                for (UIDOEventDao data : dayResult) {
                    EventDao d = data.d;
                    float r = 0, g = 0, b = 0;
                    String title = null;
                    if (d.getSummary() != null && !d.getSummary().equals("")) {
                        title = d.getSummary();
                    } else {
                        title = activity.getString(R.string.no_title_label);
                    }
                    float[] rgb = Utils.hsb2rgb(Utils.valueHsb(ApiColors.getColor(activity,d)));
                    r = rgb[0];
                    g = rgb[1];
                    b = rgb[2];
                    Rect rect = data.getRect();
                    float left11 = (float) (rect.left);
                    // Event rects are measured downward, so y = topCoordinate - bottom1 and the
                    // height is bottom1 - top1 after the scrollY shift.
                    float top1 = (float) (rect.top - scrollY);
                    float right1 = (float) (rect.right);
                    float bottom1 = (float) (rect.bottom - scrollY);
                    cbText.saveState();
                    cbText.setColorFill(new BaseColor((int) r, (int) g, (int) b));
                    // A 70% opacity body, then a solid 2-point stripe on its left edge.
                    cbText.rectangle((float)(left11+14+height*0.05), topCoordinate-bottom1, right1 - left11, bottom1-top1);
                    cbText.setGState(gState2);
                    cbText.fill();
                    cbText.restoreState();

                    cbText.saveState();
                    cbText.setColorFill(new BaseColor((int) r, (int) g, (int) b));
                    cbText.rectangle((float)(left11+14+height*0.05), topCoordinate-bottom1, 2, bottom1-top1);
                    cbText.setGState(gState3);
                    cbText.fill();
                    cbText.restoreState();
                    // Text is drawn only in blocks wider than 30 points and at least half an hour
                    // row tall; each text line takes half a row (dracHight).
                    if (right1 - left11>30.0&&bottom1-top1>=(int)(dayHeightNum/2.0)) {
                        int dracHight=(int)(dayHeightNum/2.0);//每行文字的高度
                        cbText.setFontAndSize(baseFont, 9);
                        int c=10;
                        // Number of text lines that fit; e.g. a 68-point block with 17-point lines
                        // gives 4.
                        int lineNum = (int) ((bottom1-top1) / dracHight);
                        int length1 = title.length();
                        int length2 = 0;
                        float strl = cbText.getEffectiveStringWidth(title, false);//获取字符串在PDF显示的长度
                        // Wrapping: width 100, text width 200 and 40 characters give f2 = 20, so c
                        // = 17 characters per line.
                        if (right1 - left11 < strl) {
                            int f2 = (int) ((right1 - left11) / strl * title.length());
                            if (f2 > 3) {
                                c = f2 - 3;
                            } else {
                                c = f2;
                            }
                            for (int j = 0; j < lineNum; j++) {
                                cbText.beginText();
                                cbText.moveText((float)(left11+14+height*0.05+4), topCoordinate - top1-dracHight*(j+1));
                                String lineText;
                                try {
                                    // On the last line that fits, text still left over is cut 3
                                    // characters short and ends with "...".
                                    if (j + 1 == lineNum) {
                                        if (length1 - length2 > c) {
                                            lineText = title.substring(j * c, (j + 1) * c - 3) + "...";
                                        } else {
                                            lineText = title.substring(length2);
                                        }
                                    } else {
                                        if (length1 - length2 > c) {
                                            lineText = title.substring(j * c, (j + 1) * c);
                                        } else {
                                            lineText = title.substring(length2);
                                        }
                                    }
                                    cbText.showText(lineText);
                                    length2 = length2 + lineText.length();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                } finally {
                                    cbText.endText();
                                }
                                Log.e("Tag", " a: title:" + lineText + " length1:" + length2+"  length:"+length1);
                            }
                        } else {
                            // A block exactly one half-row tall gets its baseline 1 point above
                            // the block bottom; taller blocks put it 4 points lower than that.
                            cbText.beginText();
                            if (bottom1-top1==dracHight)
                                cbText.moveText((float)(left11+14+height*0.05+4), topCoordinate - top1-dracHight+1);
                            else
                                cbText.moveText((float)(left11+14+height*0.05+4), topCoordinate - top1-dracHight-4);
                            cbText.showText(title);
                            cbText.endText();
                        }

                    }

                }
            }
        }
        // Closing writes the file; the preview message then goes to the handler because pdfView
        // must be touched on the main thread.
        document.close();
        handler.sendEmptyMessage(SHOW_PDF);
    }
    /**
     * Created while the activity is constructed, so its callbacks run on the main thread's looper.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case IOEXCEPTION:
                    Toast.makeText(activity, message.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                case DECUMENT_EXCEPTION:
                    Toast.makeText(activity, message.obj.toString(),Toast.LENGTH_SHORT).show();
                    break;
                // Loads the file with the same name that createPdf wrote, only if it exists.
                case SHOW_PDF:
                    File pdfFile = new File(pdfName+title[0]+".pdf");
                    if(pdfFile.exists()){
                        pdfView.fromFile(pdfFile).defaultPage(1).showMinimap(false).enableSwipe(true).load();
                    }
                    break;
            }
            return false;
        }
    });

    private void getData() {
        // The whole data load and PDF build run on myThread; the maps and lists are cleared first.
        myThread.execute(()->{
            SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyy-MM-dd");
            sdfYMD.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            mDownList.clear();
            mUpData.clear();
            mDownData.clear();

            GregorianCalendar now = (GregorianCalendar) clickGre.clone();
            now.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            now.setFirstDayOfWeek(WeekHelper
                    .getFirstDayOfWeek2Compute(Utils.getSp(activity)
                            .getString("preferences_week_starts", "")));
            // fdDay is the first day of the clicked week under the week-start preference; ldDay is
            // six days later at 23:59:59.999.
            GregorianCalendar fdDay = Utils.getweek(now);
            long firstDayMills = fdDay.getTimeInMillis()+6*24*3600000;
            GregorianCalendar ldDay=(GregorianCalendar)fdDay.clone();
            ldDay.setTimeInMillis(firstDayMills);
            ldDay.set(Calendar.HOUR,11);
            ldDay.set(Calendar.HOUR_OF_DAY,23);
            ldDay.set(Calendar.MINUTE,59);
            ldDay.set(Calendar.SECOND,59);
            ldDay.set(Calendar.MILLISECOND,999);
            // The event query covers an extra seven days on each side; getWeekData is then given
            // the exact week bounds.
            long getStartDate=fdDay.getTimeInMillis()-7*24*3600000;
            long getEndDate=ldDay.getTimeInMillis()+7*24*3600000;
            ArrayList<EventDao> alldday = new DataAPIDBHelper().getAllEventsList(activity, getStartDate, getEndDate, "");
            EventDaoWeekData resultData = mDataHelper.getWeekData(alldday, fdDay, ldDay, 7);
            GregorianCalendar newGC=(GregorianCalendar) fdDay.clone();
            // Builds the seven date keys and day calendars, one day apart starting at fdDay.
            for (int k = 0; k < 7; k++) {
                GregorianCalendar gc = (GregorianCalendar) newGC.clone();
                mGroup.add(sdf1.format(gc.getTime()));
                mWeekGres.add(gc);
                newGC.add(Calendar.DATE, 1);
            }
            GregorianCalendar tempCal = (GregorianCalendar) mWeekGres.get(0).clone();
            GregorianCalendar start = Utils.newStartToBefore(activity, tempCal);
            GregorianCalendar end = (GregorianCalendar) mWeekGres.get(mWeekGres.size() - 1).clone();
            end.set(Calendar.HOUR, 11);
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            end.set(Calendar.MILLISECOND, 999);
            // Tasks are loaded from just before the computed start up to the last day's end; the
            // preference decides whether completed tasks are included.
            boolean isCompleted = sp.getBoolean("preferences_google_task",false);
            Map<String, ArrayList<EventDao>> task = TinyCalendarDBHelperUtils.getShowTask1(activity, isCompleted, sp,
                    start.getTimeInMillis()-1, end.getTimeInMillis());
            // With no week data both maps stay empty, and only tasks reach the top band.
            if (resultData!=null){
                mUpData=resultData.getUpData();
                mDownData=resultData.getDownData();
            }
            // Merges tasks into the top band: on dates that already have bars, the task list gets
            // those bars appended, so tasks come first.
            for (String time : task.keySet()) {
                if (mUpData.get(time) == null) {
                    ArrayList<EventDao> datas = task.get(time);
                    mUpData.put(time, datas);
                } else {
                    ArrayList<EventDao> datas = task.get(time);
                    datas.addAll(mUpData.get(time));
                    mUpData.put(time, datas);
                }
            }
            int[] width = new int[7];
            int[] left_padding=new int[7];
            // Column width for layout: (int)(((842 - 32) * 0.95) / 7) = 109, with column i
            // starting at 109 * i + 1.
            mEventWidgh= (int) (((height-16*2)*0.95)/7.0);
            for (int i = 0; i < 7; i++) {
                width[i]=mEventWidgh;
                left_padding[i]=mEventWidgh*i+1;
            }
            passEvent=new ArrayList<UIDOEventDao>();//记录上一个事件的位置信息
            ArrayList<Integer> hight=new ArrayList<Integer>();

            if (mUpData != null && !mUpData.isEmpty()) {
                for (int i=0;i<mGroup.size();i++){
                    String date=mGroup.get(i);
                    ArrayList<EventDao> group_d = mUpData.get(date);
                    if (group_d != null && !(group_d.isEmpty())) {
                        Collections.sort(group_d, comparator3);
                        for (EventDao d : group_d) {
                            // Only an item's first occurrence (getIsFirst() == 1) gets a rect, so
                            // a multi-day bar is placed once.
                            if (d.getIsFirst()==1){
                                Rect rect = mDataHelper.getRectbyTime(d, left_padding[i], width[i], mEventHeight);
                                // Three passes over the placed bars push the new rect down by 17
                                // points (mEventHeight + 1) each time it overlaps one, keeping it
                                // 16 points tall; a later pass retests bars already checked.
                                if(passEvent!=null&&!passEvent.isEmpty()){//不等于空
                                    for (int k=0;k<3;k++)
                                        for (UIDOEventDao uiDoeventsDao:passEvent){
                                            if (Rect.intersects(rect, uiDoeventsDao.getRect())){
                                                rect.top+=mEventHeight+1;
                                            }
                                            rect.bottom=rect.top+mEventHeight;
                                            hight.add(rect.bottom);
                                        }
                                }
                                UIDOEventDao data = new UIDOEventDao(d);
                                data.setRect(rect);
                                data.setDate(date);
                                passEvent.add(data);
                            }
                        }
                    }

                }
            }
            // Runs on the worker thread; a failure is only printed and no preview message is
            // posted.
            try {
                createPdf();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns the first day of the week that contains the given date,
     * based on the calendar's first day of week.
     */
    public static GregorianCalendar getweek(GregorianCalendar dt) {
        // Moves the date back to the start of its week: with first_day_num 1 and num_week 0 it
        // goes back 6 days, with num_week 3 back 2, then the time is set to 00:00:00.001.
        GregorianCalendar now=(GregorianCalendar)dt.clone();
        int num_week=CalenDateHelper.getWeekdayOfMonth2(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH));
        int first_day_num=now.getFirstDayOfWeek()-1;
        if(first_day_num<=num_week)
            now.add(GregorianCalendar.DAY_OF_MONTH, first_day_num-num_week);
        else
            now.add(GregorianCalendar.DAY_OF_MONTH, first_day_num-num_week-7);

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 1);
        return now;
    }



    /**
     * 获取week日期
     * @return
     */
    public String[] getTitle(GregorianCalendar calendar,int index){
        // Only index 1 fills the array; otherwise both entries stay null. The range shows one year
        // when both ends share it and each year when the week crosses New Year; the week number is
        // WEEK_OF_YEAR of the first day.
        String[] title=new String[2];
        if(index==1){
            GregorianCalendar now=(GregorianCalendar)calendar.clone();
            now.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            now.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(Utils.getSp(activity).getString("preferences_week_starts", "")));
            now=ExportPrintWeekActivity.getweek(now);
            int oldY=now.get(GregorianCalendar.YEAR);
            int weekNum=now.get(GregorianCalendar.WEEK_OF_YEAR);
            GregorianCalendar fistDay=(GregorianCalendar)now.clone();
            now.add(GregorianCalendar.DAY_OF_MONTH, 6);
            int newY=now.get(GregorianCalendar.YEAR);
            if(fistDay.get(GregorianCalendar.YEAR)!=now.get(GregorianCalendar.YEAR)){
                title[0]=FormatDateTime2Show.getMMDDE(fistDay)+","+oldY+" - "+FormatDateTime2Show.getMMDDE(now)+","+newY;
            }else{
                title[0]=FormatDateTime2Show.getMMDDE(fistDay)+" - "+FormatDateTime2Show.getMMDDE(now)+","+oldY;
            }
            title[1]="(week "+weekNum+")";
        }

        return title;
    }
    /**
     * Sorts tasks before events, and events spanning more than one day (getKuaday() > 1) ahead of
     * single-day ones; it never returns 0.
     */
    Comparator<EventDao> comparator3=new Comparator<EventDao>() {
        @Override
        public int compare(EventDao d1, EventDao d2) {
            if (d1.getItemType()==EventDao.ITEM_TYPE_TASK) {
                return d2.getItemType()==EventDao.ITEM_TYPE_TASK?1:-1;
            }else if (d2.getItemType()==EventDao.ITEM_TYPE_TASK){
                return 1;
            }else {
                return d1.getKuaday()>1&&d2.getKuaday()==1?-1:1;
            }
        }
    };
    /**
     * Sets the action's label from code: 1 shows the task label and logs exportSearch(2), 2 shows
     * the print label and logs exportSearch(1).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.meun_done, menu);
        MenuItem item = menu.findItem(R.id.done);
        if(code==1){
            item.setTitle(activity.getString(R.string.menu_task));
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.exportSearch(2);
        }
        else if(code==2){
            item.setTitle(activity.getString(R.string.print));
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.exportSearch(1);
        }
        Utils.setCustomMenuTextColor(activity, item);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Code 1 shares the PDF through the app's FileProvider, granting read and write access to
     * every app that resolves the chooser; any failure is only printed. Code 2 prints the same
     * file in landscape.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.done){
            if(code==1){
                try{
                File pdfFile = new File(pdfName+title[0]+".pdf");
                Uri uri=FileProvider.getUriForFile(activity, getPackageName()+".fileprovider", pdfFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/pdf;charset=utf-8");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.data_label)+ title[0]);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.send_day_pdf));
                    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    Intent intent = Intent.createChooser(shareIntent, "Send");
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(code==2){
                PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Print";
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
                printManager.print(jobName, new PrintAdapter(pdfName+title[0]+".pdf",1), builder.build());
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
