/*
 * Tests call start once, then frames or drawWhile. Because frame is synchronized, frames from
 * drawWhile's thread never overlap direct calls, and lastFrame paces all of them.
 */
package gpu;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GPU stand-in: plays the device's render thread for libGDX's Android backend under Robolectric,
 * where GLSurfaceView never gets a surface. It creates the surface, sizes it and draws frames one at
 * a time with a steady step, on a GL10/GL11 that draws nothing and answers only glGetString.
 */
public final class GpuStandIn {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 1184;
    public static final float STEP = 1 / 60f;

    private static final GL10 GL = Answering.of(GL11.class, Map.of(
            GL10.GL_VERSION, "OpenGL ES-CM 1.1", GL10.GL_EXTENSIONS, "", GL10.GL_RENDERER, "GPU stand-in"));

    private final AndroidGraphics graphics;
    private final Field lastFrameTime;
    private volatile boolean drawing;
    private long lastFrame;

    public GpuStandIn(AndroidApplication app) {
        graphics = (AndroidGraphics) app.getGraphics();
        try {
            lastFrameTime = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            lastFrameTime.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Surface created, then sized: the game's create() runs here. */
    public void start() {
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
    }

    /**
     * Draws one frame that is step seconds after the last one, waiting as a display would until step
     * seconds have passed, so that the game's wall-clock timers keep pace with its frames.
     */
    public synchronized void frame(float step) {
        long wait = lastFrame + (long) (step * 1e9) - System.nanoTime();
        try {
            if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            // Backdating lastFrameTime by step makes the delta that libGDX computes in onDrawFrame
            // come out as step.
            lastFrameTime.setLong(graphics, System.nanoTime() - (long) (step * 1e9));
        } catch (InterruptedException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        graphics.onDrawFrame(GL);
        lastFrame = System.nanoTime();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame(STEP);
    }

    /** Runs work (the activity pausing, stopping or being destroyed) while frames keep coming. */
    public void drawWhile(Runnable work) {
        drawing = true;
        Thread thread = new Thread(() -> {
            while (drawing) {
                frame(STEP);
            }
        }, "GPU stand-in");
        thread.start();
        try {
            work.run();
        } finally {
            drawing = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
