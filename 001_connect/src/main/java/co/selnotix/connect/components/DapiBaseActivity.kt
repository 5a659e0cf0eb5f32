package co.selnotix.connect.components

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 *  Keep this class open as shall not be extended by client
 */
internal open class DapiBaseActivity : AppCompatActivity() {
    /**
     * Adds nothing beyond super; subclasses must still call super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
