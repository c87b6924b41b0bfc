/*
 * Each setter overwrites its field without any check. A getter returns null until its setter has
 * run and the last value set after that; name, surname, GSM and card number do not depend on one
 * another.
 */
package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for a card holder's fields; none are checked.
 */
public class Person {
    private String name;
    private String gsm;
    private String cardNo;
    private String surname;

    public String getName() {
        return name;
    }

    public String getGsm() {
        return gsm;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getSurname() {
        return surname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setInstitutionId(String institutionId) {

    }

    public void setSurname(String surname) {
        this.surname = surname;
    }
}
