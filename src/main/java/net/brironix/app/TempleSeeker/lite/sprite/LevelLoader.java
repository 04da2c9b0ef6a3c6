/*
 * Parses "lev.txt" through DataParser into static tables: each scene's key count with per-key
 * found flags and a collected counter, plus named text sections of image pairs and puzzle lists.
 * load must run before any of these tables are read.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

import android.util.Log;

import net.brironix.app.TempleSeeker.lite.data.DataParser;

final public class LevelLoader {

    static byte[] keys;
    public static byte[] keyGet;
    public static boolean[][] keyFound;
    private static byte sceneMax;
    static String[][] imgAndNames;
    static String[] findDiffs, findSame;
    static String[][] findWords, findFigures;
    private static String[] flashConfuse;

    public static void load() {
        String data = DataParser.readFile("lev.txt");

    sceneMax = DataParser.getByte(data,"sceneMax");
        Log.d("readData", "sceneMax=" + sceneMax);

    keys=DataParser.splitBytes(DataParser.getValue(data,"key"), ",");
        Log.d("readData","key OK");

        // keys needs at least sceneMax entries; each scene gets one flag per key, so keys 3 and 5
        // give flag arrays of lengths 3 and 5.
        keyFound = new boolean[sceneMax][];

        for(int ii=sceneMax-1;ii>=0;ii--) keyFound[ii]=new boolean[keys[ii]];

        keyGet=new byte[sceneMax];
        // New byte arrays already hold 0, so this loop only restates the starting count.
        for(int ii=sceneMax-1;ii>=0;ii--) keyGet[ii]=0;
        Log.d("readData","keyGet OK");

    // Each section is the text between its start and end markers, split on "="; the Pairs variants
    // return two-dimensional results.
    imgAndNames=DataParser.readSectionPairs(data,"imgAndName:","imgAndNameEnd","=");
        Log.d("readData","imgAndName OK");

    findDiffs = DataParser.readSection(data, "findDifference:", "findDifferenceEnd", "=");
        Log.d("readData", "fingDifference OK");

    findSame = DataParser.readSection(data, "findSame:", "findSameEnd", "=");
        Log.d("readData", "findSame OK");

    findWords =DataParser.readSectionPairs(data, "findWords:", "findWordsEnd", "=");
        Log.d("readData", "findWords OK");

    findFigures = DataParser.readSectionPairs(data, "findFigure:", "findFigureEnd", "=");
        Log.d("readData", "findFigure OK");

    flashConfuse=DataParser.readSection(data,"flashConfuse:","flashConfuseEnd","=");
        Log.d("readData","flashConfuse OK");

        Log.d("readData","read scene file finished");
    }
}
