/*
 * Paged group of asset items with an intrinsic width and height.
 */
package asset.effect.resource;

import java.util.List;

public interface AssetItemGroup {
    int getIntrinsicHeight();
    int getIntrinsicWidth();

    List<AssetItem> getItems();
    int getPageIndex();
    int getPageSize();
}
