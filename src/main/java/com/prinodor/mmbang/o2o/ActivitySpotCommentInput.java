/*
 * Reuses the whole parent screen and changes only how it is opened: "spot_id" is put instead of
 * "scene_id", so the form carries the spot id alone.
 */
package com.prinodor.mmbang.o2o;

import android.app.Activity;
import android.content.Intent;

/**
 * Writes a text comment on a scenic spot; the title shows the area and the spot.
 */
public class ActivitySpotCommentInput extends ActivityScenicCommentInput {

	public static void start(Activity context, String sceneTitle, String spotTitle, String spotId) {
		context.startActivity(new Intent(context, ActivitySpotCommentInput.class)
				.putExtra("title", sceneTitle + " " + spotTitle).putExtra("spot_id", spotId));
	}
}
