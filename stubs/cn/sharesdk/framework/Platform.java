// Stand-in for ShareSDK's Platform (the share service is not available here): every share fails.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No share service is reachable: the listener hears of the failure, as on a failed share. */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onError(this, ACTION_SHARE, new IllegalStateException("share service not available: " + name));
        }
    }

    public static class ShareParams {
        /**
         * Values are only stored, and share sends none of them, unlike ShareSDK, which posts them
         * to the chosen platform.
         */
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) { params.put("title", title); }
        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
        public void setText(String text) { params.put("text", text); }
        public void setUrl(String url) { params.put("url", url); }
        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
        public void setImageData(android.graphics.Bitmap imageData) { params.put("imageData", imageData); }
        public void setShareType(int shareType) { params.put("shareType", shareType); }

        public String getImageUrl() { return (String) params.get("imageUrl"); }
        public String getImagePath() { return (String) params.get("imagePath"); }

        public int getShareType() {
            Object type = params.get("shareType");
            return type == null ? 0 : (Integer) type;
        }
    }
}
