/*
 * Binds a 24-view conversation layout that has no data variables. The constructor finds every
 * id-tagged view in one pass and hands them to TranslateFragmentBinding in slot order. Dirty
 * tracking uses one bit: invalidateAll sets it and asks for a rebind, and executeBindings only
 * clears it because no expressions are bound. setVariable and onFieldChange both return false, so
 * any variable or observable passed in is not kept.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.lib.views.AutoElegantTextView;
import com.cylerex.master.R;

public final class ConversationActivityBinding extends TranslateFragmentBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Array position decides each view's slot: the id at index i maps to bindings[i + 1],
        // which must match the cast order in the three-argument constructor, so reordering here
        // means reordering there too.
        int[] ids = {R.id.face_divider, R.id.face_container, R.id.face_title, R.id.face_separator,
            R.id.face_keyboard, R.id.face_favorite, R.id.face_input_hint, R.id.face_overlay,
            R.id.face_source_mic, R.id.face_target_mic, R.id.face_recycler, R.id.face_empty,
            R.id.face_back, R.id.face_more, R.id.face_source_language, R.id.face_star,
            R.id.face_swap, R.id.face_target_language, R.id.face_source_voice_left,
            R.id.face_source_voice_right, R.id.face_target_voice_left, R.id.face_target_voice_right,
            R.id.face_source_title, R.id.face_target_title};
        for (int i = 0; i < ids.length; i++) {
            sViewsWithIds.put(ids[i], i + 1);
        }
    }
    /**
     * Starts with all bits set, so hasPendingBindings reports work until the constructor's
     * invalidateAll replaces the value with 0x1.
     */
    public long mDirtyFlags = -1L;

    public ConversationActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 25 slots: slot 0 is the root, and slots 1 to 24 hold the views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }

    public ConversationActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (View) bindings[1]
            , (FrameLayout) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (View) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[10]
            , (RecyclerView) bindings[11]
            , (TextView) bindings[12]
            , (ImageView) bindings[13]
            , (ImageView) bindings[14]
            , (AutoElegantTextView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (AutoElegantTextView) bindings[18]
            , (ImageView) bindings[19]
            , (ImageView) bindings[20]
            , (ImageView) bindings[21]
            , (ImageView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding as the root view's tag, after the root's own tag was cleared on the
        // line above.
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
    public final void updateViews() {
        // Flushes a pending rebind at once by delegating to the library's executePendingBindings.
        executePendingBindings();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there are no binding expressions to evaluate, so the views
            // stay as inflated.
            mDirtyFlags = 0;
        }
    }
}
