/*
 * Data-binding base with no observable fields that passes zero to ViewDataBinding and makes
 * subclasses implement updateViews.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

    public ContainerBinding(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 0);
    }

    public abstract void updateViews();

}
