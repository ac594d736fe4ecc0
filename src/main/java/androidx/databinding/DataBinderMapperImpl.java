package androidx.databinding;

// Normally generated: the mapper DataBindingUtil looks up, joining the app's own.
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.cylerex.master.DataBinderMapperImpl());
  }
}
