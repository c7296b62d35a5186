/* Stand-in for the androidx.databinding runtime: the (empty) binding component type. */
package androidx.databinding;

public interface DataBindingComponent {
}
