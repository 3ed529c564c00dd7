package androidx.fragment.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's base dialog fragment. Showing or dismissing it after the host has saved its state
 * does not throw: the transaction is then committed allowing state loss, so a dialog asked for
 * while the screen goes to the background still appears (or goes) when it comes back.
 */
public class KingdeeDialogFragment extends DialogFragment {

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (isAdded()) {
            return;
        }
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
            return;
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        if (isAdded() && getParentFragmentManager().isStateSaved()) {
            dismissAllowingStateLoss();
            return;
        }
        super.dismiss();
    }
}
