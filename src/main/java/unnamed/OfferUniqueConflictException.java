/*
 * Server error that also carries the used unique code reported with the conflict, so a handler can
 * read it back through the getter after catching.
 */
package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.UsedUniqueCode;

import retrofit.RetrofitError;

public class OfferUniqueConflictException extends RetrofitServerException {

	/**
	 * Stored exactly as passed to the constructor, with no null check.
	 */
	UsedUniqueCode usedUniqueCode;

	public OfferUniqueConflictException(RetrofitError cause, UsedUniqueCode usedUniqueCode, Context context) {
		super(cause, context.getString(AppResources.StringResourceIds.error_message_offer_unique_conflict_exception,
				context.getString(AppResources.StringResourceIds.error_code_offer_unique_conflict_exception)));

		this.usedUniqueCode = usedUniqueCode;
	}

	public UsedUniqueCode getUsedUniqueCode() {
		return usedUniqueCode;
	}
}
