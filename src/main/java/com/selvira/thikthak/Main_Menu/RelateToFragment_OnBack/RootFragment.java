/*
 * A Fragment subclass with no members of its own, so it behaves exactly like Android's Fragment.
 */
package com.selvira.thikthak.Main_Menu.RelateToFragment_OnBack;

import android.app.Fragment;

public class RootFragment extends Fragment {
}
