/*
 * Shows the text from a TranslateResultViewModel's textData LiveData in firstText, and rebinds
 * whenever the item is replaced or the LiveData changes. setItem and onFieldChange only set dirty
 * bits and schedule a rebind. executeBindings then takes and clears the bits under the lock,
 * re-registers the observer in slot 0 and copies the current value into the view. For example,
 * setItem(x) sets 0x2, then executeBindings reads x.getTextData() and shows its value; a later
 * change to that value sets 0x1 and repeats the read.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.conversation.TranslateResultViewModel;

import com.cylerex.master.R;

public final class FaceTextConstraintBinding extends ResultContentBinding {
    
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    // 0x1: item's text data, 0x2: item, 0x4: full rebind
    public long dirtyFlags = -1;
    
    static {
        // Slots 2 to 5 are found by id in the six-slot array that mapBindings returns; slot 0 is
        // the root ConstraintLayout.
        viewIdMap.put(R.id.mol_face_i_want_saying,2);
        viewIdMap.put(R.id.mol_face_i_want_saying_translating,3);
        viewIdMap.put(R.id.mol_face_line,4);
        viewIdMap.put(R.id.mol_face_dest_text,5);
        
    }
    
    public FaceTextConstraintBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this (bindingComponent, root, ViewDataBinding.mapBindings(
                    bindingComponent, root, 6, null, viewIdMap));
    }
    
    public FaceTextConstraintBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings){
        super(bindingComponent, root, (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (View) bindings[4]
                );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.firstText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; once it is set, the 0x7 mask in executeBindings
                // rereads everything.
                dirtyFlags = 0x4L;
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
        // Going through setItem means a variable set by id also marks 0x2 and schedules a rebind.
        if (5 == variableId) {
            setItem((TranslateResultViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    @Override
    public void setItem(@Nullable TranslateResultViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Notifies listeners of property id 5, the same id setVariable accepts, before the rebind
        // is scheduled.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the item's textData LiveData, registered by updateLiveDataRegistration
                // in executeBindings.
                return onChangeItemTextData((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemTextData(MutableLiveData<String> ItemTextData, int fieldId) {
        // Field id 0 means the whole value changed; returning true marks 0x1 and lets the
        // framework schedule a rebind, while other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives during binding sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String itemTextDataGetValue = null;
        MutableLiveData<String> itemTextData = null;
        TranslateResultViewModel item = this.mItem;
        
        if ((dirtyFlags & 0x7L) != 0) {
            
            
            if (item != null) {
                // read item.textData
                itemTextData = item.getTextData();
            }
            // Runs even when itemTextData is null, so a replaced or removed item stops the old
            // LiveData from being observed.
            updateLiveDataRegistration(0, itemTextData);
            
            
            if (itemTextData != null) {
                // read item.textData.getValue()
                itemTextDataGetValue = itemTextData.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes null when there is no item, no LiveData or no value yet.
            TextViewBindingAdapter.setText(this.firstText, itemTextDataGetValue);
        }
    }
}
