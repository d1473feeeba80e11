// Stand-in for Facebook login (sign-in service stand-in); not the real SDK. The account is read
// from the current Profile.
package com.facebook.login;

public class LoginResult {
}
