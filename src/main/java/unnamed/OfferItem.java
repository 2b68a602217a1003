/*
 * Wraps a single Offer in the generic BaseItem holder.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Offer;

public class OfferItem extends BaseItem<Offer>
{
	public OfferItem(Offer offer)
	{
		super(offer);
	}
}
