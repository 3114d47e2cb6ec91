/*
 * Finger-drawing surface that keeps finished strokes in two forms: painted into an offscreen ARGB
 * bitmap, and as a list of path and paint pairs from which that bitmap can be rebuilt. A touch
 * gesture builds a smoothed Path, and lifting the finger commits it to both. undo and recover move
 * strokes between the saved list and a list of removed ones, and redo empties both lists. Each of
 * these three then repaints the bitmap from the saved list alone.
 */
package com.callato.caibeitv.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing board over the card: the finger draws strokes (mode 0) or erases them (mode 1).
 * undo takes the last stroke away, recover brings the last taken one back, redo clears the
 * board.
 */
public class TuyaView extends View {

    public static final int MODE_PAINT = 0;
    public static final int MODE_ERASER = 1;

    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap bitmap;
    private Canvas boardCanvas;
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);

    private Path path;
    private Paint paint;
    private float lastX;
    private float lastY;

    private int mode = MODE_PAINT;
    private int paintColor = Color.RED;
    private float paintWidth = 10;

    /**
     * Committed strokes in drawing order. The order matters because eraser strokes are replayed
     * with CLEAR and so remove only what was drawn before them.
     */
    private final List<DrawPath> savePath = new ArrayList<>();
    /**
     * Strokes removed by undo, with the last one removed at the end. recover takes from the end,
     * and finishing any new stroke empties this list.
     */
    private final List<DrawPath> deletePath = new ArrayList<>();
    private DrawPath currentDrawPath;

    private static class DrawPath {
        Path path;
        Paint paint;
    }

    public TuyaView(Context context, int width, int height) {
        super(context);
        // Bitmap.createBitmap rejects a zero or negative size, so each side is at least 1 pixel.
        // The board keeps this size for its whole life.
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        boardCanvas = new Canvas(bitmap);
        setFocusable(true);
    }

    private Paint newPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(paintWidth);
        // Mode is read only when a stroke starts, so setMode affects the next stroke. Eraser
        // strokes use CLEAR, which makes the bitmap pixels they cover transparent.
        if (mode == MODE_ERASER) {
            p.setAlpha(0);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            p.setColor(Color.TRANSPARENT);
        } else {
            p.setColor(paintColor);
        }
        return p;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setPaintWidth(int paintWidth) {
        this.paintWidth = paintWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // A paint stroke in progress lives only in path and is drawn over the bitmap until the
        // finger lifts. Eraser strokes are instead applied to the bitmap during each move.
        if (path != null && mode == MODE_PAINT) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                paint = newPaint();
                currentDrawPath = new DrawPath();
                currentDrawPath.path = path;
                currentDrawPath.paint = paint;
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (path == null) {
                    break;
                }
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // Moves under 4 px on both axes are skipped. Otherwise a quadratic curve runs to
                // the midpoint of the last and new points, with the last point as control. For
                // example, from (0,0) to (10,2) the curve ends at (5,1), and (10,2) becomes the
                // last point.
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                if (mode == MODE_ERASER) {
                    boardCanvas.drawPath(path, paint);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (path == null) {
                    break;
                }
                // Closes the path from the last midpoint to the last accepted point, then commits
                // the stroke. Clearing deletePath means strokes undone earlier can no longer be
                // recovered.
                path.lineTo(lastX, lastY);
                boardCanvas.drawPath(path, paint);
                savePath.add(currentDrawPath);
                deletePath.clear();
                path = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void redrawBoard() {
        boardCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (DrawPath drawPath : savePath) {
            boardCanvas.drawPath(drawPath.path, drawPath.paint);
        }
        invalidate();
    }

    /**
     * 撤销: takes the last stroke away.
     */
    public void undo() {
        if (!savePath.isEmpty()) {
            deletePath.add(savePath.remove(savePath.size() - 1));
            redrawBoard();
        }
    }

    /**
     * 恢复: brings back the last stroke that undo took away.
     */
    public void recover() {
        if (!deletePath.isEmpty()) {
            savePath.add(deletePath.remove(deletePath.size() - 1));
            redrawBoard();
        }
    }

    /**
     * 重做: clears the board.
     */
    public void redo() {
        savePath.clear();
        deletePath.clear();
        redrawBoard();
    }
}
