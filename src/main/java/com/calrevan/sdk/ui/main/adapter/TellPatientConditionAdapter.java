/*
 * Binds a grid of photo cells in which each entry is either a chosen photo or an add button, and
 * routes taps back to the TellPatientConditionActivity given to setContext. displayData writes
 * each cell's state into view tags: a "status,position" string on the photo and an Integer
 * position on the delete icon. The click listeners set in initView parse those tags, so both
 * formats must stay in step. Deleting edits the activity's own grid list, keeps an add button at
 * its end and then tells the activity. setContext must be called before any click is handled.
 */
package com.calrevan.sdk.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calrevan.sdk.R;
import com.calrevan.sdk.adapter.BaseViewHolder;
import com.calrevan.sdk.adapter.EkuBaseAdapter;
import com.calrevan.sdk.entity.TellPatientConditionGridStatus;
import com.calrevan.sdk.holder.PhotoGridViewHolder;
import com.calrevan.sdk.ui.main.activity.TellPatientConditionActivity;

import java.util.List;

import unnamed.ImageLoaderHelper;

public class TellPatientConditionAdapter extends EkuBaseAdapter<TellPatientConditionGridStatus, PhotoGridViewHolder> {

    TellPatientConditionActivity tellPatientConditionActivity;

    public TellPatientConditionAdapter(List<TellPatientConditionGridStatus> list) {
        super(list);
    }

    /**
     * The cast throws ClassCastException unless the context is a TellPatientConditionActivity.
     */
    public void setContext(Context context){
        tellPatientConditionActivity = (TellPatientConditionActivity) context;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return new PhotoGridViewHolder();
    }

    @Override
    public void initView(View convertView, PhotoGridViewHolder viewHolder) {

        viewHolder.photoView = (ImageView) convertView.findViewById(R.id.iv_selected_photo);
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                String[] param = tag.split(",");//0:status,1:index
                String status = param[0];
                if ("selected_photo".equals(status)) {
                    // For a photo cell the tag "selected_photo,2" yields preview index 2.
                    int index = Integer.parseInt(param[1]);
                    tellPatientConditionActivity.previewImg(index);
                } else if ("add_btn".equals(status)) {
                    tellPatientConditionActivity.addPhoto();
                }
            }
        });

        // 删除照片
        viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_btn);
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Integer tag set in displayData is unboxed to an int, so remove below removes
                // by position rather than by value.
                int index = (Integer) v.getTag();

                List<TellPatientConditionGridStatus> gridList = tellPatientConditionActivity.getMGridStatus();
                gridList.remove(index);

                // 如果是全部删除，则切换到原始布局
                if (gridList.size() == 1) {
                    // When a single entry is left, the activity swaps back to its original layout
                    // instead of refreshing this grid.
                    tellPatientConditionActivity.switchBackLayout();
                } else {
                    // An add button is appended when the last entry is not one, so the user can
                    // add a photo again after deleting.
                    if (gridList.get(gridList.size() - 1).getStatus() != "add_btn") {
                        gridList.add(new TellPatientConditionGridStatus("add_btn", null));
                    }
                    notifyDataSetChanged();
                }
                // In both branches the photo count and the message at the same position are
                // updated after the grid list changes.
                tellPatientConditionActivity.decreaseCountPhoto();
                //移除数据
                tellPatientConditionActivity.removeMsgByPosition(index);

            }
        });
    }

    @Override
    public void displayData(int position, PhotoGridViewHolder viewHolder, TellPatientConditionGridStatus data) {

        // The bitmap is cleared first so a recycled cell does not show its previous image while
        // the new one loads.
        viewHolder.photoView.setImageBitmap(null);
        if ("selected_photo".equals(data.getStatus())) {
            ImageLoaderHelper.getInstance().displayImage("file://" + data.getPath(), viewHolder.photoView);
            viewHolder.photoView.setTag(data.getStatus() + "," + position);

            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setTag(Integer.valueOf(position));
        } else if ("add_btn".equals(data.getStatus())) {
            ImageLoaderHelper.getInstance().displayImage("drawable://" + R.drawable.upload_photo_add_photo_btn, viewHolder.photoView);
            viewHolder.photoView.setTag(data.getStatus() + "," + position);
            // The delete icon is hidden on the add button, so its Integer tag is read only for
            // photo cells.
            viewHolder.deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getId() {
        return R.layout.tell_patient_condition_selected_photo_item;
    }


}
