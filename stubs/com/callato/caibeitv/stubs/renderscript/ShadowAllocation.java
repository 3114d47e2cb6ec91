// Stand-in for the device's RenderScript driver behind android.renderscript.Allocation, which the
// host lacks (Robolectric's RenderScript hands out handles and drops every native call): with
// ShadowScriptIntrinsicBlur it stands in for the device's intrinsic blur. An Allocation made from
// a bitmap keeps that bitmap, forEach leaves the blurred picture in its output, and copyTo(Bitmap)
// writes that picture's pixels. Registered in src/test/resources/robolectric.properties.
package com.callato.caibeitv.stubs.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Allocation.class)
public class ShadowAllocation {
    @RealObject
    private Allocation real;
    /** The picture this allocation holds: the bitmap it was made from, or what a kernel wrote. */
    Bitmap picture;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
        Allocation made = Shadow.directlyOn(Allocation.class, "createFromBitmap", ClassParameter.from(RenderScript.class, rs),
                ClassParameter.from(Bitmap.class, b), ClassParameter.from(Allocation.MipmapControl.class, mips),
                ClassParameter.from(int.class, usage));
        ((ShadowAllocation) Shadow.extract(made)).picture = b;
        return made;
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        Shadow.directlyOn(real, Allocation.class, "copyTo", ClassParameter.from(Bitmap.class, b));
        int w = b.getWidth(), h = b.getHeight();
        int[] pix = new int[w * h];
        picture.getPixels(pix, 0, w, 0, 0, w, h);
        b.setPixels(pix, 0, w, 0, 0, w, h);
    }
}
