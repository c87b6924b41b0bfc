package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps provinces in insertion order; getProvinces returns the live list.
 */
public class ProvinceList {
    private ArrayList<Province> provinces = new ArrayList<>();

    /**
     * Arguments are name then plate, while the Province constructor takes plate then name.
     */
    public void addProvince(String name, String plate) {
        // The order is swapped for the constructor. Passing the name first would make it try to
        // parse the name as a plate number and throw NumberFormatException.
        Province p = new Province(plate, name);
        provinces.add(p);
    }

    /**
     * Returns names in list order; an empty store gives an empty array.
     */
    public String[] getProvinceNames() {
        String[] ret = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            ret[i] = provinces.get(i).getName();
        }
        return ret;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    /**
     * This is an inner class, so building a Province needs an enclosing ProvinceList instance.
     */
    public class Province {
        private int plate;
        private String name;

        public Province(Integer plate, String name) {
            // Unboxing throws NullPointerException on a null plate.
            this.plate = plate;
            this.name = name;
        }

        /**
         * Throws NumberFormatException unless plate is a plain integer string such as "12".
         */
        public Province(String plate, String name) {
            this(Integer.valueOf(plate), name);
        }

        public String getName() {
            return name;
        }

        public int getPlate() {
            return plate;
        }
    }
}
