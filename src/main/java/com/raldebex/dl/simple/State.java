/*
 * States a simple download can be in, from NONE through DELETE.
 */
package com.raldebex.dl.simple;

public enum State {
  NONE, START, PAUSE, ERROR, FINISH, RETRY, DELETE
}
