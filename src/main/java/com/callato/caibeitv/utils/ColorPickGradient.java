/*
 * Maps a progress value to a color on a multi-stop gradient by linear RGB interpolation between
 * the two stops around it, always fully opaque. Colors and positions are parallel arrays; the
 * second constructor replaces only the colors, so a custom array should have nine entries, one per
 * position, or lookups may index past its end.
 */
package com.callato.caibeitv.utils;

import android.graphics.Color;

public class ColorPickGradient {

	public final static int[] PICKCOLORBAR_COLORS = { 0xffffffff, 0xffff3030,
			0xfff4a460, 0xffffff00, 0xff66cd00, 0xff458b00, 0xff0000ee,
			0xff912cee, 0xff000000 };

	public final static float[] PICKCOLORBAR_POSITIONS = { 0.0f, 0.1f, 0.2f,
			0.3f, 0.5f, 0.65f, 0.8f, 0.9f, 1.0f };

	private int[] mColorArr = PICKCOLORBAR_COLORS;
	private float[] mColorPosition = PICKCOLORBAR_POSITIONS;

	public ColorPickGradient() {
		// 默认样式
	}

	public ColorPickGradient(int[] colorArr) {
		this.mColorArr = colorArr;
	}

	public float getAreaRadio(float curValue, float leftValue, float rightValue) {
		return (curValue - leftValue) / (rightValue - leftValue);
	}

	/**
	 * Example: 0.4 lies between stops 0.3 (0xffffff00) and 0.5 (0xff66cd00), ratio 0.5, giving red
	 * 179, green 230, blue 0. Values at or below 0 give the first color, at or above 1 the last.
	 */
	public int getColor(float progress) {
		int color = Color.WHITE;

		if (progress >= 1) {
			color = mColorArr[mColorArr.length - 1];
		} else {
			for (int i = 0; i < mColorPosition.length; i++) {
				if (progress <= mColorPosition[i]) {
					if (i == 0) {
						color = mColorArr[0];
					} else {
						float areaRadio = getAreaRadio(progress,
								mColorPosition[i - 1], mColorPosition[i]);
						color = getColorFrom(mColorArr[i - 1], mColorArr[i],
								areaRadio);
					}

					break;
				}
			}
		}

		return color;
	}

	/**
	 * Adding 0.5 before the int cast rounds each channel to the nearest integer for ratios from 0
	 * to 1; the input alpha is ignored.
	 */
	public int getColorFrom(int fromColor, int toColor, float radio) {
		int redFrom = Color.red(fromColor);
		int blueFrom = Color.blue(fromColor);
		int greenFrom = Color.green(fromColor);

		int redTo = Color.red(toColor);
		int blueTo = Color.blue(toColor);
		int greenTo = Color.green(toColor);

		int red = (int) (redFrom + ((redTo - redFrom) * radio + 0.5));
		int green = (int) (greenFrom + ((greenTo - greenFrom) * radio + 0.5));
		int blue = (int) (blueFrom + ((blueTo - blueFrom) * radio + 0.5));

		return Color.argb(255, red, green, blue);
	}

}
