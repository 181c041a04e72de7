/*
 * Keeps one process-wide store of fetched video items, search result items and statistics items,
 * plus a paging token, a region code and a refresh flag, all reached through getInstance. The
 * first call to getInstance creates the instance under a class lock, and every later call returns
 * that same object. Getters hand back the live lists, so any change a caller makes is seen by
 * every other user. Setters swap in the caller's list, and the addTo methods append to whichever
 * list is current at that moment.
 */
package com.fentenex.bingotube.utilities;

import com.fentenex.bingotube.model.Item;
import com.fentenex.bingotube.model.search_model.Items;

import java.util.ArrayList;
import java.util.List;

public class AppSingleton {
    /**
     * The lists start out empty rather than null, so the addTo methods work before any setter
     * runs. After a setter is given null, the matching addTo method throws NullPointerException.
     */
    private List<Item> itemList = new ArrayList<>();
    private List<Items> searchItemList = new ArrayList<>();
    private List<com.fentenex.bingotube.model.statistics_model.Item> statisticsItemList = new ArrayList<>();
    private String nextPageToken;
    private String region_code;
    /**
     * Starts true, so the first reader of isRefresh sees a refresh request until someone calls
     * setRefresh(false).
     */
    private boolean isRefresh = true;

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        // Stores the given list object itself, not a copy, so later addToItemList calls also
        // change the caller's list.
        this.itemList = itemList;
    }

    public void addToItemList(Item item) {
        this.itemList.add(item);
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public List<Items> getSearchItemList() {
        return searchItemList;
    }

    public void setSearchItemList(List<Items> searchItemList) {
        this.searchItemList = searchItemList;
    }

    public void addToSearchItemList(Items items) {
        this.searchItemList.add(items);
    }

    public List<com.fentenex.bingotube.model.statistics_model.Item> getStatisticsItemList() {
        return statisticsItemList;
    }

    public void setStatisticsItemList(List<com.fentenex.bingotube.model.statistics_model.Item> statisticsItemList) {
        this.statisticsItemList = statisticsItemList;
    }

    public void addToStatisticsItemList(com.fentenex.bingotube.model.statistics_model.Item item) {
        this.statisticsItemList.add(item);
    }

    private static AppSingleton sInstance = null;
    /**
     * Gets the shared AppSingleton instance
     * @return the shared AppSingleton instance
     */
    public static AppSingleton getInstance() {
        // Every call takes the class lock, so two threads arriving at once still end up with a
        // single instance.
        synchronized(AppSingleton.class) {
            if (sInstance == null) {
                sInstance = new AppSingleton();
            }
            return sInstance;
        }
    }
}
