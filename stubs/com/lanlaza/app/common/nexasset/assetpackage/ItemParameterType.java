/*
 * Stand-in for the video editor SDK's asset item type (the SDK is not rebuilt here). Only its
 * name is used, by asset.effect.resource.AssetItem.
 */
package com.lanlaza.app.common.nexasset.assetpackage;

public enum ItemParameterType {
}
