/*
 * Robolectric registers it under the "media" authority, so the app's MediaStore queries, file
 * opens, inserts and updates reach it instead of a real store. Tests fill the public videos list
 * through addVideo or addRow before the app queries, and read inserted and updates afterwards. An
 * insert's uri ends in its index into insertedFiles, which openFile later uses.
 */
package com.dorvinia.app.speedramp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.Robolectric;

/**
 * The device's media store as the tests give it: video rows backed by real files, newest first,
 * filtered by bucket, plus inserts for saved videos.
 */
public class FakeMediaStore extends ContentProvider {
    public final List<Map<String, Object>> videos = new ArrayList<>();
    public final List<ContentValues> inserted = new ArrayList<>();
    public final List<ContentValues> updates = new ArrayList<>();
    private final List<File> insertedFiles = new ArrayList<>();

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Copies the app's promotion clip into a file and lists it in the given bucket. */
    public File addVideo(Context context, long id, long bucketId, String bucketName, int dateAdded)
            throws IOException {
        // Named from the id in the app's files dir, so adding the same id twice overwrites the
        // earlier copy.
        File file = new File(context.getFilesDir(), "clip" + id + ".mp4");
        try (InputStream in = context.getResources().openRawResource(R.raw.promotion);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        // The listed duration is the fixed 3000, not read from the clip.
        return addRow(file, id, bucketId, bucketName, dateAdded, 3000);
    }

    public File addRow(File file, long id, long bucketId, String bucketName, int dateAdded, int duration) {
        Map<String, Object> row = new TreeMap<>();
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        row.put("duration", duration);
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", bucketName);
        row.put("date_added", dateAdded);
        row.put("title", file.getName());
        videos.add(row);
        return file;
    }

    public File insertedFile(int index) {
        return insertedFiles.get(index);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (projection == null) {
            projection = new String[] {"_id", "_data", "duration", "bucket_id", "bucket_display_name", "date_added", "title"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any uri other than the collection itself is read as a single item whose last segment is
        // the _id.
        boolean item = !uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Uris outside the video collection get an empty cursor rather than an error.
        if (item && !uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/")) {
            return cursor;
        }
        List<Map<String, Object>> rows = new ArrayList<>(videos);
        // Newest first whatever order the caller asked for: rows added with date_added 5, 9 and 7
        // come back as 9, 7, 5.
        rows.sort((a, b) -> Integer.compare((Integer) b.get("date_added"), (Integer) a.get("date_added")));
        for (Map<String, Object> row : rows) {
            if (item && ContentUris.parseId(uri) != (Long) row.get("_id")) {
                continue;
            }
            // Any selection is taken as a bucket filter: the selection text is not parsed and only
            // args[0] is compared with bucket_id as a string, so bucket 42 matches "42".
            if (selection != null && !String.valueOf(row.get("bucket_id")).equals(args[0])) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column the row lacks comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        // An inserted uri ends in /inserted/N, so the parsed id is the index N into insertedFiles,
        // opened in the mode the caller asked for.
        if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/inserted")) {
            return ParcelFileDescriptor.open(insertedFiles.get((int) id), ParcelFileDescriptor.parseMode(mode));
        }
        // Any other id opens the listed video's file read-only, whatever mode was asked.
        for (Map<String, Object> row : videos) {
            if (((Long) row.get("_id")) == id) {
                return ParcelFileDescriptor.open(new File((String) row.get("_data")),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        // Only names the file; the size before adding is the new index, so the first insert gets
        // inserted0.mp4 and a uri ending in /inserted/0.
        insertedFiles.add(new File(getContext().getFilesDir(), "inserted" + insertedFiles.size() + ".mp4"));
        return Uri.parse(uri + "/inserted/" + (insertedFiles.size() - 1));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        updates.add(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }
}
