/*
 * Provides a generic list adapter that keeps one holder per row view and leaves building and
 * filling rows to subclasses. getView reuses a recycled view by reading its holder from the tag
 * that BaseViewHolder's constructor sets. Otherwise it calls createHolder and takes that holder's
 * root view, and in both cases it then calls bindView for the position.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractHolderAdapter<E , T extends AbstractHolderAdapter.BaseViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<E> items;
    protected LayoutInflater inflater;
    protected boolean debugEnabled = false;
    
    public AbstractHolderAdapter(Context context, List<E> items) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * Returning true makes getView build a new holder even when a recycled view is offered.
     */
    protected boolean needsNewView(View convertView) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public E getItem(int position) {
        // Positions outside 0..size-1, including negatives, yield null instead of throwing.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        long start = SystemClock.uptimeMillis();
        T holder;
        if (convertView != null && !needsNewView(convertView)) {
            // Every view built through createHolder carries its holder in the tag, so this cast
            // recovers it.
            holder = (T) convertView.getTag();
        } else {
            // The row's view type is passed so createHolder can choose a layout per type.
            holder = createHolder(parent, getItemViewType(position));
            convertView = holder.getRootView();
        }
        bindView(holder , position);
        if (debugEnabled) {
            LogUtil.logDebug("bacy", "getView-->"+(SystemClock.uptimeMillis() - start));
        }
        return convertView;
    }

    /**
     * 创建holder
     * @param parent
     * @param type
     * @return
     */
    protected abstract T createHolder(ViewGroup parent , int type);
    
    /**
     * 绑定view
     * @param holder
     * @param position
     */
    protected abstract void bindView(T holder , int position);
    
    /**
     * Replaces the list and tells the attached view to redraw from the new data.
     */
    public void setItems(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    
    public static class BaseViewHolder{
        private View rootView;
        public BaseViewHolder(View rootView) {
            this.rootView = rootView;
            // Tagging the root view with the holder is what lets getView recover it from a
            // recycled view.
            this.rootView.setTag(this);
        }
        public View getRootView() {
            return rootView;
        }
    }
}
