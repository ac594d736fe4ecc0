/*
 * Binds an empty-state layout and pushes no data into views. mapBindings finds the root and two
 * named child views, but only the root is handed to EmptyStateBinding. The constructor clears the
 * root tag, stores the binding on the root and marks it dirty; executeBindings only zeros the
 * mask.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerex.master.R;
import com.cylerex.master.ui.history.HistoryViewModel;

public final class EmptyStateBindingImpl extends EmptyStateBinding  {

    /**
     * Maps view ids to slots in the array mapBindings fills; slot 0 is the root, so the two named
     * views take slots 1 and 2, which gives a size of 3.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.no_image, 1);
        sViewsWithIds.put(R.id.no_text, 2);
    }
    public long mDirtyFlags = -1L;

    public EmptyStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public EmptyStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // rootLayout is bindings[0], so its layout tag is cleared before setRootTag stores this
        // binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 returns true; null passes, a value that is not a HistoryViewModel throws
        // ClassCastException, and other ids return false.
        if (5 == variableId) {
            // The value is type-checked but not kept
            HistoryViewModel vm = (HistoryViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
