/*
 * Builds an implicit Intent for the "com.galvonex.camera.capture" action, fills its extras with a
 * capture type, an output path and edit options, limits it to the calling app's package, and
 * starts it. The public static entry points differ only in the values they put through the
 * Builder. The Builder's setters only write into one Intent, and launch then starts that Intent.
 * From an Activity the result comes back under requestCode with a slide-in transition. From any
 * other Context it starts as a new task and no result is returned.
 */
package com.galvonex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.framework.res.R;

public class CameraPicker {

  /**
   * Passes a null output path, so the path extra is still put, holding null; the capture type and
   * the edit flag come from startCaptureToPath.
   */
  public static void startCapture(Context context, int requestCode) {
    startCaptureToPath(context, null, requestCode);
  }

  /**
   * Uses capture type 1003 and passes the edit flag and editFrom through unchanged.
   */
  public static void startEditCapture(Context context, String outputPath,
      boolean completedWithEdit, int editFrom, int requestCode) {
    newBuilder(context)
        .setCaptureType(1003)
        .setOutputPath(outputPath)
        .setCompletedWithEdit(completedWithEdit)
        .setEditFrom(editFrom)
        .setPackage(context.getPackageName()).launch(requestCode);
  }

  private static Builder newBuilder(Context context) {
    return new Builder(context);
  }
  
  /**
   * Uses capture type 1004, always sets completed-with-edit to false and puts no editFrom extra.
   */
  public static void startCaptureToPath(Context context, String outputPath,
      int requestCode) {
    newBuilder(context)
        .setCaptureType(1004)
        .setCompletedWithEdit(false)
        .setOutputPath(outputPath)
        .setPackage(context.getPackageName())
        .launch(requestCode);
  }

  /**
   * Every setter writes one extra into the same Intent and returns this for chaining; calling a
   * setter twice overwrites that extra.
   */
  public static class Builder {

    private final Intent mIntent;
    private final Context mContext;

    public Builder(Context context) {
      mContext = context;
      mIntent = new Intent("com.galvonex.camera.capture");
    }

    Builder setCompletedWithEdit(boolean completedWithEdit) {
      mIntent.putExtra("extra_completed_with_edit", completedWithEdit);
      return this;
    }

    Builder setEditFrom(int from) {
      mIntent.putExtra("extra_capture_edit_from", from);
      return this;
    }

    Builder setCaptureType(int captureType) {
      mIntent.putExtra("extra_camera_capture_type", captureType);
      return this;
    }

    /**
     * requestCode is used only in the Activity branch. Starting an Activity from a non-Activity
     * Context without FLAG_ACTIVITY_NEW_TASK throws, so that branch adds the flag and drops the
     * result.
     */
    void launch(int requestCode) {
      if (mContext instanceof Activity) {
        Activity activity = (Activity) mContext;
        activity.startActivityForResult(mIntent, requestCode);
        // overridePendingTransition applies to the start just made, so it has to come right after
        // startActivityForResult.
        activity.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
      } else {
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
      }
    }

    Builder setOutputPath(String path) {
      mIntent.putExtra("extra_capture_output_path", path);
      return this;
    }

    /**
     * Limits the implicit "com.galvonex.camera.capture" action to this app's own package, so no
     * other app can answer it.
     */
    Builder setPackage(String packageName) {
      mIntent.setPackage(packageName);
      return this;
    }
  }

}
