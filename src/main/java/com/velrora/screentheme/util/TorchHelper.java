/*
 * Switches the camera flash on and off as a torch. On Android 6.0 (M) and later, CameraManager
 * sets torch mode on the first listed camera id, and no camera is held. Before that, the legacy
 * Camera is opened, its flash mode is set, and the Camera object is kept in a field between
 * turnTorchOn and turnTorchOff.
 */
package com.velrora.screentheme.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

public class TorchHelper {

    private Context context;
    /**
     * Non-null only on the legacy path, from turnTorchOn until turnTorchOff releases and clears
     * it.
     */
    private Camera camera;
    private Camera.Parameters cameraParams;
    private CameraManager manager;

    public TorchHelper(Context ctx) {
        this.context = ctx;
    }


    public void turnTorchOff() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The service is fetched anew on each call; a CameraAccessException is printed and
                // not rethrown.
                manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (manager != null) {
                    manager.setTorchMode(manager.getCameraIdList()[0], false);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        } else {

            // Uses the camera that turnTorchOn opened, and releases it once the torch is off.
            if (camera == null) {
                camera = Camera.open();
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            camera.setParameters(cameraParams);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void turnTorchOn() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Failures here are logged under the same EFGH tag CCScreenServices prints with,
                // and not rethrown.
                manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (manager != null)
                    manager.setTorchMode(manager.getCameraIdList()[0], true);
            } catch (CameraAccessException e) {

                Log.e("EFGH", e.toString());
            }
        } else {
            // The legacy torch stays lit only while preview runs, so startPreview is required
            // after setting FLASH_MODE_TORCH. A camera this helper already holds is reused.
            if (camera == null) {
                camera = Camera.open();
            }
            cameraParams = camera.getParameters();
            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            camera.setParameters(cameraParams);
            camera.startPreview();
        }
    }
}
