/*
 * A generic list adapter base class with a holder pattern. Subclasses supply the layout id, a
 * holder instance, `initView` to bind the holder's fields and `displayData` to fill a row.
 * `getView` casts the item to `C`, inflates the layout only when no view is recycled, then calls
 * `initView` once and stores the holder in the tag. It calls `displayData` for every row. The
 * inflater comes from `EkuApplication.mContext`, so `init` must have run before construction.
 */
package com.calrevan.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevan.sdk.EkuApplication;

import java.util.List;

/**
 * 提供一个Adapter基类
 */
public abstract class EkuBaseAdapter<C,V> extends BaseAdapter {

    /**
     * The inflater is built once from the static application context.
     */
    private LayoutInflater layoutInflater;
    protected List<?> objects;
    private C currentItem;
    /**
     * Set only when a row is inflated, so `getView(int)` searches the most recently inflated row;
     * that holds during `initView`.
     */
    private View convertView;
    private V viewHolder;

    public EkuBaseAdapter(List<?> objects) {
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(EkuApplication.mContext);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // `getViewHolder` is called for every row, but its result is used only when a new row is
        // inflated.
        BaseViewHolder baseViewHolder = getViewHolder();
        currentItem = (C) objects.get(position);
        if (baseViewHolder != null) {
            if (convertView == null) {
                // Inflates against the parent without attaching, so the layout parameters are
                // kept.
                convertView = layoutInflater.inflate(getId(), parent, false);
                this.convertView = convertView;
                this.viewHolder = (V) baseViewHolder;
                initView(convertView, viewHolder);
                convertView.setTag(baseViewHolder);
            } else {
                this.viewHolder = (V) convertView.getTag();
            }
            displayData(position, viewHolder, currentItem);
        } else {
            // A subclass that returns a null holder gets this exception on every row.
            throw new NullPointerException("BaseViewHolder can't be null");
        }
        return convertView;
    }

    protected <T extends View> T getView(int viewId) {
        return (T) this.convertView.findViewById(viewId);
    }

    public abstract BaseViewHolder getViewHolder();

    public abstract void displayData(int position, V viewHolder, C currentItem);

    public abstract void initView(View convertView, V viewHolder);

    /**
     * Layout resource id inflated for each new row.
     */
    public abstract int getId();

}
