/*
 * Holds one cached ad slot: its unit id, type, placement keys and an optional View with an age
 * limit. takeView hands the view out once and clears it, so the view must be stored again with
 * setView. equals picks its key fields by this entry's type. hashCode uses only the unit id and
 * type, which both branches compare, so equal entries share a hash.
 */
package com.lordavia.ad.api.cache;

import android.view.View;

import com.lordavia.ad.api.AdSourceProvider.AdSource;

public class AdCacheEntry {
    private String adUnitId;
    private int position;
    private int sequence;
    private View view;
    private boolean loaded;
    private AdSource adSource;
    //缓存 view 的时间，超过一小时视为失效
    private long timestamp = -1;
    private AdType type = AdType.TYPE_ADMOB;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    private int subId;
    public AdCacheEntry(String adUnitId, AdType type) {
        loaded = false;
        this.adUnitId = adUnitId;
        this.type = type;
        // subId starts at -1. Non-ADMOB entries that never had setSubId called therefore match
        // whenever unit id and type match.
        this.subId = -1;
    }

    @Override
    public boolean equals(Object o) {
        // ADMOB entries match on type, unit id, position and sequence; other types match on unit
        // id, type and subId. The branch follows this entry's type.
        if(o instanceof AdCacheEntry){
            AdCacheEntry e = (AdCacheEntry)o;
            if(type == AdType.TYPE_ADMOB){
                // adUnitId must be non-null here and in hashCode, or a NullPointerException is
                // thrown.
                return adUnitId.equals(e.adUnitId) && type == e.getType() && position == e.position && sequence == e.sequence;
            }else {
                return adUnitId.equals(e.adUnitId) && type == e.getType() && subId == e.getSubId();
            }

        }else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Both branches of equals compare unit id and type.
        return adUnitId.hashCode() * 31 + type.hashCode();
    }


    public String getAdUnitId() {
        return adUnitId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSequence() {
        return sequence;
    }

    public View takeView() {
        View m = this.view;
        // Example: a view set at time t is returned at t plus 59 minutes but gives null at t plus
        // 61 minutes. Either way the entry is cleared.
        if (timestamp == -1 || System.currentTimeMillis() - timestamp > 60 * 60 * 1000) {
            m = null;
        }
        timestamp = -1;
        view = null;
        return m;
    }

    public void setView(View view) {
        this.view = view;
        timestamp = System.currentTimeMillis();
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public AdType getType() {
        return type;
    }
    public int getSubId(){
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public enum AdType {
        TYPE_XIAOMI_BIG_PIC,
        TYPE_XIAOMI_SMALL_PIC,
        TYPE_XIAOMI_GROUP_PIC,
        TYPE_FACEBOOK_ALL,
        TYPE_FACEBOOK_SMALL,
        TYPE_ADMOB,
        TYPE_OPPO_SMALL,
        TYPE_OPPO_BIG;


    }
}
