/*
 * Receives the response text of an ApiRequest call, on the main thread.
 */
package com.selvira.thikthak.SimpleClasses;

public interface Callback {
    void Responce(String resp);
}
