/*
 * Receives a channel once its stream-link lookup has finished or failed.
 */
package vn.telvavex.ontivi.services;

import vn.telvavex.ontivi.data.Chanel;

public interface ICallback {
    void callbackPlayer(Chanel chanel);
}
