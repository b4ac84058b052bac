/*
 * Callback contract for handing on the text of a received message.
 */
package com.pelnonix.pelnonix;

public interface SmsListener {
  void messageReceived(String messageText);
}
