/*
 * Binds a layout whose only mapped view is its root ConstraintLayout, and it pushes no data into
 * views. The constructor clears the root's layout tag, stores this binding on the root, then calls
 * invalidateAll to schedule a rebind. executeBindings only resets the dirty mask, so
 * hasPendingBindings is true from construction until that first rebind runs.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conversation.TranslateResultViewModel;

public final class ContainerBindingImpl extends ContainerBinding  {

    /**
     * Bit mask of pending work: it starts at -1 (all bits set), invalidateAll sets it to 0x2 and
     * executeBindings sets it to 0.
     */
    public long mDirtyFlags = -1L;

    public ContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gets one slot, the root at index 0, and no id map because no child view is
        // named.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    public ContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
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
        // Only id 5 is accepted and returns true; null passes the cast, any other type throws
        // ClassCastException, and other ids return false.
        if (5 == variableId) {
            // The value is type-checked but not kept
            TranslateResultViewModel item = (TranslateResultViewModel) variable;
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

    /**
     * Required by ContainerBinding; nothing happens here.
     */
    @Override
    public final void updateViews() {

    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
