/*
 * Defines int mode constants: MODE_OFF is 0 and MODE_ON is 1.
 */
package com.talletia.iptvclient.android.androidsdk.operation.cloud.message;

public class ModeHolder {

  public interface Modes {
    int MODE_OFF = 0;
    int MODE_ON = 1;
  }

}
