/*
 * Drives the personal center screen: it shows the signed-in user's profile, counters, babies and
 * cache size, and handles avatar changes and logout. On each resume, refreshUserState rebuilds the
 * loader, views and user fields from the application-level user, then fires network requests. Each
 * request is tagged with an integer flag, and its reply comes back through onResult2: 1 logout, 2
 * counters, 3 avatar upload, 4 profile by id, 5 own profile. An avatar change runs camera or
 * album, then crop, then PhotoScaleTask, then AvatarUploadCallback, then upload with flag 3. The
 * static dataDirty flag and the flower broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, link this screen to the rest of the app.
 */
package com.prinodor.mmbang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.bang.activity.BangItemListActivity;
import com.prinodor.mmbang.debug.DevSettingActivity;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.engine.AsyncImgLoadEngine;
import com.prinodor.mmbang.login.ActivityBindLoginUser;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.nineoclock.CouponActivity;
import com.prinodor.mmbang.recipe.ActivityAddressList;
import com.prinodor.mmbang.recipe.ActivityFavouriteBabyFood;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;
import com.prinodor.mmbang.recipe.ActivityShoppingCart;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountCleaner;
import unnamed.OrderCallback;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AvatarParser;
import unnamed.CacheLocator;
import unnamed.CacheUtils;
import unnamed.CallbackHandler;
import unnamed.HttpRequest;
import unnamed.ImageDisplayer;
import unnamed.LogUtil;
import unnamed.NumberUtil;
import unnamed.PageRouter;
import unnamed.PhotoScaleTask;
import unnamed.PersonalInfoLoader;
import unnamed.CacheUtils;
import unnamed.RequestResultListener;
import unnamed.ShoppingCartCounter;
import unnamed.StatisticsUtil;
import unnamed.StorageUtil;
import unnamed.ToastUtil;
import unnamed.AppPreferences;
import unnamed.PackageUtils;

/**
 * 个人信息界面
 */
public class PersonalHomeActivity extends BaseActivity implements
		RequestResultListener, OrderCallback {

	/**
	 * Computed once when the class loads; photoPath below is built from it, so the avatar work
	 * file always sits under the external storage root.
	 */
	private static final String sdCardPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Static, so it is shared by every instance; code outside this class can set it to ask for
	 * fresh counters. refreshUserState and a successful flag 2 reply both clear it.
	 */
	public static boolean dataDirty = false;

	private PersonalInfoLoader personalInfoLoader;
	/**
	 * One file is the camera output, the crop source and the crop destination, so each avatar step
	 * overwrites the previous one.
	 */
	private String photoPath = sdCardPath + "/mmbang/carmer.jpg";
	private File photoFile;
	/**
	 * Created in refreshUserState and handed to every PhotoScaleTask, which reports back through
	 * it with what == 1.
	 */
	private CallbackHandler avatarUploader;
	private UserInfoVO userInfo;
	private AsyncImgLoadEngine imageLoader;
	private ImageView avatarView;
	private TextView statusView, statusChangeView;
	private LinearLayout babyContainer;

	private String avatarUrl = null;
	private long userId;
	private String userName;
	private boolean fromHome;
	private View newVersionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional);
		// Passed through to personalInfoLoader.loadUserInfo when another user's profile is loaded
		// by id.
		fromHome = getIntent().getBooleanExtra("isFromHome", false);

		showTitle(getResources().getString(R.string.per_title_personal));
		setLeftButtonImages(R.drawable.navi_back, R.drawable.navi_back_pressed);
		// Registered here once per instance to match the single unregisterReceiver in onDestroy;
		// registering in onResume instead would register more than once.
		registerFlowerReceiver();

		// Must be assigned before the AsyncTask starts, because onPostExecute writes into this
		// view.
		clearCacheText = (TextView) findViewById(R.id.clear_cache_text);
		// 获取并更新图片缓存大小
		new AsyncTask<Void, Void, Float>() {

			@Override
			protected Float doInBackground(Void... params) {
				// 获取硬盘缓存大小
				return CacheUtils.getFolderSize(CacheLocator.getCacheDir(app)) / 1024.0f / 1024.0f;
			}
			
			@Override
			protected void onPostExecute(Float cacheSize) {
				// The task can finish after the user has left the screen, so the text is not
				// touched once the activity is finishing.
				if (!isFinishing()) {
					clearCacheText.setText(String.format("%.2fM",cacheSize));
				}
			}
		}.execute();
		findViewById(R.id.layout_clear_cache).setVisibility(View.VISIBLE);
		// The developer settings row is shown only when AppConfig reports dev mode.
		if (AppConfig.getInstance(getApplicationContext()).isDevMode()) {
			findViewById(R.id.dev_setting).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.dev_setting).setVisibility(View.GONE);
		}
	}


	@Override
	protected void onResume() {
        // 登录：个人信息数据来自 MyApplication＃currentUser
		if (isLogin()) {
			// Refreshes the loader, image engine, view references and user fields, and requests
			// the counters. It must run before any other method that uses personalInfoLoader or
			// avatarView.
			refreshUserState();
			 findViewById(R.id.layout_login).setVisibility(View.GONE);
			findViewById(R.id.simp_user_info_panel).setVisibility(View.VISIBLE);
			 findViewById(R.id.layoutloginout).setVisibility(View.VISIBLE);
			if (dataDirty) {
				loadUserCounts(userId);
			}


			// Read from ShoppingCartCounter on every resume, so the badge picks up changes made on
			// other screens.
			showShoppingCartCount(); // 显示购物车的数量
		} else {
			findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
			findViewById(R.id.simp_user_info_panel).setVisibility(View.GONE);
			 findViewById(R.id.layoutloginout).setVisibility(View.GONE);
		}
        // 处理是否出现新版本的标识
		newVersionView = findViewById(R.id.view_has_new_version);
		// An empty latestVersionName means no version check has produced a result. The badge
		// appears only when the value differs from the installed version name; for example, "2.1"
		// against an installed "2.0" shows it, and "2.0" against "2.0" hides it.
		if (TextUtils.isEmpty(app.latestVersionName)) { // 未检测
			if (newVersionView != null) {
				newVersionView.setVisibility(View.GONE);
			}

		} else if (!app.latestVersionName.equals(PackageUtils
				.getVersionName(this))) { // 有新版本
			if (newVersionView != null) {
				newVersionView.setVisibility(View.VISIBLE);
			}
		} else {
			if (newVersionView != null) {
				newVersionView.setVisibility(View.GONE);
			}
		}
		// super.onResume is called after the views are updated, not first.
		super.onResume();
	}

	private void refreshUserState() {
		// 初始化数据
		userId = getApp().getUserInfo().user_id;
		userName = getApp().getUserInfo().user_name;

		avatarUrl = getApp().getUserInfo().avatar100;
		// A new loader and image engine are built on every resume; the loader gets the same
		// channel value that prefixes request URLs elsewhere in this class.
		personalInfoLoader = new PersonalInfoLoader(channel);
		imageLoader = new AsyncImgLoadEngine(getApplicationContext());
		photoFile = new File(photoPath);
		// Only the parent directory is created, so the camera and crop activities can write
		// photoFile later.
		if (!photoFile.exists()) {
			photoFile.getParentFile().mkdirs();
		}

		// Rebuilt each resume, so PhotoScaleTask always reports to a callback tied to the current
		// loader.
		avatarUploader = new CallbackHandler(new AvatarUploadCallback());

		// 将个人信息显示部分进行修改
        UserInfoVO userInfoVO = getApp().getUserInfo();

		avatarView = (ImageView) findViewById(R.id.iv_avatar);//头像
		statusView = (TextView) findViewById(R.id.my_status);//我的当前状态：如备孕等
		statusChangeView = (TextView) findViewById(R.id.status_change);//改变状态 ：如去孕育状态列表等
		babyContainer = (LinearLayout) findViewById(R.id.baby_containers);//宝宝布局

		// Own profile when the application user's id equals userId: editing, logout, orders and
		// settings are shown and private messaging is hidden. Any other case hides those rows and
		// the bind-phone row, and shows the send-message button.
		if (userInfoVO != null && userId == userInfoVO.user_id) { // 自己
			findViewById(R.id.iv_avatar).setClickable(true);
			findViewById(R.id.divider_collect).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_collect).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_alert).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_setting).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_send_private_letter).setVisibility(View.GONE);
			findViewById(R.id.layout_order).setVisibility(View.VISIBLE);
		} else { // 他人
			findViewById(R.id.iv_avatar).setClickable(false);
			findViewById(R.id.divider_collect).setVisibility(View.GONE);
			findViewById(R.id.layout_collect).setVisibility(View.GONE);
			findViewById(R.id.layout_alert).setVisibility(View.GONE);
			findViewById(R.id.layout_setting).setVisibility(View.GONE);
			findViewById(R.id.btn_logout).setVisibility(View.GONE);
			findViewById(R.id.btn_send_private_letter).setVisibility(
					View.VISIBLE);
			findViewById(R.id.layout_bind_phone).setVisibility(View.GONE);
			findViewById(R.id.layout_order).setVisibility(View.GONE);

		}
        //头像显示、昵称显示类别。
		TextView tv_username = (TextView) findViewById(R.id.tv_username);
		// Must come after avatarView and imageLoader are set a few lines up, because loadAvatar
		// uses both.
		loadAvatar(avatarUrl);

		// When the stored name is null or empty, a placeholder nickname is shown.
		if (TextUtils.isEmpty(userName)) {
			tv_username.setText("昵称");
		} else {
			tv_username.setText(userName);
		}


		// ###### 2.获取用户信息
		UserInfoVO vo = getApp().getUserInfo();
		// For another user, a placeholder UserInfoVO holding only the id stands in until the flag
		// 4 reply replaces it, and the info panel is disabled. For the own user, the cached
		// profile is drawn at once and then refreshed through flag 5.
		if (vo == null || userId != vo.user_id) {
			// 他人信息
			userInfo = new UserInfoVO();
			userInfo.user_id = userId;
			loadUserInfoById(userId);
			findViewById(R.id.main_icon_arrow).setVisibility(View.GONE);
			findViewById(R.id.simp_user_info_panel).setEnabled(false);
		} else {
			// 自己的信息
			userInfo = ((MyApplication) getApplication()).getUserInfo();
			showUserInfo(userInfo);
			loadUserInfo();
		}


		// 加载用户计数(新回复、新鲜花、新私信、话题、楼层、收藏、瓶盖)
		loadUserCounts(userId);
		dataDirty = false;
	}

    @Override
    protected void onDestroy() {
        // Pairs with registerFlowerReceiver in onCreate; the receiver holds a reference to this
        // activity until it is removed here.
        unregisterReceiver(flowerReceiver);
        super.onDestroy();
    }

    /**
     * Assigned lazily by showUserInfo; until then the receiver ignores broadcasts.
     */
    TextView flowerCountView;
    BroadcastReceiver flowerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (flowerCountView != null) {
                // The broadcast carries the new total as a string, which is shown exactly as sent
                // with no leading space, unlike showUserInfo's " n".
                flowerCountView.setText(intent.getStringExtra("flowerAllCount"));
            }
        }
    };

    private void registerFlowerReceiver() {
        // 注册点击鲜花后发送新的鲜花总数的广播，刷新该界面的鲜花总数
        IntentFilter filter = new IntentFilter();
        // The action must equal the string used by whoever sends the flower total.
        filter.addAction("rec.flower");
        registerReceiver(flowerReceiver, filter);
    }

	private void loadAvatar(String url) {
		// The default head is set first so a previous user's picture is not left showing while a
		// new one loads.
		avatarView.setImageResource(R.drawable.default_user_head);
		// displayImage may return a cached bitmap at once, and it also reports later through the
		// callback. Either path sets the image, and the final argument is passed as 1.0f.
		Bitmap b=imageLoader.displayImage(url, avatarView, new AsyncImgLoadEngine.ImageLoadCallback() {

			@Override
			public void onFailure(Bitmap bitmap, String url) {
				LogUtil.logDebug("PersonalActivity", "imageLoadFailed");
			}

			@Override
			public void onSuccess(Bitmap bitmap, String url) {
				if (avatarView != null) {
					avatarView.setImageBitmap(bitmap);
				}
			}
		},1.0f);

		// A non-null return is a ready bitmap, shown without waiting for the callback.
		if (b != null) {
			avatarView.setImageBitmap(b);
		}

	}

	/** 用户信息显示 (所在、豆、花的显示)*/
	private void showUserInfo(UserInfoVO userInfo) {

		TextView tv_city = (TextView) findViewById(R.id.tv_city);//用户所在的城市
		TextView tv_beans_count = (TextView) findViewById(R.id.tv_beans_count);//用户分值
		// The flower count view is looked up only once, so the broadcast receiver and this method
		// share the same view.
		if(flowerCountView==null)flowerCountView = (TextView) findViewById(R.id.tv_flower_count);
		// The city is written only when both province and city are non-empty; otherwise the view
		// keeps whatever it showed before.
		if (!TextUtils.isEmpty(userInfo.province)
				&& !TextUtils.isEmpty(userInfo.city)) {
			tv_city.setText(userInfo.province + "," + userInfo.city);
		}
		String beansCount;
		// A blank score shows " 0"; otherwise the score is shown with a leading space, e.g. "120"
		// becomes " 120".
		if (NumberUtil.isBlank(userInfo.score)) {
			beansCount = " 0";
		} else {
			beansCount = " " + userInfo.score;
		}
		tv_beans_count.setText(beansCount);

		int i=0;
		// Zero or negative flower counts display as " 0"; for example, -3 shows " 0" and 7 shows "
		// 7".
		if(userInfo.flowers>0)i=userInfo.flowers;
		flowerCountView.setText(" "+i);

		// 展示宝宝
		showBabies();
	}

	/**
	 * 显示新回复、新鲜花、新私信、话题、楼层、收藏、徽章数
	 */
	private void showUserCounts() {
		// topic & floor & collect & medal
		TextView tv_topic = (TextView) findViewById(R.id.tv_topic);
		TextView tv_floor = (TextView) findViewById(R.id.tv_floor);
		TextView tv_collect = (TextView) findViewById(R.id.tv_collect);
		TextView tv_medal = (TextView) findViewById(R.id.tv_medal);

		// new reply & new flower & new private letter
		View layout_new_reply = findViewById(R.id.layout_new_reply);
		TextView tv_new_reply_count = (TextView) findViewById(R.id.tv_new_reply_count);
		View layout_new_flower = findViewById(R.id.layout_new_flower);
		TextView tv_new_flower_count = (TextView) findViewById(R.id.tv_new_flower_count);

		View layout_new_private_letter = findViewById(R.id.layout_new_private_letter);
		TextView tv_new_private_letter_count = (TextView) findViewById(R.id.tv_new_private_letter_count);

		// Each counter is wrapped in parentheses, so 12 topics shows "(12)"; nothing is updated
		// while userInfo is null.
		if (userInfo != null) {
			tv_topic.setText(String.format("(%d)", userInfo.topics));
			tv_floor.setText(String.format("(%d)", userInfo.buildings));
			tv_collect.setText(String.format("(%d)", userInfo.favs));
			tv_medal.setText(String.format("(%d)", userInfo.badgets));

			// The reply, flower and message badge rows appear only for counts above zero and are
			// hidden again when the count drops to zero.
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
				tv_new_private_letter_count.setText(String
						.valueOf(userInfo.message));
			} else {
				layout_new_private_letter.setVisibility(View.GONE);
			}
            // The phone view is overwritten only for a non-empty number, so an empty reply leaves
            // the previous text in place.
            if(userInfo.mobile!=null && userInfo.mobile.length()>0){
                TextView tv = (TextView) findViewById(R.id.phone_num);
                tv.setText(userInfo.mobile);

            }
		}
		showBabies();
	}

	/** 宝宝布局 */
	private void showBabies() {

		// 宝宝相关的显示（备孕，怀孕，辣妈）

        // 当前用户：
		if(isLogin() && userInfo!=null){
			statusChangeView.setVisibility(View.VISIBLE);
			UserInfoVO userInfoVO = getApp().getUserInfo();
			// 设置宝宝的状态
			switch (userInfoVO.role) {
			case 1: // 备孕
				statusView.setText("备孕");
				break;
			case 2: // 怀孕
				statusView.setText("怀孕中");
				break;
			case 3: // 宝宝
				statusView.setText("我是辣妈");
				break;
			default:
				break;
			}

			// The container is cleared first so repeated calls from showUserInfo and
			// showUserCounts do not stack duplicate rows.
			babyContainer.removeAllViews();
			for (int i = 0; i < userInfoVO.babies.size(); i++) {
				BabyItemVO itemVo = userInfoVO.babies.get(i);

				// Only entries with type 3 get a row. Each row's tag holds its BabyItemVO, the
				// object type onBabyInfoClicked reads from its view's tag.
				if (itemVo.type == 3) {//宝宝列表
                    // 添加当前宝宝布局
					LinearLayout itemView = (LinearLayout) LayoutInflater.from(
							this).inflate(R.layout.item_user_baby, null);
					TextView name = (TextView) itemView
							.findViewById(R.id.baby_name);

					name.setText(itemVo.baby_name);
					babyContainer.addView(itemView);
					itemView.setTag(itemVo);
					// The container is made visible when the first row is added; this method never
					// hides it again.
					if (babyContainer.getVisibility() != View.VISIBLE) {
						babyContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			// INVISIBLE rather than GONE keeps the status row's layout space.
			statusChangeView.setVisibility(View.INVISIBLE);
		}


	}

	/**
	 * 个人信息（点击个人信息按钮）
	 *
	 * @param v
	 */
    public void onUserInfoClicked(View v) {
        StatisticsUtil.track(app, "TrackingPersonalEdit");
        if (isLogin()) {
            UserInfoVO vo = getApp().getUserInfo();
            if (vo != null && userId == vo.user_id) {
                Intent i = new Intent();
                i.setClass(this, PersonalInfoModifyActivity.class);
                // Request code 9. onActivityResult reacts to a result code of 9, not a request
                // code, by reloading the profile.
                startActivityForResult(i, 9);
            }
        } else {
            goLogin();
        }
    }

	/**
	 * 头像（点击大头像）
	 *
	 * @param v
	 */
    public void onAvatarClicked(View v) {
        StatisticsUtil.track(this, "TrackingPersonalHeadPic");
        if (isLogin()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.choose_photo)
                    .setItems(R.array.photoSelectList,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the camera and index 1 is the album, following
                                    // the order of R.array.photoSelectList; other indexes do
                                    // nothing.
                                    switch (which) {
                                        case 0:
                                            onPhotographClicked();
                                            break;
                                        case 1:
                                            onSelectImageFromAlbumsClicked();
                                            break;
                                    }
                                }
                            }).create().show();
        } else {
            goLogin();
        }
    }

	/*
	*未登录时，登录按钮 先登录
	*/
    public void onLoginClicked(View v) {
        goLogin();
    }

	/**
	 * 宝宝信息（单击某个宝宝）
	 *
	 * @param v
	 */
    public void onBabyInfoClicked(View v) {
        // 修改宝宝信息，简单的
        StatisticsUtil.track(this, "TrackingPersonalCenterBabyMod");
        // Views with no BabyItemVO tag are ignored.
        BabyItemVO item = (BabyItemVO) v.getTag();
        if (item == null) {
            return;
        }
        // Opens the baby editor with action 2 under request code 1.
        startActivityForResult(
                new Intent(this, BabyEditActivity.class).putExtra(
                        "baby", item).putExtra("action", 2), 1);
    }


	public void onMyStatusClick(View v) {
		// 点击，可以编辑信息，或者跳转到其他界面
		StatisticsUtil.track(this, "TrackingPersonalCenterStatusChange");
		if (isLogin()) {
			if (userInfo != null) {
				UserInfoVO userInfoVO = getApp().getUserInfo();
				// Role 2 passes the first entry of the application user's babies as the record to
				// edit with action 5. Role 3 adds isLoginUser=false only when userId differs from
				// the application user's id.
				switch (userInfoVO.role) {
				case 1: // 备孕
					startActivityForResult(
							new Intent(this, BabyPregnancyActivity.class), 1);
					break;
				case 2: // 怀孕
					startActivityForResult(
							new Intent(this, BabyEditActivity.class).putExtra(
									"baby", userInfoVO.babies.get(0)).putExtra(
									"action", 5), 1);
					break;
				case 3: // 宝宝
					if (userInfoVO != null && userId == userInfoVO.user_id) {
						startActivityForResult(new Intent(this,
								BabyListActivity.class).putExtra("user",
								userInfoVO), 1);
					} else {
						startActivityForResult(new Intent(this,
								BabyListActivity.class).putExtra("user",
								userInfoVO).putExtra("isLoginUser", false), 1);
					}
					StatisticsUtil.track(app, "TrackingPersonalBaby");
					break;
				default:
					break;
				}

			}
		} else {
			goLogin();
		}
	}

	/*
	 * 我发布的话题
	 */
	public void onTopicClicked(View v) {
		if (isLogin()) {
			if (userInfo != null) {
				// fromType 1 lists this user's topics; onCollectClicked uses fromType 2 for
				// favourites.
				startActivity(new Intent(this, BangItemListActivity.class)
						.putExtra("fromType", 1)
						.putExtra("user_id", userInfo.user_id)
						.putExtra("user_name",
								userInfo.user_name));
				StatisticsUtil.track(app, "TrackingPersonalTopic");
			}
		} else {
			goLogin();
		}
	}

	public void onFloorClicked(View v) {
		// 按钮：我的楼层点击事件
		if (isLogin()) {
			if (userInfo != null) {
				startActivity(new Intent(this, BuildingListActivity.class)
						.putExtra("user", userInfo));
				StatisticsUtil.track(app, "TrackingPersonalBuilding");
			}
		} else {
			goLogin();
		}

	}

	// 我的收藏
	public void onCollectClicked(View v) {
		if (isLogin()) {
			startActivity(new Intent(this, BangItemListActivity.class)
					.putExtra("fromType", 2));
			StatisticsUtil.track(app, "TrackingPersonalFavorite");
		} else {
			goLogin();
		}

	}

	// 我的徽章
	public void onMedalClicked(View v) {
		if (isLogin()) {
			if (userInfo != null) {
				startActivity(new Intent(this, BadgetListActivity.class)
						.putExtra("user_id", "" + userInfo.user_id).putExtra(
								"user_name", userInfo.user_name));
			    StatisticsUtil.track(app, "TrackingPersonalBadge");
			}
		} else {
			goLogin();
		}
	}

	/*
	* 我的提醒
	* */
	public void onReplyClicked(View v) {
		if (isLogin()) {
			PageRouter.open(PersonalHomeActivity.this,
					ReplyMeListActivity.class.getName(), null, false);
			StatisticsUtil.track(app, "TrackingPersonalReply");
		} else {
			goLogin();
		}

	}

    // 我的鲜花
    public void onFlowerClicked(View v) {
        if (isLogin()) {
            PageRouter.open(PersonalHomeActivity.this,
                    GetFlowListActivity.class.getName(), null, false);
            StatisticsUtil.track(app, "TrackingPersonalFlower");
        } else {
            goLogin();
        }

    }

	/*
	 * 私信
	 */
	public void onPrivateLetterClicked(View v) {
		if (isLogin()) {
			PageRouter.open(PersonalHomeActivity.this,
					BangMessageActivity.class.getName(), null, false);
			StatisticsUtil.track(app, "TrackingPersonalMessage");
		} else {
			goLogin();
		}
	}

	/*
	 * 设置
	 */
	public void onSettingClicked(View v) {
		if (isLogin()) {
			StatisticsUtil.track(app, "TrackingPersonalSetting");
			PageRouter.open(PersonalHomeActivity.this,
					SettingActivity.class.getName(), null, false);
		} else {
			goLogin();
		}

	}

    /** "发私信"按钮 */
    public void onSendPrivateLetter(View v) {
        if (isLogin()) {
            if (userInfo != null) {
                // The recipient id is the userId field, while the name comes from userInfo.
                startActivity(new Intent(this, MyMsgRecordListActivity.class)
                        .putExtra("msg_user_id", userId).putExtra(
                                "msg_user_name", userInfo.user_name));
            }
        } else {
            goLogin();
        }
    }

	/**
	 * 退出登录
	 *
	 * @param v
	 */
	public void onLogoutClicked(View v) {
		StatisticsUtil.track(this, "TrackingPersonalQuit");
		if (isLogin()) {
			// logout runs only after confirmation; touching outside or pressing cancel just closes
			// the dialog.
			AlertDialog defaultDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.log_out)
					.setMessage(R.string.log_out_confirm_notice)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialoginterface, int i) {
									dialoginterface.dismiss();
									logout();
								}
							}).setNegativeButton(R.string.cancel, null).create();
			defaultDialog.setCanceledOnTouchOutside(true);
			defaultDialog.show();
		}

	}

	/**
	 * 绑定手机号点击事件
	 *
	 * @param v
	 */
	public void onBindPhoneClicked(View v) {
		if (isLogin()) {
			StatisticsUtil.track(this, "TrackingPersonalMobileBinding");
			// A bound number leads to a confirmation dialog before rebinding; with no number, the
			// bind screen opens directly.
			if (userInfo.mobile != null && userInfo.mobile.length() > 0) {
				String s = String
						.format("您已经绑定的手机号码是：\n%s\n确定要修改此绑定号码吗？",
								userInfo.mobile);
				new AlertDialog.Builder(this).setMessage(s).setPositiveButton(
						"修改号码", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 修改手机号
								ActivityBindLoginUser.start(
										PersonalHomeActivity.this, false);
								dialog.dismiss();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
			} else {
				ActivityBindLoginUser.start(this, false);
			}
		} else {
			goLogin();
		}
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		// The server logout is posted with flag 1, and all local sign-out cleanup happens in
		// onResult2 when the reply arrives.
		HttpRequest request = new HttpRequest(this);
		BaseResult result = new BaseResult();
		Bundle requestData = getBaseParams();
		String easyaddredss = channel+ApiUrls.LOGOUT;
		Handler callbackHandler = getDefaultHandler();
		// The request's own dialog is turned off because showLoading already shows the loading
		// view.
		request.setShowDialog(false);
		showLoading();
		request.requestPost(easyaddredss, 1,
				requestData, result,callbackHandler);

	}

	/**
	 * 拍照
	 */
	public void onPhotographClicked() {
		if (StorageUtil.isSdCardAvailable()) {
			// The camera writes the full image into photoFile, and request code 200 starts the
			// crop step in onActivityResult.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, 200);
		} else {
			ToastUtil.show(PersonalHomeActivity.this,
					"SD卡已卸载或不存在");
		}
	}

	/**
	 * 从图库中选择照片
	 */
	public void onSelectImageFromAlbumsClicked() {
		if (StorageUtil.isSdCardAvailable()) {
			// Request code 201. The chosen image comes back either as data.getData() or as a URI
			// string in data.getAction(), and onActivityResult handles both.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 201);
		} else {
			ToastUtil.show(PersonalHomeActivity.this,
					"SD卡已卸载或不存在");
		}
	}

	/**
	 * 优惠券
	 */
	public void onCouponInfoClicked(View view) {
		StatisticsUtil.track(this, "TrackingPersonalCoupon");
		Intent intent = new Intent(this, CouponActivity.class);
		startActivity(intent);
	}

	/**
	 * 裁剪照片并保存到 output
	 *
	 * @param uri
	 * @param output
	 * @param outputX
	 * @param outputY
	 */
	protected void cropImage(Uri uri, Uri output, int outputX, int outputY) {
		if (StorageUtil.isSdCardAvailable()) {
			// Crop runs at a 1:1 aspect ratio. With return-data false, the result is written to
			// the output URI instead of being returned inside the result intent; request code 202
			// then scales and uploads it.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 202);
		} else {
			// With no storage card, the crop is skipped and only a toast is shown.
			ToastUtil.show(PersonalHomeActivity.this,
					"SD卡已卸载或不存在");
		}
	}

	/**
	 * 通过userId加载用户信息
	 *
	 * @param userId
	 */
	private void loadUserInfoById(long userId) {
		// The reply arrives in onResult2 with flag 4 and replaces the placeholder userInfo.
		showLoading();
		personalInfoLoader.loadUserInfo(this, fromHome, userId, getBaseParams(),
				getDefaultHandler(), 4);
	}

	/**
	 * 加载用户计数(新回复、新鲜花、新私信、话题、楼层、收藏、瓶盖)
	 *
	 * @param userId
	 */
	private void loadUserCounts(long userId) {
		// The reply arrives in onResult2 with flag 2.
		showLoading();
		personalInfoLoader
				.loadUserCounts(this, userId, getBaseParams(), getDefaultHandler(), 2);
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		UserInfoVO vo = getApp().getUserInfo();
		// With no application user, userId stays 0 and no request is sent.
		long userId = 0;
		if (vo != null) {
			userId = vo.user_id;
		}
		if (userId > 0) {
			showLoading();
			HttpRequest request = new HttpRequest(this);
			BaseResult result = new BaseResult();

			Bundle requestData = getBaseParams();
			// The id is sent as a string in a GET request; the reply arrives with flag 5.
			requestData.putString("user_id", String.valueOf(userId));
			String easyaddredss = channel
					+ ApiUrls.USER_INFO;
			Handler callbackHandler = getDefaultHandler();
			request.setShowDialog(false);
			request.requestGet(easyaddredss,
					5, requestData, result, callbackHandler);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity hides the loading view first.
		hideLoadingView();
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {// 照相返回
			// If launching the crop activity throws, for example when no app handles the crop
			// action, the uncropped photo is scaled and uploaded directly.
			try {
				cropImage(Uri.fromFile(photoFile), Uri.fromFile(photoFile), 600,
						600);
			} catch (Exception e) {
				showLoading();
				if (StorageUtil.isSdCardAvailable()) {
					new PhotoScaleTask(this, Uri.fromFile(photoFile),
							1,
							avatarUploader).execute();
				} else {
					showToast("存储卡不可用,请检查存储卡！");
				}
			}
		} else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {// 相册返回
			// The picked image URI comes from getData, or else from the action string. With
			// neither, only an empty toast is shown.
			if (data.getData() != null) {
				try {
					cropImage(data.getData(), Uri.fromFile(photoFile), 600, 600);
				} catch (Exception e) {
					showLoading();
					if (StorageUtil.isSdCardAvailable()) {
						new PhotoScaleTask(this, data.getData(),
								1,
								avatarUploader).execute();
					} else {
						showToast("存储卡不可用,请检查存储卡！");
					}
				}
			} else if (data.getAction() != null) {
				try {
					cropImage(Uri.parse(data.getAction()),
							Uri.fromFile(photoFile), 600, 600);
				} catch (Exception e) {
					showLoading();
					if (StorageUtil.isSdCardAvailable()) {
						new PhotoScaleTask(this, Uri.parse(data.getAction()),
								1,
								avatarUploader).execute();
					} else {
						showToast("存储卡不可用,请检查存储卡！");
					}
				}
			} else {
				ToastUtil.show(getBaseContext(),
						"");
			}
		} else if (requestCode == 202 && resultCode == Activity.RESULT_OK) {// 裁剪返回
			// After cropping, photoFile holds the 600x600 result; it is scaled and uploaded, and
			// shown at once as a preview.
			showLoading();
			if (StorageUtil.isSdCardAvailable()) {
				new PhotoScaleTask(this, Uri.fromFile(photoFile),
						1,
						avatarUploader).execute();
				avatarView.setImageURI(Uri.fromFile(photoFile));
			} else {
				showToast("存储卡不可用,请检查存储卡！");
			}
		} else if (resultCode == 9) {
			loadUserInfo();
		}
	}


	@Override
	protected void onResult2(BaseResult baseResult, int flag, String url,
			String jsonResult, boolean isFromCache) {
		super.onResult2(baseResult, flag, url, jsonResult, isFromCache);
		hideLoadingView();
		switch (flag) {

		case 1: // 退出登录
			// Logout resets the stored user id, account, cached login JSON and both in-memory user
			// objects, then returns to MainActivity with CLEAR_TOP.
			getApp().needRefresh = true;
			// Other screens listening for REFERSH_RECVER are told to refresh, in addition to
			// needRefresh being set on the application.
			Intent intentrecver = new Intent("REFERSH_RECVER");
			sendBroadcast(intentrecver);
			AppPreferences.saveUserId(this.getApplication(), 0);
			getApp().setUserInfo((UserInfoVO) null);
			CacheUtils.save(this, "loginJsonInfo", "");
			AppPreferences.saveAccount(this.getApplication(), "");
			StatisticsUtil.track(this, "TrackingLogout");
			// 账户注销之后将当前视图封装的userVo信息初始化
			CacheUtils.save(this, "userVoJsonInfo", "");
			getApp().setUser((UserVO) null);
			StatisticsUtil.track(this, "TrackingLogout");
			startActivity(new Intent(this, MainActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// AccountCleaner runs after MainActivity has been started, so this screen is cleared
			// from the back stack by CLEAR_TOP.
			AccountCleaner.clear(app);
			break;
		case 2:// 用户统计信息
			try {
				JSONObject json = new JSONObject(jsonResult);
				// dataDirty is cleared only on success; on failure the server's message is shown
				// and the counters stay as they were.
				if (json.getBoolean("success") == true) {
					dataDirty = false;
					JSONObject jsonData = json.getJSONObject("data");
					// If the counters arrive before any profile, a UserInfoVO is built from the
					// fields saved in refreshUserState.
					if (userInfo == null) {
						userInfo = new UserInfoVO();
						userInfo.user_id = userId;
						userInfo.user_name = userName;
						userInfo.avatar100 = avatarUrl;
					}
					// optInt returns 0 for missing keys, so an absent counter hides its badge
					// instead of failing.
					userInfo.topics = jsonData.optInt("topics");
					userInfo.reply_count = jsonData.optInt("replies");
					userInfo.favs = jsonData.optInt("favs");
					userInfo.badgets = jsonData.optInt("badgets");
					userInfo.buildings = jsonData.optInt("buildings");
					userInfo.flowers = jsonData.optInt("flowers");
					userInfo.message = jsonData.optInt("messages");
					// optString returns an empty string when mobile is missing, and showUserCounts
					// then keeps the old phone text.
					userInfo.mobile = jsonData.optString("mobile");
					// Three NOTIFY_RECVER broadcasts carry the counters to listeners: type 1
					// replies, type 2 flowers, type 3 messages.
					sendBroadcast(
							new Intent("NOTIFY_RECVER")
								.putExtra("type", 1)
								.putExtra("count", userInfo.reply_count)
							);
					sendBroadcast(
							new Intent("NOTIFY_RECVER")
								.putExtra("type", 2)
								.putExtra("count", userInfo.flowers)
							);
					sendBroadcast(
							new Intent("NOTIFY_RECVER")
								.putExtra("type", 3)
								.putExtra("count", userInfo.message)
							);
					showUserCounts();


				}	else {
					showToast(json.getString("message"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 3:// 上传头像返回
			// The upload reply updates both avatar sizes on the application user, and only the 100
			// size is redrawn here.
			String avatar = AvatarParser.parseAvatar100(jsonResult);
			getApp().getUserInfo().avatar100 = avatar;
			loadAvatar(avatar);

			String avatar160 = AvatarParser.parseAvatar160(jsonResult);
			getApp().getUserInfo().avatar160 = avatar160;
			break;
		case 4:// 按用户Id查询用户资料
			try {
				if (jsonResult != null) {
					JSONObject json = new JSONObject(jsonResult);
					boolean success = json.getBoolean("success");
					if (success) {
						// On success, the placeholder userInfo is replaced by the parsed profile;
						// any parse error is dropped silently.
						userInfo = AvatarParser.parseUserInfo(jsonResult);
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
		case 5:// 加载用户信息
			if (jsonResult != null) {
				try {
					JSONObject json = new JSONObject(jsonResult);
					boolean success;
					success = json.getBoolean("success");
					if (success) {
						// The profile is drawn only for a parsed user with an id above zero; other
						// replies show a login failure toast.
						final UserInfoVO user = AvatarParser.parseUserInfo(jsonResult);
						if (user != null && user.user_id > 0) {
							showUserInfo(user);

							// sid and skey are both saved as decimal strings, and only when sid is
							// positive.
							if(json.optLong("sid")>0){
								AppPreferences.saveSid(getApplication(),
										String.valueOf(json.optLong("sid")));
								AppPreferences.saveSkey(getApplication(),
										String.valueOf(json.optLong("skey")));
							}

							AppPreferences.saveUserId(this.getApplication(), user.user_id);

							// The application user is replaced and the raw JSON is cached under
							// loginJsonInfo, the same key that logout clears.
							getApp().setUserInfo(user);

							// 将登陆成功之后的视图封装的userVo信息保存到缓存中
							CacheUtils.save(this, "loginJsonInfo",
									jsonResult);

						} else {
							showToast("登录失败");
						}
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

    /** 显示购物车的item 数量 */
    private void showShoppingCartCount() {
        // Zero or negative counts hide the cart row; for example, 3 shows the row with "3".
        int no = ShoppingCartCounter.getCount(this);
        View viewContainer = findViewById(R.id.layout_shppingCart);
        if (no <= 0) {
            viewContainer.setVisibility(View.GONE);
        } else {
            viewContainer.setVisibility(View.VISIBLE);
            TextView txtNo = (TextView) findViewById(R.id.tv_shopping_cart_count);
            txtNo.setText("" + no);
        }
    }

    /** 点击购物车 */
    public void onShoppingCartItemClick(View view) {
        if (isLogin()) {
            ActivityShoppingCart.startCart(this, null, null);
            // The static orderConfirmSource points at this activity through its OrderCallback
            // interface.
            ActivityShoppingCart.orderConfirmSource = this;
        } else {
            goLogin();
        }
    }

    /** 地址管理 */
    public void onAddressManagerClick(View view) {
        StatisticsUtil.track(this, "TrackingPersonalAddress");
        if (isLogin()) {
            Intent intent = new Intent(this, ActivityAddressList.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    /** 订单管理点击事件 */
    public void onOrderManagerClick(View view) {
        StatisticsUtil.track(this, "TrackingPersonalOrder");
        if (isLogin()) {
            Intent intent = new Intent(this, ActivityOrderGroup.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    /** 收藏宝宝食谱 */
    public void onFavouriteBabyFoodClick(View view) {
        if (isLogin()) {
            Intent intent = new Intent(this, ActivityFavouriteBabyFood.class);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

	private TextView clearCacheText;

	// 清理缓存
	public void onClearCacheClicked(View view) {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定要清空所有缓存吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoading();
						// After the cache is cleared, the Runnable hides the loading view and
						// resets the label to "0.00M" without measuring the folder again.
						new ImageDisplayer(app).clearCache(new Runnable() {
							@Override
							public void run() {
								hideLoadingView();
								ToastUtil.show(app, "清除缓存成功！");
								clearCacheText.setText(String.format("%.2fM", 0f));
							}
						});
					}
				}).setNegativeButton("取消", null).create().show();

	}

	/** 开发设置 */
	public void onDevSettingClick(View view) {
		startActivity(new Intent(this, DevSettingActivity.class));
	}

	/**
	 * Receives PhotoScaleTask results through avatarUploader; only what == 1 is handled.
	 */
	class AvatarUploadCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 上传图片
				// arg1 == 1 reports an image below the minimum size, shown as a 160-pixel limit.
				// Otherwise obj must be a PhotoScaleResult with a non-empty imagePath, which is
				// uploaded with flag 3.
				if (msg.arg1 == 1) { // 分辨率不足
					hideLoadingView();
					showToast("头像照片高宽不得小于160像素，请重新上传～");
				} else {
					PhotoScaleTask.PhotoScaleResult bi = (PhotoScaleTask.PhotoScaleResult) msg.obj;
					if (bi != null && !TextUtils.isEmpty(bi.imagePath)
							&& personalInfoLoader != null) {
						personalInfoLoader.uploadAvatar(PersonalHomeActivity.this,
								bi.imagePath, getBaseParams(), getDefaultHandler(), 3);
					} else {
						showToast("头像上传失败，请重新上传～");
					}
				}
				break;
			default:
				break;
			}
			// Returning false tells the Handler the message was not consumed, so the Handler's own
			// handleMessage also runs.
			return false;
		}
	}
}
