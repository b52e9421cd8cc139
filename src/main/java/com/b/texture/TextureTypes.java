/*
 * Holds the TextureType enum, listing five kinds: a 2D texture and four external-texture variants.
 */
package com.b.texture;

public class TextureTypes {

    public enum TextureType {
        TEXTURE_2D,
        TEXTURE_EXT,
        TEXTURE_EXT_BEAUTY,
        TEXTURE_EXT_SHAPEN,
        TEXTURE_EXT_BRIGHTNESS
    }
}
