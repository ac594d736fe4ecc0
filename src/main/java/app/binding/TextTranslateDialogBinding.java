/*
 * Exposes the four views of a text-translation dialog: an input field, two side labels and a send
 * button, with no data variables. The constructor pulls them from a five-slot array built by
 * mapBindings. The single dirty bit exists only so that a rebind pass runs and clears it.
 * setVariable and onFieldChange return false, so nothing passed to them is kept.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cylerex.master.R;

public final class TextTranslateDialogBinding extends ViewDataBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialog_input, 1);
        sViewsWithIds.put(R.id.dialog_source_side, 2);
        sViewsWithIds.put(R.id.dialog_target_side, 3);
        sViewsWithIds.put(R.id.dialog_send, 4);
    }

    @NonNull
    public final EditText inputText;
    @NonNull
    public final TextView sourceSide;
    @NonNull
    public final TextView targetSide;
    @NonNull
    public final ImageView sendButton;
    public long mDirtyFlags = -1L;

    public TextTranslateDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; dialog_input, dialog_source_side, dialog_target_side and dialog_send
        // fill slots 1 to 4 in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    public TextTranslateDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Registers zero observable fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.inputText = (EditText) bindings[1];
        this.sourceSide = (TextView) bindings[2];
        this.targetSide = (TextView) bindings[3];
        this.sendButton = (ImageView) bindings[4];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // Nothing is bound, so clearing the flag is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
