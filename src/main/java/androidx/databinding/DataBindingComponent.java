package androidx.databinding;

/**
 * The binding component, as the data-binding compiler would generate it: this app binds no
 * instance adapters, so it has no members.
 */
public interface DataBindingComponent {
}
