/*
 * Holds no fields; the fixed serialVersionUID of 1 keeps serialized instances compatible.
 */
package com.calrevan.sdk.ui.main.bean;

import java.io.Serializable;

/**
 * An article of the home banner; the banner adapter only counts them.
 */
public class HomeBannerBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
