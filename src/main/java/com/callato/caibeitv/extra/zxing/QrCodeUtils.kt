/*
 * Renders a string as a square QR code bitmap and can stamp a logo over its centre. createQrCode
 * encodes with ZXing and turns the bit matrix into opaque black and white ARGB pixels.
 * createQrCodeWithLogo builds that bitmap first and then passes it to overlayLogo, which draws the
 * code and a scaled-down logo onto a fresh bitmap.
 */
package com.callato.caibeitv.extra.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class QrCodeUtils() {
    companion object{

        @JvmStatic
        fun createQrCode(url: String, size: Int): Bitmap {
            val hints = HashMap<EncodeHintType, Any?>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            // Level H is ZXing's highest error correction, which helps the code still scan while
            // the logo covers its middle.
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            // A margin of 0 leaves no white border, so the modules reach the edges of the bitmap.
            hints[EncodeHintType.MARGIN] = 0
            val bitMatrix = MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints)
            // Dimensions are read from the matrix rather than from size, because the writer can
            // return a larger matrix when size is too small for the code.
            val width = bitMatrix.width
            val height = bitMatrix.height
            // The buffer is row-major: pixel (x, y) is stored at y * width + x, which matches the
            // stride of width passed to setPixels.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix[x, y]) {
                        pixels[y * width + x] = COLOR_BLACK
                    } else {
                        pixels[y * width + x] = COLOR_WHITE
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }

        @JvmStatic
        fun createQrCodeWithLogo(url: String, size: Int, logo: Bitmap): Bitmap? {
            val qrBitmap = createQrCode(url, size)
            val newBitmap = overlayLogo(qrBitmap, logo)
            qrBitmap.recycle()
            return newBitmap
        }

        // 黑色色块
        private const val COLOR_BLACK = -0x1000000

        // 白色色块
        private const val COLOR_WHITE = -0x1

        /**
         * Returns null when bitmap is null or zero-sized. Returns the original bitmap when the
         * logo is null or zero-sized. Returns null if drawing throws.
         */
        private fun overlayLogo(bitmap: Bitmap?, logo: Bitmap?): Bitmap? {
            if (bitmap == null) {
                return null
            }
            if (logo == null) {
                return bitmap
            }
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val logoWidth = logo.width
            val logoHeight = logo.height
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                return null
            }
            if (logoWidth == 0 || logoHeight == 0) {
                return bitmap
            }

            // logo大小为二维码整体大小的1/5
            val scaleFactor = bitmapWidth * 1.0f / 5f / logoWidth
            val newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            var result: Bitmap? = null
            try {
                val canvas = Canvas(newBitmap)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // Scaling about the centre keeps the logo centred. With the numbers above, its
                // left edge at 150 maps to 250 + 0.625 * (150 - 250) = 187.5, and its right edge
                // at 350 maps to 312.5.
                canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f)
                canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2f, (bitmapHeight - logoHeight) / 2f, null)
                canvas.save(Canvas.ALL_SAVE_FLAG)
                canvas.restore()
                result = newBitmap
            } catch (e: Exception) {
                e.stackTrace
            }
            return result
        }
    }
}
