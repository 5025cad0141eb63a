/*
 * Stand-in for the outside library's ServiceDaoException, which no registry serves: a plain
 * checked exception, as the services declare it.
 */
package com.gemantic.common.exception;

public class ServiceDaoException extends Exception {
}
