/*
 * Adds to HitSprite only the word that GameScene shows and logs.
 */
package net.brironix.app.TempleSeeker.lite.sprite;

/**
 * A target of the game scene: a HitSprite with the word it is listed by.
 */
public final class SceneItem extends HitSprite {

    String word;
}
