/*
 * Loads users by id so that their devices can be reached.
 */
package com.dralatec.muscle.main.service;

import com.dralatec.muscle.main.model.User;
import com.gemantic.common.exception.ServiceDaoException;
import com.gemantic.common.exception.ServiceException;

import java.util.List;

public interface UserService {

    /** Returns the users in the order of the ids. */
    List<User> getObjectsByIds(List<Long> ids) throws ServiceException, ServiceDaoException;

    /**
     * The implementation throws EmptyResultDataAccessException when no user has this id.
     */
    User getObjectById(Long id) throws ServiceException, ServiceDaoException;
}
