package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.dorbetec.indramayu.view.FeedbackFragment;
import com.dorbetec.indramayu.view.FeedbackFragment$$ViewInjector;

/**
 * The click binding FeedbackFragment's injector puts on its submit view (@OnClick
 * onSubmitButtonClicked): a debounced click calls the target's submit.
 */
public class SubmitClickListener extends DebouncingOnClickListener {

    private final FeedbackFragment target;

    public SubmitClickListener(FeedbackFragment$$ViewInjector<?> injector, FeedbackFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onSubmitButtonClicked();
    }
}
