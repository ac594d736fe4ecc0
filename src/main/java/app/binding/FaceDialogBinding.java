/*
 * Declares the typed view handles and the bindable result model of a dialog layout that has close
 * and speech controls. The subclass locates the views and passes them in. Callers read the views
 * through the public final fields and hand over a TranslateViewModel with setResult.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.speech.TranslateViewModel;

public abstract class FaceDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final View closeClickArea;

    @NonNull
    public final AppCompatTextView contentText;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView speechButton;

    @NonNull
    public final View speechClickArea;

    @Bindable
    public TranslateViewModel mResult;

    /**
     * Passing 0 as the last super argument tells ViewDataBinding that this layout observes no
     * local observable fields.
     */
    public FaceDialogBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout, ImageView closeButton, View closeClickArea, AppCompatTextView contentText, ImageView speechButton, View speechClickArea) {
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.closeClickArea = closeClickArea;
        this.contentText = contentText;
        this.speechButton = speechButton;
        this.speechClickArea = speechClickArea;
    }

    /**
     * The subclass decides whether storing a new result also marks the binding dirty and schedules
     * a rebind.
     */
    public abstract void setResult(@Nullable TranslateViewModel result);

    @Nullable
    public final TranslateViewModel getResult() {
        return mResult;
    }
}
