/*
 * Reads doctor ids from the doctor table.
 */
package com.dralatec.muscle.main.service;

import com.dralatec.muscle.common.service.JdbcServiceSupport;

import java.util.List;

public class DoctorServiceImpl extends JdbcServiceSupport implements DoctorService {

    /**
     * Ordered by id, so consecutive pages neither repeat nor skip rows while the table stays
     * unchanged.
     */
    public List<Long> getDoctorIds(int start, int limit) {
        return getJdbcTemplate().queryForList("select id from doctor order by id limit ?, ?", Long.class, start, limit);
    }
}
