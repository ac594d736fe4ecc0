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

    @NonNull
    public final View divider;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View separator;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final ImageView favoriteIcon;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final View overlay;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final ImageView moreIcon;
    @NonNull
    public final AutoElegantTextView sourceText;
    @NonNull
    public final ImageView speakIcon;
    @NonNull
    public final ImageView copyIcon;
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

    public TranslateFragmentBinding(Object _bindingComponent, View _root, View divider, FrameLayout container, TextView titleText, View separator, ImageView shareIcon, ImageView favoriteIcon, TextView subtitleText, View overlay, ImageView playIcon, ImageView closeIcon, RecyclerView recyclerView, TextView emptyText, ImageView backIcon, ImageView moreIcon, AutoElegantTextView sourceText, ImageView speakIcon, ImageView copyIcon, AutoElegantTextView targetText, ImageView sourceVoiceLeft, ImageView sourceVoiceRight, ImageView targetVoiceLeft, ImageView targetVoiceRight, TextView sourceTitle, TextView targetTitle) {
        super(_bindingComponent, _root, 0);
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.separator = separator;
        this.shareIcon = shareIcon;
        this.favoriteIcon = favoriteIcon;
        this.subtitleText = subtitleText;
        this.overlay = overlay;
        this.playIcon = playIcon;
        this.closeIcon = closeIcon;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.backIcon = backIcon;
        this.moreIcon = moreIcon;
        this.sourceText = sourceText;
        this.speakIcon = speakIcon;
        this.copyIcon = copyIcon;
        this.targetText = targetText;
        this.sourceVoiceLeft = sourceVoiceLeft;
        this.sourceVoiceRight = sourceVoiceRight;
        this.targetVoiceLeft = targetVoiceLeft;
        this.targetVoiceRight = targetVoiceRight;
        this.sourceTitle = sourceTitle;
        this.targetTitle = targetTitle;
    }

    public abstract void updateViews();

}
