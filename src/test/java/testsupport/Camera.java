/*
 * Supplies pictures to the barcode scanner and the photo flow under Robolectric. install()
 * registers a back camera and grants the permission. show() finds the scanner's TextureView and
 * gives it a surface, then on every looper turn pushes an NV21 frame holding a QR code of the text
 * through the preview callback, until done reports true. photo() works the photo button's option
 * dialog and answers the camera or gallery request with an 80x40 JPEG. It then runs the crop
 * activity on that picture and hands the result back.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.system.gyro.shoesTest.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The phone's back camera (Robolectric's ShadowCamera) under the barcode scanner: the window hands
 * the preview (a TextureView) its surface, and each preview frame is a picture of a QR code made from a text.
 * Also a photo taken by a camera app or picked in the gallery, and cropped, for a photo button.
 */
public final class Camera {
    private Camera() {
    }

    /** A back camera, which the user let the app use. */
    public static void install() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The camera looks at the QR code of the text until the scanner is done. */
    public static void show(BarcodeView preview, String text, BooleanSupplier done) {
        // Waits, clock running, until the preview's TextureView exists and has a laid-out,
        // non-zero width, because the listener call below passes its size.
        TextureView surface = Async.awaitInTime(() -> {
            TextureView view = surfaceOf(preview);
            return view != null && view.getWidth() > 0 ? view : null;
        });
        // The TextureView is given a surface and its listener is told, after which the scanner can
        // open the camera and start previewing.
        SurfaceTexture texture = new SurfaceTexture(0);
        surface.setSurfaceTexture(texture);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, surface.getWidth(), surface.getHeight());
        // The camera is looked up again on each turn because it exists only once the scanner has
        // opened it; frames go out only while it is previewing, and the wait ends when done is
        // true or after 15 s.
        Async.awaitInTime(() -> {
            android.hardware.Camera camera = camera(preview);
            if (camera != null && shadowOf(camera).isPreviewing()) {
                // Each frame matches the camera's preview size, so the buffer has the dimensions
                // the decoder expects.
                android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
            }
            return done.getAsBoolean();
        });
    }

    /**
     * The photo button's picker, option 0 (a camera app takes the photo where it is told) or 1 (a picture
     * in the gallery): the 80x40 picture goes to the crop, whose result (returned) the activity receives.
     */
    public static Intent photo(Activity activity, View button, int option) throws IOException {
        Application app = ApplicationProvider.getApplicationContext();
        // Registered so that ACTION_IMAGE_CAPTURE resolves to an activity.
        ResolveInfo camera = new ResolveInfo(); // a camera app is there
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        camera.activityInfo.applicationInfo.packageName = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        button.performClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Measuring the list and laying it out at 500x500 creates its view holders, which
        // findViewHolderForAdapterPosition needs.
        options.measure(0, 0);
        options.layout(0, 0, 500, 500);
        options.findViewHolderForAdapterPosition(option).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        OutputStream out;
        if (option == 0) { // the camera writes where it is told
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            // The first file in the app's external Pictures folder is taken as where the capture
            // was told to write; data stays null on this path.
            out = new FileOutputStream(new File(app.getExternalFilesDir(null), "Pictures").listFiles()[0]);
        } else { // a picture in the gallery
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "walk.jpg");
            // A new MediaStore row named walk.jpg gives a content URI, which becomes the picked
            // item's data and is written through the content resolver.
            data = new Intent().setData(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            out = app.getContentResolver().openOutputStream(data.getData());
        }
        try (OutputStream picture = out) {
            // Both paths receive the same 80x40 JPEG at quality 90.
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
        // This result makes the activity start the crop activity for a result, which is read next.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only create() is run, so the assertion expects RESULT_OK to be set by then; when it is
        // not, the message shows UCrop's error from the result intent.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        assertEquals(String.valueOf(UCrop.getError(cropped)), Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop intent and its data go back to the activity as its crop result and are also
        // returned to the caller.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        return cropped;
    }

    /**
     * Depth-first in child order; the first TextureView found is returned.
     */
    private static TextureView surfaceOf(View view) {
        if (view instanceof TextureView) return (TextureView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = surfaceOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The library keeps its camera to itself. */
    private static android.hardware.Camera camera(BarcodeView preview) {
        CameraInstance instance = preview.getCameraInstance();
        // null until the scanner has a camera instance, which lets the polling in show() retry.
        if (instance == null) return null;
        try {
            // getCameraManager is not public, so it is made accessible and called through
            // reflection.
            Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
            manager.setAccessible(true);
            return ((CameraManager) manager.invoke(instance)).getCamera();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An NV21 frame: the code, black on white, in the middle. */
    private static byte[] frame(String text, int width, int height) {
        // The code takes half the shorter side. For example, a 640x480 preview gives a code of
        // about 240x240, centred at left 200 and top 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code;
        try {
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // NV21 layout: width*height luma bytes, then interleaved chroma at half resolution,
        // width*height/2 bytes; 640x480 gives 307200 + 153600 = 460800 bytes. Luma 255 is white
        // and chroma 128 is neutral.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only luma changes: each dark module becomes 0 (black) at offset row*width +
                // column.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
