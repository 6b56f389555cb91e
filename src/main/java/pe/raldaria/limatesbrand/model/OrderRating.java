package pe.raldaria.limatesbrand.model;

/**
 * One order with its customer's rating, which is null while the order is not rated.
 */
public class OrderRating {
    private Order order;
    private Rating rating;

    public Order getOrder() {
        return order;
    }

    public Rating getRating() {
        return rating;
    }
}
