/*
 * Score and description of one rating, which OrderRating pairs with an order.
 */
package pe.raldaria.limatesbrand.model;

public class Rating {
    private Double rating;
    private String description;

    public Double getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }
}
