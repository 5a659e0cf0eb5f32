/*
 * Tests the operations of a connected DapiConnection against the test host's server under
 * Robolectric. Before each test the host starts the SDK and connects. user reads the matching
 * server-side record, so assertions compare what the SDK returns and stores with what the server
 * holds. Operations with result callbacks are turned into plain values through outcome. Transfers
 * report through Dapi.transferCallback, so they go through transfer instead. Later tests cover
 * failure paths, such as a delinked user or an unknown or incomplete stored connection, as well as
 * the request and response hooks on Dapi.
 */
package co.selnotix.connect

import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiTransferCallback
import co.selnotix.connect.core.callbacks.DapiTransferResult
import co.selnotix.connect.data.endpoint_models.DapiAccountsResponse
import co.selnotix.connect.data.endpoint_models.DapiCardsResponse
import co.selnotix.connect.data.endpoint_models.DapiTransactionsResponse
import co.selnotix.connect.data.models.DapiConnection
import co.selnotix.connect.data.models.DapiError
import co.selnotix.connect.data.models.DapiRequest
import co.selnotix.connect.data.models.DapiResponseBody
import co.selnotix.connect.data.models.DapiTransactionsType
import co.selnotix.connect.data.models.InternalDapiConnection

import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

import okhttp3.Request

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionOperationsTest {
    private val host = TestHost()
    private lateinit var connection: DapiConnection

    @Before
    fun connect() {
        assertNull(host.start())
        connection = host.connect()
    }

    @After
    fun tearDown() = host.close()

    /**
     * This is a getter, so every read fetches the server record again. After a transfer, it shows
     * the new balance.
     */
    private val user get() = host.server.user(connection.userID)

    @Test
    fun createStoresTheConnectionWithItsMetadata() {
        assertEquals(host.clientUserID, connection.clientUserID)
        assertEquals(user.swiftCode(), connection.swiftCode)
        assertEquals("AE", connection.country)
        val stored = storedConnections()
        assertEquals(listOf(connection.userID), stored.map { it.userID })
    }

    @Test
    fun createRefusesParametersWithoutAUserSecret() {
        // These are the server's connection parameters for this app and user with userSecret
        // removed, and create must refuse them.
        val json = host.server.newConnection(host.appKey, host.clientUserID).apply { remove("userSecret") }.toString()
        val error = outcome<DapiConnection> { ok, fail -> DapiConnection.create(json, ok, fail) } as DapiError
        assertEquals("INVALID_CONNECTION", error.type)
    }

    @Test
    fun getIdentity() {
        val identity = outcome { ok, fail -> connection.getIdentity(ok, fail) }
        assertEquals(user.identity().get("name").asString, (identity as co.selnotix.connect.data.endpoint_models.DapiIdentityResponse).identity.name)
    }

    @Test
    fun getAccountsUpdatesTheConnection() {
        val accounts = outcome<DapiAccountsResponse> { ok, fail -> connection.getAccounts(ok, fail) } as DapiAccountsResponse
        assertEquals(user.accounts().map { it.id() }, accounts.accounts.map { it.id })
        // getAccounts also stores its result on the connection.
        assertEquals(accounts.accounts, connection.accounts)
        // The server's balance is a BigDecimal and the SDK's is a Double, hence the 0.001
        // tolerance.
        assertEquals(user.accounts()[0].balance().toDouble(), accounts.accounts[0].balance!!.amount!!, 0.001)
    }

    @Test
    fun getCardsUpdatesTheConnection() {
        val cards = outcome<DapiCardsResponse> { ok, fail -> connection.getCards(ok, fail) } as DapiCardsResponse
        assertEquals(user.cards().map { it.id() }, cards.cards.map { it.id })
        assertEquals(cards.cards, connection.cards)
    }

    @Test
    fun getTransactionsOfAnAccountAndOfACardBetweenTwoDates() {
        val account = connection.firstAccount()
        val card = (outcome<DapiCardsResponse> { ok, fail -> connection.getCards(ok, fail) } as DapiCardsResponse).cards[0]
        // The window covers ten days ending today, and toDate turns both ends into local midnight.
        val from = LocalDate.now().minusDays(10)
        val to = LocalDate.now()

        val ofAccount = outcome<DapiTransactionsResponse> { ok, fail ->
            connection.getTransactions(account, from.toDate(), to.toDate(), DapiTransactionsType.DEFAULT, ok, fail)
        } as DapiTransactionsResponse
        val ofCard = outcome<DapiTransactionsResponse> { ok, fail ->
            connection.getTransactions(card, from.toDate(), to.toDate(), DapiTransactionsType.CATEGORIZED, ok, fail)
        } as DapiTransactionsResponse

        // The expected values are the server's account transactions dated on or after from,
        // compared by amount and in order.
        assertEquals(user.account(account.id).transactions().filter { !it.date().isBefore(from) }.map { it.amount().toDouble() },
            ofAccount.transactions.map { it.amount })
        // For the card, read with the CATEGORIZED type, only the count is compared.
        assertEquals(user.card(card.id).transactions().filter { !it.date().isBefore(from) }.size, ofCard.transactions.size)
    }

    @Test
    fun getAccountsMetaData() {
        val metadata = outcome { ok, fail -> connection.getAccountsMetaData(ok, fail) }
        // The metadata must name the connection's own bank.
        assertEquals(connection.bankId, (metadata as co.selnotix.connect.data.endpoint_models.DapiAccountsMetaDataResponse).accountsMetadata.bankId)
    }

    @Test
    fun createBeneficiaryThenGetBeneficiaries() {
        val beneficiary = beneficiary()
        assertTrue(outcome { ok, fail -> connection.createBeneficiary(beneficiary, ok, fail) } !is DapiError)

        val beneficiaries = outcome { ok, fail -> connection.getBeneficiaries(ok, fail) }
        // The list holds only the beneficiary just created.
        assertEquals(listOf("Sara"), (beneficiaries as co.selnotix.connect.data.endpoint_models.DapiBeneficiariesResponse).beneficiaries.map { it.name })
    }

    @Test
    fun createWireBeneficiaryThenGetWireBeneficiaries() {
        val beneficiary = wireBeneficiary()
        assertTrue(outcome { ok, fail -> connection.createWireBeneficiary(beneficiary, ok, fail) } !is DapiError)

        val beneficiaries = outcome { ok, fail -> connection.getWireBeneficiaries(ok, fail) }
        assertEquals(listOf("John Doe"), (beneficiaries as co.selnotix.connect.data.endpoint_models.DapiWireBeneficiariesResponse).beneficiaries.map { it.name })
    }

    @Test
    fun transferToAnExistingBeneficiaryMovesTheMoney() {
        val account = connection.firstAccount()
        val beneficiaryID = addBeneficiary()
        val before = user.account(account.id).balance()

        val result = transfer { connection.createTransferToExistingBeneficiary(account, beneficiaryID, 100.0, "rent") }

        result as DapiTransferResult.Success
        assertEquals(100.0, result.amount, 0.001)
        // BigDecimal.equals also compares scale, so the server's new balance is first set to the
        // old scale. For example, 1000.00 minus 100 gives 900.00, and a stored 900 becomes 900.00
        // to match.
        assertEquals(before - BigDecimal("100"), user.account(account.id).balance().setScale(before.scale()))
    }

    @Test
    fun transferOfMoreThanTheBalanceFailsWithInsufficientFunds() {
        val account = connection.firstAccount()
        // 1e9 is 1,000,000,000, which the test expects to exceed the account's balance. The remark
        // is null.
        val result = transfer { connection.createTransferToExistingBeneficiary(account, addBeneficiary(), 1e9, null) }
        assertEquals(DapiError.INSUFFICIENT_FUNDS, (result as DapiTransferResult.Error).error.type)
    }

    @Test
    fun transferToAnUnknownBeneficiaryFails() {
        // This ID was never issued by the server.
        val result = transfer { connection.createTransferToExistingBeneficiary(connection.firstAccount(), "no-such-beneficiary", 10.0, null) }
        assertEquals(DapiError.INVALID_BENEFICIARY, (result as DapiTransferResult.Error).error.type)
    }

    @Test
    fun wireTransferToAnExistingWireBeneficiary() {
        val account = connection.firstAccount()
        val beneficiary = wireBeneficiary()
        outcome { ok, fail -> connection.createWireBeneficiary(beneficiary, ok, fail) }
        // This is the server-side ID of the only wire beneficiary, because the result of
        // createWireBeneficiary is not used.
        val id = user.wireBeneficiaries().single().id()

        val result = transfer { connection.createWireTransferToExistingBeneficiary(account, id, 25.5, "wire") }

        assertEquals(25.5, (result as DapiTransferResult.Success).amount, 0.001)
    }

    @Test
    fun getParametersGivesTheConnectionWithItsUserSecret() {
        val parameters = outcome<JSONObject> { ok, fail -> connection.getParameters(ok, fail) } as JSONObject
        // The parameters must hold the same secret the server has for this user.
        assertEquals(user.userSecret(), parameters.getString("userSecret"))
        assertEquals(connection.userID, parameters.getString("userID"))
    }

    @Test
    fun deleteDelinksAndForgetsTheConnection() {
        assertTrue(outcome { ok, fail -> connection.delete(ok, fail) } !is DapiError)
        // Deleting both delinks the user on the server and empties the local store.
        assertTrue(user.isDelinked())
        assertEquals(0, storedConnections().size)
    }

    @Test
    fun deleteForgetsTheConnectionAlsoWhenTheSessionExpired() {
        // Even after the server session has expired, delete must still clear the local store.
        host.server.expireSession(connection.userID)
        assertTrue(outcome { ok, fail -> connection.delete(ok, fail) } !is DapiError)
        assertEquals(0, storedConnections().size)
    }

    @Test
    fun anOperationOnADelinkedUserPassesTheServersErrorOn() {
        // The same credentials, stored again after the delink.
        val parameters = outcome<JSONObject> { ok, fail -> connection.getParameters(ok, fail) } as JSONObject
        outcome { ok, fail -> connection.delete(ok, fail) }
        // Re-creating from the saved parameters stores a connection again, yet the server keeps
        // the user delinked.
        outcome<DapiConnection> { ok, fail -> DapiConnection.create(parameters.toString(), ok, fail) }

        val error = outcome { ok, fail -> connection.getAccounts(ok, fail) } as DapiError

        // The server's own error type reaches the caller unchanged.
        assertEquals("UNAUTHORIZED", error.type)
    }

    @Test
    fun anOperationOnAnUnknownConnectionFails() {
        // This connection is built directly and never stored, with userID "nobody".
        val unknown = DapiConnection(host.clientUserID, "nobody", "bank", null, null, "Bank", "Bank", emptyList(), emptyList(),
            null, null, null, "token", null)
        val error = outcome { ok, fail -> unknown.getIdentity(ok, fail) } as DapiError
        assertEquals(DapiError.INVALID_CONNECTION, error.type)
    }

    @Test
    fun anOperationOnAConnectionWhoseSecretIsLostFailsAndLaterOperationsRun() {
        val lost = InternalDapiConnection(null, InternalDapiConnection.fullClientUserID(), "u-lost", "", "token", "code", "conn",
            connection.bankId, null, null, null, null, null, "Bank", "The Bank", "#21272F", "#3A74CE", false, emptyList(), cards = emptyList())
        var stored = false
        // The record goes straight into the SDK's connection cache. insert completes
        // asynchronously, so the test waits for its callback before using the record.
        Dapi.injector!!.injectDapiConnectionCacheSource().insert(lost) { stored = true }
        awaitThat { stored }

        // generatePublicConnection gives the DapiConnection form of the cached record.
        val error = outcome { ok, fail -> lost.generatePublicConnection().getIdentity(ok, fail) } as DapiError

        assertEquals(DapiError.INVALID_CONNECTION, error.type)
        // The failure on one connection must not stop a later operation on another.
        assertTrue(outcome { ok, fail -> connection.getIdentity(ok, fail) } !is DapiError)
    }

    @Test
    fun aRequestWithoutABodyIsRebuiltWithoutOne() {
        val request = Request.Builder().url(host.server.baseUrl()).build()
        // A request without a body, converted to DapiRequest and back, still has no body.
        assertNull(DapiRequest.fromHttpRequest(request).toHttpRequest().body)
    }

    @Test
    fun anAnswerThatBreaksAValidityRuleIsAnInvalidResponse() {
        // The host's response hook drops the accounts' ids.
        Dapi.interceptResponse = { _, response ->
            val text = response.body!!.content!!.replace("\"id\"", "\"noId\"")
            response.copy(body = DapiResponseBody(text, response.body!!.contentType))
        }
        // The hook's output is what gets validated: with every "id" key renamed, the accounts lack
        // IDs and the call fails as INVALID_RESPONSE.
        val error = outcome { ok, fail -> connection.getAccounts(ok, fail) } as DapiError
        assertEquals(DapiError.INVALID_RESPONSE, error.type)
    }

    @Test
    fun theRequestHookSeesTheConnectionAndMayReplaceTheRequest() {
        var seen: DapiConnection? = null
        // The hook receives the connection the request is for and returns the request that is
        // actually sent. Here it replaces the user secret in the body.
        Dapi.interceptRequest = { hooked, request ->
            seen = hooked
            request.copy(body = request.body!!.copy(content = request.body!!.content!!.replace(user.userSecret(), "replaced")))
        }
        val error = outcome { ok, fail -> connection.getIdentity(ok, fail) } as DapiError
        assertEquals(connection.userID, seen!!.userID)
        // The server rejects the altered secret, which shows that the replaced request was the one
        // sent.
        assertEquals("UNAUTHORIZED", error.type)
    }

    private fun addBeneficiary(): String {
        outcome { ok, fail -> connection.createBeneficiary(beneficiary(), ok, fail) }
        // This relies on the server listing the newest beneficiary last.
        return user.beneficiaries().last().id()
    }

    /**
     * Transfer calls report only through Dapi.transferCallback, so it is set before send runs.
     * await ends with the Success or Error result, and the pre-transfer and dismissal events are
     * ignored.
     */
    private fun transfer(send: () -> Unit): Any = await { done ->
        Dapi.transferCallback = object : DapiTransferCallback {
            override fun willTransferAmount(result: DapiTransferResult.PreTransfer) {}
            override fun onTransferSuccess(result: DapiTransferResult.Success) = done(result)
            override fun onTransferFailure(result: DapiTransferResult.Error) = done(result)
            override fun onUiDismissed() {}
        }
        send()
    }

    /**
     * This converts the date to its local midnight in the system default zone.
     */
    private fun LocalDate.toDate(): Date = Date.from(atStartOfDay(ZoneId.systemDefault()).toInstant())
}
