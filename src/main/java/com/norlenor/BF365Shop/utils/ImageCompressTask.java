/*
 * Compresses a list of images off the main thread. Each Uri or File is decoded to a bitmap, File
 * inputs are first turned upright by their EXIF orientation, and the result is scaled to fit
 * targetWidth x targetHeight with AppUiUtils.scaleBitmapToFit. Each one is written as a quality-80
 * JPEG in the app's files directory. The listener is told when work starts and receives the files
 * on the main thread. Context and listener are held weakly, so a closed screen stops the work or
 * causes the output files to be deleted.
 */
package com.norlenor.BF365Shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressTask extends AsyncTask<List<Object>, Void, List<File>> {

    public interface ImageCompressListener {
        void onCompressStart();
        void onImagesReady(List<File> compressedFiles);
    }

    private final int targetWidth;
    private final int targetHeight;

    /**
     * Weak references let the task outlive its screen without keeping it in memory; a cleared
     * context yields an empty result.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<ImageCompressListener> listenerRef;

    public ImageCompressTask(Context context, ImageCompressListener listener, int targetWidth, int targetHeight) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /** 把單一圖片壓縮輸出成 File(jpg) 並回傳 */
    private File compressToFile(Context context, Object obj) {

        File jpegFile = null;

        try {
            Bitmap imageBitmap = null;
            if (obj instanceof Uri) {
                Uri uri = (Uri) obj;
                ParcelFileDescriptor descriptor = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    try {
                        // The descriptor is closed in finally once decoding ends, because the
                        // decoded bitmap no longer needs it.
                        imageBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                    } finally {
                        descriptor.close();
                    }
                }

            } else if (obj instanceof File) {
                File file = (File) obj;
                // 直接處理旋轉
                imageBitmap = loadRotatedBitmap(file.getPath());
            }

            if (imageBitmap != null) {
                Bitmap scaledBitmap = AppUiUtils.scaleBitmapToFit(imageBitmap, targetWidth, targetHeight);

                // Names the output file from the current milliseconds, in the private files
                // directory, where it stays until the receiver or deliverResults deletes it.
                jpegFile = new File(context.getFilesDir(), "Upload_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(jpegFile);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // Recycled right after compressing because the scaled copy is not needed once
                    // the JPEG bytes are written.
                    scaledBitmap.recycle();
                    fos.flush();
                    fos.close();

                } catch (IOException e) {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // A partly written file is removed on failure so that no broken JPEG is handed
                    // to the listener.
                    jpegFile.delete();
                    jpegFile = null;
                }
            }
        } catch (IOException e) {
        }

        return jpegFile;
    }

    // 依 EXIF 方向旋轉圖片
    private Bitmap loadRotatedBitmap(String path) {
        try {
            // The orientation is read from the file's EXIF data; 90, 180 and 270 are applied,
            // while any other value, including flips, leaves the bitmap as decoded.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap bmp = BitmapFactory.decodeFile(path);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return rotateBitmap(bmp, 90);
                case ExifInterface.ORIENTATION_ROTATE_180: return rotateBitmap(bmp, 180);
                case ExifInterface.ORIENTATION_ROTATE_270: return rotateBitmap(bmp, 270);
                default: return bmp; // 不旋轉
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 旋轉 Bitmap
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new rotated bitmap and recycles the source, so only the returned bitmap may be
        // used afterwards.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return rotated;
    }

    //壓縮 Bitmap
    protected List<File> compressImages(List<Object>... params) {

        Context context = contextRef.get();

        List<File> files = new ArrayList<>();

        if (context != null) {
            // Only the first argument list is processed, and output order follows input order with
            // failed items removed.
            List<Object> images = params[0];
            for (Object obj : images) {
                File jpegFile = compressToFile(context, obj); // File
                if (jpegFile != null) {
                    files.add(jpegFile);
                }
            }
        }

        return files;
    }

    protected void deliverResults(List<File> files) {

        ImageCompressListener listener = listenerRef.get();

        if (listener != null) {
            listener.onImagesReady(files);
        } else {
            // 沒人接收，刪除暫存檔
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        ImageCompressListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCompressStart();
        }
    }

    @Override
    protected List<File> doInBackground(List<Object>... params) {
        return compressImages(params);
    }

    @Override
    protected void onPostExecute(List<File> files) {
        deliverResults(files);
    }
}
