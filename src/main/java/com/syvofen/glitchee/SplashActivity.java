/*
 * Gates entry to CameraActivity on runtime permissions. On API 23 and up it asks TedPermission for
 * camera, storage, audio and internet access and waits for the listener's answer. Older versions,
 * where permissions are granted at install, start the camera screen at once. When CameraActivity
 * is started, the splash activity finishes, so Back does not return to it.
 */
package com.syvofen.glitchee;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            TedPermission.with(this)
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("If you reject permission,you can not use this Glitchee\nPlease turn on permissions at Setting > Permission")
                    .setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.INTERNET")
                    .check();
        } else {
            startActivity(new Intent(this, CameraActivity.class));
            finish();
        }
    }

    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Intent intent = new Intent(SplashActivity.this, CameraActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Any denied permission ends the app: the toast is queued, the activity finishes, and
            // System.exit(1) ends the process.
            Toast.makeText(SplashActivity.this, "Accept permissions to use the app", Toast.LENGTH_SHORT).show();
            finish();
            System.exit(1);
        }

    };
}
