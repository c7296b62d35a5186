/* Stand-in for the androidx.databinding runtime: the process-wide default component. */
package androidx.databinding;

public class DataBindingUtil {
    private static final DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }
}
