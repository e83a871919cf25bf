package androidx.databinding;

/**
 * The data-binding component that the data-binding compiler writes for an app; this app's layouts
 * use no binding adapters of their own, so it declares none.
 */
public interface DataBindingComponent {
}
