/*
 * Orders Category objects by alias with String.compareTo, so ordering is case-sensitive by
 * character code.
 */
package asset.effect.resource;

import java.util.Comparator;

public class CategoryAliasComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String alias1 = ((Category)o1).getCategoryAlias();
        String alias2 = ((Category)o2).getCategoryAlias();
        return alias1.compareTo(alias2);
    }
}
