/*
 * Shows the levels for a chord and lets the user return to the chords screen. In onStart a
 * presenter is attached with a new listener, and in onStop it is detached. While attached, the
 * presenter sends the levels, the toolbar title and back navigation through that listener. Views
 * are bound in onViewCreated, which runs before onStart, so the listener's callbacks can use them.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.control.Level
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.games_chords.GamesChordActivity
import aldatra.AldaTraListener
import aldatra.AldaTraPresenter
import aldatra.AldaTraPresenterContract
import brilatra.BrilaTraItem
import app.audio.BrilaTraItem as PracticeBrilaTraItem

class AldaTraLevelsListFragment: Fragment() {
    private lateinit var toolbarTitle: TextView

    private lateinit var recyclerView: RecyclerView

    private val presenter by lazy { createPresenter() }

    private val adapter by lazy { LevelsListAdapter() }

    private fun createPresenter(): AldaTraPresenterContract {
        val services = AppServiceLocator
        return AldaTraPresenter(services.gainControl, services.serviceLogger)
    }

    private fun createListener() = object: AldaTraListener {
        override fun displayLevels(lanroRiaLevels: List<Level>) {
            // Each level's mode picks its item type, and the adapter's delegates draw the two
            // types differently.
            adapter.setModels(lanroRiaLevels.map { battery ->
                when(battery.mode) {
                    Level.GameMode.PRACTICE -> PracticeBrilaTraItem(battery)
                    Level.GameMode.LEARN -> BrilaTraItem(battery)
                }
            })
        }

        override fun setToolbarTitle(chords: String) {
            // Throws if the fragment has no context attached; the chord text fills string resource
            // o as its format argument.
            toolbarTitle.text = String.format(context!!.getString(R.string.o, chords))
        }

        // Assumes the host is GamesChordActivity; any other host would throw a ClassCastException.
        override fun backToChords() {
            (activity as GamesChordActivity).navigateBack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.T, container, false)
    }

    override fun onStart() {
        super.onStart()
        presenter.attach(createListener())
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarTitle = view.findViewById(R.id.T2)
        recyclerView = view.findViewById(R.id.R2)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        // The back button only notifies the presenter; navigation happens only if the presenter
        // calls backToChords.
        view.findViewById<View>(R.id.S2).setOnClickListener {
            presenter.onBackClicked()
        }
    }
}
