/*
 * Supplies the editor's effect engine with resources drawn from installed asset packages. It
 * streams files and loads typefaces through an AssetPackageReader for an item's package entry, and
 * takes lookup-table and vignette bitmaps from the LookUpTable singleton. Item-based requests
 * resolve the item id to an AssetEntry, then join the entry's file path with a relative path
 * inside the package.
 */
package asset.effect.resource;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import app.codec.profile.device.manager.ProfileManager;
import app.editor.render.support.font.FontLoader;
import app.editor.render.support.lut.LookUpTable;

import com.dorvinia.module.nexeditormodule.config.EditorGlobal;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.EffectResourceLoader;
import com.lanlaza.app.common.nexasset.assetpackage.AssetPackageReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssetEffectResourceLoader implements EffectResourceLoader {
    /**
     * Source of AssetEntry lookups for the file and typeface requests; getAssociatedAssetId does
     * not go through it.
     */
    public final AssetPackageManager packageManager;

    public AssetEffectResourceLoader(AssetPackageManager assetManager) {
        packageManager = assetManager;
    }

    @Override
    public String getAssociatedAssetId(String itemId) {
        // Looks the item up through the instance obtained for the profile context; an unknown id
        // yields null rather than an exception.
        AssetEntry entry = AssetPackageManager.getInstance(ProfileManager.getInstance().context).findEntry(itemId);
        if (entry == null)
            return null;
        return entry.getAssetPackage().getAssetId();
    }

    @Override
    public InputStream openAssociatedFile(String itemId, String filePath) throws IOException {
        // The item id must resolve to an entry, since the entry is dereferenced without a check.
        AssetEntry entry = packageManager.findEntry(itemId);
        // A null or empty filePath opens the entry's own file; otherwise filePath is joined under
        // the entry's path.
        return AssetPackageReader.forPackage(ProfileManager.getInstance().context, entry.getPackageURI(), entry.getAssetPackage().getAssetId())
                .openFile((filePath != null && !filePath.isEmpty()) ? AssetPackageManager.joinPath(entry.getFilePath(), filePath) : entry.getFilePath());
    }

    @Override
    public File getAssociatedFile(String itemId, String filePath) throws IOException {
        // This loader offers no File access, so every call throws; streams come from
        // openAssociatedFile instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public Typeface getTypeface(String fontId) throws IOException {
        // A bare font id is resolved by the shared FontLoader, not by any asset package.
        return FontLoader.getInstance().getTypeface(fontId);
    }

    @Override
    public Typeface getTypeface(String itemId, String filePath) throws IOException {
        Typeface typeface;

        AssetEntry entry = packageManager.findEntry(itemId);
        AssetPackageReader reader = AssetPackageReader.forPackage(ProfileManager.getInstance().context, entry.getPackageURI(), entry.getAssetPackage().getAssetId());

        String packageURI = reader.getPackageRoot();
        String assetPath = AssetPackageManager.joinPath(entry.getFilePath(), filePath);

        // Package stored on the file system
        if (packageURI.startsWith("file:")) {
            // Strips the five-character file: prefix, so a root of file:/data/pkg gives /data/pkg
            // and the font is first tried at /data/pkg/ followed by the asset path.
            String basePath = packageURI.substring(5);
            String fontPath = basePath + "/" + assetPath;
            if (!new File(fontPath).isFile()) {
                // If the direct path is not a regular file, the reader's resolved form of the
                // asset path is used instead, with no check that it exists.
                fontPath = new StringBuilder().append(basePath).append("/").append(reader.resolvePath(assetPath)).toString();
            }
            try {
                typeface = Typeface.createFromFile(fontPath);
            } catch (RuntimeException re) {
                // Typeface failures arrive as RuntimeException and are rethrown as a bare
                // IOException without the original cause.
                throw new IOException();
            }
            return typeface;
        }
        // Package bundled in the app's assets
        if (packageURI.startsWith("assets:")) {
            AssetManager assetManager = ProfileManager.getInstance().context.getAssets();
            // With no AssetManager the method falls through to return null.
            if (assetManager != null) {
                // Drops the seven-character assets: prefix; bundled packages always go through
                // resolvePath, unlike the file branch.
                String fontPath = new StringBuilder().append(packageURI.substring(7)).append("/").append(reader.resolvePath(assetPath)).toString();
                try {
                    typeface = Typeface.createFromAsset(assetManager, fontPath);
                } catch (RuntimeException re) {
                    throw new IOException();
                }
                return typeface;
            }
        }
        return null;
    }

    @Override
    public String getTextForEffect(TextIDForEffect type) {
        // Only SAMPLE_TEXT has text; every other type yields an empty string, never null.
        switch (type) {
            case SAMPLE_TEXT:
                return "Title Text Goes Here";
            default:
                return "";
        }
    }

    @Override
    public Bitmap getLookUpTableBitmap(int textureID) {
        // Both bitmap methods return null, with a debug log, when the LookUpTable singleton has
        // not been set.
        LookUpTable lookUpTable = LookUpTable.instance;
        if (lookUpTable == null) {
            Log.d("AssetPackageManager", "getLutTextWithID() getLookUpTable is null");
            return null;
        }

        // Also null when no LUT is registered for textureID.
        LookUpTable.LutEntry lut = lookUpTable.getLut(textureID);
        if (lut == null) {
            Log.d("AssetPackageManager", "getLutTextWithID() lut is null");
            return null;
        }

        return lut.bitmap;
    }

    @Override
    public Bitmap getBitmapForVignette() {
        LookUpTable lookUpTable = LookUpTable.instance;
        if (lookUpTable == null) {
            Log.d("AssetPackageManager", "getVignetteTexID() getLookUpTable is null");
            return null;
        }

        Bitmap bitmap = null;
        // The vignette is cached in the singleton through a WeakReference, so it is decoded again
        // once the collector has cleared it.
        if (lookUpTable.cachedBitmap != null) {
            bitmap = lookUpTable.cachedBitmap.get();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so the bitmap keeps the file's pixel size.
        options.inScaled = false;

        // Prefer a vignette file on storage, fall back to the bundled asset
        if (bitmap == null) {
            // A vignette.webp in the editor resource directory takes precedence over the one
            // bundled in the app assets.
            File bitmapFile = new File(EditorGlobal.getResourceDirectory().getAbsolutePath() + File.separator + "vignette.webp");
            if (bitmapFile.isFile()) {
                bitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
            } else {
                try (InputStream vignette = lookUpTable.context.getResources().getAssets().open("vignette.webp")) {
                    bitmap = BitmapFactory.decodeStream(vignette, null, options);
                } catch (IOException e) {
                    // A missing or unreadable bundled asset is only logged, leaving bitmap null.
                    e.printStackTrace();
                }
            }
        }

        // A null result leaves any earlier cache entry untouched; a hit wraps the same bitmap in a
        // new reference.
        if (bitmap != null) {
            lookUpTable.cachedBitmap = new WeakReference<>(bitmap);
        }

        return bitmap;
    }
}
