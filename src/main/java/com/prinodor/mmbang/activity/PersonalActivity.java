/*
 * Shows one user's profile page: when the id passed in the intent matches the logged-in user,
 * owner-only rows and actions are shown and the cached user is displayed at once, otherwise a
 * visitor layout is shown and the profile is fetched. Each network call carries a "what" code (1
 * logout, 2 stats, 3 avatar upload, 4 visitor profile, 5 reload of the logged-in user), and every
 * reply lands in onResult2, which updates the shared userInfo field and the views. Changing the
 * avatar goes from the choice dialog to the camera (200) or album (201), then crop (202) into
 * photoFile, then PhotoScaleTask, uploadHandler and finally an upload answered as what 3. The
 * static needReload flag is read in onResume, and the flower receiver is registered in onCreate
 * and must be unregistered in onDestroy.
 */
package com.prinodor.mmbang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.login.ActivityBindLoginUser;
import com.prinodor.mmbang.recipe.ActivityAddressList;
import com.prinodor.mmbang.recipe.ActivityFavouriteBabyFood;
import com.prinodor.mmbang.recipe.ActivityShoppingCart;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoScaleTask;
import unnamed.OrderCallback;
import unnamed.CallbackHandler;
import unnamed.ApiUrls;
import unnamed.UserInfoLoader;
import unnamed.CacheUtils;
import unnamed.HttpRequest;
import unnamed.RequestResultListener;
import unnamed.AvatarParser;
import unnamed.ShoppingCartManager;
import unnamed.StorageUtil;
import unnamed.LogUtil;
import unnamed.AppPreferences;
import unnamed.StatisticsUtil;
import unnamed.NumberUtil;
import unnamed.ActivityLauncher;
import unnamed.ToastUtil;

/**
 * 已废弃的个人中心页面
 */
@Deprecated
public class PersonalActivity extends BaseActivity implements RequestResultListener, OrderCallback {

	/**
	 * initData builds the views and starts the first requests before the receiver is registered;
	 * onDestroy unregisters that receiver, so the two calls must stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional);
        initData();
		registerFlowerReceiver();
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalVisit");
	}

	/**
	 * Stats are refetched only when the shared needReload flag was set while this page was hidden;
	 * the cart count is refreshed on every resume because the cart can change on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (needReload) {
			loadUserCounts(userId);
		}
		updateShoppingCartCount();
	}

	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	private static final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static, so every instance and any other code share it; initData and a successful stats reply
     * (what 2) both reset it to false.
     */
    public static boolean needReload = false;
	/**
	 * One fixed file serves as the camera output, the crop output and the source for scaling, so
	 * each new photo overwrites the previous one.
	 */
	private String photoPath = sdcardPath + "/mmbang/carmer.jpg";
	/**
	 * Id of the profile being shown; -1 when the intent has no "userid" extra.
	 */
	private long userId;
	/**
	 * Receives PhotoScaleTask results and hands them to AvatarUploadCallback.
	 */
	private CallbackHandler uploadHandler;
	private UserInfoLoader userInfoLoader;
	/**
	 * Data of the shown user: for a visitor it holds only user_id until the what 4 reply replaces
	 * it, and the what 2 reply fills in its counts.
	 */
	private UserInfoVO userInfo;
	private String userName;
    private String avatarUrl = null;
	private AsyncImgLoadEngine imageLoader;
	private ImageView avatarView;
	private File photoFile;
	
	/**
	 * The launching intent must carry extras; username and avatar_url are shown before any request
	 * returns.
	 */
	private void initData() {
		showTitle(getResources().getString(R.string.per_title_personal));
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		userId = getIntent().getExtras().getLong("userid", -1);
		userName = getIntent().getExtras().getString("username");
        avatarUrl = getIntent().getExtras().getString("avatar_url");

		userInfoLoader = new UserInfoLoader(channel);
		imageLoader = new AsyncImgLoadEngine(getApplicationContext());
        
        // The parent folder is created only when the file is absent, so the camera and crop
        // activities have a folder to write into.
        photoFile = new File(photoPath);
        if(!photoFile.exists()){
            photoFile.getParentFile().mkdirs();
        }
		uploadHandler = new CallbackHandler(new AvatarUploadCallback());
        
		UserInfoVO loginUser = getApp().getUserInfo();
        avatarView = (ImageView) this.findViewById(R.id.iv_avatar);
        
     //隐藏清理缓存和我的宝宝、宝币、咖啡豆View
        this.findViewById(R.id.layout_clear_cache).setVisibility(View.GONE);
        this.findViewById(R.id.baby_info_ll).setVisibility(View.GONE);

        // A visitor is anyone viewing while nobody is logged in or whose id differs; visitors get
        // the private-letter button, a non-clickable avatar and none of the owner rows.
        if (loginUser == null || userId!= loginUser.user_id) {
            this.findViewById(R.id.iv_avatar).setClickable(false);
            this.findViewById(R.id.divider_collect).setVisibility(View.GONE);
            this.findViewById(R.id.layout_collect).setVisibility(View.GONE);
            this.findViewById(R.id.layout_alert).setVisibility(View.GONE);
            this.findViewById(R.id.layout_setting).setVisibility(View.GONE);
            this.findViewById(R.id.btn_logout).setVisibility(View.GONE);
            this.findViewById(R.id.btn_send_private_letter).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_bind_phone).setVisibility(View.GONE);
            this.findViewById(R.id.layout_order).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.iv_avatar).setClickable(true);
            this.findViewById(R.id.layout_baby_info).setVisibility(View.VISIBLE);
            this.findViewById(R.id.divider_collect).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_collect).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_alert).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_setting).setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.btn_send_private_letter).setVisibility(View.GONE);
            this.findViewById(R.id.layout_order).setVisibility(View.VISIBLE);
        }

        TextView tv_username = (TextView) this.findViewById(R.id.tv_username);
        // Shows the avatar from the intent right away; a later upload reply replaces it.
        loadAvatar(avatarUrl);
        tv_username.setText(userName);

		// Same ownership test again, now choosing the data source: a visitor gets a placeholder
		// holding only the id plus a profile request (what 4), with the arrow hidden and the info
		// panel disabled.
		UserInfoVO vo = getApp().getUserInfo();
        if (vo == null || userId!= vo.user_id) {
            userInfo = new UserInfoVO();
            userInfo.user_id = userId;
            loadUserProfile(userId);
            findViewById(R.id.main_icon_arrow).setVisibility(View.GONE);
            findViewById(R.id.simp_user_info_panel).setEnabled(false);
		} else {
            // The owner sees the cached app user at once, and reloadLoginUser then refreshes it
            // from the server as what 5.
            userInfo = ((MyApplication) this.getApplication()).getUserInfo();
            showUserInfo(userInfo);
            reloadLoginUser();
        }
		// Stats (what 2) are requested for owners and visitors alike.
		loadUserCounts(userId);
        needReload = false;
    }

	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in registerFlowerReceiver; it must stay registered until
		// here.
		unregisterReceiver(flowerReceiver);
		super.onDestroy();
	}

	/**
	 * Listens for the "rec.flower" broadcast so the flower count can change while this page is
	 * open.
	 */
	private void registerFlowerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("rec.flower");
		registerReceiver(flowerReceiver, filter);
	}

	/**
	 * Looked up lazily by showUserInfo, so it stays null until the first user info is shown.
	 */
	TextView flowerCountView;
	/**
	 * Copies the "flowerAllCount" extra into the flower count text; broadcasts that arrive before
	 * showUserInfo has run are ignored because flowerCountView is still null.
	 */
	BroadcastReceiver flowerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != flowerCountView) {
				flowerCountView.setText(intent.getStringExtra("flowerAllCount"));
			}
		}
	};
	
    /**
     * displayImage can return a bitmap at once, which is set right away; otherwise the callback
     * sets it when loading finishes. A failure only logs, so the image already shown stays.
     */
    private void loadAvatar(String url){
    	final ImageView iv_avatar = (ImageView) PersonalActivity.this.findViewById(R.id.iv_avatar);
        Bitmap avatar = imageLoader.displayImage(url, iv_avatar, new AsyncImgLoadEngine.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap imageBitmap, String imageUrl) {
                if (iv_avatar != null) {
                	iv_avatar.setImageBitmap(imageBitmap);
				}
            }

            @Override
            public void onFailure(Bitmap imageBitmap, String imageUrl) {
                LogUtil.log("PersonalActivity", "imageLoadFailed");
            }
            
        }, 1f);
        if(avatar != null ){
        	iv_avatar.setImageBitmap(avatar);
        }
    }
    
	/**
	 * Fills city, coffee beans and flowers from the given user; the city reads "province,city",
	 * for example "Hubei,Wuhan".
	 */
	private void showUserInfo(UserInfoVO userInfo) {
		TextView tv_city = (TextView) this.findViewById(R.id.tv_city); // 城市

		TextView tv_beans_count = (TextView) this.findViewById(R.id.tv_beans_count); // 咖啡豆
		if (flowerCountView == null) {
			flowerCountView = (TextView) this.findViewById(R.id.tv_flower_count); // 鲜花
		}
		tv_city.setText(userInfo.province + "," + userInfo.city);

        String beansCount = null;
        // An empty score, as NumberUtil judges it, shows " 0"; a score of "25" shows " 25".
        if(NumberUtil.isEmpty(userInfo.score)){
            beansCount = " 0";
        }else{
            beansCount = " " + userInfo.score;
        }
		tv_beans_count.setText(beansCount);

		// Zero or negative flower counts show as " 0"; for example flowers = -3 shows " 0".
		int flowerCount = 0;
		if (userInfo.flowers > 0) {
			flowerCount = userInfo.flowers;
		}
		flowerCountView.setText(" " + flowerCount);
	}
    
	/**
	 * Shows the counts the stats reply placed in userInfo; nothing changes while userInfo is null.
	 */
	private void showUserCounts() {
		TextView tv_topic = (TextView) this.findViewById(R.id.tv_topic); // 发帖数
		TextView tv_floor = (TextView) this.findViewById(R.id.tv_floor); // 楼层
		TextView tv_collect = (TextView) this.findViewById(R.id.tv_collect); // 收藏
		TextView tv_medal = (TextView) this.findViewById(R.id.tv_medal); // 勋章

		View layout_new_reply = this.findViewById(R.id.layout_new_reply);
		TextView tv_new_reply_count = (TextView) this.findViewById(R.id.tv_new_reply_count); // 新回贴

		View layout_new_flower = this.findViewById(R.id.layout_new_flower);
		TextView tv_new_flower_count = (TextView) this.findViewById(R.id.tv_new_flower_count); // 鲜花

		View layout_new_private_letter = this.findViewById(R.id.layout_new_private_letter);
		TextView tv_new_private_letter_count = (TextView) this.findViewById(R.id.tv_new_private_letter_count); // 新私信

		if (userInfo != null) {
			// Counts are wrapped in parentheses, for example 7 topics shows "(7)".
			tv_topic.setText(String.format("(%d)", userInfo.topics));
			tv_floor.setText(String.format("(%d)", userInfo.buildings));
			tv_collect.setText(String.format("(%d)", userInfo.favs));
			tv_medal.setText(String.format("(%d)", userInfo.badgets));
			// Each new-item badge (replies, flowers, private letters) is shown only for a count
			// above zero and hidden otherwise.
			if (userInfo.reply_count > 0) {
				layout_new_reply.setVisibility(View.VISIBLE);
				tv_new_reply_count.setText(String.valueOf(userInfo.reply_count));
			} else {
				layout_new_reply.setVisibility(View.GONE);
			}

			if (userInfo.flowers > 0) {
				layout_new_flower.setVisibility(View.VISIBLE);
				tv_new_flower_count.setText(String.valueOf(userInfo.flowers));
			} else {
				layout_new_flower.setVisibility(View.GONE);
			}

			if (userInfo.message > 0) {
				layout_new_private_letter.setVisibility(View.VISIBLE);
				tv_new_private_letter_count.setText(String.valueOf(userInfo.message));
			} else {
				layout_new_private_letter.setVisibility(View.GONE);
			}
			
			// The phone number is written only when non-empty; an empty one leaves the text
			// already in the view.
			if(userInfo.mobile !=null && userInfo.mobile.length() > 0){
				TextView tv = (TextView)findViewById(R.id.phone_num);
				tv.setText(userInfo.mobile);
			}
		}
	}

	/**
	 * 个人信息点击
	 */
	public void onUserInfoClicked(View v) {
		// Only the owner can open the edit screen; for a visitor the click does nothing. Request
		// code 9 matches the other child screens.
		UserInfoVO vo = getApp().getUserInfo();
		if (vo!= null&&userId == vo.user_id) {
            Intent intent = new Intent();
            intent.setClass(this, PersonalInfoModifyActivity.class);
			startActivityForResult(intent, 9);
		}
	}

	/**
	 * 点击头像事件，让用户在相册、相机中选照片。
	 */
	public void onAvatarClicked(View v) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
		// The item index follows the order of R.array.photoSelectList: 0 opens the camera, 1 the
		// album.
		builder = new AlertDialog.Builder(this).setTitle(R.string.choose_photo).setItems(R.array.photoSelectList,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 照相机
							onPhotographClicked();
							break;
						case 1: // 相册
							onSelectImageFromAlbumsClicked();
							break;
						default:
							break;
						}
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Does nothing until userInfo exists; the owner passes only the user, while a visitor also
	 * passes isLoginUser=false.
	 */
	public void onBabyInfoClicked(View v) {
		if (userInfo != null) {
			UserInfoVO vo = getApp().getUserInfo();
			if (vo!= null&&userId == vo.user_id) {
				//只有用户点击自己的头像才可以编辑编辑宝宝
				startActivityForResult(new Intent(PersonalActivity.this, BabyListActivity.class).putExtra("user", userInfo),9);
			}else {
				startActivityForResult(new Intent(PersonalActivity.this, BabyListActivity.class).putExtra("user", userInfo).putExtra("isLoginUser", false),9);
			}
			
			StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalBaby");
		}
	}

	public void onTopicClicked(View v) {
		if (userInfo != null) {
			// fromType 1 lists the shown user's topics by id and name.
			startActivity(new Intent(PersonalActivity.this,
					BangItemListActivity.class).putExtra("fromType", 1).putExtra(
					"user_id", this.userInfo.user_id).putExtra("user_name", this.userInfo.user_name));
			StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalTopic");
		}
	}

	public void onFloorClicked(View v) {
		if (userInfo != null) {
			startActivity(new Intent(PersonalActivity.this,
					BuildingListActivity.class).putExtra("user", userInfo));
			StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalBuilding");
		}
	}

	/**
	 * fromType 2 is sent without any user id, and unlike its neighbours it does not check
	 * userInfo.
	 */
	public void onCollectClicked(View v) {
		startActivity(new Intent(PersonalActivity.this,
				BangItemListActivity.class).putExtra("fromType", 2));
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalFavorite");
	}

	public void onMedalClicked(View v) {
		if (userInfo != null) {
			// Here user_id is passed as a string, unlike the long passed in onTopicClicked.
			startActivity(new Intent(PersonalActivity.this,
					BadgetListActivity.class).putExtra("user_id",
					this.userInfo.user_id + "").putExtra("user_name",
					this.userInfo.user_name));
			StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalBadge");
		}
	}

	// 新回贴
	public void onReplyClicked(View v) {
		// The reply, flower, message and settings handlers all open their screen through
		// ActivityLauncher with no extras and record a statistics event.
		ActivityLauncher.start(this, ReplyMeListActivity.class.getName(), null, false);
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalReply");
	}

	// 新鲜花列表启动一个Activity
	public void onFlowerClicked(View v) {
		ActivityLauncher.start(this, GetFlowListActivity.class.getName(), null, false);
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalFlower");
	}

	// 新私信列表启动一个Activity
	public void onPrivateLetterClicked(View v) {
		ActivityLauncher.start(this, BangMessageActivity.class.getName(), null, false);
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalMessage");
	}

	// 设置按钮启动一个Activity
	public void onSettingClicked(View v) {
		StatisticsUtil.onEvent(PersonalActivity.this, "TrackingPersonalSetting");
		ActivityLauncher.start(this, SettingActivity.class.getName(), null, false);
	}

	/**
	 * Needs a login; the name comes from userInfo, which for a visitor gets user_name only once
	 * the what 4 profile reply has replaced the placeholder.
	 */
	public void onSendPrivateLetter(View v) {
		if (isLogin()) {
			startActivity(new Intent(PersonalActivity.this, MyMsgRecordListActivity.class)
					.putExtra("msg_user_id", userId).putExtra("msg_user_name", userInfo.user_name));
		} else {
			goLogin();
		}
	}

	// 退出登录
	public void onLogoutClicked(View v) {
		// Shown only when logged in; confirming runs logout, while cancel has no listener and just
		// closes the dialog.
		if (isLogin()) {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.log_out)
					.setMessage(R.string.log_out_confirm_notice)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									logout();
								}
							}).setNegativeButton(R.string.cancel, null).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
    /**
     * Reads the mobile set by the stats or profile reply; an existing number is confirmed in a
     * dialog before rebinding, and an empty one goes straight to the bind screen.
     */
    public void onBindPhoneClicked(View v){
		StatisticsUtil.onEvent(this, "TrackingPersonalMobileBinding");
    	if(userInfo.mobile !=null && userInfo.mobile.length() > 0){
    		String s = String.format("您已经绑定的手机号码是：\n%s\n确定要修改此绑定号码吗？", userInfo.mobile);
    		AlertDialog dialog = new AlertDialog.Builder(this)
    			.setMessage(s)
    			.setPositiveButton("修改号码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityBindLoginUser.start(PersonalActivity.this, false);
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
            dialog.show();
    	}else{
			ActivityBindLoginUser.start(this, false);
    	}
    }

	/**
	 * Posts to the logout API as what 1 with the page's own loading view instead of HttpRequest's
	 * progress; the local session is cleared only when the reply reaches onResult2.
	 */
	public void logout() {
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle bundle = getBaseParams();
		String url = channel + ApiUrls.LOGOUT;
		Handler handler = getDefaultHandler();
		request.setShowProgress(false);
		showLoading();
		request.post(url, 1, bundle, result, handler);
	}

	/**
	 * 拍照上传用户头像
	 */
	public void onPhotographClicked() {
		// The camera writes the full image into photoFile, and the result comes back as request
		// 200.
		if (StorageUtil.isSdCardAvailable()) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(cameraIntent, 200);
		} else {
			ToastUtil.show(this, "SD卡已卸载或不存在");
		}
	}

	/**
	 * 从相册中选择照片
	 */
	public void onSelectImageFromAlbumsClicked() {
		// Opens an image picker as request 201; onActivityResult takes the picked image from
		// data.getData() or, failing that, from the intent action.
		if (StorageUtil.isSdCardAvailable()) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			photoPickerIntent.putExtra("return-data", true);
			photoPickerIntent.putExtra("noFaceDetection", true);
			startActivityForResult(photoPickerIntent, 201);
		} else
			ToastUtil.show(this, "SD卡已卸载或不存在");
	}

	/**
	 * 裁剪图片
	 * 
	 * @param dataUri
	 *            要裁剪图片的位置
	 * @param outputUri
	 *            裁剪好图片输出的位置
	 */
	protected void cropImage(final Uri dataUri, final Uri outputUri, int outputX, int outputY) {
		// Asks an external crop activity for a square (aspect 1:1) JPEG of outputX by outputY,
		// written to outputUri rather than returned in the intent, with request 202. If no
		// activity handles the action, startActivityForResult throws, and the callers in
		// onActivityResult then scale the uncropped image instead.
		if (StorageUtil.isSdCardAvailable()) {
			Intent cropintent = new Intent("com.android.camera.action.CROP");
			cropintent.setDataAndType(dataUri, "image/*");
			cropintent.putExtra("aspectX", 1);
			cropintent.putExtra("aspectY", 1);
			cropintent.putExtra("outputX", outputX);
			cropintent.putExtra("outputY", outputY);
			cropintent.putExtra("scale", true);
			cropintent.putExtra("return-data", false);
			cropintent.putExtra("noFaceDetection", true);
			cropintent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			cropintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(cropintent, 202);
		} else
			ToastUtil.show(this, "SD卡已卸载或不存在");
	}

	/**
	 * Handles message 1 from PhotoScaleTask: arg1 == 1 means the photo is too small, and the toast
	 * states the 160 pixel minimum. Otherwise the scaled image in msg.obj is uploaded as what 3.
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	class AvatarUploadCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			boolean result = false;
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					hideLoadingView();
					showToast("头像照片高宽不得小于160像素，请重新上传～");
				} else {
					PhotoScaleTask.PhotoScaleResult bi = (PhotoScaleTask.PhotoScaleResult) msg.obj;
					userInfoLoader.uploadAvatar(PersonalActivity.this, bi.image, getBaseParams(), getDefaultHandler(), 3);
				}
				break;
			}
			return result;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any loading view left over from before the child screen opened is hidden first.
		hideLoadingView();
		// Camera result: crop photoFile in place at 600x600; if the crop cannot start, scale and
		// upload the raw photo instead.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			try {
				cropImage(Uri.fromFile(photoFile), Uri.fromFile(photoFile), 600, 600);
			} catch (Exception e) {
				showLoading();
				if (StorageUtil.isSdCardAvailable()) {
					new PhotoScaleTask(this, Uri.fromFile(photoFile), 1, uploadHandler).execute();
				} else {
					showToast("存储卡不可用,请检查存储卡！");
				}
			}
		} else if (requestCode == 201 && resultCode == RESULT_OK) {
			// Album result: the image URI comes from getData(), otherwise from the action string,
			// and each path falls back to scaling when cropping fails.
			if (data.getData() != null) {
				try {
					cropImage(data.getData(), Uri.fromFile(photoFile), 600, 600);
				} catch (Exception e) {
					showLoading();
					if (StorageUtil.isSdCardAvailable()) {
						new PhotoScaleTask(this, data.getData(), 1, uploadHandler).execute();
					} else {
						showToast("存储卡不可用,请检查存储卡！");
					}
				}
			} else if (data.getAction() != null) {
				try {
					cropImage(Uri.parse(data.getAction()), Uri.fromFile(photoFile), 600, 600);
				} catch (Exception e) {
					showLoading();
					if (StorageUtil.isSdCardAvailable()) {
						new PhotoScaleTask(this, Uri.parse(data.getAction()), 1, uploadHandler).execute();
					} else {
						showToast("存储卡不可用,请检查存储卡！");
					}
				}
			} else {
				ToastUtil.show(getBaseContext(), "");
			}
		} else if (requestCode == 202 && resultCode == RESULT_OK) {
			showLoading();
			if (StorageUtil.isSdCardAvailable()) {
				new PhotoScaleTask(this, Uri.fromFile(photoFile), 1, uploadHandler).execute();
				avatarView.setImageURI(Uri.fromFile(photoFile));
			} else {
				showToast("存储卡不可用,请检查存储卡！");
			}
		}else if (resultCode==9) {
			reloadLoginUser();
		}
	}

	/**
	 * Sends the visitor profile request; its reply is handled as what 4.
	 */
	private void loadUserProfile(long userId) {
		showLoading();
		userInfoLoader.loadUserInfo(this, false, userId, getBaseParams(), getDefaultHandler(), 4);
	}

	/**
	 * Sends the stats request; its reply is handled as what 2, which fills the counts.
	 */
	private void loadUserCounts(long userId) {
		showLoading();
		userInfoLoader.loadUserStats(this, userId, getBaseParams(), getDefaultHandler(), 2);
	}

	/**
	 * Uses the logged-in user's id, shadowing the userId field, so it refreshes the app's user and
	 * not the viewed profile; with no user or an id of 0 it does nothing.
	 */
	public void reloadLoginUser() {
		UserInfoVO vo = getApp().getUserInfo();
		long userId = 0;
		if (vo != null) {
			userId = vo.user_id;
		}
		if (userId > 0) {
			showLoading();
			HttpRequest request = new HttpRequest(this);
			BaseResult result = new BaseResult();
			Bundle bundle = getBaseParams();
			bundle.putString("user_id", String.valueOf(userId));
			String url = channel + ApiUrls.USER_INFO;
			Handler handler = getDefaultHandler();
			request.setShowProgress(false);
			request.get(url, 5, bundle, result, handler);
		}
	}

	@Override
	protected void onResult2(BaseResult baseResult, int what, String url, String debugInfo, boolean cache) {
		super.onResult2(baseResult, what, url, debugInfo, cache);
		hideLoadingView();

		switch (what) {
		case 1:// 退出登录返回
			// Logout reply: clears the saved user id, the token, both cache entries and the app
			// user, then restarts MainActivity with CLEAR_TOP.
			sendBroadcast(new Intent("REFERSH_RECVER"));
			AppPreferences.saveUserId(getApplication(), 0);
			getApp().setUserInfo(null);
			CacheUtils.save(this, "loginJsonInfo", "");
			CacheUtils.save(PersonalActivity.this, "init_baby_info", "");
			AppPreferences.saveToken(getApplication(), "");
			StatisticsUtil.onEvent(this, "TrackingLogout");
			startActivity(new Intent(PersonalActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 2:// 设置个人信息统计
			// Stats reply: missing fields read as 0 through optInt, and a missing mobile reads as
			// "".
			try {
				JSONObject json = new JSONObject(debugInfo);
				if (json.getBoolean("success")) {
					needReload = false;
					JSONObject jsonData = json.getJSONObject("data");

					// userInfo 尚未创建时，用页面传入的用户信息新建一个
					if (userInfo == null) {
						userInfo = new UserInfoVO();
						userInfo.user_id = userId;
						userInfo.user_name = userName;
						userInfo.avatar100 = avatarUrl;
					}

					userInfo.topics = jsonData.optInt("topics");
					userInfo.reply_count = jsonData.optInt("replies");
					userInfo.favs = jsonData.optInt("favs");
					userInfo.badgets = jsonData.optInt("badgets");
					userInfo.buildings = jsonData.optInt("buildings");
					userInfo.flowers = jsonData.optInt("flowers");
					userInfo.message = jsonData.optInt("messages");
					userInfo.mobile = jsonData.optString("mobile");

					// 广播回复、鲜花、私信数量的变化
					sendBroadcast(new Intent("NOTIFY_RECVER").putExtra("type", 1).putExtra("count", userInfo.reply_count));
					sendBroadcast(new Intent("NOTIFY_RECVER").putExtra("type", 2).putExtra("count", userInfo.flowers));
					sendBroadcast(new Intent("NOTIFY_RECVER").putExtra("type", 3).putExtra("count", userInfo.message));

					showUserCounts();
				} else {
					showToast(json.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Avatar upload reply: both avatar URLs are written into the app's logged-in user, so one
		// must exist here; only the 100 size is displayed.
		case 3:
			String avatar100 = AvatarParser.parseAvatar100(debugInfo);
			getApp().getUserInfo().avatar100 = avatar100;
            loadAvatar(avatar100);

			String avatar160 = AvatarParser.parseAvatar160(debugInfo);
			getApp().getUserInfo().avatar160 = avatar160;

			break;
		// Visitor profile reply: the parsed user replaces the placeholder; on any exception the
		// placeholder stays and nothing is shown.
		case 4:
			try {
				if (debugInfo != null) {
					JSONObject json = new JSONObject(debugInfo);
					boolean success = json.getBoolean("success");
					if (success) {
						userInfo = AvatarParser.parseUserInfo(debugInfo);
						showUserInfo(userInfo);
					} else {
						showToast(json.getString("message"));
					}
				} else {
					showToast("唉！失败喽！");
				}
			} catch (Exception e) {
			}
			break;
		// Logged-in user reply: a user whose id is above 0 replaces the app user and updates the
		// view, and the raw JSON is cached under "loginJsonInfo"; an id of 0 or less shows a
		// login-failed toast.
		case 5:// 重新加载用户信息返回
			if (debugInfo != null) {
				try {
					JSONObject json = new JSONObject(debugInfo);
					boolean flag = json.getBoolean("success");
					if (flag) {
						UserInfoVO user = AvatarParser.parseUserInfo(debugInfo);
						if (null != user && user.user_id > 0) {
							getApp().setUserInfo(user);
							showUserInfo(user);
							// sid and skey are stored only when the reply carries a positive sid.
							if (json.optLong("sid") > 0) {
								AppPreferences.saveSid(getApplication(), String.valueOf(json.optLong("sid")));
								AppPreferences.saveSkey(getApplication(), String.valueOf(json.optLong("skey")));
							}
							AppPreferences.saveUserId(getApplication(), user.user_id);
							getApp().setUserInfo(user);
							CacheUtils.save(this, "loginJsonInfo", debugInfo);
						} else
							showToast("登录失败");
					} else {
						showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

    public void onCouponInfoClicked(View view){
    }


    /**显示购物车物品数量*/
    private void updateShoppingCartCount() {
        int no = ShoppingCartManager.getCount(this);
        View viewContainer =  findViewById(R.id.layout_shppingCart);

        if (no <= 0) {
            viewContainer.setVisibility(View.GONE);
        } else {
            viewContainer.setVisibility(View.VISIBLE);
            TextView txtNo = (TextView) findViewById(R.id.tv_shopping_cart_count);
            txtNo.setText("" + no);
        }
    }

    /**
     * Opens the cart with no item arguments; the source assignment follows the start call.
     */
    public void onShoppingCartItemClick(View view){
        ActivityShoppingCart.startCart(this, null, null);
        // This is set after start, so the cart page holds this instance as orderConfirmSource.
        ActivityShoppingCart.orderConfirmSource = this;
    }

    /**
     * The address, order and favourite handlers share one rule: open the screen when logged in,
     * otherwise go to login.
     */
    public void onAddressManagerClick(View view){
        if (isLogin()) {
            Intent intent = new Intent(this, ActivityAddressList.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    public void onOrderManagerClick(View view){
        if (isLogin()) {
            Intent intent = new Intent(this, com.prinodor.mmbang.recipe.ActivityOrderGroup.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    public void onFavouriteBabyFoodClick(View view){
        if (isLogin()) {
            Intent intent = new Intent(this, ActivityFavouriteBabyFood.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

}
