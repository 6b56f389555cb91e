/*
 * One order with its number, status, timestamps as text, amounts, rating, customer, items,
 * destination, billing, payment method and payment. Only status can be changed after loading;
 * every other field is read-only.
 */
package pe.raldaria.limatesbrand.model;

import java.util.ArrayList;

/**
 * Amounts are in cents. payment is a card brand ("visa", ...) for "pos" orders and an amount,
 * number or numeric text, for "cash" orders.
 */
public class Order {
    private String id;
    private Integer num;
    private String status;
    private String createdAt;
    private String deliveryDate;
    private Integer amount;
    /**
     * Integer rather than int, so a missing value stays null, and unboxing it without a check
     * throws.
     */
    private Integer delivery;
    private Integer brandPayment;
    /**
     * A primitive, so an absent value reads as false rather than null.
     */
    private boolean brandPayed;
    private Double rating;
    private Customer customer;
    private ArrayList<Item> items;
    private Address destination;
    private Billing billing;
    private String method;
    /**
     * Declared as Object because its type depends on the method; test it with instanceof before
     * casting.
     */
    private Object payment;

    public String getId() {
        return id;
    }

    public Integer getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getDelivery() {
        return delivery;
    }

    public Integer getBrandPayment() {
        return brandPayment;
    }

    public boolean getBrandPayed() {
        return brandPayed;
    }

    public Double getRating() {
        return rating;
    }

    public Customer getCustomer() {
        return customer;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public Address getDestination() {
        return destination;
    }

    public Billing getBilling() {
        return billing;
    }

    public String getMethod() {
        return method;
    }

    public Object getPayment() {
        return payment;
    }
}
