package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import androidx.fragment.app.Fragment
import com.ralvalor.android.apps.guitartuner.R

/**
 * The home screen's chords tab (nav_chords): the chord catalog, whose view attaches its own
 * presenter while it is in the window.
 */
class GuitarChordsCatalogFragment : Fragment(R.layout.view_chords)
