/*
 * Draws the image as a circle with an optional ring border, always centre-cropped. Each image
 * setter turns the drawable into a bitmap, and setup() then rebuilds the shader, the paints, the
 * radii and the shader matrix. onDraw paints two circles from that cached state. Setup is deferred
 * through the initialized/pendingSetup pair, because the image setters can run during the
 * superclass constructor, before this class's constructor reads the border attributes.
 * onSizeChanged reruns setup once the real view size is known.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.gartaria.caibeitv.R;

public class CircleImageView extends AppCompatImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	/**
	 * Colour drawables are rendered into a 1x1 bitmap, which a solid colour survives. Other
	 * non-bitmap drawables are rendered at their intrinsic size, at least 1x1.
	 */
	private static final int BITMAP_SIZE = 1;
	private static final int DRAWABLE_SIZE = 1;

	private final RectF drawableRect = new RectF();
	private final RectF viewBounds = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = DEFAULT_BORDER_COLOR;
	private int borderWidth = DEFAULT_BORDER_WIDTH;

	/**
	 * Neither bitmap nor pendingSetup has a field initializer, so any values written from within
	 * the superclass constructor survive. Adding an initializer would reset them after super()
	 * returns.
	 */
	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;

	private float borderRadius;
	private float circleRadius;

	private boolean initialized;
	private boolean pendingSetup;

	public CircleImageView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Bitmap drawables hand back their own bitmap. Any other drawable is painted onto a fresh
	 * ARGB_8888 canvas. Any Error raised while allocating or drawing yields null, and setup() then
	 * skips its rebuild.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(BITMAP_SIZE, BITMAP_SIZE, DEFAULT_BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), DRAWABLE_SIZE),
						Math.max(drawable.getIntrinsicHeight(), DRAWABLE_SIZE), DEFAULT_BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (Error e) {
			return null;
		}
	}

	/**
	 * Centre-crop scaling: the image is scaled to cover the inner rect and then centred. Example:
	 * a 200x100 bitmap in a 100x100 rect fails the first check's opposite case (200*100 >
	 * 100*100), so scale = 1 and dx = -50, which crops 50 px from each side. The rounded offsets
	 * are then shifted by borderWidth to sit inside the ring.
	 */
	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
			scale = drawableRect.height() / (float) bitmapHeight;
			dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = drawableRect.width() / (float) bitmapWidth;
			dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		// The shader is created in setup(), so this must only run after setup() has built it.
		shader.setLocalMatrix(shaderMatrix);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}

		// super.onDraw is never called, so the stock ImageView drawing is replaced entirely by
		// these two circles.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
		if (borderWidth != 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	public void setBorderColor(int borderColor) {
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		// Only the paint colour changes here, so a redraw is enough. Geometry is rebuilt only when
		// the width changes.
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		this.borderWidth = borderWidth;
		// The border width changes both radii and the image's inset, so the full setup is rerun.
		setup();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		setup();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = toBitmap(drawable);
		setup();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = toBitmap(getDrawable());
		setup();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Any other scale type throws. CENTER_CROP itself is accepted but ignored here; the
		// constructor sets it through the superclass instead.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setup() {
		// Before the constructor finishes, only a flag is recorded; the constructor later replays
		// setup() once the border fields are read.
		if (!initialized) {
			pendingSetup = true;
			return;
		}

		if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// Before the first layout, width and height are 0 and the radii come out zero or negative.
		// onSizeChanged reruns this with the real size.
		viewBounds.set(0, 0, getWidth(), getHeight());
		// The stroke is centred on its radius, so subtracting the border width makes its outer
		// edge touch the view edge. Example: for a 100 px view with a 4 px border, the radius is
		// 48 and the stroke spans 46 to 50 px.
		borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

		drawableRect.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
		// In the same example, the inner rect is 92 px across, giving a 46 px image circle that
		// meets the stroke's inner edge.
		circleRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

		updateShaderMatrix();
		invalidate();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The superclass setter is called directly, because this class's override ignores
		// CENTER_CROP.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		TypedArray attrA = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView,
				defStyle, 0);
		// Styleable index 1 is read as a pixel dimension for the border width (default 0), and
		// index 0 as the border colour (default black).
		borderWidth = attrA.getDimensionPixelSize(1, 0);
		borderColor = attrA.getColor(0, Color.BLACK);
		attrA.recycle();
		initialized = true;
		if (pendingSetup) {
			setup();
			pendingSetup = false;
		}
	}
}
