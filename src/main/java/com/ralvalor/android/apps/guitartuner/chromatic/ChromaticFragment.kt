/*
 * Hosts the chromatic tuner screen as a Fragment that implements ChromaticView. A
 * ChromaticPresenter made in onViewCreated drives it; the presenter is attached in onStart with
 * the current permission state and detached in onStop. The presenter calls back to switch between
 * the permission prompt and the meter, to show or clear a detected tone and to open the rating,
 * email or QuameDex screens. Menu taps and the detection button go to the presenter, and the
 * detection check state is kept in a field so the menu can show it whenever it is built.
 */
package com.ralvalor.android.apps.guitartuner.chromatic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import app.quamedex.AppRatingHelper
import app.quamedex.QuameDexNavigator
import app.music.Tone
import com.ralvalor.android.apps.guitartuner.R
import com.safedk.android.utils.Logger
import permission.PermissionChecker
import tuner.chromatic.ChromaticMode
import tuner.chromatic.ChromaticPresenter
import tuner.chromatic.ChromaticView
import tuner.chromatic.DetectionStatus

class ChromaticFragment : Fragment(R.layout.S), ChromaticView {

    companion object {
        /**
         * The only request code this fragment answers in onRequestPermissionsResult.
         */
        private const val REQUEST_AUDIO = 88

        // Logs the call for SafeDK, then starts the activity if an intent is given
        @JvmStatic
        fun launchActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored, so nothing is started and no error is raised.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in onViewCreated, which runs before onStart, so attachView always sees a presenter.
     */
    private lateinit var presenter: ChromaticPresenter

    private lateinit var permissionContainer: View
    private lateinit var chromaticMeterGroup: Group
    private lateinit var chromaticMeterView: ChromaticMeterView

    private lateinit var frequencyHertzTextView: TextView
    private lateinit var frequencyCentsTextView: TextView
    private lateinit var frequencyHertzDefaultString: String
    private lateinit var frequencyHertzFormatString: String
    private lateinit var frequencyCentsDefaultString: String
    private lateinit var frequencyCentsFormatString: String

    /**
     * The presenter may set this before the menu exists; onCreateOptionsMenu copies it onto the
     * item when the menu is inflated.
     */
    private var detectionOptionChecked = false

    override fun showDetectedTone(hertz: Int, cents: Int, offset: Float, tone: Tone) {
        chromaticMeterView.setEnableDetection(true)
        chromaticMeterView.updateTone(tone, offset)
        frequencyHertzTextView.text = String.format(frequencyHertzFormatString, hertz)
        frequencyCentsTextView.text = String.format(frequencyCentsFormatString, cents)
    }

    override fun showNoDetection() {
        chromaticMeterView.setEnableDetection(false)
        frequencyHertzTextView.text = frequencyHertzDefaultString
        frequencyCentsTextView.text = frequencyCentsDefaultString
    }

    override fun openRatingPrompt() {
        AppRatingHelper.showRatingPrompt(requireContext())
    }

    override fun sendEmail(email: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/html"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }

        val context = requireContext()
        // A context that is not an Activity cannot start an activity in its own task, so NEW_TASK
        // is added.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        launchActivity(context, Intent.createChooser(intent, "Send Email"))
    }

    override fun openQuameDex(enabled: Boolean) {
        QuameDexNavigator.openQuameDexSetting(enabled, requireActivity())
    }

    override fun requestPermission() {
        // When this returns true the presenter is told at once; otherwise only
        // onRequestPermissionsResult can report a grant.
        if (PermissionChecker.requestPermission(requireActivity(), true)) {
            presenter.onPermissionGranted()
        }
    }

    override fun setDetectionChecked(checked: Boolean) {
        detectionOptionChecked = checked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.a, menu)
        // Only the first menu item gets the stored checked state, so the detection option must
        // stay first in the menu resource.
        val item = menu.getItem(0)
        item.isChecked = detectionOptionChecked
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.q2 -> {
                presenter.onRateClicked()
                return true
            }
            item.itemId == R.id.p2 -> {
                presenter.onEmailClicked()
                return true
            }
            item.itemId == R.id.o2 -> {
                // The menu does not flip a checkable item by itself, so the new state is set here
                // and then passed on; for example, an unchecked item becomes checked and the
                // presenter receives true.
                item.isChecked = !item.isChecked
                presenter.onDetectionOptionChanged(item.isChecked)
                return true
            }
            item.itemId == R.id.n2 -> {
                presenter.onQuameDexClicked()
                return true
            }
        }
        // Unhandled items return false, so the host activity can still handle them.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_AUDIO) {
            // Checks the current permission state instead of grantResults, so a grant is reported
            // only if it is actually held.
            if (PermissionChecker.hasPermission(requireContext())) {
                presenter.onPermissionGranted()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a permission granted while the app was in the background is
        // picked up here.
        presenter.attachView(this, PermissionChecker.hasPermission(requireContext()))
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = DetectionStatus.createPresenter()

        // Assumes the host is an AppCompatActivity with a toolbar of this id in the layout; the
        // title is hidden on the support action bar.
        val toolbar = view.findViewById<Toolbar>(R.id.r2)!!
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        permissionContainer = view.findViewById(R.id.i2)
        view.findViewById<View>(R.id.h2).setOnClickListener {
            presenter.onDetectionButtonClicked()
        }

        chromaticMeterGroup = view.findViewById(R.id.j2)
        chromaticMeterView = view.findViewById(R.id.k2)
        frequencyHertzTextView = view.findViewById(R.id.m2)
        frequencyCentsTextView = view.findViewById(R.id.l2)

        // The texts are read once here; showDetectedTone fills the format strings with hertz and
        // cents as whole numbers.
        frequencyHertzDefaultString = requireContext().getString(R.string.g)
        frequencyHertzFormatString = requireContext().getString(R.string.f)
        frequencyCentsDefaultString = requireContext().getString(R.string.e)
        frequencyCentsFormatString = requireContext().getString(R.string.d)
    }

    override fun setMode(mode: ChromaticMode) {
        when (mode) {
            ChromaticMode.PERMISSION -> {
                chromaticMeterGroup.visibility = View.GONE
                permissionContainer.visibility = View.VISIBLE
            }
            ChromaticMode.CHROMATICMETER -> {
                chromaticMeterGroup.visibility = View.VISIBLE
                permissionContainer.visibility = View.GONE
            }
            else -> {
                // Only PERMISSION and CHROMATICMETER are handled; any other mode throws.
                throw IllegalStateException("This mode isn't managed : %$mode")
            }
        }
    }

    override fun setTones(allDefinedTones: List<Tone>) {
        chromaticMeterView.setTones(allDefinedTones)
    }
}
