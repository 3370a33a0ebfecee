/*
 * Adds the app's mapper once, in the constructor, and MergedDataBinderMapper then queries its
 * added mappers for each layout's binding.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, as the data-binding compiler would generate it: it hands every
 * layout of this app to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorvinia.app.speedramp.DataBinderMapperImpl());
    }
}
