/*
 * Unit tests for DateFormats.formatDate and FontNameReader that need no Android runtime. Each time
 * pattern is compared against a java.text formatter built from the same styles. Font names are
 * read from a TrueType file installed on the host, so the test relies on that font path and on a
 * Linux /proc folder.
 */
package com.camera.util;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class FormatRulesTest {

    /** The pattern's text, taken either side of formatting so a clock tick cannot fail it. */
    private static void assertFormats(Callable<String> expected, String pattern) throws Exception {
        String before = expected.call();
        String actual = DateFormats.formatDate(pattern);
        String after = expected.call();
        assertTrue(actual, actual.equals(before) || actual.equals(after));
    }

    @Test
    public void formatDateHandlesItsFourKindsOfPattern() throws Exception {
        assertEquals("", DateFormats.formatDate("None"));
        // After the prefix, systema takes a date style and a time style, and systemd takes a date
        // style. systemt takes a date style plus a SimpleDateFormat time pattern, joined by a
        // space. Style numbers follow DateFormat, where 0 is FULL and 3 is SHORT.
        assertFormats(() -> DateFormat.getDateTimeInstance(3, 1).format(new Date()), "systema;3;1");
        assertFormats(() -> DateFormat.getDateInstance(0).format(new Date()), "systemd;0");
        assertFormats(() -> DateFormat.getDateInstance(2).format(new Date()) + " "
                + new SimpleDateFormat("HH:mm").format(new Date()), "systemt;2;HH:mm");
        assertFormats(() -> new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "dd/MM/yyyy");
    }

    @Test
    public void fontNameReaderReadsTheFullNameOfATrueTypeFont() throws Exception {
        assertEquals("DejaVu Sans", new FontNameReader().readFontName("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        File notAFont = File.createTempFile("notes", ".ttf");
        FileWriter writer = new FileWriter(notAFont);
        writer.write("plain text, not a font");
        writer.close();
        // A file that is not a font, or one that does not exist, yields null rather than an
        // exception.
        assertNull(new FontNameReader().readFontName(notAFont.getPath()));
        assertNull(new FontNameReader().readFontName(notAFont.getPath() + ".missing"));

        // Each read closes its file, as the font list reads every file in the font folders.
        int open = new File("/proc/self/fd").list().length;
        FontNameReader reader = new FontNameReader();
        for (int i = 0; i < 50; i++) {
            reader.readFontName("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        }
        // Fifty reads that each kept their file open would add fifty descriptors; the margin of
        // ten absorbs unrelated ones.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }
}
