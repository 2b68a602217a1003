/*
 * Fetches all partners once the view exists, keeps those with status BIND, and shows them in a
 * PartnerAdapter list. The service is created in onCreate, so it exists before onViewCreated uses
 * it. A failed fetch is logged and reported through the partner dialog helper or the generic error
 * display.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PartnerListFragment extends BaseFragment {
    PartnerService partnerRepo;
    List<Partner> partners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        partnerRepo = new PartnerService(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.partner_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        partnerRepo.getPartners(new ResultCallback<List<Partner>>() {
            @Override
            public void onSuccess(List<Partner> result) {
                // Keeps the full unfiltered list, while the adapter gets only the bound subset.
                partners = result;
                List<Partner> binded = new ArrayList<>();
                for (Partner p : partners) {
                    // Compares by exact string, so a status in another case, such as "bind", is
                    // left out. A null status would throw here.
                    if (p.getStatus().equals("BIND")) {
                        binded.add(p);
                    }
                }

                RecyclerView rv = view.findViewById(R.id.partner_list);
                // A new adapter is built on each successful load. An empty filtered list gives an
                // empty RecyclerView.
                PartnerAdapter adapter = new PartnerAdapter(activity, R.layout.partner_item, binded);
                rv.setAdapter(adapter);
                rv.setLayoutManager(new LinearLayoutManager(activity));
            }

            @Override
            public void onError(Throwable t) {
                Logger2.error("error");
                if (t instanceof BaseRetrofitException) {
                    PartnerDialogHelper.handleSyncError(t, activity);
                } else {
                    BaseActivity.showError(activity, t);
                }
            }
        });
    }
}
