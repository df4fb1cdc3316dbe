// Stand-in for the banner widget's holder factory (com.bigkoo.convenientbanner.holder.CBViewHolderCreator),
// which no registry serves: ConvenientBanner asks it for one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
