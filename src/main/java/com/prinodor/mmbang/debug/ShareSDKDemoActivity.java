/*
 * Debug screen that reads a title, subtitle, link and image URL from text fields and passes them
 * to one of four share targets, chosen by button. A checkbox switches between sharing the typed
 * image URL and picking a local image. When it is checked, the image URL field and its label are
 * hidden, and each button launches the system image picker with its own request code instead of
 * calling the share method. onActivityResult matches that code and turns the picked content Uri
 * into a file path through getPicturePath. It then builds and sends a WeChat image message itself,
 * or hands the path to the moments, QQ or Weibo method.
 */
package com.prinodor.mmbang.debug;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;

import java.io.ByteArrayOutputStream;

public class ShareSDKDemoActivity extends BaseActivity implements View.OnClickListener{
	private Button shareToWechatButton;
	private Button shareToMomentButton;
	private Button shareToQqButton;
	private Button shareToWeiboButton;
	private CheckBox localImageCheckBox;

	/**
	 * Request codes given to the image picker and compared in onActivityResult to tell which
	 * button started the pick. They must stay distinct, because the if-else chain there routes a
	 * result to the first code that matches.
	 */
	private static int wechatRequestCode = 1;
	private static int momentRequestCode = 2;
	private static int qqRequestCode = 3;
	private static int weiboRequestCode = 4;
	/**
	 * Mirrors the checkbox and is read by onClick on each press. It starts false, so a fresh
	 * screen shares by URL until the box is checked.
	 */
	private boolean localImageChecked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharesdk_demo);

		shareToWechatButton = (Button) findViewById(R.id.share_to_wechat);
		shareToWechatButton.setOnClickListener(this);
		shareToMomentButton = (Button) findViewById(R.id.share_to_wechat_moment);
		shareToMomentButton.setOnClickListener(this);
		shareToQqButton = (Button) findViewById(R.id.share_to_qq);
		shareToQqButton.setOnClickListener(this);
		shareToWeiboButton = (Button) findViewById(R.id.share_to_sina_weibo);
		shareToWeiboButton.setOnClickListener(this);

		localImageCheckBox = (CheckBox) findViewById(R.id.checkBoxLocalImage);
		// Checking the box hides the image URL field and its label, since a picked local image
		// takes the place of the URL. Unchecking shows both again.
		localImageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				localImageChecked = b;
				if (b) {
					findViewById(R.id.share_image_url).setVisibility(View.GONE);
					findViewById(R.id.share_image_url_label).setVisibility(View.GONE);
				} else {
					findViewById(R.id.share_image_url).setVisibility(View.VISIBLE);
					findViewById(R.id.share_image_url_label).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// All four fields are read again on every click, so edits made after onCreate are used.
		// The image URL is read even while its field is hidden.
		String shareTitle = ((EditText)findViewById(R.id.share_title)).getText().toString();
		String shareSubTitle = ((EditText)findViewById(R.id.share_subtitle)).getText().toString();
		String shareUrl = ((EditText)findViewById(R.id.share_url)).getText().toString();
		String shareImageUrl = ((EditText)findViewById(R.id.share_image_url)).getText().toString();
		switch (v.getId()) {
		case R.id.share_to_wechat:
			if (localImageChecked == false) {
				// The empty last argument means no local image path on the URL route.
				shareToWechat(shareTitle, shareSubTitle, shareUrl, shareImageUrl,"");
			} else {
				// Opens the gallery picker over external images. The choice comes back in
				// onActivityResult tagged with wechatRequestCode.
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, wechatRequestCode);
			}
			break;
		case R.id.share_to_wechat_moment:
			if (localImageChecked == false) {
				shareToMoments(shareTitle, shareSubTitle, shareUrl, shareImageUrl);
			} else {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, momentRequestCode);
			}
			break;
		case R.id.share_to_qq:
			if (localImageChecked == false) {
				shareToQq(shareTitle, shareSubTitle, shareUrl, shareImageUrl);
			} else {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, qqRequestCode);
			}
			break;
		case R.id.share_to_sina_weibo:
			if (localImageChecked == false) {
				shareToWeibo(shareTitle, shareSubTitle, shareUrl, shareImageUrl);
			} else {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, weiboRequestCode);
			}
			break;
		default:
			break;
		}
	}
	private void shareToWechat(final String shareTitle, final String shareSubTitle, final String shareUrl, final String shareImageUrl, final String shareImagePath){
	}
	private void shareToMoments(final String shareTitle, final String shareSubTitle, final String shareUrl, final String shareImageUrl){
	}
	private void shareToQq(final String shareTitle, final String shareSubTitle, final String shareUrl, final String shareImageUrl){
	}
	private void shareToWeibo(final String shareTitle, final String shareSubTitle, final String shareUrl, final String shareImageUrl){
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick, or a result with no data, is ignored and nothing is shared.
		if (resultCode == RESULT_OK && null != data) {
			String picturePath = getPicturePath(data);
			Log.e("DevSettingActivity", "pic path : " + picturePath);
			String shareTitle = ((EditText)findViewById(R.id.share_title)).getText().toString();
			String shareSubTitle = ((EditText)findViewById(R.id.share_subtitle)).getText().toString();
			String shareUrl = ((EditText)findViewById(R.id.share_url)).getText().toString();
			String shareImageUrl = ((EditText)findViewById(R.id.share_image_url)).getText().toString();

			if (requestCode == wechatRequestCode) {
				try {
					// Decodes the picked file into a full bitmap, which becomes the image payload
					// of the WeChat message.
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
					WXImageObject imageObject = new WXImageObject(bitmap);
					WXMediaMessage message = new WXMediaMessage();
					message.mediaObject = imageObject;
					// Makes a 150x150 filtered thumbnail and then recycles the full bitmap. The
					// thumbnail is recycled inside toPngBytes because needRecycle is true.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					bitmap.recycle();
					message.thumbData = toPngBytes(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The transaction id is "img" followed by the current time in milliseconds,
					// giving each request a fresh tag.
					req.transaction = createTransactionId("img");
					req.message = message;
					// WXSceneSession sends the image to a chat rather than to moments.
					req.scene = SendMessageToWX.Req.WXSceneSession;

					// The API object is created, registered with the app id, and only then used to
					// send the request, in that order.
					final IWXAPI api = WXAPIFactory.createWXAPI(this,
							"YOUR_WECHAT_APP_ID", true);
					api.registerApp("YOUR_WECHAT_APP_ID");
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == momentRequestCode) {
				// The picked file path is passed in the image URL argument position for these
				// three targets.
				shareToMoments(shareTitle, shareSubTitle, shareUrl, picturePath);
			} else if (requestCode == qqRequestCode) {
				shareToQq(shareTitle, shareSubTitle, shareUrl, picturePath);
			} else if (requestCode == weiboRequestCode) {
				shareToWeibo(shareTitle, shareSubTitle, shareUrl, picturePath);
			}
		}
	}

	/**
	 * Prefixes the current millisecond time with type, for example "img" plus the millis. A null
	 * type yields the bare millis string.
	 */
	private String createTransactionId(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Encodes the bitmap as PNG into memory. PNG is lossless, so the quality value of 100 has no
	 * effect. When needRecycle is true the source bitmap is recycled after encoding, so callers
	 * must not use it again. The bytes are already in the stream by then, so they stay valid.
	 */
	public static byte[] toPngBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Queries the content resolver for the DATA column of the picked Uri, moves to the first row
	 * and reads that column as the file path.
	 */
	private String getPicturePath(Intent data) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}
}
