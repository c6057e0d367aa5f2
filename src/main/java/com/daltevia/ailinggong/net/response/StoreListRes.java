/*
 * Read-only holder for the nearby-stores response. The top level carries the user's own stores
 * directly as a list, and the nearby stores wrapped in ShoplistBean's data list. Both lists use
 * the same StoreBean type, down to its LocationBean. Nothing here computes or checks values, and
 * each getter hands back its field as stored.
 */
package com.daltevia.ailinggong.net.response;

import java.util.List;

/**
 * Nearby stores page: the user's own stores and the nearby store list.
 */
public class StoreListRes {
    /**
     * Same element type as the nearby list, but held as a bare list rather than inside a
     * ShoplistBean.
     */
    private List<ShoplistBean.StoreBean> selfpos;
    private ShoplistBean shoplist;

    /**
     * Returns the stored list object itself, not a copy, so a caller's changes show here too; it
     * is null when nothing was set.
     */
    public List<ShoplistBean.StoreBean> getSelfpos() {
        return selfpos;
    }

    public ShoplistBean getShoplist() {
        return shoplist;
    }

    /**
     * Nearby store list.
     */
    public static class ShoplistBean {
        private List<StoreBean> data;

        public List<StoreBean> getData() {
            return data;
        }

        /**
         * One store: id, submitter, status, source, address, submit time and location.
         */
        public static class StoreBean {
            /**
             * The int fields read 0 when never set, which cannot be told apart from a real value
             * of 0.
             */
            private int id;
            private int userid;
            private int status;
            private int source_type;
            private String address;
            private String submitted_at;
            private LocationBean location;

            public int getId() {
                return id;
            }

            public int getUserid() {
                return userid;
            }

            public int getStatus() {
                return status;
            }

            public int getSource_type() {
                return source_type;
            }

            public String getAddress() {
                return address;
            }

            public String getSubmitted_at() {
                return submitted_at;
            }

            public LocationBean getLocation() {
                return location;
            }

            /**
             * Store coordinates as text.
             */
            public static class LocationBean {
                /**
                 * Latitude and longitude stay strings, so a caller needing numbers must parse them
                 * and handle null or badly formed text.
                 */
                private String lat;
                private String lon;

                public String getLat() {
                    return lat;
                }

                public String getLon() {
                    return lon;
                }
            }
        }
    }
}
