// Stand-in for the app's native library `cuptea` (loaded by decode/JniWapper), which can't be had.
// Registered as a Robolectric shadow of JniWapper (src/test/resources/robolectric.properties), it
// replaces JniWapper's System.loadLibrary and its three natives; JniWapper itself stays as it is.
// The cipher is the stand-in's own, not the library's: AES-GCM with a key made from the pkey given
// (from its own default key when the pkey is empty); jnidecrypt takes the Base64 text of
// jniencrypt's bytes and throws on text it did not make. blurIntArray is a plain box blur.
package com.callato.caibeitv.stubs.cuptea;

import com.callato.caibeitv.decode.JniWapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(JniWapper.class)
public class ShadowJniWapper {
    private static final String DEFAULT_KEY = "cuptea stand-in";
    private static final int IV = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The IV, then the sealed UTF-8 text. */
    @Implementation
    protected static byte[] jniencrypt(String src, String pkey) {
        byte[] iv = new byte[IV];
        RANDOM.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, pkey, iv, src.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV + sealed.length);
        System.arraycopy(sealed, 0, out, IV, sealed.length);
        return out;
    }

    @Implementation
    protected static byte[] jnidecrypt(String src, String pkey) {
        byte[] in = Base64.getDecoder().decode(src);
        return cipher(Cipher.DECRYPT_MODE, pkey, Arrays.copyOf(in, IV), Arrays.copyOfRange(in, IV, in.length));
    }

    private static byte[] cipher(int mode, String pkey, byte[] iv, byte[] data) {
        try {
            String key = pkey == null || pkey.isEmpty() ? DEFAULT_KEY : pkey;
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new GCMParameterSpec(128, iv));
            return aes.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("not made by this cipher with this key", e);
        }
    }

    /** Each ARGB channel averaged over the (2r+1) x (2r+1) box around each pixel, cut at the edges. */
    @Implementation
    protected static void blurIntArray(int[] pix, int w, int h, int r) {
        box(pix, w, h, r, 1, w);
        box(pix, h, w, r, w, 1);
    }

    /** One pass along lines of len pixels, step apart, the lines lineStep apart. */
    private static void box(int[] pix, int len, int lines, int r, int step, int lineStep) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pix[l * lineStep + i * step];
            }
            for (int i = 0; i < len; i++) {
                int lo = Math.max(0, i - r), hi = Math.min(len - 1, i + r), out = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int j = lo; j <= hi; j++) {
                        sum += (line[j] >>> shift) & 0xff;
                    }
                    out |= sum / (hi - lo + 1) << shift;
                }
                pix[l * lineStep + i * step] = out;
            }
        }
    }
}
