/*
 * Converts between JSON objects with snake_case keys and PLYEventProperties values through Moshi,
 * covering thirty properties. fromJson matches each key against a fixed option table, decodes the
 * value with one of six delegate adapters, and clears one bit in a mask for each defaultable
 * property it reads; eventName has no bit. When every defaultable property was read, it calls the
 * primary constructor directly. Otherwise it calls, by reflection, the constructor that also takes
 * the mask and a marker, so that unread parameters take their Kotlin defaults. toJson writes all
 * thirty keys in the same order as the option table.
 */
package io.fenteno.models

import i.e.d.v.d0
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the fields are initialised, to obtain the delegate
 * adapters that are then kept for the adapter's lifetime.
 */
class PLYEventPropertiesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PLYEventProperties>() {

    /**
     * selectName returns a key's index in this table, so this order fixes the when branches in
     * fromJson and the bit each property clears: index n clears bit n, except index 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "sdk_version",
            "event_name",
            "event_created_at_ms",
            "event_created_at",
            "displayed_presentation",
            "placement_id",
            "user_id",
            "anonymous_user_id",
            "purchasable_plans",
            "deeplink_identifier",
            "source_identifier",
            "selected_plan",
            "previous_selected_plan",
            "selected_presentation",
            "previous_selected_presentation",
            "link_identifier",
            "carousels",
            "language",
            "device",
            "os_version",
            "device_type",
            "error_message",
            "cancellation_reason_id",
            "cancellation_reason",
            "plan",
            "selected_product",
            "plan_change_type",
            "running_subscriptions",
            "ab_test_id",
            "ab_test_variant_id")

    /**
     * Both string adapters are requested with the same type and an empty annotation set. The
     * non-null declared type here is enforced only by the explicit null checks in fromJson, not by
     * the adapter itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "sdkVersion")

    /**
     * fromJson still checks the result of this primitive long adapter for null before using it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "eventCreatedAtMs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "displayedPresentation")

    /**
     * There is one list adapter per element type, and none of the three list properties is
     * null-checked, so a JSON null is stored as null.
     */
    private val nullableListOfPLYEventPropertyPlanAdapter: JsonAdapter<List<PLYEventPropertyPlan>?> =
            moshi.adapter(d0.p1(List::class.java, PLYEventPropertyPlan::class.java),
            emptySet(), "purchasablePlans")

    private val nullableListOfPLYEventPropertyCarouselAdapter: JsonAdapter<List<PLYEventPropertyCarousel>?> =
            moshi.adapter(d0.p1(List::class.java, PLYEventPropertyCarousel::class.java),
            emptySet(), "carousels")

    private val nullableListOfPLYEventPropertySubscriptionAdapter: JsonAdapter<List<PLYEventPropertySubscription>?> =
            moshi.adapter(d0.p1(List::class.java, PLYEventPropertySubscription::class.java),
            emptySet(), "runningSubscriptions")

    @Volatile
    private var constructorRef: Constructor<PLYEventProperties>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PLYEventProperties)"

    /**
     * Unknown keys are skipped and a later duplicate key overwrites the earlier value. An absent
     * event_name, or an explicit null for a required key, ends in an exception built by Util.
     */
    override fun fromJson(reader: JsonReader): PLYEventProperties {
        var sdkVersion: String? = null
        var eventName: String? = null
        // Starts at 0L rather than null so the reflective call has a value for the primitive long
        // parameter. When the key is absent, its bit stays set and the constructor's default
        // replaces this 0.
        var eventCreatedAtMs: Long? = 0L
        var eventCreatedAt: String? = null
        var displayedPresentation: String? = null
        var placementId: String? = null
        var userId: String? = null
        var anonymousUserId: String? = null
        var purchasablePlans: List<PLYEventPropertyPlan>? = null
        var deeplinkIdentifier: String? = null
        var sourceIdentifier: String? = null
        var selectedPlan: String? = null
        var previousSelectedPlan: String? = null
        var selectedPresentation: String? = null
        var previousSelectedPresentation: String? = null
        var linkIdentifier: String? = null
        var carousels: List<PLYEventPropertyCarousel>? = null
        var language: String? = null
        var device: String? = null
        var osVersion: String? = null
        var deviceType: String? = null
        var errorMessage: String? = null
        var cancellationReasonId: String? = null
        var cancellationReason: String? = null
        var plan: String? = null
        var selectedProduct: String? = null
        var planChangeType: String? = null
        var runningSubscriptions: List<PLYEventPropertySubscription>? = null
        var abTestId: String? = null
        var abTestVariantId: String? = null
        // A cleared bit marks a constructor parameter that was read; set bits fall back to defaults
        var mask0 = -1
        // beginObject throws if the next token is not an object, so an array or primitive here
        // fails before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 result leaves the unmatched name unconsumed, so the name and then its
                    // whole value, nested or not, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sdkVersion = stringAdapter.fromJson(reader)
                    if (sdkVersion == null) {
                        throw Util.unexpectedNull("sdkVersion", "sdk_version", reader)
                    }
                    // ANDing with -2, which is ~1, clears bit 0. Each branch n below clears bit n
                    // the same way; for example, branch 2 uses -5 = ~(1 shl 2) and branch 29 uses
                    // -536870913 = ~(1 shl 29).
                    mask0 = mask0 and -2
                }
                // event_name clears no bit because the constructor has no default for it, so its
                // absence is caught by the null checks after the loop.
                1 -> {
                    eventName = stringAdapter.fromJson(reader)
                    if (eventName == null) {
                        throw Util.unexpectedNull("eventName", "event_name", reader)
                    }
                }
                2 -> {
                    eventCreatedAtMs = longAdapter.fromJson(reader)
                    if (eventCreatedAtMs == null) {
                        throw Util.unexpectedNull("eventCreatedAtMs", "event_created_at_ms", reader)
                    }
                    mask0 = mask0 and -5
                }
                3 -> {
                    eventCreatedAt = stringAdapter.fromJson(reader)
                    if (eventCreatedAt == null) {
                        throw Util.unexpectedNull("eventCreatedAt", "event_created_at", reader)
                    }
                    mask0 = mask0 and -9
                }
                // Nullable properties accept a JSON null without error. Reading a null still
                // clears the bit, so an explicit null overrides whatever default the constructor
                // declares.
                4 -> {
                    displayedPresentation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
                5 -> {
                    placementId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }
                6 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -65
                }
                7 -> {
                    anonymousUserId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -129
                }
                8 -> {
                    purchasablePlans = nullableListOfPLYEventPropertyPlanAdapter.fromJson(reader)
                    mask0 = mask0 and -257
                }
                9 -> {
                    deeplinkIdentifier = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -513
                }
                10 -> {
                    sourceIdentifier = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -1025
                }
                11 -> {
                    selectedPlan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2049
                }
                12 -> {
                    previousSelectedPlan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -4097
                }
                13 -> {
                    selectedPresentation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -8193
                }
                14 -> {
                    previousSelectedPresentation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -16385
                }
                15 -> {
                    linkIdentifier = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -32769
                }
                16 -> {
                    carousels = nullableListOfPLYEventPropertyCarouselAdapter.fromJson(reader)
                    mask0 = mask0 and -65537
                }
                17 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -131073
                }
                18 -> {
                    device = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -262145
                }
                // os_version is required to be non-null when present, yet it has a bit, so when
                // the key is absent the reflective path supplies its default.
                19 -> {
                    osVersion = stringAdapter.fromJson(reader)
                    if (osVersion == null) {
                        throw Util.unexpectedNull("osVersion", "os_version", reader)
                    }
                    mask0 = mask0 and -524289
                }
                20 -> {
                    deviceType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -1048577
                }
                21 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }
                22 -> {
                    cancellationReasonId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -4194305
                }
                23 -> {
                    cancellationReason = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -8388609
                }
                24 -> {
                    plan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -16777217
                }
                25 -> {
                    selectedProduct = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -33554433
                }
                26 -> {
                    planChangeType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -67108865
                }
                27 -> {
                    runningSubscriptions = nullableListOfPLYEventPropertySubscriptionAdapter.fromJson(reader)
                    mask0 = mask0 and -134217729
                }
                28 -> {
                    abTestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -268435457
                }
                29 -> {
                    abTestVariantId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -536870913
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object
        // for any enclosing read.
        reader.endObject()
        // -1073741822 is 0xC0000002: bits 0 and 2 to 29 are cleared, while bits 1, 30 and 31 are
        // still set. This is reached only when all 29 defaultable keys were read. For example, a
        // payload holding only sdk_version and event_name leaves mask0 at -2 and takes the else
        // branch.
        if (mask0 == -1073741822) {
            // The mask does not track event_name, so its absence is checked separately on both
            // paths.
            if (eventName == null) {
                throw Util.missingProperty("eventName", "event_name", reader)
            }
            // The casts and !! cannot fail here, because each of these required properties cleared
            // its bit only after its null check passed.
            return PLYEventProperties(
                    sdkVersion as String,
                    eventName,
                    eventCreatedAtMs!!,
                    eventCreatedAt as String,
                    displayedPresentation,
                    placementId,
                    userId,
                    anonymousUserId,
                    purchasablePlans,
                    deeplinkIdentifier,
                    sourceIdentifier,
                    selectedPlan,
                    previousSelectedPlan,
                    selectedPresentation,
                    previousSelectedPresentation,
                    linkIdentifier,
                    carousels,
                    language,
                    device,
                    osVersion as String,
                    deviceType,
                    errorMessage,
                    cancellationReasonId,
                    cancellationReason,
                    plan,
                    selectedProduct,
                    planChangeType,
                    runningSubscriptions,
                    abTestId,
                    abTestVariantId)
        } else {
            // Looks up the synthetic constructor Kotlin emits for default arguments: the thirty
            // property types in declaration order, then an Int mask and the marker type. This list
            // must match PLYEventProperties exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            val localConstructor: Constructor<PLYEventProperties> = this.constructorRef ?:
            PLYEventProperties::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Caches the constructor so later partial payloads skip the reflective lookup.
                this.constructorRef = it
            }
            // mask0 makes each still-set bit use that parameter's default, ignoring the
            // placeholder passed (null or 0L), and the final null fills the marker slot. eventName
            // is checked inline because it has no default. Exceptions thrown by the constructor
            // arrive wrapped in InvocationTargetException, as newInstance does.
            return localConstructor.newInstance(
                sdkVersion,
                eventName ?: throw Util.missingProperty("eventName", "event_name", reader),
                eventCreatedAtMs,
                eventCreatedAt,
                displayedPresentation,
                placementId,
                userId,
                anonymousUserId,
                purchasablePlans,
                deeplinkIdentifier,
                sourceIdentifier,
                selectedPlan,
                previousSelectedPlan,
                selectedPresentation,
                previousSelectedPresentation,
                linkIdentifier,
                carousels,
                language,
                device,
                osVersion,
                deviceType,
                errorMessage,
                cancellationReasonId,
                cancellationReason,
                plan,
                selectedProduct,
                planChangeType,
                runningSubscriptions,
                abTestId,
                abTestVariantId,
                mask0,
                null
            )
        }
    }

    /**
     * A null value_ is rejected, so callers that need JSON null output must use the nullSafe()
     * wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: PLYEventProperties?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sdk_version")
        stringAdapter.toJson(writer, value_.sdkVersion)
        writer.name("event_name")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("event_created_at_ms")
        longAdapter.toJson(writer, value_.eventCreatedAtMs)
        writer.name("event_created_at")
        stringAdapter.toJson(writer, value_.eventCreatedAt)
        writer.name("displayed_presentation")
        // Nullable properties are named every time; when the value is null, the writer's
        // serializeNulls setting decides whether the key appears in the output.
        nullableStringAdapter.toJson(writer, value_.displayedPresentation)
        writer.name("placement_id")
        nullableStringAdapter.toJson(writer, value_.placementId)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("anonymous_user_id")
        nullableStringAdapter.toJson(writer, value_.anonymousUserId)
        writer.name("purchasable_plans")
        nullableListOfPLYEventPropertyPlanAdapter.toJson(writer, value_.purchasablePlans)
        writer.name("deeplink_identifier")
        nullableStringAdapter.toJson(writer, value_.deeplinkIdentifier)
        writer.name("source_identifier")
        nullableStringAdapter.toJson(writer, value_.sourceIdentifier)
        writer.name("selected_plan")
        nullableStringAdapter.toJson(writer, value_.selectedPlan)
        writer.name("previous_selected_plan")
        nullableStringAdapter.toJson(writer, value_.previousSelectedPlan)
        writer.name("selected_presentation")
        nullableStringAdapter.toJson(writer, value_.selectedPresentation)
        writer.name("previous_selected_presentation")
        nullableStringAdapter.toJson(writer, value_.previousSelectedPresentation)
        writer.name("link_identifier")
        nullableStringAdapter.toJson(writer, value_.linkIdentifier)
        writer.name("carousels")
        nullableListOfPLYEventPropertyCarouselAdapter.toJson(writer, value_.carousels)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("device")
        nullableStringAdapter.toJson(writer, value_.device)
        writer.name("os_version")
        stringAdapter.toJson(writer, value_.osVersion)
        writer.name("device_type")
        nullableStringAdapter.toJson(writer, value_.deviceType)
        writer.name("error_message")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("cancellation_reason_id")
        nullableStringAdapter.toJson(writer, value_.cancellationReasonId)
        writer.name("cancellation_reason")
        nullableStringAdapter.toJson(writer, value_.cancellationReason)
        writer.name("plan")
        nullableStringAdapter.toJson(writer, value_.plan)
        writer.name("selected_product")
        nullableStringAdapter.toJson(writer, value_.selectedProduct)
        writer.name("plan_change_type")
        nullableStringAdapter.toJson(writer, value_.planChangeType)
        writer.name("running_subscriptions")
        nullableListOfPLYEventPropertySubscriptionAdapter.toJson(writer, value_.runningSubscriptions)
        writer.name("ab_test_id")
        nullableStringAdapter.toJson(writer, value_.abTestId)
        writer.name("ab_test_variant_id")
        nullableStringAdapter.toJson(writer, value_.abTestVariantId)
        // If nulls were dropped on writing, reading the output back leaves those bits set, so the
        // reflective path applies the constructor defaults in place of the original nulls. When
        // every key is present, fromJson takes the direct constructor path.
        writer.endObject()
    }
}
