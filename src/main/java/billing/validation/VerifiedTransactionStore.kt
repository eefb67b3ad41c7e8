/*
 * Stores verified transactions in SharedPreferences as one string set under a single key. Each
 * element is a record turned into JSON by the codec and then passed through StringCipher with
 * xorKey. add and remove read the set, edit a copy and commit it back, and loadAll reverses these
 * steps for every element. Duplicates collapse only when equal records produce identical stored
 * strings.
 */
package billing.validation

import android.content.SharedPreferences
import billing.validation.PurchaseRepository.VerifiedTransaction

class VerifiedTransactionStore(
    private val sharedPreferences: SharedPreferences,
    private val xorKey: String,
    private val stringAddOn: StringCipher,
    private val verifiedTransactionParser: TransactionJsonCodecContract
) : PurchaseRepository {
    companion object {
        private const val PREF_KEY_VERIFIED_TRANSACTIONS: String =
            "pref.key.verified_transactions_key"
    }

    interface StringCipher {
        fun encrypt(value: String, password: String): String
        fun decrypt(value: String, password: String): String
    }

    override fun remove(verifiedTransaction: VerifiedTransaction) {
        // The set returned by getStringSet must not be changed in place, so both add and remove
        // work on a copy before putting it back.
        val existing: MutableSet<String>? =
            sharedPreferences.getStringSet(
                PREF_KEY_VERIFIED_TRANSACTIONS,
                LinkedHashSet()
            )
        val remaining: MutableSet<String> =
            existing?.toMutableSet() ?: LinkedHashSet()
        // Matching uses the exact stored string: the record is turned into JSON and encrypted
        // again, so removal only works when toJson and encrypt give the same output as when the
        // record was added. Otherwise nothing changes.
        remaining.remove(
            stringAddOn.encrypt(
                verifiedTransactionParser.toJson(verifiedTransaction),
                xorKey
            )
        )
        val preferencesWriter: SharedPreferences.Editor = sharedPreferences.edit()
        preferencesWriter.putStringSet(PREF_KEY_VERIFIED_TRANSACTIONS, remaining)
        preferencesWriter.commit()
    }

    override fun loadAll(): List<VerifiedTransaction> {
        val protectedRecords: Set<String> =
            sharedPreferences.getStringSet(
                PREF_KEY_VERIFIED_TRANSACTIONS,
                HashSet()
            ) ?: return emptyList()
        val transactions: MutableList<VerifiedTransaction> = ArrayList()
        // Results follow the set's iteration order, so callers cannot rely on insertion order.
        for (protectedRecord: String in protectedRecords) {
            val decoded: String =
                stringAddOn.decrypt(protectedRecord, xorKey)
            val transaction: VerifiedTransaction = verifiedTransactionParser.fromJson(decoded)
            transactions.add(transaction)
        }
        return transactions
    }

    override fun add(verifiedTransaction: VerifiedTransaction) {
        val existing: MutableSet<String>? =
            sharedPreferences.getStringSet(
                PREF_KEY_VERIFIED_TRANSACTIONS,
                LinkedHashSet()
            )
        val accumulated: MutableSet<String> =
            existing?.toMutableSet() ?: LinkedHashSet()
        val rawValue: String = verifiedTransactionParser.toJson(verifiedTransaction)
        val protectedValue: String =
            stringAddOn.encrypt(rawValue, xorKey)
        accumulated.add(protectedValue)
        val preferencesWriter: SharedPreferences.Editor = sharedPreferences.edit()
        preferencesWriter.putStringSet(PREF_KEY_VERIFIED_TRANSACTIONS, accumulated)
        preferencesWriter.commit()
    }
}
