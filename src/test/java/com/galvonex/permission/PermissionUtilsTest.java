package com.galvonex.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The answer to a permission request reaches the callback split into granted and refused. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void answer_isSplitAndReachesTheNamesTheCallbackOverrides() {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        final int[] codes = new int[2];
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};

        PermissionUtils.onRequestPermissionsResult(7, asked, results, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                codes[0] = requestCode;
                granted.addAll(perms);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> perms) {
                codes[1] = requestCode;
                denied.addAll(perms);
            }
        });

        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), granted);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), denied);
        assertEquals(7, codes[0]);
        assertEquals(7, codes[1]);
    }
}
