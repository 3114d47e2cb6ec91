package com.callato.caibeitv.ui.view.polyv;

/**
 * What the marquee over a video shows: the text, its size, colour and alpha.
 */
public class PolyvWatermark {

    /**
     * Never null: the setter maps null to "", so MarqueeView can call length() on it.
     */
    private String text = "";
    private int textSize = 16;
    private int textColor = 0xff000000;
    /** 0 to 255. */
    private int alpha = 70;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getAlpha() {
        return alpha;
    }
}
