/*
 * Reports, rather than asserts, what a start leaves behind: whether the splash finished and which
 * activity it opened, the filter rows laid out with their purchase marks, the active filter key,
 * the visibility of the option controls and the pause toggle's label.
 */
package com.syvofen.glitchee;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on Robolectric's stand-in device: grants the permissions SplashActivity asks for,
 * as a user who allowed them (-Drefuse=true refuses them), launches SplashActivity, follows its
 * intent into CameraActivity and prints what is on the screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {
    /**
     * CameraActivityTest and SplashActivityTest also use this array, so every test grants or
     * refuses the same five permissions.
     */
    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.INTERNET"};

    @Test
    public void start() {
        // Boolean.getBoolean is true only when the system property refuse equals "true", ignoring
        // case; unset or any other value takes the granting path.
        if (Boolean.getBoolean("refuse")) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
            // A refusal ends the process, past the test runner's output: the last toast goes to stderr.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> new PrintStream(new FileOutputStream(FileDescriptor.err), true)
                    .println("Toast: " + ShadowToast.getTextOfLatestToast() + "\nThe app ended.")));
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // With refuse set, setup is where the app exits (SplashActivityTest sees System.exit(1)),
        // so the lines below run only on the granting path.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity " + (splash.isFinishing() ? "finished" : "stays") + ", opening "
                + next.getComponent().getShortClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = camera.findViewById(R.id.filters);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Lists only rows currently laid out, mapping each child back to its key through its
            // adapter position.
            shown.add(FiltersControl.filters()[list.getChildAdapterPosition(row)]
                    + (row.findViewById(R.id.hot).getVisibility() == View.VISIBLE ? " (marked)" : ""));
        }
        System.out.println("Screen: CameraActivity, camera image drawn through filter \"" + FiltersControl.selectedFilter + "\"");
        System.out.println("Filter list: " + list.getAdapter().getItemCount() + " rows, on screen: " + String.join(", ", shown));
        System.out.println("Options panel " + visibility(CameraActivity.mAdvancedOptions) + ": amount bar "
                + visibility(CameraActivity.mAmount) + ", touch mode buttons " + visibility(CameraActivity.mModeGroup)
                + ", style buttons " + visibility(CameraActivity.mStyleGroup));
        System.out.println("Pause toggle: " + ((android.widget.ToggleButton) camera.findViewById(R.id.pause)).getText());
    }

    private static String visibility(View view) {
        // INVISIBLE and GONE both print as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
