/*
 * Reply envelope: callers read detail when ret is 0 and otherwise show msg.
 */
package com.daltevia.ailinggong.net.response;

public class Response<T> {
  public T detail;
  public int ret;
  public String msg;
  public String version;
}
