/*
 * Collects settings for a SignSeekBar through chained setters, each of which returns this, and
 * passes the whole builder to that seek bar when apply() is called. The builder keeps the seek bar
 * it was created for and stores each setting in a package-private field that a matching getter
 * reads back. Most values are stored exactly as passed. Thumb offset and thumb text size go
 * through sp2px, and thumb min and max width go through dp2px, so their getters return pixels.
 * Fields that were never set keep Java defaults: 0, false or null.
 */
package com.callato.caibeitv.ui.view.seekbar;

import android.support.annotation.IntRange;
import android.support.annotation.ColorInt;

import java.text.NumberFormat;

public class SeekBarBuilder {

    /**
     * Set once by the constructor and not reassigned here; apply() passes the builder to this seek
     * bar.
     */
    SignSeekBar seekBar;

    /**
     * Written by setTickColor and read back by getTickColor.
     */
    int tickColor;
    /**
     * Holds the result of sp2px from setThumbTextSize, not the number that was passed in.
     */
    int thumbTextSize;
    /**
     * Stored raw by setTrackSize, with no unit conversion, unlike thumbTextSize.
     */
    int trackSize;

    public float getThumbRadius() {
        return thumbRadius;
    }

    /**
     * Returns trackHeight, which setTrackHeight writes.
     */
    public int getTrackHeight() {
        return trackHeight;
    }

    public int getThumbMinWidth() {
        return thumbMinWidth;
    }

    public int getThumbMaxWidth() {
        return thumbMaxWidth;
    }

    public float getThumbHeight() {
        return thumbHeight;
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getProgressPx() {
        return progressPx;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isTrackRoundCap() {
        return trackRoundCap;
    }

    public boolean isMarkInside() {
        return markInside;
    }

    public boolean isHideSection() {
        return hideSection;
    }

    public boolean isTrackEnabled() {
        return trackEnabled;
    }

    public boolean isTextVisible() {
        return textVisible;
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public boolean isTicksVisible() {
        return ticksVisible;
    }

    public boolean isEnableAnim() {
        return enableAnim;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMarkShown() {
        return markShown;
    }

    /**
     * Argument-less flag setters like this one can only turn a flag on. Only setReverse,
     * setTicksVisible and setSingleLine take a boolean and can turn their flag off again.
     */
    public SeekBarBuilder setTrackRoundCap() {
        this.trackRoundCap = true;
        return this;
    }

    public SeekBarBuilder setMarkInside() {
        this.markInside = true;
        return this;
    }

    public SeekBarBuilder setHideSection() {
        this.hideSection = true;
        return this;
    }

    /**
     * Not checked against minValue, so a maximum below the minimum is stored as given.
     */
    public SeekBarBuilder setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public SeekBarBuilder setTrackEnabled() {
        this.trackEnabled = true;
        return this;
    }

    /**
     * Hands this builder, with everything set so far, to the seek bar's applyConfig. Any setting
     * not made before this call is still at its Java default.
     */
    public void apply() {
        seekBar.applyConfig(this);
    }

    public SeekBarBuilder setTextVisible() {
        this.textVisible = true;
        return this;
    }

    /**
     * Call this after setMinValue, because setMinValue overwrites currentValue. Example:
     * setCurrentValue(5) followed by setMinValue(2) leaves currentValue at 2.
     */
    public SeekBarBuilder setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        return this;
    }

    public SeekBarBuilder setMarkShown() {
        this.markShown = true;
        return this;
    }

    public SeekBarBuilder setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public SeekBarBuilder setEnableAnim() {
        this.enableAnim = true;
        return this;
    }

    public SeekBarBuilder setMarkMinValue(@IntRange(from = 1) int markMinValue) {
        this.markMinValue = markMinValue;
        return this;
    }

    public SeekBarBuilder setVisible() {
        this.visible = true;
        return this;
    }

    public SeekBarBuilder setMarkerStyle(int markerStyle) {
        this.markerStyle = markerStyle;
        return this;
    }

    /**
     * Takes sp and stores SeekBarUtils.sp2px of it, so getThumbOffset returns pixels rather than
     * the number that was passed.
     */
    public SeekBarBuilder setThumbOffset(int thumbOffset) {
        this.thumbOffset = SeekBarUtils.sp2px(thumbOffset);
        return this;
    }

    public SeekBarBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SeekBarBuilder setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public SeekBarBuilder setStepCount(int stepCount) {
        this.stepCount = stepCount;
        return this;
    }

    public SeekBarBuilder setThumbPadding(int thumbPadding) {
        this.thumbPadding = thumbPadding;
        return this;
    }

    public SeekBarBuilder setTickColor(@ColorInt int tickColor) {
        this.tickColor = tickColor;
        return this;
    }

    public SeekBarBuilder setTrackSize(int trackSize) {
        this.trackSize = trackSize;
        return this;
    }

    public SeekBarBuilder setMarkRes(int markRes) {
        this.markRes = markRes;
        return this;
    }

    public SeekBarBuilder setTrackColor(@ColorInt int trackColor) {
        this.trackColor = trackColor;
        return this;
    }

    /**
     * Converted with sp2px like setThumbOffset, so getThumbTextSize returns pixels.
     */
    public SeekBarBuilder setThumbTextSize(int thumbTextSize) {
        this.thumbTextSize = SeekBarUtils.sp2px(thumbTextSize);
        return this;
    }

    public SeekBarBuilder setGravityFlag(int gravityFlag) {
        this.gravityFlag = gravityFlag;
        return this;
    }

    public SeekBarBuilder setTrackHeight(@ColorInt int trackHeight) {
        this.trackHeight = trackHeight;
        return this;
    }

    /**
     * Takes dp and stores the result of dp2px, so getThumbMinWidth returns pixels.
     */
    public SeekBarBuilder setThumbMinWidth(int minWidth) {
        this.thumbMinWidth = SeekBarUtils.dp2px(minWidth);
        return this;
    }

    /**
     * Converted with dp2px like setThumbMinWidth, so getThumbMaxWidth returns pixels.
     */
    public SeekBarBuilder setThumbMaxWidth(int maxWidth) {
        this.thumbMaxWidth = SeekBarUtils.dp2px(maxWidth);
        return this;
    }

    public SeekBarBuilder setShadowSize(@ColorInt int shadowSize) {
        this.shadowSize = shadowSize;
        return this;
    }

    /**
     * Stored as given, so the stored value is the raw argument.
     */
    public SeekBarBuilder setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    /**
     * Sets progressPx only; progressColor is left as set by setProgressColor.
     */
    public SeekBarBuilder setProgressPx(@ColorInt int progressPx) {
        this.progressPx = progressPx;
        return this;
    }

    /**
     * Stored as given, unlike the width setters.
     */
    public SeekBarBuilder setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        return this;
    }

    public int getThumbTextSize() {
        return thumbTextSize;
    }

    public int getGravityFlag() {
        return gravityFlag;
    }

    public SeekBarBuilder setSectionLines(@IntRange(from = 1) int sectionLines) {
        this.sectionLines = sectionLines;
        return this;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String[] getSectionTexts() {
        return sectionTexts;
    }

    public int getMarkRes() {
        return markRes;
    }

    public int getMarkMinValue() {
        return markMinValue;
    }

    public int getMarkerStyle() {
        return markerStyle;
    }

    public int getThumbOffset() {
        return thumbOffset;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getThumbPadding() {
        return thumbPadding;
    }

    public int getTickColor() {
        return tickColor;
    }

    public int getTrackSize() {
        return trackSize;
    }

    public int getTrackColor() {
        return trackColor;
    }

    /**
     * Sets the default progress only; track height, shadow size and tick color keep their values.
     */
    public SeekBarBuilder setDefaultProgress(@ColorInt int progress) {
        defaultProgress = progress;
        return this;
    }

    /**
     * Also moves currentValue to the new minimum, which discards any value set earlier through
     * setCurrentValue.
     */
    public SeekBarBuilder setMinValue(float minValue) {
        this.minValue = minValue;
        this.currentValue = minValue;
        return this;
    }

    public SeekBarBuilder setInteractive() {
        this.interactive = true;
        return this;
    }

    public SeekBarBuilder setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;

        return this;
    }

    public SeekBarBuilder setThumbHeight(float thumbHeight) {
        this.thumbHeight = thumbHeight;
        return this;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public int getDefaultProgress() {
        return defaultProgress;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public int getSectionLines() {
        return sectionLines;
    }

    public int getProgressColor() {
        return progressColor;
    }

    /**
     * Stored as given, so the stored count is the raw argument.
     */
    public SeekBarBuilder setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    /**
     * Takes a boolean, so unlike most flag setters it can also clear the flag.
     */
    public SeekBarBuilder setReverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public SeekBarBuilder setTicksVisible(boolean ticksVisible) {
        this.ticksVisible = ticksVisible;
        return this;
    }

    public SeekBarBuilder setAutoHide() {
        this.autoHide = true;
        return this;
    }

    public SeekBarBuilder setDurationMs(long durationMs) {
        this.durationMs = durationMs;
        return this;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array are visible through
     * getSectionTexts.
     */
    public SeekBarBuilder setSectionTexts(String[] sectionTexts) {
        this.sectionTexts = sectionTexts;
        return this;
    }

    public SeekBarBuilder setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public SeekBarBuilder setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        return this;
    }

    /**
     * getNumberFormat returns null until this is called.
     */
    public SeekBarBuilder setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
        return this;
    }

    /**
     * Package-private, so only code in this package can create a builder. The seek bar passed in
     * is the one that apply() configures.
     */
    SeekBarBuilder(SignSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * setMinValue writes both minValue and currentValue; setMaxValue and setCurrentValue write one
     * field each.
     */
    float minValue, maxValue, currentValue;
    int defaultProgress;
    NumberFormat numberFormat;
    boolean reverse;
    int sectionLines, markMinValue;
    String[] sectionTexts;
    String prefixText;
    long durationMs;
    /**
     * After dp2px, thumbMinWidth and thumbMaxWidth hold pixels; the other ints on this line hold
     * the raw arguments.
     */
    int thumbColor, thumbMinWidth, thumbMaxWidth, thumbPadding, markerStyle;
    float thumbRadius;
    float thumbHeight;
    int trackColor, trackHeight, sectionCount, stepCount;
    int textColor, labelColor;
    int shadowColor, shadowSize;
    /**
     * Holds pixels, converted by sp2px in setThumbOffset.
     */
    int thumbOffset;
    int markRes;
    int progressColor;
    boolean markInside, markShown;
    boolean autoHide, trackRoundCap;
    boolean ticksVisible, singleLine, hideSection, interactive;
    int gravityFlag, progressPx;
    boolean visible;
    boolean textVisible, trackEnabled, enableAnim;

}
