/*
 * Stand-in for the outside library's ServiceException, which no registry serves: a plain checked
 * exception, as the services declare it.
 */
package com.gemantic.common.exception;

public class ServiceException extends Exception {
}
