/*
 * Style subclass that starts with fixed background and border colour strings.
 */
package io.fenteno.views.template.models

class DefaultStyle : Style() {
    override var backgroundColor: String? = "#FFFFFF00"
    override var borderColor: String? = "#000000"
}
