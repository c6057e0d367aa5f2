package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.User;

/**
 * Registration result carrying the new user (id, auth key, cellphone, type, avatar and area), stored as the user.
 */
public class RegisterRes extends User {
}
