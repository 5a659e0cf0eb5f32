/*
 * Wires the SDK together from a single Application. The Retrofit API, the Room database and the
 * repository are built lazily on first use, and the processors are built on top of them. Every
 * request and screen therefore shares the same instances and the same coroutine scope. View models
 * come from the companion functions, which read Dapi.injector, or from the container fields that
 * each activity fills and clears. The intent builders start SDK activities from the application
 * context. openMfa is handed to the networking processor so that an MFA challenge can open its own
 * screen.
 */
package co.selnotix.connect.di

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.room.Room

import co.selnotix.connect.common.DapiExceptionHandler
import co.selnotix.connect.common.HostSelectionInterceptor
import co.selnotix.connect.common.constants.BundleConstants
import co.selnotix.connect.common.constants.CacheConstants
import co.selnotix.connect.common.constants.NetworkingConstants
import co.selnotix.connect.components.autoflow.accounts.DapiAccountsViewModelFactory
import co.selnotix.connect.components.autoflow.accounts.ui.DapiAccountsViewModel
import co.selnotix.connect.components.autoflow.numpad.ui.DapiNumPadViewModel
import co.selnotix.connect.components.connect.ui.DapiConnectViewModel
import co.selnotix.connect.components.mfa.ui.DapiMfaViewModel
import co.selnotix.connect.core.base.Dapi
import co.selnotix.connect.core.callbacks.DapiAccountSelectionCallback
import co.selnotix.connect.data.Repository
import co.selnotix.connect.data.cache.databases.DapiRoomDatabase
import co.selnotix.connect.data.cache.processors.AppConfigCacheProcessor
import co.selnotix.connect.data.cache.processors.DapiConnectionCacheProcessor
import co.selnotix.connect.data.models.DapiBeneficiary
import co.selnotix.connect.data.models.DapiLanguage
import co.selnotix.connect.data.models.DapiWireBeneficiary
import co.selnotix.connect.data.models.InternalDapiConnection
import co.selnotix.connect.data.models.TransferType
import co.selnotix.connect.data.models.dto.DapiAccountsDTO
import co.selnotix.connect.data.networking.apis.DapiAPI
import co.selnotix.connect.data.networking.processors.NetworkingProcessor
import co.selnotix.connect.data.networking.processors.NetworkingQueue
import co.selnotix.connect.data.networking.processors.NetworkingQueueProcessor
import co.selnotix.connect.di.containers.AccountsContainer
import co.selnotix.connect.di.containers.AmountContainer
import co.selnotix.connect.di.containers.ConnectContainer
import co.selnotix.connect.di.containers.MfaContainer
import co.selnotix.connect.di.containers.NumPadContainer
import co.selnotix.connect.presentation.accounts.DapiAccountsActivity
import co.selnotix.connect.presentation.amount.DapiAmountActivity
import co.selnotix.connect.presentation.connect.DapiConnectActivity
import co.selnotix.connect.presentation.mfa.DapiMfaActivity

import java.io.Serializable
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK's composition root: builds the networking, cache and screen parts once per start and
 * hands them to the processors and screens.
 */
internal class Injector(private val application: Application) {

    /**
     * A SupervisorJob means a failing child coroutine does not cancel its siblings; destroy does
     * not cancel this scope, so work launched in it goes on after the screens close.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Opened at construction in private mode, so only this app's processes can read it.
     */
    val mainSharedPreferences: SharedPreferences =
        application.getSharedPreferences(CacheConstants.MAIN_SHARED_PREFS, Context.MODE_PRIVATE)

    // Manifest meta-data of the host app: the API and connect page addresses and whether network
    // logging is on.
    val metaData: Bundle? = application.packageManager
        .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA).metaData

    /**
     * Built on the first request rather than at construction; after that every caller shares this
     * one Retrofit service.
     */
    private val api: DapiAPI by lazy {
        // Connect, read and write timeouts all use TIMEOUT_VALUE, counted in seconds.
        val client = OkHttpClient.Builder()
            .addInterceptor(HostSelectionInterceptor())
            .connectTimeout(NetworkingConstants.TIMEOUT_VALUE.toLong(), TimeUnit.SECONDS)
            .readTimeout(NetworkingConstants.TIMEOUT_VALUE.toLong(), TimeUnit.SECONDS)
            .writeTimeout(NetworkingConstants.TIMEOUT_VALUE.toLong(), TimeUnit.SECONDS)
        // Logging is off unless the meta-data flag is exactly true; a missing Bundle or a missing
        // key counts as false. BODY level logs full request and response bodies.
        if (metaData?.getBoolean(NetworkingConstants.LOGGING_ENABLED_KEY, false) == true) {
            client.addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        // The meta-data base URL replaces the built-in one when present; Retrofit rejects a base
        // URL whose path does not end in a slash.
        Retrofit.Builder()
            .baseUrl(metaData?.getString(NetworkingConstants.API_BASE_URL_KEY) ?: NetworkingConstants.API_BASE_URL)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DapiAPI::class.java)
    }

    private val database: DapiRoomDatabase by lazy {
        // Room opens the database file only when a DAO is first used, so this build step does no
        // disk work by itself.
        Room.databaseBuilder(application, DapiRoomDatabase::class.java, DapiRoomDatabase.NAME).build()
    }

    private val repository: Repository by lazy {
        // The repository shares the injector's scope, so its coroutines live as long as the
        // injector does.
        Repository(api, database.dapiConnectionsDao(), database.appConfigDao(), scope)
    }

    /**
     * openMfa is passed as a function reference, which lets the networking processor open the MFA
     * screen without depending on activities.
     */
    private val networkingSource: NetworkingProcessor by lazy { NetworkingProcessor(repository, ::openMfa) }
    private val networkingQueueProcessor: NetworkingQueueProcessor by lazy {
        // A CONFLATED channel keeps only the latest element sent to it and drops any earlier
        // unread one; the ConcurrentLinkedQueue can be used from several threads at once.
        NetworkingQueueProcessor(scope, NetworkingQueue(scope, Channel(Channel.CONFLATED), ConcurrentLinkedQueue()), mutableListOf())
    }
    private val connectionCacheSource: DapiConnectionCacheProcessor by lazy { DapiConnectionCacheProcessor(repository) }
    private val appConfigCacheSource: AppConfigCacheProcessor by lazy { AppConfigCacheProcessor(repository) }

    /**
     * Activities set these in onCreate and null them when destroyed; DapiConnectActivity does this
     * for connectContainer.
     */
    var accountsContainer: AccountsContainer? = null
    var amountContainer: AmountContainer? = null
    var mfaContainer: MfaContainer? = null
    var connectContainer: ConnectContainer? = null

    /**
     * Each inject call returns the same lazily built instance, never a new one.
     */
    fun injectNetworkingSource(): NetworkingProcessor = networkingSource

    fun injectNetworkingQueueProcessor(): NetworkingQueueProcessor = networkingQueueProcessor

    fun injectDapiConnectionCacheSource(): DapiConnectionCacheProcessor = connectionCacheSource

    fun injectAppConfigCacheSource(): AppConfigCacheProcessor = appConfigCacheSource

    /**
     * Asking for the handler forces networkingSource to be built if it does not exist yet.
     */
    fun injectExceptionHandler(): DapiExceptionHandler = DapiExceptionHandler.getInstance(networkingSource)

    /**
     * Only AR maps to Arabic; every other language setting falls back to English.
     */
    fun locale(): Locale = if (Dapi.configurations.language == DapiLanguage.AR) Locale("ar") else Locale("en")

    fun getLocaleStringResource(locale: Locale?, resId: Int): String {
        // The configuration is copied so the application's own resources keep their locale.
        val configuration = Configuration(application.resources.configuration)
        configuration.setLocale(locale ?: locale())
        // A null locale falls back to locale(). With AR set, a null locale returns the Arabic text
        // whatever the device language is.
        return application.createConfigurationContext(configuration).getString(resId)
    }

    /**
     * Started from the application context unless told otherwise, so it opens in a new task.
     */
    fun getIntentForConnect(bankID: String?, isNewTask: Boolean = true): Intent =
        Intent(application, DapiConnectActivity::class.java).apply {
            putExtra(BundleConstants.BANK_ID, bankID)
            if (isNewTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    /**
     * Intent for the accounts screen, always started in a new task.
     */
    fun getIntentForAccounts(
        connection: InternalDapiConnection,
        transferType: TransferType,
        toBeneficiary: DapiBeneficiary?,
        toWireBeneficiary: DapiWireBeneficiary?,
        amount: Double?,
        remark: String?,
        callback: DapiAccountSelectionCallback?,
        nymcardToken: String?
    ): Intent {
        // The callback goes into a static before the intent exists, so a later call replaces it
        // for any accounts screen still open.
        DapiAccountsActivity.accountSelectionCallback = callback
        return Intent(application, DapiAccountsActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(BundleConstants.CONNECTION, connection)
            // Only one beneficiary extra is sent; a regular beneficiary wins when both are given.
            putExtra(BundleConstants.BENEFICIARY, toBeneficiary ?: toWireBeneficiary)
            // The amount extra is added only when one exists, so the screen can tell an absent
            // amount from 0.0.
            amount?.let { putExtra(BundleConstants.AMOUNT, it) }
            putExtra(BundleConstants.REMARK, remark)
            putExtra(BundleConstants.NYMCARD_TOKEN, nymcardToken)
            putExtra(BundleConstants.TRANSFER_TYPE, transferType)
        }
    }

    /**
     * Intent for the amount screen; a null account or remark is still put as an extra holding
     * null.
     */
    fun getIntentForAmount(
        connection: InternalDapiConnection,
        transferType: TransferType,
        account: DapiAccountsDTO.DapiAccount?,
        beneficiary: DapiBeneficiary?,
        wireBeneficiary: DapiWireBeneficiary?,
        remark: String?,
        isAccountsActivityInBackStack: Boolean = false,
        nymcardToken: String? = null
    ): Intent = Intent(application, DapiAmountActivity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(BundleConstants.ACCOUNT, account)
        putExtra(BundleConstants.CONNECTION, connection)
        putExtra(BundleConstants.TRANSFER_TYPE, transferType)
        putExtra(BundleConstants.BENEFICIARY, beneficiary ?: wireBeneficiary)
        putExtra(BundleConstants.REMARK, remark)
        putExtra(BundleConstants.NYMCARD_TOKEN, nymcardToken)
        putExtra(BundleConstants.IS_ACCOUNTS_ACTIVITY_IN_BACK_STACK, isAccountsActivityInBackStack)
    }

    /**
     * Opens the MFA screen for the bank's questions; the answers come back through the callback.
     */
    private fun openMfa(
        body: HashMap<String, Any?>,
        mfaBody: HashMap<String, String?>,
        userInputs: Serializable,
        operationID: String?,
        hlApiStep: String?,
        callback: DapiMfaActivity.MfaCallback
    ) {
        // Writes into the caller's own body map, so the operation id and step travel with the
        // request to the MFA screen.
        body[NetworkingConstants.OPERATION_ID] = operationID
        body[NetworkingConstants.HL_API_STEP] = hlApiStep
        // Set before the activity starts, so the MFA screen finds the callback when it is created;
        // a later MFA request replaces it.
        DapiMfaActivity.mfaCallback = callback
        // Everything needed to resume the request is nested in one bundle under RESUME_JOB_BUNDLE.
        val bundle = Bundle().apply {
            putSerializable(BundleConstants.MFA_USER_INPUTS, userInputs)
            putSerializable(BundleConstants.REQUEST_BODY_MAP, body)
            putSerializable(BundleConstants.MFA_BODY, mfaBody)
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        application.startActivity(Intent(application, DapiMfaActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(BundleConstants.RESUME_JOB_BUNDLE, bundle)
        })
    }

    /**
     * The older View screens ask for their view models by the class name; each is built from the
     * parts of the running injector, Dapi.injector, and kept in the activity's store.
     */
    companion object {

        /**
         * The initializer runs only if the activity's store has no DapiMfaViewModel yet;
         * Dapi.injector must be set by then or the assertion throws.
         */
        fun injectMfaViewModel(activity: FragmentActivity): DapiMfaViewModel =
            ViewModelProvider(activity, viewModelFactory {
                initializer { DapiMfaViewModel(Dapi.injector!!.networkingSource) }
            })[DapiMfaViewModel::class.java]

        fun injectConnectViewModel(activity: FragmentActivity): DapiConnectViewModel =
            ViewModelProvider(activity, viewModelFactory {
                initializer {
                    Dapi.injector!!.run {
                        DapiConnectViewModel(networkingSource, networkingQueueProcessor, connectionCacheSource)
                    }
                }
            })[DapiConnectViewModel::class.java]

        /**
         * The same injector parts as the connect view model, but built through the accounts
         * factory class.
         */
        fun injectAccountsViewModel(activity: FragmentActivity): DapiAccountsViewModel = Dapi.injector!!.run {
            ViewModelProvider(activity, DapiAccountsViewModelFactory(networkingSource, networkingQueueProcessor, connectionCacheSource))
                .get(DapiAccountsViewModel::class.java)
        }

        fun injectNumPadViewModel(activity: FragmentActivity): DapiNumPadViewModel = Dapi.injector!!.run {
            // Delegates to NumPadContainer, which receives the activity together with the
            // networking parts.
            NumPadContainer(activity, networkingSource, networkingQueueProcessor).createNumPadViewModel()
        }
    }

    /**
     * The processors keep the parts they were given, so only the screens' containers are dropped.
     */
    fun destroy() {
        // The lazy parts and the scope are left in place; only the activity-scoped containers are
        // released.
        accountsContainer = null
        amountContainer = null
        mfaContainer = null
        connectContainer = null
    }
}
