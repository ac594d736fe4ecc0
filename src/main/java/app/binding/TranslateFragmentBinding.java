/*
 * Holds the view references of a translation screen as public final fields, each set once by the
 * constructor, so a concrete subclass must supply every view in the declared parameter order.
 * ViewDataBinding is told to observe zero local fields. Refreshing the views is left to the
 * abstract updateViews, which subclasses implement.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.lib.views.AutoElegantTextView;

public abstract class TranslateFragmentBinding extends ViewDataBinding {

    /**
     * divider, separator and overlay are typed as plain View, so callers get only View methods on
     * them unless they cast.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View separator;
    @NonNull
    public final ImageView keyboardIcon;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final TextView inputHintText;
    @NonNull
    public final View overlay;
    @NonNull
    public final ImageView sourceMicIcon;
    @NonNull
    public final ImageView targetMicIcon;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView moreIcon;
    /**
     * sourceText and targetText use AutoElegantTextView from the shared views library, so a
     * subclass must pass that type rather than a plain TextView.
     */
    @NonNull
    public final AutoElegantTextView sourceText;
    @NonNull
    public final ImageView starIcon;
    @NonNull
    public final ImageView swapIcon;
    @NonNull
    public final AutoElegantTextView targetText;
    @NonNull
    public final ImageView sourceVoiceLeft;
    @NonNull
    public final ImageView sourceVoiceRight;
    @NonNull
    public final ImageView targetVoiceLeft;
    @NonNull
    public final ImageView targetVoiceRight;
    @NonNull
    public final TextView sourceTitle;
    @NonNull
    public final TextView targetTitle;

    /**
     * Takes twenty-six parameters: the component and root first, then the twenty-four views.
     * Swapping two views of the same type, such as sourceVoiceLeft and sourceVoiceRight, still
     * compiles but wires the wrong view to each field.
     */
    public TranslateFragmentBinding(Object _bindingComponent, View _root, View divider, FrameLayout container, TextView titleText, View separator, ImageView keyboardIcon, ImageView favoriteIcon, TextView inputHintText, View overlay, ImageView sourceMicIcon, ImageView targetMicIcon, RecyclerView recyclerView, TextView emptyText, ImageView backIcon, ImageView moreIcon, AutoElegantTextView sourceText, ImageView starIcon, ImageView swapIcon, AutoElegantTextView targetText, ImageView sourceVoiceLeft, ImageView sourceVoiceRight, ImageView targetVoiceLeft, ImageView targetVoiceRight, TextView sourceTitle, TextView targetTitle) {
        super(_bindingComponent, _root, 0);
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.separator = separator;
        this.keyboardIcon = keyboardIcon;
        this.favoriteIcon = favoriteIcon;
        this.inputHintText = inputHintText;
        this.overlay = overlay;
        this.sourceMicIcon = sourceMicIcon;
        this.targetMicIcon = targetMicIcon;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.backIcon = backIcon;
        this.moreIcon = moreIcon;
        this.sourceText = sourceText;
        this.starIcon = starIcon;
        this.swapIcon = swapIcon;
        this.targetText = targetText;
        this.sourceVoiceLeft = sourceVoiceLeft;
        this.sourceVoiceRight = sourceVoiceRight;
        this.targetVoiceLeft = targetVoiceLeft;
        this.targetVoiceRight = targetVoiceRight;
        this.sourceTitle = sourceTitle;
        this.targetTitle = targetTitle;
    }

    /**
     * Declared without a body, so each concrete subclass decides how the held views are refreshed
     * from its data.
     */
    public abstract void updateViews();

}
