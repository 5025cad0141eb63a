/*
 * Reads patient ids page by page from the patient table, ordered by id so the pages stay stable.
 */
package com.dralatec.muscle.main.service;

import com.dralatec.muscle.common.service.JdbcServiceSupport;

import java.util.List;

public class PatientServiceImpl extends JdbcServiceSupport implements PatientService {

    public List<Long> getPatientIds(int start, int limit) {
        return getJdbcTemplate().queryForList("select id from patient order by id limit ?, ?", Long.class, start, limit);
    }
}
