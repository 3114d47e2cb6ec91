package com.callato.caibeitv.ui.view.seekbar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** No screen makes a SeekBarBuilder yet (its maker is package-private), so it is tried alone. */
public class SeekBarBuilderTest {
    @Test
    public void defaultProgressKeepsTickColorTrackHeightAndShadowSize() {
        SeekBarBuilder builder = new SeekBarBuilder(null).setTickColor(0xFFFF0000).setTrackHeight(4).setShadowSize(2)
                .setDefaultProgress(30);
        assertEquals(30, builder.getDefaultProgress());
        assertEquals(0xFFFF0000, builder.getTickColor());
        assertEquals(4, builder.getTrackHeight());
        assertEquals(2, builder.getShadowSize());
    }
}
