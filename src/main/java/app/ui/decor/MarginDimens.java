/*
 * Immutable set of four margin dimension resource ids, where a bit mask picks separator or
 * no-space values for top and bottom, with value equality and a readable toString.
 */
package app.ui.decor;

import app.compose.HashHelper;

import com.evsanor.pressreader.android.R;

public final class MarginDimens {
  public final int left;

  public final int top;

  public final int right;

  public final int bottom;

  public MarginDimens() {
    // 15 has bits 2 and 8 set, so the default is no_space on all four sides; mask 0 would give
    // both separator margins.
    this(15);
  }

  // Bit 2 sets the top and bit 8 the bottom margin to no_space; left and right are always no_space.
  public MarginDimens(int mask) {
    // Fields hold R.dimen resource ids rather than pixel sizes.
    int top = (mask & 2) != 0 ? R.dimen.no_space : R.dimen.book_details_separator_margin_top;
    int bottom = (mask & 8) != 0 ? R.dimen.no_space : R.dimen.book_details_separator_margin_bottom;
    this.left = R.dimen.no_space;
    this.top = top;
    this.right = R.dimen.no_space;
    this.bottom = bottom;
  }

  @Override
  public final String toString() {
    return androidx.activity.TypeSwitchCallback.appendAndBuild(new StringBuilder("MarginDimens(left=").append(this.left).append(", top=").append(this.top)
        .append(", right=").append(this.right).append(", bottom="), this.bottom, ')');
  }

  @Override
  public final int hashCode() {
    // Combines all four fields that equals compares, so equal instances hash alike.
    int hash = Integer.hashCode(this.left) * 31;
    hash = HashHelper.combine(this.top, hash, 31);
    hash = HashHelper.combine(this.right, hash, 31);
    return Integer.hashCode(this.bottom) + hash;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MarginDimens)) return false;
    MarginDimens dimens = (MarginDimens)other;
    if (this.left != dimens.left) return false;
    if (this.top != dimens.top) return false;
    if (this.right != dimens.right) return false;
    return this.bottom == dimens.bottom;
  }
}
