/*
 * Holds the RenderMode enum, with two constants, NORMAL and DIRECT, for choosing a rendering mode.
 */
package com.b.render;

public class RenderOptions {
    public enum RenderMode {
        NORMAL,
        DIRECT
    }
}
