/*
 * Shows a list of chord group ids in a RecyclerView and hands item clicks to the hosting
 * GamesChordActivity. onCreateView inflates the layout, and onViewCreated binds the back icon and
 * the list with its adapter. A ChordsScreenPresenter is attached in onStart and detached in
 * onStop. The presenter pushes id lists through a ChordsScreen callback that forwards them to the
 * adapter. The fragment lifecycle runs onViewCreated before onStart, so the adapter already exists
 * when the presenter first pushes.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chords.list.ChordsGroupAdapter
import chords.list.BrilaTraList
import chords.list.ChordsScreen
import chords.list.ChordsScreenBinder
import chords.list.ChordsScreenPresenter
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.games_chords.GamesChordActivity

class AldaTraListFragment : Fragment() {

    /**
     * Both views are lateinit and assigned in onViewCreated; reading them before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbarBackIcon: View
    private lateinit var recyclerView: RecyclerView

    /**
     * One lazy instance that is reused across every start and stop cycle of this fragment.
     */
    private val presenter: ChordsScreenBinder by lazy {
        presenterOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.U, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A fresh ChordsScreen object is made on each start, while the presenter stays the same.
        presenter.attach(createChordGroupsListener())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        toolbarBackIcon = view.findViewById(R.id.b3)
        recyclerView = view.findViewById(R.id.a3)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Declares that content changes do not resize the RecyclerView itself, so it can skip
        // relayout of itself when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = ChordsGroupAdapter(::onChordClicked)
        toolbarBackIcon.setOnClickListener(::onBackClicked)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach()
    }

    private fun createChordGroupsListener(): ChordsScreen {
        return object : ChordsScreen {
            /**
             * The cast relies on the adapter set in onViewCreated, which is always a
             * ChordsGroupAdapter.
             */
            override fun updateChordGroups(chordGroupIds: List<String>) {
                (recyclerView.adapter as ChordsGroupAdapter)
                    .submitModels(chordGroupIds)
            }
        }
    }

    private fun createPresenter(): ChordsScreenBinder {
        return ChordsScreenPresenter(
            AppServiceLocator.serviceLogger
        )
    }

    private fun presenterOf(): ChordsScreenBinder {
        return createPresenter()
    }

    /**
     * A host activity other than GamesChordActivity makes this cast throw ClassCastException.
     */
    private fun onChordClicked(brilaTra: BrilaTraList) {
        (activity as GamesChordActivity).navigateTo(brilaTra)
    }

    private fun onBackClicked(view: View) {
        // The activity is null while the fragment is detached, and then the click does nothing.
        activity?.finish()
    }

}
