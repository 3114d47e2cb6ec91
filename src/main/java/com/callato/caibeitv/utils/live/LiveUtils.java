/*
 * Stateless helpers for live streaming. One checks whether the current user's id is in a
 * comma-separated target list. The others turn bitmaps into frames for the stream: processBitmap
 * resizes to the frame size, createTexture uploads a bitmap into a GL texture and creates the
 * texture when needed, and createVoiceLiveTexture feeds a solid-colour bitmap to createTexture for
 * voice-only broadcasts. The GL calls work on the GL context current on the calling thread.
 */
package com.callato.caibeitv.utils.live;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.callato.caibeitv.utils.UserAccout;

/**
 * 直播用的小工具：消息目标判断和推流画面纹理。
 */
public class LiveUtils {
    /** 语音直播画面的底色 */
    private static final int VOICE_LIVE_COLOR = Color.rgb(0x33, 0x33, 0x33);

    /**
     * targets 为逗号分隔的用户id，判断其中是否有当前用户
     */
    public static boolean isContainCurrentUser(String targets) {
        if (TextUtils.isEmpty(targets)) {
            return false;
        }
        String userId = UserAccout.getUserId();
        // Each entry is trimmed before the comparison. For example, targets "12, 34" with current
        // user "34" splits to "12" and " 34", and the trimmed "34" matches, so the result is true.
        for (String target : targets.split(",")) {
            if (target.trim().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把图片缩放到推流画面的宽高，需要时左右翻转
     */
    public static Bitmap processBitmap(Bitmap bitmap, int width, int height, boolean flip) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The scale is computed in float, so shrinking does not round down to 0. For example, a
        // 720x1280 bitmap scaled to 360x640 gets factors 0.5 and 0.5; with flip set, x becomes
        // -0.5, which mirrors the image left to right. The final true turns on filtering while
        // scaling.
        matrix.postScale((flip ? -1f : 1f) * width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片上传到纹理，textureId 为 -1 时新建纹理；返回纹理id
     */
    public static int createTexture(int textureId, Bitmap bitmap) {
        // With no bitmap, the id comes back unchanged, so -1 stays -1.
        if (bitmap == null) {
            return textureId;
        }
        // -1 marks that no texture exists yet, and a new one is generated.
        if (textureId == -1) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // No mipmaps are generated, so the minifying filter has to be one that does not use
        // mipmaps; otherwise GL treats the texture as incomplete. Clamping keeps the edge pixels
        // from wrapping around.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the bitmap as mip level 0, taking the format from the bitmap. Uploading to an
        // existing id replaces its contents.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * 语音直播时推一张纯色画面
     */
    public static int createVoiceLiveTexture(int width, int height) {
        // Every call makes a new bitmap and, because -1 is passed, a new texture as well.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(VOICE_LIVE_COLOR);
        return createTexture(-1, bitmap);
    }
}
