/*
 * Adds the app module's mapper to the merged mapper, through which its layouts are bound.
 */
package androidx.databinding;

/**
 * The entry DataBindingUtil looks up by name (normally generated): the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.daldazo.smartcube.DataBinderMapperImpl());
    }
}
