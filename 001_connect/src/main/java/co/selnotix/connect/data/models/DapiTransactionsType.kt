package co.selnotix.connect.data.models

/**
 * DEFAULT turns off both categories and enrichment; ENRICHED also includes categories.
 */
public enum class DapiTransactionsType {
    /**
     * Specifies that the transactions should be returned, with a category attached to each, but without enrichments.
     */
    CATEGORIZED,

    /**
     * Specifies that the transactions should be returned with enrichments, and categories.
     */
    ENRICHED,

    /**
     * Both CATEGORIZED and ENRICHED types are disabled.
     */
    DEFAULT,
    ;
}
