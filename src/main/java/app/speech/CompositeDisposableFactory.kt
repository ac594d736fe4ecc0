/*
 * Creates a new, empty CompositeDisposable on every single invocation.
 */
package app.speech

import io.reactivex.disposables.CompositeDisposable

object CompositeDisposableFactory : () -> CompositeDisposable {
    override fun invoke(): CompositeDisposable {
        return CompositeDisposable()
    }
}
