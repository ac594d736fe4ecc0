/*
 * Binds a result panel layout: mapBindings finds eight named views, and the root ConstraintLayout
 * plus seven of them go to the ResultPanelBinding superclass. The view in slot 2 is mapped but not
 * kept. No data is bound: a HistoryViewModel passed under variable id 6 is cast and dropped, and
 * executeBindings only clears the dirty mask.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerex.master.R;
import com.cylerex.master.ui.history.HistoryViewModel;

public final class ResultPanelBindingImpl extends ResultPanelBinding  {

    /**
     * Slots 1 to 8 hold the named views and slot 0 holds the root, which gives mapBindings its
     * size of 9.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_main_result_source, 1);
        sViewsWithIds.put(R.id.mol_face_line, 2);
        sViewsWithIds.put(R.id.tv_main_result_text, 3);
        sViewsWithIds.put(R.id.tv_main_result_voice, 4);
        sViewsWithIds.put(R.id.tv_main_result_start, 5);
        sViewsWithIds.put(R.id.tv_main_result_copy, 6);
        sViewsWithIds.put(R.id.mol_face_enlarge_icon, 7);
        sViewsWithIds.put(R.id.mol_face_control_group, 8);
    }
    public long mDirtyFlags = -1L;

    public ResultPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    public ResultPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass constructor: root first, then the group from slot 8,
        // the image views from slots 7, 6, 5 and 4, and the text views from slots 1 and 3 between
        // them.
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // rootLayout is bindings[0], so the root's layout tag is cleared before setRootTag stores
        // this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // A single dirty bit, so hasPendingBindings stays true until executeBindings zeros
                // the mask.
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
        // This binding accepts id 6, not the 5 used by the other bindings in this package; other
        // ids return false, and a value of the wrong type throws ClassCastException.
        if (6 == variableId) {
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
