/*
 * Unit checks of three helpers that need no screens: the mobile-number rule, WordTokenizer in its
 * two modes, and RecordStoreHelper's two record layouts. The record-store test takes its helper
 * from a fresh Phone's midlet.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.NoSuchElementException;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest {

    @Test
    public void validMobileIsAPlusAndNineOrMoreDigits() {
        // Valid means a plus then at least nine digits, with surrounding spaces ignored. Eight
        // digits, a missing plus, an inner space or empty input all fail.
        assertTrue(MenuMidlet.isValidMobile("+393123456"));
        assertTrue(MenuMidlet.isValidMobile(" +447700900001 "));
        assertFalse(MenuMidlet.isValidMobile("+39312345"));
        assertFalse(MenuMidlet.isValidMobile("4477009000011"));
        assertFalse(MenuMidlet.isValidMobile("+4477 009000"));
        assertFalse(MenuMidlet.isValidMobile(""));
    }

    /**
     * Wraps each token in brackets, so returned delimiters and any empty token stay visible in the
     * result.
     */
    static String tokens(WordTokenizer tokenizer) {
        StringBuffer tokens = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            tokens.append('[').append(tokenizer.nextToken()).append(']');
        }
        return tokens.toString();
    }

    @Test
    public void tokenizerSkipsRunsOfDelimitersOrReturnsEachOne() {
        // By default a run of delimiters counts as one, and leading and trailing delimiters give
        // no tokens.
        assertEquals("[+1][+2]", tokens(new WordTokenizer(";+1;;+2;", ";")));
        // With true, each delimiter comes back as its own token. For example ";;" yields two
        // tokens with nothing between them.
        assertEquals("[a][,][b][;][;]", tokens(new WordTokenizer("a,b;;", ",;", true)));
        WordTokenizer tokenizer = new WordTokenizer("x;", ";");
        assertEquals("x", tokenizer.nextElement());
        assertFalse(tokenizer.hasMoreElements());
        // Asking past the last token throws NoSuchElementException.
        try {
            tokenizer.nextToken();
            throw new AssertionError("a token past the end");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void recordStoreHelperReadsBothLayoutsInDescendingOrder() throws Exception {
        RecordStoreHelper helper = new Phone("+447700900601").midlet.dbHelper;
        RecordStore strings = helper.openStore("strings");
        // A store with no records reads as null, not as an empty array.
        assertNull(helper.readEntries(strings));
        // In the string layout, readEntries puts the record id first and returns the highest id
        // first.
        int first = helper.addItem(strings, "a", "text a", "1:2", "+1", "key a", 0);
        int second = helper.addItem(strings, "b", "text b", "3:4", "+2", "key b", 1);
        assertArrayEquals(new String[] {"" + second, "b", "text b", "3:4", "+2", "key b", "1"}, helper.readEntries(strings)[0]);
        assertArrayEquals(new String[] {"" + first, "a", "text a", "1:2", "+1", "key a", "0"}, helper.readEntries(strings)[1]);
        helper.deleteRecord(strings, second);
        assertEquals(1, helper.getRecordCount(strings));

        RecordStore ints = helper.openStore("ints");
        int row = helper.addItem(ints, "+1", "9:5", -1, "hi", 0, "na");
        helper.addItem(ints, "+2", "9:6", 1, "yo", 0, "7");
        // updateEntry rewrites the record under its id, so row stays second in descending order.
        helper.updateEntry(row, ints, "+1", "9:7", 0, "hi", row, "na");
        assertArrayEquals(new String[] {"+2", "9:6", "1", "yo", "0", "7"}, helper.readRows(ints)[0]);
        assertArrayEquals(new String[] {"+1", "9:7", "0", "hi", "" + row, "na"}, helper.readRows(ints)[1]);
        helper.clearRecords(ints);
        assertEquals(0, helper.getRecordCount(ints));
        // A null store counts as zero records.
        assertEquals(0, helper.getRecordCount(null));
    }
}
