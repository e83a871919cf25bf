package androidx.databinding;

/**
 * The mapper that DataBindingUtil instantiates: the app's own, which brings in its libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.valmefen.app.DataBinderMapperImpl());
  }
}
