/*
 * Builds one shared Moshi on first access that decodes Component trees by the value of each
 * object's "type" key and decodes several enums leniently. The type labels choose the Component
 * subclass, and "hstack" and "vstack" both yield Stack. Unknown labels produce a default Spacer
 * instead of failing. Each listed enum gets an adapter that maps an unrecognised string to a fixed
 * fallback constant rather than throwing.
 */
package io.fenteno.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.Direction
import io.fenteno.ext.DistributionType
import io.fenteno.ext.PLYReceiptStatus
import io.fenteno.ext.StoreType
import io.fenteno.ext.Type
import io.fenteno.models.PLYPlanUpdatePolicy
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Image
import io.fenteno.views.template.models.Label
import io.fenteno.views.template.models.Loader
import io.fenteno.views.template.models.Lottie
import io.fenteno.views.template.models.Scroll
import io.fenteno.views.template.models.Separator
import io.fenteno.views.template.models.Spacer
import io.fenteno.views.template.models.Stack
import io.fenteno.views.template.models.Video

/**
 * The lazy delegate runs the builder block only on first access, and each later read of moshi
 * returns that same instance.
 */
object PLYMoshiProvider {

    /**
     * Gets a [Moshi] instance configured with support
     * for parsing [Component].
     */
    val moshi: Moshi by lazy {
        // Moshi consults added entries in order, so this polymorphic factory comes first. Each
        // withUnknownFallback below turns an unknown enum string into the named constant; for
        // example, an unknown action becomes ActionType.select_plan and an unknown receipt status
        // becomes PLYReceiptStatus.VERIFYING. The single Spacer passed to withDefaultValue is the
        // object returned for every unknown component label.
        PolymorphicJsonAdapterFactory.of(Component::class.java, "type")
            .withSubtype(Stack::class.java, "hstack")
            .withSubtype(Stack::class.java, "vstack")
            .withSubtype(Frame::class.java, "zstack")
            .withSubtype(Scroll::class.java, "scroll")
            .withSubtype(Carousel::class.java, "carousel")
            .withSubtype(Video::class.java, "video")
            .withSubtype(Image::class.java, "image")
            .withSubtype(Lottie::class.java, "lottie")
            .withSubtype(Label::class.java, "label")
            .withSubtype(Spacer::class.java, "spacer")
            .withSubtype(Loader::class.java, "loader")
            .withSubtype(Separator::class.java, "separator")
            .withDefaultValue(Spacer())
            .let { Moshi.Builder().add(it) }
            .add(ActionType::class.java, EnumJsonAdapter.create(ActionType::class.java).withUnknownFallback(ActionType.select_plan))
            .add(ComponentState::class.java, EnumJsonAdapter.create(ComponentState::class.java).withUnknownFallback(ComponentState.normal))
            .add(Type::class.java, EnumJsonAdapter.create(Type::class.java).withUnknownFallback(Type.vstack))
            .add(Direction::class.java, EnumJsonAdapter.create(Direction::class.java).withUnknownFallback(Direction.vertical))
            .add(PLYReceiptStatus::class.java, EnumJsonAdapter.create(PLYReceiptStatus::class.java).withUnknownFallback(PLYReceiptStatus.VERIFYING))
            .add(DistributionType::class.java, EnumJsonAdapter.create(DistributionType::class.java).withUnknownFallback(DistributionType.UNKNOWN))
            .add(PLYPlanUpdatePolicy::class.java, EnumJsonAdapter.create(PLYPlanUpdatePolicy::class.java).withUnknownFallback(PLYPlanUpdatePolicy.IMMEDIATE_WITH_TIME_PRORATION))
            .add(StoreType::class.java, EnumJsonAdapter.create(StoreType::class.java).withUnknownFallback(StoreType.NONE))
            .build()
    }
}
