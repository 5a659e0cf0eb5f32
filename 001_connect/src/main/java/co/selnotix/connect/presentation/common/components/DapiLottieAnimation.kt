/*
 * Hosts a Lottie animation view inside Compose, loading the named asset and starting playback,
 * looping forever when requested.
 */
package co.selnotix.connect.presentation.common.components

import android.animation.ValueAnimator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

@Composable
fun DapiLottieAnimation(animationFile: String, infinite: Boolean, modifier: Modifier) {
    val context = LocalContext.current
    // Remembering the view keeps one instance across recompositions, so the factory returns the
    // same view each time.
    val lottieAnimationView = remember { LottieAnimationView(context) }
    AndroidView(factory = {
        lottieAnimationView
    }, modifier, update = remember(animationFile, infinite) {
        { view: LottieAnimationView ->
            view.apply {
                setAnimation(animationFile)
                playAnimation()
                repeatMode = LottieDrawable.RESTART
                if (infinite)
                    repeatCount = ValueAnimator.INFINITE
            }
        }
    })
}
