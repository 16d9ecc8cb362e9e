package com.belviza.infinitemovies.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the sniff requests brought back, kept for the player's stream sniffing.
 */
public class SniffResultPool {

    private static final SniffResultPool INSTANCE = new SniffResultPool();

    private final List<String> resultList = new ArrayList<String>();

    public static SniffResultPool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String result) {
        resultList.add(result);
    }

    public List<String> getResultList() {
        return resultList;
    }
}
