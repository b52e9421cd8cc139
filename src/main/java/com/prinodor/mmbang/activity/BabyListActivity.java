/*
 * Lists the babies of either the logged-in user or a user passed in the intent, and lets the
 * logged-in user add or edit babies and change a baby's avatar. The list is filled from userInfo
 * and refreshed by requestUserInfo, whose reply arrives in onResult2 under flag 1; for the
 * logged-in user it also updates the app's stored user data. Avatar changes run through
 * onActivityResult: an image from request 200 or 201 is cropped into carmerFile, decoded by
 * ImageDecodeTask, and reported to MessageCallback. MessageCallback then uploads it with flag 2,
 * and that reply patches the matching baby's avatar URL.
 */
package com.prinodor.mmbang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.BaseConst;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.BabyItemVO;
import com.prinodor.mmbang.vo.BaseResult;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AvatarParser;
import unnamed.BangListRequest;
import unnamed.CacheUtils;
import unnamed.CallbackHandler;
import unnamed.DeviceInfo;
import unnamed.ImageDecodeTask;
import unnamed.AppPreferences;
import unnamed.ToastUtils;

/**
 * 宝宝列表
 *
 */
public class BabyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Resolved once, when the class loads; the camera file path is built on it.
     */
    private static final String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private ListView babyListView;
    private View footView;
    private BabyAdapter babyAdapter;
    /**
     * Shared scratch file: the crop writes into it and the decode step reads from it before
     * upload.
     */
    private String photoPath = sdCardPath + "/mmbang/carmer.jpg";
    private File carmerFile;
    /**
     * Receives the ImageDecodeTask result and routes it to MessageCallback.
     */
    private CallbackHandler messageHandler;
    private boolean isLoginUser;
    private UserInfoVO userInfo;

    /**
     * Sent with the avatar upload and matched against each baby's birthday when the upload reply
     * comes back.
     */
    private String birthday = null;
    private String avatarUrl = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_list);

        // Defaults to true, so an intent without the extra shows the logged-in user's list.
        isLoginUser = getIntent().getBooleanExtra("isLoginUser", true);
        if (isLoginUser) {
            userInfo = getApp().getUserInfo();
        } else {
            userInfo = (UserInfoVO) getIntent().getSerializableExtra("user");
        }

        // A missing intent user falls back to the logged-in one.
        if (userInfo == null) {
            userInfo = getApp().getUserInfo();
        }
        carmerFile = new File(photoPath);
        // Only the parent folder is created; the image itself is written later by the crop step.
        if (!carmerFile.exists())
            carmerFile.getParentFile().mkdirs();

        messageHandler = new CallbackHandler(new MessageCallback());
        setupBabyList();
    }

    /**
     * Requires userInfo with at least one baby entry, because the title comes from the first
     * baby's type; types other than 1, 2 and 3 leave the title unset.
     */
    void setupBabyList() {
        switch (userInfo.babies.get(0).type) {
            case 1:
                showTitle("备孕");
                break;
            case 2:
                showTitle("怀孕中");
                break;

            case 3:
                showTitle("我是辣妈");
                break;
        }

        setLeftButtonResource(R.drawable.btn_navi_back);
        babyListView = (ListView) findViewById(R.id.baby_list_babys);
        babyListView.setOnItemClickListener(this);

        // Only the logged-in user gets the add-baby footer, and it becomes clickable only when the
        // user id is positive.
        if (isLoginUser) {
            //显示添加宝宝
            footView = View.inflate(this, R.layout.activity_baby_list_footview, null);
            babyListView.addFooterView(footView);
        }
        if (userInfo != null && userInfo.user_id > 0) {
            if (isLoginUser) {
                footView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isLoginUser) {
                            //添加宝宝,跳转到宝宝编辑页面
                            startActivityForResult(new Intent(BabyListActivity.this, BabyEditActivity.class).putExtra("action", 1),
                                    1);
                        }
                    }
                });
            }

            // The adapter and the first refresh exist only for a positive user id; with any other
            // id babyAdapter stays null.
            babyAdapter = new BabyAdapter(this, userInfo.babies, new OnEditBabyInfoClickListener() {

            });
            babyListView.setAdapter(babyAdapter);

            // 用户信息页获取
            requestUserInfo();
        }
    }

    @Override
    public void onRightNaviBtnClick(View v) {
        // Request code 1, which onActivityResult treats like 2: an OK return from the editor
        // closes this screen.
        if (isLoginUser) {
            //添加宝宝,跳转到宝宝编辑页面
            startActivityForResult(
                    new Intent(this, BabyEditActivity.class)
                            .putExtra("babies", userInfo.babies.size())
                            .putExtra("action", 1), 1);
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is dismissed on every return, before any branch may show the loader
        // again.
        dismissProgressDialog();
        if (resultCode == RESULT_OK) {
            // Request 200 crops carmerFile onto itself; if launching the crop throws, the
            // uncropped file is decoded directly instead.
            if (requestCode == 200) {
                try {
                    cropPhoto(Uri.fromFile(carmerFile), Uri.fromFile(carmerFile), 600, 600);
                } catch (Exception e) {
                    showDefaultLoading();
                    if (DeviceInfo.isSdCardMounted()) {
                        new ImageDecodeTask(this, Uri.fromFile(carmerFile), 1, messageHandler)
                                .execute();
                    } else {
                        showToast("存储卡不可用,请检查存储卡！");
                    }
                }
            } else if (requestCode == 201) {
                // Request 201 takes the image URI from getData, or else parses it from the action
                // string; with neither, an empty toast is shown.
                if (data.getData() != null) {
                    try {
                        cropPhoto(data.getData(), Uri.fromFile(carmerFile), 600, 600);
                    } catch (Exception e) {
                        showDefaultLoading();
                        if (DeviceInfo.isSdCardMounted()) {
                            new ImageDecodeTask(this, Uri.fromFile(carmerFile), 1, messageHandler)
                                    .execute();
                        } else {
                            showToast("存储卡不可用,请检查存储卡！");
                        }
                    }
                } else {
                    if (data.getAction() != null) {
                        try {
                            cropPhoto(Uri.parse(data.getAction()), Uri.fromFile(carmerFile), 600, 600);
                        } catch (Exception e) {
                            showDefaultLoading();
                            if (DeviceInfo.isSdCardMounted()) {
                                new ImageDecodeTask(this, Uri.fromFile(carmerFile), 1, messageHandler)
                                        .execute();
                            } else {
                                showToast("存储卡不可用,请检查存储卡！");
                            }
                        }
                    } else {
                        ToastUtils.showToast(getBaseContext(), "");
                    }
                }
            } else if (requestCode == 202) {
                // Request 202 is the crop result, already written to carmerFile, so it goes
                // straight to decoding.
                showDefaultLoading();
                if (DeviceInfo.isSdCardMounted()) {
                    new ImageDecodeTask(this, Uri.fromFile(carmerFile), 1, messageHandler)
                            .execute();
                } else {
                    showToast("存储卡不可用,请检查存储卡！");
                }
            } else if (requestCode == 1 || requestCode == 2) {
                // This sits inside the RESULT_OK branch, so a return from the baby editor always
                // passes OK up and closes this screen.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 用户信息页获取
                    requestUserInfo();
                }
            } else {
                // 用户信息页获取
                requestUserInfo();
            }
        } else {
            // On a non-OK return, result code 21 closes the screen and 9 reloads the user info;
            // any other code does nothing.
            if(resultCode == 21){
                finish();
            }else if(resultCode == 9){
                // 用户信息页获取
                requestUserInfo();
            }
        }
    }

    /**
     * 获取用户信息，刷新当前页面
     */
    public void requestUserInfo() {

        // A GET carrying only user_id with no auth id attached, tagged with request flag 1, which
        // onResult2 parses as a user-info reply.
        showDefaultLoading();

        BangListRequest request = new BangListRequest(BabyListActivity.this);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", String.valueOf(userInfo.user_id));
        String url = channel + ApiUrls.userMenuUrl;
        Handler h = getDefaultHandler();
        request.setAttachAuthId(false);
        request.requestGet(url, 1, bundle, result, h);
    }

    /**
     * 上传头像
     */
    public void uploadBabyAvatar(Context context, String birthday, String path, Handler handler, int requestflag) {
        BangListRequest request = new BangListRequest(context);
        BaseResult result = new BaseResult();
        Bundle bundle = new Bundle();
        // The file path goes under a key built from BaseConst.filePrefix plus file, next to the
        // birthday; MessageCallback passes flag 2, so the reply lands in onResult2's avatar
        // branch.
        bundle.putString(BaseConst.filePrefix + "file", path);
        bundle.putString("birthday", birthday);
        String url = channel + ApiUrls.updateBabyUrl;
        request.setAttachAuthId(false);
        //图片上传请求
        request.requestMultipart(url, requestflag, bundle, result, handler);
    }

    /**
     * 裁剪相片
     */
    protected void cropPhoto(Uri uri, Uri output, int width, int height) {
        // Asks the system crop activity for a 1:1 image of width by height pixels, written as JPEG
        // to output rather than returned as data; the result comes back as request 202. Example:
        // 600 and 600 give a 600 by 600 file at carmerFile. If no activity handles the intent,
        // startActivityForResult throws and the callers fall back to decoding.
        if (DeviceInfo.isSdCardMounted()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("output", output);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, 202); // 裁剪后
        } else {
            ToastUtils.showToast(this, "SD卡已卸载或不存在");
        }
    }

    protected void onResult2(BaseResult result, int requestflag, String url, String json_data, boolean saveCache) {
        super.onResult2(result, requestflag, url, json_data, saveCache);
        dismissProgressDialog();
        if (requestflag == 1) {
            try {
                JSONObject json = new JSONObject(json_data);
                boolean success = json.getBoolean("success");
                if (success) {
                    UserInfoVO result_userInfo = AvatarParser.parseUserInfo(json_data);
                    if (result_userInfo != null && result_userInfo.user_id > 0) {

                        // Only the logged-in user's reply refreshes the stored uid, the app-wide
                        // user info and the cached login JSON; another user's reply changes only
                        // the list.
                        if (isLoginUser) {
                            /*刷新缓存*/
                            AppPreferences.saveUid(getApplication(), result_userInfo.user_id);
                            getApp().setUserInfo(result_userInfo);
                            userInfo = getApp().getUserInfo();
                            CacheUtils.putString("loginJsonInfo", json_data);
                        }

                        // A non-empty first baby_id means real babies; otherwise the list may be a
                        // single placeholder, which getCount counts as zero. The else branch
                        // checks that the adapter exists first.
                        if (result_userInfo.babies != null && result_userInfo.babies.size() > 0 && result_userInfo.babies.get(0).baby_id != null && !"".equals(result_userInfo.babies.get(0).baby_id)) {
                            babyAdapter.setBabies(result_userInfo.babies);
                            babyAdapter.notifyDataSetChanged();

                            for (int i = result_userInfo.babies.size() - 1; i >= 0; i--) {
                                BabyItemVO babyItem = result_userInfo.babies.get(i);
                                if (babyItem != null && babyItem.type == 2 && babyItem.ageWeek > 35) {
                                    break;
                                }
                            }
                        } else {
                            if (babyAdapter != null) {
                                babyAdapter.setBabies(result_userInfo.babies);
                                babyAdapter.notifyDataSetChanged();
                            }
                        }

                        /*获取UserVO*/
                        UserVO user = AvatarParser.parseUserVO(json_data);
                        // The same JSON is parsed again as a UserVO and cached, whichever user is
                        // shown.
                        getApp().setUser(user);
                        CacheUtils.putString("userVoJsonInfo", json_data);
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    // A reply with success false shows the server's message, and malformed JSON is
                    // dropped without notice.
                    showToast(json.getString("message"));
                }

            } catch (JSONException e) {
            }
        } else if (requestflag == 2) {
            // Flag 2 is the avatar upload reply; its w100 URL is read before success is checked,
            // so a reply without avatars ends in the catch.
            try {
                JSONObject json = new JSONObject(json_data);
                boolean success = json.getBoolean("success");
                JSONObject avatars = json.getJSONObject("avatars");
                avatarUrl = avatars.getString("w100");
                if (success) {
                    //可以上传成功
                    UserInfoVO tmp = getApp().getUserInfo();
                    // Every baby in the app's user info whose birthday equals the uploaded
                    // birthday gets the new w100 URL, then the list is reloaded from that data.
                    if (tmp != null && tmp.babies != null) {
                        for (BabyItemVO item : tmp.babies) {
                            if (item.birthday.equals(birthday)) {
                                item.avatar_w100 = avatarUrl;
                            }
                        }
                        babyAdapter.setBabies(tmp.babies);
                        babyAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MessageCallback implements Handler.Callback {

        /**
         * Message 1 carries the decode result: arg1 of 1 means the image fell below the 160-pixel
         * minimum named in the toast and is rejected; otherwise its path is uploaded with flag 2.
         */
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        dismissProgressDialog();
                        showToast("头像照片高宽不得小于160像素，请重新上传～");
                    } else {
                        ImageDecodeTask.ResultHolder result = (ImageDecodeTask.ResultHolder) msg.obj;
                        uploadBabyAvatar(BabyListActivity.this, birthday, result.path, getDefaultHandler(), 2);
                    }
                    break;
            }
            return false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position < getCount check filters out the footer row, which sits right after the
        // babies. Example: with two babies the footer is at position 2, 2 < 2 fails, and the tap
        // is left to the footer's own listener.
        if (isLoginUser && babyAdapter != null && position < babyAdapter.getCount()) {
            Intent intent = new Intent(BabyListActivity.this, BabyEditActivity.class)
                    .putExtra("babies", babyAdapter.getCount())
                    .putExtra("baby", babyAdapter.getBabyItem(position))
                    .putExtra("action", 2);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Declares no methods; the adapter only stores the instance it is given.
     */
    public interface OnEditBabyInfoClickListener {

    }

    public class BabyAdapter extends BaseAdapter {
        private Context context;
        private List<BabyItemVO> babies;
        private OnEditBabyInfoClickListener editListener;
        /**
         * One holder field reused by every getView call; it points at the holder of whichever row
         * is being bound.
         */
        private ViewHolder holder = null;

        public BabyAdapter(Context context, List<BabyItemVO> babies, OnEditBabyInfoClickListener listener) {
            this.context = context;
            this.babies = babies;
            this.editListener = listener;
        }

        /**
         * A single entry with a null or empty baby_id is a placeholder and counts as zero rows.
         * Example: the server returns one baby whose baby_id is empty, getCount gives 0, and only
         * the footer shows.
         */
        public int getCount() {
            int count = 0;
            if (babies != null && babies.size() > 0)
                count = babies.size();

            if(count == 1){
                //空的宝宝数据
                if(babies.get(0).baby_id == null || "".equals(babies.get(0).baby_id)){
                    count = 0;
                }
            }
            return count;
        }

        public Object getItem(int position) {
            return getBabyItem(position);
        }

        /**
         * No range check beyond non-empty: callers must pass a position below babies.size().
         */
        public BabyItemVO getBabyItem(int position) {
            if (babies != null && babies.size() > 0) {
                return babies.get(position);
            }
            return null;
        }

        /**
         * The id is the position itself, or 0 for an empty list.
         */
        public long getItemId(int position) {
            if (babies != null && babies.size() > 0) {
                return position;
            }
            return 0;
        }

        /**
         * A null list keeps the previous one but still refreshes the view.
         */
        public void setBabies(List<BabyItemVO> babies) {
            if (babies != null)
                this.babies = babies;
            notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are inflated once per recycled row and their children cached in the tag, so
            // later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_baby_info, null);

                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_baby_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_baby_name);
                holder.detailView = (TextView) convertView.findViewById(R.id.tv_baby_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BabyItemVO baby = getBabyItem(position);
            if (baby != null) {
                holder.nameView.setText(baby.baby_name);

                // The gender code picks both the label and the icon: 2 and 4 use the male icon, 3
                // and 5 the female, 6 and 7 the mixed one, and 1 or any other code shows unknown.
                // Example: code 5 gives 双胞胎姐妹 with the female icon.
                String genderStr = "未知";
                if (baby.baby_gender == 1) {
                    genderStr = "未知";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_unknow);
                } else if (baby.baby_gender == 2) {
                    genderStr = "男孩";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_male);
                } else if (baby.baby_gender == 3) {
                    genderStr = "女孩";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_female);
                } else if (baby.baby_gender == 4) {
                    genderStr = "双胞胎兄弟";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_male);
                } else if (baby.baby_gender == 5) {
                    genderStr = "双胞胎姐妹";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_female);
                } else if (baby.baby_gender == 6) {
                    genderStr = "龙凤胎";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_male_and_female);
                } else if (baby.baby_gender == 7) {
                    genderStr = "多胞胎";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_male_and_female);
                } else {
                    genderStr = "未知";
                    holder.avatarView.setImageResource(R.drawable.ic_baby_unknow);
                }
                // The detail line is the gender label, a comma, then baby_info.
                holder.detailView.setText(genderStr + "," + baby.baby_info);
            } else {
                //如果是空的宝宝视图，不显示
                convertView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the three child views of one row.
         */
        public class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView detailView;
        }
    }
}
