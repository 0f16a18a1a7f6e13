/*
 * getGL gives null here, unlike the real class, which gives a GL.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/** GPU stand-in: replaces android-all's EGLContextImpl (EGL10.EGL_NO_CONTEXT), which needs natives. */
public class EGLContextImpl extends EGLContext {
    final long handle;

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
