/*
 * Drives the camera screen under Robolectric with GLES20 shadowed by GlesRecorder. Each test
 * starts from SplashActivity, picks filters by clicking rows of the filter list and sends touches
 * and button clicks. It then renders a frame by hand and checks the float uniforms the active
 * filters uploaded. mRenderPipeline and the control fields are static on CameraActivity, so what a
 * test reads is whatever the last select() and draw left there.
 */
package com.syvofen.glitchee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlesRecorder.class)
public class CameraActivityTest {
    private CameraActivity activity;
    private RecyclerView list;

    @Before
    public void openFromSplash() {
        // Granting every permission first is what makes SplashActivity start CameraActivity
        // instead of ending the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DeviceStart.PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds CameraActivity from the very intent the splash started, so anything it carries
        // arrives as it would on a device.
        activity = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.filters);
        // The test calls onSurfaceChanged itself, with the pipeline's own d() and c(), so the
        // pipeline has a size before drawn() renders.
        CameraActivity.mRenderPipeline.onSurfaceChanged(null, CameraActivity.mRenderPipeline.d(), CameraActivity.mRenderPipeline.c());
    }

    private void select(String key) {
        int position = Arrays.asList(FiltersControl.filters()).indexOf(key);
        // Scrolling first lays out the row; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out, and the click would then throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float drawn(String uniform) {
        CameraActivity.mRenderPipeline.onDrawFrame(null);
        // GlesRecorder keys uniforms by name only, so this is the last value any filter in the
        // chain uploaded under that name. A name never uploaded gives null, and the unboxing
        // throws NullPointerException.
        return GlesRecorder.uniforms.get(uniform);
    }

    private void touch(int action, float x, float y) {
        activity.findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private List<String> chain() {
        List<String> names = new ArrayList<>();
        // Reads the pipeline's private field "filters" by reflection, so renaming that field
        // breaks every chain() check.
        for (Object filter : ReflectionHelpers.<List<?>>getField(CameraActivity.mRenderPipeline, "filters")) {
            names.add(filter.getClass().getSimpleName());
        }
        return names;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectingAFilterSwapsTheChainAndShowsItsControls() {
        assertEquals(Arrays.asList("CameraFilter"), chain());

        select("disturb");
        assertEquals(Arrays.asList("FaultFilter"), chain());
        assertEquals(View.VISIBLE, CameraActivity.mModeGroup.getVisibility());
        assertEquals(View.VISIBLE, CameraActivity.mStyleGroup.getVisibility());
        assertEquals(View.GONE, CameraActivity.mAmount.getVisibility());
        assertEquals("Normal", CameraActivity.mFirst.getText().toString());
        assertEquals("DOPE", CameraActivity.mSecond.getText().toString());

        select("parallax");
        assertEquals(Arrays.asList("RadialBlurFilter"), chain());
        assertEquals(View.VISIBLE, CameraActivity.mAmount.getVisibility());
        assertEquals(15, CameraActivity.mAmount.getProgress());
        assertEquals(View.GONE, CameraActivity.mStyleGroup.getVisibility());

        select("crt");
        // One key can install several filters, listed here in the pipeline's list order.
        assertEquals(Arrays.asList("CrtScanlineFilter", "CrtCurveFilter", "CrtGlowFilter"), chain());

        select("camera");
        assertEquals(Arrays.asList("CameraFilter"), chain());
        assertEquals(View.GONE, CameraActivity.mAdvancedOptions.getVisibility());
    }

    @Test
    public void touchReachesTheEffectAndOneTapKeysGetZeroOnRelease() {
        select("r");
        touch(MotionEvent.ACTION_MOVE, 40, 60);
        assertEquals(40f, drawn("touchX"), 0f);
        assertEquals(60f, drawn("touchY"), 0f);

        select("colorize");
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        assertEquals(60f, drawn("touchY"), 0f);
        touch(MotionEvent.ACTION_UP, 40, 60);
        assertEquals(0f, drawn("touchX"), 0f);
        assertEquals(0f, drawn("touchY"), 0f);
    }

    @Test
    public void aTouchInTapeLeavesTheGameboyPointAtTheCentre() {
        select("tape");
        touch(MotionEvent.ACTION_MOVE, 5, 5);
        select("gameboy");
        // The tape touch must not carry over: gameboy draws half of d() as touchX.
        assertEquals(CameraActivity.mRenderPipeline.d() / 2, drawn("touchX"), 0f);
    }

    @Test
    public void amountBarReachesTheEffect() {
        select("bubble");
        CameraActivity.mAmount.setProgress(30);
        // Worked value: progress 30 arrives as amount 3.0, the bar value over 10.
        assertEquals(3f, drawn("amount"), 1e-6f);
    }

    @Test
    public void styleButtonsSetTheVersion() {
        select("disturb");
        click(R.id.second);
        assertEquals(2f, drawn("version"), 0f);
        click(R.id.first);
        assertEquals(1f, drawn("version"), 0f);
    }

    @Test
    public void inModeOneAReleasedPointEasesBackToTheCentre() {
        for (String key : new String[]{"r", "g", "b", "rgb", "rgbwave", "pixelsort", "disturb"}) {
            select(key);
            // In mode_return a released point glides back: right after release touchX still reads
            // 10, and after ten seconds of looper time it reads d()/2.
            click(R.id.mode_return);
            touch(MotionEvent.ACTION_DOWN, 10, 10);
            touch(MotionEvent.ACTION_UP, 10, 10);
            assertEquals(10f, drawn("touchX"), 0f);
            // idleFor advances the main looper's clock and runs the delayed messages due in that
            // span, which is what moves the point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(key, CameraActivity.mRenderPipeline.d() / 2, drawn("touchX"), 0f);

            click(R.id.mode_stay);
            // In mode_stay, an ACTION_UP at (10, 10) on its own must leave touchX at 10 even after
            // ten seconds.
            touch(MotionEvent.ACTION_UP, 10, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(10f, drawn("touchX"), 0f);
        }
    }

    @Test
    public void pauseToggleFreezesTheClock() throws InterruptedException {
        click(R.id.pause);
        // A filter made while paused shows its clock's start.
        for (String key : new String[]{"artifacts", "glitch3", "colorize2", "corruption", "datamosh", "tape", "disturb", "vhs", "hotline", "waves2"}) {
            select(key);
            assertEquals(key, 0f, drawn("iTime"), 0f);
        }
        // After the loop the chain is waves2's, so this read and the later ones come from its
        // filters.
        float frozen = drawn("iTime");
        pass(50);
        assertEquals(frozen, drawn("iTime"), 0f);

        click(R.id.pause);
        float running = drawn("iTime");
        pass(50);
        assertTrue(drawn("iTime") != running);
    }

    private static void pass(long millis) throws InterruptedException {
        // Sleeps for real and also moves Robolectric's SystemClock by the same amount, so time
        // passes on both clocks.
        Thread.sleep(millis);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + millis);
    }

    @Test
    public void listMarksThePurchaseKeysAndHighlightsOneRow() {
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) list.getAdapter();
        // Rows are bound one by one onto fresh holders, so the purchase check covers rows that are
        // off screen too.
        assertEquals(55, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(adapter.getItem(i), Arrays.asList(FiltersControl.needPurchase).contains(adapter.getItem(i)),
                    holder.myHot.getVisibility() == View.VISIBLE);
        }

        select("rgbwave");
        select("g");
        // The idle lets any delayed highlight work run. Only rows currently on screen are checked,
        // and exactly one of them, g, may be white.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == Color.WHITE) {
                highlighted.add(adapter.getItem(list.getChildAdapterPosition(row)));
            }
        }
        assertEquals(Arrays.asList("g"), highlighted);
    }

    @Test
    public void everyKeysShadersCompile() throws Exception {
        File dir = Files.createTempDirectory("shaders").toFile();
        for (String key : FiltersControl.filters()) {
            // Applies the key directly rather than through the list, so keys that are off screen
            // are covered too.
            FiltersControl.selectedFilter = key;
            FiltersControl.setSelectedFilter();
            assertFalse(key, chain().isEmpty());
            // Cleared for each key so that only the sources recorded while drawing this key's
            // chain are validated.
            GlesRecorder.fragmentShaders.clear();
            CameraActivity.mRenderPipeline.onDrawFrame(null);
            for (int i = 0; i < GlesRecorder.fragmentShaders.size(); i++) {
                File shader = new File(dir, key + i + ".frag");
                // The #version 100 line makes glslangValidator read the source as GLSL ES 1.00,
                // and the .frag suffix names the stage. The validator must be on the PATH; a
                // non-zero exit fails with its output in the message.
                Files.write(shader.toPath(), ("#version 100\n" + GlesRecorder.fragmentShaders.get(i)).getBytes());
                Process validator = new ProcessBuilder("glslangValidator", shader.getPath()).redirectErrorStream(true).start();
                String output = new String(validator.getInputStream().readAllBytes());
                assertEquals(key + ": " + output, 0, validator.waitFor());
            }
        }
    }
}
