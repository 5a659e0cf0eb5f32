/*
 * Gets the MFA view model from the activity's store with the default factory, so no dependencies
 * are passed in.
 */
package co.selnotix.connect.di.containers

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import co.selnotix.connect.presentation.mfa.DapiMfaViewModel

internal class MfaContainer(private val activity: ComponentActivity) {

    internal fun createMfaViewModel(): DapiMfaViewModel {
        return ViewModelProvider(activity).get(DapiMfaViewModel::class.java)
    }

}
