/*
 * Abstract binding base that holds the face text layout's views as final fields and the bound
 * TranslateResultViewModel in mItem, leaving setItem to subclasses while getItem reads mItem back.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.conversation.TranslateResultViewModel;

public abstract class FaceTextBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView sourceText;
    @NonNull
    public final TextView destText;
    @NonNull
    public final TextView iWantSaying;
    /**
     * Nullable, unlike the other views, so callers must check it before use.
     */
    @Nullable
    public final TextView iWantSayingTranslating;
    @NonNull
    public final View line;
    @Bindable
    public TranslateResultViewModel mItem;

    public FaceTextBaseBinding(Object _bindingComponent, View _root,
        TextView sourceText, TextView destText, TextView iWantSaying,
        TextView iWantSayingTranslating, View line) {
        // The 1 reserves one local observable slot for this binding's change tracking.
        super(_bindingComponent, _root, 1);
        this.sourceText = sourceText;
        this.destText = destText;
        this.iWantSaying = iWantSaying;
        this.iWantSayingTranslating = iWantSayingTranslating;
        this.line = line;
    }

    public abstract void setItem(@Nullable TranslateResultViewModel item);

    @Nullable
    public final TranslateResultViewModel getItem() {
        return mItem;
    }
}
