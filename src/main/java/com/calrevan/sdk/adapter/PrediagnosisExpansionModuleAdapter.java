/*
 * Supplies a six-cell adapter in which only the first two cells, one per
 * PrediagnosisExpansionModule constant, show an icon and a coloured label, and the other four
 * inflate a blank placeholder layout. getItemViewType splits positions by the enum's length.
 * getView uses that type to choose the layout and, for real cells, reads the drawable, text and
 * colour from the constant at the same index.
 */
package com.calrevan.sdk.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevan.sdk.EkuApplication;
import com.calrevan.sdk.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;
import unnamed.ImageLoaderHelper;

public class PrediagnosisExpansionModuleAdapter extends BaseAdapter {

    /**
     * Both fields are set when the adapter is constructed, so EkuApplication.mContext must already
     * be set by then.
     */
    private ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
    private LayoutInflater inflater = LayoutInflater.from(EkuApplication.mContext);
    /**
     * iconView and nameView only point at the views of the most recently built cell, because each
     * getView call overwrites them.
     */
    private ImageView iconView;
    private TextView nameView;
    private ImageOptions displayOptions;

    public PrediagnosisExpansionModuleAdapter() {
        this.displayOptions = (new ImageOptionsBuilder()).cacheInMemory(true).cacheOnDisk(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        // Fixed at six whatever the enum holds, so with two constants, positions 2 to 5 are blank
        // cells.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 return the matching constant and any other position a fresh Object, so
        // callers must check the type before casting.
        return position <= 1 ? PrediagnosisExpansionModule.values()[position] : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With two constants, positions 0-1 give type 0 and positions 2-5 give type 1, which is
        // why getViewTypeCount returns 2.
        return position >= PrediagnosisExpansionModule.values().length ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused here, so every call inflates a new row and the view type
        // only picks which layout.
        if (getItemViewType(position) == 0) {
            convertView = inflater.inflate(R.layout.prediagnosis_expansion_operation_item, parent, false);
            iconView = (ImageView) convertView.findViewById(R.id.expansion_item_icon);
            nameView = (TextView) convertView.findViewById(R.id.expansion_item_name);
            // The constant is found by its index in values(), not by its position field; color
            // holds a colour resource ID, resolved here.
            nameView.setTextColor(EkuApplication.mContext.getResources().getColor(PrediagnosisExpansionModule.values()[position].getColor()));
            nameView.setText(PrediagnosisExpansionModule.values()[position].getName());
            iconView.setImageResource(PrediagnosisExpansionModule.values()[position].getDrawableID());
        } else if (getItemViewType(position) == 1) {
            convertView = inflater.inflate(R.layout.null_view, parent, false);
        }
        return convertView;
    }

    public enum PrediagnosisExpansionModule {

        /**
         * Declaration order matters because the ordinal is the adapter position. Labels are read
         * from resources when the enum first loads, so the context must exist by then.
         */
        MEDICINE(0, R.drawable.msg_search_medicines, EkuApplication.mContext.getString(R.string.talk_expansion_medicine), R.color.eku_sdk_hard_grey),
        FUTURE(2, R.drawable.msg_more_beto_btn, EkuApplication.mContext.getString(R.string.talk_expansion_future), R.color.eku_sdk_light_grey);

        /**
         * Returned by getPosition but not used for lookup; FUTURE holds 2 while its ordinal is 1.
         */
        private int position;
        private String name;// 名称
        private int iamgeId;// 图片
        private int color;// 颜色

        private PrediagnosisExpansionModule(int position, int iamgeId,String name, int color) {
            this.position = position;
            this.name = name;
            this.iamgeId = iamgeId;
            this.color = color;
        }

        public final int getColor(){
            return this.color;
        }

        public final int getDrawableID(){
            return this.iamgeId;
        }

        public final String getName() {
            return this.name;
        }

        public final int getPosition() {
            return this.position;
        }
    }
}
