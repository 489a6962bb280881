/*
 * Builds, on the first call to getCountries, one Country per region libphonenumber supports,
 * paired with that region's calling code, and keeps the list for the life of the process. Later
 * calls return the same CountryList, which gives pickers indexed access and a lookup by region
 * code.
 */
package unnamed;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/** The countries of the phone pickers, built from libphonenumber's regions and sorted by code. */
public final class CountryManager {

    /**
     * Null until the first getCountries call, and never cleared afterwards.
     */
    private static CountryList countries;

    private CountryManager() {
    }

    /**
     * Synchronized so that two first calls cannot both build the list.
     */
    public static synchronized CountryList getCountries(Context context) {
        if (countries == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<Country> list = new ArrayList<>();
            // The TreeSet orders region codes alphabetically, so for example "DE" comes before
            // "FR".
            for (String region : new TreeSet<>(util.getSupportedRegions())) {
                list.add(new Country(region, util.getCountryCodeForRegion(region)));
            }
            countries = new CountryList(list);
        }
        return countries;
    }

    public static class CountryList {

        private final List<Country> list;

        CountryList(List<Country> list) {
            this.list = list;
        }

        public int size() {
            return list.size();
        }

        public Country get(int position) {
            return list.get(position);
        }

        public Country findByCode(String code) {
            for (Country country : list) {
                // The query is upper-cased with Locale.ROOT, so "fr" finds the entry for "FR".
                if (country.getCode().equals(code == null ? null : code.toUpperCase(Locale.ROOT))) {
                    return country;
                }
            }
            // Reached when no entry matched, so the caller gets null.
            return null;
        }
    }
}
