/*
 * Returns a factory that, given a Context, makes an ImageView that fills its parent and loads the
 * connection's mini logo into it.
 */
package co.selnotix.connect.presentation.accounts.components

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import co.selnotix.connect.data.models.InternalDapiConnection
import com.bumptech.glide.Glide

/**
 * Builds the view that shows the connection's mini logo. Glide loads the logo asynchronously into
 * the ImageView when the view is created.
 */
internal fun dapiAccountLogoFactory(connection: InternalDapiConnection): (Context) -> View = { context ->
    ImageView(context).apply {
        // MATCH_PARENT both ways, so the logo's size comes from the container holding the view.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // Glide.with(view) ties the load to the lifecycle of the view's host.
        Glide.with(this).load(connection.miniLogo).into(this)
    }
}
