/*
 * Plain public fields that buildImgCommentParams turns into one upload map; images may stay null,
 * and then no pictures are sent.
 */
package com.prinodor.mmbang.o2o.vo;

import android.text.TextUtils;

import com.prinodor.mmbang.vo.BaseVO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A picture comment on a scenic area or spot: its text and the local paths of its pictures.
 */
public class ScenicComment extends BaseVO {

	public String scene_id;
	public String spot_id;
	public String content;
	public List<String> images;

	/**
	 * Builds the multipart form as GuideRecord does: the ids only when set, each picture that
	 * exists as "file" plus its index.
	 */
	public Map<String, Object> buildImgCommentParams() {
		Map<String, Object> requestParams = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(scene_id)) {
			requestParams.put("scene_id", scene_id);
		}
		if (!TextUtils.isEmpty(spot_id)) {
			requestParams.put("spot_id", spot_id);
		}
		// content is put even when null or empty, unlike the ids.
		requestParams.put("content", content);
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				// Keys keep the list index, so a missing file leaves a gap. With three paths where
				// the second is gone, the map gets file0 and file2.
				File img = new File(images.get(i));
				if (img.exists()) {
					requestParams.put("file" + i, img);
				}
			}
		}
		return requestParams;
	}
}
