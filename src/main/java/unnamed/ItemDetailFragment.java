/*
 * Reads the entry id from the arguments once in onCreate, then fills the view in onViewCreated:
 * titleOf resolves the heading from AppUtils.offers and loadNames queries the voucher or offer DAO
 * for the names shown. The DAO queries run each time the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail pane of one navigation entry (argument {@link #ARG_ITEM_ID}): its title and the stored
 * items it stands for, the life or gift offers, or the vouchers, by name; an empty note when there
 * are none. Shown by ItemListActivity and ItemDetailActivity.
 */
public class ItemDetailFragment extends Fragment {

    public static final String ARG_ITEM_ID = "item_id";

    private String itemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments itemId stays null, so the title is "" and the list is empty, which
        // shows the empty note.
        if (getArguments() != null) {
            itemId = getArguments().getString(ARG_ITEM_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.item_detail_title);
        ListView list = (ListView) view.findViewById(R.id.item_detail_list);
        TextView empty = (TextView) view.findViewById(R.id.item_detail_empty);
        title.setText(titleOf(itemId));
        List<String> names = loadNames(itemId);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        // ListView shows the empty TextView in its place whenever the adapter has no rows.
        list.setEmptyView(empty);
    }

    /**
     * Linear search of the navigation entries. When none matches, the raw id becomes the title,
     * e.g. "voucher" when no entry has that id.
     */
    private String titleOf(String id) {
        for (NavigationItem item : AppUtils.offers) {
            if (item.getId().equals(id)) {
                return item.getTitle();
            }
        }
        return id != null ? id : "";
    }

    private List<String> loadNames(String id) {
        List<String> names = new ArrayList<String>();
        // Any id other than "voucher", "life" or "gift" leaves the list empty.
        if ("voucher".equals(id)) {
            for (Voucher voucher : new VoucherDao(getActivity()).getAllVouchers()) {
                names.add(voucher.getName());
            }
        } else if ("life".equals(id) || "gift".equals(id)) {
            for (Offer offer : new OfferDao(getActivity()).getAllOffers()) {
                // The same offer list serves both ids. "life" keeps offers whose isLife is true,
                // and "gift" keeps those whose isGift is true.
                if ("life".equals(id) ? offer.isLife() : offer.isGift()) {
                    names.add(offer.getName());
                }
            }
        }
        return names;
    }
}
