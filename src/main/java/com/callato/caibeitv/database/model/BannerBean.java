/*
 * Extends DiscoverBean with two banner slots, left and right, each with its own type, id, title,
 * image and data. It carries no table annotation.
 */
package com.callato.caibeitv.database.model;

import com.callato.caibeitv.entity.DiscoverBean;

public class BannerBean extends DiscoverBean {
        public int leftType;
        public String leftBannerId;
        public String leftTitle;
        public String leftImage;
        public String leftData;
        public int rightType;
        public String rightBannerId;
        public String rightTitle;
        public String rightImage;
        public String rightData;
}
