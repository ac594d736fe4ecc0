/*
 * Binds a text string and a click listener to a language list row. setVariable stores each value,
 * sets a per-variable dirty bit and requests a rebind. executeBindings later reads and clears the
 * bits and applies only what changed. A full invalidate sets 0x20, which every mask in
 * executeBindings includes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.speech.FaceToFaceViewModel;

import com.cylerex.master.R;

public final class LanguageItemBindingImpl extends LanguageItemBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The checkbox gets slot 2. The text view and the root are found without ids and fill
        // slots 1 and 0.
        sViewsWithIds.put(R.id.cb_check_language, 2);
    }
    @NonNull
    public final ConstraintLayout rootLayout;

    public LanguageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root layout, text view, checkbox.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    public LanguageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (TextView) bindings[1]
            );
        CheckBox checkBox = (CheckBox) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tags on the bound views are cleared so that only the root keeps the binding tag.
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit, and both checks in executeBindings include it.
                mDirtyFlags = 0x20L;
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
        if (3 == variableId) {
            CompoundButton.OnCheckedChangeListener checkBoxClickListener = (CompoundButton.OnCheckedChangeListener) variable;
        }
        else if (2 == variableId) {
            // Text uses bit 0x2. The property-change notice and the rebind follow the store so
            // that executeBindings sees the new value.
            this.mText = (String) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(2);
            super.requestRebind();
        }
        else if (5 == variableId) {
            FaceToFaceViewModel faceToFaceViewModel = (FaceToFaceViewModel) variable;
        }
        else if (4 == variableId) {
            // The click listener uses bit 0x8.
            this.mClickListener = (View.OnClickListener) variable;
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(4);
            super.requestRebind();
        }
        else if (1 == variableId) {
            String checkedLanguage = (String) variable;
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared inside one lock. A setter that runs during execution
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String text = mText;
        View.OnClickListener clickListener = mClickListener;

        // 0x28 is click bit 0x8 or invalidate bit 0x20. A text-only change gives 0x2, and 0x2 &
        // 0x28 = 0, so the listener is left alone.
        if ((dirtyFlags & 0x28L) != 0) {
                    this.rootLayout.setOnClickListener(clickListener);
        }
        // 0x22 is text bit 0x2 or invalidate bit 0x20. For example, 0x8 & 0x22 = 0, so a listener
        // change alone does not reset the text.
        if ((dirtyFlags & 0x22L) != 0) {
                    TextViewBindingAdapter.setText(this.textView, text);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
