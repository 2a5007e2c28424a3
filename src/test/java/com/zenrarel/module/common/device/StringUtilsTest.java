/*
 * Checks three StringUtils helpers: lenient integer parsing, account masking and URL path
 * encoding.
 */
package com.zenrarel.module.common.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void parseIntReadsNumbersAndGivesZeroOtherwise() {
        // Sex codes, VIP times and server times all go through this rule.
        assertEquals(1, StringUtils.parseInt("1"));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(1735689600, StringUtils.parseInt(" 1735689600 "));
        assertEquals(0, StringUtils.parseInt(null));
        assertEquals(0, StringUtils.parseInt(""));
        // Null, empty and non-numeric text all give 0.
        assertEquals(0, StringUtils.parseInt("男"));
    }

    @Test
    public void maskAccountKeepsFirstThreeAndLastFour() {
        assertEquals("138****5678", StringUtils.maskAccount("13812345678"));
        // For 13 characters the first three and last four stay and the middle six become four
        // asterisks, so the mask length does not follow the hidden length.
        assertEquals("mi_****7890", StringUtils.maskAccount("mi_1234567890"));
        // Five characters are too short to mask and come back unchanged.
        assertEquals("12345", StringUtils.maskAccount("12345"));
        assertEquals("", StringUtils.maskAccount(null));
    }

    @Test
    public void encodeUrlEncodesEachSegmentAndKeepsSlashes() {
        // A space becomes %20 and a plus %2B, while the slash between segments is kept.
        assertEquals("%E5%84%BF%E6%AD%8C/a%20b%2B1.mp4", StringUtils.encodeUrl("儿歌/a b+1.mp4"));
    }
}
