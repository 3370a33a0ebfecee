/*
 * Read-only description of one asset item: identity, display names and thumbnail, sort order and
 * version, availability, and a list of parameters that each carry localized names and a string
 * value.
 */
package asset.effect.resource;

import com.lanlaza.app.common.nexasset.assetpackage.ItemParameterType;

import java.util.List;
import java.util.Map;

public interface AssetItem {
    String getAlias();

    Map<String, Map<String, String>> getLocalizedNames();

    String getDescription();

    String getId();

    String getThumbnailPath();

    ItemParameterType getType();

    int getSortOrder();

    int getVersion();

    boolean isAvailable();

    List<ItemParameter> getItems();

    interface ItemParameter {

        Map<String, Map<String, String>> getLocalizedNames();

        String getValue();
    }
}
