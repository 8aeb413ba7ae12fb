/*
 * Streams a file that is already on disk at a given path to the Android print framework as the
 * document to print. The constructor fixes the path and the page count. The framework calls
 * onLayout first to learn the page count, then calls onWrite, which copies the file's bytes into
 * the descriptor the framework supplies. No pages are drawn here, so the file must already hold
 * the finished output.
 */
package com.elnovel.tinycalendar.export;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PrintAdapter extends PrintDocumentAdapter {
    private String path;
    /**
     * Sent to the print framework in onLayout; the constructor always overwrites this default of 1
     * with its own argument.
     */
    private int pageCount = 1;

    public PrintAdapter(String path, int pageCount) {
        this.path = path;
        this.pageCount = pageCount;
    }

    @Override
    public void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes1, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        // The framework expects one callback per layout request, so a cancelled request reports
        // onLayoutCancelled and returns without building any document info.
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("TinyCalendar");
        builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount);
        PrintDocumentInfo info = builder.build();
        // Passing true marks the content as changed on every layout pass, so the framework asks
        // for a new write after each one.
        layoutResultCallback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        InputStream inputStream = null;
        OutputStream out = null;
        try {
            inputStream = new FileInputStream(new File(path));
            out = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            // Copies in 1024-byte chunks until read no longer returns a positive count. The
            // requested pageRanges are ignored, so the whole file is always written.
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                out.write(buf, 0, bytesRead);
            }

            // Reports every page as written, whatever ranges were requested.
            writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
            writeResultCallback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            writeResultCallback.onWriteFailed(e.getMessage());
        } finally {
            try {
                inputStream.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
