package co.selnotix.connect.data.models

/**
 * Language enumeration to provide language configuration for the SDK
 */
enum class DapiLanguage { EN, AR }
