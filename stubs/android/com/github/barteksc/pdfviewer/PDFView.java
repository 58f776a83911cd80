// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer, not served by Maven Central; it renders with
// the native PDFium library): a plain view that takes the document handed to it and counts its pages, drawing none.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private byte[] document;
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> new FileInputStream(file));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    /** The bytes of the document last loaded, or null. */
    public byte[] getDocument() {
        return document;
    }

    public int getPageCount() {
        return pageCount;
    }

    interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;

        Configurator(Source source) {
            this.source = source;
        }

        public void load() {
            document = null;
            pageCount = 0;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                document = out.toByteArray();
                Matcher m = PAGE.matcher(new String(document, StandardCharsets.ISO_8859_1));
                while (m.find()) pageCount++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
