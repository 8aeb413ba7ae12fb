/*
 * Builds a one-page PDF of a single calendar day, shows it in an embedded viewer, and lets the
 * user share or print it. onCreate reads the chosen date, the time-format and day-range settings,
 * and fills the hour labels, then calls getData. getData runs on a single background thread: it
 * loads the day's tasks and events, splits them into an all-day list (mUpList) and a timed list,
 * and calls createPdf. createPdf draws the page with iText, writes it to pdfName + title + ".pdf",
 * and posts SHOW_PDF to the handler, which loads that file into the viewer. The toolbar's done
 * action shares (code 1) or prints (code 2) the same file path.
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
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.format.DateUtils;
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
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.EventDataDayHelper;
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
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.joanzapata.pdfview.PDFView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity for one export or print preview; code, taken from the launching intent, selects which
 * of the two the done action performs.
 */
public class ExportPrintDayActivity extends BaseHomeActivity {
    /**
     * title is the formatted day used for the PDF heading and file name, pdfName is the output
     * directory path ending in a slash, and zoom is the GMT offset label shown in the all-day
     * cell.
     */
    private String title, pdfName, zoom;
    private int mTimeFormat;
    private GregorianCalendar clickGre;
    public File SDcardDirectory;
    /**
     * Hour labels, one per hour from dayStart up to but not including dayEnd; its size sets how
     * many grid rows share the page height.
     */
    private ArrayList times;
    private PDFView pdfView;
    private BaseColor white, gimGray, text1, text2;

    /**
     * Tasks and all-day items drawn in the rows under the heading; cleared and refilled by each
     * getData run.
     */
    private ArrayList<EventDao> mUpList;
    /**
     * Laid-out timed events, each pairing an EventDao (d) with a Rect that createPdf turns into
     * page coordinates.
     */
    private ArrayList<UIDOEventDao> mDownList;
    /**
     * Timed events for the day as returned by the week-data split, passed to createPdf.
     */
    private ArrayList<EventDao> downList;
    private SharedPreferences sp;
    /**
     * dayStart and dayEnd are hours read from preferences with defaults 0 and 24; timeCount is
     * their difference.
     */
    public int dayStart, dayEnd, timeCount;
    /**
     * Message codes for the handler; SHOW_PDF below is a third one.
     */
    public final int IOEXCEPTION = 1,DECUMENT_EXCEPTION = 2;
    private final int SHOW_PDF = 3;
    /**
     * Single-thread executor, so getData runs one at a time and PDF generation stays off the UI
     * thread.
     */
    public ExecutorService myThread = Executors.newSingleThreadExecutor();
    /**
     * A4 size in PDF points; createPdf overwrites both with the writer's actual page size.
     */
    private float width = 595f, height = 842f;
    private int code = 0;
    /**
     * title_left is the text inset inside event blocks; task_padding insets the task icon inside
     * its 16-point row, giving an icon 16 - 2*4 = 8 points square.
     */
    public int title_left = 4, task_padding = 4;
    private Activity activity;

    /**
     * The Callback handler is created while the activity is constructed, on the main thread, so
     * the toast and viewer calls run there even when the message comes from the executor.
     */
    Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case SHOW_PDF:
                // pdfName ends with a slash, so this names the same file that createPdf wrote
                // under docsFolder.
                File file = new File(pdfName + title + ".pdf");
                if (file.exists()) {
                    pdfView.fromFile(file)
                            .defaultPage(1)
                            .showMinimap(false)
                            .enableSwipe(true)
                            .load();
                }
                break;
            case IOEXCEPTION:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case DECUMENT_EXCEPTION:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    });

    /**
     * Draws the day onto one page: heading table, an all-day table with colored bars drawn
     * directly on the page, timed event blocks placed by absolute coordinates, then the hour grid
     * added through the document flow. Reads width, height, mUpList, times, dayStart and sp,
     * replaces mDownList, and posts SHOW_PDF on success; IO or iText failures propagate to
     * getData.
     */
    private void createPdf(ArrayList<EventDao> list) throws IOException,
            DocumentException {

        // Any earlier file for the same day is deleted first so the writer starts from an empty
        // file.
        File docsFolder = new File(pdfName);
        if (!docsFolder.exists()) docsFolder.mkdirs();
        File pdfFile = new File(docsFolder, title + ".pdf");
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        // gs1 fills at 70% opacity for the tinted bar bodies and arcs; gs2 restores full opacity
        // for stripes and separators.
        PdfGState gs1 = new PdfGState();
        gs1.setFillOpacity(0.7f);
        PdfGState gs2 = new PdfGState();
        gs2.setFillOpacity(1f);

        // Margins are 16 points left and right and zero top and bottom; the hard-coded 16 and 32
        // (two margins) in the drawing math below depend on these values.
        Document document = new Document(new RectangleReadOnly(width, height, 0), 16, 16, 0, 0); // Change page size and orientation
        PdfWriter writer = PdfWriter.getInstance(document,
                new FileOutputStream(pdfFile));

        // All absolute positions below are computed from these values; PDF y grows upward, so
        // height minus an offset moves down the page.
        width = writer.getPageSize().getWidth();
        height = writer.getPageSize().getHeight();

        document.open();
        // These names all refer to the one direct content layer, so drawing order decides what
        // sits on top.
        PdfContentByte title_content = writer.getDirectContent();
        PdfContentByte day_arc = writer.getDirectContent();
        PdfContentByte content = writer.getDirectContent();
        PdfContentByte bitmap = writer.getDirectContent();
        PdfContentByte all_day_content = writer.getDirectContent();
        // The bundled font with Identity-H encoding is used for event titles so non-Latin text
        // renders; width measurements below use this same font at size 10 so they match font2.
        BaseFont bfChinese = BaseFont.createFont("assets/DroidSansFallback.ttf",
                BaseFont.IDENTITY_H, false);

        Font day_title_Font = new Font(Font.FontFamily.HELVETICA, 20, Font.BOLD);
        Font day_alltime_font1 = new Font(Font.FontFamily.HELVETICA, 12,
                Font.NORMAL, text1);
        Font day_alltime_font2 = new Font(Font.FontFamily.HELVETICA, 10,
                Font.NORMAL, text2);
        Font font2 = new Font(bfChinese, 10, Font.NORMAL, text2);
        // Heading table: one borderless cell 28 points tall; those 28 points plus 10 of spacing
        // are the 28 and one of the 10s subtracted in the coordinate math below.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        table.setSpacingBefore(10f);
        PdfPCell cell = new PdfPCell(new Phrase(title, day_title_Font));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setBackgroundColor(white);
        cell.setPaddingLeft(5f);
        cell.setFixedHeight(28);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cell);
        document.add(table);

        // Ten columns: the first tenth holds the time-zone and "all day" label, and the bars start
        // at 16 + (width - 32) * 0.1, the same 10% mark.
        PdfPTable all_day_table = new PdfPTable(10);
        all_day_table.setWidthPercentage(100f);
        all_day_table.setSpacingBefore(10f);
        // The same cell object is added here with only the label, then its colspan, padding and
        // content are changed by the loops below and it is added again after them.
        PdfPCell all_day_cell = new PdfPCell(new Phrase(zoom + "\n" + "all day", day_alltime_font1));
        all_day_cell.setPaddingLeft(0f);
        all_day_cell.setBorder(PdfPCell.NO_BORDER);
        all_day_cell.setColspan(1);
        all_day_cell.setRowspan(mUpList.size());
        all_day_cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        all_day_table.addCell(all_day_cell);
        // More than four items: rows are drawn for indexes 0 to 4, and at index 5, reached only
        // when there are six or more, a "+N" line replaces the rest. With 8 items, five bars are
        // drawn and "+3" is shown.
        if (mUpList.size() > 4) {
            for (int k = 0; k < mUpList.size(); k++) {
                EventDao eventDao = mUpList.get(k);
                String all_day_title;
                int color;
                if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    // Four leading spaces leave room for the task icon drawn over the start of the
                    // bar.
                    all_day_title = "    " + (eventDao.getTask_Title() != null && !eventDao.getTask_Title().equals("") ? eventDao.getTask_Title() : activity.getString(R.string.no_title_label));
                    color = ApiColors.getColorTask(activity, eventDao);
                } else {
                    all_day_title = eventDao.getSummary() != null && !eventDao.getSummary().equals("") ? eventDao.getSummary() : activity.getString(R.string.no_title_label);
                    color = ApiColors.getColor(activity, eventDao);
                }
                // The item's color is converted to HSB and back to RGB components, which are cast
                // to int for BaseColor.
                float[] actXrgb = Utils.hsb2rgb(Utils.valueHsb(color));
                if (k <= 4) {
                    float width1 = bfChinese.getWidthPointKerned(all_day_title, 10);
                    // Titles wider than 85% of the page are cut in proportion to the overflow. On
                    // a 595-point page the limit is 505.75; a 40-character title measuring 1011.5
                    // gives new_k 20, so 14 characters plus "..." remain.
                    if (width * 0.85 < width1) {
                        int new_k = (int) (width * 0.85 / width1 * all_day_title.length());
                        if (new_k > 10) {
                            all_day_title = all_day_title.substring(0, new_k - 6) + "...";
                        } else {
                            all_day_title = all_day_title.substring(0, new_k - 1);
                        }
                    }
                    Phrase phrase = new Phrase(16, all_day_title, font2);
                    all_day_cell.setVerticalAlignment(Element.ALIGN_LEFT);
                    all_day_cell.setColspan(10);
                    all_day_cell.setPaddingLeft(title_left + 2);
                    all_day_cell.addElement(phrase);

                    content.saveState();
                    content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                            (int) actXrgb[2]));
                    // Row k's bar spans y from height - 60 - 16k up 16 points; this 2-point strip
                    // at the bar's left edge is drawn at full color.
                    content.rectangle(16 + (width - 32) * 0.1f, height - 28 - 24 - 8 - 16 * k, 2f, 16);
                    content.fill();
                    content.restoreState();

                    content.saveState();
                    content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                            (int) actXrgb[2]));
                    // Bar body right of the strip; its right edge falls at width - 21, the centre
                    // of the arc drawn below.
                    content.rectangle(16 + (width - 32) * 0.1f + 2, height - 28 - 24 - 8 - 16 * k, (width - 32) * 0.9f - 5 - 2, 16);
                    // 透明度
                    content.setGState(gs1);
                    content.fill();
                    content.restoreState();


                    // Task rows get their icon as a resource bitmap re-encoded to JPEG bytes,
                    // because iText Image takes bytes rather than an Android Bitmap.
                    if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                        Bitmap bit;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();  //  convert bitmap to byte
                        bit = BitmapFactory.decodeResource(getResources(), ApiColors.getTaskPDFIcon(eventDao.getTask_icon()));
                        bit.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        Image instance = Image.getInstance(stream.toByteArray());
                        instance.scaleAbsolute(16 - task_padding * 2, 16 - task_padding * 2);
                        // The icon sits task_padding points in from the bar's left edge and
                        // bottom.
                        instance.setAbsolutePosition(16 + (width - 32) * 0.1f + task_padding, height - 28 - 24 - 8 - 16 * k + task_padding);

                        bitmap.saveState();
                        bitmap.addImage(instance);
                        bitmap.fill();

                        bitmap.restoreState();
                    }

                    // 绘制扇形

                    day_arc.saveState();
                    // A 180-degree arc starting at -90 degrees inside a 16-point box centred at
                    // width - 21.1 adds the right half of an ellipse to the bar end, giving it a
                    // rounded cap at the same 70% opacity.
                    day_arc.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                            (int) actXrgb[2]));
                    day_arc.arc(width - 3 - 10 - 0.1f, height - 28 - 24 - 16 * k + 8,
                            width - 3 - 10 - 0.1f - 16, height - 28 - 24 - 16 * k - 7,
                            -90f, 180f);
                    // 透明度
                    day_arc.setGState(gs1);
                    day_arc.fill();
                    day_arc.restoreState();

                    all_day_content.saveState();
                    all_day_content.setColorFill(white);
                    // A 2-point opaque white band at the bottom of each row separates stacked
                    // bars.
                    all_day_content.rectangle(16 + (width - 32) * 0.1f - 1, height - 28 - 24 - 9 - 16 * k, width - 32, 2f);
                    all_day_content.setGState(gs2);
                    all_day_content.fill();
                    all_day_content.restoreState();
                } else {
                    // Adds the overflow count and stops the loop; items from index 5 on get no
                    // bar.
                    Phrase phrase = new Phrase(16, "+" + (mUpList.size() - 5), day_alltime_font2);
                    all_day_cell.setVerticalAlignment(Element.ALIGN_LEFT);
                    all_day_cell.setColspan(10);
                    all_day_cell.addElement(phrase);
                    break;
                }
            }
        } else {
            // Four or fewer items: every item gets a row, and continuing items also get a time
            // prefix.
            for (int k = 0; k < mUpList.size(); k++) {
                EventDao eventDao = mUpList.get(k);
                String all_day_title;
                int color;
                if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    all_day_title = "    " + (eventDao.getTask_Title() != null && !eventDao.getTask_Title().equals("") ? eventDao.getTask_Title() : activity.getString(R.string.no_title_label));
                    color = ApiColors.getColorTask(activity, eventDao);
                } else {
                    all_day_title = eventDao.getSummary() != null && !eventDao.getSummary().equals("") ? eventDao.getSummary() : activity.getString(R.string.no_title_label);
                    color = ApiColors.getColor(activity, eventDao);
                }
                float[] actXrgb = Utils.hsb2rgb(Utils.valueHsb(color));
                // Items flagged as continuing from the previous day or into the next are prefixed
                // with their begin time in parentheses, before the width check so the prefix
                // counts toward truncation.
                if ((eventDao.getIs_pre() != null && eventDao.getIs_pre() == 1) || (eventDao.getIs_next() != null && eventDao.getIs_next() == 1)) {
                    all_day_title = "(" + FormatDateTime2Show.time2ShowEventDao(activity, eventDao.getBegin()) + ")" + all_day_title;
                }
                float width1 = bfChinese.getWidthPointKerned(all_day_title, 10);
                if (width * 0.85 < width1) {
                    int new_k = (int) (width * 0.85 / width1 * all_day_title.length());
                    if (new_k > 10) {
                        all_day_title = all_day_title.substring(0, new_k - 6) + "...";
                    } else {
                        all_day_title = all_day_title.substring(0, new_k - 1);
                    }
                }
                Phrase phrase = new Phrase(16, all_day_title, font2);
                all_day_cell.setVerticalAlignment(Element.ALIGN_LEFT);
                all_day_cell.setColspan(10);
                all_day_cell.setPaddingLeft(title_left + 2);
                all_day_cell.addElement(phrase);

                // Same drawing steps and row geometry as the branch above.
                content.saveState();
                content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                        (int) actXrgb[2]));
                content.rectangle(16 + (width - 32) * 0.1f, height - 28 - 24 - 8 - 16 * k, 2f, 16);
                content.fill();
                content.restoreState();

                content.saveState();
                content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                        (int) actXrgb[2]));
                content.rectangle(16 + (width - 32) * 0.1f + 2, height - 28 - 24 - 8 - 16 * k, (width - 32) * 0.9f - 5 - 2, 16);
                // 透明度
                content.setGState(gs1);
                content.fill();
                content.restoreState();


                if (eventDao.getItemType() == EventDao.ITEM_TYPE_TASK) {
                    Bitmap bit;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();  //  convert bitmap to byte
                    bit = BitmapFactory.decodeResource(getResources(), ApiColors.getTaskPDFIcon(eventDao.getTask_icon()));
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Image instance = Image.getInstance(stream.toByteArray());
                    instance.scaleAbsolute(16 - task_padding * 2, 16 - task_padding * 2);
                    instance.setAbsolutePosition(16 + (width - 32) * 0.1f + task_padding, height - 28 - 24 - 8 - 16 * k + task_padding);

                    bitmap.saveState();
                    bitmap.addImage(instance);
                    bitmap.fill();

                    bitmap.restoreState();
                }

                // 绘制扇形

                day_arc.saveState();
                day_arc.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                        (int) actXrgb[2]));
                day_arc.arc(width - 3 - 10 - 0.1f, height - 28 - 24 - 16 * k + 8,
                        width - 3 - 10 - 0.1f - 16, height - 28 - 24 - 16 * k - 7,
                        -90f, 180f);
                // 透明度
                day_arc.setGState(gs1);
                day_arc.fill();
                day_arc.restoreState();

                all_day_content.saveState();
                all_day_content.setColorFill(white);
                all_day_content.rectangle(16 + (width - 32) * 0.1f - 1, height - 28 - 24 - 9 - 16 * k, width - 32, 2f);
                all_day_content.setGState(gs2);
                all_day_content.fill();
                all_day_content.restoreState();
            }
        }

        // Second add of the mutated cell: now spanning all ten columns with one phrase per item,
        // so its height grows with the number of rows.
        all_day_table.addCell(all_day_cell);
        document.add(all_day_table);

        // Space left after the heading, the all-day table and 30 points of spacing is divided
        // evenly among hour rows. With height 842, a 28-point heading, a 50-point all-day table
        // and 24 hours: (842 - 50 - 28 - 30) / 24 = 30.58, truncated to 30.
        int time_height = (int) ((height - all_day_table.getTotalHeight() - table.getTotalHeight() - 30) / times.size());

        // Each event rect's vertical bounds are shifted up by this many points, dayStart rows of
        // time_height; with dayStart 8 and time_height 30 that is 240.
        int top = dayStart * time_height;//top偏移量

// 计算textView的宽度
        int event_width = (int) ((width - 32) * 0.9);

        // Relays out the passed timed list with the real row height, replacing the mDownList that
        // getData computed with a fixed 62.
        mDownList = EventDataDayHelper.getUIDoeventsDao(activity, true, 0, list, event_width, time_height, sp).getResult();
        for (int i = 0; i < mDownList.size(); i++) {
            EventDao eventDao = mDownList.get(i).d;
            String summary = eventDao.getSummary() != null && !eventDao.getSummary().equals("") ? eventDao.getSummary() : activity.getString(R.string.no_title_label);

            String start = FormatDateTime2Show.time2ShowEventDao(activity, eventDao.getBegin());
            String end = FormatDateTime2Show.time2ShowEventDao(activity, eventDao.getEnd());

            int color = ApiColors.getColor(activity, eventDao);
            float[] actXrgb = Utils.hsb2rgb(Utils.valueHsb(color));
            Rect drect = mDownList.get(i).getRect();
            // left is moved 2 points left so the 2-point color strip plus body keep the rect's
            // width.
            int left = drect.left - 2;
            int tops = drect.top - top;
            int right = drect.right;
            int bottom = drect.bottom - top;

            content.saveState();
            content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                    (int) actXrgb[2]));
            // Block base is measured down from below the heading and all-day table; the three 10s
            // are the spacing before the heading, the all-day table and the first hour row.
            content.rectangle(16 + (width - 32) * 0.1f + left, (height - 28 - all_day_table.getTotalHeight())  - bottom - 10 - 10 - 10, 2f, bottom - tops);
            content.setGState(gs2);
            content.fill();
            content.restoreState();


            content.saveState();
            content.setColorFill(new BaseColor((int) actXrgb[0], (int) actXrgb[1],
                    (int) actXrgb[2]));
            content.rectangle(16 + (width - 32) * 0.1f + left + 2, (height - 28 - all_day_table.getTotalHeight())  - bottom - 10 - 10 - 10, (right - left) - 2, bottom - tops);
            // 透明度
            content.setGState(gs1);
            content.fill();
            content.restoreState();


            // Text is drawn only when the block is at least half an hour row tall; shorter blocks
            // keep just the color.
            if ((bottom - tops) >= time_height / 2) {

                content.setFontAndSize(bfChinese, 12);
                // One text line per half row. A 60-point block with time_height 30 gives 4 lines.
                int line = (bottom - tops) / (time_height / 2);

                int textLength = summary.length();
                // Width is measured with the content's current font, the bundled font at 12 set
                // just above.
                float width1 = content.getEffectiveStringWidth(summary, false);
                if ((right - left) < width1) {
                    // Characters per line is the fraction of the summary that fits, less 3 as a
                    // margin when more than 3 fit.
                    int length = (int) ((float) (right - left) / width1 * summary.length());
                    if (length > 3) {
                        length -= 3;
                    }
                    int length1 = 0;
                    for (int m = 0; m < line; m++) {
                        content.beginText();
                        // Line m's baseline is (m + 1) half rows below the block top, plus 2
                        // points.
                        content.moveText(16 + (width - 32) * 0.1f + left + 2 + title_left, (height - 28 - all_day_table.getTotalHeight())  - bottom - 10 - 10 - 10 + (bottom - tops) - (m + 1) * (time_height / 2) + 2);
                        String title;
                        try {
                            // On the last line, remaining text longer than a line is cut 3
                            // characters short and ends with "...". With 50 characters, length 12
                            // and 3 lines: 0-12, 12-24, then 24-33 plus "...".
                            if ((m + 1) == line) {
                                if ((textLength - length1) > length) {//剩余的title长度大于每行显示长度
                                    title = summary.substring(length * m, length * (m + 1) - 3) + "...";
                                } else {
                                    title = summary.substring(length1);
                                }
                                content.showText(title);
                                length1 += title.length();
                            } else {
                                if ((textLength - length1) > length) {
                                    title = summary.substring(length * m, length * (m + 1));
                                } else {
                                    title = summary.substring(length1);
                                }
                                content.showText(title);
                                length1 += title.length();
                            }
                        } catch (Exception e) {
                            // A substring index out of range stops drawing further lines; finally
                            // still closes the text block for the line that failed.
                            e.printStackTrace();
                            break;
                        } finally {
                            content.endText();
                        }
                        Log.e("Tag", " a: title:" + title + " length1:" + length1 + "  length:" + textLength);
                    }
                } else {
                    // Summary fits the block width, so it is drawn once, half a row minus 4 points
                    // below the block top.
                    content.beginText();
                    content.moveText(16 + (width - 32) * 0.1f + left + 2 + title_left, (height - 28 - all_day_table.getTotalHeight())  - bottom - 10 - 10 - 10 + (bottom - tops) - time_height / 2 + 4);
                    content.showText(summary);
                    content.endText();
                }
            }
        }

        // Hour grid added through the document flow after the absolute drawing; each row is one
        // fixed-height cell with its label at the top, and only the first row gets the 10-point
        // spacing counted above.
        for (int i1 = 0; i1 < times.size(); i1++) {
            table = new PdfPTable(1);
            table.setWidthPercentage(100f);
            if (i1 == 0)
                table.setSpacingBefore(10);
            cell = new PdfPCell(new Phrase(times.get(i1).toString(),
                    day_alltime_font1));
            cell.setPaddingLeft(5f);
            cell.setFixedHeight(time_height);
            cell.setBorder(PdfPCell.NO_BORDER);
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            table.addCell(cell);
            document.add(table);

            // A gray 0.5-point line covering the right 90% of the width, matching the event area,
            // offset time_height - 10 within the row.
            document.add(new LineSeparator(0.5f, 90, gimGray, Element.ALIGN_RIGHT, time_height - 10));
        }
        document.close();
        // The file is complete once close returns; the viewer is loaded on the main thread through
        // the handler.
        handler.sendEmptyMessage(SHOW_PDF);
    }
    /**
     * Loads the clicked day's data on the executor and then builds the PDF there. Needs clickGre,
     * sp, width and mUpList set by onCreate first.
     */
    private void getData() {
        myThread.execute(() -> {
            downList = new ArrayList<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));

            // Both lists are cleared so repeated runs do not append to earlier results.
            if (mDownList != null) {
                mDownList.clear();
            }

            if (mUpList != null) {
                mUpList.clear();
            }
            GregorianCalendar startGre1 = (GregorianCalendar) clickGre.clone();
            startGre1.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
            // HOUR_OF_DAY is set after HOUR and wins, so the start is 00:00:00.001 in the user's
            // chosen zone.
            startGre1.set(Calendar.HOUR, 0);
            startGre1.set(Calendar.HOUR_OF_DAY, 0);
            startGre1.set(Calendar.MINUTE, 0);
            startGre1.set(Calendar.SECOND, 0);
            startGre1.set(Calendar.MILLISECOND, 1);
            long startGre = startGre1.getTimeInMillis();

            // Cloned from the start so the end is the same date in the same zone, at 23:59:59.999.
            GregorianCalendar endGre1 = (GregorianCalendar) startGre1.clone();
            endGre1.set(Calendar.HOUR, 11);
            endGre1.set(Calendar.HOUR_OF_DAY, 23);
            endGre1.set(Calendar.MINUTE, 59);
            endGre1.set(Calendar.SECOND, 59);
            endGre1.set(Calendar.MILLISECOND, 999);
            long endGre = endGre1.getTimeInMillis();

            // Copies only the clicked year, month and day and switches to GMT before
            // getTimeInMillis, so the task query spans that date from GMT midnight to one
            // millisecond before the next.
            Calendar mutableDay2 = new GregorianCalendar();
            mutableDay2.set(clickGre.get(Calendar.YEAR), clickGre.get(Calendar.MONTH), clickGre.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            mutableDay2.set(Calendar.MILLISECOND, 0);
            mutableDay2.setTimeZone(TimeZone.getTimeZone("GMT"));

            boolean showGoogleTask = sp.getBoolean("preferences_google_task", false);
            // Tasks go straight into the all-day rows, ahead of any all-day events.
            ArrayList<EventDao> buffer1 = TinyCalendarDBHelperUtils.getShowTask2(activity, showGoogleTask, sp, mutableDay2.getTimeInMillis(), mutableDay2.getTimeInMillis() + DateUtils.DAY_IN_MILLIS - 1);

            // Events are fetched with the local-zone bounds, not the GMT bounds used for tasks.
            ArrayList<EventDao> mList = new DataAPIDBHelper().getAllEventsList(activity, startGre, endGre, "");

            Log.e("Tag", "startGre:" + startGre1.getTime() + " endGre:" + endGre1.getTime() + " clickGre:" + clickGre.getTime() + " mDownList:" + mList.size());

            mUpList.addAll(buffer1);

            HandlerDataHelper1 handleDataHelper = new HandlerDataHelper1(activity);
            // The week helper is called with a one-day range; its up and down maps are keyed by
            // the "yyyy-MM-dd" string of the start day in the user's zone.
            EventDaoWeekData result = handleDataHelper.getWeekData(mList, startGre1, endGre1, 1);

            if (result != null) {
                // The up map feeds the all-day rows and the down map the timed blocks; a missing
                // key leaves mUpList with tasks only.
                ArrayList<EventDao> up_list = result.getUpData().get(simpleDateFormat.format(startGre1.getTime()));
                if (up_list != null)
                    mUpList.addAll(up_list);

                // downList becomes null when the day has no entry in the down map.
                downList = result.getDownData().get(simpleDateFormat.format(startGre1.getTime()));
            }

            // Event area width is 90% of the page inside the two 16-point margins.
            int event_width = (int) ((width - 32) * 0.9);
            int eventGap = 62;
            mDownList = EventDataDayHelper.getUIDoeventsDao(activity, true, 0, downList, event_width, eventGap, sp).getResult();
            try {
                // Failures are only printed; no message reaches the handler, so the viewer stays
                // empty.
                createPdf(downList);
            } catch (IOException | DocumentException e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * Sets up the toolbar, reads the mode, the clicked day and the settings, builds the hour
     * labels and output path, then starts getData last so every field it reads is already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for use inside the lambdas and listeners that run on other threads or later
        // callbacks.
        activity = this;
        setContentView(R.layout.activity_export_print);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.preview_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Lists are created before getData runs, since it calls addAll on mUpList.
        times = new ArrayList();
        mDownList = new ArrayList();
        mUpList = new ArrayList();
        Utils.setCustomToobarColor(activity, toolbar);
        mTimeFormat = DateFormatHelper.findTimeFormatBySettings(activity);
        sp = Utils.getSp(activity);

        Intent getInent = getIntent();
        // 1 selects share and 2 selects print; any other value leaves the done item with its
        // default title and no action.
        code = getInent.getIntExtra("code", 0);
        SDcardDirectory = activity.getExternalFilesDir(null);
        // The day comes from a static on ExportDateFragment, so that fragment must set it before
        // this activity starts.
        clickGre = ExportDateFragment.clickCalendar;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        title = FormatDateTime2Show.getEMMMDDYYYYE(clickGre);
        // The app-specific external files directory plus the app name, with a trailing slash that
        // callers rely on when appending the file name.
        pdfName = SDcardDirectory + "/" + activity.getResources().getString(R.string.app_name) + "/";
        pdfView = findViewById(R.id.pdfview);

        // iText colors built from ARGB ints: white, light gray grid lines, gray labels and black
        // titles.
        white = new BaseColor(0xffffffff);
        gimGray = new BaseColor(0xFFE8E8E8);
        text1 = new BaseColor(0xFF808080);
        text2 = new BaseColor(0xFF000000);

        TimeZonePickerUtils timeZonePickerUtils = new TimeZonePickerUtils(activity);
        String time = timeZonePickerUtils.getGmtDisplayName(activity, Utils.getMyTimeZone(activity), System.currentTimeMillis(), false).toString();
        // Keeps everything after the first "GMT" in the display name and puts "GMT" back in front,
        // for the label in the all-day cell.
        zoom = "GMT" + time.substring(time.indexOf("GMT") + 3, time.length());

        // Preferences store the hours as strings, so a value that is not an integer throws here.
        dayStart = Integer.parseInt(sp.getString("preferences_day_starts", "0"));
        dayEnd = Integer.parseInt(sp.getString("preferences_day_ends", "24"));
        String timeStr;
        timeCount = dayEnd - dayStart;
        // In 12-hour mode (mTimeFormat 0) hour 13 becomes "1PM", 12 becomes "12PM" and 9 becomes
        // "9AM"; otherwise labels look like "9:00".
        for (int i = 0; i < timeCount; i++) {
            if (mTimeFormat == 0){
                if ((dayStart + i) > 12){
                    timeStr = (dayStart + i - 12) + "PM";
                }else if ((dayStart + i) == 12){
                    timeStr = "12PM";
                }else {
                    timeStr = (dayStart + i) + "AM";
                }
            }else {
                timeStr = (dayStart + i) + ":00";
            }
            times.add(timeStr);
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } else {
            builder.detectLeakedRegistrationObjects();// 这里具体要检测什么问题，而后看看logcat中的提示
        }

        // Started after all fields above are set, since the background work reads them.
        getData();
    }

    /**
     * Retitles the single done item by mode and logs which export type was opened: 2 for share, 1
     * for print.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.meun_done, menu);
        MenuItem done_item = menu.findItem(R.id.done);
        if (code == 1) {
            done_item.setTitle(activity.getString(R.string.menu_task));
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.exportSearch(2);
        } else if (code == 2) {
            done_item.setTitle(activity.getString(R.string.print));
            FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
            firebaseAnalyticsUtils.exportSearch(1);
        }
        Utils.setCustomMenuTextColor(activity,done_item);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The done action only reads the file written by createPdf; if generation has not finished,
     * share or print gets the path of a missing or partial file.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.done:
                if (code == 1) {
                    try {
                        File pdfFile = new File(pdfName + title + ".pdf");
                        // A content URI from the app's FileProvider, authority package name plus
                        // ".fileprovider", so other apps can read the file.
                        Uri path = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", pdfFile);
                        Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
                        intent.setType("text/pdf;charset=utf-8"); // 分享发送的数据类型
                        String emailSubject = activity.getString(R.string.data_label);
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject + title);// 分享的主题
                        String emailBody = activity.getString(R.string.send_day_pdf);
                        intent.putExtra(Intent.EXTRA_TEXT, emailBody); // 分享的内容
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        intent = Intent.createChooser(intent, "Send");

                        // Read and write access to the URI is granted to each package that
                        // resolves the chooser intent before it is started.
                        List<ResolveInfo> resInfoList = activity.getPackageManager()
                                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            activity.grantUriPermission(packageName, path,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        startActivity(intent);// 开始分享
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (code == 2) {
                    // The print job gets the same file path; the page size is left unknown in
                    // portrait so the print service chooses the media.
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    String jobName = getString(R.string.app_name) + " Print";
                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                    builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT);

                    printManager.print(jobName, new PrintAdapter(pdfName + title + ".pdf", 1), builder.build());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
