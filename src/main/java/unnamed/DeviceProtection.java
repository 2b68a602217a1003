/*
 * Holds a screen-protection status and a list of care-plus policies, each tagged with a FieldKey
 * name. The fields are package-private with getters only, so they are filled by code in this
 * package or by reflection.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;

import java.util.List;

public class DeviceProtection {
    @FieldKey(name = "screenProtectionStatus")
    CarePlusInfo screenProtectionStatus;

    @FieldKey(name = "samsungCarePlusList")
    List<SamsungCarePlusPolicy> samsungCarePlusList;

    public CarePlusInfo getScreenProtectionStatus() {
        return screenProtectionStatus;
    }

    public List<SamsungCarePlusPolicy> getSamsungCarePlusList() {
        return samsungCarePlusList;
    }
}
