/*
 * Abstract binding base that holds nine views of the icons layout as final fields, together with
 * the bound TranslateResultViewModel in mItem. The nine views are the two texts, the play,
 * collect, copy and enlarge controls, and an IconsGroup. Subclasses fill the fields through the
 * constructor and decide in setItem whether storing an item triggers any rebinding; getItem just
 * returns mItem.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.conversation.TranslateResultViewModel;

import com.cylerex.master.ui.main.v2.IconsGroup;

public abstract class IconsBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView collectIcon;
    @NonNull
    public final RelativeLayout collectClick;
    @NonNull
    public final RelativeLayout copyClick;
    @NonNull
    public final TextView destText;
    @NonNull
    public final RelativeLayout enlargeClick;
    @NonNull
    public final ImageView playIcon;
    @NonNull
    public final View playClick;
    @NonNull
    public final TextView sourceText;
    @NonNull
    public final IconsGroup iconsGroup;
    @Bindable
    public TranslateResultViewModel mItem;

    public IconsBaseBinding(Object _bindingComponent, View _root,
        ImageView collectIcon, RelativeLayout collectClick, RelativeLayout copyClick,
        TextView destText, RelativeLayout enlargeClick, ImageView playIcon, View playClick,
        TextView sourceText, IconsGroup iconsGroup) {
        // Zero local observable slots, so this base tracks no LiveData or observable field of the
        // item.
        super(_bindingComponent, _root, 0);
        this.collectIcon = collectIcon;
        this.collectClick = collectClick;
        this.copyClick = copyClick;
        this.destText = destText;
        this.enlargeClick = enlargeClick;
        this.playIcon = playIcon;
        this.playClick = playClick;
        this.sourceText = sourceText;
        this.iconsGroup = iconsGroup;
    }

    public abstract void setItem(@Nullable TranslateResultViewModel item);

    @Nullable
    public final TranslateResultViewModel getItem() {
        return mItem;
    }
}
