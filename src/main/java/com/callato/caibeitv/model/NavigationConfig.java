/*
 * Serializable navigation-bar configuration. It holds the buttons, a background given as a color
 * or image, and the font colors for normal and selected states.
 */
package com.callato.caibeitv.model;

import java.io.Serializable;
import java.util.List;

public class NavigationConfig implements Serializable {
    public List<NavigationButton> button;
    public NavigationBackground background;
    public NavigationFont font;

    public static class NavigationFont implements Serializable {
        /**
         * Alpha and colors are kept as strings, so their format is passed through exactly as
         * received.
         */
        public String selectAlpha;
        public String selectColor;
        public String color;
    }

    public static class NavigationBackground implements Serializable {
        public String color;
        public String image;
    }

    public static class NavigationButton implements Serializable {
        public String icon;
        public String iconSelected;
        public String title;
        public int type;
        /**
         * Link used by a button, alongside its type code.
         */
        public String h5Link;
    }
}
