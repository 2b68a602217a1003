/*
 * Holds two raw SQL strings for finding offers near a point, built once when the class loads by
 * concatenating scaling constants into the text. Each query takes the point's coordinates as
 * positional arguments in the order latitude, latitude, longitude, longitude.
 */
package unnamed;

public class OfferQueries {
    /**
     * Keeps geolocation rows where the squared coordinate difference is at most radius squared
     * divided by the constant, i.e. distance <= 0; the fifth argument is the wanted visible value,
     * and the WHERE on offer columns drops geolocation rows with no matching offer.
     */
    public static final String nearbyGeolocationQuery = "SELECT offer.*, " +
            "(   (? - latitude)*(? - latitude) +    " +
            "" + "(? - longitude)*(? - longitude) ) - (radius * radius / " + Math.pow(111.22983322959863, 2.0) + ") as distance " +
            "" + "FROM geolocation LEFT JOIN offer ON geolocation.offer_id = offer.id WHERE distance <= 0 " +
            "" + "AND offer.flag = 0 AND offer.visible = ? ";

    /**
     * Takes the smallest scaled squared distance per outlet group, keeps groups within 1.0
     * squared, and returns the nearest first.
     */
    public static final String nearbyOutletQuery = "SELECT offer.*, " +
            "MIN((((? - location_latitude)*(? - location_latitude)) + ((? - location_longitude)*(? - location_longitude))) * "
            + Math.pow(111.22983322959863, 2.0) + ") AS distance_square " +
            "FROM offer JOIN outlet ON offer.outlet_file_url = outlet.group_id " +
            "WHERE offer.flag = 0 AND offer.visible = 1 GROUP BY offer.outlet_file_url " +
            "HAVING distance_square <= " + 1.0 + " * " + 1.0 + " ORDER BY distance_square ASC";
}
