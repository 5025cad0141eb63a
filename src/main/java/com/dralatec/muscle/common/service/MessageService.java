/*
 * Message access for the job: it pages ids by a condition map, loads messages by id and writes a
 * batch back.
 */
package com.dralatec.muscle.common.service;

import com.dralatec.muscle.common.model.Message;
import com.gemantic.common.exception.ServiceDaoException;
import com.gemantic.common.exception.ServiceException;

import java.util.List;
import java.util.Map;

public interface MessageService {

    /**
     * MessageServiceImpl serves this through the method it inherits from JdbcServiceSupport.
     */
    List<Long> getIdsByDynamicCondition(Class clazz, Map<String, Object> conditions, int start, int limit) throws ServiceException, ServiceDaoException;

    /** Returns the messages in the order of the ids. */
    List<Message> getObjectsByIds(List<Long> ids) throws ServiceException, ServiceDaoException;

    /**
     * The implementation throws EmptyResultDataAccessException when no row matches.
     */
    Message getObjectById(Long id) throws ServiceException, ServiceDaoException;

    /** Writes each message back by its id. */
    void updateList(List<Message> messages) throws ServiceException, ServiceDaoException;
}
