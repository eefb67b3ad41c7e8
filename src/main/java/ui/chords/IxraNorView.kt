/*
 * Provides a card view that inflates its layout and hands all display logic to a LessonPresenter.
 * The view only applies values pushed through its LessonScreen. Window attach and detach map to
 * presenter attach and detach. setViewModel, called by the list adapter on each bind, forwards the
 * row's model. Property initializers run top to bottom, so the layout is inflated before the child
 * lookups that follow.
 */
package ui.chords

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class IxraNorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val presenter: LessonPresenter by lazy {
        // In a layout editor preview, a no-op presenter avoids touching AppServiceLocator. The
        // presenter is created on first use, which is the first bind, click or window attach.
        if (isInEditMode) {
            EmptyLessonPresenter()
        } else {
            IxraNorPresenter(
                cyriRioCourseLessonIntroViewManager = AppServiceLocator.tuningSession,
                cyriRioCourseManager = AppServiceLocator.tunerView,
                cyriRioCourseResultManager = AppServiceLocator.stringTuning,
                stringManager = AppServiceLocator.abTestHelper,
            )
        }
    }

    private val screen: LessonScreen by lazy {
        // Each call maps one presenter value onto one child view. The view references are resolved
        // only when a call arrives, which is after the layout is inflated.
        object : LessonScreen {
            override fun setTitle(text: CharSequence) {
                title.text = text
            }

            override fun setLessonBadgeVisible(visible: Boolean) {
                lessonBadge.setVisibility(if (visible) View.VISIBLE else View.GONE)
            }

            override fun setCardBackground(resId: Int) {
                lessonLayout.setBackgroundResource(resId)
            }

            override fun setStatus(text: String) {
                status.text = text
            }

            override fun setCompleted(enabled: Boolean) {
                doneBadge.setBackgroundResource(if (enabled) R.drawable.N else R.drawable.M)
                doneIcon.setImageResource(if (enabled) R.drawable.H else R.drawable.G)
            }

            override fun setStarCount(stars: Int) {
                // The badge uses the filled background whenever at least one star is earned. Star
                // index i is filled when stars > i, so stars = 2 fills the first two images and
                // leaves the third empty.
                levelBadge.setBackgroundResource(if (stars > 0) R.drawable.N else R.drawable.M)
                levelStars.forEachIndexed { index, imageView ->
                    imageView.setImageResource(
                        if (stars > index) R.drawable.L else R.drawable.K,
                    )
                }
            }

            override fun setUnlocked(unlocked: Boolean) {
                // Tints the image green when unlocked and grey otherwise.
                chordsRootContainer.setColorFilter(
                    Color.parseColor(if (unlocked) "#5FCF9A" else "#616264"),
                )
            }
        }
    }

    /**
     * Inflating into this view attaches the layout as a child. Every findView below searches the
     * returned root.
     */
    private val root = inflate(context, R.layout.H, this)
    private val lessonLayout =
        findView(R.id.l1)

    private val title =
        findView(R.id.o1) as TextView

    private val status =
        findView(R.id.q1) as TextView

    private val chordsRootContainer =
        findView(R.id.p1) as ImageView

    private val lessonBadge =
        findView(R.id.r1) as ImageView

    private val levelBadge =
        findView(R.id.v1)

    private val levelStars = listOf(
        findView(R.id.s1) as ImageView,
        findView(R.id.t1) as ImageView,
        findView(R.id.u1) as ImageView,
    )

    private val doneBadge =
        findView(R.id.m1)

    private val doneIcon =
        findView(R.id.n1) as ImageView

    init {
        // The click goes to the presenter, which requires a bound view model.
        lessonLayout.setOnClickListener { presenter.onClicked() }
    }

    private fun findView(id: Int): View = root.findViewById<View>(id)

    fun setViewModel(viewModel: LessonViewModel) {
        presenter.bindViewModel(viewModel)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with detach below. The presenter throws on a second attach without an intervening
        // detach.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * Used only in edit mode, so previews render the raw layout with no data or click handling.
     */
    private class EmptyLessonPresenter : LessonPresenter {
        override fun attach(screen: LessonScreen) {
        }

        override fun bindViewModel(viewModel: LessonViewModel) {
        }

        override fun detach() {
        }

        override fun onClicked() {
        }
    }
}
