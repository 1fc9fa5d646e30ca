/*
 * Empty interface with no members.
 */
package com.selletor.contract;

public interface Contract {
}
