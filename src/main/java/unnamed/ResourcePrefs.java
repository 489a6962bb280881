/*
 * Persists per-account resource and frozen-balance figures in SharedPreferences, using one private
 * preferences file named by the account address, with keys read from string resources. Each save
 * method has a load counterpart that reads the same keys. Net and energy figures are stored as
 * longs and load as 0 when absent. Frozen balances are stored as Gson JSON maps from expire time
 * to balance and rebuilt into FrozenEntry objects on load.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilefen.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourcePrefs
{
    /**
     * Does nothing for a null context or resource or an empty address, so any earlier values stay
     * in place.
     */
    public static void saveNetResource(Context context, String address, ResourceMessages.NetResource resource)
    {
        if (context == null || resource == null || TextUtils.isEmpty(address)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(context.getString(R.string.net_limit_key), resource.getNetLimit());
        editor.putLong(context.getString(R.string.net_used_key), resource.getNetUsed());
        editor.putLong(context.getString(R.string.net_free_limit_key), resource.getFreeNetLimit());
        editor.putLong(context.getString(R.string.net_free_used_key), resource.getFreeNetUsed());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following load sees the new values.
        editor.apply();
    }

    /**
     * Same guard as saveNetResource; only the limit and used figures are kept.
     */
    public static void saveEnergyResource(Context context, String address, ResourceMessages.EnergyResource resource)
    {
        if (context == null || resource == null || TextUtils.isEmpty(address)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(context.getString(R.string.energy_limit_key), resource.getEnergyLimit());
        editor.putLong(context.getString(R.string.energy_used_key), resource.getEnergyUsed());
        editor.apply();
    }

    /**
     * No null guard here: a null context throws, and keys never saved read as 0.
     */
    public static ResourceMessages.EnergyResource loadEnergyResource(Context context, String address)
    {
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        ResourceMessages.EnergyResource.EnergyResourceBuilder builder = ResourceMessages.EnergyResource.newBuilder();
        builder.setEnergyLimit(sp.getLong(context.getString(R.string.energy_limit_key), 0));
        builder.setEnergyUsed(sp.getLong(context.getString(R.string.energy_used_key), 0L));
        ResourceMessages.EnergyResource resource = builder.build();
        // getDefaultInstance is used only if build() gives null.
        if (resource != null) {
            return resource;
        }
        return ResourceMessages.EnergyResource.getDefaultInstance();
    }

    /**
     * Reads the four keys written by saveNetResource, each defaulting to 0.
     */
    public static ResourceMessages.NetResource loadNetResource(Context context, String address)
    {
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        ResourceMessages.NetResource.NetResourceBuilder builder = ResourceMessages.NetResource.newBuilder();
        builder.setNetLimit(sp.getLong(context.getString(R.string.net_limit_key), 0));
        builder.setNetUsed(sp.getLong(context.getString(R.string.net_used_key), 0L));
        builder.setFreeNetLimit(sp.getLong(context.getString(R.string.net_free_limit_key), 0L));
        builder.setFreeNetUsed(sp.getLong(context.getString(R.string.net_free_used_key), 0L));
        ResourceMessages.NetResource resource = builder.build();
        if (resource != null) {
            return resource;
        }
        return ResourceMessages.NetResource.getDefaultInstance();
    }

    /**
     * Entries sharing an expire time are summed into one balance: entries (1000, 5), (1000, 7) and
     * (2000, 3) store {1000: 12, 2000: 3}. loadFrozenList therefore returns one entry per distinct
     * time, which can be fewer than were saved.
     */
    public static void saveFrozen(Context context, String address, AccountMessages.AccountFrozen frozen)
    {
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<AccountMessages.AccountFrozen.FrozenEntry> frozenList = frozen.getFrozenList();
        Map<Long, Long> resourceMap = new HashMap<>();
        for (AccountMessages.AccountFrozen.FrozenEntry entry : frozenList) {
            long frozenTrxBalance = entry.getFrozenBalance();
            if (resourceMap.containsKey(entry.getExpireTime())) {
                Long last = resourceMap.get(entry.getExpireTime());
                if (last == null) {
                    last = 0L;
                }
                frozenTrxBalance = frozenTrxBalance + last;
            }
            resourceMap.put(entry.getExpireTime(), frozenTrxBalance);
        }
        // Gson writes the Long keys as JSON object names, and the TypeToken in the load methods
        // turns them back into Long.
        editor.putString(context.getString(R.string.frozen_key), new Gson().toJson(resourceMap));

        Map<Long, Long> resourceEnergyMap = new HashMap<>();
        // The energy entry is stored as a map with exactly one entry, the shape that
        // loadFrozenEnergy expects.
        AccountMessages.AccountFrozen.FrozenEntry frozenEnergy = frozen.getAccountResource().getFrozenEnergy();
        resourceEnergyMap.put(frozenEnergy.getExpireTime(), frozenEnergy.getFrozenBalance());
        editor.putString(context.getString(R.string.frozen_energy_key), new Gson().toJson(resourceEnergyMap));
        editor.apply();
    }

    /**
     * Returns an empty list when nothing is stored; entries are not sorted by expire time.
     */
    public static List<AccountMessages.AccountFrozen.FrozenEntry> loadFrozenList(Context context, String address)
    {
        List<AccountMessages.AccountFrozen.FrozenEntry> list = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        String frozenString = sp.getString(context.getString(R.string.frozen_key), "");
        Map<Long, Long> frozenMap = new Gson().fromJson(frozenString, new TypeToken<Map<Long, Long>>() {
        }.getType());
        // A missing value or one that Gson cannot turn into a map leaves the list empty.
        if (frozenMap != null) {
            Set<Map.Entry<Long, Long>> entrySet = frozenMap.entrySet();
            Iterator<Map.Entry<Long, Long>> entryIterator = entrySet.iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<Long, Long> entry = entryIterator.next();
                AccountMessages.AccountFrozen.FrozenEntry.FrozenEntryBuilder builder = AccountMessages.AccountFrozen.FrozenEntry.newBuilder();
                builder.setExpireTime(entry.getKey());
                builder.setFrozenBalance(entry.getValue());
                AccountMessages.AccountFrozen.FrozenEntry frozenEntry = builder.build();
                list.add(frozenEntry);
            }
        }
        return list;
    }

    public static AccountMessages.AccountFrozen.FrozenEntry loadFrozenEnergy(Context context, String address)
    {
        SharedPreferences sp = context.getSharedPreferences(address, Context.MODE_PRIVATE);
        String frozenString = sp.getString(context.getString(R.string.frozen_energy_key), "");
        Map<Long, Long> frozenMap = new Gson().fromJson(frozenString, new TypeToken<Map<Long, Long>>() {
        }.getType());
        if (frozenMap != null) {
            Set<Map.Entry<Long, Long>> entrySet = frozenMap.entrySet();
            Iterator<Map.Entry<Long, Long>> entryIterator = entrySet.iterator();
            // Only the first entry is read, and saveFrozen writes exactly one.
            if (entryIterator.hasNext()) {
                Map.Entry<Long, Long> entry = entryIterator.next();
                AccountMessages.AccountFrozen.FrozenEntry.FrozenEntryBuilder builder = AccountMessages.AccountFrozen.FrozenEntry.newBuilder();
                builder.setExpireTime(entry.getKey());
                builder.setFrozenBalance(entry.getValue());
                return builder.build();
            }
        }
        // Returns null when nothing is stored, unlike loadFrozenList, so callers must check for
        // it.
        return null;
    }
}
