/*
 * Read-only mirror of the shoe lookup answer: the private fields are filled from JSON keys of the
 * same snake_case names, so renaming a field breaks its mapping, and callers reach the shoe
 * through getData().getShoe().
 */
package com.system.gyro.shoesTest.ShoesWebAPI;

/**
 * Answer of CheckShoes: {"data":{"shoe":{...}}}, the server's record of one shoe; its mac is the 12
 * hex digits without colons.
 */
public class CheckShoesModel {
    /**
     * Null when the answer has no data object, so check it before getShoe.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when data has no shoe key.
         */
        private ShoeBean shoe;

        public ShoeBean getShoe() {
            return shoe;
        }

        public static class ShoeBean {
            private String mac;
            private String uuid;
            /**
             * Kept as the server's text; nothing here parses it into a time.
             */
            private String produce_time;
            private String barcode;
            private String maker_id;
            private String default_name;
            private String realm;
            private String realm_password;
            private String image;
            private String model;
            private String sn;
            /**
             * The ints and the double stay 0 when their keys are missing, unlike the strings,
             * which stay null.
             */
            private int warranty;
            private int total_steps;
            /**
             * A double, so a fractional distance keeps its decimals.
             */
            private double total_distance;
            private String display;

            public String getMac() { return mac; }

            public String getUuid() { return uuid; }

            public String getProduce_time() { return produce_time; }

            public String getBarcode() { return barcode; }

            public String getMaker_id() { return maker_id; }

            public String getDefault_name() { return default_name; }

            public String getRealm() { return realm; }

            public String getRealm_password() { return realm_password; }

            public String getImage() { return image; }

            public String getModel() { return model; }

            public String getSn() { return sn; }

            public int getWarranty() { return warranty; }

            public int getTotal_steps() { return total_steps; }

            public double getTotal_distance() { return total_distance; }

            public String getDisplay() { return display; }
        }
    }
}
