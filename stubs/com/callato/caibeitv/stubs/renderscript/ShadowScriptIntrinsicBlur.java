// Stand-in for the device's RenderScript intrinsic blur (android.renderscript.ScriptIntrinsicBlur),
// whose driver the host lacks: forEach blurs the input allocation's picture by the radius set,
// through JniWapper's blur (the cuptea stand-in's box blur), into the output allocation (see
// ShadowAllocation). Registered in src/test/resources/robolectric.properties.
package com.callato.caibeitv.stubs.renderscript;

import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import com.callato.caibeitv.decode.JniWapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    @RealObject
    private ScriptIntrinsicBlur real;
    private float radius;

    @Implementation
    protected void setRadius(float radius) {
        Shadow.directlyOn(real, ScriptIntrinsicBlur.class, "setRadius", ClassParameter.from(float.class, radius));
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation out) {
        Shadow.directlyOn(real, ScriptIntrinsicBlur.class, "forEach", ClassParameter.from(Allocation.class, out));
        Allocation in = ReflectionHelpers.getField(real, "mInput");
        ((ShadowAllocation) Shadow.extract(out)).picture =
                JniWapper.doBlurJniArray(((ShadowAllocation) Shadow.extract(in)).picture, (int) Math.ceil(radius), false);
    }
}
