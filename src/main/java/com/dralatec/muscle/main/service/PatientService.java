/*
 * Pages patient ids, ordered by id, with start as the offset and limit as the count.
 */
package com.dralatec.muscle.main.service;

import com.gemantic.common.exception.ServiceDaoException;
import com.gemantic.common.exception.ServiceException;

import java.util.List;

/**
 * Patient ids are the ids of the patients' users.
 */
public interface PatientService {

    List<Long> getPatientIds(int start, int limit) throws ServiceException, ServiceDaoException;
}
