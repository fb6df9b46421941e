// Stands in for androidx.databinding.DataBindingComponent (generated with databinding-runtime), which no registry here serves.
package androidx.databinding;

/** Supplies instance binding adapters; this app's adapters are all static, so it declares none. */
public interface DataBindingComponent {
}
