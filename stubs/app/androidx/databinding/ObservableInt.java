// Stands in for androidx.databinding.ObservableInt (databinding-runtime), which no registry here serves.
package androidx.databinding;

/** An int that notifies its observers (field id 0) when set to a different value. */
public class ObservableInt extends BaseObservable {
    private int mValue;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        mValue = value;
    }

    public int get() {
        return mValue;
    }

    public void set(int value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
