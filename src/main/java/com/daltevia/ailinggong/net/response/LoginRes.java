/*
 * Login reply that adds nothing to User, so callers can store it as the user.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.User;

public class LoginRes extends User {
}
