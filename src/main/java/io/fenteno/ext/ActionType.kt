package io.fenteno.ext

/**
 * What tapping a template component does.
 */
enum class ActionType {
    close, login, navigate, open_presentation, promo_code, purchase, restore, select_plan, select_presentation
}
