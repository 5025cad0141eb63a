package com.dralatec.muscle.common.service;

/**
 * Set on MessageEtl, which calls none of its methods.
 */
public interface UserMessageService {
}
