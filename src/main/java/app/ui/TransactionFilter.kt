/*
 * Describes, as a stream key, which transaction changes should notify or invalidate a stream:
 * boolean flags match whole kinds of change, and nullable ids match changes tied to one account,
 * card or category level. The companion functions take a mixed list of stream keys, keep only the
 * TransactionFilter instances and return those a given change affects. The key property turns a
 * filter's values into one string, so filters with equal values give equal keys. readFields and
 * writeJson convert a filter to and from a JSON object whose member names pass through numeric
 * indices held by FieldIndexReader and FieldIdWriter.
 */
package app.ui

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * Every constructor value is a mutable property, so readField can fill in a default-constructed
 * instance; rootId goes both to StreamKey and to the rootId field below.
 */
open class TransactionFilter(
    rootId: String = "",
    var notifiedForAllTransactionLabelAndCheckingChanges: Boolean = false,
    var notifiedForAllTransactionCategoryChanges: Boolean = false,
    var invalidatedForAllTransactionUnChecked: Boolean = false,
    var invalidatedForAllTransactionCategoryChanges: Boolean = false,
    var invalidatedForAllTransactionPeriodChanges: Boolean = false,
    var invalidatedForAllTransactionRootCategoryIdChanges: Boolean = false,
    var invalidatedForAllTransactionAccountAndCardChanges: Boolean = false,
    var invalidatedForTransactionAccountId: String? = null,
    var invalidatedForTransactionCardId: String? = null,
    var invalidatedForTransactionCategoryRootId: String? = null,
    var invalidatedForTransactionParentCategoryId: String? = null,
    var invalidatedForTransactionCategoryId: String? = null,
    var invalidatedForAllTransactionCategoriesWithParentId: String? = null,
    var invalidatedForAllTransactionParentCategoriesWithRootId: String? = null,
    // Set by the accounts overview, whose stream outlives a screen; it goes into [key] like the flags.
    var isPersistent: Boolean = false
) : StreamKey(rootId) {
    @JvmField
    var rootId: String? = rootId

    // The root id followed by the JSON form of this filter.
    val key: String
        get() = rootId + Gson().toJson(this)

    companion object {
        // Keys of other StreamKey types are dropped, and an empty list gives an empty result; the
        // same holds for the other companion functions.
        fun filterByNotifiedCategoryChanges(keys: List<StreamKey>): List<TransactionFilter> =
            keys.filterIsInstance<TransactionFilter>().filter { it.notifiedForAllTransactionCategoryChanges }
        fun filterByNotifiedLabelChanges(keys: List<StreamKey>): List<TransactionFilter> =
            keys.filterIsInstance<TransactionFilter>().filter { it.notifiedForAllTransactionLabelAndCheckingChanges }

        // The result holds the filters whose unchecked flag is set when includeAll is false, and
        // is always empty when includeAll is true.
        fun filterUnchecked(keys: List<StreamKey>, includeAll: Boolean): List<TransactionFilter> =
            keys.filterIsInstance<TransactionFilter>().filter { it.invalidatedForAllTransactionUnChecked && !includeAll }
        // A filter is kept if the transaction's account id equals the filter's account id, its
        // card id equals the filter's card id, the filter takes all account and card changes, or
        // the filter takes period changes and the transaction falls within its category set.
        fun filterByAccountCardAndCategory(keys: List<StreamKey>, startDate: DateValue?, endDate: DateValue?, transaction: CarbonTransaction): List<TransactionFilter> =
            keys.filterIsInstance<TransactionFilter>().mapNotNull{ t ->
                val transactionAccountId = transaction.accountId
                val transactionCardId = transaction.cardId
                val transactionCategory = transaction.category
                // Ids are compared with ==, so null on both sides counts as a match: a transaction
                // with no category matches any filter whose category id is null. inCategory alone
                // keeps nothing; it only counts together with the period flag below.
                val inCategory = transactionCategory?.id == t.invalidatedForTransactionCategoryId ||
                        transactionCategory?.parentId == t.invalidatedForTransactionParentCategoryId ||
                        transactionCategory?.categoryRootId == t.invalidatedForTransactionCategoryRootId ||
                        t.invalidatedForAllTransactionRootCategoryIdChanges ||
                        transactionCategory?.categoryRootId == t.invalidatedForAllTransactionParentCategoriesWithRootId
                // The safe call with == true means a filter whose account id is null never matches
                // on the account.
                if (t.invalidatedForTransactionAccountId?.equals(transactionAccountId) == true ||
                        (t.invalidatedForTransactionCardId != null && transactionCardId?.equals(t.invalidatedForTransactionCardId) == true) ||
                        t.invalidatedForAllTransactionAccountAndCardChanges ||
                        (inCategory && t.invalidatedForAllTransactionPeriodChanges))
                    t
                else null
            }
        // The result starts from the all-category flag and adds matches one level at a time. Each
        // level is tested only when the old and new category differ at that level. For example,
        // moving from id a with parent p to id b with parent p tests the id level, which keeps
        // filters whose category id is a or b or whose parent-wide id is p, and skips the parent
        // level.
        fun filterByCategoryChange(keys: List<StreamKey>, oldCategory: Category?, newCategory: Category?, categoryRootsMightBeTheSame: Boolean): List<TransactionFilter> =
            keys.filterIsInstance<TransactionFilter>().filter { t ->
                var result = t.invalidatedForAllTransactionCategoryChanges
                if (oldCategory?.id != newCategory?.id) {
                    // The parent-wide id is compared only with the old parent; the new category's
                    // parent does not count here.
                    result = result || t.invalidatedForTransactionCategoryId == oldCategory?.id || t.invalidatedForTransactionCategoryId == newCategory?.id || (t.invalidatedForAllTransactionCategoriesWithParentId)?.equals(oldCategory?.parentId) == true
                }
                if (oldCategory?.parentId != newCategory?.parentId) {
                    result = result || t.invalidatedForTransactionParentCategoryId == newCategory?.parentId || t.invalidatedForTransactionParentCategoryId == oldCategory?.parentId || (t.invalidatedForAllTransactionParentCategoriesWithRootId)?.equals(oldCategory?.categoryRootId) == true
                }
                // categoryRootsMightBeTheSame forces this level even when both roots compare
                // equal, including when both are null.
                if (oldCategory?.categoryRootId != newCategory?.categoryRootId || categoryRootsMightBeTheSame) {
                    result = result || t.invalidatedForTransactionCategoryRootId == newCategory?.categoryRootId || t.invalidatedForTransactionCategoryRootId == oldCategory?.categoryRootId || t.invalidatedForAllTransactionRootCategoryIdChanges
                }
                result
            }
    }

    /**
     * Expects the reader at the start of an object and leaves it past the object's end;
     * readFieldIndex consumes each member name before readField reads its value.
     */
    @Throws(IOException::class)
    fun readFields(gson: Gson, jsonReader: JsonReader, jsonReaderIndex: FieldIndexReader) {
        // Every member name is mapped to an index first. Values of names this class does not
        // handle are skipped.
        jsonReader.beginObject()
        while (jsonReader.hasNext())
            readField(gson, jsonReader, jsonReaderIndex.readFieldIndex(jsonReader))
        jsonReader.endObject()
    }

    /**
     * Writes a complete object; writeFields on its own writes only name and value pairs and needs
     * an object already open on the writer.
     */
    @Throws(IOException::class)
    fun writeJson(gson: Gson, jsonWriter: JsonWriter, jsonWriterIndex: FieldIdWriter) {
        jsonWriter.beginObject()
        writeFields(gson, jsonWriter, jsonWriterIndex)
        jsonWriter.endObject()
    }

    // Numbers are the field indices known to the writer index.
    @Throws(IOException::class)
    fun writeFields(gson: Gson, jsonWriter: JsonWriter, jsonWriterIndex: FieldIdWriter) {
        // Fields go out in a fixed order, each name written through the index before its value.
        jsonWriterIndex.writeFieldName(jsonWriter, 29)
        jsonWriter.value(invalidatedForAllTransactionAccountAndCardChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 66)
        // A null id is passed to value() unchanged, and JsonWriter writes it as a JSON null, or
        // drops it together with its name when the writer does not serialize nulls.
        jsonWriter.value(invalidatedForAllTransactionCategoriesWithParentId)
        jsonWriterIndex.writeFieldName(jsonWriter, 65)
        jsonWriter.value(invalidatedForAllTransactionCategoryChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 57)
        jsonWriter.value(invalidatedForAllTransactionParentCategoriesWithRootId)
        jsonWriterIndex.writeFieldName(jsonWriter, 6)
        jsonWriter.value(invalidatedForAllTransactionPeriodChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 60)
        jsonWriter.value(invalidatedForAllTransactionRootCategoryIdChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 64)
        jsonWriter.value(invalidatedForAllTransactionUnChecked)
        jsonWriterIndex.writeFieldName(jsonWriter, 103)
        jsonWriter.value(invalidatedForTransactionAccountId)
        jsonWriterIndex.writeFieldName(jsonWriter, 95)
        jsonWriter.value(invalidatedForTransactionCardId)
        jsonWriterIndex.writeFieldName(jsonWriter, 99)
        jsonWriter.value(invalidatedForTransactionCategoryId)
        jsonWriterIndex.writeFieldName(jsonWriter, 32)
        jsonWriter.value(invalidatedForTransactionCategoryRootId)
        jsonWriterIndex.writeFieldName(jsonWriter, 23)
        jsonWriter.value(invalidatedForTransactionParentCategoryId)
        jsonWriterIndex.writeFieldName(jsonWriter, 80)
        jsonWriter.value(notifiedForAllTransactionCategoryChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 36)
        jsonWriter.value(notifiedForAllTransactionLabelAndCheckingChanges)
        jsonWriterIndex.writeFieldName(jsonWriter, 21)
        jsonWriter.value(rootId)
        // StreamKey's only field, id, is the root id given to the constructor, written above.
    }

    // Numbers are the field indices known to the reader index.
    @Throws(IOException::class)
    fun readField(gson: Gson, reader: JsonReader, index: Int) {
        // Peeked once, before the value is read. For boolean fields a JSON null is consumed and
        // the field keeps its current value, while for id fields a null clears the field.
        val isNotNull = reader.peek() != JsonToken.NULL
        when (index) {
            // Booleans are read through Gson's adapter for the boxed Boolean type.
            36 -> if (isNotNull) this.invalidatedForAllTransactionAccountAndCardChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            11 -> if (isNotNull) this.invalidatedForAllTransactionCategoryChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            // Id fields accept a string, a number, whose text nextString returns, or a boolean,
            // which is stored as the text true or false; an object or array makes nextString
            // throw.
            25 -> if (isNotNull) this.invalidatedForAllTransactionParentCategoriesWithRootId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForAllTransactionParentCategoriesWithRootId = null; reader.nextNull() }
            29 -> if (isNotNull) this.invalidatedForAllTransactionPeriodChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            38 -> if (isNotNull) this.invalidatedForAllTransactionRootCategoryIdChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            105 -> if (isNotNull) this.invalidatedForAllTransactionUnChecked = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            96 -> if (isNotNull) this.invalidatedForTransactionAccountId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForTransactionAccountId = null; reader.nextNull() }
            41 -> if (isNotNull) this.invalidatedForTransactionCardId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForTransactionCardId = null; reader.nextNull() }
            79 -> if (isNotNull) this.invalidatedForAllTransactionCategoriesWithParentId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForAllTransactionCategoriesWithParentId = null; reader.nextNull() }
            90 -> if (isNotNull) this.invalidatedForTransactionCategoryRootId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForTransactionCategoryRootId = null; reader.nextNull() }
            63 -> if (isNotNull) this.invalidatedForTransactionParentCategoryId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForTransactionParentCategoryId = null; reader.nextNull() }
            64 -> if (isNotNull) this.invalidatedForTransactionCategoryId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.invalidatedForTransactionCategoryId = null; reader.nextNull() }
            // A null here leaves rootId null, which key then renders as the text null.
            83 -> if (isNotNull) this.rootId = if (reader.peek() != JsonToken.BOOLEAN) reader.nextString() else reader.nextBoolean().toString() else { this.rootId = null; reader.nextNull() }
            12 -> if (isNotNull) this.notifiedForAllTransactionCategoryChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            30 -> if (isNotNull) this.notifiedForAllTransactionLabelAndCheckingChanges = gson.getAdapter(Boolean::class.javaObjectType).read(reader) else reader.nextNull()
            else -> reader.skipValue()
        }
    }
}
