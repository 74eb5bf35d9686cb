package androidx.databinding;

/**
 * What the data binding compiler generates; the app's binding adapters are all static, so it is empty.
 */
public interface DataBindingComponent {
}
