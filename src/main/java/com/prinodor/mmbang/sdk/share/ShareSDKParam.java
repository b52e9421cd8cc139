/*
 * Holds the values of one share, filled either by the Builder or by the startShare methods. The
 * startShare methods also hand it to the engine to show its dialog, and the engine reads the
 * values back through the getters.
 */
package com.prinodor.mmbang.sdk.share;

import android.text.TextUtils;

import unnamed.ShareEngine;

/**
 * What one share sends: the Weibo text, the title and subtitle for QQ and WeChat, the link, and an
 * image by URL or by local path.
 */
public class ShareSDKParam {

    /** The site's own link, shared when a page gives none. */
    public static final String SHARE_SITE_URL = "http://mobile.app.example";
    /** The app's logo, shown when a share has no image of its own. */
    public static final String DEFAULT_SHARE_IMAGE_URL = "http://mobile.app.example/images/share_logo.png";

    private String shareWeiboContent;
    private String shareNormalTitle;
    private String shareNormalSubtitle;
    private String shareUrl;
    private String shareImageUrl;
    private String shareImagePath;

    /**
     * Leaves every field null; the startShare methods fill them.
     */
    public ShareSDKParam() {
    }

    private ShareSDKParam(Builder builder) {
        shareWeiboContent = builder.weiboContent;
        shareNormalTitle = builder.title;
        shareNormalSubtitle = builder.subtitle;
        shareUrl = builder.url;
        shareImageUrl = builder.imageUrl;
        // Only the Builder sets a local image path.
        shareImagePath = builder.localImageUrl;
    }

    /**
     * Shows the share dialog of the engine; the Weibo text is the content followed by the link.
     */
    public void startShare(String weiboContent, String title, String subtitle, String url, String imageUrl,
                           ShareEngine shareEngine) {
        // Example: content "Hello" and a link give "Hello " followed by the link, and a null
        // content with a link gives a leading space before it. A null or empty link leaves the
        // content as it is.
        String content = weiboContent == null ? "" : weiboContent;
        if (!TextUtils.isEmpty(url)) {
            content = content + " " + url;
        }
        startShareCustomContent(content, title, subtitle, url, imageUrl, shareEngine);
    }

    /**
     * Shows the share dialog of the engine, with the Weibo text exactly as given.
     */
    public void startShareCustomContent(String weiboContent, String title, String subtitle, String url,
                                        String imageUrl, ShareEngine shareEngine) {
        // Every field is overwritten, so values set earlier by a Builder do not survive. The local
        // image path is always cleared, so shares started here carry an image by URL only.
        shareWeiboContent = weiboContent;
        shareNormalTitle = title;
        shareNormalSubtitle = subtitle;
        shareUrl = url;
        shareImageUrl = imageUrl;
        shareImagePath = null;
        // Passes this object itself, so the engine sees the fields just set.
        shareEngine.share(this);
    }

    public String getShareWeiboContent() {
        return shareWeiboContent;
    }

    public String getShareNormalTitle() {
        return shareNormalTitle;
    }

    public String getShareNormalSubtitle() {
        return shareNormalSubtitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareImagePath() {
        return shareImagePath;
    }

    /**
     * Fields left unset stay null in the built object; each setter returns the builder so calls
     * can be chained.
     */
    public static class Builder {
        private String weiboContent;
        private String title;
        private String subtitle;
        private String url;
        private String imageUrl;
        private String localImageUrl;

        public Builder weiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /** Path of an image file on this device. */
        public Builder localImageUrl(String localImageUrl) {
            this.localImageUrl = localImageUrl;
            return this;
        }

        /**
         * The built object copies the current values, so later builder calls do not change it.
         */
        public ShareSDKParam build() {
            return new ShareSDKParam(this);
        }
    }
}
