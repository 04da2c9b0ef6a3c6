/*
 * Checks DataParser on small inline texts: adjacent start and end markers give an empty array from
 * both section readers, and getValue takes a key only from a line beginning with it and '='.
 */
package net.brironix.app.TempleSeeker.lite.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataParserTest {

    @Test
    public void aSectionWithNoRowsIsEmpty() {
        String data = "flashConfuse:\nflashConfuseEnd\nfindSame:\nit_cup\nfindSameEnd\n";
        assertEquals(0, DataParser.readSection(data, "flashConfuse:", "flashConfuseEnd", "=").length);
        assertEquals(0, DataParser.readSectionPairs(data, "flashConfuse:", "flashConfuseEnd", "=").length);
        assertArrayEquals(new String[] { "it_cup" }, DataParser.readSection(data, "findSame:", "findSameEnd", "="));
    }

    @Test
    public void aKeyIsReadOnlyWhereItsLineBegins() {
        // monkey holds key mid-line and keyMax shares its prefix, both ahead of key, so a looser
        // match would answer 9 or 8.
        String data = "monkey=9\nkeyMax=8\r\nkey=1,2\n";
        assertEquals("1,2", DataParser.getValue(data, "key"));
        assertArrayEquals(new byte[] { 1, 2 }, DataParser.splitBytes(DataParser.getValue(data, "key"), ","));
        assertNull(DataParser.getValue("monkey=9", "key"));
    }
}
