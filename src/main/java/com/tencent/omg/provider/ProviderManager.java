/*
 * Keeps one process-wide registry of three data sources, keyed 1, 2 and 4. It caches the current
 * SourceData and, when that is missing or invalid, selects again by trying the keys in order.
 * dispatch writes new data to every source.
 */
package com.tencent.omg.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data sources and picks the first valid one in priority order.
 */
public class ProviderManager {

    private static ProviderManager instance = null;

    private Map<Integer, Source> providers = null;


    private ProviderManager(Context appContext) {
        providers = new HashMap<Integer, Source>(3);

        providers.put(1, new CacheSource(appContext));
        providers.put(2, new NetworkSource(appContext));
        providers.put(4, new FileSource(appContext));
    }


    /**
     * Synchronized so that concurrent first calls build only one instance. Only the first caller's
     * Context reaches the sources.
     */
    public synchronized static ProviderManager getInstance(Context appContext) {
        if(instance == null) {
            instance = new ProviderManager(appContext);
        }
        return instance;
    }

    /**
     * Result of the last selection, reused until it reports itself invalid.
     */
    private SourceData current = null;

    SourceData getCurrent() {
        if(current== null || !current.isValid()) {

            // The priority is cache (1), network (2), then file (4). For example, if the cache
            // data is invalid and the network returns valid data, the network wins and the file
            // source is never queried.
            List<Integer> types = new ArrayList<Integer>(Arrays.asList(1, 2, 4));
            current = selectProvider(types);
        }

        return current;
    }

    SourceData selectProvider(final List<Integer> typePriority) {

        SourceData rst;
        if(typePriority !=null && typePriority.size() > 0) {
            for (Integer providerType : typePriority) {
                Source provider = providers.get(providerType);
                if(provider != null) {
                    rst= provider.getData();
                    if(rst!= null && rst.isValid()) {
                        return rst;
                    }
                }
            }
        }

        // Never returns null. An empty SourceData comes back when no source gives valid data.
        return new SourceData();
    }


    public void dispatch(SourceData sourceData) {
        // A timestamp of zero or less counts as unset and is replaced with the current time in
        // milliseconds. This changes the caller's own object.
        if(sourceData.timestamp <= 0L) {
            sourceData.timestamp = System.currentTimeMillis();
        }

        // Each source gets the same SourceData object. The order follows the HashMap, not the
        // priority list.
        for (Map.Entry<Integer,Source> m : providers.entrySet())  {
            m.getValue().store(sourceData);
        }
    }
}
