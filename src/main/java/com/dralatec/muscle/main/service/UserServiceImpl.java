/*
 * Loads rows from the user table through JdbcServiceSupport; getObjectsByIds keeps the order of
 * the ids and drops any id that has no row.
 */
package com.dralatec.muscle.main.service;

import com.dralatec.muscle.common.service.JdbcServiceSupport;
import com.dralatec.muscle.main.model.User;

import java.util.List;

public class UserServiceImpl extends JdbcServiceSupport implements UserService {

    public List<User> getObjectsByIds(List<Long> ids) {
        return getObjectsByIds("user", ids, User.class);
    }

    public User getObjectById(Long id) {
        return getObjectById("user", id, User.class);
    }
}
