package co.selnotix.connect.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.data.cache.typeconverters.AccountsConverter
import co.selnotix.connect.data.cache.typeconverters.CardsConverter
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.models.dto.DapiCardsDTO

import com.google.gson.Gson

import java.io.Serializable

/**
 * Stored as a Room table; accounts and cards go through their type converters.
 */
@Entity(tableName = "dapi_connections")
data class InternalDapiConnection constructor(
    @PrimaryKey val order: Int? = null,
    val clientUserID: String,
    val userID: String,
    val userSecret: String,
    val tokenID: String,
    val accessCode: String,
    val connectionID: String,
    val bankID: String,
    var swiftCode: String?,
    var country: String?,
    val fullLogo: String?,
    val halfLogo: String?,
    val miniLogo: String?,
    val bankShortName: String,
    val bankFullName: String,
    val primaryColor: String,
    val secondaryColor: String,
    var isDemo: Boolean,
    @TypeConverters(AccountsConverter::class) var accounts: List<DapiAccountsDTO.DapiAccount>,

    var isSuccessful: Boolean = true,

    @TypeConverters(CardsConverter::class)
    var cards: List<DapiCardsDTO.DapiCard>
) : Serializable {
    /**
     * The JSON holds every field, including userSecret and accessCode.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    /**
     * The public copy leaves out userSecret, accessCode, connectionID and isDemo; arguments are
     * positional, so the order must match DapiConnection's constructor.
     */
    fun generatePublicConnection(): DapiConnection {
        // Clean user client id
        val publicClientUserID = cleanClientUserID()

        // Items whose exposed() returns null are dropped.
        val accounts = this.accounts.mapNotNull { it.exposed() }
        val cards = this.cards.mapNotNull { it.exposed() }
        val extra = mapOf(
            "primaryColor" to primaryColor,
            "secondaryColor" to secondaryColor
        )
        return DapiConnection(
            publicClientUserID, userID, bankID, swiftCode, country, bankShortName,
            bankFullName, accounts, cards, fullLogo, halfLogo, miniLogo, tokenID, extra
        )
    }

    /**
     * [clientUserID] may carry a prefix ending in "SANDBOX" or "PRODUCTION"; this function strips it
     * @return The part of [clientUserID] after the environment name, or [clientUserID] itself if none is found
     */
    private fun cleanClientUserID(): String {
        return when {
            // The name that comes first is the environment's, and the split is at it, e.g.
            // "keySANDBOXuser42" gives "user42" and "keyPRODUCTIONsandbox1" gives "sandbox1".
            clientUserID.contains("SANDBOX") && "PRODUCTION" !in clientUserID.substringBefore("SANDBOX") -> clientUserID.substringAfter("SANDBOX")
            clientUserID.contains("PRODUCTION") -> clientUserID.substringAfter("PRODUCTION")
            else -> clientUserID
        }
    }

    companion object {
        fun createDemoConnection(
            clientUserID: String,
            connectionID: String,
            accessCode: String,
            tokenID: String,
            userID: String,
            userSecret: String,
            bankID: String,
            fullLogo: String?,
            halfLogo: String?,
            miniLogo: String?,
            primaryColor: String,
            secondaryColor: String,
            shortBankName: String,
            fullBankName: String
        ): InternalDapiConnection {
            // A demo connection has exactly one default account and no cards.
            val account = listOf(DapiAccountsDTO.DapiAccount())
            val cards = emptyList<DapiCardsDTO.DapiCard>()

            // cards is passed by name because isSuccessful, which keeps its default true, sits
            // between accounts and cards.
            return InternalDapiConnection(
                null,
                clientUserID,
                userID,
                userSecret,
                tokenID,
                accessCode,
                connectionID,
                bankID,
                "",
                "",
                fullLogo, halfLogo, miniLogo, shortBankName, fullBankName, primaryColor,
                secondaryColor, true, account, cards = cards
            )
        }

        /**
         * Full client user id: app key, environment and user id joined together
         * @param clientUserID the user id to use; the configured client user id when null
         */
        fun fullClientUserID(clientUserID: String? = null): String {
            // The parts are joined with no separator, which is why cleanClientUserID splits on the
            // environment name.
            return "${Dapi.appKey}${Dapi.configurations.environment}${clientUserID ?: Dapi.clientUserID}"
        }
    }
}
