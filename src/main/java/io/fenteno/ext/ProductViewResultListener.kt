/*
 * A callback that receives a product view result together with its plan.
 */
package io.fenteno.ext

import androidx.annotation.Keep
import io.fenteno.models.PLYPlan

@Keep
interface ProductViewResultListener {
    fun onResult(result: PLYProductViewResult, plan: PLYPlan)
}
