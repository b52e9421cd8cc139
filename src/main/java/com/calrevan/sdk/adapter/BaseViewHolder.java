package com.calrevan.sdk.adapter;

/**
 * Base of the row holders of an EkuBaseAdapter.
 */
public class BaseViewHolder {
}
