// Stand-in for the Android data-binding runtime (not served): the component passed to bindings.
package android.databinding;

public interface DataBindingComponent {
}
