/* Stand-in for the data binding DataBindingComponent interface (normally generated; databinding-runtime is not
 * served): the app's layouts use no instance binding adapters, so it declares no getters. */
package androidx.databinding;

public interface DataBindingComponent {
}
