/*
 * Shows a long toast with the play error string, using the view model's application context,
 * packaged as a suspend function object.
 */
package app.speech

import android.app.Application
import android.widget.Toast
import com.cylerex.master.R
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the play error message as a long toast.
 */
class PlayErrorToast(val viewModel: FaceToFaceViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        Toast
            .makeText(viewModel.getApplication<Application>(), R.string.play_error, Toast.LENGTH_LONG)
            .show()
    }
}
