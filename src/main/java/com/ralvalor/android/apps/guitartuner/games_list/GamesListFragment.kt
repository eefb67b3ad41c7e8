/*
 * Hosts the games list screen: it inflates the layout, installs the layout's toolbar as the action
 * bar, and forwards menu selections and the learn-chords click to a presenter built from
 * application-wide providers. The presenter responds through an anonymous GamesListScreen object,
 * which opens help, email, store settings or the chords activity and chooses which of two
 * learn-chords views is shown. The screen is attached in onStart and detached in onStop, so the
 * presenter holds it only while the fragment is started. onViewCreated must run before any
 * visibility callback, because it assigns the lateinit views those callbacks use.
 */
package com.ralvalor.android.apps.guitartuner.games_list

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
import androidx.fragment.app.Fragment

import app.quamedex.QuameDexNavigator

import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.ActivityComponentProvider
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.games_chords.GamesChordActivity

import gameslist.GamesListItem
import gameslist.GamesListPresenter
import gameslist.GamesListPresenterImpl
import gameslist.GamesListScreen

import navigation.HelpCenterNavigator

import threading.CoroutineContextProvider

import tracking.TrackerProvider

class GamesListFragment : Fragment() {

    /**
     * Assigned in onViewCreated. Reading either one before that throws, because both are lateinit.
     */
    private lateinit var learnChordsVariationA: View
    private lateinit var learnChordsVariationB: View

    /**
     * Built on first use, which can be onCreateOptionsMenu or onStart, whichever runs first. The
     * same instance is then kept for the fragment's lifetime.
     */
    private val presenter: GamesListPresenter by lazy { createPresenter() }
    /**
     * One callbacks object is created once and handed to the presenter on every onStart.
     */
    private val callbacks: GamesListScreen by lazy { createCallbacks() }

    private fun createPresenter(): GamesListPresenter {
        val activityComponent = ActivityComponentProvider.get()

        val appSettings = TunerApplication.Companion
        val trainingViewHandler = appSettings.provideTrainingViewHandler()
        val remoteConfiguration = appSettings.provideRemoteConfiguration()
        val tracker = TrackerProvider.get()
        val premiumWelcomeHandler = appSettings.providePremiumWelcomeHandler()
        val premiumChecker = appSettings.providePremiumChecker()

        return GamesListPresenterImpl(
            activityComponent,
            trainingViewHandler,
            remoteConfiguration,
            tracker,
            premiumChecker,
            CoroutineContextProvider.get(),
            premiumWelcomeHandler
        )
    }

    private fun createCallbacks(): GamesListScreen {
        return object : GamesListScreen {
            override fun openHelpCenter() {
                HelpCenterNavigator.open(requireContext())
            }

            override fun sendEmail(email: String, subject: String, body: String) {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/html"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                }
                val context = requireContext()
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flags are only added in that case.
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // The chooser lets the user pick which app sends the message instead of relying on
                // a default handler.
                context.startActivity(Intent.createChooser(intent, "Send Email"))
            }

            override fun openStore(enabled: Boolean) {
                QuameDexNavigator.openQuameDexSetting(enabled, requireActivity())
            }

            override fun openGamesChord() {
                GamesChordActivity.launch(context = view!!.context, extras = null)
            }

            /**
             * The two variations are mutually exclusive: each call makes one view VISIBLE and sets
             * the other to GONE, so it takes up no layout space.
             */
            override fun showLearnChordsVariationA() {
                learnChordsVariationA.visibility = View.VISIBLE
                learnChordsVariationB.visibility = View.GONE
            }

            override fun showLearnChordsVariationB() {
                learnChordsVariationA.visibility = View.GONE
                learnChordsVariationB.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Report the fragment as having a menu
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.c, menu)
        // Relies on the listen-muted-string toggle being the first item in the inflated menu. Its
        // checked state is seeded from the presenter each time the menu is created.
        val listenMutedStringItem = menu.getItem(0)
        listenMutedStringItem.isChecked = presenter.isListenMutedStringEnabled()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.games_list, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.y0 -> {
                presenter.onContactUsClicked()
                return true
            }
            R.id.x0 -> {
                presenter.onHelpCenterClicked()
                return true
            }
            R.id.w0 -> {
                // A checkable menu item does not flip its own state when selected. The state is
                // inverted here first, and the new value is reported, so true means the option is
                // now on.
                item.isChecked = item.isChecked.not()
                presenter.onListenMutedStringCheckedChanged(item.isChecked)
                return true
            }
            R.id.z0 -> {
                presenter.onStoreClicked()
                return true
            }
            else -> return false
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        presenter.attachScreen(callbacks)
    }

    override fun onStop() {
        // Detaching before super.onStop means no callback reaches the screen after the fragment
        // stops.
        presenter.detachScreen()
        super.onStop()
    }

    @Suppress("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        val toolbar = view.findViewById<Toolbar>(R.id.A0)!!
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        // The non-null assertion holds because setSupportActionBar was just called with a toolbar.
        // The title is hidden so only the toolbar's own content shows.
        val ab = (activity as AppCompatActivity).supportActionBar!!
        ab.setDisplayShowTitleEnabled(false)

        // Learn Chords
        learnChordsVariationA = view.findViewById(R.id.u0)
        learnChordsVariationB = view.findViewById(R.id.v0)
        // The click is turned into a LEARN_CHORDS item event, and the presenter decides what
        // happens next.
        view.findViewById<View>(R.id.t0).setOnClickListener {
            onLearnChordsClicked(it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLearnChordsClicked(v: View) {
        presenter.onItemClicked(GamesListItem.LEARN_CHORDS)
    }

}
