/*
 * Abstracts an HTTP POST whose reply comes back as an SdkResponse.
 */
package com.baidu.ai.http.base.facade;

import java.io.IOException;
import java.util.Map;

public interface ISdkConnection {

  /**
   * 使用post请求提交数据
   */
  SdkResponse post(String url, byte[] body, Map<String, String> headers, ConnectionParams connectionParams) throws IOException;

}
