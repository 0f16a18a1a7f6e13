/*
 * Calls the static helpers of sdnUtil directly, without the game running. One test covers the text
 * helpers and their edge cases, the other covers date formatting.
 */
package com.norvino.swipefruits.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;

public class SdnUtilTest {

    /** the text helpers as their comments say, edge cases included. */
    @Test
    public void textHelpers() throws Exception {
        // null, whitespace-only text and an empty collection count as empty, while the number 0
        // does not.
        assertTrue(sdnUtil.isEmpty(null) && sdnUtil.isEmpty(" \t") && sdnUtil.isEmpty(Collections.emptyList()));
        assertFalse(sdnUtil.isEmpty("a") || sdnUtil.isEmpty(Arrays.asList(1)) || sdnUtil.isEmpty(0));
        assertEquals("ababab", sdnUtil.pow("ab", 3));
        assertEquals("", sdnUtil.pow("ab", 0));
        // Characters that are not allowed in file names are dropped, not replaced, while - and _
        // stay.
        assertEquals("ab.txt", sdnUtil.makeValidFileName("a/b?.txt"));
        assertEquals("a-b_c.txt", sdnUtil.makeValidFileName("<a-b>_c|\\\".txt"));
        // The extension is whatever follows the last dot; a name with no dot comes back whole.
        assertEquals("gz", sdnUtil.extension("a.tar.gz"));
        assertEquals("README", sdnUtil.extension("README"));
        // The number is zero-padded to the given width, and a number that is already wider is kept
        // whole.
        assertEquals("007", sdnUtil.buildIntegerToString(7, 3));
        assertEquals("123", sdnUtil.buildIntegerToString(123, 2));
        assertEquals("1, 2, 3", sdnUtil.implode(Arrays.asList(1, 2, 3), ", "));
        assertEquals("", sdnUtil.implode(null, ","));
        // Mode -1 replaces each tag with one space, mode 0 keeps the text as it is, and mode 1
        // escapes < and > as entities.
        assertEquals("a c d ", sdnUtil.clearHtmlTags("a<b>c<br/>d<p>", -1));
        assertEquals("a<b>c", sdnUtil.clearHtmlTags("a<b>c", 0));
        assertEquals("a&lt;b&gt;c", sdnUtil.clearHtmlTags("a<b>c", 1));
        assertEquals("abc", sdnUtil.convert("abc"));
        // Non-ASCII text comes back as its UTF-8 bytes, each read as one char, so é gives two
        // chars.
        assertEquals("Ã©", sdnUtil.convert("é"));
        assertEquals("", sdnUtil.convert((Object) null));
        assertEquals("12", sdnUtil.convert((Object) 12));
    }

    /** today as H:mm, other days as dd.MM.yyyy; the one-date and readable forms. */
    @Test
    public void dateHelpers() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        // A time today gives an unpadded hour and minutes padded to two digits.
        assertEquals("9:05", sdnUtil.getShortDate(today.getTime()));
        Calendar other = new GregorianCalendar(2013, Calendar.MARCH, 4, 17, 30);
        assertEquals("04.03.2013", sdnUtil.getShortDate(other.getTime()));
        // The same day and month one year back still gives the 10-char date, so the year counts
        // when telling today apart from other days.
        other.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
        other.set(Calendar.MONTH, today.get(Calendar.MONTH));
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, sdnUtil.getShortDate(other.getTime()).length());
        assertEquals("04.03.2013", sdnUtil.getShortDateOne(new GregorianCalendar(2013, Calendar.MARCH, 4).getTime()));
        assertEquals("", sdnUtil.getShortDateOne(null));
        assertEquals("04.03.2013 , 17:08", sdnUtil.getReadableDate(new GregorianCalendar(2013, Calendar.MARCH, 4, 17, 8).getTime()));
        assertEquals("", sdnUtil.getReadableDate(null));
    }
}
