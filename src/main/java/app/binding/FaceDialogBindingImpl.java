/*
 * Builds the dialog binding from an inflated root view. A static id table lets mapBindings collect
 * the five child views and the root into an array, and the constructor unpacks that array into the
 * base-class fields. Dirty-flag bookkeeping under this object's monitor feeds hasPendingBindings.
 * executeBindings only clears that state, so no result data is written to the views.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.speech.TranslateViewModel;

import com.cylerex.master.R;

public final class FaceDialogBindingImpl extends FaceDialogBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.face_dialog_close, 1);
        sViewsWithIds.put(R.id.tv_result_content, 2);
        sViewsWithIds.put(R.id.tv_result_speechs, 3);
        sViewsWithIds.put(R.id.face_dialog_close_click, 4);
        sViewsWithIds.put(R.id.tv_result_speechs_click, 5);
    }

    public FaceDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 covers the root in slot 0 plus the five mapped views in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public FaceDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in parameter order: closeClickArea comes from slot 4, contentText from
        // slot 2 and speechButton from slot 3.
        super(bindingComponent, root
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[1]
            , (View) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (ImageView) bindings[3]
            , (View) bindings[5]
            );
        // Clearing the tag on the root layout keeps the binding tag set by setRootTag on the root
        // view alone.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x2 is the single bit this binding uses, so any nonzero value here reports
                // pending bindings until executeBindings runs.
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
        // ids of the layout's binding variables
        if (5 == variableId) {
            setResult((TranslateViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setResult(@Nullable TranslateViewModel Result) {
        // Only the reference is stored. No dirty bit is set and no rebind is requested.
        this.mResult = Result;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // Reset under the same lock that hasPendingBindings reads, so the two never see a torn
        // value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
