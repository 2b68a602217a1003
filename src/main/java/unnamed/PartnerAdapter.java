/*
 * Lists the user's bound partners and lets them unbind one. A tap on a card builds a fresh yes/no
 * dialog for that partner and shows it. Confirming calls PartnerService. On success it closes the
 * dialog and finishes the hosting activity. On failure it shows an error and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.view.BaseActivity;

import java.util.List;

public class PartnerAdapter extends ItemAdapter {
    /**
     * Holds only the dialog built by the latest tap. The unbind callbacks dismiss whatever this
     * field points to when they run.
     */
    DialogBuilder unbindDialog;
    PartnerService partnerRepo;

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        Partner partner = (Partner) item;
        bindPartner(holder, partner);
    }

    public PartnerAdapter(Context context, int layoutRes, List<Partner> items) {
        super(layoutRes, items);
        this.context = context;
        // Must run after context is assigned, because the service is built from it.
        partnerRepo = new PartnerService(this.context);
    }

    protected void bindPartner(ItemViewHolder holder, Partner partner) {
        TextView name = holder.findViewById(R.id.name);
        name.setText(partner.getName());

        MaterialCardView container = holder.findViewById(R.id.partner_card);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is prepared first and then shown. Without the prepare call first, the
                // first tap would find a null field.
                showUnbindDialog(partner);
                unbindDialog.show();
            }
        });
    }

    private void unbindPartner(Partner partner) {
        AnalyticsTracker.trackPartnerBind(context, "partner_unbind", partner.getName(), null);
        partnerRepo.unbindPartner(partner.getPartnerId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                unbindDialog.dismiss();
                ((AppCompatActivity) context).finish();
            }

            @Override
            public void onError(Throwable t) {
                // Retrofit-type failures go to the partner dialog helper with the partner's name.
                // Everything else goes to the generic error display.
                if (t instanceof BaseRetrofitException) {
                    PartnerDialogHelper.handleBindError(t, (Activity) context, partner.getName());
                } else {
                    BaseActivity.showError((Activity) context, t);
                }
                unbindDialog.dismiss();
            }
        });

    }

    private void showUnbindDialog(Partner partner) {
        unbindDialog = DialogBuilder.create((Activity) context)
                .setTitle(context.getString(R.string.title_unbind_dialog))
                .setMessage(context.getString(R.string.desc_unbind_dialog))
                .setPositiveButton(context.getString(R.string.text_yes))
                .setNegativeButton(context.getString(R.string.text_no))
                .setPositiveListener(view -> {
                    onUnbindConfirmed(partner, view);
                })
                .prepare();
    }

    private void onUnbindConfirmed(Partner partner, View view) {
        unbindPartner(partner);
    }
}
