/*
 * Plain field holder for one scene's settings, sprite lists and digit strip table, with no
 * behavior of its own.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

public final class SceneData {

    int count;
    byte mode;
    byte sceneType;
    int[] keyLengths;
    int[][] animFrames;
    SceneItem[] spritesB;
    SceneItem[] spritesA;
    int[][] digitRects;
    int width;
    int height;
    byte level;
    String title;
}
