package androidx.databinding;

/**
 * What the data binding compiler generates: DataBindingUtil creates it and asks the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new free.unblock.proxy.robot.DataBinderMapperImpl());
    }
}
