/*
 * Model for a region list read from JSON: a "data" array of provinces, each holding an id, a name
 * and a "kabupaten" array of regencies, and each regency has an id, a name and a list of postal
 * codes.
 */
package unnamed;

import java.util.List;

public class RegionResponse {
    @JsonKey(name = "data")
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public static class Province{

        @JsonKey(name = "id")
        private String regionId;

        @JsonKey(name = "name")
        private String regionName;

        @JsonKey(name = "kabupaten")
        private List<Regency> regencies;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public List<Regency> getRegencies(){
            return regencies;
        }
    }

    public static class Regency{

        @JsonKey(name = "id")
        private String regionId;

        @JsonKey(name = "name")
        private String regionName;

        /**
         * This is a list, so a single regency can map to several postal codes.
         */
        @JsonKey(name = "postalCode")
        private List<String> postalCodes;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public List<String> getPostalCodes(){
            return postalCodes;
        }
    }
}
