/*
 * Billing data of an order (ruc, business name and address), exposed through getters only.
 */
package pe.raldaria.limatesbrand.model;

public class Billing {
    private String ruc;
    private String businessName;
    private String address;

    public String getRuc() {
        return ruc;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getAddress() {
        return address;
    }
}
