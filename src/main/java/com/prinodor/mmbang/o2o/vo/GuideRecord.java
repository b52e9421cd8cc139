/*
 * Holds one guide record's form values as strings and index lists. buildGuideRecordParams turns
 * them into a parameter map whose values are strings or File objects.
 */
package com.prinodor.mmbang.o2o.vo;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtil;

public class GuideRecord extends BaseVO {

    // 必填，导游记录所属的景区id
    public String scene_id;

    // 必填，导游召唤中的guide_id
    public String guide_id;

    // 导游记录Id，只有更新或者删除的时候才必须传_id
    public String record_id;

    // 必填，顺序（用来设定记录的顺序，数值越大越靠后面）
    public String seq;

    // 必填，描述（仅在索引页显示）
    public String desc;

    // 本地图片地址
    public List<String> images;

    // 是否为创建新的记录，还是对某条记录的修改：0表示新增，1表示修改。
    public String override;

    // 已删除的图片的索引，此字段只有在override为1或者record_id存在的情况下才能为有效的
    public List<Integer> deleted_images;

    // 保留的图片的索引，此字段只有在override为1或者record_id存在的情况下才能为有效的
    public List<Integer> reserved_images;

    /**
     * Nothing is validated here. guide_id, _id, seq, desc and override are put even when null,
     * while scene_id is added only when it is non-empty.
     */
    public Map<String, Object> buildGuideRecordParams(Context context) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(scene_id)) {
            requestParams.put("scene_id", scene_id);
        }
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // A path that does not exist on disk is skipped, but its index is kept. For images
                // [a, b, c] with b missing, the map has file0 and file2 only.
                File img = new File(images.get(i));
                if (img.exists()) {
                    requestParams.put("file" + i, img);
                }
            }
        }
        // Needs a live Context because AppUtil derives the screen size from it.
        requestParams.put("screen_size", AppUtil.getScreenSize(context));
        requestParams.put("guide_id", guide_id);
        requestParams.put("_id", record_id);
        requestParams.put("seq", seq);
        requestParams.put("desc", desc);
        requestParams.put("override", override);
        if (deleted_images != null) {
            // Sent as List.toString text; for example, indices 2 and 5 become "[2, 5]".
            requestParams.put("deleted_images", deleted_images.toString());
        }
        if (reserved_images != null) {
            requestParams.put("reserved_images", reserved_images.toString());
        }

        return requestParams;
    }
}
