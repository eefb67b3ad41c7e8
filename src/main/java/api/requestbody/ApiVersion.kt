/*
 * Data format versions; each value is the number written to JSON.
 */
package api.requestbody

sealed class ApiVersion(val value: Int) {
    data object VersionV1 : ApiVersion(1) {
        override fun toString(): String = "V1"
    }
}
