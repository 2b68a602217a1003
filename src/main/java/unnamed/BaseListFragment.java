package unnamed;

import android.content.Context;

import androidx.fragment.app.ListFragment;

/** List fragment base of the older screens: keeps the context it is attached to. */
public class BaseListFragment extends ListFragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
