/*
 * Shows the chords list screen. On first use the fragment builds a ChordsListPresenter from
 * AppServiceLocator and analytics services. It gives the presenter an anonymous ChordsListScreen,
 * through which the presenter fills the adapter, shows or hides the permission panel, sets the
 * checkable menu item, and opens email, account and settings screens. The presenter is attached in
 * onStart with a fresh permission result and detached in onStop, so it is bound to the screen only
 * while the fragment is started. Menu choices and the permission button are forwarded to the
 * presenter, and a granted permission makes it reload.
 */
package com.ralvalor.android.apps.guitartuner.learn_section_view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.AppEventSenderProvider
import app.quamedex.AppRatingHelper
import app.quamedex.QuameDexNavigator
import app.chords.list.ChordsListAdapter
import app.chords.list.ChordsListContract
import app.chords.list.ChordsListPresenter
import app.chords.list.ChordsListScreen
import chordslist.ChordsListViewModel
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import permission.PermissionChecker

class LearnSectionViewFragment : Fragment() {

    private lateinit var permissionContainer: View
    private lateinit var recyclerView: RecyclerView
    private val adapter = ChordsListAdapter()

    /**
     * Cached so that onCreateOptionsMenu(), which runs again after invalidateOptionsMenu(), shows
     * the last state the presenter sent.
     */
    private var menuChecked: Boolean = false
    private fun createPresenter(): ChordsListContract = ChordsListPresenter(
        AppServiceLocator.tunerView,
        AppServiceLocator.tunerWidget,
        AppServiceLocator.recordingBuffer,
        AppEventSenderProvider.appEventSender,
        AppServiceLocator.clockProvider,
    )

    /**
     * Lazy, so one presenter is built on first use and reused across start/stop cycles of this
     * fragment instance.
     */
    private val presenterLazy = lazy { createPresenter() }
    private val presenter get() = presenterLazy.value

    /**
     * Each callback reads the fragment's context or activity at the moment it is called, not when
     * the object is created.
     */
    private fun createCallbacks() = object : ChordsListScreen {
        override fun openUserAccount() {
            AppRatingHelper.openUserAccount(requireContext())
        }

        override fun sendEmail(email: String, subject: String, body: String) {
            val c = requireContext()
            val esend = Intent(Intent.ACTION_SEND)
            esend.type = "text/html"
            esend.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            esend.putExtra(Intent.EXTRA_SUBJECT, subject)
            esend.putExtra(Intent.EXTRA_TEXT, body)
            // Starting an activity from a non-Activity context needs the new-task flag.
            if (c !is Activity) {
                esend.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            c.startActivity(Intent.createChooser(esend, "Send Email"))
        }

        override fun openQuameDexSetting(toolPlusOffer: Boolean) {
            QuameDexNavigator.openQuameDexSetting(toolPlusOffer, requireActivity())
        }

        override fun showChords(viewModels: List<ChordsListViewModel>) {
            adapter.setItems(viewModels)
        }

        override fun requestPermission() {
            val activity = requireActivity()
            // The list reloads right away only when requestPermission() returns true. The answer
            // to a request shown to the user arrives in onRequestPermissionsResult().
            if (PermissionChecker.requestPermission(activity, true)) {
                presenter.reload()
            }
        }

        override fun setMenuChecked(enabled: Boolean) {
            menuChecked = enabled
            // Rebuilding the menu calls onCreateOptionsMenu() again, which reads menuChecked.
            activity?.invalidateOptionsMenu()
        }

        override fun setPermissionVisible(visible: Boolean) {
            // permissionContainer is assigned in onViewCreated(), so this callback must not run
            // before the view exists.
            permissionContainer.isVisible = visible
        }
    }

    private val callbacksLazy = lazy { createCallbacks() }
    private val callbacks get() = callbacksLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu() and onOptionsItemSelected() to be called on this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chords_learn_section, menu)
        // The first item of the menu resource receives the cached checked state.
        menu.getItem(0).isChecked = menuChecked
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.V, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.E2 -> {
                presenter.onRetry()
                true
            }

            R.id.D2 -> {
                presenter.contactSupport()
                true
            }

            R.id.C2 -> {
                // The check mark is flipped by hand and the new value is sent to the presenter.
                // Returning false leaves the event open to other handlers.
                item.isChecked = !item.isChecked
                presenter.setTrackingEnabled(item.isChecked)
                false
            }
            R.id.B2 -> {
                presenter.openUserAccount()
                true
            }
            else -> false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        when (requestCode) {

            // Only this request code is handled. The permission is checked again instead of
            // reading grantResults.
            88 -> {
                if (PermissionChecker.hasPermission(requireContext())) {
                    // is granted
                    presenter.reload()
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // The permission is read on every start, so a change made while the fragment was stopped
        // reaches the presenter.
        val permissionGranted = PermissionChecker.hasPermission(requireContext())
        presenter.attach(callbacks, permissionGranted)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment's toolbar becomes the activity's action bar so the options menu shows in
        // it. The cast requires an AppCompatActivity host.
        val t = view.findViewById<Toolbar>(R.id.F2)!!
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(t)
        activity.supportActionBar!!.setDisplayShowTitleEnabled(false)

        permissionContainer = view.findViewById(R.id.x3)
        view.findViewById<View>(R.id.w3).setOnClickListener {
            presenter.openSettings()
        }
        recyclerView = view.findViewById(R.id.y3)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter is a field created with the fragment, so a recreated view gets the same
        // instance.
        recyclerView.adapter = adapter
    }
}
