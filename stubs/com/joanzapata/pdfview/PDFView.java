// Stand-in for android-pdfview (com.joanzapata.pdfview.PDFView), a PDF renderer that no registry
// here serves: a plain view with the builder members this app calls. It draws no pages.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The file last loaded (stand-in's own getter). */
    public File getFile() {
        return file;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * The argument is ignored here, as in showMinimap and enableSwipe, where the real
         * configurator keeps each setting and applies it when load runs.
         */
        public Configurator defaultPage(int defaultPage) {
            return this;
        }

        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            PDFView.this.file = file;
            invalidate();
        }
    }
}
