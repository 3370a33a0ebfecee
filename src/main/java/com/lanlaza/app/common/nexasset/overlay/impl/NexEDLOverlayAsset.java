/*
 * Draws an overlay asset through the editor's native EDL effect calls and has no canvas preview.
 * The constructor reads the item definition once to get an intrinsic size. The size getters fall
 * back to 1280x720 when that read fails or gives a non-positive size. onAwake returns a handle
 * that creates one native effect per render mode on its first render. The handle then redraws that
 * effect with the latest options and bounds from onRefresh, and releases it on asleep. The effect
 * id array and the mode field belong to the asset instance, so every handle awakened from it
 * shares them.
 */
package com.lanlaza.app.common.nexasset.overlay.impl;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dorvinia.module.nexeditormodule.config.EditorGlobal;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.LayerRenderer;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.lanlaza.app.common.nexasset.overlay.AwakeAsset;
import com.lanlaza.app.common.nexasset.overlay.OverlayMotion;

import app.base.core.util.profile.AppProfile;
import app.asset.item.data.model.AssetItem;
import asset.effect.resource.AssetItemGroup;
import app.asset.item.data.model.AssetItemLoader;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class NexEDLOverlayAsset extends AbstractOverlayAsset {
    private final static String LOG_TAG = "NexEDLOverlayAsset";
    /**
     * Both stay 0 when reading the item definition throws, and the size getters then return their
     * defaults.
     */
    private int width, height;
    // Effect ids indexed by render mode id; -1 means not yet created
    private int effectIds[] = {-1, -1};
    /**
     * Passed unchanged to every drawNexEDL call, so setMode affects the next frame of every awake
     * handle of this asset.
     */
    private int mode=0;

    public NexEDLOverlayAsset(AssetItem ai) {
        super(ai);
        try {
            // A parse or I/O failure is only logged, and construction still succeeds.
            AssetItemGroup aig = AssetItemLoader.readItemDef(AppProfile.getInstance().context, ai.getId());
            width = aig.getIntrinsicWidth();
            height = aig.getIntrinsicHeight();
            Log.d(LOG_TAG, "Read itemdef: " + ai.getId() + " : w,h=" + aig.getIntrinsicWidth() + "," + aig.getIntrinsicHeight());
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "Error reading itemdef: " + ai.getId(), e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading itemdef: " + ai.getId(), e);
        }
    }

    /** Get the intrinsic height of the overlay in pixels.
     *
     * Returns 720 if the item definition gave no valid size.
     *
     * @return The intrinsic height of this overlay, in pixels.
     */
    @Override
    public int getIntrinsicHeight() {
        // Both sides must be positive: width 1920 with height 0 yields 1280x720, so a partial size
        // is discarded as a whole.
        if (width>0 && height>0) return height;
        return 720;
    }

    /** Get the intrinsic width of the overlay in pixels.
     *
     * Returns 1280 if the item definition gave no valid size.
     *
     * @return The intrinsic width of this overlay, in pixels.
     */
    @Override
    public int getIntrinsicWidth() {
        if (width>0 && height>0) return width;
        return 1280;
    }

    public int getMode() {
        return mode;
    }


    @Override
    public AwakeAsset onAwake(final LayerRenderer renderer, RectF bounds, String paramCurve, Map<String,String> dynamicParams) {
        return new AwakeAsset() {
            // Start with the values given at awake time; onRefresh replaces them for later frames.
            private String currentEffectOptions = paramCurve;
            private RectF currentBound = bounds;
            @Override
            public void onPreview(Canvas canvas, Rect itemBounds, OverlayMotion motion, String itemEditOptions) {

            }

            @Override
            public void onRender(LayerRenderer renderer, OverlayMotion motion, int width, int height) {
                // The render mode id indexes the two-slot effectIds array, so it must be 0 or 1.
                if (effectIds[renderer.getRenderMode().id]<0) {
                NexEditor editor = EditorGlobal.getEditor();
                    // Without an editor, or if creation returns a negative id, the slot stays
                    // negative and creation is retried on the next frame.
                    if (editor != null) {
                        effectIds[renderer.getRenderMode().id] = editor.createNexEDLJ(getItemInfo().getId(), renderer.getRenderMode().id);
                    }
                }
                // When no valid effect exists, the frame draws nothing for this overlay.
                if (effectIds[renderer.getRenderMode().id]>=0) {
                    renderer.drawNexEDL(effectIds[renderer.getRenderMode().id],
                            currentEffectOptions,
                            renderer.getCurrentTime(),
                            width, height,
                            currentBound.left, currentBound.top, currentBound.right, currentBound.bottom,
                            renderer.getAlpha(),
                            mode);
                }
            }

            @Override
            public boolean onRefresh(LayerRenderer renderer, RectF bounds, String itemEditOptions) {
                // The new options and bounds are stored without comparison and used from the next
                // onRender on.
                currentEffectOptions = itemEditOptions;
                currentBound = bounds;
                return true;
            }

            @Override
            public void onAsleep(LayerRenderer renderer) {
                NexEditor editor = EditorGlobal.getEditor();
                if (editor != null && effectIds[renderer.getRenderMode().id]>=0) {
                    editor.releaseNexEDLJ(effectIds[renderer.getRenderMode().id], renderer.getRenderMode().id);
                    // Resetting to -1 lets a later render in this mode create a fresh effect
                    // instead of drawing with the released id.
                    effectIds[renderer.getRenderMode().id] = -1;
                }

            }

            @Override
            public boolean needRendererReawakeOnEditResize() {
                return false;
            }
        };
    }

    @Override
    public void onPreview(Canvas canvas, Rect itemBounds, String effectOptions, Map<String, String> dynamicParam, OverlayMotion motion) {

    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    @Override
    public int getDefaultDuration() {
        return 0;
    }
}
