/*
 * Describes a subcategory by numeric id, a string-keyed name map and an alias.
 */
package asset.effect.resource;

import java.util.Map;

public interface SubCategory {
    long getSubCategoryId();
    Map<String, String> getSubCategoryName();
    String getSubCategoryAlias();
}
