/*
 * Builds a preview Bitmap from the locally cached copy of a file, choosing the method by the
 * file's icon type. Audio and video use the platform video-thumbnail call, with video only on
 * Android Q and later. Images are decoded and center-cropped, and PDFs have their first page
 * rendered. The result is null when no cached file exists, when the type is not one of the four
 * handled, or when a decoder gives nothing, so callers must handle null.
 */
package com.evtario.syncedtool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Size;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailUtil {

    public static Bitmap getThumbnail(Context context, AnchorTypeface.Icon fileType, long id, String path) {
        Bitmap bitmap = null;

        // Nothing is fetched here: a null or absent cached copy means no thumbnail.
        File localFile = FileUtils.getLocalFile(context, id, path); // local cached file
        if (localFile == null || !localFile.exists()) {
            return bitmap;
        }

        // Any icon type other than these four leaves bitmap null.
        switch (fileType) {
            case icon_audio:
                bitmap = getVideoThumbnail(localFile.getAbsolutePath());
                break;
            case icon_video:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = getVideoThumbnail(localFile.getAbsolutePath());
                }
                break;
            case icon_image:
                // crop, pad center the bitmap
                bitmap = getImageThumbnail(context, localFile);
                break;
            case icon_pdf:
                bitmap = getPdfThumbnail(context, localFile.getAbsolutePath());
                break;
        }

        return bitmap;
    }

    private static Bitmap getImageThumbnail(Context context, File imageFile) {
        Uri uri = Uri.parse("file://" + Utils.encodePath(imageFile.getAbsolutePath()));
        Bitmap bitmap = null;

        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If opening the stream failed, input is null and decodeStream returns null, which sends
        // control to the fallback branch.
        Bitmap converted_bitmap = BitmapFactory.decodeStream(input);
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // if can decode image file
        if (converted_bitmap != null) {
            // extractThumbnail scales and center-crops the decoded image to a square whose side is
            // the pixel count Utils.convertDpToPx returns for 100.
            bitmap = ThumbnailUtils.extractThumbnail(converted_bitmap,
                    Utils.convertDpToPx(context,100), Utils.convertDpToPx(context,100));
        } else {
            // The fallback uses the File and Size overload of createImageThumbnail, which exists
            // only from Android Q on. On older versions an image that cannot be decoded yields
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bitmap = ThumbnailUtils.createImageThumbnail(imageFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                try {
                    bitmap = ThumbnailUtils.createImageThumbnail(imageFile,
                                    new Size(Utils.convertDpToPx(context, 100),
                                    Utils.convertDpToPx(context, 100)),
                                    null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    private static Bitmap getVideoThumbnail(String videoPath) {
        // FULL_SCREEN_KIND requests a large frame rather than the small MINI_KIND.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    private static Bitmap getAudioThumbnail(String audioPath) {
        return ThumbnailUtils.createAudioThumbnail(audioPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * Opens the file read-only and renders page 0 into a square ARGB_8888 bitmap whose side is the
     * converted 100 dp. No clip or transform is passed, so the page is scaled to fit the bitmap.
     * Open or renderer failures are logged and return null.
     */
    private static Bitmap getPdfThumbnail(Context context, String pdf_path) {
        File file = new File(pdf_path);
        ParcelFileDescriptor descriptor = null;
        Bitmap bitmap = null;

        // check if pdf exists before rendering
        if (!file.exists()) {
            return null;
        }

        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bitmap;
        }

        PdfRenderer renderer = null;
        try {
            // PdfRenderer is available only from Lollipop on, hence the version checks here and
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                renderer = new PdfRenderer(descriptor);
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                descriptor.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return bitmap;
        }

        if(renderer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PdfRenderer.Page page = renderer.openPage(0);
                bitmap = Bitmap.createBitmap(Utils.convertDpToPx(context,100), Utils.convertDpToPx(context,100),
                            Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Closing the renderer also closes the descriptor it was given.
                page.close();
                renderer.close();
            }
        }

        return bitmap;
    }
}
