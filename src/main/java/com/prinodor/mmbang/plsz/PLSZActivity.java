/*
 * Lists the stored readings again on every resume and, through the record button, turns a photo
 * into a new reading. A chosen or captured photo is shown in the crop layout. The crop click
 * redraws the framed part into a strip, reads its value, files it locally with its saved image and
 * sends date and value to the server. It then hides the crop layout and refreshes the list.
 */
package com.prinodor.mmbang.plsz;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivitySelectPhoto;
import com.prinodor.mmbang.antenatal.PickPhotoUtil;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.entity.PlszItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.widget.CustomDialogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BaseRequestProxy;
import unnamed.BitmapWriter;
import unnamed.DateUtils;
import unnamed.PlszAdapter;
import unnamed.PlszDao;
import unnamed.SafeToast;

/**
 * Ovulation test papers: the stored readings, newest first (PlszAdapter over PlszDao), and 记录, which takes or picks a
 * photo of a strip (camera 10011, album 10010, as the outing comments do), lays it in MyImageView under CoverView2's
 * frame, and on 确定 reads the strip in the frame, judges it against the reading before, keeps it and sends it. The
 * calendar that starts it reloads its month marks when it comes back.
 */
public class PLSZActivity extends BaseActivity {
	private PlszAdapter adapter;
	private View cropLayout;
	private MyImageView photoView;
	private CoverView2 coverView;
	private File cameraFile;
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plsz);
		showTitle("排卵试纸");
		adapter = new PlszAdapter(this);
		((ListView) findViewById(R.id.lv_plsz)).setAdapter(adapter);
		cropLayout = findViewById(R.id.crop_layout);
		photoView = (MyImageView) findViewById(R.id.iv_photo);
		coverView = (CoverView2) findViewById(R.id.cover_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume also shows readings saved while another screen was in front.
		adapter.setItems(PlszDao.queryAll(this));
	}

	public void onRecordClick(View view) {
		CustomDialogTools.createCustomDialog(this, getResources().getStringArray(R.array.photoSelectList), "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Dialog) v.getTag(R.id.tag_first)).dismiss();
				// The dialog puts the pressed row's index in the view's tag and the dialog itself
				// under tag_first. Row 0 captures with the camera; any other row opens the album
				// for one photo.
				if ((Integer) v.getTag() == 0) {
					cameraFile = PickPhotoUtil.captureToCameraDir(PLSZActivity.this, 10011);
					if (cameraFile == null) SafeToast.showToast(PLSZActivity.this, "SD卡暂不可用~");
				} else {
					startActivityForResult(new Intent(PLSZActivity.this, ActivitySelectPhoto.class).putExtra("max_count", 1), 10010);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10011 && cameraFile != null) {
			// The camera writes into cameraFile, so a fresh Intent carrying that path under
			// "images" is handed on in place of what the camera returned, whatever the result
			// code.
			data = new Intent().putExtra("images", cameraFile.getAbsolutePath());
		}
		List<File> photos = PickPhotoUtil.resolveImages(this, requestCode, resultCode, data);
		// An empty list leaves the crop layout as it was.
		if (!photos.isEmpty()) {
			photoPath = photos.get(0).getAbsolutePath();
			photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
			cropLayout.setVisibility(View.VISIBLE);
		}
	}

	/** The frame's part of the photo as the user sees it, CROP_WIDTH wide, read and kept as a new reading. */
	public void onCropClick(View view) {
		float[] frame = coverView.getXY();
		// Here frame is read as left, top, width and height. The scale maps its width onto
		// CROP_WIDTH and its height in proportion; a frame twice CROP_WIDTH wide gives scale 0.5.
		float scale = CoverView2.CROP_WIDTH / frame[2];
		Bitmap strip = Bitmap.createBitmap((int) CoverView2.CROP_WIDTH, (int) (frame[3] * scale), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(strip);
		canvas.scale(scale, scale);
		// Scaling then translating maps the frame's top-left corner to the strip's origin, so
		// photoView's draw puts only the framed part into the strip.
		canvas.translate(-frame[0], -frame[1]);
		photoView.draw(canvas);

		PlszItemVO item = new PlszItemVO();
		// The time in ms is both the id and the name of the saved strip image.
		item.id = String.valueOf(System.currentTimeMillis());
		item.date = new Date();
		item.value = String.valueOf(readValue(strip));
		item.src = photoPath;
		item.img = BaseConst.plszDir + File.separator + item.id + ".jpg";
		BitmapWriter.saveBitmap(strip, item.img, 80);
		// Read before save, so the newest stored reading is the one before this one, not this one
		// itself; with none stored, getPlszState gets null.
		ArrayList<PlszItemVO> prior = PlszDao.queryAll(this);
		item.result = PlszItemVO.getPlszState(this, item, prior.isEmpty() ? null : prior.get(0)).result;
		PlszDao.save(this, item);

		Bundle bundle = new Bundle();
		bundle.putString("date", DateUtils.formatWith(DateUtils.compactDateFormat, item.date));
		bundle.putString("value", item.value);
		BaseRequestProxy request = new BaseRequestProxy(this);
		request.setAttachAuthId(false);
		request.requestPost(channel + ApiUrls.plszCreateUrl, 1, bundle, new BaseResult(), getDefaultHandler());

		cropLayout.setVisibility(View.GONE);
		adapter.setItems(PlszDao.queryAll(this));
	}

	/**
	 * Each column's darkness is how much darker it is than the lightest column. The strip lies with its test line (T)
	 * left of the marker line (RATIO_LINE in from the right) and its control line (C) right of it; each is the darkest
	 * column on its side, and a T as dark as C reads cLineRate of MaxValue. No C, or a value past MaxValue, is Failed.
	 */
	static int readValue(Bitmap strip) {
		int width = strip.getWidth(), marker = Math.round(width * (1 - CoverView2.RATIO_LINE));
		int[] pixels = new int[width * strip.getHeight()], columns = new int[width];
		strip.getPixels(pixels, 0, width, 0, 0, width, strip.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			columns[i % width] += Color.red(pixels[i]) + Color.green(pixels[i]) + Color.blue(pixels[i]);
		}
		int light = 0, t = Integer.MAX_VALUE, c = Integer.MAX_VALUE;
		for (int x = 0; x < width; x++) {
			light = Math.max(light, columns[x]);
			if (x < marker) t = Math.min(t, columns[x]); else c = Math.min(c, columns[x]);
		}
		// Column sums add R, G and B over all rows, so a larger sum is lighter. Example: light
		// 3000, t 2400 and c 1800 give (3000-2400)/(3000-1800) = 0.5, half of MaxValue times
		// cLineRate. If no column right of the marker is darker than the lightest, light equals c
		// and the reading is Failed.
		int value = light > c ? Math.round(PlszItemVO.MaxValue * (float) PlszItemVO.cLineRate * (light - t) / (light - c)) : PlszItemVO.Failed;
		return value <= PlszItemVO.MaxValue ? value : PlszItemVO.Failed;
	}
}
