/*
 * Builds the two condition maps that split the doctors by certification.
 */
package com.dralatec.message.etl.util;

import com.dralatec.muscle.main.model.Doctor;

import java.util.HashMap;
import java.util.Map;

/**
 * Condition maps for DoctorService.getIdsByDynamicCondition, in the form of MessageEtl's poll.
 */
public class DynamicUtil {

    /**
     * Selects the ids of the certified doctors.
     */
    public static Map<String, Object> getCertificationQuery() {
        return doctorQuery("certification");
    }

    /**
     * Selects the ids of all other doctors.
     */
    public static Map<String, Object> getNotCertificationQuery() {
        // The "&" key becomes "certification <> ?" with 1 bound. A NULL certification matches
        // neither query, because a comparison with NULL is never true in SQL.
        return doctorQuery("certification & <>");
    }

    /**
     * For "certification" this yields: select id from  doctor  where 1 = 1 and certification = ?
     * limit ?, ?
     */
    private static Map<String, Object> doctorQuery(String certificationKey) {
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put(certificationKey, Doctor.CERTIFIED);
        conditions.put("@query", "id");
        conditions.put("@table", " doctor ");
        return conditions;
    }
}
