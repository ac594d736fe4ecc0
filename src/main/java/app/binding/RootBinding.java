/*
 * Abstract binding that passes only a component and root to ViewDataBinding, observing zero local
 * fields.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RootBinding extends ViewDataBinding {

    public RootBinding(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 0);
    }

}
