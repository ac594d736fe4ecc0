package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

// Same views as the history screen: toolbar and list; the empty state is looked up by id.
public final class StarMarkActivityBinding extends HistoryActivityBinding {

    public StarMarkActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
