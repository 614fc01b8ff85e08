/*
 * Supplies the phone number and plain password that phone login checks and submits.
 */
package com.yixia.videoeditor.user.login.core;

public interface LoginCredentials {

    String getPhone();

    String getPassword();

}
