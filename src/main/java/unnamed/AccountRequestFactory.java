/*
 * Builds RequestUrl objects for account, login, registration, profile, push-registration and
 * live-share calls. Each method creates a new RequestUrl, sets its url to the host read at
 * construction plus a path constant from ApiUrls, and fills params with string key-value pairs.
 * Nothing here performs network I/O; callers receive the RequestUrl and send it themselves. The
 * methods share only baseUrl, so they can be called in any order and any number of times. Optional
 * verification fields are added only when non-empty, and numbers become decimal strings by
 * concatenation with an empty string.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.base.BaseActivity;
import com.prinodor.mmbang.base.MyApplication;
import com.prinodor.mmbang.login.vo.UserVO;
import com.prinodor.mmbang.vo.UserInfoVO;

import java.util.HashMap;

public class AccountRequestFactory {
    /**
     * Host prefix copied once in the constructor, so an existing factory keeps the host it was
     * built with even if AppConfig2 later reports another one; create a new factory to pick up a
     * changed host.
     */
    String baseUrl;

    private BaseActivity activity;

    public AccountRequestFactory(Context context) {
        AppConfig2 config = AppConfig2.getInstance(context);
        this.baseUrl = config.getHostUrl();

        // activity is set only when the given context is a BaseActivity; for any other context,
        // such as an application context, it stays null.
        if (context instanceof BaseActivity) {
            this.activity = (BaseActivity) context;
        }
    }

    /**
     * 邮箱登录
     *
     * @param email  邮箱地址
     * @param pwd    登录密码
     * @param verifyId 验证码的id
     * @param verifyCode 验证码的code
     */
    public RequestUrl loginWithEmail(String email, String pwd, String verifyId, String verifyCode) {
        RequestUrl requestInfo = new RequestUrl();
        // Credentials always go in as user_email and password, even when null; only the two
        // verification fields below are conditional.
        requestInfo.url = baseUrl + ApiUrls.accountLoginUrl;
        requestInfo.params.put("user_email", email);
        requestInfo.params.put("password", pwd);
        // TextUtils.isEmpty is true for both null and "", so an absent verification id or code
        // leaves its key out rather than sending an empty value: verifyId null with verifyCode
        // "1234" adds only v_code.
        if (!TextUtils.isEmpty(verifyId)) {
            requestInfo.params.put("v_code_id", verifyId);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            requestInfo.params.put("v_code", verifyCode);
        }

        return requestInfo;
    }

    /**
     * 发送短信
     *
     * @param mobileArea   手机区号，比如中国是+86
     * @param mobileNumber 要发送短信的手机号
     * @return
     */
    public RequestUrl sendSmsCode(String mobileArea, String mobileNumber) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.sendVerifySmsUrl;
        // country_code is sent exactly as given, so a leading plus sign as in "+86" stays in the
        // value, unlike registerWithMobileCode, which strips it.
        requestInfo.params.put("country_code", mobileArea);
        requestInfo.params.put("mobile", mobileNumber);
        return requestInfo;
    }

    /**
     * 验证手机号和短信验证码
     *
     * @param phone
     * @param verify
     * @return
     */
    public RequestUrl verifyMobileCode(String phone, String verify) {
        RequestUrl requestInfo = new RequestUrl();
        // The number and code go to ApiUrls.bindMobileUrl with no country_code, so the server
        // receives the mobile value alone.
        requestInfo.url = baseUrl + ApiUrls.bindMobileUrl;
        requestInfo.params.put("mobile", phone);
        requestInfo.params.put("verify_code", verify);
        return requestInfo;
    }

    /**
     * 获取短信验证码接口,注册前判断是否已经注册
     *
     * @param mobileArea   手机区号，比如中国是+86
     * @param mobileNumber 要发送短信的手机号
     * @return
     */
    public RequestUrl sendBindSmsCode(String mobileArea, String mobileNumber) {
        RequestUrl requestInfo = new RequestUrl();
        // Same country_code and mobile pair as sendSmsCode, but the request targets
        // ApiUrls.checkRegistUrl.
        requestInfo.url = baseUrl + ApiUrls.checkRegistUrl;
        requestInfo.params.put("country_code", mobileArea);
        requestInfo.params.put("mobile", mobileNumber);
        return requestInfo;
    }

    /**
     * @param mobileNumber 手机号
     * @return
     */
    public RequestUrl checkMobileExists(String mobileNumber) {
        RequestUrl requestInfo = new RequestUrl();
        // Only mobile is sent, with no country_code, to ApiUrls.sendVerifyVoiceUrl.
        requestInfo.url = baseUrl + ApiUrls.sendVerifyVoiceUrl;
        requestInfo.params.put("mobile", mobileNumber);
        return requestInfo;
    }

    /**
     * 短信登录
     *
     * @param mobileArea   手机区号，与前面的手机区号，一定要匹配。
     * @param mobileNumber 要发送短信的手机号，与前面的手机号码，一定要匹配。
     * @param smsCode      短信的验证码
     */
    public RequestUrl loginByMobileCode(String mobileArea, String mobileNumber, String smsCode) {
        RequestUrl requestInfo = new RequestUrl();
        // The key names match verifyMobileCode except that country_code is added here, and all
        // three values are required since none is checked for emptiness.
        requestInfo.url = baseUrl + ApiUrls.verifySmsCodeUrl;
        requestInfo.params.put("country_code", mobileArea);
        requestInfo.params.put("mobile", mobileNumber);
        requestInfo.params.put("verify_code", smsCode);

        return requestInfo;
    }

    /**
     * @param pwd          登录的密码
     * @param mobileArea   手机区号，比如中国是+86
     * @param mobileNumber 手机号
     * @param smsCode      短信的验证码
     */
    public RequestUrl registerByMobile(String pwd, String mobileArea, String mobileNumber, String smsCode) {
        RequestUrl requestInfo = new RequestUrl();
        // params is replaced with a new HashMap before any put, so the map RequestUrl created is
        // discarded for this request.
        requestInfo.params = new HashMap<>();
        // Targets ApiUrls.resetPasswordUrl and sends the password along with the full country,
        // mobile and SMS-code set.
        requestInfo.url = baseUrl + ApiUrls.resetPasswordUrl;
        requestInfo.params.put("password", pwd);
        requestInfo.params.put("country_code", mobileArea);
        requestInfo.params.put("mobile", mobileNumber);
        requestInfo.params.put("verify_code", smsCode);
        return requestInfo;
    }

    /**
     * 修改个人简介
     *
     * @param info 简介内容
     * @return
     */
    public RequestUrl updateIntroduction(String info) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.setIntroductionUrl;
        // As in registerByMobile, a fresh map replaces params before the single introduction entry
        // is added.
        requestInfo.params = new HashMap<String, String>();
        requestInfo.params.put("introduction", info);
        return requestInfo;
    }

    /**
     * 使用手机短信验证码注册
     *
     * @param mobileArea   发送短信,验证短信验证码的时候，都用的该参数。
     * @param mobileNumber 发送短信,验证短信验证码的时候，都用的该参数。
     * @param mobileCode   发送短信,验证短信验证码的时候，都用的该参数。
     * @param verify_id    需要输入验证码的时候才有
     * @param verify_code  需要输入验证码的时候才有
     * @return
     */
    public RequestUrl registerWithMobileCode(String mobileArea, String mobileNumber, String mobileCode,
                                             String verify_id, String verify_code) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.verifyLoginUrl;
        requestInfo.params = new HashMap<String, String>();
        //表单要求
        String countryCode = mobileArea.replace("+", "");
        requestInfo.params.put("country_code", countryCode);
        requestInfo.params.put("mobile", mobileNumber);
        requestInfo.params.put("verify_code", mobileCode);
        // Same optional-field rule as loginWithEmail: each verification value is added only when
        // non-empty.
        if (!TextUtils.isEmpty(verify_id)) {
            requestInfo.params.put("v_code_id", verify_id);
        }
        if (!TextUtils.isEmpty(verify_code)) {
            requestInfo.params.put("v_code", verify_code);
        }
        return requestInfo;
    }

    /**
     * 根据email调用重置密码的接口，检测改邮箱是否存在
     */
    public RequestUrl checkEmailAvailable(String email) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.recoverPasswordUrl;
        // The email goes under the generic key param, not user_email as in loginWithEmail.
        requestInfo.params.put("param", email);
        return requestInfo;
    }

    /**
     * 使用第三方登录
     *
     * @return
     */
    public RequestUrl loginBySnsCode(String access_code, String platform, String sns_uid) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.snsInfoUrl;
        requestInfo.params.put("code", access_code);
        requestInfo.params.put("platform", platform);
        requestInfo.params.put("sns_uid", sns_uid);

        return requestInfo;
    }

    /**
     * 第三方登录
     *
     * @param sns_uid
     *            第三方用户ID
     * @param sns_secret
     *            access Token
     * @param platform
     *            第三方平台 新浪weibo | qq
     */
    public RequestUrl loginBySns(String sns_uid, String sns_secret, String platform) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.snsLoginUrl;
        // The three SNS fields used here are also sent by bindSnsAccount and registerBySns under
        // the same key names.
        requestInfo.params.put("sns_uid", sns_uid);
        requestInfo.params.put("sns_secret", sns_secret);
        requestInfo.params.put("platform", platform);

        return requestInfo;
    }

    /**
     * bindSnsAccount 第三方绑定
     *
     * @param sns_uid
     *            第三方用户ID
     * @param sns_secret
     *            access Token
     * @param platform
     *            第三方平台 新浪weibo | qq
     * @param user_id
     *            用户ID
     */
    public RequestUrl bindSnsAccount(String sns_uid, String sns_secret, String platform, String user_id) {
        RequestUrl requestInfo = new RequestUrl();
        // Sends the same three SNS fields as loginBySns plus user_id, which is taken as a String
        // here while updateUserName and getUserInfo take a long.
        requestInfo.url = baseUrl + ApiUrls.snsBindUrl;
        requestInfo.params.put("sns_uid", sns_uid);
        requestInfo.params.put("sns_secret", sns_secret);
        requestInfo.params.put("platform", platform);
        requestInfo.params.put("user_id", user_id);

        return requestInfo;
    }

    /**
     * unbindSnsAccount 解除绑定
     *
     * @param user_id
     *            用户ID
     * @param platform
     *            第三方平台 新浪weibo | qq
     */
    public RequestUrl unbindSnsAccount(String user_id, String platform) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.snsUnbindUrl;
        requestInfo.params.put("user_id", user_id);
        requestInfo.params.put("platform", platform);
        return requestInfo;
    }

    /**
     * registerBySns 第三方注册
     *
     * @param sns_uid
     *            第三方用户ID
     * @param sns_access_token
     *            access token 值
     * @param user_name
     *            昵称
     * @param platform
     *            第三方平台 新浪weibo | qq
     * @param avatar
     *            第三方平台头像
     * @param verify_id
     *            验证码的id
     * @param verify_code
     *            验证码的code
     */
    public RequestUrl registerBySns(String sns_uid, String sns_access_token, String user_name, String avatar,
                                    String platform, String verify_id, String verify_code) {
        // Positional order puts avatar before platform, so callers must pass them in that order.
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.signUpUrl;
        requestInfo.params.put("sns_uid", sns_uid);
        // The access token is sent under the key sns_secret, the same key loginBySns and
        // bindSnsAccount use.
        requestInfo.params.put("sns_secret", sns_access_token);
        requestInfo.params.put("user_name", user_name);
        requestInfo.params.put("platform", platform);
        requestInfo.params.put("avatar", avatar);
        if (!TextUtils.isEmpty(verify_id)) {
            requestInfo.params.put("v_code_id", verify_id);
        }
        if (!TextUtils.isEmpty(verify_code)){
            requestInfo.params.put("v_code", verify_code);
        }

        return requestInfo;
    }

    /**
     * Builds the role-specific profile request sent to ApiUrls.sessionInfoUrl; params must be
     * non-null. role is always sent, and the extra fields depend on it: 1 adds preference plus an
     * optional period trio, 2 adds child_birthday, 3 adds four baby fields, and any other value
     * sends role alone.
     */
    public RequestUrl buildUserRoleRequest(UserVO params) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.sessionInfoUrl;
        requestInfo.params.put("role", "" + params.role);
        switch (params.role) {
            case 1:
                requestInfo.params.put("preference", "" + params.preference);
                // The three period fields are sent together or not at all: last_period_day must be
                // non-empty and both period and period_time above zero, so period 28 with
                // period_time 0 sends only role and preference.
                if (!TextUtils.isEmpty(params.last_period_day) && params.period > 0 && params.period_time > 0) {
                    requestInfo.params.put("last_period_day", params.last_period_day);
                    requestInfo.params.put("period", "" + params.period);
                    requestInfo.params.put("period_time", "" + params.period_time);
                }

                break;
            case 2:
                // child_birthday is put without a check, so a null value still creates the key.
                requestInfo.params.put("child_birthday", params.child_birthday);
                break;
            case 3:
                requestInfo.params.put("baby_birth_year", "" + params.baby_birth_year);
                requestInfo.params.put("baby_birth_month", "" + params.baby_birth_month);
                requestInfo.params.put("baby_birth_day", "" + params.baby_birth_day);
                // The value read from baby_gendar is sent under the key baby_gender.
                requestInfo.params.put("baby_gender", "" + params.baby_gendar);

                break;

            default:
                break;
        }

        return requestInfo;
    }

    /**
     * Same role-based parameter rules as buildUserRoleRequest, sent to ApiUrls.setBabiesInfoUrl
     * instead; a change to the role rules has to be made in both methods to keep them in step.
     */
    public RequestUrl buildUserRoleRequestV2(UserVO params) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.setBabiesInfoUrl;
        requestInfo.params.put("role", "" + params.role);
        switch (params.role) {
            case 1:
                requestInfo.params.put("preference", "" + params.preference);
                if (!TextUtils.isEmpty(params.last_period_day) && params.period > 0 && params.period_time > 0) {
                    requestInfo.params.put("last_period_day", params.last_period_day);
                    requestInfo.params.put("period", "" + params.period);
                    requestInfo.params.put("period_time", "" + params.period_time);
                }

                break;
            case 2:
                requestInfo.params.put("child_birthday", params.child_birthday);
                break;
            case 3:
                requestInfo.params.put("baby_birth_year", "" + params.baby_birth_year);
                requestInfo.params.put("baby_birth_month", "" + params.baby_birth_month);
                requestInfo.params.put("baby_birth_day", "" + params.baby_birth_day);
                requestInfo.params.put("baby_gender", "" + params.baby_gendar);

                break;

            default:
                break;
        }

        return requestInfo;
    }

    public RequestUrl updateUserName(long user_id, String name) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.setUsernameUrl;
        requestInfo.params = new HashMap<String, String>();
        // The long id becomes its decimal string, so 1024 is sent as "1024".
        requestInfo.params.put("user_id", "" + user_id);
        requestInfo.params.put("user_name", name);
        return requestInfo;
    }

    public RequestUrl getUserInfo(long user_id) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.userMenuUrl;
        requestInfo.params = new HashMap<String, String>();
        requestInfo.params.put("user_id", "" + user_id);
        return requestInfo;
    }

    public RequestUrl registerPushClient(String clientid) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.setDeviceUrl;
        // push_channel takes one of two fixed strings chosen by the MyApplication.isXiaomi flag;
        // clientid is sent as regid whichever channel is chosen.
        if (MyApplication.isXiaomi) {
            requestInfo.params.put("push_channel", "xiaomi");
        } else {
            requestInfo.params.put("push_channel", "getui");
        }

        requestInfo.params.put("regid", clientid);
        // The in-memory user id is tried first, and CacheUtils is consulted only when it is zero
        // or negative. user_id is added only for a positive id: in-memory 0 with cached 123 sends
        // "123", while in-memory 0 with no cached user omits the key entirely.
        long user_id = MyApplication.getInstance().getUserInfo().user_id;
        if (user_id <= 0) {
            UserInfoVO userInfo = CacheUtils.getUserInfo();
            if (userInfo != null) {
                user_id = userInfo.user_id;
            }
            if (user_id > 0L) {
                requestInfo.params.put("user_id", "" + user_id);
            }
        } else {
            requestInfo.params.put("user_id", "" + user_id);
        }

        return requestInfo;
    }

    public RequestUrl getLiveInfo(String zhibo_id) {
        RequestUrl requestInfo = new RequestUrl();
        requestInfo.url = baseUrl + ApiUrls.liveShareUrl;

        // zhibo_id is sent under the key live_id.
        requestInfo.params.put("live_id", zhibo_id);
        return requestInfo;
    }

}
