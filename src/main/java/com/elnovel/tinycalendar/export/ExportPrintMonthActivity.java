/*
 * Renders the month around a chosen date as a one-page landscape PDF calendar, shows it in an
 * in-app viewer and, depending on the launch code, shares or prints it. onCreate works out the
 * grid's first day and cell count with getweek, builds one calendar per cell and the week rows of
 * yyyy-MM-dd keys, then calls getData. getData runs on a single background thread, merges events
 * and tasks into mAllDataMap keyed by those date strings, and then calls createPdf on that same
 * thread. createPdf draws the grid and items with iText and posts SHOW_PDF so the handler loads
 * the file into the viewer. The path pdfName + title + ".pdf" is shared by the writer, the viewer
 * and both menu actions.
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
import com.elnovel.tinycalendar.api.entity.EventDaoMini;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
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
import com.itextpdf.text.Rectangle;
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
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExportPrintMonthActivity extends BaseHomeActivity {
    private Activity activity;
    public boolean isTablet;
    /**
     * 0 on tablets and 270 on phones, set in onCreate and passed as the page rotation.
     */
    private int PDFrotation;
    public File SDcardDirectory;
    public GregorianCalendar clickGre;
    public long clickCalendar;
    private PDFView pdfView;
    private BaseColor white, text1, line;
    private HandlerDataHelper1 mDataHelper;
    public final int IOEXCEPTION = 1, DECUMENT_EXCEPTION = 2;
    private final int SHOW_PDF = 3;
    public SimpleDateFormat sdf;
    public ExecutorService myThread = Executors.newSingleThreadExecutor();
    /**
     * Date string yyyy-MM-dd to the items on that day, tasks first; replaced on the worker thread
     * by getData and read there by createPdf.
     */
    private TreeMap<String, ArrayList<EventDao>> mAllDataMap = new TreeMap<>();
    /**
     * One calendar per grid cell, in order from the first shown day.
     */
    public ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<>();
    /**
     * One list per grid week, each holding seven date keys in the same format as mAllDataMap's
     * keys.
     */
    public ArrayList<ArrayList<String>> mGroups = new ArrayList<>();
    /**
     * A4 portrait size in points; createPdf passes them swapped so the page is 842 wide and 595
     * tall.
     */
    public float width = 595, height = 842;
    private SharedPreferences sp;
    /**
     * Item row height and the inset of task icons inside it, both in PDF points.
     */
    public int mEventHeight = 16, task_padding = 4;
    /**
     * Launch mode from the intent extra "code": 1 shows a share action, 2 a print action.
     */
    private int code = 0;
    private String pdfName, title;
    private String[] mWeekStr;//周的名字   星期日 星期一 星期二。。。。
    public GregorianCalendar mStartCalendar;
    private int mDAYS_OF_SOME_MONTH = 0;
    private int mDAY_OF_WEEK = 0;
    /**
     * How many leading grid cells belong to the previous month, set by getweek.
     */
    private int mDaysOfLastMonth = 0;
    /**
     * Total grid cells from the first shown day to the last, inclusive, set by getweek.
     */
    private int mDayNumber = 0;

    /**
     * Built while the activity is constructed, so it is bound to that thread's looper; the
     * background PDF thread posts here. What 1 and 2 match IOEXCEPTION and DECUMENT_EXCEPTION and
     * expect the message text in obj; 3 is SHOW_PDF.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Rebuilds the path createPdf writes; the viewer is loaded only if the file
                    // exists.
                    File file2View = new File(pdfName + title + ".pdf");
                    if (file2View.exists()) {
                        pdfView.fromFile(file2View).defaultPage(1).showMinimap(false).enableSwipe(true).load();
                    }
                    break;
            }
            return false;
        }
    });

    // tasks come before events, multi-day events before single-day ones
    Comparator<EventDao> comparator3 = new Comparator<EventDao>() {
        @Override
        public int compare(EventDao o1, EventDao o2) {
            if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
                if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    return 1;
                }
                return -1;
            }
            if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return 1;
            }
            // Among two non-tasks this gives -1 only when o1 spans more than one day and o2
            // exactly one; every other pair, equal ones included, gives 1, so no pair compares as
            // equal.
            if (o1.getKuaday() > 1 && o2.getKuaday() == 1) {
                return -1;
            }
            return 1;
        }
    };

    /**
     * Needs the date state from onCreate (mGroups, mDayNumber, mWeekStr) and the map from getData;
     * any earlier file of the same name is deleted before writing.
     */
    private void createPdf() throws IOException, DocumentException {
        File docsFolder = new File(pdfName);
        if (!docsFolder.exists()) {
            docsFolder.mkdirs();
        }

        File pdfFile = new File(docsFolder, title + ".pdf");

        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        // Passing height then width gives an 842 by 595 point page; only left and right margins of
        // 16 are kept, which is why every directly drawn x starts at 16.
        Document document = new Document(new RectangleReadOnly(height, width, PDFrotation), (float) 16, (float) 16, 0, 0);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
        document.open();
        PdfGState gsTrans = new PdfGState(), gsLine = new PdfGState();
        gsTrans.setFillOpacity(0.7f);
        gsLine.setFillOpacity(1f);
        // All three names come from the writer's direct content, so shapes and text drawn through
        // any of them land on the layer above the tables.
        PdfContentByte content = writer.getDirectContent(), content2 = writer.getDirectContent(), content3 = writer.getDirectContent();
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD);
        Font lightFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, text1);
        // Identity-H font loaded from the app assets, used for every showText call below.
        BaseFont baseFont = BaseFont.createFont("assets/DroidSansFallback.ttf", BaseFont.IDENTITY_H, false);
        PdfPTable titleTable = new PdfPTable(1);
        titleTable.setWidthPercentage(100f);
        titleTable.setSpacingBefore(10);//10px的空间
        PdfPCell titleCell = new PdfPCell(new Phrase(title, boldFont));
        titleCell.setBorder(Rectangle.NO_BORDER);
        titleCell.setBackgroundColor(white);
        titleCell.setPaddingLeft(5);
        titleCell.setFixedHeight(28f);
        titleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        titleTable.addCell(titleCell);

        document.add(titleTable);

        // Seven equal columns hold the weekday names in the order given by the week-start
        // preference.
        PdfPTable tableWeek = new PdfPTable(new float[]{1, 1, 1, 1, 1, 1, 1});
        tableWeek.setWidthPercentage(100f);
        tableWeek.setSpacingBefore(20);
        tableWeek.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell cell11 = new PdfPCell(new Phrase(mWeekStr[0]));
        cell11.setBorder(Rectangle.NO_BORDER);
        cell11.setFixedHeight(28f);
        cell11.setBackgroundColor(white);
        cell11.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell11.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell11);

        PdfPCell cell12 = new PdfPCell(new Phrase(mWeekStr[1]));
        cell12.setBorder(Rectangle.NO_BORDER);
        cell12.setFixedHeight(28f);
        cell12.setBackgroundColor(white);
        cell12.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell12.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell12);

        PdfPCell cell13 = new PdfPCell(new Phrase(mWeekStr[2]));
        cell13.setBorder(Rectangle.NO_BORDER);
        cell13.setFixedHeight(28f);
        cell13.setBackgroundColor(white);
        cell13.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell13.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell13);

        PdfPCell cell14 = new PdfPCell(new Phrase(mWeekStr[3]));
        cell14.setBorder(Rectangle.NO_BORDER);
        cell14.setFixedHeight(28f);
        cell14.setBackgroundColor(white);
        cell14.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell14.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell14);

        PdfPCell cell15 = new PdfPCell(new Phrase(mWeekStr[4]));
        cell15.setBorder(Rectangle.NO_BORDER);
        cell15.setFixedHeight(28f);
        cell15.setBackgroundColor(white);
        cell15.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell15.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell15);

        PdfPCell cell16 = new PdfPCell(new Phrase(mWeekStr[5]));
        cell16.setBorder(Rectangle.NO_BORDER);
        cell16.setFixedHeight(28f);
        cell16.setBackgroundColor(white);
        cell16.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell16.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell16);

        PdfPCell cell17 = new PdfPCell(new Phrase(mWeekStr[6]));
        cell17.setBorder(Rectangle.NO_BORDER);
        cell17.setFixedHeight(28f);
        cell17.setBackgroundColor(white);
        cell17.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell17.setVerticalAlignment(Element.ALIGN_MIDDLE);
        tableWeek.addCell(cell17);

        document.add(tableWeek);

        // PDF y grows upward, so content_h is the y of the grid's top edge: page height less the
        // header table, the 28-point title and the 20-point gap; e.g. a 28-point header gives 595
        // - 28 - 28 - 20 = 519. The grid is 842 - 32 = 810 points wide.
        float content_h = (width - tableWeek.getTotalHeight() - 28 - 20), content_base_w = height - 32;

        content3 = writer.getDirectContent();
        // Four thin rectangles frame the grid: top at content_h, bottom at y 10, and the sides at
        // x 16 and 16 + 810.
        content3.saveState();
        content3.setColorFill(line);
        content3.rectangle(16, content_h, content_base_w, 0.5f);
        content3.fill();
        content3.restoreState();

        content3.saveState();
        content3.setColorFill(line);
        content3.rectangle(16, 10, content_base_w, 0.5f);
        content3.fill();
        content3.restoreState();

        content3.saveState();
        content3.setColorFill(line);
        content3.rectangle(16, 10, 0.5f, content_h - 10);
        content3.fill();
        content3.restoreState();

        content3.saveState();
        content3.setColorFill(line);
        content3.rectangle(16 + content_base_w, 10, 0.5f, content_h - 10);
        content3.fill();
        content3.restoreState();

        // One grid row per week; h is the row height, e.g. five weeks under a top of 519 give (519
        // - 10) / 5 = 101.8, and w = 810 / 7 is about 115.7.
        int line_cout = mDayNumber / 7;
        float h = (content_h - 10) / line_cout, w = content_base_w / 7;

        //横竖线处理
        for (int i = 1; i < 7; i++) {
            content.saveState();
            content.setColorFill(line);
            content.rectangle(16 + w * i, 10, 0.2f, content_h - 10);
            content.fill();
            content.restoreState();
        }

        // Row separators step down by h from the top edge, so i = 0 lies on the top frame line.
        for (int i = 0; i < line_cout; i++) {
            content.saveState();
            content.setColorFill(line);
            content.rectangle(16 + 1, content_h - h * (i), content_base_w, 0.2f);
            content.fill();
            content.restoreState();
        }

        //顶上的日期写入
        for (int i = 0; i < mGroups.size(); i++) {
            ArrayList<String> rows = mGroups.get(i);
            // Distance from the page top to week i's date labels: 86 points for the first week,
            // then h more per week; width - pos turns it into PDF y, and each label starts at its
            // column's centre.
            float pos = mEventHeight * 0 + 28 + 28 + 10 + 20 + i * h;
            for (int j = 0; j < rows.size(); j++) {
                String str = FormatDateTime2Show.getEEMMMDD(rows.get(j).toString());
                content.beginText();
                content.moveText(16 + w / 2 + w * j, width - pos);
                content.setFontAndSize(baseFont, 10f);
                content.showText(str);
                content.endText();

            }
        }


        // Left offset of each column, one point past its grid line, and each column's truncated
        // width; getDOMini lays items out in these units with y growing downward from the row's
        // top.
        ArrayList<Integer> left_cutX = new ArrayList<>();
        left_cutX.add(1);
        left_cutX.add((int) (w + 1));
        left_cutX.add((int) (w * 2 + 1));
        left_cutX.add((int) (w * 3 + 1));
        left_cutX.add((int) (w * 4 + 1));
        left_cutX.add((int) (w * 5 + 1));
        left_cutX.add((int) (w * 6 + 1));

        ArrayList<Integer> itemWidths = new ArrayList<>();
        itemWidths.add((int) w);
        itemWidths.add((int) w);
        itemWidths.add((int) w);
        itemWidths.add((int) w);
        itemWidths.add((int) w);
        itemWidths.add((int) w);
        itemWidths.add((int) w);

        // Dates that already got a "(+n)" overflow label, so each date is labelled at most once
        // across all weeks.
        HashSet hashSet = new HashSet();
        for (int i = 0; i < mGroups.size(); i++) {
            // Only days of this week that have items go into the map handed to the layout helper.
            TreeMap<String, ArrayList<EventDao>> map = new TreeMap<String, ArrayList<EventDao>>();
            ArrayList<String> allrows = mGroups.get(i);
            for (int j = 0; j < allrows.size(); j++) {
                String row = allrows.get(j);
                if (mAllDataMap != null && !mAllDataMap.isEmpty()) {
                    ArrayList<EventDao> eventlist = mAllDataMap.get(row);
                    if (eventlist != null && !eventlist.isEmpty()) {
                        map.put(row, eventlist);
                    }
                }
            }
            EventDaoMini dto = mDataHelper.getDOMini(map, allrows, mDayNumber, mEventHeight, itemWidths, left_cutX);
            // Overflow entries: the label is placed under the rect's bottom, turned into PDF y by
            // subtracting from content_h, one item height and i rows.
            for (int k = 0; k < dto.getMore().size(); k++) {
                Rect smallRect = dto.getMore().get(k).rect;
                float left = smallRect.left;
                float top = smallRect.bottom;
                String date0 = dto.getMore().get(k).date;
                if ((!hashSet.contains(date0)) && (dto.getMore().get(k).size > 0)) {
                    content.beginText();
                    content.moveText(16 + left + 4, content_h - top - mEventHeight - i * h + 2);
                    content.setFontAndSize(baseFont, 9f);
                    content.showText("(+" + dto.getMore().get(k).size + ")");
                    content.endText();
                    hashSet.add(date0);
                }

            }

            for (int k = 0; k < dto.getPassEvent().size(); k++) {
                EventDao d = dto.getPassEvent().get(k).d;
                String str_title = "";
                int color;
                if (d.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    // The four leading spaces leave room for the task icon drawn at the bar's left
                    // end.
                    str_title = "    " + (d.getTask_Title() != null && !d.getTask_Title().equals("") ? d.getTask_Title() : activity.getString(R.string.no_title_label));
                    color = ApiColors.getColorTask(activity, d);
                } else {
                    str_title = d.getSummary() != null && !d.getSummary().equals("") ? d.getSummary() : activity.getString(R.string.no_title_label);
                    color = ApiColors.getColor(activity, d);
                }
                // Converts the item colour through an HSB value into RGB components, used as 0-255
                // channels of BaseColor.
                float[] f = Utils.hsb2rgb(Utils.valueHsb(color));
                Rect smallRect = dto.getPassEvent().get(k).rect;
                float left = smallRect.left;
                float top = smallRect.top;
                float right = smallRect.right;
                float bottom = smallRect.bottom;

                // Keeps a bar that runs past the last column inside the grid, e.g. a right of 900
                // with w about 115.7 becomes 810.
                right = right > (w * 7) ? (w * 7) : right;

                // Tasks, and events that are all-day, span more than one day or continue from or
                // into a neighbouring row, are drawn as tinted bars; other events get only text
                // and a colour strip.
                if ((d.getItemType() == EventDao.ITEM_TYPE_TASK)
                        || (d.getItemType() == EventDao.ITEM_TYPE_EVENT
                        && (d.getIs_pre() == 1 || d.getIs_next() == 1 || (d.getKuaday() > 1) || (d.getAllday() == 1)))
                ) {
                    content.saveState();
                    content.setColorFill(new BaseColor((int) f[0], (int) f[1], (int) f[2]));
                    // The bar starts at 16 + left and is shortened by half an item height (8
                    // points) so the half-circle drawn next rounds its right end; its bottom y is
                    // content_h - bottom - 16 - h * i.
                    content.rectangle(16 + left, content_h - bottom - mEventHeight - h * i, right - left - (mEventHeight / 2), bottom - top);
                    content.setGState(gsTrans);
                    content.fill();
                    content.restoreState();

                    content.setFontAndSize(baseFont, 9f);
                    String oldTitle = str_title;
                    // w1 is the title's width at 9 points and w2 the room the item has; the title
                    // is cut only when it is wider than the room.
                    float w1 = content.getEffectiveStringWidth(str_title, false), w2 = right - left;

                    content.beginText();
                    content.moveText(16 + left + 4, content_h - bottom - mEventHeight - h * i + 4);

                    // Keeps a share of the characters equal to w2 / w1, less six for the ellipsis
                    // when that share exceeds six; e.g. a 40-character title 200 points wide in a
                    // 100-point slot gives 20, cut to 14 characters plus "...".
                    if (w2 < w1) {
                        String shorString = oldTitle.substring(0, (int) (w2 / w1 * oldTitle.length()));

                        int length = shorString.length();
                        if (length > 6) {
                            str_title = oldTitle.substring(0, (int) (w2 / w1 * oldTitle.length()) - 6) + "...";
                        } else {

                            str_title = oldTitle.substring(0, (int) (w2 / w1 * oldTitle.length()));
                        }
                    }
                    Log.e("Tag", "  11str_title:" + str_title + "  长度：" + w2 + " dayW：" + w + " w1：" + w1 + " ");
                    content.showText(str_title);
                    content.endText();

                    // The arc's box spans x from right to right + 16, so the half-circle from -90
                    // through +90 degrees is centred on the bar's right end; its height is 15 or
                    // 16 to match a bar of that height, the 15 case centred half a point lower.
                    content2.saveState();
                    content2.setColorFill(new BaseColor((int) f[0], (int) f[1], (int) f[2]));
                    //画圆弧
                    if (bottom - top == 15) {
                        content2.arc(
                                left + 8 + (right - left) + (mEventHeight / 2),
                                content_h - bottom + (mEventHeight / 2) - mEventHeight + 7 - h * i,
                                left + 8 + (right - left) - (mEventHeight / 2),
                                content_h - bottom + (mEventHeight / 2) - mEventHeight - 8 - h * i,
                                -90,
                                180);
                    } else {
                        content2.arc(
                                left + 8 + (right - left) + (mEventHeight / 2),
                                content_h - bottom + (mEventHeight / 2) - mEventHeight + 8 - h * i,
                                left + 8 + (right - left) - (mEventHeight / 2),
                                content_h - bottom + (mEventHeight / 2) - mEventHeight - 8 - h * i,
                                -90,
                                180);
                    }

                    content2.setGState(gsTrans);
                    content2.fill();
                    content2.restoreState();

                    content.saveState();
                    content.setColorFill(new BaseColor((int) f[0], (int) f[1], (int) f[2]));
                    // A 2-point strip at the item's left edge in full opacity, unlike the 70
                    // percent bar fill.
                    content.rectangle(16 + left - 1, content_h - bottom - mEventHeight - h * i, 2f, bottom - top);
                    content.setGState(gsLine);
                    content.fill();
                    content.restoreState();


                    if (d.getItemType() == EventDao.ITEM_TYPE_TASK) {
                        // The task icon resource is re-encoded as JPEG for iText and scaled to 16
                        // - 2 * 4 = 8 points square, inset 4 points from the bar's left and
                        // bottom.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ApiColors.getTaskPDFIcon(d.getTask_icon()));
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        Image img = Image.getInstance(stream.toByteArray());
                        img.scaleAbsolute(mEventHeight - 2 * task_padding, mEventHeight - 2 * task_padding);
                        img.setAbsolutePosition(left + 16 - 1 +task_padding, content_h - bottom - mEventHeight - h * i +task_padding);
                        content3.saveState();
                        content3.addImage(img);
                        content3.fill();
                        content3.restoreState();
                    }

                } else {
                    // Events outside the bar case: title text and the colour strip only.
                    String oldTitle = str_title;
                    content.beginText();
                    content.moveText(16 + left + 4, content_h - bottom - mEventHeight - h * i + 4);

                    content.setFontAndSize(baseFont, 9f);
                    float w1 = content.getEffectiveStringWidth(str_title, false), w2 = right - left;
                    if (w2 < w1) {
                        // Same proportional cut as for bars but keeping seven fewer characters
                        // before the ellipsis; e.g. fit 20 keeps 13 characters plus "...".
                        int fit = (int) (w2 / w1 * oldTitle.length());
                        str_title = fit > 6 ? oldTitle.substring(0, fit - 7) + "..." : oldTitle.substring(0, fit);
                    }
                    content.showText(str_title);
                    content.endText();

                    content.saveState();
                    content.setColorFill(new BaseColor((int) f[0], (int) f[1], (int) f[2]));
                    content.rectangle(16 + left - 1, content_h - bottom - mEventHeight - h * i, 2f, bottom - top);
                    content.setGState(gsLine);
                    content.fill();
                    content.restoreState();

                }

            }


        }

        // Closing finishes the file; only then is SHOW_PDF posted, so the viewer is asked to load
        // it once it is complete.
        document.close();
        handler.sendEmptyMessage(SHOW_PDF);

    }

    /**
     * Queues the data load and the render on myThread, so both run off the UI thread, one job at a
     * time, in the order queued.
     */
    private void getData() {
        myThread.execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
                sdfdate.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                // With no grid days the load is skipped, mAllDataMap keeps its value, and
                // createPdf still runs.
                if (mDayNumberList != null && mDayNumberList.size() > 0) {

                    // Start of the first grid day at 00:00:00.001 in the user's chosen time zone.
                    GregorianCalendar first = new GregorianCalendar();
                    first.setTimeInMillis(mDayNumberList.get(0).getTimeInMillis());
                    first.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                    first.set(Calendar.HOUR_OF_DAY, 00);
                    first.set(Calendar.MINUTE, 00);
                    first.set(Calendar.SECOND, 00);
                    first.set(Calendar.MILLISECOND, 1);


                    // End of the last grid day; the HOUR_OF_DAY setting after HOUR leaves it at
                    // 23:59:59.999.
                    GregorianCalendar last = new GregorianCalendar();
                    last.setTimeInMillis(mDayNumberList.get(mDayNumberList.size() - 1).getTimeInMillis());
                    last.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
                    last.set(Calendar.HOUR, 12 - 1);
                    last.set(Calendar.HOUR_OF_DAY, 24 - 1);
                    last.set(Calendar.MINUTE, 60 - 1);
                    last.set(Calendar.SECOND, 60 - 1);
                    last.set(Calendar.MILLISECOND, 999);

                    // Events are fetched one week (604,800,000 ms, which fits in int) beyond each
                    // end so items that begin before or end after the grid can be included; tasks
                    // use the exact grid range.
                    long firstCellStartDate = first.getTimeInMillis() - 24 * 3600 * 1000 * 7; // extend range
                    long lastCellStartDate = last.getTimeInMillis() + 24 * 3600 * 1000 * 7; // extend range


                    boolean googleTask = sp.getBoolean("preferences_google_task", false);
                    // Tasks grouped by date key for the grid range; the preferences_google_task
                    // flag is passed through to the query.
                    Map<String, ArrayList<EventDao>> mTaskData = TinyCalendarDBHelperUtils.getShowTask1(activity, googleTask, sp, first.getTimeInMillis() - 1, last.getTimeInMillis());
                    ArrayList<EventDao> results = new DataAPIDBHelper().getAllEventsList(activity, firstCellStartDate, lastCellStartDate, "");

                    // The helper builds the per-day event map for the grid's days out of the wider
                    // event list.
                    mAllDataMap = mDataHelper.getMiniMonthData(results, mDayNumberList, first, last);

                    // Merges tasks in: a day with no events takes the task list as is, otherwise
                    // the day's events are appended after its tasks, so tasks come first.
                    Iterator<String> iter = mTaskData.keySet().iterator();
                    while (iter.hasNext()) {
                        Object key = iter.next();
                        if ((mAllDataMap.get(key) == null)) {
                            ArrayList<EventDao> taskList = mTaskData.get(key);
                            mAllDataMap.put((String) key, taskList);
                        } else {
                            ArrayList<EventDao> taskList = mTaskData.get(key);
                            ArrayList<EventDao> listEvent = mAllDataMap.get(key);
                            taskList.addAll(listEvent);
                            mAllDataMap.put((String) key, taskList);
                        }
                    }
                }
                // Render errors are only printed and no message is posted, so the viewer stays
                // empty.
                try {
                    createPdf();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the first day of the month grid containing clickGre at 00:00:00.001, and as side
     * effects sets mDAYS_OF_SOME_MONTH, mDaysOfLastMonth, mDAY_OF_WEEK and mDayNumber, which
     * onCreate reads right after the call.
     */
    private GregorianCalendar getweek(GregorianCalendar clickGre) {
        GregorianCalendar mFirstDate = (GregorianCalendar) clickGre.clone();
        int preYear = mFirstDate.get(GregorianCalendar.YEAR);
        int preMonth = mFirstDate.get(GregorianCalendar.MONTH);

        mDAYS_OF_SOME_MONTH = CalenDateHelper.getDaysOfMonth(mFirstDate.isLeapYear(preYear), preMonth);
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth1(preYear, preMonth);
        // tmp is getFirstDayOfWeek minus one, so Sunday (Calendar value 1) gives 0; the expression
        // below wraps the difference into 0 to 6, e.g. mDAY_OF_WEEK 3 with tmp 1 gives 2 leading
        // days, and 0 with tmp 1 gives 7 - 1 = 6.
        int tmp = mFirstDate.getFirstDayOfWeek() - 1;
        mDaysOfLastMonth = mDAY_OF_WEEK - tmp >= 0 ? mDAY_OF_WEEK - tmp : 7 - (tmp - mDAY_OF_WEEK);
        // Reassigned from the month's day count; only its wrapped difference from tmp is read
        // below.
        mDAY_OF_WEEK = CalenDateHelper.getWeekdayOfMonth2(preYear, preMonth, mDAYS_OF_SOME_MONTH);

        mFirstDate.set(GregorianCalendar.DAY_OF_MONTH, 1);

        // the start date of the month grid
        mFirstDate.add(GregorianCalendar.DAY_OF_MONTH, -mDaysOfLastMonth);
        mFirstDate.set(GregorianCalendar.HOUR, 0);
        mFirstDate.set(GregorianCalendar.HOUR_OF_DAY, 0);
        mFirstDate.set(GregorianCalendar.MINUTE, 0);
        mFirstDate.set(GregorianCalendar.SECOND, 0);
        mFirstDate.set(GregorianCalendar.MILLISECOND, 1);

        GregorianCalendar lastDate = (GregorianCalendar) mFirstDate.clone();

        int cal;
        // cal - 1 trailing days complete the last row: e.g. a wrapped difference of 2 gives cal 5
        // and four days past the month's end, a difference of 0 adds six.
        int tmpd = mDAY_OF_WEEK - tmp >= 0 ? mDAY_OF_WEEK - tmp : 7 - (tmp - mDAY_OF_WEEK);
        cal = 7 - tmpd;

        // With leading days the clone sits in the previous month, so one month is added before the
        // day is set to the month's last day.
        if (mDaysOfLastMonth > 0) {
            lastDate.add(GregorianCalendar.MONTH, 1);
        }

        lastDate.set(GregorianCalendar.DAY_OF_MONTH, mDAYS_OF_SOME_MONTH);
        lastDate.add(GregorianCalendar.DAY_OF_MONTH, cal - 1);
        lastDate.set(GregorianCalendar.HOUR_OF_DAY, 23);
        lastDate.set(GregorianCalendar.MINUTE, 59);
        lastDate.set(GregorianCalendar.SECOND, 59);
        lastDate.set(GregorianCalendar.MILLISECOND, 999);
        // Counts cells inclusively by stepping one day at a time and comparing date fields only,
        // so time of day does not affect the count; e.g. a 31-day month with 2 leading and 2
        // trailing days gives 35.
        int size = 1;
        GregorianCalendar mutable1 = (GregorianCalendar) mFirstDate.clone();
        while (!(mutable1.get(GregorianCalendar.DAY_OF_MONTH) == lastDate.get(GregorianCalendar.DAY_OF_MONTH) && mutable1.get(GregorianCalendar.MONTH) == lastDate.get(GregorianCalendar.MONTH) && mutable1.get(GregorianCalendar.YEAR) == lastDate.get(GregorianCalendar.YEAR))) {
            size++;
            mutable1.add(GregorianCalendar.DATE, 1);
        }

        mDayNumber = size;
        return mFirstDate;
    }

    /**
     * Builds all date state synchronously before getData starts, because the worker reads
     * mDayNumberList, mGroups, title and pdfName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isTablet = Utils.isTablet(this);
        // Tablets keep the landscape page unrotated; phones rotate it by 270 degrees.
        if (isTablet) {
            PDFrotation = 0;
        } else {
            PDFrotation = 270;
        }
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
        Utils.setCustomToobarColor(activity, toolbar);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        mDataHelper = new HandlerDataHelper1(activity);
        SDcardDirectory = activity.getExternalFilesDir(null);
        sp = Utils.getSp(activity);
        // code selects the menu action and clickCalendar gives the date in milliseconds whose
        // month is exported; a missing extra gives 0.
        code = getIntent().getIntExtra("code", 0);
        clickCalendar = getIntent().getLongExtra("clickCalendar", 0);
        clickGre = (GregorianCalendar) GregorianCalendar.getInstance();
        clickGre.setTimeInMillis(clickCalendar);
        // The same week-start preference sets the calendar's first day, used by getweek, and the
        // weekday header labels, so header order and grid columns agree.
        clickGre.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
        mWeekStr = WeekHelper.getFirstDayOfWeekPDF(sp.getString("preferences_week_starts", ""));
        mStartCalendar = (GregorianCalendar) getweek(clickGre).clone();
        //处理日期 准备
        GregorianCalendar v = (GregorianCalendar) mStartCalendar.clone();
        v.setTimeZone(TimeZone.getTimeZone(Utils.getTimeZone(activity)));
        // One calendar per cell, each a day after the previous, in the time zone from
        // Utils.getTimeZone.
        for (int i = 0; i < mDayNumber; i++) {
            GregorianCalendar grecv = (GregorianCalendar) v.clone();
            mDayNumberList.add(grecv);
            v.add(GregorianCalendar.DATE, 1);
        }

        // Splits the cells into rows of seven keys formatted with sdf, matching the keys of
        // mAllDataMap; integer division ignores any remainder under seven.
        int weeks = mDayNumber / 7;
        for (int j = 0; j < weeks; j++) {
            ArrayList<String> rows = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                rows.add(sdf.format(mDayNumberList.get(j * 7 + i).getTime()));
            }
            mGroups.add(rows);
        }

        title = FormatDateTime2Show.getMMYYE(clickGre);
        // Folder under the app's external files directory named after the app; createPdf creates
        // it and writes title + ".pdf" inside.
        pdfName = SDcardDirectory + "/" + activity.getResources().getString(R.string.app_name) + "/";
        pdfView = (PDFView) findViewById(R.id.pdfview);
        white = new BaseColor(255, 255, 255);
        text1 = new BaseColor(128, 128, 128);
        // Grid lines use gray at half alpha; text1 is the gray of the light font.
        line = new BaseColor(128, 128, 128, 128);

        TimeZonePickerUtils timeZoneUtils = new TimeZonePickerUtils(activity);
        CharSequence gmt = timeZoneUtils.getGmtDisplayName(activity, Utils.getMyTimeZone(activity),
                System.currentTimeMillis(), false);
        gmt.toString().indexOf("GMT");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } else {
            builder.detectLeakedRegistrationObjects();
        }
        getData();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meun_done, menu);
        MenuItem item = menu.findItem(R.id.done);
        // code 1 labels the action for sharing and code 2 for printing, each also logging an
        // export event; any other code keeps the menu's own title.
        if (code == 1) {
            item.setTitle(activity.getString(R.string.menu_task));
            new FirebaseAnalyticsUtils(activity).exportSearch(2);
        } else if (code == 2) {
            item.setTitle(activity.getString(R.string.print));
            new FirebaseAnalyticsUtils(activity).exportSearch(1);
        }
        Utils.setCustomMenuTextColor(activity, item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            if (code == 1) {
                try {
                    // Same path createPdf writes; the render must have finished for a complete
                    // file to be sent.
                    File file2View = new File(pdfName + title + ".pdf");
                    // The file is exposed through the app's FileProvider under the authority
                    // package name + ".fileprovider", and read and write are granted to every app
                    // that resolves the chooser so the receiver can open it.
                    Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file2View);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/pdf;charset=utf-8");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.data_label) + title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.send_day_pdf));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    Intent intent = Intent.createChooser(shareIntent, "Send");
                    List<ResolveInfo> resInfoList = activity.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (code == 2) {
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                String jobName = getString(R.string.app_name) + " Print";
                // Prints the generated file in landscape, leaving the paper size to the printer.
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
                printManager.print(jobName, new PrintAdapter(pdfName + title + ".pdf", 1), attributes);
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
