/*
 * Describes one JSON response as a tree of Gson-mapped data classes. The response carries a
 * status, a message and an operation ID, plus one bank's account metadata: address, country,
 * codes, cool-down and transaction settings, minimum transfer amounts, and input rules for
 * creating beneficiaries and transfers. Gson reads each @SerializedName key into its property,
 * going into nested classes for JSON objects and into lists for arrays, and it skips unknown keys.
 * The classes hold no logic and no shared state, and every property is a val, so changing a value
 * needs copy(). These classes have no no-argument constructor, so Gson builds them without running
 * the constructor, and Kotlin's non-null types are not enforced while parsing.
 */
package co.selnotix.connect.data.endpoint_models

import com.google.gson.annotations.SerializedName

/**
 * Holds the outer response. Only code in the same module can read status, success, hlAPIStep, type
 * and userInputs, because they are internal; Gson still fills them by reflection. If "success" is
 * missing it reads as false, since the Boolean is a primitive field. If "msg" or "status" is
 * missing, a null lands in a non-null property and only fails later, where the value is used.
 */
data class AccountsMetaData(
    @SerializedName(value = "hlAPIStep")
    internal val hlAPIStep: String?,

    @SerializedName(value = "accountsMetadata")
    val accountsMetadata: DapiAccountsMetadata,

    @SerializedName(value = "operationID")
    val operationID: String?,

    @SerializedName(value = "status")
    internal val status: String,

    @SerializedName(value = "success")
    internal val success: Boolean,

    @SerializedName(value = "userInputs")
    internal val userInputs: List<UserInputs>?,

    @SerializedName(value = "msg")
    val msg: String,

    @SerializedName(value = "type")
    internal val type: String?
) {
    /**
     * Holds the bank metadata parsed from "accountsMetadata". Inside this class, Address and
     * Country mean the plain-text classes nested here, not the rule classes of the same name
     * further down. sortCode is typed Any?, so with Gson's default settings a JSON string arrives
     * as a String, a number as a Double (123456 becomes 123456.0), an object as a map, and JSON
     * null as null. Check its type before use. equals covers every property, nested lists
     * included.
     */
    data class DapiAccountsMetadata(
        @SerializedName(value = "address")
        val address: Address,

        @SerializedName(value = "bankName")
        val bankName: String,

        @SerializedName(value = "beneficiaryCoolDownPeriod")
        val beneficiaryCoolDownPeriod: BeneficiaryCoolDownPeriod,

        @SerializedName(value = "branchAddress")
        val branchAddress: String,

        @SerializedName(value = "branchName")
        val branchName: String,

        @SerializedName(value = "country")
        val country: Country,

        @SerializedName(value = "isCreateBeneficiaryEndpointRequired")
        val isCreateBeneficiaryEndpointRequired: Boolean,

        @SerializedName(value = "sortCode")
        val sortCode: Any?,

        @SerializedName(value = "swiftCode")
        val swiftCode: String,

        @SerializedName(value = "transactionRange")
        val transactionRange: TransactionRange,

        @SerializedName(value = "transferBounds")
        val transferBounds: List<TransferBound>,

        @SerializedName(value = "validators")
        val validators: Validators,

        @SerializedName(value = "willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod")
        val willNewlyAddedBeneficiaryExistBeforeCoolDownPeriod: Boolean
    ) {
        /**
         * Holds the bank's three free-text address lines. All three are non-null in Kotlin, yet a
         * line missing from the JSON still arrives as null.
         */
        data class Address(
            @SerializedName(value = "line1")
            val line1: String,

            @SerializedName(value = "line2")
            val line2: String,

            @SerializedName(value = "line3")
            val line3: String
        )

        /**
         * Pairs a unit string with an integer amount, and the number only means something together
         * with its unit. value uses Gson's integer parsing: 2 and 2.0 both give 2, 2.5 makes
         * parsing fail with a JsonSyntaxException, and a missing key gives 0.
         */
        data class BeneficiaryCoolDownPeriod(
            @SerializedName(value = "unit")
            val unit: String,

            @SerializedName(value = "value")
            val value: Int
        )

        /**
         * Holds the country as a plain code and name, with no length or character rules, unlike
         * the validator Country classes.
         */
        data class Country(
            @SerializedName(value = "code")
            val code: String,

            @SerializedName(value = "name")
            val name: String
        )

        /**
         * Has the same unit-and-value shape as BeneficiaryCoolDownPeriod but is a separate type,
         * so one cannot be passed where the other is expected.
         */
        data class TransactionRange(
            @SerializedName(value = "unit")
            val unit: String,

            @SerializedName(value = "value")
            val value: Int
        )

        /**
         * Is one entry of the transferBounds array. Because minimum is an Int, a JSON amount of
         * 10.0 reads as 10, while 10.5 fails parsing instead of being rounded. Entries keep their
         * JSON order, duplicates are not merged, and an empty array gives an empty list.
         */
        data class TransferBound(
            @SerializedName(value = "currency")
            val currency: Currency,

            @SerializedName(value = "minimum")
            val minimum: Int,

            @SerializedName(value = "type")
            val type: String
        ) {
            /**
             * Holds the bound's currency code and name. It is a distinct type from
             * DapiAccountsMetadata.Country, even though both read the same two string keys.
             */
            data class Currency(
                @SerializedName(value = "code")
                val code: String,

                @SerializedName(value = "name")
                val name: String
            )
        }

        /**
         * Splits the input rules into a createBeneficiary branch and a createTransfer branch, each
         * with a local part and a same part. Nothing in these classes picks which part applies to
         * a request.
         */
        data class Validators(
            @SerializedName(value = "createBeneficiary")
            val createBeneficiary: CreateBeneficiary,

            @SerializedName(value = "createTransfer")
            val createTransfer: CreateTransfer
        ) {
            /**
             * Local and Same declare the same properties but are separate types with their own
             * nested classes. Code written for one cannot take the other, and a key the JSON adds
             * to both objects needs a property in both classes, or Gson skips it.
             */
            data class CreateBeneficiary(
                @SerializedName(value = "local")
                val local: Local,

                @SerializedName(value = "same")
                val same: Same
            ) {
                /**
                 * Within this class, Address, Country and the other property types mean the
                 * classes nested here, so Local.Address holds length rules while
                 * DapiAccountsMetadata.Address holds text. Each rule pairs an allowedCharacters
                 * string with a length and a flag. The string is stored as received and nothing
                 * here applies it to input.
                 */
                data class Local(
                    @SerializedName(value = "address")
                    val address: Address,

                    @SerializedName(value = "branchAddress")
                    val branchAddress: BranchAddress,

                    @SerializedName(value = "branchName")
                    val branchName: BranchName,

                    @SerializedName(value = "country")
                    val country: Country,

                    @SerializedName(value = "name")
                    val name: Name,

                    @SerializedName(value = "nickname")
                    val nickname: Nickname,

                    @SerializedName(value = "phoneNumber")
                    val phoneNumber: PhoneNumber,

                    @SerializedName(value = "sortCode")
                    val sortCode: SortCode,

                    @SerializedName(value = "swiftCode")
                    val swiftCode: SwiftCode
                ) {
                    /**
                     * Holds one length for the whole address and a separate rule per line. The
                     * code stores both and never checks that the line lengths fit the total.
                     */
                    data class Address(
                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "line1")
                        val line1: Line1,

                        @SerializedName(value = "line2")
                        val line2: Line2,

                        @SerializedName(value = "line3")
                        val line3: Line3
                    ) {
                        /**
                         * If "length" or "required" is missing, it reads as 0 or false because
                         * both are primitive fields. An absent rule therefore looks like an
                         * optional field of length 0.
                         */
                        data class Line1(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )

                        /**
                         * Has the same keys as Line1 but is a separate type, so a helper typed for
                         * Line1 cannot accept a Line2 or a Line3.
                         */
                        data class Line2(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )

                        /**
                         * Holds the rule for the third address line; the same missing-key defaults
                         * as Line1 apply.
                         */
                        data class Line3(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )
                    }

                    /**
                     * Holds the rule for the branch address text, in the shared allowedCharacters,
                     * length and required shape.
                     */
                    data class BranchAddress(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the rule for the branch name, in the same shape as BranchAddress but
                     * as its own type.
                     */
                    data class BranchName(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the rule for the country field. This Country is not the code-and-name
                     * Country of DapiAccountsMetadata.
                     */
                    data class Country(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Adds an "attributes" list typed List<Any>. With Gson's default settings, [1,
                     * "x"] becomes a list holding the Double 1.0 and the String "x", so check each
                     * element's type before use.
                     */
                    data class Name(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "attributes")
                        val attributes: List<Any>,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Reads its flag from "optional" rather than "required", so true means the
                     * nickname may be left out. Code that treats every rule's flag as "required"
                     * must invert it here. A missing key gives false, meaning not optional.
                     */
                    data class Nickname(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "optional")
                        val optional: Boolean
                    )

                    /**
                     * Holds the phone number rule, in the allowedCharacters, length and required
                     * shape.
                     */
                    data class PhoneNumber(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the sort code rule. It is separate from the sortCode value of
                     * DapiAccountsMetadata, which is typed Any?.
                     */
                    data class SortCode(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the swift code rule; a missing length reads as 0.
                     */
                    data class SwiftCode(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )
                }

                /**
                 * Mirrors Local for the "same" key. Nested names here also resolve to the classes
                 * declared inside Same, so Same.Name and Local.Name are different types.
                 */
                data class Same(
                    @SerializedName(value = "address")
                    val address: Address,

                    @SerializedName(value = "branchAddress")
                    val branchAddress: BranchAddress,

                    @SerializedName(value = "branchName")
                    val branchName: BranchName,

                    @SerializedName(value = "country")
                    val country: Country,

                    @SerializedName(value = "name")
                    val name: Name,

                    @SerializedName(value = "nickname")
                    val nickname: Nickname,

                    @SerializedName(value = "phoneNumber")
                    val phoneNumber: PhoneNumber,

                    @SerializedName(value = "sortCode")
                    val sortCode: SortCode,

                    @SerializedName(value = "swiftCode")
                    val swiftCode: SwiftCode
                ) {
                    /**
                     * Holds an overall length plus one rule per line, the same shape as
                     * Local.Address but not interchangeable with it.
                     */
                    data class Address(
                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "line1")
                        val line1: Line1,

                        @SerializedName(value = "line2")
                        val line2: Line2,

                        @SerializedName(value = "line3")
                        val line3: Line3
                    ) {
                        data class Line1(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )

                        data class Line2(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )

                        data class Line3(
                            @SerializedName(value = "allowedCharacters")
                            val allowedCharacters: String,

                            @SerializedName(value = "length")
                            val length: Int,

                            @SerializedName(value = "required")
                            val required: Boolean
                        )
                    }

                    /**
                     * Holds the branch address rule for the "same" set.
                     */
                    data class BranchAddress(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the branch name rule for the "same" set.
                     */
                    data class BranchName(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the country rule for the "same" set, in the rule shape, not the
                     * code-and-name shape.
                     */
                    data class Country(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Like Local.Name, its attributes elements keep whatever JSON type they arrive
                     * with, so numbers become Doubles under default settings.
                     */
                    data class Name(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "attributes")
                        val attributes: List<Any>,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Also reads "optional" instead of "required", so its flag has the reverse
                     * sense of the other rules in Same.
                     */
                    data class Nickname(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "optional")
                        val optional: Boolean
                    )

                    /**
                     * Holds the phone number rule for the "same" set.
                     */
                    data class PhoneNumber(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the sort code rule for the "same" set.
                     */
                    data class SortCode(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )

                    /**
                     * Holds the swift code rule for the "same" set.
                     */
                    data class SwiftCode(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )
                }
            }

            /**
             * Holds the transfer rules, again split into local and same. Each side holds only a
             * remarks rule.
             */
            data class CreateTransfer(
                @SerializedName(value = "local")
                val local: Local,

                @SerializedName(value = "same")
                val same: Same
            ) {
                /**
                 * Holds the local transfer rules, which cover only the remarks text.
                 */
                data class Local(
                    @SerializedName(value = "remarks")
                    val remarks: Remarks
                ) {
                    /**
                     * Holds the remarks rule for local transfers. A missing "length" reads as 0
                     * and a missing "required" as false.
                     */
                    data class Remarks(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )
                }

                /**
                 * Holds the same-side transfer rules, with one remarks rule.
                 */
                data class Same(
                    @SerializedName(value = "remarks")
                    val remarks: Remarks
                ) {
                    /**
                     * Has the same keys as Local.Remarks but is its own type, so a rule from one
                     * side cannot be assigned to the other.
                     */
                    data class Remarks(
                        @SerializedName(value = "allowedCharacters")
                        val allowedCharacters: String,

                        @SerializedName(value = "length")
                        val length: Int,

                        @SerializedName(value = "required")
                        val required: Boolean
                    )
                }
            }
        }
    }
}
