/*
 * Bundles three lists of OfferCategory, PartnerCategory and DealsCategory items and passes them
 * across a Parcel. writeToParcel writes categories, partnerCategories and allDeals in that order,
 * and the Parcel constructor reads them back in the same order; swapping either side would load
 * one list's items into another.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.data.OfferCategory;
import com.dorbetec.indramayu.core.data.PartnerCategory;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class CategoryList implements Parcelable {

    @DataField(name = "categories")
    private List<OfferCategory> categories;

    @DataField(name = "partnerCategories")
    private List<PartnerCategory> partnerCategories;

    @DataField(name = "allDeal")
    private List<DealsCategory> allDeals;

    public List<DealsCategory> getAllDeals() {
        return allDeals;
    }

    public List<OfferCategory> getCategories() {
        return categories;
    }

    /**
     * Each list is created empty before readList fills it, and each read uses the class loader of
     * its element type; a list that was null when written comes back empty.
     */
    public CategoryList(Parcel in) {
        categories = new ArrayList<>();
        in.readList(categories, OfferCategory.class.getClassLoader());
        partnerCategories = new ArrayList<>();
        in.readList(partnerCategories, PartnerCategory.class.getClassLoader());
        allDeals = new ArrayList<>();
        in.readList(allDeals, DealsCategory.class.getClassLoader());
    }

    /**
     * Leaves all three lists null; writeToParcel still accepts them in that state.
     */
    public CategoryList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.categories);
        dest.writeList(this.partnerCategories);
        dest.writeList(this.allDeals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel source) {
            return new CategoryList(source);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };
}
