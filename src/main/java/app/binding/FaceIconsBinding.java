/*
 * Binds a face-conversation layout of texts and action icons, exposing the icon and text views
 * through the IconsBaseBinding fields but writing nothing from the item into them. The first
 * constructor finds the layout's views by id through viewIdMap and puts them in a 13-slot array.
 * The second constructor hands nine of those views to the base class, clears the root tag and
 * calls invalidateAll. Pending work lives in dirtyFlags: invalidateAll sets it to 0x2 and
 * schedules a rebind, hasPendingBindings reports any nonzero value, and executeBindings just
 * resets it to zero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.conversation.TranslateResultViewModel;

import com.cylerex.master.R;
import com.cylerex.master.ui.main.v2.IconsGroup;

public final class FaceIconsBinding extends IconsBaseBinding {
    
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts at -1, with every bit set, but the constructor's invalidateAll replaces it with 0x2;
     * reads and writes synchronize on this binding.
     */
    public long dirtyFlags = -1;
    
    static {
        // Slot numbers index the array that mapBindings returns; slot 0 is the root
        // ConstraintLayout, and slots 2, 10 and 12 are mapped but not passed to the base class.
        viewIdMap.put(R.id.mol_face_source_text,1);
        viewIdMap.put(R.id.mol_face_line,2);
        viewIdMap.put(R.id.mol_face_dest_text,3);
        viewIdMap.put(R.id.mol_face_play_icon,4);
        viewIdMap.put(R.id.mol_face_play_icon_click,5);
        viewIdMap.put(R.id.rl_icons,6);
        viewIdMap.put(R.id.mol_face_collect_icon_click,7);
        viewIdMap.put(R.id.mol_face_collect_icon,8);
        viewIdMap.put(R.id.mol_face_copy_icon_click,9);
        viewIdMap.put(R.id.mol_face_copy_icon,10);
        viewIdMap.put(R.id.mol_face_enlarge_icon_click,11);
        viewIdMap.put(R.id.mol_face_enlarge_icon,12);
        
    }
    
    public FaceIconsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this (bindingComponent, root, ViewDataBinding.mapBindings(
                    bindingComponent, root, 13, null, viewIdMap));
    }
    
    public FaceIconsBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings){
        super(bindingComponent, root, (ImageView) bindings[8]
                , (RelativeLayout) bindings[7]
                , (RelativeLayout) bindings[9]
                , (TextView) bindings[3]
                , (RelativeLayout) bindings[11]
                , (ImageView) bindings[4]
                , (View) bindings[5]
                , (TextView) bindings[1]
                , (IconsGroup) bindings[6]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 5 is the item variable; the item is stored without setting a dirty bit or requesting
        // a rebind, and any other id returns false.
        if (5 == variableId) {
            this.mItem = (TranslateResultViewModel) variable;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    @Override
    public void setItem(@Nullable TranslateResultViewModel Item) {
        this.mItem = Item;
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor reserves zero observable slots, so no field change ever arrives
        // here to handle.
        return false;
    }
    
    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
