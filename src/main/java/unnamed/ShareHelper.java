/*
 * Static entry points that pack share text, titles, link and image into a ShareSDKParam and hand
 * it to a new ShareEngine. Three of them open the share dialog with optional extra entries, while
 * shareImage calls share directly. A null context makes any of them return silently, so no
 * listener callback fires. A null listener just leaves the engine without one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.sdk.share.ShareSDKParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了和分享功能有关的一些初始化
 *
 */
public class ShareHelper {

    /**
     * 快捷分享，链接不为空时带复制链接条目
     *
     * @param activity     所需的 Context
     * @param content      分享内容
     * @param title        分享标题
     * @param des          分享内容描述
     * @param target_url   分享目标跳转链接
     * @param image_url    分享图片
     * @param listener     结果监听器
     */
    public static void shareWithCopyLink(Context activity, String content,
                                  String title, String des, String target_url, String image_url, ShareEventListener listener) {
        // The copy-link entry is added only for a non-empty link, and null is passed as the click
        // listener.
        List<ExtraOpItem> option_menu_list = new ArrayList<>();
        if (!TextUtils.isEmpty(target_url)) {
            option_menu_list.add(ExtraOpItems.createCopyLinkItem());
        }
        shareWithExtras(activity, content, title, des, target_url, image_url, listener, option_menu_list, null);
    }

    /**
     * 分享相关的封装，微博内容后附带 @ 账号和链接
     *
     * @param activity        所需的 Context
     * @param content         分享内容
     * @param normal_title    分享标题
     * @param normal_subtitle 分享副标题
     * @param url             分享目标跳转链接
     * @param image_url       分享图片
     * @param event_listener  结果监听器
     * @param extraOptions    额外条目
     * @param clickListener   额外条目点击监听器
     */
    public static void shareWithExtras(Context activity, String content, String normal_title,
                                        String normal_subtitle, String url, String image_url,
                                        ShareEventListener event_listener,
                                        List<ExtraOpItem> extraOptions, ShareClickListener clickListener) {
        if (activity == null) {
            return;
        }

        // The Weibo text gets an @-mention and the url appended; with a null url it ends in the
        // mention and a trailing space.
        final ShareSDKParam shareSDKParam = new ShareSDKParam.Builder().weiboContent(content
                + " @示例应用官方 " + (url == null ? "" : url))
                .title(normal_title)
                .subtitle(normal_subtitle)
                .url(url)
                .imageUrl(image_url).build();

        // A fresh engine on each call, so listeners never carry over between shares.
        ShareEngine shareSDKEngine = new ShareEngine(activity);
        if (event_listener != null) {
            shareSDKEngine.setOnShareEventListener(event_listener);
        }
        shareSDKEngine.showShareDialog(shareSDKParam, extraOptions, clickListener);

        return;
    }

    /**
     * 快捷分享图片
     */
    public static void shareImage(Context activity, String weiboContent, String share_image_url, String local_image_url, final ShareEventListener eventListener) {
        if (activity == null) {
            return;
        }

        // Title, subtitle and link are empty strings, leaving only the Weibo text and the remote
        // and local image paths.
        ShareSDKParam shareSDKParam = new ShareSDKParam.Builder().weiboContent(weiboContent)
                .title("")
                .subtitle("")
                .url("")
                .imageUrl(share_image_url)
                .localImageUrl(local_image_url)
                .build();
        ShareEngine shareSDKEngine = new ShareEngine(activity);
        if (eventListener != null) {
            shareSDKEngine.setOnShareEventListener(eventListener);
        }

        // share is called rather than showShareDialog, so no extra entries or click listener can
        // be passed here.
        shareSDKEngine.share(shareSDKParam);
        return;
    }

    /**
     * 分享，不带额外条目
     */
    public static void shareWithoutExtras(Context activity, String content, String normal_title, String normal_subtitle, String url, String image_url, ShareEventListener event_listener) {
        // Goes through shareRaw, so the content reaches Weibo unchanged, unlike with
        // shareWithExtras.
        shareRaw(activity, content, normal_title, normal_subtitle, url, image_url, event_listener, null, null);
    }

    /**
     * 最底层的分享封装，分享内容原样传入
     */
    public static void shareRaw(Context activity, String content, String normal_title,
                                 String normal_subtitle, String url, String image_url,
                                 ShareEventListener event_listener,
                                 List<ExtraOpItem> extraOptions, ShareClickListener clickListener) {
        if (activity == null) {
            return;
        }

        // Same parameters as shareWithExtras, but the content is used as is, with no mention or
        // link appended.
        final ShareSDKParam shareSDKParam = new ShareSDKParam.Builder().weiboContent(content)
                .title(normal_title)
                .subtitle(normal_subtitle)
                .url(url)
                .imageUrl(image_url).build();

        ShareEngine shareSDKEngine = new ShareEngine(activity);
        if (event_listener != null) {
            shareSDKEngine.setOnShareEventListener(event_listener);
        }
        shareSDKEngine.showShareDialog(shareSDKParam, extraOptions, clickListener);

        return;
    }

}
