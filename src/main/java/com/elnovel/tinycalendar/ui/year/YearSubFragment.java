/*
 * Empty Fragment subclass that adds no views, state or behavior of its own.
 */
package com.elnovel.tinycalendar.ui.year;

import androidx.fragment.app.Fragment;

public class YearSubFragment extends Fragment {
}
