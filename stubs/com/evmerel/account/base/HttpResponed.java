/*
 * Stand-in for the account service client's HTTP response type (com.evmerel.account.base, which
 * can't be had); the first commit's Contants implements it and needs none of its members.
 */
package com.evmerel.account.base;

public interface HttpResponed {
}
