/*
 * Declares the abstract panel binding whose constructor receives already-cast views and keeps them
 * in public final fields for callers. It passes zero to ViewDataBinding as the count of observed
 * local fields, so no observable data is tracked at this level.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class ResultPanelBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Group controlGroup;
    @NonNull
    public final ImageView enlargeIcon;
    @NonNull
    public final ImageView copyIcon;
    @NonNull
    public final TextView sourceText;
    @NonNull
    public final ImageView starIcon;
    @NonNull
    public final TextView resultText;
    @NonNull
    public final ImageView voiceIcon;

    /**
     * Arguments must match the order subclasses use: ResultPanelAltBindingImpl passes slots 0, 8,
     * 7, 6, 1, 5, 3 and 4 in this order.
     */
    public ResultPanelBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout, Group controlGroup, ImageView enlargeIcon, ImageView copyIcon, TextView sourceText, ImageView starIcon, TextView resultText, ImageView voiceIcon) {
        super(_bindingComponent, _root, 0);
        this.rootLayout = rootLayout;
        this.controlGroup = controlGroup;
        this.enlargeIcon = enlargeIcon;
        this.copyIcon = copyIcon;
        this.sourceText = sourceText;
        this.starIcon = starIcon;
        this.resultText = resultText;
        this.voiceIcon = voiceIcon;
    }

}
