/*
 * eglQueryString answers null here, because no strings map is given.
 */
package javax.microedition.khronos.egl;

import gpu.Answering;

import javax.microedition.khronos.opengles.GL;

/**
 * GPU stand-in: replaces android-all's EGLContext, whose EGL runs native code that Robolectric
 * cannot. getEGL() answers an EGL11 whose every call gives its type's default (false, 0, null).
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = Answering.of(EGL11.class, null);

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
