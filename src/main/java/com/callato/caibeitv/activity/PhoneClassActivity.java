package com.callato.caibeitv.activity;

import java.io.Serializable;

/**
 * 手机做课 (phone class). Nothing in the tree opens this screen; what the other files use is its
 * nested CardImage, one image of a phone class.
 */
public class PhoneClassActivity extends BaseActivity {

    /**
     * One image of a phone class: where it is on the device (or its address, for an image that
     * came from the server), its address once uploaded, and its size.
     */
    public static class CardImage implements Serializable {
        private String url;
        private String localPath;
        private int width;
        private int height;
        /**
         * False until setUploaded(true). A new image always starts not uploaded.
         */
        private boolean uploaded;

        /**
         * Both fields start as the given path. setUrl later replaces url with the uploaded address
         * while localPath keeps the device path.
         */
        public CardImage(String url, int width, int height) {
            this.url = url;
            this.localPath = url;
            this.width = width;
            this.height = height;
        }

        public boolean isUploaded() {
            return uploaded;
        }

        public void setUploaded(boolean uploaded) {
            this.uploaded = uploaded;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
