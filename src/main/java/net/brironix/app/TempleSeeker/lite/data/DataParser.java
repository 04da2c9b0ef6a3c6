/*
 * Loads an asset through TH.instance into one String, then answers lookups on that text. getValue
 * finds a keyed line, getByte and splitBytes turn values into bytes, and readSectionPairs and
 * readSection collect the rows of a marked block. Every lookup splits the whole text on newlines
 * again, so callers read the file once and pass the String around.
 */
package net.brironix.app.TempleSeeker.lite.data;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.brironix.app.TempleSeeker.lite.TH;

/**
 * Reads the text data files in assets. Lines are "key=value" or sections of rows between a
 * start marker and its End marker.
 */
public final class DataParser {

    /**
     * Returns the whole asset as one String, or an empty one when it can't be read.
     */
    public static String readFile(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = TH.instance.getAssets().open(name);
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            // A failed open yields an empty String, and a failure partway through keeps the bytes
            // already copied.
            Log.d("readFile", "Error: " + name + " " + e);
        }
        // The bytes are decoded with the platform's default charset.
        return out.toString();
    }

    /**
     * The text after "key=" on the line that begins with it, or null when no line does.
     */
    public static String getValue(String data, String key) {
        for (String line : data.split("\n")) {
            line = line.trim();
            if (line.startsWith(key + "=")) {
                // The first matching line wins, and the '=' must follow the key directly: for key
                // "a", the line "a= 1" gives "1", but "a = 1" does not match.
                return line.substring(key.length() + 1).trim();
            }
        }
        return null;
    }

    public static byte getByte(String data, String key) {
        // A missing key reaches Byte.parseByte as null, which throws NumberFormatException, as
        // does any text outside -128 to 127.
        return Byte.parseByte(getValue(data, key));
    }

    public static byte[] splitBytes(String text, String sep) {
        // sep is a regular expression, because String.split takes it as one.
        String[] cells = text.split(sep);
        byte[] values = new byte[cells.length];
        for (int i = cells.length - 1; i >= 0; i--) {
            values[i] = Byte.parseByte(cells[i].trim());
        }
        return values;
    }

    /**
     * Each row between the start marker and the end marker, split at sep. Blank rows are skipped.
     */
    public static String[][] readSectionPairs(String data, String start, String end, String sep) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        boolean inside = false;
        for (String line : data.split("\n")) {
            line = line.trim();
            if (line.equals(start)) {
                inside = true;
            } else if (line.equals(end)) {
                break;
            } else if (inside && line.length() > 0) {
                rows.add(line.split(sep));
            }
        }
        return rows.toArray(new String[rows.size()][]);
    }

    /**
     * Each row's last cell when split at sep.
     */
    public static String[] readSection(String data, String start, String end, String sep) {
        String[][] rows = readSectionPairs(data, start, end, sep);
        String[] cells = new String[rows.length];
        for (int i = rows.length - 1; i >= 0; i--) {
            // A row that holds no sep is a single cell, so its whole text is returned.
            cells[i] = rows[i][rows[i].length - 1];
        }
        return cells;
    }
}
