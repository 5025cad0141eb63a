/*
 * Pages doctor ids, either all of them or only those that match a condition map.
 */
package com.dralatec.muscle.main.service;

import com.gemantic.common.exception.ServiceDaoException;
import com.gemantic.common.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Doctor ids are the ids of the doctors' users.
 */
public interface DoctorService {

    /**
     * Ordered by id; start is an offset and limit is a count.
     */
    List<Long> getDoctorIds(int start, int limit) throws ServiceException, ServiceDaoException;

    /**
     * DoctorServiceImpl inherits this from JdbcServiceSupport; DynamicUtil builds the maps.
     */
    List<Long> getIdsByDynamicCondition(Class clazz, Map<String, Object> conditions, int start, int limit) throws ServiceException, ServiceDaoException;
}
