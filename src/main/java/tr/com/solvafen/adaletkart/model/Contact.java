package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for address fields; none are checked.
 */
public class Contact {
    private String city;
    private String country;
    private String street;
    private String zip;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Accepts a value and discards it.
     */
    public void setReserved(String reserved) {

    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
