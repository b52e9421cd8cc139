/*
 * Shows the antenatal report welcome page: counts of uploaded and analysed reports, a help link
 * and a take-photo entry, all driven by one basic-info response. Once the view exists,
 * loadBirthInfo does one of two things. It fetches that info, or, when the expected date and user
 * id saved under two preference keys match the logged-in user, it closes the host and opens
 * ActivityReportMain. The take-photo path logs in first if needed. Then requestBasicInfo fetches
 * the info again and saveBasicInfo writes those two keys, so a later visit skips this page. The
 * host ActivityIntroduction supplies login state, the next button and the right-hand help text.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.antenatal.ActivityIntroduction;
import com.prinodor.mmbang.antenatal.ActivityReportMain;
import com.prinodor.mmbang.utils.LogMetricsUtils;
import com.prinodor.mmbang.utils.WebViewDispatcher;
import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONObject;

/**
 * 产检报告单欢迎页
 */

public class AntenatalWelcomeFragment extends BaseFragment {
    private View takePhotoLayout;//拍照按钮块
    private TextView uploadedNumView;//已经上传数量
    private TextView analyzedNumView;//已经分析的数量
    /**
     * Null until the request in loadBirthInfo answers; both the help button and the upload check
     * read it. Until then help taps do nothing and uploads are not blocked.
     */
    private AntenatalBasicInfo basicInfo;//产检基本信息
    /**
     * Used only by requestBasicInfo; loadBirthInfo sends its request through sendRequest instead.
     */
    private HttpClient2 dataLoader;//请求数据类
    private ActivityIntroduction activity;//宿主Activity

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_antenatal_welcome,null);
        // Assigned before initHelpButton and initViews because both call into the host; the cast
        // ties this fragment to ActivityIntroduction.
        activity = (ActivityIntroduction) getActivity();
        dataLoader = new HttpClient2(activity);
        initHelpButton();
        initViews();
        return rootView;
    }

    private void initHelpButton(){
        activity.setRightText("帮助");
        //默认情况下不显示下一步
        activity.setNextEnabled(false);
        activity.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help needs explainUrl from the loaded info, so taps before the load finishes are
                // dropped.
                if (basicInfo == null) {
                    return;
                }
                WebViewDispatcher.WebViewParam webViewParam = new WebViewDispatcher.WebViewParam();
                webViewParam.url = basicInfo.explainUrl;
                webViewParam.title = "帮助";
                webViewParam.showFunctionButton = false;
                WebViewDispatcher.open(getActivity(),webViewParam);
            }
        });

    }
    /**
     * 初始化视图
     */
    private void initViews() {
        takePhotoLayout = findViewById(R.id.llTackPhoto);
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果用户没有登录，则弹出登录页面
                LogMetricsUtils.trackCjReportUpload("guide");
                // When not logged in, request code 0 is what onActivityResult checks to carry on
                // after login. A null basicInfo (not yet loaded) falls through to onTakePhoto;
                // only a loaded answer with canUpload false shows the toast.
                if (!activity.isLogin()) {
                    LoginLauncher.launchLoginForResult(activity, 0);
                } else if (basicInfo != null && ! basicInfo.canUpload){
                    onUploadUnavailable();
                } else {
                    onTakePhoto();
                }
            }
        });
        uploadedNumView = (TextView) findViewById(R.id.uploaded_num);
        analyzedNumView = (TextView) findViewById(R.id.analyzed_num);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here rather than in onCreateView because the success callback writes into
        // uploadedNumView and analyzedNumView, which initViews has already found.
        loadBirthInfo();
    }

    /**
     * 请求用户的产检基本信息，根据产检基本信息决定显示哪一个界面
     */
    private void loadBirthInfo() {
        String childBirth = prefsHelper.getString("PKEY_ANTENATAL_USER_SETTED_EXPRECTED_DATE");
        long savedUserId = prefsHelper.getLong("PKEY_LONG_ANTENATAL_USER_ID",1000);
        // Goes to the server when no expected date is stored, when the stored id differs from the
        // current user's (1000 is read if none was stored), or when nobody is logged in. Only a
        // stored date for the same logged-in user skips straight to the report screen.
        if (childBirth == null || "".equals(childBirth) || savedUserId != getUserId() || !activity.isLogin()) {
            RequestUrl requestInfo  = requestFactory.buildPregnancyRequest(getUserId());
            sendRequest(requestInfo.url, requestInfo.params, new JsonResultHandler(context) {
                @Override
                public void onJsonData(JSONObject jsonObject) {
                    basicInfo = new AntenatalBasicInfo(jsonObject);
                    //填充访问量，显示已经上传和分析的数量信息

                    uploadedNumView.setText(formatCount(basicInfo.uploaded));
                    analyzedNumView.setText(formatCount(basicInfo.analyzed));

                    //显示下一步按钮
                    activity.setNextEnabled(true);
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                }

                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
        } else {
            // The host is finished before the report screen starts, so going back from that screen
            // does not return to this page.
            getActivity().finish();
            ActivityReportMain.start(context,false);
        }
    }

    /**
     * Below 10000 the count is shown as is, e.g. 9999 gives "9999". From 10000 up it is shown in
     * units of ten thousand with one decimal plus the 万 suffix: 12345 gives 1.2345, formatted as
     * "1.2". String.format uses the default locale, so the dot check only matches where that
     * locale writes a dot.
     */
    private String formatCount(int num) {
        String s;
        if (num < 10000) {
            s = "" + num;
        } else {
            s = String.format("%.1f", num/10000.0);
            if (s.contains(".")) {
                s = StringUtil.stripStart(StringUtil.stripStart(s,"0"),".");
            }
            s += "万";
        }
        return s;
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

    }

    /**
     * 访问url，保存返回数据
     */
    private void requestBasicInfo(){
        UserInfoVO userInfoVO = activity.getApp().getUserInfo();
        ReportRequestFactory networkUtil = new ReportRequestFactory(activity);
        // Falls back to "0" when the app has no user info. It is sent as the user_id parameter,
        // while buildPregnancyRequest(0) supplies only the URL.
        String uid = "0";
        if (userInfoVO != null) {
            uid = userInfoVO.user_id +"";
        }

        RequestUrl requestUrl = new RequestUrl();
        requestUrl.url = networkUtil.buildPregnancyRequest(0).url;
        requestUrl.params.put("user_id", uid);
        dataLoader.request(requestUrl, new JsonResultHandler(activity) {
            @Override
            public void onJsonData(JSONObject jsonObject) {
                AntenatalBasicInfo basicInfo = new AntenatalBasicInfo(jsonObject);
                // Handed on whatever recordId came back; saveBasicInfo ignores a non-positive one
                // and the page stays as it is.
                saveBasicInfo(basicInfo);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }
        });
    }

    private void saveBasicInfo(AntenatalBasicInfo mBasicInfo) {
        LogUtil.logDebug("lumo","afterRequest mBasicInfo.id="+mBasicInfo.recordId);
        // Only a positive recordId counts as recorded. The two keys written here are the ones
        // loadBirthInfo reads, so this user's next visit goes straight to ActivityReportMain;
        // missing user info stores id 0.
        if (mBasicInfo.recordId > 0) {//保存重要的数据，记录成功，打开上传UI

            PrefsHelper prefs = new PrefsHelper(activity);
            prefs.putString("PKEY_ANTENATAL_USER_SETTED_EXPRECTED_DATE", mBasicInfo.childBirthday);
            UserInfoVO userInfoVO = activity.getApp().getUserInfo();
            prefs.putLong("PKEY_LONG_ANTENATAL_USER_ID", userInfoVO == null ? 0 : userInfoVO.user_id);
            getActivity().finish();
            ActivityReportMain.start(activity,false);
        }
    }

    /** Back is not consumed here: the host closes. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The server allows no upload for this user now. */
    private void onUploadUnavailable() {
        SafeToast.showToast(activity, "暂时不能上传报告单哦~");
    }

    /** Records the user's antenatal info; once recorded, the report screen opens to take and upload the photos. */
    private void onTakePhoto() {
        requestBasicInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录返回后请求产检基本信息
        if(requestCode == 0 && activity.isLogin()) {
            // Runs only for the login started by the take-photo tap (request code 0), and only if
            // the user is now logged in, so a cancelled login leaves the page unchanged.
            requestBasicInfo();
        }
    }
}
