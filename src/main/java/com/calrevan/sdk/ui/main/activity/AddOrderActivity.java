/*
 * Declares an activity class that adds no members beyond EkuActivity.
 */
package com.calrevan.sdk.ui.main.activity;

import com.calrevan.sdk.ui.EkuActivity;

public class AddOrderActivity extends EkuActivity{
}
