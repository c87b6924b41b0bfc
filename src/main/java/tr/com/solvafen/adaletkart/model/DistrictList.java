package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps districts in insertion order; getDistricts returns the live list.
 */
public class DistrictList {

    private ArrayList<District> districts = new ArrayList<>();

    /**
     * Id must parse as an integer, or NumberFormatException is thrown and nothing is added.
     */
    public void addDistrict(String id, String name) {
        District d = new District(id, name);
        districts.add(d);
    }

    /**
     * Returns names in list order; an empty store gives an empty array.
     */
    public String[] getDistrictNames() {
        String[] ret = new String[districts.size()];
        for (int i = 0; i < districts.size(); i++) {
            ret[i] = districts.get(i).getName();
        }
        return ret;
    }

    public ArrayList<District> getDistricts() { return districts; }

    /**
     * District is an inner, non-static class. Each District holds its DistrictList, and code
     * outside needs a list instance to build one.
     */
    public class District {
        private int id;

        private String name;

        public District(Integer id, String name) {
            // Unboxing a null Integer throws NullPointerException.
            this.id = id;
            this.name = name;
        }

        public District(String id, String name) {
            // For example "12" gives 12, but "12a" or "" throws NumberFormatException.
            this(Integer.valueOf(id), name);
        }

        public int getId() {
            return id;
        }

        public String getName() { return name; }
    }
}
