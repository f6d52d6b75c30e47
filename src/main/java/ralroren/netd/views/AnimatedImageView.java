/*
 * Plays a sprite-strip animation: an image downloaded from a URL is shown one frame-wide slice at
 * a time. AnimationBuilder produces a settings map, and start stores those settings and downloads
 * the image on an AsyncTask. buildView then sizes the view to one frame and starts a Timer. On
 * each tick, prepareBitmap runs on the activity's UI thread, where it crops the slice at xPos,
 * shows it and advances xPos. stop cancels the timer, detaching a looping view stops it too, and
 * attaching the view again restarts it.
 */
package ralroren.netd.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnimatedImageView extends AppCompatImageView {

    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_FRAME_COUNT = "frameCount";
    private static final String KEY_FRAME_SPEED = "frameSpeed";
    private static final String KEY_LOOP_ENABLE = "loopEnable";
    private static final String KEY_SOURCE_URL = "sourceUrl";

    /**
     * This field is set only by start, and every frame is posted through this activity, so it must
     * not be null while the timer runs.
     */
    private AppCompatActivity activity;
    private int frameCount;
    private int frameSpeed;
    private boolean loopEnable;
    private Bitmap sourceBitmap;
    private Bitmap croppedBitmap;

    /**
     * Holds the left edge of the next frame in the strip. Only the UI thread reads or moves it,
     * and stop leaves it unchanged, so a restarted timer resumes at the current frame.
     */
    private int xPos;
    private int frameWidth;
    private int frameHeight;
    private int sourceWidth;
    private Timer timer;

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The map must contain every key, because unboxing a missing count, speed or loop value throws
     * NullPointerException; maps from AnimationBuilder.build contain all five keys. Each call
     * starts a new download, and the timer it creates replaces any earlier one.
     */
    public void start(Map<String, Object> animation) {

        activity = (AppCompatActivity) animation.get(KEY_ACTIVITY);
        frameCount = (int) animation.get(KEY_FRAME_COUNT);
        frameSpeed = (int) animation.get(KEY_FRAME_SPEED);
        loopEnable = (boolean) animation.get(KEY_LOOP_ENABLE);

        new DownloadImage().execute(String.valueOf(animation.get(KEY_SOURCE_URL)));
    }

    /**
     * The timer fires on a background thread every frameSpeed milliseconds, starting immediately;
     * frameSpeed must be positive or schedule throws. The timer of an earlier start is cancelled
     * first, so one timer at most runs for this view.
     */
    private void animateBitmap() {
        stop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                prepareBitmap();
            }
        }, 0, frameSpeed);
    }

    private void prepareBitmap() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cropping runs on the UI thread, which alone reads and moves xPos; the frame at
                // xPos must lie fully inside the source bitmap.
                croppedBitmap = Bitmap.createBitmap(sourceBitmap, xPos, 0, frameWidth, frameHeight);
                setImageBitmap(croppedBitmap);
                // Worked example without looping: a 200 px strip with frameCount 4 gives
                // frameWidth 50. Frames at 0, 50, 100 and 150 are drawn, and after 150, since 150
                // + 50 >= 200, the timer is cancelled and xPos is reset to 0.
                if(xPos + frameWidth >= sourceWidth) {
                    if(!loopEnable){
                        xPos = 0;
                        timer.cancel();
                        return;
                    } else{
                        xPos = 0;
                    }
                }
                xPos += frameWidth;
            }
        });
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why animateBitmap creates a new one
     * each time. Calling stop before any start does nothing.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * A looping animation, whose timer would otherwise run on and hold the view and its activity,
     * stops when the view is detached and starts again when it is attached again. A non-looping
     * one ends by itself.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (loopEnable) {
            stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Until the download finishes, sourceBitmap is null and buildView will start the timer
        // itself, so attaching the view early starts nothing.
        if (loopEnable && sourceBitmap != null) {
            animateBitmap();
        }
    }

    /**
     * Runs on the UI thread, called from onPostExecute. A null bitmap from a failed download
     * leaves the view with no image and no timer.
     */
    private void buildView(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;

        if (this.sourceBitmap != null) {
            // This is integer division, so frameCount must be nonzero or it throws
            // ArithmeticException. For example, a 200 by 40 strip with 4 frames gives frames of 50
            // by 40.
            this.frameWidth = sourceBitmap.getWidth() / frameCount;
            this.frameHeight = sourceBitmap.getHeight();
            this.sourceWidth = sourceBitmap.getWidth();
            measure(MeasureSpec.makeMeasureSpec(frameWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(frameHeight, MeasureSpec.EXACTLY));
            animateBitmap();
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getFrameSpeed() {
        return frameSpeed;
    }

    public void setFrameSpeed(int frameSpeed) {
        this.frameSpeed = frameSpeed;
    }

    public boolean isLoopEnable() {
        return loopEnable;
    }

    public void setLoopEnable(boolean loopEnable) {
        this.loopEnable = loopEnable;
    }

    /**
     * Collects the animation settings into the map that start reads. The defaults are 20 frames at
     * 30 ms per frame with looping off; from must be called, because the activity has no default.
     */
    public static class AnimationBuilder {

        private AppCompatActivity activity;
        private int frameCount;
        private int frameSpeed;
        private boolean loopEnable;
        private String sourceUrl;

        private final int DEFAULT_FRAME_COUNT = 20;
        private final int DEFAULT_FRAME_SPEED = 30;


        public AnimationBuilder() {
            frameCount = DEFAULT_FRAME_COUNT;
            frameSpeed = DEFAULT_FRAME_SPEED;
            sourceUrl = "";

        }

        private AppCompatActivity getAppCompatActivity() {
            return activity;
        }

        public AnimationBuilder from(AppCompatActivity activity) {
            this.activity = activity;
            return this;
        }

        private int getFrameCount() {
            return frameCount;
        }

        public AnimationBuilder frameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        private int getFrameSpeed() {
            return frameSpeed;
        }

        public AnimationBuilder frameSpeed(int frameSpeed) {
            this.frameSpeed = frameSpeed;
            return this;
        }

        private boolean isLoopEnable() {
            return loopEnable;
        }

        public AnimationBuilder loopEnable(boolean loopEnable){
            this.loopEnable = loopEnable;
            return this;
        }

        private String getSourceUrl() {
            return sourceUrl;
        }

        public AnimationBuilder load(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        /**
         * Builds a new map on each call, using the same key constants that start reads, so one
         * builder can configure several views.
         */
        public Map<String, Object> build() {
            Map<String, Object> builtMap = new HashMap<>();
            builtMap.put(KEY_ACTIVITY, getAppCompatActivity());
            builtMap.put(KEY_FRAME_COUNT, getFrameCount());
            builtMap.put(KEY_FRAME_SPEED, getFrameSpeed());
            builtMap.put(KEY_LOOP_ENABLE, isLoopEnable());
            builtMap.put(KEY_SOURCE_URL, getSourceUrl());
            return builtMap;
        }
    }

    /**
     * Downloads and decodes the strip off the UI thread. onPostExecute returns the result on the
     * UI thread, so buildView and the timer setup run there.
     */
    private class DownloadImage extends AsyncTask<String,Void, Bitmap>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            String imageURL = url[0];
            Bitmap bitmap = null;
            // Download Image from URL; the stream is closed after decoding, also on a failure
            try (InputStream input = new URL(imageURL).openStream()) {
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                // Failures such as a malformed URL or a network error are only printed, and bitmap
                // stays null. decodeStream also returns null for data it cannot decode, and in
                // either case buildView then does nothing.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Set the bitmap into ImageView
            buildView(result);
        }
    }
}
