/*
 * Wraps one Voucher as a section entry; VoucherAdapter reads it back from the item field.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Voucher;

public class VoucherItem extends SectionItem<Voucher> {

  public VoucherItem(Voucher voucher) {
    super(voucher);
  }

}
