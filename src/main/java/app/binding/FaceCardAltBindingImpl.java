/*
 * Binds a card layout with twelve named child views, nine of which go to the IconsBaseAltBinding
 * superclass as typed fields; the root FrameLayout and the remaining three are only mapped. A
 * TranslateResultViewModel item can be stored through setVariable or setItem, but executeBindings
 * only clears the dirty mask, so the item never reaches a view. Storing it marks nothing dirty,
 * and no rebind is requested.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerex.master.R;
import app.conversation.TranslateResultViewModel;

public final class FaceCardAltBindingImpl extends IconsBaseAltBinding  {

    /**
     * Slots 1 to 12 index the array mapBindings fills, and slot 0 holds the root, so the array
     * size is 13.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mol_face_source_text, 1);
        sViewsWithIds.put(R.id.mol_face_line, 2);
        sViewsWithIds.put(R.id.mol_face_dest_text, 3);
        sViewsWithIds.put(R.id.mol_face_play_icon, 4);
        sViewsWithIds.put(R.id.mol_face_play_icon_click, 5);
        sViewsWithIds.put(R.id.rl_icons, 6);
        sViewsWithIds.put(R.id.mol_face_collect_icon_click, 7);
        sViewsWithIds.put(R.id.mol_face_collect_icon, 8);
        sViewsWithIds.put(R.id.mol_face_copy_icon_click, 9);
        sViewsWithIds.put(R.id.mol_face_copy_icon, 10);
        sViewsWithIds.put(R.id.mol_face_enlarge_icon_click, 11);
        sViewsWithIds.put(R.id.mol_face_enlarge_icon, 12);
    }
    public long mDirtyFlags = -1L;

    public FaceCardAltBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    public FaceCardAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: bindings[8] comes first
        // and bindings[1] eighth, while slots 2, 10 and 12 are not passed on.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[5]
            , (TextView) bindings[1]
            , (com.cylerex.master.ui.main.v2.IconsGroup) bindings[6]
            );
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the mask to 0x2 and requests a rebind, so hasPendingBindings is true until
        // executeBindings runs.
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
        // Id 5 stores the value as the item, and null clears it; a value of another type throws
        // ClassCastException, and other ids return false.
        if (5 == variableId) {
            super.mItem = (TranslateResultViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setItem(@Nullable TranslateResultViewModel Item) {
        super.mItem = Item;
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
