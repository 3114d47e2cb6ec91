package com.callato.caibeitv.ui.view.seekbar;

/**
 * The settings of a SignSeekBar, got from getConfigBuilder(): range, sections and text size;
 * build() hands them to the bar.
 */
public class SignConfigBuilder {

    private final SignSeekBar seekBar;
    float min;
    float max = 100;
    int sectionCount = 10;
    /**
     * Not read back from the bar, so build() resets the text size to 14sp unless textSize() is
     * called.
     */
    int textSize = SeekBarUtils.sp2px(14);

    SignConfigBuilder(SignSeekBar seekBar) {
        this.seekBar = seekBar;
        // Range and sections start from the bar's current values; only what is changed differs
        // after build().
        this.min = seekBar.getMin();
        this.max = seekBar.getMax();
        this.sectionCount = seekBar.getSectionCount();
    }

    public SignConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public SignConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    /**
     * How many equal steps the range has; the thumb stops on them.
     */
    public SignConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    /** In sp. */
    public SignConfigBuilder textSize(int textSize) {
        this.textSize = SeekBarUtils.sp2px(textSize);
        return this;
    }

    public void build() {
        // config() corrects the values: a max not above min becomes min + 1, and fewer than one
        // section becomes 1.
        seekBar.config(this);
    }
}
