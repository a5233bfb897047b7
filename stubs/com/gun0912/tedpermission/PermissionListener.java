// Stand-in for TedPermission 2.x's listener (Maven Central serves only 3.x, another API on
// AndroidX): the members SplashActivity calls.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
