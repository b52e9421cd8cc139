/*
 * Lists four display modes as plain constants with no fields or behaviour.
 */
package com.calrevan.sdk;

public enum DisplayOptionsType {
    LIST_VIEW,
    GRID_VIEW,
    GALLERY,
    VIEW_PAGER
}
