/*
 * Base type for a list-item binding that holds one TextView plus bindable text and a click
 * listener. The subclass pushes these onto the views.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class LanguageItemBinding extends ViewDataBinding {
    @Bindable
    public View.OnClickListener mClickListener;

    @NonNull
    public final TextView textView;

    @Bindable
    public String mText;

    public LanguageItemBinding(Object _bindingComponent, View _root, TextView textView) {
        super(_bindingComponent, _root, 0);
        this.textView = textView;
    }
}
