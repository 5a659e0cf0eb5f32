package co.selnotix.connect.utils.helpers

import android.os.Handler
import android.os.Looper

/**
 * [whenNotNull] let's you execute a provided function when object is not null, this allows you to replace
 * the sometimes long null checking syntaxes to something a little cleaner.
 * **/
inline fun <T, R> whenNotNull(input: T?, callback: (value:T) -> R): R? {
    return input?.let{ callback(it) }
}

/**
 * The first block runs when input is non-null, the second when it is null; neither block receives
 * the value.
 */
inline fun <T, R> whenNotNull(input: T?, ifBlock: () -> R, elseBlock: () -> R): R? {
    return if (input != null) ifBlock() else elseBlock()
}

// Runs the function on the main thread after the given delay.
fun waitThenExecute(delayMillis:Long, executableFunction : ()->Unit){
    // Posting to the main looper's Handler makes the callback run on the UI thread, even when
    // called from a background thread.
    Handler(Looper.getMainLooper()).postDelayed({
        executableFunction()
    }, delayMillis)
}
