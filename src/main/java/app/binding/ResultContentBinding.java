/*
 * Declares view handles for a translation-result row: three required text views, an optional
 * fourth and a divider. It also declares a bindable TranslateResultViewModel item that the
 * subclass uses to fill them.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.conversation.TranslateResultViewModel;

public abstract class ResultContentBinding extends ViewDataBinding {
    @Bindable
    public TranslateResultViewModel mItem;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    /**
     * Marked nullable, so callers must null-check it before use. The other view fields carry a
     * non-null guarantee.
     */
    @Nullable
    public final TextView optionalText;

    public ResultContentBinding(Object _bindingComponent, View _root, TextView firstText, TextView secondText, TextView thirdText, TextView optionalText, View divider) {
        // The 1 reserves one local observable field slot, so a subclass can watch one observable
        // for changes.
        super(_bindingComponent, _root, 1);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.optionalText = optionalText;
        this.divider = divider;
    }

    public abstract void setItem(@Nullable TranslateResultViewModel item);

    @Nullable
    public final TranslateResultViewModel getItem() {
        return mItem;
    }
}
