// Stand-in for ShareSDK's Platform (a social network's share and sign-in service): no network to
// share to or sign in with, so every share and every sign-in answers cancelled through the listener.
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing in this stub. In ShareSDK, passing true turns off sign-in through the
     * platform's installed app, so the web page is used.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onCancel(this, ACTION_USER_INFOR);
        }
    }

    /**
     * The listener is called at once, on the caller's thread, before share returns. ShareSDK
     * reports later, from another thread.
     */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onCancel(this, ACTION_SHARE);
        }
    }

    public static class ShareParams {

        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
