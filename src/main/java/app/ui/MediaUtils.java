/*
 * Static helpers for media. They find MIME types from extensions, URLs or content URIs, launch a
 * viewer for a file or URI, turn byte counts into scaled values and unit labels, read streams into
 * byte arrays, and write images as JPEG files. Each image save goes through createImageFile, which
 * picks a random name under the app's files directory. downscaleImageToFile reads the image bounds
 * first, then decodes a subsampled bitmap, rotates it by its EXIF tag and compresses it. Most
 * helpers reach the app through EIApplication's static accessors, and most failures are logged and
 * returned as null or false.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;

public final class MediaUtils {
  public static final MediaType JPEG_TYPE = MediaType.get("image/jpeg");

  private static HashMap<String, String> mimeTypes;

  /**
   * Built on the first call and then returned as the same mutable map. Keys are lowercase
   * extensions, so a lookup with "PDF" finds nothing.
   */
  public static HashMap<String, String> getMimeTypeMap() {
    if (mimeTypes == null) {
      mimeTypes = new HashMap<>();
      mimeTypes.put("pdf", "application/pdf");
      mimeTypes.put("doc", "application/msword");
      mimeTypes.put(
          "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
      mimeTypes.put("xls", "application/vnd.ms-excel");
      mimeTypes.put(
          "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
      mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
      mimeTypes.put(
          "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }
    return mimeTypes;
  }

  /**
   * Returns null when MimeTypeMap finds no extension in the URL or knows no type for it.
   */
  public static String getMimeTypeFromUrl(String url) {
    String mimeType = null;
    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
    if (extension != null) {
      mimeType = MediaUtils.getMimeTypeFromExtension(extension);
    }
    return mimeType;
  }

  public static String getMimeTypeFromExtension(String extension) {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }

  /**
   * Content URIs ask the ContentResolver for the type. Any other scheme falls back to the URL
   * extension, lowercased so "JPG" and "jpg" match.
   */
  public static String getMimeType(Context context, Uri uri) {
    String mimeType;
    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver cr = context.getContentResolver();
      mimeType = cr.getType(uri);
    } else {
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      mimeType =
          MimeTypeMap.getSingleton()
              .getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.ENGLISH));
    }
    return mimeType;
  }

  public static boolean openFile(final File file, String mimeType) {
    final Uri fileURI =
        FileProvider.getUriForFile(
            EIApplication.getAppContext(), EIApplication.getInstance().getPackageName(), file);
    return startViewIntent(fileURI, mimeType);
  }

  public static boolean startViewIntent(Uri uri, String mimeType) {
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setDataAndType(uri, mimeType);
    // Lets the viewer read the URI, which it needs for the FileProvider URIs built by openFile.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    // Changes the current callbacks' own intent in place, adding the extra before the viewer
    // starts.
    if (EIApplication.getInstance().getAppCallbacks() != null) {
      EIApplication.getInstance().getAppCallbacks().getIntent()
              .putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
    }
    try {
      if (EIApplication.getInstance().getAppCallbacks() != null) {
        EIApplication.getInstance().getAppCallbacks().startActivity(intent);
      } else {
        // On Android, starting an activity from the application context rather than from an
        // activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EIApplication.getInstance().startActivity(intent);
      }
      return true;
    } catch (ActivityNotFoundException e) {
      // A missing handler goes to BundleHelper and is reported as false. Other exceptions
      // propagate.
      BundleHelper.handleNotFound(e, intent);
    }
    return false;
  }

  /**
   * Returns only the unit label, not the number. The exponent is floor(log base unit of bytes),
   * lowered by one when the scaled value would fall under threshold. Example with bytes 5,000,000,
   * si false and threshold 10: 5,000,000 ≥ 10240, so exp = 2. Since 5,000,000/1048576 ≈ 4.77 < 10,
   * exp becomes 1 and the result is "Kio". With threshold 1 the result stays "Mio".
   */
  public static String formatSize(long bytes, boolean si, int threshold) {
    int unit = si ? 1000 : 1024;
    // Below unit*threshold there is no prefix, only the bare unit "o".
    if (bytes < unit * threshold) return "o";
    int exp = (int) (Math.log(bytes) / Math.log(unit));
    if (bytes / Math.pow(unit, exp) < threshold) exp--;
    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "o" : "io");
    return pre;
  }

  /**
   * Uses the same exponent rule as formatSize and truncates the quotient, so the two calls with
   * equal arguments give a number and its label. The formatSize example yields 4882 here.
   */
  public static int getScaledValue(long bytes, boolean si, int threshold) {
    int unit = si ? 1000 : 1024;
    if (bytes < unit * threshold) return (int) bytes;
    int exp = (int) (Math.log(bytes) / Math.log(unit));
    if (bytes / Math.pow(unit, exp) < threshold) exp--;
    return (int) (bytes / Math.pow(unit, exp));
  }

  /**
   * Takes the exponent from refBytes instead of bytes, so several values can share one unit.
   * Example: refBytes 5,000,000 with threshold 1 gives exp 2, and bytes 3,000,000 scales to 2.
   */
  public static int getScaledValueBy(long bytes, long refBytes, boolean si, int threshold) {
    int unit = si ? 1000 : 1024;
    if (refBytes < unit * threshold) return (int) bytes;
    int exp = (int) (Math.log(refBytes) / Math.log(unit));
    if (refBytes / Math.pow(unit, exp) < threshold) exp--;
    return (int) (bytes / Math.pow(unit, exp));
  }

  /**
   * Returns null if opening or reading throws IOException. The try-with-resources closes the
   * stream.
   */
  public static byte[] readContentBytes(ContentResolver contentResolver, Uri uri) {
    byte[] bytes = null;
    try (final InputStream in = contentResolver.openInputStream(uri)) {
      bytes = readAllBytes(in);
    } catch (IOException e) {
      ViewUtils.logger.info(e);
    }
    return bytes;
  }

  /**
   * Reads to the end of the stream in 1 KiB chunks. The caller keeps ownership of the stream and
   * must close it.
   */
  public static byte[] readAllBytes(final InputStream in) throws IOException {
    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
    final byte[] buf = new byte[1024];
    int readBytes;
    while ((readBytes = in.read(buf)) != -1) bos.write(buf, 0, readBytes);
    return bos.toByteArray();
  }

  public static Uri downscaleImageToFile(Context context, String imageDir, Uri uri)
      throws Exception {
    FileOutputStream out = null;
    Uri resultUri = null;
    try {
      ContentResolver contentResolver = context.getContentResolver();
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass only fills outWidth and outHeight, without allocating pixels. It consumes
      // the stream, so a second stream is opened for the real decode.
      options.inJustDecodeBounds = true;
      try (InputStream boundsIn = contentResolver.openInputStream(uri)) {
        BitmapFactory.decodeStream(boundsIn, null, options);
      }

      int scale = 1;
      // The target box follows the image's orientation: portrait images get the narrower width,
      // while landscape or square images get the wider one.
      float targetWidth = options.outWidth < options.outHeight ? 1240.5001f : 1753.4999f;
      float targetHeight = options.outWidth >= options.outHeight ? 1240.5001f : 1753.4999f;
      // Example: a 4000x3000 image gets targets 1753.4999x1240.5001. The ratios are
      // round(3000/1240.5)=2 and round(4000/1753.5)=2, so scale is 2. Images inside the box keep
      // scale 1.
      if (options.outWidth > targetWidth || options.outHeight > targetHeight) {
        final int heightRatio = Math.round((float) options.outHeight / targetHeight);
        final int widthRatio = Math.round((float) options.outWidth / targetWidth);
        scale = Math.max(heightRatio, widthRatio);
      }

      ViewUtils.logger.debug("Image dim : " + options.outWidth + "x" + options.outHeight);
      ViewUtils.logger.debug("Target image dim : " + targetWidth + "x" + targetHeight);
      ViewUtils.logger.debug("Bitmap sample size found : " + scale);

      // BitmapFactory treats inSampleSize as a power of two and rounds other values down.
      options.inSampleSize = scale;
      options.inJustDecodeBounds = false;
      Bitmap originalBitmap;
      try (InputStream decodeIn = contentResolver.openInputStream(uri)) {
        originalBitmap = BitmapFactory.decodeStream(decodeIn, null, options);
      }

      if (originalBitmap != null) {
        Bitmap rotatedBitmap = rotateBitmapByExif(context, originalBitmap, uri);

        File destFile = createImageFile(imageDir);
        resultUri = Uri.fromFile(destFile);
        out = new FileOutputStream(destFile);

        // Compresses at quality 75. Recycling afterwards frees the pixels, and rotateBitmap has
        // already recycled the original if it made a new bitmap.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        rotatedBitmap.recycle();
      }
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          ViewUtils.logger.info(e);
        }
      }
    }
    return resultUri;
  }

  /**
   * Reads the orientation through a third stream. Only the three plain rotations are applied;
   * mirrored orientations and a missing tag leave the bitmap as it is. Any failure is logged and
   * the input bitmap is returned.
   */
  private static Bitmap rotateBitmapByExif(Context context, Bitmap originalBitmap, Uri uri) {
    Bitmap rotatedBitmap = originalBitmap;
    ViewUtils.logger.debug("Rotating file at " + uri.getPath());
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      ExifInterface exif = new ExifInterface(in);
      int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotatedBitmap = rotateBitmap(originalBitmap, 90);
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotatedBitmap = rotateBitmap(originalBitmap, 180);
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotatedBitmap = rotateBitmap(originalBitmap, 270);
          break;
      }
    } catch (Exception e) {
      ViewUtils.logger.info(e);
    }
    return rotatedBitmap;
  }

  private static Bitmap rotateBitmap(Bitmap source, int angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    Bitmap result =
        Bitmap.createBitmap(
            source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    // createBitmap can return the source itself. The source is recycled only when a new bitmap was
    // made, so the returned bitmap stays usable.
    if (result != source) {
      source.recycle();
    }
    return result;
  }

  /**
   * Writes at quality 100 and returns a FileProvider Uri whose authority is the package name. An
   * IOException is logged and the Uri is still returned.
   */
  public static Uri saveBitmap(@Nullable String imageUploadDir, @NonNull Bitmap bitmap) {
    File imageFile = MediaUtils.createImageFile(imageUploadDir);
    try (FileOutputStream out = new FileOutputStream(imageFile)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    } catch (IOException e) {
      ViewUtils.logger.info(e);
    }
    return FileProvider.getUriForFile(
        EncodedStringLoader.getInstance(),
        EncodedStringLoader.getInstance().getPackageName(),
        imageFile);
  }

  /**
   * Uses a subdirectory of the files directory, or the files directory itself when the argument is
   * null. The result of mkdirs is ignored, and a random UUID name makes name collisions unlikely.
   */
  public static File createImageFile(String imageUploadDir) {
    File imagesDir =
        imageUploadDir != null
            ? new File(EIApplication.getAppContext().getFilesDir(), imageUploadDir)
            : EIApplication.getAppContext().getFilesDir();
    imagesDir.mkdirs();
    String imageFileName = UUID.randomUUID().toString();
    return new File(imagesDir, imageFileName + ".jpg");
  }

  /**
   * Returns null for a null Uri or for any failure, including a null stream. Both streams are
   * closed in finally.
   */
  public static byte[] readUriBytes(@Nullable Uri uri) {
    if (uri == null) {
      return null;
    }
    InputStream in = null;
    ByteArrayOutputStream bos = null;
    try {
      in = EIApplication.getAppContext().getContentResolver().openInputStream(uri);
      byte[] buffer = new byte[8192];
      int count;
      bos = new ByteArrayOutputStream();
      while ((count = in.read(buffer)) != -1) {
        bos.write(buffer, 0, count);
      }
      return bos.toByteArray();
    } catch (Exception e) {
      ViewUtils.logger.info(e);
      return null;
    } finally {
      if (in != null)
        try {
          in.close();
        } catch (IOException ignored) {

        }
      if (bos != null)
        try {
          bos.close();
        } catch (IOException ignored) {

        }
    }
  }

  /**
   * Copies the remaining bytes of the first plane, unchanged, into a .jpg file. The Image is
   * closed even if saving fails.
   */
  public static Uri saveImage(Image image, String imageUploadDir) throws IOException {
    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
    byte[] bytes = new byte[buffer.remaining()];
    buffer.get(bytes);
    try {
      return saveBytes(imageUploadDir, bytes);
    } finally {
      image.close();
    }
  }

  /**
   * The stream is closed even when the write throws. The returned Uri comes from FileProvider,
   * with the package name as authority.
   */
  public static Uri saveBytes(String imageUploadDir, byte[] bytes) throws IOException {
    File imageFile = MediaUtils.createImageFile(imageUploadDir);
    FileOutputStream out = new FileOutputStream(imageFile);
    try {
      out.write(bytes);
    } finally {
      out.close();
    }
    return FileProvider.getUriForFile(
        EIApplication.getInstance(),
        EIApplication.getInstance().getPackageName(),
        imageFile);
  }

  /**
   * A null Uri gives null.
   */
  public static String getFileName(Uri uri) {
    return uri != null ? uri.getLastPathSegment() : null;
  }
}
