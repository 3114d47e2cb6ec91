/*
 * Sets the starting zoom of a SubsamplingScaleImageView once the view reports it is ready, so that
 * the image's width fills the view's width. The width ratio is computed from the size given to
 * setImageSize when both values are positive, and from the view's source size otherwise. An image
 * more than twice as tall as it is wide first gets an animated zoom to that ratio. In auto mode
 * the ratio then also becomes the minimum scale, the maximum may be raised, and the scale is set
 * immediately.
 */
package com.davemorrissey.labs.subscaleview;

import android.graphics.PointF;

import com.callato.caibeitv.utils.LogUtils;

/**
 * 显示优化类
 */
public class DisplayOptimizeListener implements SubsamplingScaleImageView.OnImageEventListener {
    public static final int INIT_SCALE_TYPE_AUTO = 0;//自动分配
    /**
     * An image counts as long only when height divided by width is strictly above this, e.g.
     * 1000x2500 gives 2.5, but 1000x2000 gives exactly 2 and does not count.
     */
    private static final int LONG_IMAGE_SIZE_RATIO = 2;//长图标准，图片高度/宽度比值大于2
    private final SubsamplingScaleImageView mImageView;
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * An int field starts at 0, which equals INIT_SCALE_TYPE_AUTO, so auto mode is on unless
     * setInitScaleType passes another value.
     */
    private int mInitScaleType;//初始化缩放方式类型

    public DisplayOptimizeListener(SubsamplingScaleImageView imageView) {
        this.mImageView = imageView;
    }

    @Override
    public void onReady() {
        int imageWidth = mImageView.getSWidth();
        int imageHeight = mImageView.getSHeight();
        final int viewWidth = mImageView.getWidth();
        final int viewHeight = mImageView.getHeight();

        // 默认宽高使用sWidth和sHeight，但是如果imageSize设置的有合理值，则使用imageSize
        if (mImageWidth > 0 && mImageHeight > 0) {
            imageWidth = mImageWidth;
            imageHeight = mImageHeight;
        }

        // Any zero size makes the ratio fall back to 0.5 and rules out long-image handling, which
        // also avoids dividing by zero. Example: a 1080-wide view and a 540-wide image give a
        // ratio of 2.0.
        boolean paramIllegal = imageWidth == 0 || imageHeight == 0 ||
                viewWidth == 0 || viewHeight == 0;
        LogUtils.e("TAG","imageWidth:"+imageWidth+" imageHeight:"+imageHeight+" viewWidth:"+viewWidth+" viewHeight:"+viewHeight);
        /**
         * 父视图与图片的宽度比
         */
        float result = paramIllegal ? 0.5f : (float) viewWidth / imageWidth;
        LogUtils.e("TAG","result:"+result);

        // 针对长图处理
        final boolean isLongImage = paramIllegal ? false : ((float) imageHeight / imageWidth > LONG_IMAGE_SIZE_RATIO);
        if (isLongImage){
                // The centre point uses integer halving of the width with y = 0, aiming at the
                // horizontal middle of the image's top edge.
                mImageView.animateScaleAndCenter(result, new PointF(imageWidth/2,0))
                        .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).start();

        }

        // 针对普通图处理 -> 使用父容器和图片的宽度来对齐（两者宽度之比为最小缩放比例（即外切）），而图片高度其实会产生由大变小，仅仅是其中一部分
        if (mInitScaleType == INIT_SCALE_TYPE_AUTO) {
            // A ratio above 1 means the image is narrower than the view. The maximum is lifted to
            // at least twice the new minimum, e.g. a ratio of 2.0 with a max of 1.5 gives 4.0, so
            // zoom still has room above the minimum.
            if (result > 1) {
                mImageView.setMinScale(result);

                float maxScale = mImageView.getMaxScale();
                mImageView.setMaxScale(Math.max(maxScale, result * 2));
            } else {//包含图片等于容器的情况
                mImageView.setMinScale(result);
            }
            // In auto mode this runs even after a long image started its animation.
            mImageView.setScaleAndCenter(result, new PointF(imageWidth/2,0));
        }

    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoadError(Exception e) {
    }

    @Override
    public void onTileLoadError(Exception e) {
    }

    @Override
    public void onPreviewReleased() {
    }

    /**
     * Takes effect only if called before onReady runs.
     */
    public void setImageSize(int width, int height) {
        this.mImageWidth = width;
        this.mImageHeight = height;
    }

    public void setInitScaleType(int scaleType) {
        this.mInitScaleType = scaleType;
    }

}
