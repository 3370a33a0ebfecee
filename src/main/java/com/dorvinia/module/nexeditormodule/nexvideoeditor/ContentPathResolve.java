package com.dorvinia.module.nexeditormodule.nexvideoeditor;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContentPathResolve implements Closeable {

    private static String TAG = "ContentPathResolve";
    public static String CONTENT_URI_PREFIX = "content://";
    /**
     * Open descriptor; null after close or delete on a writable instance, in which case
     * getNativePath reopens it.
     */
    private ParcelFileDescriptor pfd;
    private Uri uri;
    private String displayName;
    private ContentType ctype;
    /**
     * MediaStore _ID read by getContentPath, 0 when missing or unreadable; the create methods
     * leave it at 0.
     */
    private long id;
    /**
     * Chooses rw versus r when reopening, writefd versus sharedfd in getNativePath, and whether
     * close and delete act at all.
     */
    private boolean writeAble;


    public enum ContentType {
        UnKnown,
        Video,
        Image,
        Audio
    }

    /**
     * Keyed by uri.toString(), so URIs differing only in string form get separate entries; an
     * entry yields the cached instance only while something still holds that instance strongly.
     */
    private static Map<String, WeakReference<ContentPathResolve>> contentPathCache = new HashMap<>();

    /**
     * Copies the referent's descriptor at construction, so that after the referent is collected
     * and this reference is enqueued on queue, getContentPath can still close the descriptor.
     */
    public static class PfdReference extends WeakReference<ContentPathResolve> {
        public static ReferenceQueue<ContentPathResolve> queue = new ReferenceQueue<>();
        public ParcelFileDescriptor pfd;
        public PfdReference(ContentPathResolve referent) {
            super(referent, queue);
            this.pfd = referent.pfd;
        }

    }

    /**
     * Matches by MIME prefix: "video/mp4" gives Video, "image/..." gives Image and "audio/..."
     * gives Audio; null or any other prefix gives UnKnown.
     */
    private static ContentType getType(String type) {
        ContentType ctype = ContentType.UnKnown;
        if(type == null) {
            return ctype;
        } else if(type.startsWith("image")) {
            ctype = ContentType.Image;
        } else if(type.startsWith("video")) {
            ctype = ContentType.Video;
        } else if(type.startsWith("audio")) {
            ctype = ContentType.Audio;
        }
        return ctype;
    }

    /**
     * Threshold used by both useContentResolver overloads; setting it below 29 lets older devices
     * use the resolver, while values above 29 change nothing because the separate Q (29) check
     * still returns true.
     */
    private static int contentResolverSdkLevel = 29;
    public static void setSDKLevelForContentResolver(int level) {
        Log.d(TAG, new StringBuilder("device sdk levle is ")
                .append(Build.VERSION.SDK_INT).append(", set level=").append(level).toString());
        contentResolverSdkLevel = level;
    }

    public static boolean isContentURI(String path) {
        path = path.toLowerCase();
        return path.startsWith(CONTENT_URI_PREFIX);
    }

    /**
     * Asks the system whether this process's pid and uid hold read permission on uri; any other
     * result is logged with its code and returns false.
     */
    public boolean isValid(Context context) {
        int accessMode = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        int res = context.checkUriPermission(uri, pid, uid, accessMode);
        boolean valid = res == PackageManager.PERMISSION_GRANTED;
        if (valid == false) {
            Log.e(TAG, new StringBuilder("isValid fail ").append(uri.toString()).append("=").append(res).toString());
        }
        return valid;
    }

    /**
     * The app's targetSdkVersion and the device SDK must both reach the same level. Example with
     * the level set to 30: device 29 and target 29 fail the first test but pass the Q check, so
     * the result is true. Failure to read package info returns false.
     */
    public static boolean useContentResolver(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean res = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int targetSDkVersion = packageInfo.applicationInfo.targetSdkVersion;
            if (targetSDkVersion >= contentResolverSdkLevel && sdkVersion >= contentResolverSdkLevel) {
                res = true;
            } else if (targetSDkVersion >= Build.VERSION_CODES.Q && sdkVersion >= Build.VERSION_CODES.Q) {
                res = true;
            }
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * Device-only variant: true when SDK_INT is at least the configured level or at least Q.
     */
    public static boolean useContentResolver() {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean res = false;
        if (sdkVersion >= contentResolverSdkLevel) {
            res = true;
        } else if(sdkVersion >= Build.VERSION_CODES.Q) {
            res = true;
        }
        return res;
    }

    public static ContentPathResolve getContentPath(Context context, Uri uri) throws FileNotFoundException {
        // Before any lookup, drains instances that have already been collected and closes their
        // descriptors, since close on a read-only instance never does.
        while(true) {
            PfdReference ref = (PfdReference) PfdReference.queue.poll();
            if (ref == null) {
                break;
            }

            if(ref.pfd != null) {
                try {
                    Log.d(TAG, "Close cached pfd : " + ref.pfd.getFd());
                    ref.pfd.close();
                } catch (IOException ioException) {
                    Log.d(TAG, "Error closing pfd", ioException);
                }
                ref.pfd = null;
            }

        }
        WeakReference<ContentPathResolve> reference = contentPathCache.get(uri.toString());
        if(reference != null) {
            ContentPathResolve contentPathResolve = reference.get();
            if (contentPathResolve!= null) {
                return contentPathResolve;
            }
        }
        String displayName = "None";
        String mimeType = "video/*";
        long id = 0;
        String[] projection = new String[] {MediaStore.Video.Media._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null && cursor.getCount()>0) {
            while(cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                try {
                    // A failure reading _ID is caught and the id stays 0 instead of aborting
                    // resolution.
                    id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                } catch (Exception ex){
                    id = 0;
                }
            }
        }
        if(cursor != null) cursor.close();
        ContentType ctype = getType(mimeType);
        // Throws FileNotFoundException when the provider cannot open uri, after metadata has
        // already been queried; nothing is cached in that case.
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        ContentPathResolve cpath = new ContentPathResolve(pfd, uri,displayName, ctype, false);
        cpath.id = id;
        Log.d(TAG, String.format("URI=[%s], Name=[%s], MimeType=[%s]", uri.toString(), displayName, mimeType)
                +  ", type=" + cpath.ctype +  ", id=" + cpath.id
                +  ", fd=" + cpath.pfd.getFd());
        // Registering the reference ties the closing of the descriptor to this instance becoming
        // unreachable.
        PfdReference pfdReference = new PfdReference(cpath);
        contentPathCache.put(uri.toString(), pfdReference);
        return cpath;
    }

    public static ContentPathResolve getCreateContentPath(Context context, Uri uri) throws FileNotFoundException {
        // Uses the URI's last segment as the display name and UnKnown as the type unless the
        // provider returns a row; the result is writable and is not cached.
        String displayName = uri.getLastPathSegment();
        ContentType ctype = ContentType.UnKnown;

        String[] projection = new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null && cursor.getCount()>0) {
            if(cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                ctype = getType(mimeType);
                Log.i(TAG, "createFile db displayName=" + displayName);
            }
        }
        if(cursor != null) cursor.close();

        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
        ContentPathResolve cpath = new ContentPathResolve(pfd, uri,displayName, ctype, true);
        return cpath;
    }

    /**
     * Inserts a new MediaStore row in the collection chosen by ctype, then opens it rw. Audio
     * drops the description, and UnKnown throws FileNotFoundException before anything is inserted.
     * relativeDir is stored only on Q and later, and a null insert result also throws.
     */
    public static ContentPathResolve getCreateContentPath(Context context, ContentType ctype, String mimeType, String displayName, String relativeDir, String description)throws FileNotFoundException {
        Uri collection = null;
        ContentValues newValues = new ContentValues();
        String nameId = MediaStore.Video.Media.DISPLAY_NAME;
        String type = MediaStore.Video.Media.MIME_TYPE;
        String descId = MediaStore.Video.Media.DESCRIPTION;
        String ralProp = MediaStore.MediaColumns.RELATIVE_PATH;


        if(ctype == ContentType.Video) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            descId = MediaStore.Video.Media.DESCRIPTION;
            ralProp = MediaStore.MediaColumns.RELATIVE_PATH;
        } else if(ctype == ContentType.Image){
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            descId = MediaStore.Images.Media.DESCRIPTION;
            ralProp = MediaStore.Images.ImageColumns.RELATIVE_PATH;
        } else if(ctype == ContentType.Audio){
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            descId = null;
            description = null;
        } else {
            throw new FileNotFoundException("No type");
        }

        newValues.put(nameId, displayName);
        newValues.put(type, mimeType);

        if(description != null) {
            newValues.put(descId, description);
        }

        if(relativeDir != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                newValues.put(ralProp, relativeDir);
            }
        }

        Uri uri = context.getContentResolver().insert(collection, newValues);
        if(uri == null) {
            throw new FileNotFoundException("Insert failed");
        }
        Log.i(TAG, new StringBuilder("createFile Uri=").append(uri.toString()).toString());

        // The display name stored by the provider is read back and replaces the requested one when
        // a row is returned.
        String[] projection = new String[] {MediaStore.MediaColumns.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null && cursor.getCount()>0) {
            if(cursor.moveToNext()) {
                displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                Log.i(TAG, "createFile db displayName=" + displayName);
            }
        }
        if(cursor != null) cursor.close();

        Log.i(TAG, "createFile displayName=" + displayName);
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
        ContentPathResolve cpath = new ContentPathResolve(pfd, uri,displayName, ctype, true);
        return cpath;
    }

    public String getNativePath(Context context) {
        if(pfd == null) {
            try {
                String mode = writeAble == true?"rw":"r";
                pfd = context.getContentResolver().openFileDescriptor(uri, mode);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(pfd == null) {
            return null;
        } else {
            if(writeAble == true) {
                String fda = String.format(Locale.US, "writefd://%d", pfd.getFd());
                return fda;
            }
        }
        return String.format(Locale.US, "sharedfd://%d:%d:%d", pfd.getFd(), 0, pfd.getStatSize());
    }

    @Override
    public void close() throws IOException {
        if(pfd == null) {
            return;
        }
        if(writeAble == true) {
            pfd.close();
            pfd = null;
        }
    }

    /**
     * Acts on writable instances only: the descriptor is closed before the row is removed, and
     * true is returned regardless of how many rows the resolver deleted. Read-only instances are
     * left untouched and return false.
     */
    public boolean delete(Context context) {
        if(isWriteAble() == true) {
            try {
                if(pfd != null) {
                    pfd.close();
                }
                pfd = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            context.getContentResolver().delete(uri, null, null);
            return true;
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isWriteAble() {
        return writeAble;
    }

    public ContentType getContentType() {
        return ctype;
    }

    private ContentPathResolve() {}

    private ContentPathResolve(ParcelFileDescriptor pfd,  Uri uri, String displayName, ContentType type, boolean writeAble) {
        this.pfd = pfd;
        this.uri = uri;
        this.writeAble = writeAble;
        this.displayName = displayName;
        this.ctype = type;
    }
}
