package filters

/**
 * Filter on one key (premium flags, intro offer eligibility): TRUE needs the key to match, FALSE
 * needs it not to, ANY always matches.
 */
class FilterValueFactory(val key: String, val value: BooleanValue) : ActionFilter {

    enum class BooleanValue { TRUE, FALSE, ANY }

    override fun toString(): String = "FilterValueFactory(key=$key, value=$value)"

    companion object {
        /**
         * 1 is TRUE, 2 is FALSE, 3 is ANY, as in the view's ds_value enum.
         */
        @JvmStatic
        fun fromInt(value: Int): BooleanValue = when (value) {
            1 -> BooleanValue.TRUE
            2 -> BooleanValue.FALSE
            3 -> BooleanValue.ANY
            else -> throw IllegalArgumentException("Unknown filter value: $value")
        }

        @JvmStatic
        fun fromString(value: String): BooleanValue = BooleanValue.valueOf(value.trim().uppercase())
    }
}
