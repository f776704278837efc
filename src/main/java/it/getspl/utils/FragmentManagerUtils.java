/*
 * Creates fragments by class through their no-argument constructor, attaches the arguments, and
 * shows each one in a single transaction, either in the content frame or as a dialog.
 */
package it.getspl.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.getspl.R;

public final class FragmentManagerUtils {

    private FragmentManagerUtils() {
    }

    /**
     * Shows a new instance of the class, with args, in R.id.content_frame.
     */
    public static void showFragment(Class<? extends Fragment> fragmentClass, FragmentManager fragmentManager, Bundle args, boolean addToBackStack) {
        Fragment fragment = newInstance(fragmentClass, args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the frame; the class name is the tag, so findFragmentByTag can
        // find the fragment by that name.
        transaction.replace(R.id.content_frame, fragment, fragmentClass.getName());
        if (addToBackStack) {
            // With the back stack entry, Back undoes the replace and restores the earlier
            // fragment.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Shows a new instance of the dialog class, with args, and returns it.
     */
    public static DialogFragment showDialogFragment(Class<? extends DialogFragment> dialogClass, FragmentManager fragmentManager, Bundle args, boolean addToBackStack) {
        DialogFragment dialog = newInstance(dialogClass, args);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // show adds the dialog to the transaction and commits it, so the caller must not commit
        // again.
        dialog.show(transaction, dialogClass.getName());
        return dialog;
    }

    private static <T extends Fragment> T newInstance(Class<T> fragmentClass, Bundle args) {
        try {
            // Needs a public no-argument constructor; any failure becomes an IllegalStateException
            // naming the class.
            T fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }
}
