/*
 * Reads and writes the message table through JdbcServiceSupport.
 */
package com.dralatec.muscle.common.service;

import com.dralatec.muscle.common.model.Message;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class MessageServiceImpl extends JdbcServiceSupport implements MessageService {

    public List<Message> getObjectsByIds(List<Long> ids) {
        return getObjectsByIds("message", ids, Message.class);
    }

    public Message getObjectById(Long id) {
        return getObjectById("message", id, Message.class);
    }

    public void updateList(List<Message> messages) {
        // Every column is overwritten from the bean, so load a message whole before changing it,
        // or its unset fields are written as NULL. An id that has no row updates nothing.
        getNamedParameterJdbcTemplate().batchUpdate("update message set title = :title, content = :content, type = :type, status = :status, notice_status = :noticeStatus, person_type = :personType, push_at = :pushAt, create_at = :createAt where id = :id", SqlParameterSourceUtils.createBatch(messages));
    }
}
