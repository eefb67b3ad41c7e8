/*
 * Builds a new ImpressionEventDispatcher as the IlrdManager on each call.
 */
package ilrd

import ads.impression.IlrdManager
import ads.impression.ImpressionEventDispatcher

class IlrdManagerBuilder {
    fun build(): IlrdManager = ImpressionEventDispatcher()
}
