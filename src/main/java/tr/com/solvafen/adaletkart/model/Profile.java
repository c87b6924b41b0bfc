package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for user profile fields.
 */
public class Profile {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private double balance;
    private String address;

    public String getPhone() {
        return phone;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public double getBalance() {
        return balance;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Accepts a value and discards it.
     */
    public void setReserved(String reserved) {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Accepts a code and discards it; the profile has no field for it.
     */
    public void setCode(int code) {

    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
