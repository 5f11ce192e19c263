/*
 * Helpers shared by the Robolectric tests. One puts the app's statics, the stub SDKs' fill
 * switches and external storage back to a fresh start; two read and write private fields by
 * reflection; the rest write image files for the camera, gallery and editor paths. HomeTest calls
 * resetAppState before each build of Home, and again before building Home a second time within a
 * test.
 */
package com.evlalor;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.v4.content.FileProvider;

import com.ads.AdManager;
import com.unity3d.ads.UnityAds;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Shared set-up: the app's static state back to a fresh start, and photo files. */
class TestSupport {

    /** The app keeps its state in statics, which outlive one test's activities. */
    static void resetAppState() throws Exception {
        set(AdManager.class, "instance", null);
        // The ad flags go back to false so that a test does not begin with an ad already showing
        // from the previous one.
        AdManager.adShowing = false;
        AdManager.actionShowing = false;
        // The stub SDKs fill again, undoing any noFill that a test set.
        com.facebook.ads.AdSettings.noFill = false;
        com.google.android.gms.ads.AdRequest.noFill = false;
        UnityAds.noFill = false;
        set(UnityAds.class, "initialized", false);
        // As on a device, the public folders lie in external storage. FileProvider keeps each
        // authority's roots, which would name the last test's folders.
        Path storage = Files.createTempDirectory("storage");
        // A new temp directory serves as both the external storage root and the public folder, so
        // Pictures resolves inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The Editor's statics are reset too, because HomeTest builds Editors from the intents
        // Home starts.
        Editor.editingEnabled = true;
        Editor.clearAllPending = true;
        Editor.categoryPanelOpen = false;
        Editor.pendingRequestCode = 0;
    }

    /**
     * Static fields only: field.set with a null owner throws NullPointerException for an instance
     * field.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A field of the object, or a static one when owner is a class. */
    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones,
        // which end in NoSuchFieldException; for a static field, field.get ignores the owner
        // argument.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Writes a JPEG of one colour, with the EXIF orientation given (0 for none). */
    static File photo(File dir, String name, int width, int height, int color, int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 90; Bitmap.compress writes no EXIF, so the orientation is added
        // afterwards by rewriting the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Writes a black square PNG, one bit a pixel, too large for a whole-size bitmap. */
    static File largePng(File dir, int size) throws Exception {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        // DeflaterOutputStream with its default Deflater writes the zlib format that PNG image
        // data requires.
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        // Each row is one filter byte (0, none) plus the packed 1-bit pixels, where zero bits are
        // black; for size 10 that is 1 + 17/8 = 3 bytes.
        byte[] row = new byte[1 + (size + 7) / 8];
        for (int y = 0; y < size; y++) {
            deflater.write(row);
        }
        deflater.close();
        File file = new File(dir, "large.png");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // IHDR holds width, height and bit depth 1; ByteBuffer.allocate zero-fills the other four
        // bytes, which give greyscale, deflate, the standard filter method and no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 1).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        out.close();
        return file;
    }

    /**
     * A PNG chunk is its data length, its type, the data, and a CRC-32 taken over the type and
     * data only, all written big-endian by DataOutputStream.
     */
    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        // The cast keeps the low 32 bits of the unsigned CRC, and writeInt writes them in the byte
        // order PNG expects.
        out.writeInt((int) crc.getValue());
    }
}
