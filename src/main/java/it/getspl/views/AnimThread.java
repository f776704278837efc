/*
 * Spins a bitmap on a SurfaceHolder from its own thread, centred in the screen area left below the
 * action bar and above a given height. The constructor builds one Matrix that places the image,
 * and run then turns it 4.5 degrees about the image centre each time more than 10 ms have passed,
 * clearing and redrawing the canvas. The loop keeps going after setRunning(false) until the angle
 * is back at 0, so it always ends on a whole turn. It then posts a cleared frame and calls the
 * listener's stopDraw on this thread.
 */
package it.getspl.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import it.getspl.R;

public class AnimThread extends Thread {

    private SurfaceHolder holder;
    private Bitmap mActiveElement;
    private Matrix matrix;
    private Paint paint;

    private long prevTime;

    private volatile boolean runFlag = false;
    /**
     * Starts true so run loops even before setRunning(true); only the end-of-turn check in run
     * sets it false.
     */
    private boolean stealRun = true;

    private AnimTheadListener mListener;

    private float rotation = 0;

    public AnimThread(SurfaceHolder holder, Context context, int lheight) {

        this.holder = holder;

        mActiveElement = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.active);

        matrix = new Matrix();
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth()/2;
        // Example: a 1080x1920 display, a 168 px action bar and lheight 200 give a centre of (540,
        // 776); a 200x200 bitmap is then translated to (440, 676).
        int height = (display.getHeight()-actionBarHeight-lheight)/2;
        int awidth = mActiveElement.getWidth()/2;
        int aheight = mActiveElement.getHeight()/2;
        int rwidth = width-awidth;
        int rheight = height-aheight;
        matrix.postTranslate(rwidth, rheight);

        prevTime = System.currentTimeMillis();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setListener(AnimTheadListener listener) {
        mListener = listener;
    }


    @Override
    public void run() {
        while (runFlag || stealRun) {
            long now = System.currentTimeMillis();
            if (now - prevTime > 10) {

                prevTime = now;
                // preRotate pivots in bitmap coordinates, before the translation, so the image
                // turns in place; 80 steps of 4.5 degrees make a full turn.
                matrix.preRotate(4.5f, mActiveElement.getWidth()/2, mActiveElement.getHeight()/2);
                rotation += 4.5f;
                if (rotation == 360) {
                    rotation = 0;
                }

                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas(null);
                    synchronized (holder) {
                        if(canvas != null) {
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            canvas.drawBitmap(mActiveElement, matrix, paint);
                        }

                    }
                } finally {
                    if (canvas != null) {
                        // Checked only once a frame is locked, so the final cleared frame goes out
                        // through the same unlockCanvasAndPost below.
                        if (!runFlag && rotation == 0) {
                            stealRun = false;
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            if (mListener != null) {
                                mListener.stopDraw();
                            }
                        }

                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    public void setRunning(boolean run) {
        runFlag = run;
    }

    public interface AnimTheadListener {
        public void stopDraw();
    }
}
