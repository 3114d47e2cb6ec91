package com.callato.caibeitv.ui.view.radarview;

/**
 * What a RadarView draws: how many axes, and for each its title, score and colour.
 */
public interface RadarDataAdapter {

    /**
     * Fewer than three makes RadarView draw nothing and drop its title hit boxes.
     */
    int getCount();

    String getTitle(RadarView view, int position);

    float getScore(RadarView view, int position);

    /**
     * Only position 0 is read; it colours the whole filled area, and 0 selects the built-in fill
     * colour.
     */
    int getColor(RadarView view, int position);
}
