/*
 * Implementations supply just one value, their alias string.
 */
package asset.effect.resource;

/**
 * An asset category, ordered by its alias (CategoryAliasComparator).
 */
public interface Category {
    String getCategoryAlias();
}
