/*
 * Checks for and requests the write and read storage permissions together; checkPermission is true
 * only when both are granted.
 */
package com.dorbelia.shortvideomaker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permissions that saving and reading videos need.
 */
public class Permission {

    public boolean checkPermission(Activity activity) {
        int write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        // Both permissions are asked for in one request, and the result reaches the calling
        // activity's onRequestPermissionsResult with request code 1.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 1);
    }
}
